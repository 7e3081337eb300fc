/*
 * Extends WebView so that one WebViewCallback hears page events alongside whatever WebViewClient a
 * caller installs. The overridden setWebViewClient wraps the given client in a forwarding client
 * that tells the callback first and the client second. A chrome client built in the constructor
 * forwards progress and titles. The callback field is read on every event, so it can be set or
 * replaced at any time; while it is null, events reach only the client.
 */
package com.nornenix.quping.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornenix.quping.ui.callback.WebViewCallback;

/**
 * A WebView that reports progress, titles, page starts and ends, errors and URL loads to a
 * WebViewCallback, besides the WebViewClient that is set on it.
 */
public class CommonWebView extends WebView {

    /**
     * May be null; every forwarding path checks it before use.
     */
    private WebViewCallback callback;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // This call goes through the override below, so the forwarding wrapper is in place even if
        // no caller ever sets a client.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (callback != null) {
                    callback.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(view, title);
                }
            }
        });
    }

    /**
     * Takes effect for the next event, because the wrappers read the field each time.
     */
    public void setOnWebViewCallBack(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * client keeps its part; the callback hears of every event first.
     */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // && binds tighter than ||, so if the callback returns true the client is never
                // asked; otherwise the client decides. For example, a null callback leaves the
                // decision to the client alone.
                return callback != null && callback.shouldOverrideUrl(view, url) || client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(view, url, favicon);
                }
                // The client runs after the callback, so it sees any state the callback changed.
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (callback != null) {
                    callback.onReceivedError(view, request, error);
                }
                client.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Stops loading and removes child views before destroy(); the view must not be used
     * afterwards.
     */
    public void release() {
        stopLoading();
        removeAllViews();
        destroy();
    }
}
