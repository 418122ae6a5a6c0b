/*
 * Shows an order summary for the cart and starts checkout, either as a cash-on-delivery order or
 * through Razorpay Checkout. onViewCreated reads the saved address list, cart and charge settings
 * from MyPreference and CommonMethods, computes totalAmount and payableAmount, fills the views and
 * wires the listeners. The checkout button branches on the COD checkbox: COD calls ApiCall
 * placeOrder and opens OrderSuccessActivity on a non-empty reply, while the other path calls
 * createOrder, stores the returned order id on CartActivityNew and opens Checkout through
 * StartRazorpayPayment. payableAmount is the state shared by the COD toggle, the createOrder
 * request and the paise conversion, so it must be computed in onViewCreated before any listener
 * fires.
 */
package com.braririo.module.cart.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.cart.OrderIdFromRazorPayRes
import com.braririo.module.cart.OrderSuccessActivity
import com.braririo.module.login.MyProfileRes
import com.braririo.network.ApiCall
import com.renlatia.R
import com.razorpay.Checkout

import java.security.SecureRandom
import java.util.Locale

import org.json.JSONObject

/**
 * Amounts here are whole-rupee integers shown with a ₹ prefix; they are converted to paise only
 * when Checkout is opened.
 */
class SummaryFragment : Fragment() {
    lateinit var tvShippingAddress: TextView
    lateinit var tvTotalItems: TextView
    lateinit var totalMrp: TextView
    lateinit var tvShippingCharge: TextView
    lateinit var tvPayableAmount: TextView
    lateinit var rvSummaryOrder: RecyclerView
    lateinit var tvTotal: TextView
    lateinit var tvChange: TextView
    lateinit var btnCheckOut: CardView

    lateinit var cbCOD: CheckBox
    lateinit var viewCOD: View
    lateinit var llCODCharge: LinearLayout
    lateinit var tvCODCharge: TextView
    /**
     * Holds -1 until onViewCreated computes it, so getPayableAmount called earlier returns -1;
     * afterwards it is item total plus delivery charge, plus codCharge while the COD box is
     * ticked.
     */
    private var payableAmount: Int = -1
    /**
     * Stays 0 unless KEY_COD_AVAILABLE is "1", in which case it is read from KEY_COD_CHARGES.
     */
    private var codCharge = 0

    /**
     * Generated once per view creation, so repeated COD taps within the same view send the same
     * receipt id.
     */
    private var strRandomString: String = ""
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_summary, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Recomputed from the cart in onViewCreated, which overwrites any value passed to
     * setTotalAmount beforehand.
     */
    private var totalAmount: Int = 0
    fun getTotalAmount(): Int {
        return totalAmount
    }

    fun setTotalAmount(totalAmount: Int) {
        this.totalAmount = totalAmount
    }

    fun getPayableAmount(): Int {
        return payableAmount
    }

    fun setPayableAmount(payableAmount: Int) {
        this.payableAmount = payableAmount
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // USER_DATA is parsed as a list of MyProfileRes and the saved position picks the shipping
        // address; parseInt throws on non-numeric text and get throws if the position is outside
        // the list.
        var type = object : TypeToken<List<MyProfileRes>>() {}.type
        var addressList: List<MyProfileRes> = Gson().fromJson(
                MyPreference.getAppPrefString("USER_DATA"),
                type
        )
        var addressSelectedPosition: Int = Integer.parseInt(
                MyPreference.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION", "0")
        )

        var selectedAddress: MyProfileRes = addressList.get(addressSelectedPosition)

        tvShippingAddress = view.findViewById(R.id.tvShippingAddress)
        tvTotalItems = view.findViewById(R.id.tvTotalItems)
        totalMrp = view.findViewById(R.id.totalMrp)
        tvShippingCharge = view.findViewById(R.id.tvShippingCharge)
        tvPayableAmount = view.findViewById(R.id.tvPayableAmount)
        rvSummaryOrder = view.findViewById(R.id.rvSummaryOrder)
        tvTotal = view.findViewById(R.id.tvTotal)
        tvChange = view.findViewById(R.id.tvChange)
        btnCheckOut = view.findViewById(R.id.btnCheckOut)

        // Formats as name, number in brackets, then the full address on a new line, e.g. "Home
        // (12)" followed by the street line.
        tvShippingAddress.setText(
                selectedAddress.addressName +
                        " (" +
                        selectedAddress.addressNumber + ")" +
                        "\n" +
                        selectedAddress.fullAddress
        )

        cbCOD = view.findViewById(R.id.cbCOD)
        viewCOD = view.findViewById(R.id.viewCOD)
        llCODCharge = view.findViewById(R.id.llCODCharge)
        tvCODCharge = view.findViewById(R.id.tvCODCharge)
        // The COD charge row starts hidden and is shown only while the checkbox is ticked.
        llCODCharge.visibility = View.GONE
        // COD is offered only when the preference equals "1" exactly; any other value hides the
        // checkbox and leaves codCharge at 0.
        if (MyPreference.getAppPrefString("KEY_COD_AVAILABLE", "0")
                        .toString()
                        .equals("1")
        ) {
            codCharge = Integer.parseInt(
                    MyPreference.getAppPrefString(
                            "KEY_COD_CHARGES",
                            "0"
                    )
                            .toString()
            )
            tvCODCharge.setText("₹ " + codCharge)
            cbCOD.visibility = View.VISIBLE
            viewCOD.visibility = View.VISIBLE
        } else {
            cbCOD.visibility = View.GONE
            viewCOD.visibility = View.GONE
        }

        // Adds or subtracts codCharge instead of recomputing, so each tick must pair with an
        // untick; e.g. payable 550 and codCharge 40 give 590 on tick and 550 again on untick. Both
        // payable labels are refreshed each time.
        cbCOD.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                if (p1) {
                    payableAmount = payableAmount + codCharge
                    llCODCharge.visibility = View.VISIBLE
                } else {
                    payableAmount = payableAmount - codCharge
                    llCODCharge.visibility = View.GONE
                }
                tvPayableAmount.text = "₹ " + payableAmount
                tvTotal.setText(" ₹ " + payableAmount)
            }
        })

        // 62 symbols: upper case, lower case and digits.
        val AlphaNumericString =
                ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz" + "0123456789")

        // random 20-character suffix used as the COD receipt id
        val sb = java.lang.StringBuilder(20)
        val random = SecureRandom()
        // Twenty draws from SecureRandom, each picking an index from 0 to 61, give a 20-character
        // suffix.
        for (i in 0..19) {
            val index = random.nextInt(AlphaNumericString.length)
            sb.append(AlphaNumericString[index])
        }
        strRandomString = sb.toString()


        // Reset before summing so that re-creating the view does not add the cart onto an old
        // total.
        totalAmount = 0
        val cartLists = CommonMethods.getCartArr()
        var totalItems = 0
        var isAddedGlobally = true
        if (cartLists != null) {
            for (cart in cartLists) {
                // Stays true only while every item string contains "TS"; one item without it makes
                // it false for the rest of the loop. A null or empty cart leaves it true, so no
                // delivery charge is added.
                isAddedGlobally = if (cart.item.contains("TS")) isAddedGlobally else false
                // Line total is quantity times amount, e.g. quantity 2 at amount 250 adds 500 to
                // totalAmount and 2 to totalItems.
                totalAmount += cart.getQuantity() * cart.amount.toInt()
                totalItems += cart.getQuantity()
            }
        }
        // Delivery charge is added only when some item lacks "TS"; e.g. items worth 500 and
        // KEY_DELIVERY_CHARGE "50" give 550, and toInt throws if the stored text is not an
        // integer.
        payableAmount =
                totalAmount + if (isAddedGlobally) 0 else (MyPreference.getAppPrefString(
                        "KEY_DELIVERY_CHARGE"
                ).toInt())
        tvTotalItems.setText(totalItems.toString())
        totalMrp.setText("₹ " + totalAmount)
        // Shows the same charge that was added to payableAmount, or 0 when every item carries
        // "TS".
        tvShippingCharge.setText("₹ " + if (isAddedGlobally) 0 else (MyPreference.getAppPrefString(
                "KEY_DELIVERY_CHARGE"
        ).toInt()))
        tvPayableAmount.setText("₹ " + payableAmount)
        tvTotal.setText(" ₹ " + payableAmount)

        // "Change" returns to the previous step through the host's back press; the cast requires
        // the host to be CartActivityNew.
        tvChange.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var mActivity = activity
                if (mActivity != null) {
                    (mActivity as CartActivityNew).onBackPressed()
                }
            }
        })

        // Cart items are listed horizontally; with a null cart the adapter stays null and the list
        // is empty.
        var layoutManager: LinearLayoutManager =
                LinearLayoutManager(
                        activity, LinearLayoutManager.HORIZONTAL,
                        false
                )
        rvSummaryOrder.layoutManager = layoutManager
        var adapter: SummaryItemsAdapter? = null
        if (cartLists != null) {
            adapter = SummaryItemsAdapter(cartLists, activity as AppCompatActivity)
        }
        rvSummaryOrder.adapter = adapter


        btnCheckOut.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                // The COD path needs both the availability flag and a ticked box; every other case
                // goes to online payment.
                if (MyPreference.getAppPrefString("KEY_COD_AVAILABLE", "0")
                                .toString()
                                .equals("1") &&
                        cbCOD.isChecked
                ) {
                    // The address is read again at click time, so it follows the preference as it
                    // is when the button is pressed.
                    var type = object : TypeToken<List<MyProfileRes>>() {}.type
                    var addressList: List<MyProfileRes> = Gson().fromJson(
                            MyPreference.getAppPrefString("USER_DATA"),
                            type
                    )
                    var addressSelectedPosition: Int = Integer.parseInt(
                            MyPreference.getAppPrefString("KEY_LAST_SELCTED_ADDRESS_POSITION", "0")
                    )
                    var addressID = addressList.get(addressSelectedPosition).addressID
                    // A non-cancelable spinner blocks input until the observer dismisses it when a
                    // reply arrives.
                    val progressDoalog = ProgressDialog(getContext())
                    progressDoalog.setMessage(context!!.getString(R.string.please_wait))
                    progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
                    progressDoalog.setCancelable(false)
                    progressDoalog.setCanceledOnTouchOutside(false)
                    progressDoalog.show()

                    // The receipt id is "COD_ORDER_" plus the 20-character suffix, 30 characters
                    // in all.
                    var receipt_id: String = "COD_ORDER_" + strRandomString
                    // Observed for this fragment's view, so the observer goes with the view.
                    ApiCall.getInstance()
                            .placeOrder(
                                    receipt_id,
                                    addressID,
                                    CommonMethods.mergeCartIDs,
                                    "1",
                                    "COD",
                                    codCharge.toString()
                            )
                            .observe(viewLifecycleOwner,
                                    Observer<String> { orderResponse ->
                                        progressDoalog.dismiss()
                                        Log.e("placeOrder_response : ", orderResponse.toString())
                                        // Only a non-null, non-empty reply counts as success: two
                                        // preference flags are cleared and OrderSuccessActivity is
                                        // opened. Any other reply just closes the dialog and
                                        // leaves the user on this screen.
                                        if (orderResponse != null && orderResponse.length > 0) {
                                            MyPreference.writeSharedPreferencesBool(
                                                    "KEY_IS_POP_SOCKET_ADDED",
                                                    false
                                            )
                                            MyPreference.writeSharedPreferencesBool(
                                                    "KEY_IS_POP_SOCKET_SHARED",
                                                    false
                                            )
                                            startActivity(
                                                    Intent(
                                                            activity,
                                                            OrderSuccessActivity::class.java
                                                    )
                                            )
                                        }
                                    })
                } else {
                    var statusCode = 0


                    //Progress Dialog start
                    val progressDoalog = ProgressDialog(getContext())
                    progressDoalog.setMessage(context!!.getString(R.string.please_wait)) // Setting Message
                    progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER) // Progress Dialog Style Spinner
                    progressDoalog.setCancelable(false)
                    progressDoalog.setCanceledOnTouchOutside(false)
                    progressDoalog.show()
                    // Cleared before the request so an id from an earlier attempt is not left
                    // behind; it is set again only when createOrder returns a non-empty id.
                    CartActivityNew.razorpayOrderID = ""
                    // Same address lookup as the COD path, converted to a string for createOrder.
                    val addressID = (Gson().fromJson(MyPreference.getAppPrefString("USER_DATA"),
                            object : TypeToken<List<MyProfileRes>>() {}.getType()
                    ) as List<MyProfileRes>)
                            .get(
                                    Integer.parseInt(
                                            MyPreference.getAppPrefString(
                                                    "KEY_LAST_SELCTED_ADDRESS_POSITION",
                                                    "0"
                                            )
                                    )
                            )
                            .addressID.toString()
                    val phoneNumber = MyPreference.getAppPrefString(
                            "KEY_NUMBER"
                    )
                    // In this branch COD is unticked or unavailable, so the logged and sent amount
                    // contains no COD charge.
                    Log.e("order1 => amount ", payableAmount.toString())
                    Log.e("order1 => phoneNumber ", phoneNumber)
                    Log.e("order1 => addressID ", addressID)
                    Log.e("order1 => cartIdsID ", CommonMethods.mergeCartIDs)
                    // Sends payableAmount as whole rupees along with the stored phone number,
                    // address id and the merged cart ids.
                    ApiCall.getInstance()
                            .createOrder(
                                    payableAmount.toString(),
                                    phoneNumber,
                                    addressID, CommonMethods.mergeCartIDs
                            )
                            .observe(viewLifecycleOwner,
                                    androidx.lifecycle.Observer<String> { razorpayOrderID ->
                                        if (progressDoalog != null && progressDoalog.isShowing)
                                            progressDoalog.dismiss()
                                        // A null or empty id shows a retry toast; a non-empty id
                                        // is stored on CartActivityNew, the host's showProgress is
                                        // called and Checkout is opened, but only while the
                                        // fragment is still attached to an activity.
                                        if (razorpayOrderID != null && !razorpayOrderID.equals("")) {
                                            Log.d("resonpose_razorpay id ", razorpayOrderID.toString())
                                            if (activity != null) {
                                                CartActivityNew.razorpayOrderID = razorpayOrderID
                                                (activity as CartActivityNew).showProgress()
                                                redirectToRazorPay(razorpayOrderID)
                                            }
                                        } else {
                                            Toast.makeText(
                                                    activity,
                                                    "Please try after few moments.",
                                                    Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    })
                }

            }
        })


    }


    /**
     * Converts rupees to paise before opening Checkout, e.g. 550 becomes 55000.0.
     */
    fun redirectToRazorPay(orderID: String) {
        StartRazorpayPayment((payableAmount * 100).toDouble(), orderID)
    }

    /**
     * Opens Checkout from an order response, taking the amount from amountDue instead of
     * payableAmount, and uses the order id as order_id and in the description.
     */
    fun startPayment(res: OrderIdFromRazorPayRes) {
        val co: Checkout = Checkout()

        co.setKeyID(MyPreference.getAppPrefString("KEY_RZP_KEY"))

        try {
            val options = JSONObject()
            options.put(
                    "key",
                    MyPreference.getAppPrefString("KEY_RZP_KEY")
            )
            options.put("name", getString(R.string.app_name))
            // Description is "#DP_" plus the id with "order_" removed and upper-cased, e.g.
            // "order_ab12" becomes "#DP_AB12".
            options.put(
                    "description", "#DP_" +
                    res.id.replace(
                            "order_",
                            ""
                    ).uppercase(Locale.getDefault())
            )
            options.put("order_id", res.id)
            options.put("currency", "INR")
            options.put("prefill.contact", MyPreference.getAppPrefString("KEY_NUMBER"))
            options.put(
                    "prefill.email", MyPreference.getAppPrefString(
                    "KEY_NUMBER"
            ) + "@gmail.com"
            )
            options.put("amount", res.amountDue)
            options.put("theme.color", "#f71a5f")
            // Any exception from building the options or opening Checkout is only printed, so the
            // user gets no message on this path.
            co.open(getActivity(), options)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Opens Checkout on the host activity with the stored key, app name, order id, stored phone
     * number and the amount already in paise; failures are logged and a toast is shown.
     */
    fun StartRazorpayPayment(amountInPaise: Double?, orderNumber: String?) {
        /**
         * Instantiate Checkout
         */

        val checkout = Checkout()

        checkout.setKeyID(MyPreference.getAppPrefString("KEY_RZP_KEY"))
        checkout.setImage(R.mipmap.ic_launcher)

        /**
         * Pass your payment options to the Razorpay Checkout as a JSONObject
         */
        try {
            val options = JSONObject()
            options.put("name", this.resources.getString(R.string.app_name))
            options.put("description", this.resources.getString(R.string.app_name) + " Order")
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png")
            options.put("order_id", orderNumber)
            options.put("prefill.contact", MyPreference.getAppPrefString("KEY_NUMBER"))
            options.put("prefill.email", "buyer@mail.example")
            options.put("currency", "INR")
            options.put("amount", amountInPaise)
            Log.e("Color => ", "#f71a5f")
            // The theme goes in as a nested object parsed from a literal, unlike startPayment,
            // which sets it with a dotted key.
            options.put("theme", JSONObject("{color: '#f71a5f'}"))

            checkout.open(activity, options)
        } catch (e: Exception) {

            /**
             * Catch any errors
             */
            Log.e("razorpayError=> ", e.getLocalizedMessage())
            // Shown after any failure while building the options or opening Checkout, so the user
            // can retry from the same screen.
            Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show()
        }
    }

}
