/*
 * Robolectric tests of the screens used after an order, run against the backend at the app's
 * domain: orders are placed through its API with the http and api helpers, then screens are opened
 * and driven by taps, with waitUntil covering network replies. Rows are either read from the real
 * lists with firstRow or built straight from JSON with orderRows, so status and carrier rules can
 * be tested without a server. Each test signs in its own number, so one test's orders stay out of
 * another's list. Started activities are read from Robolectric's queue, so the order of next and
 * peek calls matters.
 */
package com.renlatia.orders

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.braririo.MyApplication
import com.braririo.common.MyPreference
import com.braririo.module.help.HelpActivity
import com.braririo.module.help.HelpOrderLisAdapter
import com.braririo.module.help.PreviewSupportImage
import com.braririo.module.home.NavigationActivity
import com.braririo.module.myorder.MyOrderActivity
import com.braririo.module.myorder.MyOrderAdapter
import com.braririo.module.myorder.MyOrderDetailsActivity
import com.braririo.module.myorder.MyOrderPojo
import com.braririo.module.myorder.MyOrderTrackingActivity
import com.braririo.module.myorder.webview.TrackWebViewActivity
import com.braririo.module.orderonwhatsapp.OrderOnWhatsAppActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.next
import com.renlatia.TestSupport.waitUntil
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Orders after one is placed: my orders, details, tracking, invoice PDF, help, order on WhatsApp (J36-J41). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrdersTest {

    /**
     * Sends a GET, or a multipart POST when fields are given; fields come as name, value pairs in
     * turn, and an odd count leaves a one-element chunk that the destructuring cannot unpack.
     * Replies of 400 and above are read from the error stream, so their body comes back as text
     * instead of throwing.
     */
    private fun http(url: String, vararg fields: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        if (fields.isNotEmpty()) {
            // Setting doOutput makes HttpURLConnection send the request as a POST.
            c.doOutput = true
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz")
            // Example: the fields Number, 1 become one part named Number whose body is 1; each
            // part opens with the boundary line --xyz.
            val body = fields.toList().chunked(2).joinToString("") { (k, v) -> "--xyz\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n" }
            // The closing boundary --xyz-- ends the multipart body.
            c.outputStream.use { it.write("$body--xyz--\r\n".toByteArray()) }
        }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Joins the path onto the app's backend domain and parses the reply; a reply that is not a
     * JSON object throws JSONException.
     */
    private fun api(path: String, vararg fields: String) = JSONObject(http(MyApplication.getDomainCommonHappyGift() + path, *fields))

    /** Places a cash-on-delivery order of one key chain through the backend, as the cart's COD path does; gives its OrderID. */
    private fun placeOrder(number: String): String {
        // The id saveAddress returns becomes the AddressID of the order below.
        val address = TestSupport.saveAddress(number, "Asha")
        val cartId = api("api/addToCart", "Number", number, "Name", "<br>", "Item", "Non Customized", "Model", "Key Chain",
            "Quantity", "1", "Amount", "99", "productId", "602").getJSONObject("data").getString("cartId")
        // The cartId from the addToCart reply is needed here, so the two calls must run in this
        // order.
        return api("api/placeOrderV3", "Number", number, "TransactionID", "COD_ORDER_T", "AddressID", address, "cartId", cartId,
            "orderId", "1", "orderType", "COD", "codAmount", "30").getJSONObject("data").getString("OrderID")
    }

    /**
     * Takes the activity through Robolectric's setup lifecycle, created, started and resumed,
     * before handing it back.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    /** The shop's config from the splash and a signed-in user who has let the app write to storage. */
    private fun user(number: String, keepHome: Boolean = false) = TestSupport.splashDone().also {
        TestSupport.signedIn(number)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Clearing drops the home activity the splash started, so later nextStartedActivity calls
        // see only what the test itself started; keepHome leaves it queued for next to pick up.
        if (!keepHome) shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    /** The first row of a list once the network answer has filled it. */
    private fun <VH : RecyclerView.ViewHolder> firstRow(list: RecyclerView): VH {
        // Row 0 only gets a holder once the adapter has data and the list has laid the row out.
        waitUntil("the list") { list.findViewHolderForAdapterPosition(0) != null }
        // The cast is unchecked: the caller's VH decides the type, and a wrong one fails where the
        // holder is first used.
        @Suppress("UNCHECKED_CAST")
        return list.findViewHolderForAdapterPosition(0) as VH
    }

    /** Order rows from the JSON the order list sends, bound in [host] as its list binds them. */
    private fun orderRows(host: Activity, json: String): List<MyOrderAdapter.ViewHolder> {
        // The adapter is built without any RecyclerView, from MyOrderPojo objects Gson fills from
        // the JSON array.
        val adapter = MyOrderAdapter(host, Gson().fromJson(json, Array<MyOrderPojo>::class.java).toList())
        // Each row gets its own holder, created with a bare FrameLayout as parent and bound to its
        // index, so rows come back in the JSON's order.
        return (0 until adapter.itemCount).map { i -> adapter.onCreateViewHolder(FrameLayout(host), 0).also { adapter.onBindViewHolder(it, i) } }
    }

    /** A photo in the app's cache, as a gallery would hand it over. */
    private fun photo(): Uri {
        // Every call writes the same file name, so a later photo overwrites the earlier one.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun text(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    // ---------------------------------------------------------------- jobs

    @Test
    fun myOrdersShowTheEmptyStateThenThePlacedOrderWithItsStatus() {
        // keepHome leaves the home activity queued so next can take it.
        val home = next<NavigationActivity>(user("9400000001", keepHome = true))
        val drawer = home.findViewById<NavigationView>(R.id.navigationView).menu
        // Fires the drawer's my-orders item as a tap would, which starts MyOrderActivity from
        // home.
        drawer.performIdentifierAction(R.id.nav_my_order, 0)
        val empty = next<MyOrderActivity>(home)
        // The empty panel shows only after the order list reply has come back.
        waitUntil("the empty panel") { empty.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertEquals("Nothing in your bag yet.\nHope to see you soon!", empty.findViewById<TextView>(R.id.tvNoRecord).text.toString())

        // The order is placed only after the empty list was seen, so the first screen had no
        // orders for this number.
        val orderId = placeOrder("9400000001")
        // A fresh MyOrderActivity is opened because the first one already loaded its empty list.
        drawer.performIdentifierAction(R.id.nav_my_order, 0)
        val orders = next<MyOrderActivity>(home)
        val row = firstRow<MyOrderAdapter.ViewHolder>(orders.findViewById(R.id.rvMyOrder))
        assertEquals("Order Id: #$orderId", row.txtOrderId.text.toString())
        assertEquals(View.GONE, orders.findViewById<View>(R.id.llEmpty).visibility)
        // a new order is "Printing": the first of the three steps is done
        assertEquals(ContextCompat.getColor(orders, R.color.colorPrimary), (row.vPrinted.background as ColorDrawable).color)
        // Shipped stays grey because Printing fills only the first step.
        assertEquals(ContextCompat.getColor(orders, R.color.lightGrey), (row.vShipped.background as ColorDrawable).color)
    }

    @Test
    fun orderDetailsListTheOrdersItems() {
        user("9400000002")
        val orderId = placeOrder("9400000002")
        val loaded = mutableListOf<Any?>() // the address of each image loaded
        // A global listener records the model of every image load, failed or not; returning false
        // lets Glide carry on as usual.
        Glide.init(RuntimeEnvironment.getApplication(), GlideBuilder().addGlobalRequestListener(object : RequestListener<Any> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, first: Boolean) = false.also { loaded += model }
            override fun onResourceReady(r: Any?, model: Any?, target: Target<Any>?, source: DataSource?, first: Boolean) = false.also { loaded += model }
        }))
        val orders = open(MyOrderActivity::class.java)
        firstRow<MyOrderAdapter.ViewHolder>(orders.findViewById(R.id.rvMyOrder)).itemView.performClick()
        val details = next<MyOrderDetailsActivity>(orders)
        val item = firstRow<RecyclerView.ViewHolder>(details.findViewById(R.id.rvMyOrder)).itemView
        assertEquals("Key Chain (1 pcs)", item.findViewById<TextView>(R.id.txtItemName).text.toString())
        assertEquals("Order Details", details.findViewById<TextView>(R.id.tvHeader).text.toString())
        assertTrue(orderId.isNotEmpty())
        // Exactly one load, the row's thumbnail, is expected before the tap.
        waitUntil("the thumbnail") { loaded.size == 1 }
        item.findViewById<View>(R.id.imgItem).performClick() // the full-size image is the thumbnail's
        waitUntil("the full-size image") { loaded.size == 2 }
        // Equal models show that the full-size image loads the same address as the thumbnail.
        assertEquals(loaded[0], loaded[1])
        // Tearing Glide down drops the listener, so later tests get a default Glide.
        Glide.tearDown()
    }

    @Test
    fun trackAnOrderThroughTheCourierAndTheCourierList() {
        user("9400000003")
        val orderId = placeOrder("9400000003")
        val orders = open(MyOrderActivity::class.java)
        val row = firstRow<MyOrderAdapter.ViewHolder>(orders.findViewById(R.id.rvMyOrder))

        row.linearTrack.performClick() // shipped by "Courier": the link comes from api/trackOrder
        // peek leaves the intent in the queue for next to take.
        waitUntil("the tracking page") { shadowOf(orders).peekNextStartedActivity() != null }
        val track = next<TrackWebViewActivity>(orders)
        // The WebView's last loaded URL is the tracking link the screen chose.
        val link = shadowOf(track.findViewById<WebView>(R.id.webviewsadsad)).lastLoadedUrl
        // Fetching that link from the backend checks that it is the page for this order.
        assertTrue(http(link).contains("Order #$orderId"))
        assertEquals("Your Tracking ID :- TRK$orderId", track.findViewById<TextView>(R.id.tvModelName).text.toString())
        val page = track.findViewById<WebView>(R.id.webviewsadsad)
        // Shows that links on the page load inside the same WebView rather than leaving it.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "$link?page=2") // a link on the page
        assertEquals("$link?page=2", shadowOf(page).lastLoadedUrl)

        row.tvTrack.performClick() // the courier's own page from the shop's courier list
        val courier = next<MyOrderTrackingActivity>(orders)
        // The courier screen is expected to load the same link the tracking screen did.
        assertEquals(link, shadowOf(courier.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun invoiceIsWrittenAsAPdf() {
        user("9400000004")
        val orderId = placeOrder("9400000004")
        val orders = open(MyOrderActivity::class.java)
        firstRow<MyOrderAdapter.ViewHolder>(orders.findViewById(R.id.rvMyOrder)).tvInvoice.performClick()
        waitUntil("the PDF viewer") { shadowOf(orders).peekNextStartedActivity() != null }
        // nextStartedActivity takes the viewer intent off the queue.
        val view = shadowOf(orders).nextStartedActivity
        // The invoice is expected under the app's external files folder, named after the order id.
        val pdf = File(orders.getExternalFilesDir(null), "RenlaTia/RenlaTia_invoice$orderId.pdf")
        assertEquals(Uri.fromFile(pdf), view.data)
        // ISO-8859-1 maps every byte to one character, so the binary PDF reads as text without
        // decoding errors; %PDF is the file header and /Count 3 the page count in the PDF's page
        // tree.
        assertTrue(pdf.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && it.contains("/Count 3") })
    }

    @Test
    fun helpSendsEachKindOfQueryToSupport() {
        user("9400000005")
        val orderId = placeOrder("9400000005")

        // where is my order: the user's orders as cards
        var help = open(HelpActivity::class.java)
        // Tapping the section loads the user's orders into its list as cards.
        click(help, R.id.tvWhereIsMyOrder)
        val card = firstRow<HelpOrderLisAdapter.ViewHolder>(help.findViewById(R.id.rvHelpAllOrders))
        assertEquals("Order ID: #$orderId", card.tvItemName.text.toString())

        // other issue with an order
        click(help, R.id.tvOtherIssue)
        // An order card has to be picked before the free-text issue can be sent.
        firstRow<HelpOrderLisAdapter.ViewHolder>(help.findViewById(R.id.rvHelpAllOrders3)).mainCard.performClick()
        text(help, R.id.etOtherIssue, "The box was open")
        click(help, R.id.btnSubmitOther)
        // The screen finishes once the backend has answered the query, so isFinishing marks the
        // reply.
        waitUntil("the answer") { help.isFinishing }
        assertEquals("We will get back to you soon !", toast())

        // delivery or payment query by phone
        help = open(HelpActivity::class.java)
        // Each flow opens a new HelpActivity because the previous one finished after sending.
        click(help, R.id.tvDeliveryRelatedQuery)
        text(help, R.id.etPhoneNumber, "9400000005")
        click(help, R.id.btnSubmitNumber)
        waitUntil("the answer") { help.isFinishing }

        // a product problem with a photo
        help = open(HelpActivity::class.java)
        click(help, R.id.tvProductQuery)
        firstRow<HelpOrderLisAdapter.ViewHolder>(help.findViewById(R.id.rvHelpAllOrders2)).mainCard.performClick()
        assertEquals("Order ID: #$orderId", help.findViewById<TextView>(R.id.tvSelectedOrderId).text.toString())
        click(help, R.id.subCard1)
        // The positive button of the dialog that subCard1 opens leads on to the photo picker.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        // Each nextStartedActivityForResult takes one request off the queue, so the picker has to
        // be taken before the preview.
        val pick = shadowOf(help).nextStartedActivityForResult
        // Returning the cached photo as the picker's result makes HelpActivity start the preview
        // screen for a result.
        shadowOf(help).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo()))
        val preview = shadowOf(help).nextStartedActivityForResult
        // The preview is built from the intent HelpActivity sent, so it receives the photo.
        val previewScreen = Robolectric.buildActivity(PreviewSupportImage::class.java, preview.intent).setup().get()
        click(previewScreen, R.id.btnSubmit)
        // Whatever result the preview set on submit is handed back to HelpActivity, which then
        // sends the query.
        shadowOf(help).receiveResult(preview.intent, shadowOf(previewScreen).resultCode, shadowOf(previewScreen).resultIntent)
        waitUntil("the answer") { help.isFinishing }
        assertEquals("We will get back to you soon !", toast())
    }

    @Test
    fun orderOnWhatsAppChecksTheFormAndSharesThePhoto() {
        // The test signs no one in before opening this form.
        val form = open(OrderOnWhatsAppActivity::class.java)
        val steps = listOf(R.id.edtFullName to "Asha", R.id.edtMobileName to "Pixel 7", R.id.edtAddress to "1 Main Road, Delhi")
        // Each pass taps send while the next field is still empty, so the toast names that field;
        // on the first pass nothing is filled and Enter Full Name is expected, which fixes the
        // order of the checks.
        for ((field, value) in steps) {
            click(form, R.id.btnSendQuery)
            assertEquals(mapOf(R.id.edtFullName to "Enter Full Name", R.id.edtMobileName to "Enter Mobile Model Name",
                R.id.edtAddress to "Enter Address")[field], toast())
            text(form, field, value)
        }
        click(form, R.id.btnSendQuery)
        // With all three fields filled, the photo is the last check.
        assertEquals("Please Select Photo", toast())

        click(form, R.id.btnChoosePic)
        val pick = shadowOf(form).nextStartedActivityForResult
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo()))
        // After the picked photo arrives, the form starts the cropper for a result.
        val crop = shadowOf(form).nextStartedActivityForResult
        val cropScreen = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        val root = cropScreen.findViewById<View>(android.R.id.content)
        // The Crop button is found by its text; single() also asserts there is exactly one view
        // with that text.
        val cropButton = ArrayList<View>().also { root.findViewsWithText(it, "Crop", View.FIND_VIEWS_WITH_TEXT) }.single() as Button
        cropButton.performClick()
        // Handing the cropper's result back makes the form show the cropped picture.
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.ivCoverPic).visibility)

        click(form, R.id.btnSendQuery)
        // With every check passed, send starts a share intent aimed at the package asserted below.
        val share = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        // The three fields are joined with a blank line between each pair.
        assertEquals("Name : Asha\n\nModel : Pixel 7\n\nAddress : 1 Main Road, Delhi", share.getStringExtra(Intent.EXTRA_TEXT))
        // The cropped photo goes with the share as its stream extra.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun ordersAreNewestFirstAndTheStatusFillsItsSteps() {
        user("9400000006")
        placeOrder("9400000006")
        Thread.sleep(1100) // order dates are to the second
        // This order is placed more than a second after the first, so their dates differ and the
        // date decides which comes first.
        val newest = placeOrder("9400000006")
        val orders = open(MyOrderActivity::class.java)
        assertEquals("Order Id: #$newest", firstRow<MyOrderAdapter.ViewHolder>(orders.findViewById(R.id.rvMyOrder)).txtOrderId.text.toString())

        val primary = ContextCompat.getColor(orders, R.color.colorPrimary)
        // Five rows share one date and differ only in status, one row per status.
        val rows = orderRows(orders, listOf("Printing", "delivery in progress", "Delivered", "Cancelled", "Packed")
            .joinToString(",", "[", "]") { """{"OrderDate":"2026-01-05 10:00:00","Status":"$it"}""" })
        // Counts the primary-coloured step views in each row: Printing fills 1, delivery in
        // progress 2, Delivered 3, while Cancelled and Packed fill none.
        assertEquals(listOf(1, 2, 3, 0, 0), rows.map { r -> listOf(r.vPrinted, r.vShipped, r.vDelivered).count { (it.background as ColorDrawable).color == primary } })
        // The cancelled label shows only on the Cancelled row.
        assertEquals(listOf(false, false, false, true, false), rows.map { it.tvCanceledOrder.visibility == View.VISIBLE })
        // The tracker is hidden only on the Cancelled row.
        assertEquals(listOf(true, true, true, false, true), rows.map { it.clTracker.visibility == View.VISIBLE })
    }

    @Test
    fun otherCarriersUseTheStoredLinkAndTrackingErrorsAreShown() {
        user("9400000007")
        val host = open(MyOrderActivity::class.java)
        val link = MyApplication.getDomainCommonHappyGift() + "track/EP1"
        // Both rows carry the same link; they differ in carrier and tracking ID.
        val (post, lost) = orderRows(host, """[{"OrderDate":"2026-01-05 10:00:00","Status":"Printing","TrackingID":"EP1","ShippedVIA":"India Post","TrackingLink":"$link"},
            {"OrderDate":"2026-01-05 10:00:00","Status":"Printing","TrackingID":"NONE1","ShippedVIA":"courier","TrackingLink":"$link"}]""")
        // A carrier other than courier opens its stored TrackingLink directly, with no backend
        // lookup.
        post.linearTrack.performClick()
        assertEquals(link, shadowOf(next<TrackWebViewActivity>(host).findViewById<WebView>(R.id.webviewsadsad)).lastLoadedUrl)
        // The lowercase courier row goes to the backend, which reports that NONE1 has no shipment.
        lost.linearTrack.performClick()
        waitUntil("the error") { toast() != null }
        assertEquals("No shipment found for tracking ID NONE1", toast())
        // The error must not start the tracking screen.
        assertNull(shadowOf(host).nextStartedActivity)
        // A row with no TrackingID and no carrier starts nothing from tvTrack.
        orderRows(host, """[{"OrderDate":"2026-01-05 10:00:00","Status":"Printing"}]""").single().tvTrack.performClick() // no carrier yet
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun invoiceDateIsDayMonthYearWithTwelveHourTime() {
        val adapter = MyOrderAdapter(RuntimeEnvironment.getApplication(), emptyList())
        // Input is year-month-day on a 24-hour clock; output is day-month-year on a 12-hour clock
        // with seconds dropped, so 14:05:09 becomes 02:05 PM.
        assertEquals("18-12-2026 02:05 PM", adapter.formatdate("2026-12-18 14:05:09"))
        // Hour 00 reads as 12 AM, and the 12:15 below stays PM.
        assertEquals("01-01-2027 12:30 AM", adapter.formatdate("2027-01-01 00:30:00"))
        assertEquals("18-12-2026 12:15 PM", adapter.formatdate("2026-12-18 12:15:00"))
        // Text in another layout cannot be parsed and gives an empty string.
        assertEquals("", adapter.formatdate("18/12/2026"))
    }

    @Test
    fun helpFormChecksAndListsThatCloseAndOpenAgain() {
        user("9400000008")
        placeOrder("9400000008")
        val help = open(HelpActivity::class.java)
        // With the free-text field empty, submit opens no dialog.
        click(help, R.id.btnSubmitOther) // no text: nothing is sent
        assertNull(ShadowDialog.getLatestDialog())
        click(help, R.id.tvDeliveryRelatedQuery)
        // Five digits are too few to pass the number check.
        text(help, R.id.etPhoneNumber, "94000")
        click(help, R.id.btnSubmitNumber)
        assertEquals("Enter Valid Mobile Number !", toast())
        assertNull(ShadowDialog.getLatestDialog())

        // Each section heading is paired with the list it toggles.
        for ((section, id) in listOf(R.id.tvWhereIsMyOrder to R.id.rvHelpAllOrders, R.id.tvProductQuery to R.id.rvHelpAllOrders2,
                R.id.tvOtherIssue to R.id.rvHelpAllOrders3)) {
            val list = help.findViewById<RecyclerView>(id)
            click(help, section)
            // The first tap waits for the orders to load and show.
            waitUntil("the orders") { list.visibility == View.VISIBLE }
            // The second tap hides the list and the third shows it again, both checked at once
            // without waiting.
            click(help, section)
            assertEquals(View.GONE, list.visibility)
            click(help, section)
            assertEquals(View.VISIBLE, list.visibility)
        }
        // None of these taps sent a query, so the screen is still open.
        assertFalse(help.isFinishing)
    }

    @Test
    fun whereIsMyOrderAnswersByStatusAndCarrier() {
        // The test signs in but does not run the splash.
        TestSupport.signedIn("9400000009")
        val help = open(HelpActivity::class.java)
        // Status 0, status 1 with a blank TrackingID, and status 1 with a carrier and TrackingID
        // cover the three answers.
        val orders = Gson().fromJson("""[{"OrderID":"1","Status":"0"},{"OrderID":"2","Status":"1","TrackingID":" "},
            {"OrderID":"3","Status":"1","TrackingID":"EP3","ShippedVIA":"India Post"}]""", Array<MyOrderPojo>::class.java).toList()
        val adapter = HelpOrderLisAdapter(orders, help)
        // Cards are created and bound directly, as orderRows does for order rows.
        val cards = orders.indices.map { i -> adapter.onCreateViewHolder(FrameLayout(help), 0).also { adapter.onBindViewHolder(it, i) } }
        for ((i, message) in listOf(0 to R.string.your_cover_under_process, 1 to R.string.wohoo)) {
            // Tapping a card shows a dialog whose message depends on the order's status.
            cards[i].mainCard.performClick()
            assertEquals(help.getString(message), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        }
        // With a carrier and a tracking ID, the card opens the tracking screen instead of a
        // dialog.
        cards[2].mainCard.performClick()
        assertEquals(MyOrderTrackingActivity::class.java.name, shadowOf(help).nextStartedActivity.component!!.className)
        // The tracking address, built from the carrier and the tracking ID, is handed over through
        // the KEY_TRACK preference.
        assertEquals("https://www.trackingmore.com/india-post-tracking.html?number=EP3", MyPreference.getAppPrefString("KEY_TRACK"))
    }
}
