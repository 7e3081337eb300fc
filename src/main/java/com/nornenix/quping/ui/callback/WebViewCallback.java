package com.nornenix.quping.ui.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * What CommonWebView reports about its pages.
 */
public interface WebViewCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedTitle(WebView view, String title);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * True when the callback has handled url itself.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    void onPageFinished(WebView view, String url);
}
