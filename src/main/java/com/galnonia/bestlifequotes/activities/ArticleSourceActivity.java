/*
 * Shows a web page inside the app. It reads a URL, a title and a show-source flag from the
 * launching intent, loads the URL in a JavaScript-enabled WebView handled by an
 * ArticleWebViewClient, and wires the toolbar back arrow and an optional view-source icon. Any
 * exception during setup is logged and the progress dialog is dismissed.
 */
package com.galnonia.bestlifequotes.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.bestlifequotes.R;

import androidx.appcompat.app.AppCompatActivity;

import listeners.ActionClickListener;

import utils.AppGlobals;
import app.util.Utils;

public class ArticleSourceActivity extends AppCompatActivity {


    public ArticleSourceActivity activity = null;
    public Dialog progressDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_source);
        // Created before the try block so the catch handler can always dismiss it, even if setup
        // fails on the first view lookup.
        progressDialog = Utils.createProgressDialog(this);
        try {
            activity = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The navigation arrow simply finishes the activity rather than navigating up.
            toolbar.setNavigationOnClickListener(v -> finish());

            String source = getIntent().getStringExtra("SOURCE_URL");
            String title = getIntent().getStringExtra("SOURCE_TITLE");
            // A missing SHOW_SOURCE extra defaults to false, so the view-source icon stays hidden
            // unless a caller asks for it.
            boolean showViewSourceIcon = getIntent().getBooleanExtra("SHOW_SOURCE", false);
            getSupportActionBar().setTitle(title);
            WebView webview = findViewById(R.id.webview);
            webview.getSettings().setJavaScriptEnabled(true);
            // The client is attached before loadUrl so it handles the very first page load.
            webview.setWebViewClient(new ArticleWebViewClient(this));
            webview.loadUrl(source);

            AppCompatImageView viewSource = findViewById(R.id.newxSource);
            viewSource.setOnClickListener(new ActionClickListener(this,1,source));
            viewSource.setVisibility(showViewSourceIcon ? View.VISIBLE : View.GONE);
            AppGlobals.configureActivity(this,false);
        } catch (Exception e) {
            // A null title or missing view drops straight here, leaving the activity open with
            // whatever was set up so far.
            Utils.logException(e);
            Utils.dismissSafely(progressDialog);
        }
    }
}
