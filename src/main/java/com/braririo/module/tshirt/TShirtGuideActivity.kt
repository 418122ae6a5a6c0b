/*
 * Shows a T-shirt size guide by reading one URL from stored preferences and loading it into an
 * embedded WebView and, through Glide with a placeholder, into an ImageView. A spinner dialog is
 * shown before loading starts. The inner WebViewClient dismisses the dialog when a page finishes,
 * and onDestroy dismisses it if it is still up. The same client keeps followed links inside the
 * WebView.
 */
package com.braririo.module.tshirt

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.braririo.common.MyPreference
import com.renlatia.R

class TShirtGuideActivity : AppCompatActivity() {
    private var progressDoalog: ProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_tshirt_guide)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        progressDoalog = ProgressDialog(this)
        progressDoalog!!.setMessage("Loading..")
        progressDoalog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // The spinner stays up until onPageFinished or onDestroy dismisses it.
        progressDoalog!!.show()

        // Hide the status bar.
        try {
            // The fullscreen flag applies to the dialog's own window; any failure only leaves the
            // status bar visible.
            val decorView = progressDoalog!!.window!!.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.setWebViewClient(MyWebViewClient())
        myWebView.loadUrl(MyPreference.getAppPrefString("KEY_TSHIRT_GUIDE"))

        val imgSize = findViewById<ImageView>(R.id.imgSize)
        val url = MyPreference.getAppPrefString("KEY_TSHIRT_GUIDE")
        Log.e("Kiran => ", url.toString())
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.ic_image_thumb)
            .into(imgSize)

    }

    override fun onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        progressDoalog?.dismiss()
        super.onDestroy()
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // With no view to load into, returning true drops the navigation.
            if (view == null) return true
            // Loading into the same view and returning true keeps every followed link in this
            // WebView instead of handing it to another app.
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished can fire more than once, for example on redirects, so the isShowing
            // check turns later calls into no-ops.
            if (progressDoalog?.isShowing == true) {
                progressDoalog?.dismiss()
            }
            super.onPageFinished(view, url)
        }
    }
}
