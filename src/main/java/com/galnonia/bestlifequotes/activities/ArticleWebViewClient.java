/*
 * Keeps the article screen so that onPageFinished can reach its progressDialog and dismiss it once
 * the page has loaded. The base callback runs first, so any default WebViewClient handling happens
 * before the dismissal.
 */
package com.galnonia.bestlifequotes.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.Utils;

/**
 * The article screen's WebView client: when the page has finished loading it dismisses the
 * screen's progress dialog.
 */
public class ArticleWebViewClient extends WebViewClient {

    public final ArticleSourceActivity activity;

    public ArticleWebViewClient(ArticleSourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Utils.dismissSafely(activity.progressDialog);
    }
}
