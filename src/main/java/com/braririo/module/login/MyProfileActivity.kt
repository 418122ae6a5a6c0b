/*
 * Shows the signed-in user's profile as read-only. It parses the USER_DATA preference as a JSON
 * list of MyProfileRes and fills the name and number from the first entry, then removes the key
 * listeners so none of the three fields can be typed into.
 */
package com.braririo.module.login

import android.os.Bundle
import android.view.Window
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.braririo.common.MyPreference
import com.renlatia.R

class MyProfileActivity : AppCompatActivity() {

    lateinit var edtName: EditText
    lateinit var edtNumber: EditText
    lateinit var edtAddress: EditText

    lateinit var ivBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_my_profile)

        ivBack = findViewById(R.id.ivBack)
        edtName = findViewById(R.id.edtName)
        edtNumber = findViewById(R.id.edtNumber)
        edtAddress = findViewById(R.id.edtAddress)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        val gson = Gson()
        // The TypeToken keeps the generic List type so Gson can build MyProfileRes items. If the
        // stored string is missing or empty, Gson returns null and the null check below leaves the
        // fields blank.
        val type = object : TypeToken<List<MyProfileRes?>?>() {}.type
        val myProfileRes = gson.fromJson<List<MyProfileRes>>(MyPreference.getAppPrefString("USER_DATA"), type)

        if(myProfileRes!=null && myProfileRes.isNotEmpty()){
            edtName.setText(myProfileRes[0].name)
            edtNumber.setText(myProfileRes[0].number)
        }
        // Removing the key listeners blocks typing while the text stays shown; edtAddress is never
        // filled in this method.
        edtName.keyListener = null
        edtNumber.keyListener = null
        edtAddress.keyListener = null
    }
}
