/*
 * Shows an order's tracking page in a WebView with JavaScript enabled, loading the address saved
 * under KEY_TRACK. onCreate sets up a dial button and a back button, then shows a spinner before
 * loading the page. MyWebViewClient keeps link navigation inside the same view and closes the
 * spinner when a page finishes. progressDoalog must be initialised before loadUrl because
 * onPageFinished reads that lateinit field.
 */
package com.braririo.module.myorder

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.braririo.common.MyPreference
import com.renlatia.R

class MyOrderTrackingActivity : AppCompatActivity() {
    private lateinit var progressDoalog: ProgressDialog
    lateinit var btnHelp: ConstraintLayout
    lateinit var webView: WebView
    lateinit var ivBack: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_my_order_tracking)
        btnHelp = findViewById<ConstraintLayout>(R.id.btnHelp)
        btnHelp.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent= Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and needs no call permission.
                intent.setData(Uri.parse("tel:05550100000"))
                startActivity(intent)
            }
        })
        ivBack = findViewById(R.id.ivBack)
        ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        progressDoalog = ProgressDialog(this)
        progressDoalog.setMessage("Tracking Info..")
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // This spinner is left cancelable, so back or an outside touch dismisses it before the
        // page loads.
        progressDoalog.show()
        // hide the status bar while the dialog is shown
        try {
            // A null window makes the !! throw, and the catch only prints the stack trace. The
            // fullscreen flag hides the status bar while the dialog's window is shown.
            progressDoalog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        webView = findViewById(R.id.webView)
        // The client is set before loadUrl, so navigation from the first page onward goes through
        // MyWebViewClient.
        webView.setWebViewClient(MyWebViewClient())
        webView.settings.javaScriptEnabled = true
        // With no KEY_TRACK stored, the empty default is loaded.
        webView.loadUrl(MyPreference.getAppPrefString("KEY_TRACK"))
    }

    private inner class MyWebViewClient : WebViewClient() {
        /**
         * Returning true after loading the url itself keeps every link inside this WebView. When
         * view or url is null, the navigation is cancelled without loading anything.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (view == null || url == null) {
                return true
            }
            view.loadUrl(url)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished can fire many times, such as for redirects and later pages, so the
            // spinner is dismissed only while it is still showing.
            if (progressDoalog != null && progressDoalog.isShowing) {
                progressDoalog.dismiss()
            }
            super.onPageFinished(view, url)
        }
    }
}
