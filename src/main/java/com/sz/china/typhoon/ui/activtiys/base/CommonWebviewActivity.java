/*
 * Opens a given URL in a WebView under a title bar with back and refresh buttons. launch passes
 * the URL and title as Intent extras, and onCreate reads them once the views exist, then sets up
 * the title bar and WebView and loads the page. A loading indicator shows from page start to page
 * finish, and refresh loads the same URL again. Links ending in .mp4 go to an external video
 * player when one exists.
 */
package com.sz.china.typhoon.ui.activtiys.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sz.china.typhoon.R;
import com.sz.china.typhoon.ui.widget.TitleBar;

/**
 * 通用Web展示Activity
 */
public class CommonWebviewActivity extends BaseActivity {

    private TitleBar titleBar;
    private WebView webView;
    /**
     * onCreate replaces these defaults with the extras, which become null if the caller left them
     * out; refreshData handles that case.
     */
    private String webUrl = "";
    private String title = "";
    public static String EXTRE_WEB_URL_STRING = "EXTRE_WEB_URL_STRING";
    public static String EXTRE_TITLE_STRING = "EXTRE_TITLE_STRING";

    public static void launch(Context context, String webUrl, String title) {
        Intent intent = new Intent();
        intent.setClass(context, CommonWebviewActivity.class);
        intent.putExtra(EXTRE_WEB_URL_STRING, webUrl);
        intent.putExtra(EXTRE_TITLE_STRING, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature still comes before setContentView, which is the required order; calling
        // it after content is added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_webview);
        initView();
        Intent intent = getIntent();
        webUrl = intent.getStringExtra(EXTRE_WEB_URL_STRING);
        title = intent.getStringExtra(EXTRE_TITLE_STRING);
        // The title and URL fields are read before setupTitleBar and refreshData because both of
        // those use them.
        setupTitleBar();
        initWebView();
        refreshData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy so its resources are released once the
        // screen goes away.
        webView.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // A fully transparent background lets whatever is behind the WebView show through until
        // the page paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when there is none, so refresh may show the cached page again.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(webViewClient);
    }

    private void refreshData() {
        // A null or empty URL means nothing is loaded, both on the first load and from the refresh
        // button.
        if (TextUtils.isEmpty(webUrl)) return;
        webView.loadUrl(webUrl);
    }

    protected void setupTitleBar() {
        titleBar = getViewById(R.id.titleBar);
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonVisible(View.VISIBLE);
        titleBar.setRightButtonImageResource(R.drawable.ic_refresh_black);
        titleBar.setTitle(title);
        titleBar.setTitleColor(Color.BLACK);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                // The indicator is dismissed before finishing so it does not outlive the screen
                // while a page is still loading.
                dismissLoading();
                finish();
            }

            @Override
            public void onRightLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                refreshData();
            }
        });
    }

    private void initView() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the indicator again, and only onPageFinished hides it.
            showLoading("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissLoading();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only URLs that end exactly in .mp4 are matched. A query string after the extension
            // falls through to the WebView. Returning true stops the WebView from loading the URL
            // and hands it to an external player with an explicit MIME type; with no player
            // installed the WebView loads it itself.
            if(url.endsWith(".mp4")){
                Uri uri =Uri.parse(url);
                Intent intent =new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri,"video/mp4");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

}
