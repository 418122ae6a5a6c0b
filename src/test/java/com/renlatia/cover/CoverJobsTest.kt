/*
 * Drives the app under Robolectric from the splash screen through the brand and model lists, the
 * screen where the way to design is chosen, and the cover editor, on to the preview and the cart,
 * against the backend that TestSupport.startBackend starts. Each test builds its starting screen
 * from a chain of helpers: brands opens home and a cover category, models picks a brand by name,
 * and designChoice picks Samsung's first model. From there, ownPhotoEditor, wallpaperEditor and
 * templateEditor open the editor in three different ways. Screens are handed on by draining the
 * shadow activity's started-intent queues through started, screen and forResult, and answers come
 * back through receiveResult, so each step must take its started intent before the next one is
 * read. The app's MyPreference store is the state the tests share with the app: they read it to
 * check saved URLs, file paths and the template version.
 */
package com.renlatia.cover

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braririo.common.CustomCropImageView
import com.braririo.common.MyPreference
import com.braririo.common.imagescale.CollageView
import com.braririo.common.texteditingsticker.AutofitTextRel
import com.braririo.common.texteditingsticker.ResizableImageview
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.companylist.CompanyListingActivity
import com.braririo.module.companymodellisting.ModelListingActivity
import com.braririo.module.covereditor.ColorChooserAdapater
import com.braririo.module.covereditor.CoverEditorActivity
import com.braririo.module.covereditor.preview.PreviewActivity
import com.braririo.module.covereditor.sticker.StickerActivity
import com.braririo.module.home.NavigationActivity
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.module.preparedmobilelist.PreparedMobileListActivity
import com.braririo.module.preparedmobilelist.TemplateAdapter
import com.braririo.module.splash.SplashActivity
import com.bumptech.glide.Glide
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.karumi.dexter.DexterActivity
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.post
import com.renlatia.TestSupport.waitUntil
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The phone cover jobs (J15-J20): from the home screen's Mobile Cover categories to the cart.
 */
@RunWith(RobolectricTestRunner::class)
class CoverJobsTest {

    // ------------------------------------------------------------ the jobs

    @Test
    fun j15_brandsOfTheChosenCoverType() {
        // Row 1 of home's category list is the Printed cover, and the expected brands are listed
        // in the order the backend returns them.
        val brands = brands(1) // Printed Cover
        assertEquals(listOf("Apple", "Google", "OnePlus", "Robolectric"), names(rows(brands, R.id.rvCategory)))
        // models() finds OnePlus by its index in names(), so this check holds wherever OnePlus
        // sits in the list.
        assertEquals(listOf("OnePlus 11", "Nord CE 3"), names(rows(models(brands, "OnePlus"), R.id.rvCategory)))
    }

    @Test
    fun j16_modelChosenWithSearch() {
        // Row 0 of home's category list is the Glass cover.
        val models = models(brands(0), "Samsung")
        val list = rows(models, R.id.rvCategory)
        // The search field is opened before typing, as in modelSearchFilter.
        models.findViewById<View>(R.id.ivSearch).performClick()
        models.findViewById<EditText>(R.id.etSearchBrand).setText("s2")
        // The filter keeps the same RecyclerView and changes its adapter, so names() re-reads the
        // rows of that same list: "s2" keeps the two S models in their order and drops the third
        // model.
        assertEquals(listOf("Galaxy S21", "Galaxy S23"), names(list))
        // Position 1 is counted in the filtered list, so the tap picks Galaxy S23, which the next
        // screen shows as its title.
        tap(list, 1)
        val prepared = screen<PreparedMobileListActivity>(models)
        assertEquals("Galaxy S23", prepared.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun j17_wallpaperChosenByCategory() {
        val prepared = designChoice()
        // Row 0 of this grid is the own-photo entry (ownPhotoEditor taps it), so the wallpaper
        // categories start at row 1.
        val grid = rows(prepared, R.id.recycler_view)
        assertEquals(listOf("Nature", "Abstract", "Love"), (1..3).map { row(grid, it).findViewById<TextView>(R.id.tvCatName).text.toString() })
        // Tapping Love swaps the grid's contents in place instead of opening a screen, so the wait
        // watches the item count fall to Love's three wallpapers.
        tap(grid, 3)
        wait("the Love wallpapers") { grid.adapter!!.itemCount == 3 }
        // Row 2 of the Love grid is love_roses, and its URL is stored under KEY_WALLPAPER_URL by
        // the time the editor opens.
        tap(grid, 2)
        val editor = screen<CoverEditorActivity>(prepared)
        assertTrue(MyPreference.getAppPrefString("KEY_WALLPAPER_URL").endsWith("wallpaper/love_roses.jpeg"))
        val photo = photoView(editor)
        // The served wallpaper is 500 pixels wide. The photos from picture() are 300 wide, which
        // tells the two sources apart.
        assertEquals(500, photo.drawable.intrinsicWidth) // the wallpaper, as the cover's photo
    }

    @Test
    fun j18_coverDesignedFromOwnPhoto() {
        val editor = ownPhotoEditor()
        // The add-photo dialog opens by itself: take a picture with the camera.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnAdd).performClick()
        // forResult skips any permission prompts first, so the intent read here is the camera
        // picker.
        val camera = forResult(editor)
        assertEquals(ImagePickerActivity::class.java.name, camera.intent.component!!.className)
        // The photo handed back is a 300 x 400 PNG, so a 300 intrinsic width shows it reached the
        // crop view unscaled.
        shadowOf(editor).receiveResult(camera.intent, Activity.RESULT_OK, Intent().setData(picture()))
        val photo = photoView(editor)
        assertEquals(300, photo.drawable.intrinsicWidth)
        // One click on ivScale turns auto-scaling of the photo off.
        editor.findViewById<View>(R.id.ivScale).performClick()
        assertFalse(photo.isAutoScale)

        editor.findViewById<View>(R.id.ivBackground).performClick()
        val colours = rows(editor, R.id.rvColorChooser)
        tap(colours, 1) // after the blur entry: the last palette colour
        // The chosen palette colour is set as a ColorDrawable background on ivBackgroundColorMain,
        // so its colour can be read back exactly.
        assertEquals(Color.parseColor("#ef7c7c"), (editor.ivBackgroundColorMain.background as ColorDrawable).color)
        tap(colours, 0) // the photo, blurred
        // The blurred photo arrives later as the drawable of the same view, so the test waits for
        // it.
        wait("the blurred photo") { editor.ivBackgroundColorMain.drawable != null }
        // Setting the bar to its max applies the strongest blur the editor allows.
        editor.blurSeekBar.progress = editor.blurSeekBar.max

        // Adding text puts an AutofitTextRel as child 0 of rlEditor, and typing in etText updates
        // that sticker.
        editor.findViewById<View>(R.id.ivAddText).performClick()
        editor.etText.setText("Hello")
        val text = editor.rlEditor.getChildAt(0) as AutofitTextRel
        assertEquals("Hello", text.text)
        editor.imgAlignment.performClick()
        // After one click on the alignment button, the gravity reads "R".
        assertEquals("R", text.textGravity)
        editor.imgColor.performClick()
        // slide() taps the bar at 60% of its width, and the text colour follows the colour the
        // slider then holds.
        slide(editor.colorSlider)
        assertEquals(editor.colorSlider.color, text.textColor)
        editor.imgShadow.performClick()
        // The shadow colour uses the same slider at 20%, so it differs from the text colour set
        // just before.
        slide(editor.colorSlider, 0.2f)
        assertEquals(editor.colorSlider.color, text.shadowColor)

        // Proceed writes a compressed image, stores its path under KEY_COMPRESSED_FILE_PATH and
        // opens the preview, which loads that design.
        editor.btnProceed.performClick()
        val preview = screen<PreviewActivity>(editor)
        assertTrue(File(MyPreference.getAppPrefString("KEY_COMPRESSED_FILE_PATH")).length() > 0)
        val design = preview.findViewById<ImageView>(R.id.frameRawPhoto)
        wait("the design in the preview") { design.drawable != null }

        // The editor is still alive behind the preview, so its back button can still be driven
        // here.
        editor.findViewById<View>(R.id.ivBack).performClick() // discard: asked first
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnPositive).performClick()
        // The editor finishes only once the discard dialog is confirmed.
        assertTrue(editor.isFinishing)
    }

    @Test
    fun j19_stickerChosenAndHandled() {
        val editor = wallpaperEditor()
        editor.findViewById<View>(R.id.ivAddSticker).performClick()
        // The picker is only recorded as started, so the test builds StickerActivity itself from
        // that same intent.
        val ask = forResult(editor)
        val stickers = Robolectric.buildActivity(StickerActivity::class.java, ask.intent).setup().get()
        val groups = rows(stickers, R.id.rvStickerMain)
        assertEquals("Party", row(groups, 0).findViewById<TextView>(R.id.tvCatName).text.toString())
        // This is row 1 of the Party group's inner list, which the next check ties to the file
        // Party/2.png.
        tap(rows(row(groups, 0).findViewById(R.id.recycler_view_list)), 1)
        assertTrue(stickers.isFinishing)
        val chosen = shadowOf(stickers).resultIntent
        assertTrue(chosen.getStringExtra("STICKER")!!.endsWith("Stickers/Party/2.png"))
        // The picker's own result code and intent are passed back unchanged, as the system would
        // deliver them.
        shadowOf(editor).receiveResult(ask.intent, shadowOf(stickers).resultCode, chosen)
        wait("the sticker on the cover") { editor.rlEditor.childCount == 1 }
        val sticker = editor.rlEditor.getChildAt(0) as ResizableImageview

        val x = sticker.x
        drag(sticker, 40f)
        // One pixel of slack absorbs rounding in the move.
        assertEquals(x + 40f, sticker.x, 1f)
        // Child 2 is the flip button, which a touch on the sticker makes visible.
        assertTrue(sticker.getChildAt(2).visibility == View.VISIBLE) // touched: its handles show
        val width = sticker.layoutParams.width
        // Dragging child 6 by 20 pixels widens the sticker by 40, because it grows on both sides.
        drag(sticker.getChildAt(6), 20f) // resize: grows on both sides
        assertEquals(width + 40, sticker.layoutParams.width)
        drag(sticker.getChildAt(3), 30f) // rotate
        assertNotEquals(0f, sticker.rotation)
        // The rotation is fixed at 90 degrees so that the next sideways drag lands on the height.
        // For example, a drag of -20 pixels on x should add 40 to the height.
        sticker.rotation = 90f
        val height = sticker.height
        drag(sticker.getChildAt(6), -20f) // resize, turned a quarter: sideways is along its height
        assertEquals(height + 40, sticker.layoutParams.height)
        sticker.getChildAt(2).performClick() // flip
        // Flipping turns the inner image's rotationY to -180, not the sticker's.
        assertEquals(-180f, (sticker.getChildAt(0) as ViewGroup).getChildAt(0).rotationY)
        sticker.getChildAt(5).performClick() // delete
        wait("the sticker gone") { editor.rlEditor.childCount == 0 }
    }

    @Test
    fun j20_designAddedToCartAfterLogin() {
        // Each test uses its own number, so the cart read from the backend holds only this test's
        // items.
        val number = "9100000020"
        val editor = ownPhotoEditor()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnView).performClick() // from the gallery
        val gallery = forResult(editor)
        // The gallery is asked for through MediaStore.ACTION_PICK_IMAGES, not through a picker
        // activity.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, gallery.intent.action)
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture()))
        // Called only to wait until the picked photo shows.
        photoView(editor)
        editor.btnProceed.performClick()
        val preview = screen<PreviewActivity>(editor)
        preview.findViewById<View>(R.id.btnPlaceOrders).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        // The confirmation names the model picked in designChoice, after the app's
        // model_confirmation text.
        assertEquals(preview.getString(R.string.model_confirmation) + " Galaxy S21", confirm.findViewById<TextView>(R.id.tvMessage).text.toString())
        confirm.findViewById<View>(R.id.btnPositive).performClick()
        // With no user signed in, confirming starts the login screen for a result instead of
        // adding the design to the cart.
        val login = forResult(preview)
        assertEquals(LoginRegisterNewActivity::class.java.name, login.intent.component!!.className)
        // The login state is written before the result arrives, because the preview goes on as a
        // signed-in user.
        TestSupport.signedIn(number)
        // MESSAGE=SUCCESS is the result that a successful login hands back (see AccountJobsTest
        // j9).
        shadowOf(preview).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("MESSAGE", "SUCCESS"))

        val cart = screen<CartActivityNew>(preview)
        assertTrue(preview.isFinishing)
        // The cart is read straight from the backend to check what the preview stored there.
        val stored = post("api/getCartListV2", "Number=$number")
        assertTrue(stored, stored.contains("\"Model\":\"Galaxy S21\"") && stored.contains("\"SubItem\":\"Glass\""))
        // The stored original image name starts with "u", digits and "_", and the file is uploaded
        // under uploads/Order/.
        assertTrue(stored, Regex("\"OriginalImage\":\"u\\d+_").containsMatchIn(stored) && stored.contains("uploads/Order/u"))
        val items = rows(cart, R.id.rvCart)
        assertEquals("Galaxy S21", row(items, 0).findViewById<TextView>(R.id.txtItemName).text.toString())
    }

    // ------------------------------------------------------------ the rules they rest on

    @Test
    fun modelSearchFilter() {
        val models = models(brands(0), "Samsung")
        val list = rows(models, R.id.rvCategory)
        val search = models.findViewById<EditText>(R.id.etSearchBrand)
        models.findViewById<View>(R.id.ivSearch).performClick()
        search.setText("GALAXY S")
        // The match ignores case and may fall anywhere inside the name.
        assertEquals(listOf("Galaxy S21", "Galaxy S23"), names(list)) // any case, inside the name
        search.setText("zz")
        assertEquals(emptyList<String>(), names(list))
        search.setText("   ")
        assertEquals(3, names(list).size) // blank: all again
        search.setText("a54")
        // Closing the search with "a54" still typed restores all three models and hides the search
        // frame.
        models.findViewById<View>(R.id.ivCloseSearch).performClick()
        assertEquals(3, names(list).size)
        assertEquals(View.GONE, models.findViewById<View>(R.id.frameSearch).visibility)
    }

    @Test
    fun templateSlotsScaledFrom1000x1800AndFilled() {
        // Row 2 of the template list is the two-photo template.
        val editor = templateEditor(2) // newest first: the two-photo template
        wait("the photo slots") { editor.imageContainer.childCount == 2 }
        // Template coordinates are given on a 1000 x 1800 canvas and scaled per axis to frameMain.
        // For example, with a frame 500 pixels wide, w is 0.5, a slot 700 wide becomes 350, and
        // its left edge is 250 - 175 = 75.
        val w = editor.frameMain.width / 1000f
        val h = editor.frameMain.height / 1800f
        for ((i, centreY) in listOf(500f, 1300f).withIndex()) { // each 700 x 600, centred at x 500
            val slot = editor.imageContainer.getChildAt(i)
            assertEquals((700 * w).toInt(), slot.layoutParams.width)
            assertEquals((600 * h).toInt(), slot.layoutParams.height)
            // The slot's x is its left edge: the scaled centre minus half the scaled width.
            assertEquals(500 * w - 700 * w / 2, slot.x, 0.01f)
            assertEquals(centreY * h - 600 * h / 2, slot.y, 0.01f)
        }
        // With the slots still empty, Proceed is refused.
        editor.btnProceed.performClick()
        assertEquals("Select Image First", ShadowToast.getTextOfLatestToast())
        ((editor.imageContainer.getChildAt(0) as ViewGroup).getChildAt(0) as CollageView).performClick()
        // The crop screen returns with RESULT_CANCELED and null data, and the editor must bear
        // this before the slots are filled.
        shadowOf(editor).receiveResult(forResult(editor).intent, Activity.RESULT_CANCELED, null) // crop left by back: no data
        for (i in 0..1) { // fill each slot through the crop screen
            ((editor.imageContainer.getChildAt(i) as ViewGroup).getChildAt(0) as CollageView).performClick()
            val crop = forResult(editor)
            // Each slot asks for its photo through the cropper's CropImageActivity.
            assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
            shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, Intent().setData(picture()))
        }
        editor.btnProceed.performClick()
        // Once both slots hold a photo, Proceed opens the preview.
        screen<PreviewActivity>(editor)
    }

    @Test
    fun proceedRefusedWithoutPhoto() {
        val editor = ownPhotoEditor()
        // Dismissing the add-photo dialog leaves the editor with no photo at all.
        ShadowDialog.getLatestDialog().dismiss()
        editor.btnProceed.performClick()
        assertEquals("Select Image First", ShadowToast.getTextOfLatestToast())
        // started() skips permission prompts, so false means no screen, such as the preview, has
        // opened.
        assertFalse(started(editor))
        editor.findViewById<View>(R.id.ivBackground).performClick()
        val colours = rows(editor, R.id.rvColorChooser)
        // colorArr is read so the entries can be found by value rather than by position: -11 is
        // the blur entry and -22 the free colour, as the comments here name them.
        val offered = (colours.adapter as ColorChooserAdapater).colorArr
        assertFalse(offered.contains(-11)) // no blur without a photo
        tap(colours, offered.indexOf(-22)) // the free colour
        assertEquals(View.VISIBLE, editor.colorSliderBack.visibility)
        slide(editor.colorSliderBack)
        // The free colour's slider sets the background ColorDrawable to whatever colour the slider
        // holds.
        assertEquals(editor.colorSliderBack.color, (editor.ivBackgroundColorMain.background as ColorDrawable).color)
        editor.btnProceed.performClick()
        // A chosen background colour is enough to proceed without a photo.
        screen<PreviewActivity>(editor)
    }

    // ------------------------------------------------------------ the faults mended

    @Test
    fun fontDownloadReopensTheFontList() {
        val editor = wallpaperEditor()
        editor.findViewById<View>(R.id.ivAddText).performClick()
        // The editor's font list starts empty, so this click starts a download with a progress
        // dialog.
        editor.imgTypeface.performClick() // no fonts yet: they are downloaded first
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        val fonts = editor.rvFontPreview
        // The limit is 120 seconds because all fifty fonts must download before the list is shown.
        waitUntil("the font list", 120000) { fonts.visibility == View.VISIBLE && fonts.adapter?.itemCount == 50 }
        // The progress dialog closes once the list appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val text = editor.rlEditor.getChildAt(0) as AutofitTextRel
        // The typeface sits on the TextView that is child 0 of the text sticker.
        val before = (text.getChildAt(0) as TextView).typeface
        tap(rows(editor, R.id.rvFontPreview), 3)
        assertNotEquals(before, (text.getChildAt(0) as TextView).typeface)
    }

    @Test
    fun failedTemplateFetchKeepsTheCacheStale() {
        val prepared = designChoice()
        val connectivity = prepared.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        // With a null active network the template fetch fails.
        shadowOf(connectivity).setActiveNetworkInfo(null) // the fetch fails: no network
        prepared.findViewById<View>(R.id.btnTemplate).performClick()
        // After the failed fetch the stored version stays empty, so the next click fetches the
        // templates again.
        assertEquals("", MyPreference.getAppPrefString("KEY_CURRENT_TEMPLATE_VERSION"))
        shadowOf(connectivity).setActiveNetworkInfo(online)
        // With the network restored, the second click loads the templates and stores version "1".
        prepared.findViewById<View>(R.id.btnTemplate).performClick()
        val grid = rows(prepared, R.id.recycler_view)
        wait("the templates") { grid.adapter is TemplateAdapter }
        assertEquals("1", MyPreference.getAppPrefString("KEY_CURRENT_TEMPLATE_VERSION"))
    }

    @Test
    fun failedFrameLoadHidesTheSpinner() {
        // Row 3 of the template list is the one-photo template.
        val editor = templateEditor(3) // the one-photo template
        wait("the photo slot") { editor.imageContainer.childCount == 1 }
        // The editor's private progress dialog is read by reflection, since the overlay failure
        // must hide it.
        val spinner = CoverEditorActivity::class.java.getDeclaredField("progressDoalog").apply { isAccessible = true }.get(editor) as Dialog
        assertFalse(spinner.isShowing)
        // An overlay that fails after the slots are built, as on a network slower than the screen.
        val unreachable = "http://localhost:1/Themes/mockup/missing.png"
        editor.loadFrame(unreachable)
        // A second request for the same URL finishes only after the first load's listener has run,
        // so waiting on it times the check.
        val same = Glide.with(editor).load(unreachable).submit() // joins that load: done after its listener
        wait("the overlay load to fail") { same.isDone }
        assertFalse(spinner.isShowing)
    }

    @Test
    fun failedCompressionOnProceedHidesTheSpinner() {
        val editor = wallpaperEditor()
        // deleteRecursively clears a folder left by an earlier run, and writeText then puts a
        // plain file at the path the editor needs as a folder.
        File(editor.cacheDir, "compressed").apply { deleteRecursively(); writeText("") } // its folder cannot be made
        editor.btnProceed.performClick()
        // Right after the click, the latest dialog is the save spinner.
        val spinner = ShadowDialog.getLatestDialog()
        wait("the save to fail") { !spinner.isShowing }
        assertEquals("Something went Wrong !!", ShadowToast.getTextOfLatestToast())
        // No preview opens after the failed save.
        assertFalse(started(editor))
    }

    // ------------------------------------------------------------ helpers

    /** Waits for the app, with time for a first start of the test JVM on a busy machine. */
    private fun wait(what: String, condition: () -> Boolean) = waitUntil(what, 60000, condition)

    /** Home, then the Mobile Cover category in [row] (0 Glass, 1 Printed): its brand list. */
    private fun brands(row: Int): CompanyListingActivity {
        TestSupport.startBackend() // as TestSupport.splashDone(), with the longer wait
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash screen starts home once the backend has answered.
        wait("the splash to open home") { shadowOf(splash).peekNextStartedActivity() != null }
        val home = TestSupport.next<NavigationActivity>(splash)
        tap(rows(home, R.id.rvCategory), row)
        return screen(home)
    }

    private fun models(brands: CompanyListingActivity, brand: String): ModelListingActivity {
        val list = rows(brands, R.id.rvCategory)
        // The brand is found by its shown name, so the test does not depend on the order of the
        // rows.
        tap(list, names(list).indexOf(brand))
        return screen(brands)
    }

    /** Glass > Samsung > Galaxy S21: the screen where the way to design is chosen, its wallpaper categories loaded. */
    private fun designChoice(): PreparedMobileListActivity {
        val models = models(brands(0), "Samsung")
        // Row 0 of Samsung's models is Galaxy S21, the model later checked in the cart.
        tap(rows(models, R.id.rvCategory), 0)
        val prepared = screen<PreparedMobileListActivity>(models)
        // Four items means the own-photo entry plus the three wallpaper categories.
        wait("the wallpaper categories") { rows(prepared, R.id.recycler_view).adapter!!.itemCount == 4 }
        return prepared
    }

    private fun ownPhotoEditor(): CoverEditorActivity {
        val prepared = designChoice()
        tap(rows(prepared, R.id.recycler_view), 0)
        val editor = screen<CoverEditorActivity>(prepared)
        // The add-photo dialog opens on its own, and it is ready once its btnAdd can be found.
        wait("the add-photo dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnAdd) != null }
        return editor
    }

    /** The editor with the first Nature wallpaper as its photo. */
    private fun wallpaperEditor(): CoverEditorActivity {
        val prepared = designChoice()
        val grid = rows(prepared, R.id.recycler_view)
        // Row 1 opens the Nature category. The grid then holds its four wallpapers, and row 1 of
        // those is taken.
        tap(grid, 1)
        wait("the wallpapers") { grid.adapter!!.itemCount == 4 }
        tap(grid, 1)
        return screen<CoverEditorActivity>(prepared).also { photoView(it) }
    }

    /** The editor on the template in [row] of the template list. */
    private fun templateEditor(row: Int): CoverEditorActivity {
        val prepared = designChoice()
        // The template button replaces the grid's adapter with a TemplateAdapter, which the wait
        // below watches for.
        prepared.findViewById<View>(R.id.btnTemplate).performClick()
        val grid = rows(prepared, R.id.recycler_view)
        wait("the templates") { grid.adapter is TemplateAdapter }
        tap(grid, row)
        return screen(prepared)
    }

    private fun photoView(editor: CoverEditorActivity): CustomCropImageView {
        val frame = editor.frameZomableImage
        // The photo view is child 0 of frameZomableImage, and it is ready once it has a drawable.
        wait("the photo") { (frame.getChildAt(0) as? CustomCropImageView)?.drawable != null }
        return frame.getChildAt(0) as CustomCropImageView
    }

    private fun rows(a: Activity, id: Int) = rows(a.findViewById(id))

    private fun rows(list: RecyclerView): RecyclerView {
        // The list counts as ready only when its adapter has items and at least one row is laid
        // out.
        wait("the rows") { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        return list
    }

    private fun row(list: RecyclerView, pos: Int): View {
        // Scrolling first binds an off-screen row, so its view holder can be found.
        list.scrollToPosition(pos)
        wait("row $pos") { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun tap(list: RecyclerView, pos: Int) = row(list, pos).performClick()

    private fun names(list: RecyclerView): List<String> {
        // The list must be laid out, with no adapter updates pending, so the names read match the
        // latest filter.
        wait("the list laid out") { !list.isLayoutRequested && !list.hasPendingAdapterUpdates() }
        return (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.txtName).text.toString() }
    }

    /** Drops the permission requests (the system's, and Dexter's prompt) from what [a] has started; true if a screen is left. */
    private fun started(a: Activity): Boolean {
        // Both queues are popped for each prompt, since a permission request is started for a
        // result and so sits in both.
        val s = shadowOf(a)
        while (s.peekNextStartedActivity()?.let { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS ||
                it.component?.className == DexterActivity::class.java.name } == true) {
            s.nextStartedActivity
            s.nextStartedActivityForResult
        }
        return s.peekNextStartedActivity() != null
    }

    private fun <T : Activity> screen(from: Activity): T {
        // Waits until a screen other than a permission prompt starts, then lets TestSupport.next
        // build it.
        wait("the next screen") { started(from) }
        return TestSupport.next(from)
    }

    private fun forResult(from: Activity): ShadowActivity.IntentForResult {
        wait("a screen asked for a result") { started(from) }
        // The plain queue is popped as well, so a later started() does not count this request
        // again.
        shadowOf(from).nextStartedActivity
        return shadowOf(from).nextStartedActivityForResult
    }

    /** A photo file, as the camera or the gallery hands it over. */
    private fun picture(): Uri {
        // The nanoTime in the name keeps each photo in its own file.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo${System.nanoTime()}.png")
        // The photo is 300 x 400, and the tests check that 300 width on screen.
        val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(30, 120, 200)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Sends a down and an up event at the fraction at of the bar's width, halfway down its height,
     * which sets the slider's colour there.
     */
    private fun slide(bar: ColorSeekBar, at: Float = 0.6f) {
        wait("the colour slider") { bar.width > 0 }
        val y = bar.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.width * at, y, 0))
        }
    }

    /**
     * Sends a drag of dx pixels along x from the point (50, 50): down, move and up, each 50 ms
     * apart.
     */
    private fun drag(view: View, dx: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50f + dx, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50f + dx, 50f, 0))
    }
}
