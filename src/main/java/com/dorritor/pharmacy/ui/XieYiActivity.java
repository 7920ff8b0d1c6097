/*
 * Shows a fixed web page in a WebView with a back button that closes the screen, keeping every
 * link the page follows inside the same WebView.
 */
package com.dorritor.pharmacy.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

public class XieYiActivity extends BaseActivity implements View.OnClickListener {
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
        TV_CENTER = "示例药房机构版";
        webView = findViewById(R.id.wv_webview);
        webView.loadUrl("https://pay.merchant-pay.example/Recommend/Merchant");
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing links to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前 WebView 内打开链接
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only click handled, and it closes the screen.
            case R.id.ib_left:
                finish();
                break;
        }
    }

}
