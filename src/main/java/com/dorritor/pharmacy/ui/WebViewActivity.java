/*
 * Opens the page named by the "url" extra inside the app's WebView, with the "title" extra as the
 * screen title and a back button that closes the screen.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

/**
 * Shows the web page given under "url" in the app, titled with "title".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton ib_left;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        exitCode = 3;
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        // A missing "title" extra sets TV_CENTER to null.
        TV_CENTER = getIntent().getStringExtra("title");
        webView = findViewById(R.id.wv_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
        }
    }
}
