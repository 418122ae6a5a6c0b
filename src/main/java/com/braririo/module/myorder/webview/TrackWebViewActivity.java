/*
 * Shows the tracking page for the current order in a WebView. Both the tracking id and the link
 * come from static fields on CommonMethods, which must be set before this activity starts.
 * onCreate binds the views, shows the id in the header, configures the WebView and loads the link.
 * The inner client keeps later navigation inside the same WebView and shows or hides the progress
 * bar around page loads.
 */
package com.braririo.module.myorder.webview;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braririo.common.CommonMethods;
import com.renlatia.R;

public class TrackWebViewActivity extends AppCompatActivity {
    WebView mWebView;
    TextView tvModelName;
    ImageView ivBack;
    ProgressBar pb_per;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_web_view);
        pb_per=findViewById(R.id.progressBar_book1);
        ivBack=findViewById(R.id.ivBack);
        tvModelName=findViewById(R.id.tvModelName);
        mWebView=findViewById(R.id.webviewsadsad);
        Log.d("data_tracing", CommonMethods.productTrackingId);
        Log.d("progress_Pdsad", CommonMethods.productTrackingLink);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // toString() throws a NullPointerException here if productTrackingId is null, so the
        // caller must set it before launching.
        tvModelName.setText("Your Tracking ID :- "+ CommonMethods.productTrackingId.toString());
        // The client is set before loadUrl so that link taps inside the tracking page go through
        // myWebClient.
        mWebView.setWebViewClient(new myWebClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        //show zoom control
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        mWebView.loadUrl(CommonMethods.productTrackingLink);
    }


    /**
     * The page-start and page-finish callbacks pass CommonMethods.productTrackingLink to the
     * superclass instead of the url they were given. A link or redirect loads in this WebView.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, CommonMethods.productTrackingLink, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The first loadUrl from onCreate does not pass through this callback, so the bar is
            // shown here only for later navigations.
            pb_per.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, CommonMethods.productTrackingLink);
            // Runs for every page, including the first, so the bar is hidden after each load.
            pb_per.setVisibility(View.GONE);
        }
    }
}
