/*
 * Runs a three-step checkout (cart, address, summary) inside one activity. It swaps fragments into
 * a single container and moves a StepView in step with the currentStep index. On creation the cart
 * is loaded from an API and cached as JSON in shared preferences before the first fragment
 * appears. Address adds, edits and deletes come back through onActivityResult and editAddress,
 * which reload the address fragment when it is the one showing. Payment arrives through Razorpay
 * callbacks or a Paytm external wallet; a Razorpay result is verified against the server using the
 * shared razorpayOrderID, then the order is placed with makeFinalApiCall or the outcome is logged
 * with apiPaymentStatus, all under one non-cancelable ProgressDialog.
 */
package com.braririo.module.cart

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.MyApplication
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.fragments.AddressFragment
import com.braririo.module.cart.fragments.CartFragment
import com.braririo.module.cart.fragments.SummaryFragment
import com.braririo.module.home.NavigationActivity
import com.braririo.module.login.AddNewAddressActivity
import com.braririo.module.login.MyProfileRes
import com.braririo.network.ApiCall
import com.braririo.network.WebService
import com.paytm.pgsdk.Log
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback
import com.renlatia.R
import com.razorpay.Checkout
import com.razorpay.ExternalWalletListener
import com.razorpay.PaymentData
import com.razorpay.PaymentResultListener
import com.shuhart.stepview.StepView

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CartActivityNew : AppCompatActivity(), PaymentResultListener,
    ExternalWalletListener {
    /**
     * Index of the checkout step: 0 is cart, 1 is address and 2 is summary, matching the order of
     * labels given to the StepView in onCreate. replaceFragmentByStep, refreshUserData and
     * onBackPressed all branch on it.
     */
    var currentStep = 0
    /**
     * Created once by initProgress and null until then; while it is null, showProgress and
     * hideProgress do nothing.
     */
    private var progressDoalog: ProgressDialog? = null
    fun hideProgress() {
        // Does nothing when the dialog is absent or already hidden, so callbacks can call this
        // repeatedly without tracking any state of their own.
        if (progressDoalog != null && progressDoalog!!.isShowing) {
            progressDoalog!!.dismiss()
        }
    }

    // show progress bar
    fun showProgress(value: String? = getString(R.string.please_wait)) {
        try {
            // Only shows a dialog that exists and is not yet up, so repeated calls while requests
            // overlap leave a single dialog on screen.
            if (progressDoalog != null && !progressDoalog!!.isShowing) {
                progressDoalog!!.setMessage(getString(R.string.please_wait))
                progressDoalog!!.show()
                try {
                    // The inner try lets a failure on the dialog window be logged while the
                    // dialog, already shown, stays up.
                    progressDoalog!!.window!!.decorView.systemUiVisibility = View.INVISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_cart_new2)
        // Preloads Razorpay Checkout ahead of payment on the summary step.
        Checkout.preload(this)
        // Must run before the first showProgress below, which needs the dialog to exist.
        initProgress()
        // The order of these labels fixes what each value of currentStep means.
        val steps: MutableList<String> = ArrayList()
        steps.add(resources.getString(R.string.cart))
        steps.add(resources.getString(R.string.address))
        steps.add(getString(R.string.summary))

        val textError = findViewById<TextView>(R.id.textError)
        val stepView = findViewById<StepView>(R.id.stepView)
        stepView.setSteps(steps)
        // Opens the add-address screen; its result is handled in onActivityResult under
        // REQ_CODE_ADD_ADDRESS.
        findViewById<TextView>(R.id.tvAddAddressLabel).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@CartActivityNew, AddNewAddressActivity::class.java)
                startActivityForResult(intent, AddNewAddressActivity.REQ_CODE_ADD_ADDRESS)
            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        // Clears the cached cart before the request, so a failed or empty reply leaves no earlier
        // cart for the fragments to read.
        MyPreference.writeSharedPreferences(
            "KEY_CART_ITEMS",
            ""
        )
        showProgress()
        ApiCall.getInstance().getMyCartFromApi().observe(
            this,
            Observer { res ->
                Log.d("RCart Response ", Gson().toJson(res))
                hideProgress()
                // Only a non-null, non-empty reply is cached as JSON and shown in CartFragment;
                // otherwise the error text appears and no fragment is placed in the container.
                if (res != null && !res.isEmpty()) {
                    val resStr = Gson().toJson(res)
                    MyPreference.writeSharedPreferences(
                        "KEY_CART_ITEMS",
                        resStr
                    )
                    replaceFragment(CartFragment(), false, false)
                    textError.visibility = View.GONE
                } else {
                    textError.visibility = View.VISIBLE
                }
            })
    }

    fun nextStep() {
        // Callers decide when to advance and no bound is checked; only indexes 0 to 2 swap a
        // fragment in replaceFragmentByStep, while any other value still moves the StepView.
        currentStep++
        val stepView = findViewById<StepView>(R.id.stepView)
        stepView.go(currentStep, true)
        replaceFragmentByStep(false)
    }

    fun previousStep() {
        currentStep--
        val stepView = findViewById<StepView>(R.id.stepView)
        stepView.go(currentStep, true)
        // Passing true selects the backward slide animations.
        replaceFragmentByStep(true)
    }

    private fun replaceFragmentByStep(backToNext: Boolean) {
        // Each step sets the title, and only the address step shows the add-address label.
        if (currentStep == 0) {
            replaceFragment(CartFragment(), false, backToNext)
            findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.cart)
            findViewById<TextView>(R.id.tvAddAddressLabel).visibility = View.GONE
        } else if (currentStep == 1) {
            replaceFragment(AddressFragment(), false, backToNext)
            findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.address)
            findViewById<TextView>(R.id.tvAddAddressLabel).visibility = View.VISIBLE
        } else if (currentStep == 2) {
            // Clears the shared Razorpay order id on each entry into the summary. The payment
            // callbacks proceed only when it is non-empty, so they cannot act on an id left from
            // an earlier visit.
            razorpayOrderID = ""
            replaceFragment(SummaryFragment(), false, backToNext)
            findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.summary)
            findViewById<TextView>(R.id.tvAddAddressLabel).visibility = View.GONE
        }
    }

    fun replaceFragment(fragment: Fragment?, addToBackStack: Boolean, backToNext: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Passing false gives the forward pair slide1/slide2; passing true gives the backward pair
        // slide3/slide4.
        if (!backToNext) {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide1,
                R.anim.slide2
            )
        } else {
            fragmentTransaction.setCustomAnimations(
                R.anim.slide3,
                R.anim.slide4
            )
        }
        // The tag CurrentFragment is how refreshUserData finds the fragment being shown; a null
        // fragment throws here.
        fragmentTransaction.replace(R.id.container, fragment!!, "CurrentFragment")
        // Callers in this class pass false, so back navigation goes through onBackPressed and
        // currentStep rather than the fragment back stack.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commit()
    }

    // handle results of the add / edit address screens
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both branches require RESULT_OK; a cancelled screen changes nothing.
        if (resultCode == RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE_ADD_ADDRESS) {
            // add new user address
            showProgress()
            // addAddress takes no data from the returned intent. Success is recognised only when
            // the reply contains the phrase below in any letter case, which triggers a refresh;
            // any other reply just hides the dialog.
            ApiCall.getInstance().addAddress().observe(
                this,
                Observer { res ->
                    if (res != null && !res.isEmpty() && res.toLowerCase()
                            .contains("Address added successfully".toLowerCase())
                    ) {
                        refreshUserData()
                    } else {
                        hideProgress()
                    }
                })
        } else if (resultCode == RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE_EDIT_ADDRESS) {
            // edit user address
            editAddress("EditAddress", data?.getStringExtra("AddressID").toString())
        }
    }

    // manage all address function
    fun editAddress(eventTag: String, addId: String) {
        // The dialog is shown before the tag is matched. Tags are matched case-insensitively by
        // containment, delete is checked first, and a tag matching neither sends no request.
        showProgress()
        if (eventTag.toLowerCase().contains("DeleteAddress".toLowerCase())) {
            // A null or empty reply only hides the dialog; any other reply counts as success and
            // triggers a refresh.
            ApiCall.getInstance().deleteAddress(addId).observe(
                this@CartActivityNew,
                Observer { res ->
                    if (res == null || res.isEmpty()) {
                        hideProgress()
                    } else {
                        refreshUserData()
                    }
                })
        } else if (eventTag.toLowerCase().contains("EditAddress".toLowerCase())) {
            // The tag itself is passed on to editAddressApi along with the address id.
            ApiCall.getInstance().editAddressApi(eventTag, addId).observe(
                this@CartActivityNew,
                Observer { res ->
                    if (res == null || res.isEmpty()) {
                        hideProgress()
                    } else {
                        refreshUserData()
                    }
                })
        }
    }

    // refresh selected address
    fun refreshUserData() {
        // Hides the dialog first, then reloads addresses only when the address step is showing,
        // because the fragment tagged CurrentFragment is cast to AddressFragment.
        hideProgress()
        if (currentStep == 1) {
            val frg = supportFragmentManager.findFragmentByTag("CurrentFragment")
            if (frg != null) {
                (frg as AddressFragment).getAddressFromAPI()
            }
        }
    }

// ******************************** razor start **************************************

    // called when payment fails
    override fun onPaymentError(errorCode: Int, response: String?) {
        // Clears the stored Checkout user data on every failure before the response is handled.
        Checkout.clearUserData(this)
        hideProgress()
        try {
            val error = JSONObject(response)
            Log.e("razorpay_error => ", error.toString())
            // The value is not kept; the call acts as a check. It throws JSONException when the
            // response is not JSON or lacks error.description, which routes handling to the catch
            // branch.
            error.getJSONObject("error").getString("description")
            // Even on an error callback, the order is verified with the server when an id is set,
            // and the raw response is passed along.
            if (razorpayOrderID != null && !razorpayOrderID.equals("")) {
                paymentVerifyApiCall(response)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            if (razorpayOrderID != null && !razorpayOrderID.equals("")) {
                // A fixed message is passed instead of the unparsable response.
                paymentVerifyApiCall("Payment Failed! Please try again.")
            }
        }
    }

    companion object {
        /**
         * Static, so it is shared by every instance and by Java callers. It is read by the payment
         * callbacks and paymentVerifyApiCall, and reset on entering the summary step.
         */
        @JvmField
        var razorpayOrderID = ""

        /**
         * Lets other code open the add-address screen with REQ_CODE_ADD_ADDRESS; the result
         * reaches the onActivityResult of the activity passed in.
         */
        @JvmStatic
        fun addAddress(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, AddNewAddressActivity::class.java),
                AddNewAddressActivity.REQ_CODE_ADD_ADDRESS
            )
        }
    }

    override fun onPaymentSuccess(response: String?) {
        // Without an order id, the success callback does nothing further.
        if (razorpayOrderID != null && !razorpayOrderID.equals("")) {
            paymentVerifyApiCall(response)
        }
    }

    fun paymentVerifyApiCall(orderResponse: String?) {
        showProgress("")
        // Verification uses only razorpayOrderID; orderResponse is carried through to placing the
        // order or logging the outcome.
        ApiCall.getInstance().paymentVerifyApiCall(razorpayOrderID).observe(
            this,
            Observer { res ->
                hideProgress()
                // A null or empty reply gives a toast and a log. A reply of paid, in any case,
                // places the order with orderResponse as the transaction id. Any other reply gives
                // a toast and a log with that status.
                if (res == null || res.equals("", ignoreCase = true)) {
                    Toast.makeText(
                        this@CartActivityNew,
                        "Payment Failed! Please try again.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // apiPaymentStatus receives the reply as its status and the literal text null
                    // as its third argument.
                    apiPaymentStatus(orderResponse, res, "null")
                } else {
                    if (res.equals("paid", ignoreCase = true)) {
                        // The dialog is shown again because makeFinalApiCall hides it when its
                        // reply arrives.
                        showProgress("")
                        makeFinalApiCall(orderResponse)
                    } else {
                        Toast.makeText(
                            this@CartActivityNew,
                            "Payment Failed! Please try again.",
                            Toast.LENGTH_SHORT
                        ).show()
                        apiPaymentStatus(orderResponse, res, "null")
                    }
                }
            })
    }

    fun apiPaymentStatus(orderResponse: String?, status: String?, txnID: String?) {
        // Without a network connection nothing is sent and only a toast appears.
        if (CommonMethods.isNetworkAvailable(MyApplication.instance())) {
            val service = WebService.getInstance().service
            // Each field is sent as a text/plain part. The part names differ from the parameter
            // names: orderResponse becomes phonepeResponse, status becomes serverResponse and
            // txnID becomes error.
            val userId = RequestBody.create(
                MediaType.parse("text/plain"),
                MyPreference.getAppPrefString("KEY_NUMBER")
            )
            val phonepeResponse = RequestBody.create(MediaType.parse("text/plain"), orderResponse)
            val serverResponse = RequestBody.create(MediaType.parse("text/plain"), status.toString())
            val error = RequestBody.create(MediaType.parse("text/plain"), txnID)
            val url = MyApplication.getDomainCommonHappyGift() + "api/paymentLogs"
            showProgress()
            // The reply is never read; success and failure alike just hide the dialog.
            service.paymentLogs(url, userId, serverResponse, phonepeResponse, error).enqueue(
                object : Callback<ResponseBody?> {
                    override fun onResponse(
                        call: Call<ResponseBody?>, response: Response<ResponseBody?>
                    ) {
                        hideProgress()
                    }

                    override fun onFailure(
                        call: Call<ResponseBody?>, t: Throwable
                    ) {
                        hideProgress()
                    }
                })
        } else {
            Toast.makeText(
                MyApplication.instance(), "No Internet", Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onExternalWalletSelected(walletName: String?, paymentData: PaymentData?) {
        // Only the exact lowercase name paytm starts Paytm; any other wallet name, or null, is
        // ignored.
        if (walletName.equals("paytm")) {
            openPaytm()
        }
    }

    fun updatePaymentDone(txnId: String?) {
        val gson = Gson()
        // USER_DATA holds a JSON list of profiles, indexed by the stored selected-address
        // position, which defaults to 0.
        val type = object : TypeToken<List<MyProfileRes?>?>() {}.type
        val userInfoArr =
            gson.fromJson<List<MyProfileRes>>(
                MyPreference.getAppPrefString("USER_DATA"),
                type
            )
        val position = MyPreference.getAppPrefString(
            "KEY_LAST_SELCTED_ADDRESS_POSITION", "0"
        ).toInt()
        val addressID = userInfoArr[position].addressID
        val cart = CommonMethods.getCartArr()
        var orderIDs = ""
        if (cart != null) {
            for (cartPojo in cart) {
                orderIDs = orderIDs + cartPojo.orderID + ","
            }
        }
        // Every order id is followed by a comma, and dropping the last character removes the final
        // one: ids 12 and 15 give 12,15, which becomes 12,15.
        var value = orderIDs.length - 1
        orderIDs = orderIDs.substring(0, value)
    }

    /**
     * retries counts the extra attempts left after an empty reply; callers in this class use the
     * default of 2.
     */
    fun makeFinalApiCall(TransactionID: String?, retries: Int = 2) {
        val gson = Gson()
        val type = object : TypeToken<List<MyProfileRes?>?>() {}.type
        val userInfoArr =
            gson.fromJson<List<MyProfileRes>>(
                MyPreference.getAppPrefString("USER_DATA"),
                type
            )
        // Uses the same address lookup as updatePaymentDone: the saved position, 0 by default,
        // indexes the profile list read from USER_DATA.
        val position = MyPreference.getAppPrefString(
            "KEY_LAST_SELCTED_ADDRESS_POSITION", "0"
        ).toInt()
        val addressID = userInfoArr[position].addressID
        // Places a prepaid order using the merged cart ids from CommonMethods and the current
        // razorpayOrderID; the last argument is the fixed text 0.
        ApiCall.getInstance().placeOrder(
            TransactionID,
            addressID,
            CommonMethods.mergeCartIDs,
            razorpayOrderID,
            "Prepaid",
            "0"
        ).observe(
            this,
            Observer { res ->
                hideProgress()
                if (res == null || (res as String).isEmpty()) {
                    // A null or empty reply re-issues placeOrder with the same arguments, under the
                    // dialog, at most twice more; then the failure is shown.
                    if (retries > 0) {
                        showProgress()
                        makeFinalApiCall(TransactionID, retries - 1)
                    } else Toast.makeText(this@CartActivityNew, "Please try after few moments.", Toast.LENGTH_LONG).show()
                } else {
                    // On a non-empty reply, both pop-socket flags are reset before the success
                    // screen opens; this activity is not finished.
                    MyPreference.writeSharedPreferencesBool(
                        "KEY_IS_POP_SOCKET_ADDED",
                        false
                    )
                    MyPreference.writeSharedPreferencesBool(
                        "KEY_IS_POP_SOCKET_SHARED",
                        false
                    )
                    startActivity(Intent(this@CartActivityNew, OrderSuccessActivity::class.java))
                }
            })
    }

    /**
     * openPaytm adds KEY_DELIVERY_CHARGE to this value to form TXN_AMOUNT.
     */
    var totalAmount: Long = 0
    var totalQty = 0
    private fun openPaytm() {
        val cart = CommonMethods.getCartArr()
        var orderIDs = ""
        if (cart != null) {
            for (cartPojo in cart) {
                // ORDER_ID is HEPY before each cart order id, followed by whole seconds from
                // currentTimeMillis: ids 12 and 15 at 9000 ms give HEPY12HEPY159.
                orderIDs = orderIDs + "HEPY" + cartPojo.orderID
            }
        }
        orderIDs = orderIDs + System.currentTimeMillis() / 1000
        val paramMap = HashMap<String, String?>()
        paramMap["MID"] = MyPreference.getAppPrefString("KEY_PAYTM_MID")
        paramMap["ORDER_ID"] = orderIDs
        paramMap["CUST_ID"] = MyPreference.getAppPrefString("KEY_NUMBER")
        paramMap["INDUSTRY_TYPE_ID"] = "Retail"
        paramMap["CHANNEL_ID"] = "WAP"
        paramMap["MOBILE_NO"] = MyPreference.getAppPrefString("KEY_NUMBER")
        // The delivery charge is read from preferences, parsed as an int and added: 499 plus 40
        // gives a TXN_AMOUNT of 539.
        val amount = totalAmount + Integer.parseInt(
            MyPreference.getAppPrefString(
                "KEY_DELIVERY_CHARGE"
            )
        )
        paramMap["TXN_AMOUNT"] = amount.toString()
        paramMap["WEBSITE"] = "DEFAULT"
        paramMap["CALLBACK_URL"] = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp"

        // This map is used only to request the checksum; a null reply starts no transaction and
        // shows no message.
        ApiCall.getInstance().generateChecksum(paramMap).observe(
            this,
            Observer { res ->
                if (res != null) {
                    val Service = PaytmPGService.getProductionService()

                    // now call paytm service here
                    val paramMap = HashMap<String, String?>()
                    paramMap["MID"] =
                        MyPreference.getAppPrefString("KEY_PAYTM_MID")
                    paramMap["ORDER_ID"] = orderIDs
                    paramMap["CUST_ID"] =
                        MyPreference.getAppPrefString("KEY_NUMBER")
                    paramMap["INDUSTRY_TYPE_ID"] = "Retail"
                    paramMap["CHANNEL_ID"] = "WAP"
                    paramMap["MOBILE_NO"] =
                        MyPreference.getAppPrefString("KEY_NUMBER")
                    val amount =
                        (totalAmount + Integer.parseInt(
                            MyPreference.getAppPrefString(
                                "KEY_DELIVERY_CHARGE"
                            )
                        ))
                    paramMap["TXN_AMOUNT"] = amount.toString()
                    paramMap["WEBSITE"] = "DEFAULT"
                    paramMap["CALLBACK_URL"] = "https://pguat.paytm.com/paytmchecksum/paytmCallback.jsp"
                    paramMap["CHECKSUMHASH"] = res.CHECKSUMHASH.toString()

                    val Order = PaytmOrder(paramMap)
                    // The production service is initialized with the order before the transaction
                    // starts.
                    Service.initialize(Order, null)

                    // start payment service call here
                    Service.startPaymentTransaction(
                        this@CartActivityNew,
                        true,
                        true,
                        object : PaytmPaymentTransactionCallback {
                            override fun onTransactionResponse(bundle: Bundle?) {
                                // Only a STATUS of TXN_SUCCESS passes TXNID on to
                                // updatePaymentDone; every other status hides the dialog and shows
                                // a generic message.
                                if (bundle?.getString("STATUS") == "TXN_SUCCESS") {
                                    updatePaymentDone(bundle?.getString("TXNID"))
                                } else {
                                    hideProgress()
                                    Toast.makeText(
                                        this@CartActivityNew,
                                        "Something went wrong",
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }

                            // Most of the remaining callbacks hide the dialog and toast either the
                            // text supplied by the SDK or a fixed message.
                            override fun networkNotAvailable() {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew,
                                    "network Not Available",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onErrorProceed(str: String?) {
                                Toast.makeText(
                                    this@CartActivityNew, str.toString(), Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun clientAuthenticationFailed(str: String?) {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew, str.toString(), Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun someUIErrorOccurred(str: String?) {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew, str.toString(), Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onErrorLoadingWebPage(
                                i: Int, str: String?, str1: String?
                            ) {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew,
                                    "onErrorLoadingWebPage",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onBackPressedCancelTransaction() {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew,
                                    "Transaction Cancel",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onTransactionCancel(str: String?, bundle: Bundle?) {
                                hideProgress()
                                Toast.makeText(
                                    this@CartActivityNew, str.toString(), Toast.LENGTH_LONG
                                ).show()
                            }
                        })
                }
            })
    }

    // clear razorpay user data
    override fun onDestroy() {
        // Clears the stored Checkout user data when the activity is destroyed, as onPaymentError
        // also does.
        Checkout.clearUserData(this)
        super.onDestroy()
    }

    // init progress bar
    private fun initProgress() {
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage(getString(R.string.please_wait))
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Neither the back button nor an outside touch dismisses the dialog, so only hideProgress
        // closes it.
        progressDoalog!!.setCancelable(false)
        progressDoalog!!.setCanceledOnTouchOutside(false)
    }
    // ******************************** razor end

    override fun onBackPressed() {
        // Above step 0, back returns one step with the backward animation; at the cart step it
        // opens NavigationActivity and finishes this activity.
        if (currentStep > 0) {
            previousStep()
        } else {
            startActivity(Intent(this, NavigationActivity::class.java))
            finish()
        }
    }
}
