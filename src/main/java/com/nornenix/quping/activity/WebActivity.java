package com.nornenix.quping.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornenix.quping.R;
import com.nornenix.quping.ui.base.BaseActivity;
import com.nornenix.quping.ui.callback.WebViewCallback;
import com.nornenix.quping.ui.view.CommonWebView;
import com.nornenix.quping.ui.view.TitleView;

/**
 * 内置浏览器
 */
public class WebActivity extends BaseActivity implements WebViewCallback {

    private CommonWebView webView;
    private TitleView titleView;

    /**
     * 加载网页
     *
     * @param context
     * @param url     网页地址
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // This key must match the one read in initData.
        intent.putExtra("key_web_url", url);
        context.startActivity(intent);
    }

    @Override
    public void bindViews() {
        titleView = findViewById(R.id.view_title);
        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    //部分url以tbopen://开头的app打开
                    if (url.startsWith("tbopen://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Every other URL is loaded in this same view, so links stay in the in-app
                // browser.
                webView.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title bar follows the title that each loaded page reports.
        titleView.setTitle(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void setupViews() {
        // Registers this activity for CommonWebView's callbacks, such as onReceivedTitle.
        webView.setOnWebViewCallBack(this);
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void initData() {
        String url = getIntent().getStringExtra("key_web_url");
        webView.loadUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void setListeners() {
        titleView.setClickBackFinish(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through page history while there is some. Only with no history does
        // the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
