/*
 * Shows a full-screen preview of the image whose location is stored under KEY_HELP_IMAGE, with a
 * back icon and a submit button. Submit returns RESULT_OK with extra MESSAGE set to "DONE" and
 * closes the screen. Back uses the normal back path, so no OK result is set.
 */
package com.braririo.module.help

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.braririo.common.MyPreference
import com.renlatia.R

class PreviewSupportImage : AppCompatActivity() {

    companion object{
        /**
         * Exposed so that a caller starting this screen for a result can recognise the reply.
         */
        val REQ_CODE  = 5656
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_preview_support_image)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {

            onBackPressed()
        }

        val imageView = findViewById<ImageView>(R.id.imageView3)

        // Glide loads whatever string the preference holds and cross-fades it into the view.
        Glide
            .with(this)
            .load(MyPreference.getAppPrefString("KEY_HELP_IMAGE"))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)

        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {

            val data = Intent()
            data.putExtra("MESSAGE", "DONE")
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
