/*
 * Runs a phone-number login. The user enters a number and the activity asks the server for that
 * user's details. A JSON reply switches from the number view to the OTP view, and the entered OTP
 * is then sent to sign in. A status "200" reply is stored in preferences and the activity finishes
 * with RESULT_OK. A "No Data" reply makes the address field open AddNewAddressActivity on focus,
 * and that screen's result triggers registration and another detail lookup.
 */
package com.braririo.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer

import com.goodiebag.pinview.Pinview
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.braririo.common.AndroidBug5497Workaround
import com.braririo.common.CommonMethods
import com.braririo.common.MyPreference
import com.braririo.network.ApiCall
import com.renlatia.R

import org.json.JSONException
import org.json.JSONObject

class LoginRegisterNewActivity : AppCompatActivity() {

    private lateinit var linearPhoneNumberView: LinearLayout
    private lateinit var linearOTPView: LinearLayout
    /**
     * Holds the raw user-detail reply at first, then the sign-in data if sign-in succeeds;
     * goToHomeScreen saves whichever value it holds last under USER_DATA.
     */
    private var strLoginResponse: String? = null
    private lateinit var pinview: Pinview

    lateinit var etLoginNo: EditText
    lateinit var etAdress: EditText
    lateinit var btnVerifyNumber: CardView
    lateinit var btnVerifyOTP: CardView
    lateinit var llPleaseWait: LinearLayout
    /**
     * Lateinit, so it must be set by the pin listener or the verify button before userSignin reads
     * it, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var strOtp: String
    lateinit var ivBack: ImageView
    lateinit var textReSendOTP: TextView

    /**
     * Request codes for other screens; the three getters return the same constants through
     * functions.
     */
    companion object {
        const val REQ_CODE = 4444
        const val REQ_CODE_GOTO_CART = 5432
        const val REQ_CODE_PREVIEW_PLACE_ORDER = 5433

        fun getREQ_CODE(): Int {
            return REQ_CODE
        }

        fun getREQ_CODE_GOTO_CART(): Int {
            return REQ_CODE_GOTO_CART
        }

        fun getREQ_CODE_PREVIEW_PLACE_ORDER(): Int {
            return REQ_CODE_PREVIEW_PLACE_ORDER
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Fetches only when no token is cached, and null and empty both count as missing.
        if (CommonMethods.fcmToken == null || CommonMethods.fcmToken == "") {
            FirebaseMessaging.getInstance()
                .token.addOnCompleteListener(object : OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        // On failure the cached token keeps its previous value and nothing is
                        // retried here.
                        if (!task.isSuccessful) {
                            Log.w("TAG", "getInstanceId failed", task.exception)
                            return
                        }

                        // Cache the FCM registration token
                        CommonMethods.fcmToken = task.result
                        Log.e("fcmToken ==> ", CommonMethods.fcmToken.toString())
                    }
                })
        }

        setContentView(R.layout.activity_login_register_new)
        try {
            // Any exception from the workaround is printed and ignored, so the login screen still
            // opens.
            AndroidBug5497Workaround.assistActivity(this@LoginRegisterNewActivity);

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This request runs whatever the check above found, so the cached token is refreshed every
        // time this screen is created.
        FirebaseMessaging.getInstance()
            .token.addOnCompleteListener(object : OnCompleteListener<String> {
                override fun onComplete(task: Task<String>) {
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return
                    }

                    // Cache the FCM registration token
                    CommonMethods.fcmToken = task.result
                    Log.e("fcmToken ==> ", CommonMethods.fcmToken.toString())
                }
            })

        linearPhoneNumberView = findViewById(R.id.linearPhoneNumberView)
        linearOTPView = findViewById(R.id.linearOTPView)
        textReSendOTP = findViewById(R.id.textReSendOTP)
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP)
        btnVerifyNumber = findViewById(R.id.btnVerifyNumber)
        etLoginNo = findViewById(R.id.etLoginNo)
        llPleaseWait = findViewById(R.id.llPleaseWait)
        etAdress = findViewById(R.id.etAdress)
        ivBack = findViewById(R.id.ivBack)

        pinview = findViewById(R.id.pinview)
        // Keeps strOtp in step with the pin view when entry completes; the verify button reads the
        // pin again anyway.
        pinview.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                strOtp = pinview.value
            }
        })

        // Resend repeats the same detail lookup the number button makes.
        textReSendOTP.setOnClickListener {
            tryLogin()
        }

        btnVerifyOTP.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(btnVerifyOTP.windowToken, 0)

            // Read again here so the check uses the current pin even if the listener has not fired
            // yet.
            strOtp = pinview.value

            // Empty input gets its own message, anything shorter than 6 characters such as "1234"
            // gets "Please enter valid OTP.", and six or more goes on to userSignin.
            if (strOtp.equals("", true)) {
                Toast.makeText(this@LoginRegisterNewActivity, "Please enter OTP.", Toast.LENGTH_SHORT)
                        .show()
            } else if (strOtp.length < 6) {
                Toast.makeText(
                    this@LoginRegisterNewActivity,
                    "Please enter valid OTP.",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The server checks the OTP at sign-in.
                userSignin()
            }
        }

        etLoginNo.requestFocus()
        etLoginNo.post {
            CommonMethods.openKeyboard(this@LoginRegisterNewActivity, etLoginNo)
        }
        ivBack.setOnClickListener { onBackPressed() }

        btnVerifyNumber.setOnClickListener {

            // The raw text length is checked, so the "+91" prefix and spaces count toward the 10
            // before they are stripped below; "+91 98765" has 9 characters and is rejected.
            if (etLoginNo.text.isNullOrEmpty() || etLoginNo.text.length < 10) {
                Toast.makeText(
                    this@LoginRegisterNewActivity,
                    "Please enter valid number !",
                    Toast.LENGTH_LONG
                ).show()
            } else {

                // The stored number has "+91" and spaces removed, so "+91 98765 43210" becomes
                // "9876543210".
                MyPreference.writeSharedPreferences(
                    "KEY_NUMBER",
                    etLoginNo.text.toString().replace("+91", "").replace(" ", "")
                )
                // Hiding the button and removing the key listener lock the number while the lookup
                // runs; the JSON error path in tryLogin shows the button again.
                findViewById<CardView>(R.id.btnVerifyNumber).visibility = View.GONE
                findViewById<EditText>(R.id.etLoginNo).keyListener = null
                tryLogin()
            }
        }
    }

    /**
     * Sends strOtp. The status is compared as text, so a null pojo gives "null" and takes the
     * failure branch with "Please try again."
     */
    fun userSignin() {
        llPleaseWait.visibility = View.VISIBLE
        ApiCall.getInstance().loginUser(strOtp)
            .observe(this@LoginRegisterNewActivity, object : Observer<LoginPojo> {
                override fun onChanged(pojo: LoginPojo?) {
                    val status = pojo?.status.toString()
                    val message = pojo?.message ?: "Please try again."
                    if (status == "200") {

                        Toast.makeText(this@LoginRegisterNewActivity, "" + message, Toast.LENGTH_SHORT)
                            .show()
                        // The wait overlay is left visible on success because the activity
                        // finishes right after.
                        strLoginResponse = pojo?.data.toString()
                        goToHomeScreen()
                    } else {
                        llPleaseWait.visibility = View.GONE
                        Toast.makeText(this@LoginRegisterNewActivity, message, Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    fun tryLogin() {
        llPleaseWait.visibility = View.VISIBLE
        ApiCall.getInstance().getUserDetail()
            .observe(this@LoginRegisterNewActivity, object : Observer<String> {
                override fun onChanged(string: String?) {
                    // toString on null gives "null", which is not "No Data", so a null reply
                    // reaches the parse, fails there and shows the retry message.
                    val resos = string.toString()
                    Log.d("RESOSKLS", "User detail response received")
                    if (resos != null && !resos.equals("No Data")) {
                        try {
                            llPleaseWait.visibility = View.GONE
                            strLoginResponse = resos

                            // The OTP goes to the phone by text message, not in this answer.
                            JSONObject(resos)
                            linearPhoneNumberView.visibility = View.GONE
                            linearOTPView.visibility = View.VISIBLE

                        } catch (e: JSONException) {
                            e.printStackTrace()
                            // The number can be sent again.
                            btnVerifyNumber.visibility = View.VISIBLE
                            Toast.makeText(this@LoginRegisterNewActivity, "Please try again.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // On "No Data", focusing an empty address field opens address entry,
                        // passing an empty name and the typed number.
                        llPleaseWait.visibility = View.GONE
                        etAdress.onFocusChangeListener =
                            object : View.OnFocusChangeListener {
                                override fun onFocusChange(view: View, hasFocus: Boolean) {
                                    // The empty-text check stops address entry from opening again
                                    // once the field has been filled.
                                    if (hasFocus && etAdress.text.toString().equals("")) {
                                        val data = Intent(
                                            this@LoginRegisterNewActivity,
                                            AddNewAddressActivity::class.java
                                        )
                                        data.putExtra("AddressName", "")
                                        data.putExtra("AddressNumber", etLoginNo.text.toString())
                                        startActivityForResult(
                                            data,
                                            AddNewAddressActivity.REQ_CODE_ADD_ADDRESS
                                        )
                                    }
                                }
                            }
                    }
                }
            })
    }

    fun goToHomeScreen() {
        // Saved as a string; MyProfileActivity later parses this key as a JSON list.
        MyPreference.writeSharedPreferences("USER_DATA", strLoginResponse)
        MyPreference.writeSharedPreferencesBool("IS_LOGGED_IN", true)

        var intent = Intent()
        intent.putExtra("MESSAGE", "SUCCESS");
        setResult(Activity.RESULT_OK, intent);
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including cancelling address entry, only hides the wait overlay.
        if (resultCode == RESULT_OK && requestCode == AddNewAddressActivity.REQ_CODE_ADD_ADDRESS) {
            // The address is rebuilt from the parts the address screen saved in preferences,
            // joined with commas.
            etAdress.setText((MyPreference.getAppPrefString("KEY_HOUSE") +
                    " , " + MyPreference.getAppPrefString("KEY_STREET") +
                    ", " + MyPreference.getAppPrefString("KEY_LANDMARK") +
                            ", " + MyPreference.getAppPrefString("KEY_CITY") +
                            " , " + MyPreference.getAppPrefString("KEY_DISTRICT") +
                            ", " + MyPreference.getAppPrefString("KEY_STATE") +
                            ", " + MyPreference.getAppPrefString("KEY_PINCODE")
                    ))
            // The new user is registered with that address, then gets the OTP.
            ApiCall.getInstance().registerUser().observe(this) { tryLogin() }
        } else {
            llPleaseWait.visibility = View.GONE
        }
    }
}
