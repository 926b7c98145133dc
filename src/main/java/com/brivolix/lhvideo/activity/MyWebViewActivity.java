/*
 * Opens the page named by the "web_url" extra in a WebView; the toolbar's navigation icon closes
 * the screen.
 */
package com.brivolix.lhvideo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;

/**
 * Shows the "web_url" extra (the agreement pages) in a WebView.
 */
public class MyWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        Toolbar toolbar = findViewById(R.id.tv_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }
}
