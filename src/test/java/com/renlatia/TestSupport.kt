package com.renlatia

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.braririo.common.MyPreference
import com.braririo.module.splash.SplashActivity
import com.karumi.dexter.Dexter
import com.renlatia.backend.BackendServer
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** What the app's tests share: the backend stand-in, time for its answers, and the next screen. */
object TestSupport {

    /**
     * Starts the backend stand-in on the port of the app's own setting, and a new Dexter: Robolectric keeps a library's
     * static state from test to test and never runs Dexter's own prompt screen, so a request an earlier test left open
     * would make Dexter turn down every later one.
     */
    fun startBackend() {
        BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.domain)).port)
        Dexter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper, where the network answers and timers land, until the condition holds. */
    fun waitUntil(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Starts the screen that [from] asked for last, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Runs the splash until it opens home: the shop's config is then in the preferences, as at every start. */
    fun splashDone(): SplashActivity {
        startBackend()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        waitUntil("the splash to open home") { shadowOf(splash).peekNextStartedActivity() != null }
        return splash
    }

    /** A signed-in user, as the login screen leaves one who has no saved address yet. */
    fun signedIn(number: String) {
        MyPreference.writeSharedPreferences("KEY_NUMBER", number)
        MyPreference.writeSharedPreferences("USER_DATA", """[{"Name":"","Number":"$number"}]""")
        MyPreference.writeSharedPreferencesBool("IS_LOGGED_IN", true)
    }

    /** Sends [body] to the backend stand-in, as another device would; gives the answer's text. */
    fun post(path: String, body: String, type: String = "application/x-www-form-urlencoded"): String {
        val c = URL(RuntimeEnvironment.getApplication().getString(R.string.domain_common_happy_gift) + path).openConnection() as HttpURLConnection
        c.doOutput = true
        c.setRequestProperty("Content-Type", type)
        c.outputStream.use { it.write(body.toByteArray()) }
        return (if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()
    }

    /** [fields] as a form's body. */
    fun form(vararg fields: Pair<String, String>) = fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }

    /** Saves an address for [recipient] among the addresses of the user [number], as the app's address form does; gives its AddressID. */
    fun saveAddress(number: String, recipient: String): String = JSONObject(post("api/addAddress", form("Number" to number,
            "Name" to "<br>", "AddressName" to recipient, "AddressNumber" to number, "House" to "1", "Street" to "Main Road",
            "Landmark" to "Park", "City" to "Delhi", "District" to "Central Delhi", "State" to "Delhi", "Pincode" to "110001")))
            .getJSONObject("data").getString("AddressID")
}
