package com.pelmetor.android.aeromania;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmetor.android.aeromania.ui.HeaderUtils;

/**
 * Shows an airport's page in a WebView, for airports without a parser or whose board could not be
 * parsed.
 */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        final Intent mIntent = getIntent();
        HeaderUtils.setupHeader(this, mIntent.getStringExtra("KEY_TITLE"), true, false, false);

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open inside the WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(mIntent.getStringExtra("KEY_URL"));
    }

    public void onClickBack(View v) {
        super.onBackPressed();
    }
}
