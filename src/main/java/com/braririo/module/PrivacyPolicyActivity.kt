package com.braririo.module

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.braririo.common.CommonMethods
import com.braririo.network.ApiCall
import com.renlatia.R

/**
 * Shows the privacy policy or the terms and conditions, as CommonMethods.isPrivatePolicy was set
 * by the drawer just before the start. The backend answers with the page's URL, which is loaded
 * here in a WebView.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    lateinit var ivBack: ImageView
    lateinit var tvTitle: TextView
    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        ivBack = findViewById(R.id.ivBack)
        tvTitle = findViewById(R.id.tvTitle)
        webView = findViewById(R.id.webView)
        progressBar = findViewById(R.id.progressBar)
        ivBack.setOnClickListener { onBackPressed() }

        // Links inside the page open here too, not in a browser.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }

        val page: LiveData<String>
        if (CommonMethods.isPrivatePolicy) {
            tvTitle.text = getString(R.string.home_nav_privacy)
            page = ApiCall.getInstance().getPrivacyPolicy()
        } else {
            tvTitle.text = getString(R.string.home_nav_terms)
            page = ApiCall.getInstance().getTermsConditions()
        }
        page.observe(this, Observer { url ->
            if (url != null && url.isNotEmpty()) {
                webView.loadUrl(url)
            }
        })
    }
}
