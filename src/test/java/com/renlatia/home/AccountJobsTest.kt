/*
 * Exercises login by OTP, the address form, the profile, the contact form, the new-model request
 * and the policy pages, running the app's activities under Robolectric against the backend that
 * TestSupport starts. The login helper opens the login screen from home's drawer, runs the given
 * steps on it, waits for it to finish and then delivers its result to home, so home's menu
 * reflects the new state. OTPs are read from the backend's sms endpoint over HTTP, and users and
 * addresses are registered or read through its web services. The app's preferences are the state
 * that tests both check and write, as numbers, user data and address fields.
 */
package com.renlatia.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.braririo.MyApplication
import com.braririo.common.MyPreference
import com.braririo.module.PrivacyPolicyActivity
import com.braririo.module.RequestNewModelActivity
import com.braririo.module.cart.CartActivityNew
import com.braririo.module.contactUS.ContactsActivity
import com.braririo.module.home.NavigationActivity
import com.braririo.module.login.AddNewAddressActivity
import com.braririo.module.login.LoginRegisterNewActivity
import com.braririo.module.login.MyProfileActivity
import com.goodiebag.pinview.Pinview
import com.google.gson.JsonParser
import com.renlatia.R
import com.renlatia.TestSupport
import com.renlatia.TestSupport.next
import com.renlatia.TestSupport.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** Login, address form, profile, contact, model request and the policies (J9-J14), against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * The OTP step counts as shown once linearOTPView is visible, which askOtp waits for.
     */
    private fun LoginRegisterNewActivity.otpShown() = findViewById<View>(R.id.linearOTPView).visibility == View.VISIBLE

    /** The OTP the shop texted to [number], as the phone shows it. */
    private fun sentOtp(number: String) = URL(MyApplication.getDomainCommon() + "sms/$number").readText()

    /**
     * Fills each Pinview box with the digit at its index, leaving a box empty when the OTP is
     * shorter than the box count. An empty OTP therefore clears every box.
     */
    private fun LoginRegisterNewActivity.enterOtp(otp: String) {
        val pin = findViewById<Pinview>(R.id.pinview)
        (0 until pin.childCount).forEach { (pin.getChildAt(it) as EditText).setText(otp.getOrNull(it)?.toString() ?: "") }
        click(R.id.btnVerifyOTP)
    }

    /**
     * Typing the number and asking to verify should lead to the OTP step, so this waits for it.
     */
    private fun LoginRegisterNewActivity.askOtp(number: String) {
        type(R.id.etLoginNo, number)
        click(R.id.btnVerifyNumber)
        waitUntil("the OTP") { otpShown() }
    }

    /** Logs in from the drawer of home by [steps], and hands the result back to home as the system would. */
    private fun login(home: NavigationActivity, steps: LoginRegisterNewActivity.() -> Unit): LoginRegisterNewActivity {
        // The request is peeked before next() takes the screen, so its intent is kept for the
        // receiveResult below.
        home.drawer(R.id.nav_login)
        val request = shadowOf(home).peekNextStartedActivityForResult()
        val login = next<LoginRegisterNewActivity>(home)
        login.steps()
        // The login screen finishes itself once the OTP is accepted.
        waitUntil("the login") { login.isFinishing }
        shadowOf(home).receiveResult(request.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        return login
    }

    /** A user the shop knows: registered as the app registers one. */
    private fun registered(number: String) {
        TestSupport.startBackend()
        // Registers through Register.php with the name Asha, which later appears on the profile.
        URL(MyApplication.getDomainCommon() + "WebServices/MobileApp/Register.php?Name=Asha&Number=$number").readText()
    }

    /**
     * Reads the backend's address list for the number as raw JSON text.
     */
    private fun addresses(number: String) = TestSupport.post("api/getAddressList", "Number=$number")

    @Test
    fun j9_loginWithTheOtpAfterAWrongOneAndAResend() {
        val home = home()
        registered("9000000021")
        val login = login(home) {
            askOtp("9000000021")
            val first = sentOtp("9000000021")
            // Picks a code that surely differs from the one sent: 111111 if the sent code is
            // 000000, and 000000 otherwise.
            enterOtp(if (first == "000000") "111111" else "000000")
            waitUntil("the refusal") { toast() == "Wrong OTP" }
            assertEquals(View.GONE, findViewById<View>(R.id.llPleaseWait).visibility)
            click(R.id.textReSendOTP)
            // A resend changes the backend's OTP, which the test waits to see before entering the
            // new code.
            waitUntil("a new OTP") { sentOtp("9000000021") != first }
            enterOtp(sentOtp("9000000021"))
        }
        assertEquals("Login successfully", toast())
        assertEquals("SUCCESS", shadowOf(login).resultIntent.getStringExtra("MESSAGE"))
        // USER_DATA holds a JSON array whose first object carries the logged-in number.
        assertEquals("9000000021", JsonParser.parseString(pref("USER_DATA")).asJsonArray[0].asJsonObject["Number"].asString)
        assertTrue(home.item(R.id.nav_logout).isVisible && !home.item(R.id.nav_login).isVisible)
    }

    @Test
    fun loginChecksTheNumberAndTheOtp() {
        registered("9000000022")
        val login = Robolectric.buildActivity(LoginRegisterNewActivity::class.java).setup().get()
        // Nine digits are refused before any OTP is asked for.
        login.type(R.id.etLoginNo, "900000002")
        login.click(R.id.btnVerifyNumber)
        assertEquals("Please enter valid number !", toast())
        assertFalse(login.otpShown())
        // The +91 prefix is dropped, so KEY_NUMBER keeps only the ten digits.
        login.askOtp("+919000000022")
        assertEquals("9000000022", pref("KEY_NUMBER"))
        login.enterOtp("")
        assertEquals("Please enter OTP.", toast())
        // A code one digit short is refused as invalid.
        login.enterOtp(sentOtp("9000000022").take(5))
        assertEquals("Please enter valid OTP.", toast())
        assertFalse(login.isFinishing || MyPreference.getAppPrefBool("IS_LOGGED_IN", false))
    }

    @Test
    fun loginOpensTheKeyboardForTheNumber() {
        val login = Robolectric.buildActivity(LoginRegisterNewActivity::class.java).setup().get()
        assertTrue(shadowOf(login.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun numberTheShopHasNoDataForGivesItsAddressFirst() {
        TestSupport.startBackend()
        val login = Robolectric.buildActivity(LoginRegisterNewActivity::class.java).setup().get()
        login.type(R.id.etLoginNo, "9000000023")
        login.click(R.id.btnVerifyNumber)
        // A number the shop has no data for gets no OTP, and the form then asks for an address.
        waitUntil("the answer") { login.findViewById<View>(R.id.llPleaseWait).visibility == View.GONE }
        assertFalse(login.otpShown())
        // Focusing the address field starts the address form for a result, and the number is
        // passed on to it.
        login.findViewById<View>(R.id.etAdress).requestFocus()
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(AddNewAddressActivity::class.java.name, request.intent.component!!.className)
        assertEquals("9000000023", request.intent.getStringExtra("AddressNumber"))
        // These preferences are written the way the address form would write them before it
        // returns OK.
        listOf("KEY_ADDRESS_NAME" to "Asha", "KEY_ADDRESS_NUMBER" to "9000000023", "KEY_HOUSE" to "12", "KEY_STREET" to "MG Road", "KEY_LANDMARK" to "Park", "KEY_CITY" to "Pune",
            "KEY_DISTRICT" to "Pune", "KEY_STATE" to "Maharashtra", "KEY_PINCODE" to "411001")
            .forEach { MyPreference.writeSharedPreferences(it.first, it.second) }
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        // The address is joined from those preferences as house, street, landmark, city, district,
        // state and pincode, with the spacing shown.
        assertEquals("12 , MG Road, Park, Pune , Pune, Maharashtra, 411001", login.text(R.id.etAdress))
        // registered with that address, the new user gets the OTP
        waitUntil("the OTP after registering") { login.otpShown() }
        assertTrue(addresses("9000000023").contains("MG Road"))
    }

    @Test
    fun j10_addressFormLooksUpThePincodeAndIsSaved() {
        TestSupport.splashDone()
        TestSupport.signedIn("9000000024")
        val cart = Robolectric.buildActivity(CartActivityNew::class.java).setup().get()
        cart.click(R.id.tvAddAddressLabel)
        val request = shadowOf(cart).peekNextStartedActivityForResult()
        val form = next<AddNewAddressActivity>(cart)
        listOf(R.id.etName to "Asha", R.id.etNumber to "9000000024", R.id.etDetailedAddress to "4B",
            R.id.etDetailedAddress2 to "Park Street", R.id.etNearBy to "Museum", R.id.etPincode to "400001")
            .forEach { form.type(it.first, it.second) }
        // The search animation shows while the pincode look-up runs.
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.lottieSearch).visibility)
        // The look-up fills city, district and state, and the state is the last field the test
        // waits on.
        waitUntil("the pincode look-up") { form.findViewById<TextView>(R.id.etState).text.isNotEmpty() }
        assertEquals(listOf("Mumbai", "Mumbai", "Maharashtra"),
            listOf(R.id.etCity, R.id.etDistrict, R.id.etState).map { form.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, form.findViewById<View>(R.id.lottieSearch).visibility)
        form.click(R.id.btnAddAddress)
        assertTrue(form.isFinishing)

        // The cart gets the form's own result and saves the address with the backend.
        shadowOf(cart).receiveResult(request.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        waitUntil("the saved address") { addresses("9000000024").contains("Park Street") }
        assertEquals("Mumbai", JsonParser.parseString(addresses("9000000024")).asJsonObject["data"].asJsonArray[0].asJsonObject["City"].asString)
    }

    @Test
    fun addressFormChecksEachField() {
        TestSupport.startBackend()
        // Passing an AddressID opens the form in edit mode, with every field filled in.
        val edit = Intent().putExtra("AddressID", "77").putExtra("AddressName", "Asha").putExtra("AddressNumber", "9000000025")
            .putExtra("Address1", "4B").putExtra("Address2", "Park Street").putExtra("Landmark", "Museum")
            .putExtra("City", "Mumbai").putExtra("District", "Mumbai").putExtra("State", "Maharashtra").putExtra("Pincode", "400001")
        val form = Robolectric.buildActivity(AddNewAddressActivity::class.java, edit).setup().get()
        val checks = listOf(R.id.etName to "Name", R.id.etNumber to "Valid Number", R.id.etDetailedAddress to "Flat / House No.",
            R.id.etDetailedAddress2 to "Colony / Street / Locality", R.id.etNearBy to "Landmark", R.id.etCity to "City",
            R.id.etDistrict to "District", R.id.etState to "State", R.id.etPincode to "Pincode")
        // Each field is broken in turn, empty or with a nine-digit number, and then restored, so
        // every refusal comes from that one field alone.
        for ((field, what) in checks) {
            val kept = form.findViewById<EditText>(field).text.toString()
            form.type(field, if (field == R.id.etNumber) "900000002" else "")
            form.click(R.id.btnProceed)
            assertEquals("Please Enter $what", toast())
            form.type(field, kept)
        }
        form.type(R.id.etPincode, "999999")
        waitUntil("the unknown pincode") { toast() == "Please enter valid PinCode" }
        form.type(R.id.etPincode, "380001")
        // The look-up of 380001 sets stateName, which the test waits for before proceeding.
        waitUntil("Gujarat") { form.stateName == ">GJ" }
        form.click(R.id.btnProceed)
        // The edited address keeps its ID, and the looked-up city is saved under KEY_CITY.
        assertEquals("77", shadowOf(form).resultIntent.getStringExtra("AddressID"))
        assertEquals("Ahmedabad City", pref("KEY_CITY"))
    }

    @Test
    fun j11_profileShowsTheLoggedInUser() {
        val home = home()
        registered("9000000026")
        // The saved address carries a different name, so the profile showing Asha proves it reads
        // the registered name.
        TestSupport.saveAddress("9000000026", "Rahul Nair")
        login(home) { askOtp("9000000026"); enterOtp(sentOtp("9000000026")) }
        assertTrue(home.item(R.id.nav_my_profile).isVisible)
        home.drawer(R.id.nav_my_profile)
        val profile = next<MyProfileActivity>(home)
        assertEquals("Asha", profile.text(R.id.edtName))
        assertEquals("9000000026", profile.text(R.id.edtNumber))
        // With no key listener, the number field cannot be edited.
        assertNull(profile.findViewById<EditText>(R.id.edtNumber).keyListener)
    }

    @Test
    fun j12_contactMessageIsSentOnce() {
        val home = home()
        home.drawer(R.id.nav_contacts)
        val contacts = next<ContactsActivity>(home)
        assertEquals("Phone : 9000000001", contacts.text(R.id.tvPhone))
        assertEquals("Email : support@localhost", contacts.text(R.id.tvEmail))
        contacts.type(R.id.etEmail, "asha@localhost")
        contacts.type(R.id.etNumber, "9000000027")
        contacts.type(R.id.etDetailedAddress, "Where is my cover?")
        // Earlier starts are cleared, so the only screen found afterwards is the one started by
        // the submit.
        shadowOf(contacts).clearNextStartedActivities()
        contacts.click(R.id.addSubmit)
        waitUntil("the answer") { toast() != null }
        assertEquals("Thank you, we will get back to you soon", toast())
        // The message is sent once, so exactly one toast is shown.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(NavigationActivity::class.java.name, started(contacts))
        // Submitting starts home and nothing else.
        assertNull(shadowOf(contacts).nextStartedActivity)
        assertEquals("", contacts.text(R.id.etDetailedAddress))
        contacts.click(R.id.tvPhone)
        // Tapping the phone number opens the dialler with a tel: URI.
        assertEquals(Uri.parse("tel:9000000001"), shadowOf(contacts).nextStartedActivity.takeIf { it.action == Intent.ACTION_DIAL }?.data)
    }

    @Test
    fun j13_newModelIsRequested() {
        val home = home()
        home.drawer(R.id.nav_request_new_model)
        val request = next<RequestNewModelActivity>(home)
        listOf(R.id.etName to "Asha", R.id.etNumber to "9000000029", R.id.etCompany to "Nokia", R.id.etModel to "3310")
            .forEach { request.type(it.first, it.second) }
        request.click(R.id.btnSubmit)
        waitUntil("the answer") { request.isFinishing }
        assertEquals("Thank you, we will add Nokia 3310 soon", toast())
    }

    @Test
    fun j14_privacyPolicyAndTermsAreShown() {
        val home = home()
        // Both drawer items open PrivacyPolicyActivity, and each page is recorded as its title
        // plus the path of the URL its WebView loaded.
        val pages = listOf(R.id.nav_privacy_policy, R.id.nav_terms_and_conditions).map { item ->
            home.drawer(item)
            val page = next<PrivacyPolicyActivity>(home)
            val web = shadowOf(page.findViewById<WebView>(R.id.webView))
            waitUntil("the page") { web.lastLoadedUrl != null }
            page.text(R.id.tvTitle) + " " + Uri.parse(web.lastLoadedUrl).path
        }
        assertEquals(listOf("Privacy policy /pages/privacy-policy", "Terms and conditions /pages/terms-conditions"), pages)
    }
}
