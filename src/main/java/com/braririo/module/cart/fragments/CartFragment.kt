/*
 * Shows the cart screen: it reads the stored cart list through CommonMethods, shows it in a
 * RecyclerView with a rupee total, and writes every change back to the KEY_CART_ITEMS preference
 * as JSON. setPrice adds or reprices a pop socket row based on two preference flags,
 * KEY_IS_POP_SOCKET_ADDED and KEY_IS_POP_SOCKET_SHARED. The share dialog and the share result set
 * those flags, then call setPrice again. Totals are kept on the hosting CartActivityNew, so the
 * fragment only works inside that activity. The Next button joins the cart ids into
 * CommonMethods.mergeCartIDs before asking the activity to advance.
 */
package com.braririo.module.cart.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.asksira.loopingviewpager.LoopingViewPager
import com.google.gson.Gson
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.cart.CartPojo
import com.braririo.module.cart.popup.PopInfiniteAdapter
import com.renlatia.R

class CartFragment : Fragment() {
    /**
     * Holds the inflated layout that onCreateView returns; onViewCreated looks its views up from
     * the View it is passed instead.
     */
    var masterView: View? = null
    private lateinit var linearLayout4: LinearLayout
    private lateinit var textError: TextView
    lateinit var loopingViewPager: LoopingViewPager
    lateinit var btnNext: CardView
    lateinit var tvTotal: TextView
    lateinit var txt3: TextView
    lateinit var rvCart: RecyclerView
    /**
     * Replaced with a new adapter on every showCartWithTotals call, so any callback set on an
     * earlier adapter no longer updates the screen.
     */
    lateinit var cartAdapter: CartAdapter
    /**
     * Tapping this view opens the share dialog that decides the pop socket price.
     */
    lateinit var childPopup: View

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        masterView = inflater.inflate(R.layout.fragment_cart, container, false)
        return masterView
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        linearLayout4 = v.findViewById(R.id.linearLayout4)
        textError = v.findViewById(R.id.textError)
        loopingViewPager = v.findViewById(R.id.viewpager)
        btnNext = v.findViewById(R.id.btnNext)
        txt3 = v.findViewById(R.id.txt3)
        rvCart = v.findViewById(R.id.rvCart)
        tvTotal = v.findViewById(R.id.tvTotal)
        childPopup = v.findViewById(R.id.childPopup)
        val arrList = listOf(1, 2, 3, 4, 5)
        // The five integers are the page data for the looping pager; activity!! requires the
        // fragment to be attached at this point.
        loopingViewPager.adapter = PopInfiniteAdapter(activity!!, arrList, true)
        btnNext.setOnClickListener {
            // A null cart is treated as empty: no ids are merged, but nextStep below still runs.
            val cartArr = CommonMethods.getCartArr() ?: listOf()
            if (cartArr.isNotEmpty()) {
                // Join all cart ids into a comma separated list
                val finalIDS = StringBuilder()
                Log.d("Sized:::", cartArr.size.toString() + "")
                // The separator is added only after items that are not last, so ids 12, 40 and 7
                // become "12,40,7" with no trailing comma.
                for (i in cartArr.indices) {
                    finalIDS.append(cartArr[i].cartId)
                    if (i != cartArr.size - 1) {
                        finalIDS.append(",")
                    }
                }
                CommonMethods.mergeCartIDs = finalIDS.toString()
                Log.d("Sized:::Merge", CommonMethods.mergeCartIDs)
            }
            // The cast assumes the host is CartActivityNew; nextStep is called whether or not the
            // cart had items.
            activity?.let {
                (it as CartActivityNew).nextStep()
            }
        }
        // Runs after every view field above is bound, because showCartWithTotals writes to
        // textError, linearLayout4, rvCart and tvTotal.
        setPrice()
        val message = resources.getString(R.string.share_on_whatsapp_group_and)
        // The string resource holds HTML markup, which is turned into styled text here.
        txt3.text = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
        childPopup.setOnClickListener {
            openSharePopup()
        }
    }

    /**
     * Brings the pop socket row in line with the preference flags, saves the list, then redraws.
     * If no cart list is stored, it does nothing and the views keep their layout defaults.
     */
    fun setPrice() {
        // The cast lets the pop socket be appended to the shared cart list itself, so
        // showCartWithTotals, which copies CommonMethods.cartArr, sees it.
        val arr = CommonMethods.getCartArr() as MutableList<CartPojo>?
        if (arr != null) {
            var hasPopSocket = false
            for (p in arr) {
                // Items other than the pop socket get their own price; hasPopSocket becomes
                // true when the pop socket row is already in the list, with the 15 or 29 set when
                // it was added, or 15 once a share follows a decline.
                if (p.item != "PopSocketSingle") {
                    p.setPrice()
                } else {
                    hasPopSocket = true
                    // When the shared flag is false, an existing row keeps whatever amount it
                    // already had.
                    if (MyPreference.getAppPrefBool("KEY_IS_POP_SOCKET_SHARED", false)) p.amount = "15"
                }
            }
            // Add the pop socket item once, when it was requested and the list does not hold it
            if (!hasPopSocket && MyPreference.getAppPrefBool(
                    "KEY_IS_POP_SOCKET_ADDED", false
                )
            ) {
                val cartPojo = CartPojo()
                cartPojo.model = "Pop Socket"
                cartPojo.item = "PopSocketSingle"
                if (MyPreference.getAppPrefBool(
                        "KEY_IS_POP_SOCKET_SHARED", false
                    )
                ) cartPojo.amount = "15" else cartPojo.amount = "29"
                cartPojo.setQuantity(1)
                arr.add(cartPojo)
            }
            // Saves the updated list, pop socket included, as JSON under KEY_CART_ITEMS.
            MyPreference.writeSharedPreferences(
                "KEY_CART_ITEMS", Gson().toJson(arr)
            )
            showCartWithTotals()
        }
    }

    private fun showCartWithTotals() {
        val arr = ArrayList<CartPojo>()
        activity?.let { act ->
            (act as CartActivityNew).totalAmount = 0
            act.totalQty = 0
            val cartArr = CommonMethods.getCartArr()
            if (cartArr != null) {
                arr.addAll(cartArr)
            }
            if (arr.isEmpty()) {
                textError.visibility = View.VISIBLE
                linearLayout4.visibility = View.GONE
            } else {
                textError.visibility = View.GONE
                linearLayout4.visibility = View.VISIBLE
            }
            cartAdapter = CartAdapter(act, arr)
            rvCart.adapter = cartAdapter
            // amount is a string parsed with toInt. For example, two rows of quantity 2 at "99"
            // and one pop socket at "29" give 2*99 + 1*29 = 227, with totalQty 3.
            for (p in arr) {
                act.totalAmount =
                    act.totalAmount + p.getQuantity() * p.amount.toInt()
                act.totalQty =
                    act.totalQty + p.getQuantity()
            }
            tvTotal.text = " ₹ " + act.totalAmount
            // The callback reads cartAdapter.items, not arr, so the totals follow whatever rows
            // the adapter holds when it fires.
            cartAdapter.calculatePrice = CartAdapter.CalculatePrice {

                if (cartAdapter.items != null && cartAdapter.items.isNotEmpty()) {
                    textError.visibility = View.GONE
                    linearLayout4.visibility = View.VISIBLE
                    act.totalAmount = 0
                    act.totalQty = 0
                    // Becomes true once any row other than the pop socket is found.
                    var extraMoreThen1 = false
                    for (p in cartAdapter.items) {
                        act.totalAmount =
                            act.totalAmount + p.getQuantity() * p.amount.toInt()
                        act.totalQty =
                            act.totalQty + p.getQuantity()

                        if (p.item != "PopSocketSingle") {
                            extraMoreThen1 = true
                        }
                    }
                    tvTotal.text = " ₹ " + act.totalAmount
                    // Only the pop socket is left: reset the cart and close
                    if (!extraMoreThen1) {
                        MyPreference.writeSharedPreferencesBool(
                            "KEY_IS_POP_SOCKET_SHARED", false
                        )
                        MyPreference.writeSharedPreferencesBool(
                            "KEY_IS_POP_SOCKET_ADDED", false
                        )
                        MyPreference.writeSharedPreferences(
                            "KEY_CART_ITEMS", ""
                        )
                        act.finish()
                        return@CalculatePrice
                    }
                    // Saves the adapter's current rows, so quantity edits or removals outlive this
                    // screen.
                    MyPreference.writeSharedPreferences(
                        "KEY_CART_ITEMS", Gson().toJson(cartAdapter.items)
                    )
                } else {
                    // An empty adapter zeroes the activity totals and empties the stored cart.
                    act.totalAmount = 0
                    act.totalQty = 0
                    MyPreference.writeSharedPreferences(
                        "KEY_CART_ITEMS", ""
                    )

                    textError.visibility = View.VISIBLE
                    linearLayout4.visibility = View.GONE
                }
            }
        }
    }

    fun openSharePopup() {
        // The dialog has two outcomes: positive starts a share, and negative adds the pop socket
        // at the price for a declined share.
        CommonMethods.showCommonDialog(requireActivity(),
            getString(R.string.share_pop_title),
            getString(R.string.share_pop_message),
            getString(R.string.share_pop_positive),
            getString(R.string.share_pop_negative),
            object : CommonMethods.Companion.MyDialogClick {
                override fun onPositiveClick() {
                    try {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        // setPackage limits the send intent to the com.whatsapp package. If that
                        // package is missing, startActivityForResult throws, and the catch below
                        // shows a toast.
                        sendIntent.setPackage("com.whatsapp")
                        sendIntent.putExtra(
                            Intent.EXTRA_TEXT,
                            "Printed *Mobile Cover & T-Shirt*\nstarting at ~349~ *₹99 Only*,\n\nLoot Now,\n"
                        )
                        sendIntent.type = "text/plain"
                        // 8520 is the request code that onActivityResult matches to recognise this
                        // share.
                        startActivityForResult(sendIntent, 8520)
                    } catch (ex: java.lang.Exception) {
                        Toast.makeText(
                            activity, "Whatsapp not installed !", Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // Setting added true and shared false makes setPrice append a row at 29, or leave
                // the amount of an existing row unchanged.
                override fun onNegativeClick() {
                    MyPreference.writeSharedPreferencesBool(
                        "KEY_IS_POP_SOCKET_SHARED",
                        false
                    )
                    MyPreference.writeSharedPreferencesBool(
                        "KEY_IS_POP_SOCKET_ADDED",
                        true
                    )
                    setPrice()
                    Toast.makeText(
                        activity, "Pop Socket added to Cart", Toast.LENGTH_LONG
                    ).show()
                }

            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result of the WhatsApp share started in openSharePopup. ACTION_SEND defines no result,
        // so the share screen comes back with RESULT_CANCELED once it is done.
        if (requestCode == 8520) {
            // Both OK and canceled count as a completed share, so the pop socket is marked added
            // and shared.
            if (resultCode == AppCompatActivity.RESULT_OK || resultCode == AppCompatActivity.RESULT_CANCELED) {
                Toast.makeText(activity, "Share success !!", Toast.LENGTH_LONG).show()
                MyPreference.writeSharedPreferencesBool(
                    "KEY_IS_POP_SOCKET_SHARED",
                    true
                )
                MyPreference.writeSharedPreferencesBool(
                    "KEY_IS_POP_SOCKET_ADDED",
                    true
                )
                // Re-runs the reconciliation, which adds the row at 15 or reprices an existing row
                // to 15.
                setPrice()
            } else {
                // Any other result shows the popup again.
                openSharePopup()
                Toast.makeText(activity, "Share failed !", Toast.LENGTH_LONG).show()
            }
        }
        // Called for every request code after this fragment handles its own.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Auto scroll runs only while the fragment is resumed.
        loopingViewPager.resumeAutoScroll()
    }

    override fun onPause() {
        // Paused before super.onPause, matching the order in onResume.
        loopingViewPager.pauseAutoScroll()
        super.onPause()
    }
}
