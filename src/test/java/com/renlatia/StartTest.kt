/*
 * Drives the app's first start under Robolectric with native graphics. A click on the English
 * button of the language screen leads to the splash, which starts the home screen once it has had
 * its answers from BackendServer. Between steps the test waits through TestSupport.waitUntil,
 * which runs the main looper so that network answers and timers can land. It then reads the home
 * screen's category list through reflection and checks that a Mobile Cover category is among them.
 * Once no laid-out row shows its progress bar, it draws the whole window into a PNG under target/.
 */
package com.renlatia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.braririo.module.home.HomeCategoryPojo
import com.braririo.module.home.NavigationActivity
import com.braririo.module.languageselection.ChooseLanguageActivity
import com.braririo.module.splash.SplashActivity
import com.renlatia.TestSupport.next
import com.renlatia.TestSupport.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: from the launcher through the language choice and the splash to the home screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {

    @Test
    fun launcherReachesHomeWithItsCategories() {
        // Must run before the first screen is built, so the server listens on the app's configured
        // port and Dexter holds no request left from an earlier test.
        TestSupport.startBackend()
        val choose = Robolectric.buildActivity(ChooseLanguageActivity::class.java).setup().get()
        choose.findViewById<View>(R.id.btnEnglish).performClick()
        val splash = next<SplashActivity>(choose)
        // peekNextStartedActivity leaves the intent in place, so next() below can still take it;
        // the splash asks for home only after its network calls have come back.
        waitUntil("the splash to open home") { shadowOf(splash).peekNextStartedActivity() != null }
        val home = next<NavigationActivity>(splash)
        val list = home.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil("the categories") { (list.adapter?.itemCount ?: 0) > 0 }

        // The list is a private field of NavigationActivity, so it is read through reflection, and
        // its element type cannot be checked at run time, hence the suppression.
        val field = NavigationActivity::class.java.getDeclaredField("arrHomeCategory").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val categories = field.get(home) as List<HomeCategoryPojo.Data>
        println("Home screen categories: " + categories.joinToString { "${it.catName} (${it.catType} ${it.catExtraType ?: ""})".trim() })
        assertTrue(categories.any { it.catType == "Mobile Cover" })

        // Checks only the children currently laid out, not every adapter item, so the picture
        // holds loaded rows rather than spinners.
        waitUntil("the banners") { (0 until list.childCount).all { list.getChildAt(it).findViewById<View>(R.id.progressBar).visibility != View.VISIBLE } }
        val root = home.window.decorView
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps full colour and alpha
        // for the PNG.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/home.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Home screen picture: target/home.png")
    }
}
