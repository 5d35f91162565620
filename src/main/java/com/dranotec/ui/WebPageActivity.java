package com.dranotec.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dranotec.R;
import com.dranotec.ui.base.BaseActivity;
import com.dranotec.utils.LOG;

/**
 * Shows the page of the "url" extra (for example a product's buy link) in a WebView. Back goes
 * back through the visited pages first, then closes the screen.
 */
public class WebPageActivity extends BaseActivity {
    public static final String DATA_URL = "url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        String url = getIntent().getStringExtra(DATA_URL);
        LOG.i("dranotec.ui", String.format("WebPage load %s", url));

        mWebView = (WebView) findViewById(R.id.web_page);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this screen instead of the system browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean slidable() {
        // Horizontal swipes belong to the page.
        return false;
    }
}
