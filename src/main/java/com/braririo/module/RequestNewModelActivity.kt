package com.braririo.module

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.braririo.network.ApiCall
import com.renlatia.R

/**
 * Asks the shop to add a phone model it does not list yet (api/sendRequest).
 */
class RequestNewModelActivity : AppCompatActivity() {
    lateinit var ivBack: ImageView
    lateinit var etName: EditText
    lateinit var etNumber: EditText
    lateinit var etCompany: EditText
    lateinit var etModel: EditText
    lateinit var etMessage: EditText
    private lateinit var btnSubmit: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_new_model)
        ivBack = findViewById(R.id.ivBack)
        etName = findViewById(R.id.etName)
        etNumber = findViewById(R.id.etNumber)
        etCompany = findViewById(R.id.etCompany)
        etModel = findViewById(R.id.etModel)
        etMessage = findViewById(R.id.etMessage)
        btnSubmit = findViewById(R.id.btnSubmit)
        btnSubmit.setOnClickListener { sendRequest() }
        ivBack.setOnClickListener { onBackPressed() }
    }

    fun sendRequest() {
        // The checks run in order, and the first one that fails shows its toast and stops. The
        // message is optional.
        if (etName.text.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.misc_enter_name), Toast.LENGTH_LONG).show()
            return
        }
        if (etNumber.text.trim().length < 10) {
            Toast.makeText(this, getString(R.string.misc_enter_valid_number), Toast.LENGTH_LONG).show()
            return
        }
        if (etCompany.text.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.misc_enter_company), Toast.LENGTH_LONG).show()
            return
        }
        if (etModel.text.trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.misc_enter_model), Toast.LENGTH_LONG).show()
            return
        }
        // ApiCall.sendRequest's parameter names do not match the parts they fill: in order they
        // go to the parts Number, Name, Model, Text and Company.
        ApiCall.getInstance().sendRequest(
            etNumber.text.toString().trim(),
            etName.text.toString().trim(),
            etModel.text.toString().trim(),
            etMessage.text.toString().trim(),
            etCompany.text.toString().trim()
        ).observe(this, Observer { message ->
            if (message == null) {
                Toast.makeText(this@RequestNewModelActivity, "Something went wrong ! Try Again !", Toast.LENGTH_LONG).show()
                return@Observer
            }
            Toast.makeText(this@RequestNewModelActivity, message, Toast.LENGTH_SHORT).show()
            finish()
        })
    }
}
