/*
 * Shows the user manual as a web page inside a WebView, with the back button closing the screen;
 * the custom WebViewClient refuses pages whose certificate fails verification.
 */
package com.dorritor.pharmacy.ui;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;

public class BangZhuActivity extends BaseActivity implements View.OnClickListener{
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
        TV_CENTER = "用户手册";
        webView = findViewById(R.id.wv_webview);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }
        });
        // The page is loaded once in onCreate; because a WebViewClient is set, links followed
        // inside it open in this WebView.
        webView.loadUrl("https://www.yuque.com/example-user/manual");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                // The back button is the only view handled, and it just closes the screen.
                finish();
                break;
        }
    }
}
