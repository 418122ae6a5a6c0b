/*
 * Drives the t-shirt screens. The category tiles open a ready-made list, which can be filtered by
 * colour, design and size. A shirt is then taken through the size dialog into the editor, either
 * as ready-made or as customised with a photo, and added to the cart; the size chart is also
 * checked. Each test builds the category screen directly after splash, optionally signs in, and
 * follows the started intents with the ProductsTest helpers. The list's current shirts are read
 * from its adapter's itemss, so filter results are checked on the data and not only on the views.
 */
package com.renlatia.products

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.common.MyPreference
import com.braririo.module.tshirt.TShirtGuideActivity
import com.braririo.module.tshirt.TshirtCategoryActivity
import com.braririo.module.tshirt.TshirtEditorActivity
import com.braririo.module.tshirt.TshirtListActivity
import com.braririo.module.tshirt.TshirtListingAdapter
import com.braririo.module.tshirt.TshirtSizeAdapter
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.waitUntil
import com.renlatia.products.ProductsTest.Companion.cartOpened
import com.renlatia.products.ProductsTest.Companion.go
import com.renlatia.products.ProductsTest.Companion.pickPhoto
import com.renlatia.products.ProductsTest.Companion.pickSize
import com.renlatia.products.ProductsTest.Companion.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J26-J29: t-shirt categories, the ready-made list and its filter, the t-shirt editor and the size chart. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TshirtsTest {

    /** The t-shirt categories, started as the drawer item starts them, and the list of the [tile] tapped there. */
    private fun tshirts(tile: Int, number: String? = null): TshirtListActivity {
        // Splash must finish before the optional sign-in and before the category screen is built.
        TestSupport.splashDone()
        number?.let { TestSupport.signedIn(it) }
        val categories = Robolectric.buildActivity(TshirtCategoryActivity::class.java).setup().get()
        categories.findViewById<View>(tile).performClick()
        return go(categories, TshirtListActivity::class.java)
    }

    /**
     * The adapter's itemss list holds the shirts left after the filters.
     */
    private fun shirts(list: TshirtListActivity) = (list.rvTshirtList.adapter as TshirtListingAdapter).itemss

    /** Opens the filter on [tab], unticks [labels] and applies. */
    private fun filter(list: TshirtListActivity, tab: TextView, vararg labels: String) {
        list.ivFilter.performClick()
        tab.performClick()
        // Every filter row is scrolled into view so its checkbox exists. A click toggles the box,
        // so each named label is expected to be ticked when the filter opens. Labels that match no
        // row are ignored.
        for (i in 0 until list.rvFilters.adapter!!.itemCount) {
            val box = row(list.rvFilters, i).findViewById<CheckBox>(R.id.cbFilter)
            if (box.text in labels) box.performClick()
        }
        list.tvApply.performClick()
    }

    @Test
    fun pickTshirtCategory() {
        val list = tshirts(R.id.ll_ts_women_collarless)
        assertEquals("Women Collarless", list.tshirtCatLbl.text.toString())
        // The Women Collarless tile lists 7 shirts, and each has CollarType "Collarless".
        assertEquals(7, shirts(list).size)
        assertTrue(shirts(list).all { it.CollarType == "Collarless" })
    }

    @Test
    fun readyMadeTshirtFilteredThenPickedWithItsSize() {
        val list = tshirts(R.id.ll_ts_men_collarless)
        filter(list, list.tvColor, "White")
        assertEquals(3, shirts(list).size)
        row(list.rvTshirtList, 0).performClick()
        // Size row 2 is "L", as the editor title below shows. The editor's product data is kept in
        // preferences under KEY_TSHIRT_EDITOR_POJO.
        pickSize(2)
        val preview = go(list, TshirtEditorActivity::class.java)
        assertEquals("T-Shirt Preview (Size - L)", preview.findViewById<TextView>(R.id.ts_editor_lbl).text.toString())
        assertTrue(MyPreference.getAppPrefString("KEY_TSHIRT_EDITOR_POJO").contains("TshirtDesigns/black/3.png"))
        waitUntil("the design") { preview.findViewById<ImageView>(R.id.ivBackground).drawable != null }
    }

    @Test
    fun previewOrCustomiseTshirtAndAddToCart() {
        val list = tshirts(R.id.ll_ts_men_collarless, "9200000020")
        row(list.rvTshirtList, 0).performClick()
        pickSize(2)
        val preview = go(list, TshirtEditorActivity::class.java)
        preview.findViewById<View>(R.id.brnAddToCart).performClick()
        // The cart has one item at this point: the ready-made shirt, with Item "TS_REDY".
        val ready = cartOpened(preview, "9200000020").single().asJsonObject
        assertEquals(listOf("TS_REDY", "Men Collarless", "L", "299"), listOf("Item", "Model", "Size", "Amount").map { ready[it].asString })

        // The customised shirt goes through the same list screen. Its editor opens the photo
        // picker by itself, so the wait is on the pending request.
        list.btnCustomizedTshirt.performClick()
        val editor = go(list, TshirtEditorActivity::class.java)
        waitUntil("the photo picker") { shadowOf(editor).peekNextStartedActivityForResult() != null }
        pickPhoto(editor)
        assertEquals(View.GONE, editor.findViewById<View>(R.id.llChooseImg).visibility)
        editor.findViewById<View>(R.id.brnAddToCart).performClick()
        pickSize(1)
        // The cart now also holds the ready-made shirt, so the customised item is picked by Item
        // "TS_CUST".
        val custom = cartOpened(editor, "9200000020").map { it.asJsonObject }.single { it["Item"].asString == "TS_CUST" }
        assertEquals(listOf("M", "299"), listOf("Size", "Amount").map { custom[it].asString })
        assertTrue(custom["OriginalImage"].asString.isNotEmpty() && custom["PreviewImage"].asString.isNotEmpty())
    }

    @Test
    fun customTshirtWithoutPhotoRefused() {
        val list = tshirts(R.id.ll_ts_men_collarless, "9200000021")
        list.btnCustomizedTshirt.performClick()
        val editor = go(list, TshirtEditorActivity::class.java)
        waitUntil("the photo picker") { shadowOf(editor).peekNextStartedActivityForResult() != null } // left unanswered
        editor.findViewById<View>(R.id.brnAddToCart).performClick()
        // When the dialog is cancelled, no dialog may stay on screen. The second attempt then
        // reaches the size step with no photo and is refused by a toast.
        ShadowDialog.getLatestDialog().cancel() // the size dialog closed by back: the screen is free again
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        editor.findViewById<View>(R.id.brnAddToCart).performClick()
        pickSize(1)
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "Something went wrong ! Try Again !" }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun sizeChartFromTheSizeDialog() {
        val list = tshirts(R.id.ll_ts_men_collar)
        row(list.rvTshirtList, 0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvSizeGuide).performClick()
        val guide = go(list, TShirtGuideActivity::class.java)
        val chart = MyPreference.getAppPrefString("KEY_TSHIRT_GUIDE")
        assertTrue(chart.endsWith("PreviewMockup/size_chart.png"))
        assertEquals(chart, shadowOf(guide.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        waitUntil("the chart picture") { guide.findViewById<ImageView>(R.id.imgSize).drawable != null }
    }

    @Test
    fun filterBySizeColourAndDesign() {
        val list = tshirts(R.id.ll_ts_men_collar)
        assertEquals(7, shirts(list).size)
        filter(list, list.tvColor, "Black")
        // Filters accumulate on the shirts that remain: 7, then 4 after unticking Black, then the
        // two Animals designs after unticking Quotes, then 2 after leaving only size M.
        assertEquals(4, shirts(list).size)
        filter(list, list.tvDesign, "Quotes")
        assertEquals(listOf("Animals", "Animals"), shirts(list).map { it.Category })
        filter(list, list.tvSizes, "S", "L", "XL", "XXL")
        assertEquals(2, shirts(list).size)
        row(list.rvTshirtList, 0).performClick()
        val sizes = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvTshirtSize)
        // The size dialog offers only the sizes that are still ticked.
        assertEquals(listOf("M"), (sizes.adapter as TshirtSizeAdapter).itemss)
        ShadowDialog.getLatestDialog().dismiss()
        filter(list, list.tvSizes, "M")
        // Unticking the last size, M, leaves no shirt at all.
        assertEquals(0, shirts(list).size)
        list.ivFilter.performClick()
        list.tvClearAll.performClick()
        list.tvApply.performClick()
        // After Clear all and Apply, three shirts are expected, each with ColorName "Black".
        assertEquals(3, shirts(list).size)
        assertTrue(shirts(list).all { it.ColorName == "Black" })
    }

    @Test
    fun priceByCollar() {
        val collar = tshirts(R.id.ll_ts_couple_collar)
        // The couple collar list prices its first shirt at 349, and the couple collarless list
        // prices its first shirt at 299.
        assertEquals("₹ 349", row(collar.rvTshirtList, 0).findViewById<TextView>(R.id.tvPrice).text.toString())
        val collarless = tshirts(R.id.ll_ts_couple_collarless)
        assertEquals("₹ 299", row(collarless.rvTshirtList, 0).findViewById<TextView>(R.id.tvPrice).text.toString())
    }
}
