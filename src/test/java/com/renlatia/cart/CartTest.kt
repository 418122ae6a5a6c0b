/*
 * Drives the cart checkout under Robolectric against BackendServer. Each test signs in its own
 * phone number, fills that number's cart on the server through form POSTs, and then works the cart
 * screen's three steps (cart, address and summary). CartActivityNew shows these one at a time as
 * the fragment tagged CurrentFragment. The helpers build on one another: shop runs the splash so
 * the shop's config is stored and signs the user in; cartOf adds products and waits for their
 * rows; summaryOf also saves an address and clicks through to the summary. Server state is read
 * back through api and cartOnServer to check that screen actions reached it, and capturePayment
 * posts the gateway webhook that marks a payment captured.
 */
package com.renlatia.cart

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.braririo.common.MyPreference
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.cart.OrderSuccessActivity
import com.braririo.module.cart.fragments.AddressFragment
import com.braririo.module.cart.fragments.CartFragment
import com.braririo.module.cart.fragments.SummaryFragment
import com.braririo.module.home.NavigationActivity
import com.braririo.module.login.AddNewAddressActivity
import com.braririo.module.myorder.MyOrderActivity
import com.google.android.material.navigation.NavigationView
import com.razorpay.PaymentData
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.next
import com.renlatia.TestSupport.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The cart and checkout (J30-J35) from a filled cart, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CartTest {

    @Test
    fun cartFromDrawerChangesQuantityAndDeletesAfterConfirming() {
        val number = "9300000001"
        // splashDone leaves the splash's start of home pending; next() below takes it up only
        // after the cart has been filled.
        val splash = TestSupport.splashDone()
        TestSupport.signedIn(number)
        // The Key Chain costs 99 and the Steel Water Bottle 249, so the cart total starts at 348.
        addToCart(number, "602")
        addToCart(number, "601")
        val home = next<NavigationActivity>(splash)
        home.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.nav_cart, 0)
        val cart = next<CartActivityNew>(home)
        val rv = cart.at<CartFragment>().findViewById<RecyclerView>(R.id.rvCart)
        waitUntil("the cart rows") { rv.adapter?.itemCount == 2 }
        assertEquals("Key Chain", rv.row(0).text(R.id.txtItemName))
        // tvTotal starts with a space, unlike the summary step's amounts.
        assertEquals(" ₹ 348", cart.at<CartFragment>().text(R.id.tvTotal))

        // Plus raises the first row to 2, so the total becomes 2 x 99 + 249 = 447, and the
        // server's row must show the same quantity.
        rv.row(0).findViewById<View>(R.id.imgQtyPlus).performClick()
        waitUntil("the new quantity") { rv.row(0).text(R.id.txtQty) == "2" }
        assertEquals(" ₹ 447", cart.at<CartFragment>().text(R.id.tvTotal))
        assertEquals("2", cartOnServer(number).getJSONObject(0).getString("Quantity"))

        // Delete asks first, and only the dialog's btnPositive removes the bottle, which leaves 2
        // x 99 = 198.
        rv.row(1).findViewById<View>(R.id.imgDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        waitUntil("the row to go") { rv.adapter?.itemCount == 1 }
        assertEquals(" ₹ 198", cart.at<CartFragment>().text(R.id.tvTotal))
        assertEquals(1, cartOnServer(number).length())
    }

    @Test
    fun addressStepAddsEditsChoosesAndDeletes() {
        val number = "9300000002"
        shop(number)
        val cart = cartOf(number, "602")
        cart.at<CartFragment>().findViewById<View>(R.id.btnNext).performClick()
        val step = cart.at<AddressFragment>()
        // With no saved address, the step shows llEmpty and hides btnNext.
        waitUntil("the empty address list") { step.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertEquals("no way on to the summary without an address", View.GONE, step.findViewById<View>(R.id.btnNext).visibility)

        // The button starts AddNewAddressActivity for a result; fillAddressForm plays that form
        // and hands its result back.
        step.findViewById<View>(R.id.addAddress).performClick()
        fillAddressForm(cart, "Asha", "Indore")
        val rv = step.findViewById<RecyclerView>(R.id.rvAddress)
        waitUntil("the new address") { rv.adapter?.itemCount == 1 }
        assertTrue(rv.row(0).text(R.id.tvAddress).contains("Indore"))

        // Edit opens the same form with its fields already filled. Passing null keeps the name as
        // it is, so the form must still hold Asha.
        rv.row(0).findViewById<View>(R.id.tvEdit).performClick()
        val form = fillAddressForm(cart, null, "Bhopal")
        assertEquals("Asha", form.findViewById<EditText>(R.id.etName).text.toString())
        waitUntil("the edited address") { rv.adapter?.itemCount == 1 && rv.row(0).text(R.id.tvAddress).contains("Bhopal") }

        // The second address is added through the activity's own label rather than the step's
        // button.
        cart.findViewById<View>(R.id.tvAddAddressLabel).performClick()
        fillAddressForm(cart, "Ravi", "Pune")
        waitUntil("the second address") { rv.adapter?.itemCount == 2 }
        // A click on a row ticks its checkbox and makes it the chosen address.
        rv.row(1).performClick()
        assertTrue(rv.row(1).findViewById<CheckBox>(R.id.cbSelectAddress).isChecked)
        // Row 0 is Asha's address; deleting it leaves only Ravi's, both on screen and on the
        // server.
        rv.row(0).findViewById<View>(R.id.tvDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        waitUntil("the deleted address to go") { rv.adapter?.itemCount == 1 }
        assertEquals(1, api("api/getAddressList", "Number" to number).getJSONArray("data").length())

        step.findViewById<View>(R.id.btnNext).performClick()
        // The summary shows the chosen recipient together with the phone number the form filled
        // in.
        assertTrue(cart.at<SummaryFragment>().text(R.id.tvShippingAddress).startsWith("Ravi (9300000099)"))
    }

    @Test
    fun summaryShowsItemsMrpShippingAndCodChargeWhenTicked() {
        shop("9300000003")
        // Products 602, 601 and 602 give 3 items and an MRP of 99 + 249 + 99 = 447, plus 40
        // shipping for 487 payable. Ticking COD adds 30 for 517, and unticking takes it off again.
        val summary = summaryOf("9300000003", "602", "601", "602").at<SummaryFragment>()
        assertEquals("3", summary.text(R.id.tvTotalItems))
        assertEquals("₹ 447", summary.text(R.id.totalMrp))
        assertEquals("₹ 40", summary.text(R.id.tvShippingCharge))
        assertEquals("₹ 487", summary.text(R.id.tvPayableAmount))
        val cod = summary.findViewById<CheckBox>(R.id.cbCOD)
        cod.performClick()
        assertEquals("₹ 30", summary.text(R.id.tvCODCharge))
        assertEquals("₹ 517", summary.text(R.id.tvPayableAmount))
        cod.performClick()
        assertEquals("₹ 487", summary.text(R.id.tvPayableAmount))
    }

    @Test
    fun payOnlineFailsUnpaidThenPlacesTheOrderOncePaid() {
        val number = "9300000004"
        shop(number)
        val cart = summaryOf(number, "602")
        // Checkout ends in the failure toast. The second wait lets the progress dialog close
        // before the id and the empty order list are checked.
        cart.at<SummaryFragment>().findViewById<View>(R.id.btnCheckOut).performClick()
        waitUntil("the failed payment") { ShadowToast.getTextOfLatestToast() == "Payment Failed! Please try again." }
        waitUntil("the payment log") { !ShadowDialog.getLatestDialog().isShowing }
        // The checkout leaves its payment order id in this static field, and the webhook below
        // must name the same id.
        val orderId = CartActivityNew.razorpayOrderID
        assertTrue(orderId.startsWith("order_"))
        assertEquals(0, api("api/getOrderListV2", "Number" to number).getJSONArray("data").length())

        // The gateway reports the payment captured, then the checkout calls back the paid payment.
        capturePayment(orderId, 13900)
        // The 13900 passed above is in paise: 99 for the Key Chain plus 40 shipping is 139, the
        // Amount the placed order must carry.
        cart.onPaymentSuccess("pay_9300000004")
        // OrderSuccessActivity is started after the order is placed, and by then the cart row is
        // gone from the server.
        next<OrderSuccessActivity>(cart.waitForStart())
        val order = api("api/getOrderListV2", "Number" to number).getJSONArray("data").getJSONObject(0)
        assertEquals("pay_9300000004", order.getString("TransactionID"))
        assertEquals("139", order.getString("Amount"))
        assertEquals(0, cartOnServer(number).length())
    }

    @Test
    fun cashOnDeliveryPlacesTheOrderListedUnderMyOrdersAndEmptiesTheCart() {
        val number = "9300000005"
        shop(number)
        val cart = summaryOf(number, "601")
        val summary = cart.at<SummaryFragment>()
        // With COD ticked, the bottle's 249 plus 40 shipping and a 30 COD charge make the 319 that
        // the server's order must hold.
        summary.findViewById<View>(R.id.cbCOD).performClick()
        summary.findViewById<View>(R.id.btnCheckOut).performClick()
        val success = next<OrderSuccessActivity>(cart.waitForStart())
        // Placing the order also clears the cart list kept in the app's preferences.
        assertEquals("", MyPreference.getAppPrefString("KEY_CART_ITEMS"))

        // My Orders lists the same server order, and its one row shows the server's OrderID.
        val orders = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val rv = orders.findViewById<RecyclerView>(R.id.rvMyOrder)
        waitUntil("my orders") { rv.adapter?.itemCount == 1 }
        val order = api("api/getOrderListV2", "Number" to number).getJSONArray("data").getJSONObject(0)
        assertEquals("COD", order.getString("orderType"))
        assertEquals("319", order.getString("Amount"))
        assertTrue(rv.row(0).text(R.id.txtOrderId).contains(order.getString("OrderID")))
        // With the success screen closed, a fresh cart screen finds no rows and shows textError.
        success.finish()
        val again = Robolectric.buildActivity(CartActivityNew::class.java).setup().get()
        waitUntil("the empty cart") { again.findViewById<View>(R.id.textError).visibility == View.VISIBLE }
    }

    @Test
    fun paytmWalletGetsAChecksumAndEndsUnpaidWithNoOrder() {
        val number = "9300000006"
        shop(number)
        val cart = summaryOf(number, "602")
        // Razorpay's checkout calls this when the user picks the Paytm wallet.
        cart.onExternalWalletSelected("paytm", PaymentData())
        // After the toast no order exists, and the Key Chain is still the one row on the server.
        waitUntil("Paytm's answer") { ShadowToast.getTextOfLatestToast() == "No payment gateway is available: the transaction was not made." }
        assertEquals(0, api("api/getOrderListV2", "Number" to number).getJSONArray("data").length())
        assertEquals(1, cartOnServer(number).length())
    }

    @Test
    fun popSocketOfferAddsAPricedRowThatCanBeDeleted() {
        shop("9300000007")
        val cart = cartOf("9300000007", "602")
        val step = cart.at<CartFragment>()
        val rv = step.findViewById<RecyclerView>(R.id.rvCart)
        // btnNegative takes the Pop Socket offer at full price, adding a row at 29, so the total
        // goes from 99 to 128.
        step.findViewById<View>(R.id.childPopup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        assertEquals("Pop Socket added to Cart", ShadowToast.getTextOfLatestToast())
        assertEquals(2, rv.adapter?.itemCount)
        assertEquals("Pop Socket", rv.row(1).text(R.id.txtItemName))
        assertEquals(" ₹ 128", step.text(R.id.tvTotal))

        // This row, like any other, asks before it is deleted; the total goes back to 99.
        rv.row(1).findViewById<View>(R.id.imgDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        assertEquals(1, rv.adapter?.itemCount)
        assertEquals(" ₹ 99", step.text(R.id.tvTotal))

        // This time btnPositive takes the share route, which starts a WhatsApp send for a result.
        step.findViewById<View>(R.id.childPopup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        val share = shadowOf(cart).nextStartedActivityForResult
        assertEquals("com.whatsapp", share.intent.`package`)
        // ACTION_SEND sets no result: a done share comes back cancelled
        shadowOf(cart).receiveResult(share.intent, Activity.RESULT_CANCELED, null)
        // Even a cancelled result adds the row, here priced at 114 - 99 = 15. The fragment is
        // looked up again rather than reusing step.
        val rows = cart.at<CartFragment>().findViewById<RecyclerView>(R.id.rvCart)
        assertEquals(2, rows.adapter?.itemCount)
        assertEquals(" ₹ 114", cart.at<CartFragment>().text(R.id.tvTotal))
    }

    @Test
    fun aShareAfterDecliningGivesTheSharedPrice() {
        shop("9300000012")
        val cart = cartOf("9300000012", "602")
        val step = cart.at<CartFragment>()
        step.findViewById<View>(R.id.childPopup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNegative).performClick()
        // After declining adds a row at 29, the share leaves two rows totalling 114. So the shared
        // Pop Socket takes the place of the full-price one instead of adding a third row.
        step.findViewById<View>(R.id.childPopup).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        shadowOf(cart).receiveResult(shadowOf(cart).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, cart.at<CartFragment>().findViewById<RecyclerView>(R.id.rvCart).adapter?.itemCount)
        assertEquals(" ₹ 114", cart.at<CartFragment>().text(R.id.tvTotal))
    }

    @Test
    fun quantityNeverGoesBelowOne() {
        val number = "9300000008"
        shop(number)
        val rv = cartOf(number, "602").at<CartFragment>().findViewById<RecyclerView>(R.id.rvCart)
        // The number of dialogs shown so far. An unchanged count after minus at quantity 1 shows
        // that no request went out.
        val dialogs = ShadowDialog.getShownDialogs().size
        rv.row(0).findViewById<View>(R.id.imgQtyMinus).performClick()
        assertEquals("no request is sent", dialogs, ShadowDialog.getShownDialogs().size)
        assertEquals("1", rv.row(0).text(R.id.txtQty))
        assertEquals("1", cartOnServer(number).getJSONObject(0).getString("Quantity"))
    }

    @Test
    fun shippingIsFreeForTshirtsOnlyAndCodIsOfferedOnlyWhenTheShopSaysSo() {
        val number = "9300000009"
        shop(number)
        // Written after the splash stored the shop's config, this 0 hides the COD checkbox.
        MyPreference.writeSharedPreferences("KEY_COD_AVAILABLE", "0")
        // A ready T-shirt is added through the AddToCart.php form with its TsData JSON. At 299 it
        // gets shipping 0, against the 40 charged with the catalogue products.
        api("WebServices/MobileApp/AddToCart.php", "Number" to number, "Item" to "TS_REDY", "Model" to "Round Neck Collarless",
            "Size" to "M", "TsData" to """{"mockUp":1,"Url":"http://localhost/t.png","ColorCode":"#000000","ColorName":"Black",
            "CollarType":"Round","SleevSize":"Half","Size":"M","Category":"Plain"}""")
        // No ids are passed, so the T-shirt is the only row.
        val summary = summaryOf(number).at<SummaryFragment>()
        assertEquals("₹ 299", summary.text(R.id.totalMrp))
        assertEquals("₹ 0", summary.text(R.id.tvShippingCharge))
        assertEquals("₹ 299", summary.text(R.id.tvPayableAmount))
        assertEquals(View.GONE, summary.findViewById<View>(R.id.cbCOD).visibility)
    }

    @Test
    fun anUnpaidPaymentPlacesNoOrder() {
        val number = "9300000010"
        shop(number)
        val cart = summaryOf(number, "602")
        // With razorpayOrderID empty, the success callback has no order to verify, so no progress
        // dialog shows.
        CartActivityNew.razorpayOrderID = ""
        cart.onPaymentSuccess("pay_without_order")
        assertFalse("nothing to verify without an order", ShadowDialog.getLatestDialog()?.isShowing == true)

        // A real checkout sets a new order id and fails once. The callback that follows names a
        // payment that was never captured, so the check fails with a second toast and places
        // nothing.
        cart.at<SummaryFragment>().findViewById<View>(R.id.btnCheckOut).performClick()
        waitUntil("the failed payment") { ShadowToast.shownToastCount() == 1 }
        cart.onPaymentSuccess("pay_not_captured")
        waitUntil("the claimed payment to be checked") { ShadowToast.shownToastCount() == 2 }
        assertEquals("Payment Failed! Please try again.", ShadowToast.getTextOfLatestToast())
        waitUntil("the payment log") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(0, api("api/getOrderListV2", "Number" to number).getJSONArray("data").length())
        assertEquals(1, cartOnServer(number).length())
    }

    @Test
    fun aPaidOrderTheServerCannotPlaceEndsInAMessage() {
        val number = "9300000011"
        shop(number)
        val cart = summaryOf(number, "602")
        cart.at<SummaryFragment>().findViewById<View>(R.id.btnCheckOut).performClick()
        waitUntil("the payment log") { ShadowToast.shownToastCount() == 1 && !ShadowDialog.getLatestDialog().isShowing }
        // meanwhile the item leaves the cart on another device
        api("api/deleteCart", "cartId" to cartOnServer(number).getJSONObject(0).getString("cartId"))
        // The payment is captured at 139 as before, so the failure toast that follows comes after
        // a payment that succeeded.
        capturePayment(CartActivityNew.razorpayOrderID, 13900)
        cart.onPaymentSuccess("pay_9300000011")
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() == "Please try after few moments." }
        // The progress dialog is closed on this failure path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    // ------------------------------------------------------------------ helpers

    private val products = mapOf("601" to ("Steel Water Bottle" to 249), "602" to ("Key Chain" to 99))

    /** A catalogue product put in the cart as the product list's "buy" sends it. */
    private fun addToCart(number: String, id: String) {
        // Quantity 1 at the product's listed price; getValue throws for an id that is not in
        // products.
        api("api/addToCart", "Number" to number, "Item" to "Non Customized", "Model" to products.getValue(id).first, "Quantity" to "1",
            "Amount" to products.getValue(id).second.toString(), "productId" to id)
    }

    /** The shop's config in place (the splash's start of home is not followed) and a signed-in user. */
    private fun shop(number: String) {
        // Taking the started intent removes it, so a later waitForStart or next only sees what the
        // cart screen starts.
        shadowOf(TestSupport.splashDone()).nextStartedActivity
        TestSupport.signedIn(number)
    }

    /** The cart screen as the drawer opens it, with the given catalogue products put in the cart first. */
    private fun cartOf(number: String, vararg ids: String): CartActivityNew {
        ids.forEach { addToCart(number, it) }
        // Counted on the server after the adds, so the count includes any rows that earlier calls
        // put there for the same number.
        val rows = cartOnServer(number).length()
        val cart = Robolectric.buildActivity(CartActivityNew::class.java).setup().get()
        waitUntil("the cart rows") { cart.at<CartFragment>().findViewById<RecyclerView>(R.id.rvCart).adapter?.itemCount == rows }
        return cart
    }

    /** On to the summary through the cart and address steps, with one saved address. */
    private fun summaryOf(number: String, vararg ids: String): CartActivityNew {
        // Saved before the cart screen opens, so the address step lists exactly one address.
        TestSupport.saveAddress(number, "Meera")
        val cart = cartOf(number, *ids)
        cart.at<CartFragment>().findViewById<View>(R.id.btnNext).performClick()
        val address = cart.at<AddressFragment>()
        waitUntil("the addresses") { address.findViewById<RecyclerView>(R.id.rvAddress).adapter?.itemCount == 1 }
        address.findViewById<View>(R.id.btnNext).performClick()
        // Called only for its wait: it returns once the summary step is attached.
        cart.at<SummaryFragment>()
        return cart
    }

    /** Fills the address form the cart started (the empty fields, and the city), saves it and returns its result. */
    private fun fillAddressForm(cart: CartActivityNew, name: String?, city: String): AddNewAddressActivity {
        // The form is built from the intent the cart started, so in edit mode it gets the same
        // extras.
        val started = shadowOf(cart).nextStartedActivityForResult
        val form = Robolectric.buildActivity(AddNewAddressActivity::class.java, started.intent).setup().get()
        // the pincode first: a full one starts its look-up, which clears city, district and state
        val values = mapOf(R.id.etPincode to "452001", R.id.etName to (name ?: ""), R.id.etNumber to "9300000099",
            R.id.etDetailedAddress to "7", R.id.etDetailedAddress2 to "Main Street", R.id.etNearBy to "Market",
            R.id.etDistrict to city, R.id.etState to "Madhya Pradesh")
        // Only empty fields are filled, so an edit keeps its prefilled values. mapOf keeps
        // insertion order, so the pincode goes in first.
        values.forEach { (id, v) -> form.findViewById<EditText>(id).run { if (text.isEmpty()) setText(v) } }
        // The city is set afterwards in every case, because the pincode look-up clears it and an
        // edit must replace the old city.
        form.findViewById<EditText>(R.id.etCity).setText(city)
        form.findViewById<View>(R.id.btnProceed).performClick()
        // Hands the form's result code and intent back to the cart, as the system would on return.
        shadowOf(cart).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        return form
    }

    private fun CartActivityNew.waitForStart(): CartActivityNew {
        waitUntil("the next screen") { shadowOf(this).peekNextStartedActivity() != null }
        return this
    }

    private inline fun <reified F : Fragment> CartActivityNew.at(): View {
        // Waits until a fragment of type F holds the tag CurrentFragment and its view is attached.
        // If another step stays current, the wait runs until the timeout.
        waitUntil("the step ${F::class.simpleName}") {
            (supportFragmentManager.findFragmentByTag("CurrentFragment") as? F)?.view?.isAttachedToWindow == true
        }
        // Returns the view of whichever fragment holds the tag at that moment.
        return supportFragmentManager.findFragmentByTag("CurrentFragment")!!.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The row at [i], laid out first: the test screen is too small to show every row. */
    private fun RecyclerView.row(i: Int): View {
        // An exact 1080 x 6000 measure and layout lets the RecyclerView bind every row, so row i
        // has a holder. The !! throws if it is still unbound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun cartOnServer(number: String) = api("api/getCartListV2", "Number" to number).getJSONArray("data")

    /** What the gateway sends the shop's server once it has captured a payment for [orderId]. */
    private fun capturePayment(orderId: String, paise: Int) {
        // The event nests the payment under payload.payment.entity, with its order id and the
        // amount in paise.
        val event = JSONObject().put("event", "payment.captured").put("payload", JSONObject().put("payment", JSONObject()
            .put("entity", JSONObject().put("id", "pay_captured").put("order_id", orderId).put("amount", paise).put("status", "captured"))))
        // The server must accept the event with status 200, or the test stops here.
        assertEquals("200", JSONObject(TestSupport.post("api/razorpayWebhook", event.toString(), "application/json")).getString("status"))
    }

    /** A form POST to the backend stand-in, as another device would send it. */
    private fun api(path: String, vararg fields: Pair<String, String>) = JSONObject(TestSupport.post(path, TestSupport.form(*fields)))
}
