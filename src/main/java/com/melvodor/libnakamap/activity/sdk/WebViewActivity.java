/*
 * Opens a screen whose action bar shows a title from the intent and whose body shows either plain
 * text or a web page. When the content extra is present, the text view is filled and shown and the
 * url extra is ignored. Otherwise the web view loads url.
 */
package com.melvodor.libnakamap.activity.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvodor.libnakamap.components.ActionBar;
import com.melvodor.nakamap.sdk.ResourceHelper;

/**
 * The path /settings/webview: under the title in extra actionBarTitle, the page at extra url, or
 * the plain text in extra content.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId("layout", "lobi_webview_activity"));
        final ActionBar bar = (ActionBar) findViewById(ResourceHelper.getResourceId("id", "lobi_action_bar"));
        // The cast requires the first child of the action bar in lobi_webview_activity to be a
        // BackableContent.
        final ActionBar.BackableContent content = (ActionBar.BackableContent) bar.getContent();
        content.setText(getIntent().getStringExtra("actionBarTitle"));
        content.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        final String text = getIntent().getStringExtra("content");
        if (text != null) {
            final TextView view = (TextView) findViewById(ResourceHelper.getResourceId("id", "lobi_webview_text"));
            view.setText(text);
            // Only the chosen view is made visible, and the other keeps the visibility its layout
            // gives it.
            view.setVisibility(View.VISIBLE);
        } else {
            final WebView view = (WebView) findViewById(ResourceHelper.getResourceId("id", "lobi_webview"));
            view.loadUrl(getIntent().getStringExtra("url"));
            // An intent that has both extras, content and url, reaches only the text branch, so
            // this page is never loaded for it.
            view.setVisibility(View.VISIBLE);
        }
    }
}
