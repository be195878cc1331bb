/*
 * Displays one web page inside the app: getContentId names the layout that holds the bound
 * WebView, and initData gives that view a plain WebViewClient, then loads the URL passed in the
 * launching intent.
 */
package com.midenix.ms.ad.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.midenix.ms.R;

import butterknife.BindView;

/**
 * Article page: loads the "url" extra (set by NewsAdapter) in its WebView.
 */
public class WebActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected int getContentId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
