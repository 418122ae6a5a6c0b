/*
 * Contact screen that shows the stored email, phone and WhatsApp values and sends a message form
 * to the server. Each stored value gets its labelled line only if it is non-empty and not the
 * literal text "null". Tapping the phone line opens the dialer, and tapping the WhatsApp line
 * opens an api.whatsapp.com send link in the WhatsApp app. Submitting checks the three fields in
 * order, stops at the first failure with a toast, and otherwise calls ApiCall.sendMessage and
 * observes its reply.
 */
package com.braririo.module.contactUS

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import com.braririo.common.MyPreference
import com.braririo.module.home.NavigationActivity
import com.braririo.network.ApiCall
import com.renlatia.R

class ContactsActivity : AppCompatActivity() {
    lateinit var ivBack: ImageView
    lateinit var etEmail: EditText
    lateinit var etNumber: EditText
    lateinit var etDetailedAddress: EditText
    private lateinit var addSubmit: CardView
    lateinit var tvTitle: TextView
    lateinit var tvEmail:TextView
    lateinit var tvPhone:TextView
    lateinit var tvWhatsApp:TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)
        etEmail = findViewById(R.id.etEmail)
        ivBack = findViewById(R.id.ivBack)
        etNumber = findViewById(R.id.etNumber)
        tvTitle = findViewById(R.id.tvTitle)
        tvEmail = findViewById(R.id.tvEmail)
        tvPhone = findViewById(R.id.tvPhone)
        tvWhatsApp = findViewById(R.id.tvWhatsApp)
        etDetailedAddress = findViewById(R.id.etDetailedAddress)
        addSubmit = findViewById(R.id.addSubmit)
        val contactEmail = MyPreference.getAppPrefString("KEY_ContactEmail")
        val contactPhone = MyPreference.getAppPrefString("KEY_ContactPhone")
        val contactWhatsApp = MyPreference.getAppPrefString("KEY_ContactWhatsapp")
        // The string "null" is treated like a missing value, so the line is hidden for null, ""
        // and "null" alike.
        if (contactEmail != null && contactEmail != "" && contactEmail != "null") {
            tvEmail.visibility = View.VISIBLE
            tvEmail.text = "Email : $contactEmail"
        } else {
            tvEmail.visibility = View.GONE
        }
        if (contactPhone != null && contactPhone != "" && contactPhone != "null") {
            tvPhone.visibility = View.VISIBLE
            tvPhone.text = "Phone : $contactPhone"
        } else {
            tvPhone.visibility = View.GONE
        }
        if (contactWhatsApp != null && contactWhatsApp != "" && contactWhatsApp != "null") {
            tvWhatsApp.visibility = View.VISIBLE
            tvWhatsApp.text = "WhatsApp : $contactWhatsApp"
        } else {
            tvWhatsApp.visibility = View.GONE
        }

        // ACTION_DIAL only prefills the number in the dialer; it does not place the call itself.
        tvPhone.setOnClickListener {
            val call = Intent(Intent.ACTION_DIAL)
            // sets the data of phone to be Uri parsed version of the phone number
            call.data = Uri.parse("tel:$contactPhone")
            startActivity(call)
        }

        tvWhatsApp.setOnClickListener {
            try {
                val packageManager = packageManager
                val i = Intent(Intent.ACTION_VIEW)
                // The WhatsApp value is inserted unchanged into the phone query parameter.
                val url = "https://api.whatsapp.com/send?phone=$contactWhatsApp"
                i.setPackage("com.whatsapp")
                i.data = Uri.parse(url)
                // If no activity in the WhatsApp package can handle the link, for instance when
                // the app is missing, the tap does nothing; any thrown exception is only logged.
                if (i.resolveActivity(packageManager) != null) {
                    startActivity(i)
                }
            } catch (e: Exception) {
                Log.e("ERROR WHATSAPP", e.toString())
            }
        }
        addSubmit.setOnClickListener { sendContactMessage() }
        ivBack.setOnClickListener { onBackPressed() }
    }

    fun sendContactMessage() {
        // etEmail must hold at least one character; the toast for it asks for a name.
        if (etEmail.text == null || etEmail.text.length == 0) {
            Toast.makeText(this, "Please Enter Name", Toast.LENGTH_LONG)
                .show()
            return
        }
        // Fewer than 10 characters is rejected, so "987654321" fails while any 10 or more
        // characters pass; the content is not checked to be digits.
        if (etNumber.text == null || etNumber.text.length == 0 || etNumber.text.length < 10) {
            Toast.makeText(this, "Please Enter Valid Number", Toast.LENGTH_LONG)
                .show()
            return
        }

        // Only this last check uses else instead of return; the request is sent only when all
        // three fields have passed.
        if (etDetailedAddress.text == null || etDetailedAddress.text.length == 0) {
            Toast.makeText(this, "Please Enter Message", Toast.LENGTH_LONG)
                .show()
        } else {
            ApiCall.getInstance().sendMessage(
                etEmail.text.toString(),
                etNumber.text.toString(),
                etDetailedAddress.text.toString()
            ).observe(this@ContactsActivity, object : Observer<String?> {
                override
                fun onChanged(resMessage: String?) {
                    // A null or empty reply leaves the form as typed and stays on this screen. A
                    // non-empty reply clears all three fields, shows the reply text and opens
                    // NavigationActivity.
                    if (resMessage != null && resMessage.isEmpty() == false) {
                        etEmail.text = null
                        etNumber.text = null
                        etDetailedAddress.text = null
                        Toast.makeText(
                            this@ContactsActivity,
                            resMessage,
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        startActivity(
                            Intent(
                                this@ContactsActivity,
                                NavigationActivity::class.java
                            )
                        )
                    }
                }
            })
        }
    }
}
