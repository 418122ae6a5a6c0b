/*
 * Drives the product screens end to end under Robolectric: the home categories, a category's
 * product list, buying a plain product with or without a note, the portrait and landscape photo
 * editors, and couple t-shirts. Each test starts from the splash screen through TestSupport, moves
 * between screens by waiting for the next started intent, and then checks the cart the backend
 * holds for the signed-in number. The companion helpers are public, and TshirtsTest reuses them.
 * Most helpers poll with waitUntil because lists, pictures and network answers arrive after a
 * click returns.
 */
package com.renlatia.products

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.commonEditor.CommonEditorActivity
import com.braririo.module.commonEditor.CommonEditorLandscapeActivity
import com.braririo.module.coupleTshirt.CoupleTshirtActivity
import com.braririo.module.coupleTshirt.CoupleTshirtDetailActivity
import com.braririo.module.covereditor.preview.PreviewActivity
import com.braririo.module.home.CategoryHomeAdapter
import com.braririo.module.home.HomeCategoryPojo
import com.braririo.module.home.NavigationActivity
import com.braririo.module.productlist.CoupleTshirtListingAdapter
import com.braririo.module.productlist.CoupleTshirtPojo
import com.braririo.module.productlist.ProductListActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.next
import com.renlatia.TestSupport.signedIn
import com.renlatia.TestSupport.waitUntil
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

/** J21-J25: a category's products, the non-customised buy, the portrait/landscape designs, couple t-shirts. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductsTest {

    companion object {
        /** Home, once its categories are shown. */
        fun home(): NavigationActivity {
            // The home screen is taken only after splash has finished, and its category list fills
            // asynchronously. Waiting for a non-zero item count keeps row lookups from running
            // against an empty adapter.
            val home = next<NavigationActivity>(TestSupport.splashDone())
            val list = home.findViewById<RecyclerView>(R.id.rvCategory)
            waitUntil("the categories") { (list.adapter?.itemCount ?: 0) > 0 }
            return home
        }

        /**
         * Gives the item view at an adapter position, scrolling it into view first. Scrolling only
         * requests a layout, so the view holder is looked up repeatedly until it exists, and the
         * non-null assertion after that cannot fail.
         */
        fun row(list: RecyclerView, position: Int): View {
            list.scrollToPosition(position)
            waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** The screen of [cls] once [from] has started it. */
        fun <T : Activity> go(from: Activity, cls: Class<T>): T {
            // Peeking leaves the started intent queued, so next(from) can still build the screen
            // from it. Matching the component class name, and not the action, makes the wait end
            // only for the expected screen.
            waitUntil(cls.simpleName) { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }
            return next(from)
        }

        /** Waits for the cart to open, then gives what the backend holds in [number]'s cart. */
        fun cartOpened(from: Activity, number: String): JsonArray {
            // Opening the cart screen is the signal that the add-to-cart request has finished. The
            // cart is then read straight from the backend with the form body Number=<number>, and
            // the "data" array of the JSON answer is returned.
            waitUntil("the cart") { shadowOf(from).peekNextStartedActivity()?.component?.className == CartActivityNew::class.java.name }
            return JsonParser.parseString(TestSupport.post("api/getCartListV2", "Number=$number")).asJsonObject.getAsJsonArray("data")
        }

        /** Answers the photo picker that [a] opened with a picture from the phone. */
        fun pickPhoto(a: Activity) {
            // This takes the pending start-for-result off the queue, so each picker request can be
            // answered only once. The assertion fails if the screen used a request code other than
            // 1245.
            val asked = shadowOf(a).nextStartedActivityForResult
            assertEquals(1245, asked.requestCode)
            // A 300x400 solid red PNG is written to the app's files folder. It is returned as a
            // file Uri with RESULT_OK, as a gallery app would answer.
            val file = File(a.filesDir, "holiday.png")
            val photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }

        /** Picks the size at [index] in the size dialog and confirms. */
        fun pickSize(index: Int, dialog: android.app.Dialog = ShadowDialog.getLatestDialog()) {
            // The default dialog is read when the function is called, so it is whichever dialog
            // opened last. The size row is clicked before the positive button, so the confirmation
            // carries the chosen size.
            row(dialog.findViewById(R.id.rvTshirtSize), index).findViewById<View>(R.id.tvSize).performClick()
            dialog.findViewById<View>(R.id.btnPositive).performClick()
        }
    }

    /**
     * Taps the home category at the given position and returns the product list on the next
     * screen, which reuses the id rvCategory. The list is returned only once it has at least one
     * product.
     */
    private fun products(position: Int, home: NavigationActivity = home()): RecyclerView {
        row(home.findViewById(R.id.rvCategory), position).performClick()
        val list = go(home, ProductListActivity::class.java).findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil("the products") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    @Test
    fun browseProductsAndShowOrHideDescription() {
        val row = row(products(2), 0)
        assertEquals("Portrait Photo Frame", row.findViewById<TextView>(R.id.textName).text.toString())
        val description = row.findViewById<TextView>(R.id.textDescaription)
        // The description starts hidden, and each tap on ivShowMore flips it between GONE and
        // VISIBLE.
        assertEquals(View.GONE, description.visibility)
        row.findViewById<View>(R.id.ivShowMore).performClick()
        assertEquals(View.VISIBLE, description.visibility)
        assertEquals("Description : A wooden frame with your photo, upright.", description.text.toString())
        row.findViewById<View>(R.id.ivShowMore).performClick()
        assertEquals(View.GONE, description.visibility)
    }

    @Test
    fun buyNonCustomisedProductWithNote() {
        signedIn("9200000010")
        val list = products(5)
        row(list, 0).findViewById<View>(R.id.textBuyNow).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The note typed here is expected back as the cart item's noteValue.
        dialog.findViewById<EditText>(R.id.etNote).setText("Asha")
        dialog.findViewById<View>(R.id.btnPositive).performClick()
        val item = cartOpened(list.context as Activity, "9200000010").single().asJsonObject
        // The keys are mapped to strings and compared as one list, so a mismatch shows every field
        // at once.
        assertEquals(listOf("Steel Water Bottle", "601", "249", "Asha"), listOf("Model", "productId", "Amount", "noteValue").map { item[it].asString })
    }

    @Test
    fun noteDialogWantsTheNoteOnlyWhereTheProductAsksForOne() {
        signedIn("9200000011")
        val list = products(5)
        row(list, 0).findViewById<View>(R.id.textBuyNow).performClick()
        val asked = ShadowDialog.getLatestDialog()
        // Confirming the first product's dialog with an empty note must be refused. The toast
        // appears and the dialog stays open.
        asked.findViewById<View>(R.id.btnPositive).performClick()
        assertEquals("Please enter name to engrave", ShadowToast.getTextOfLatestToast())
        assertTrue(asked.isShowing)
        asked.dismiss()
        row(list, 1).findViewById<View>(R.id.textBuyNow).performClick()
        val plain = ShadowDialog.getLatestDialog()
        // The second product asks for no note, so the note field is hidden and the cart item gets
        // an empty noteValue.
        assertEquals(View.GONE, plain.findViewById<View>(R.id.etNote).visibility)
        plain.findViewById<View>(R.id.btnPositive).performClick()
        val item = cartOpened(list.context as Activity, "9200000011").single().asJsonObject
        assertEquals(listOf("Key Chain", ""), listOf("Model", "noteValue").map { item[it].asString })
    }

    /** The home categories (by position) that open the portrait and the landscape editor. */
    private val commonEditors = listOf<Pair<Int, Class<out Activity>>>(2 to CommonEditorActivity::class.java, 3 to CommonEditorLandscapeActivity::class.java)

    /** The editor of the first product of the home category at [position], with a photo picked when [photo]. */
    private fun editor(position: Int, editor: Class<out Activity>, photo: Boolean = true, home: NavigationActivity = home()): Activity {
        val list = products(position, home)
        row(list, 0).performClick()
        val design = go(list.context as Activity, editor)
        // The product's frame picture must be loaded before a photo is added.
        waitUntil("the product's frame") { design.findViewById<ImageView>(R.id.ivCover).drawable != null }
        if (photo) {
            design.findViewById<View>(R.id.ivAddImage).performClick()
            // The btnView option of the chooser dialog starts the picker, and pickPhoto then
            // answers it with request code 1245.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnView).performClick()
            pickPhoto(design)
        }
        return design
    }

    /** A product of the home category at [position]: designed with a photo, previewed and added to the cart. */
    private fun designAndBuy(position: Int, editor: Class<out Activity>, number: String): JsonObject {
        signedIn(number)
        val design = editor(position, editor)
        design.findViewById<View>(R.id.btnProceed).performClick()
        val preview = go(design, PreviewActivity::class.java)
        preview.findViewById<View>(R.id.btnPlaceOrders).performClick()
        // The positive button of the dialog that opens after Place Orders confirms the order.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        val item = cartOpened(preview, number).single().asJsonObject
        // Both images must have been uploaded. The preview is expected under the server's
        // uploads/Order/ path.
        assertTrue(item["OriginalImage"].asString.isNotEmpty())
        assertTrue(item["PreviewImage"].asString.contains("uploads/Order/"))
        return item
    }

    @Test
    fun designPortraitProductAndAddToCart() {
        val item = designAndBuy(2, CommonEditorActivity::class.java, "9200000012")
        assertEquals(listOf("Portrait", "Portrait Photo Frame", "349"), listOf("Item", "Model", "Amount").map { item[it].asString })
    }

    @Test
    fun designLandscapeProductAndAddToCart() {
        val item = designAndBuy(3, CommonEditorLandscapeActivity::class.java, "9200000013")
        assertEquals(listOf("Landscape", "Landscape Photo Frame", "299"), listOf("Item", "Model", "Amount").map { item[it].asString })
    }

    @Test
    fun editorsFitThePhotoToTheFrameAndReportAFailedSave() {
        // A plain file takes the name, so a folder cannot be created there.
        File(RuntimeEnvironment.getApplication().cacheDir, "compressed").writeText("") // no folder for the compressed copy
        val home = home()
        for ((position, cls) in commonEditors) {
            // The same home screen is reused for both editors, so home() runs only once.
            val design = editor(position, cls, home = home)
            val photo = design.findViewById<ViewGroup>(R.id.frameZomableImage).getChildAt(0) as ImageView
            waitUntil("the photo laid out") { photo.width > 0 }
            val (w, h) = photo.drawable.run { intrinsicWidth.toFloat() to intrinsicHeight.toFloat() }
            // The drawable's bounds are mapped through the view's image matrix, which gives the
            // rectangle the photo actually occupies on screen.
            val shown = RectF(0f, 0f, w, h).apply { photo.imageMatrix.mapRect(this) }
            // just covers the photo area, centred on it
            assertEquals(Math.max(photo.width / w, photo.height / h) * w, shown.width(), 1f)
            assertEquals(photo.width / 2f, shown.centerX(), 1f)
            assertEquals(photo.height / 2f, shown.centerY(), 1f)
            // The toast is reset so the wait below cannot match a message from the first editor's
            // pass.
            ShadowToast.reset()
            design.findViewById<View>(R.id.btnProceed).performClick()
            waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "Something went Wrong !!" }
            // After the failed save, the last dialog must be closed and not left over the screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun failedFontDownloadClosesItsDialog() {
        // Same technique as above: a file blocks the fonts folder, so downloading a typeface
        // fails.
        File(RuntimeEnvironment.getApplication().filesDir, "fonts").writeText("") // no folder for the fonts
        val home = home()
        for ((position, cls) in commonEditors) {
            // No photo is needed to reach the text tools, so the picker step is skipped.
            val design = editor(position, cls, false, home)
            design.findViewById<View>(R.id.ivAddText).performClick()
            ShadowToast.reset()
            design.findViewById<View>(R.id.imgTypeface).performClick()
            waitUntil("the message") { ShadowToast.getTextOfLatestToast() == "Something went Wrong !!" }
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }

    @Test
    fun coupleTshirtFromProductListInChosenColourAndSize() {
        signedIn("9200000014")
        val list = products(4)
        assertEquals("Couple Tshirt Hearts", row(list, 0).findViewById<TextView>(R.id.textName).text.toString())
        row(list, 0).performClick()
        val detail = go(list.context as Activity, CoupleTshirtDetailActivity::class.java)
        val offer = detail.findViewById<TextView>(R.id.tvOfferPrice)
        // Choosing the colour at row 1 changes both the offer price (699 to 749) and the SKU. The
        // cart item below must carry that colour's id, price and image.
        assertEquals("₹699", offer.text.toString())
        row(detail.findViewById(R.id.rvColors), 1).findViewById<View>(R.id.relativeColorSection).performClick()
        assertEquals("₹749", offer.text.toString())
        assertEquals("SKU : CT-501-NAVY", detail.findViewById<TextView>(R.id.tvProSKU).text.toString())
        detail.findViewById<View>(R.id.btnAddToCart).performClick()
        // Size row 1 is expected to be stored as "M".
        pickSize(1)
        val item = cartOpened(detail, "9200000014").single().asJsonObject
        assertEquals(listOf("501", "1A237E", "749", "M"), listOf("productId", "color", "Amount", "Size").map { item[it].asString })
        assertTrue(item["PreviewImage"].asString.endsWith("couple_hearts_navy.png"))

        // the row shown next for a couple t-shirt without variants: the placeholder, not the last picture
        val image = row(list, 0).findViewById<ImageView>(R.id.imgProductImage)
        waitUntil("the t-shirt's picture") { image.drawable != null }
        // A listing item whose variant list is empty is bound into the holder that already shows a
        // picture. The image must be cleared rather than keep the previous row's drawable.
        val plain = Gson().fromJson("""{"proName":"Plain","variant":[]}""", CoupleTshirtPojo.Datum::class.java)
        CoupleTshirtListingAdapter(listOf(plain), list.context).onBindViewHolder(list.findViewHolderForAdapterPosition(0) as CoupleTshirtListingAdapter.ViewHolder, 0)
        assertNull(image.drawable)
    }

    @Test
    fun marketplaceItemToCart() {
        TestSupport.splashDone()
        signedIn("9200000015")
        // started as the drawer item starts it
        val market = Robolectric.buildActivity(CoupleTshirtActivity::class.java).setup().get()
        val list = market.findViewById<RecyclerView>(R.id.rvAccessories)
        waitUntil("the items") { (list.adapter?.itemCount ?: 0) > 0 }
        // Row 1 of the marketplace list, not row 0, holds the couple t-shirt used here.
        assertEquals("Couple Tshirt Hearts", row(list, 1).findViewById<TextView>(R.id.tvTitle).text.toString())
        row(list, 1).performClick()
        val detail = go(market, CoupleTshirtDetailActivity::class.java)
        assertEquals("₹699", detail.findViewById<TextView>(R.id.tvOfferPrice).text.toString())
        detail.findViewById<View>(R.id.btnAddToCart).performClick()
        val item = cartOpened(detail, "9200000015").single().asJsonObject
        // A marketplace item is added straight from the detail screen with no size dialog. It
        // reaches the cart with Item "MP".
        assertEquals(listOf("MP", "Couple Tshirt Hearts", "699"), listOf("Item", "Model", "Amount").map { item[it].asString })
    }

    @Test
    fun productListPicksItsRequestByCategoryTypeNotName() {
        val home = home()
        val list = home.findViewById<RecyclerView>(R.id.rvCategory)
        // The category's name, "Couple T-Shirts", differs from its type, "Couple Tshirt". Getting
        // couple t-shirts back shows that the product request follows catType.
        val category = Gson().fromJson("""{"catID":"5","catName":"Couple T-Shirts","catType":"Couple Tshirt","catBanner":"banner_couple.png"}""",
            HomeCategoryPojo.Data::class.java)
        // Replacing the home adapter with this single category makes row 0 the category under
        // test.
        list.adapter = CategoryHomeAdapter(home, listOf(category))
        row(list, 0).performClick()
        val products = go(home, ProductListActivity::class.java)
        assertEquals("Couple T-Shirts", products.findViewById<TextView>(R.id.tvTitle).text.toString())
        val rows = products.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil("the couple t-shirts") { (rows.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Couple Tshirt Hearts", row(rows, 0).findViewById<TextView>(R.id.textName).text.toString())
    }
}
