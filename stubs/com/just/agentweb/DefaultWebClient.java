/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which is not served by any registry.
 * Written for this app from its callers; it holds only the members the app calls
 * (OpenOtherPageWays.DISALLOW) and the WebViewClient that AgentWeb sets on its WebView.
 */
package com.just.agentweb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebViewClient of an {@link AgentWeb}: web links (http, https, file, about, data, javascript)
 * stay inside the WebView; any other scheme is never handed to another app (the app only uses
 * {@link OpenOtherPageWays#DISALLOW}) and is dropped when interceptUnkownUrl() was asked for (else
 * the WebView tries it itself). A main-frame load error shows AgentWeb's error layout; the next
 * page that loads without one puts the WebView back.
 */
public class DefaultWebClient extends WebViewClient {

    /** Whether links to other apps may be opened. */
    public enum OpenOtherPageWays {
        /** Never open another app from the page. */
        DISALLOW
    }

    private final AgentWeb agentWeb;
    private final OpenOtherPageWays openOtherPageWays;
    private final boolean interceptUnknownUrl;
    private boolean mainFrameError;

    DefaultWebClient(AgentWeb agentWeb, OpenOtherPageWays ways, boolean interceptUnknownUrl) {
        this.agentWeb = agentWeb;
        this.openOtherPageWays = ways;
        this.interceptUnknownUrl = interceptUnknownUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(Uri.parse(url));
    }

    /** True = the WebView must not load it. */
    private boolean handleUrl(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
                return false; // keep navigation inside the WebView
            default:
                // OpenOtherPageWays.DISALLOW: other apps are never started from the page.
                return openOtherPageWays == OpenOtherPageWays.DISALLOW && interceptUnknownUrl;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mainFrameError = false;
        agentWeb.showProgress(0);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        agentWeb.showProgress(100);
        if (!mainFrameError) {
            agentWeb.hideErrorView();
        }
    }

    /** Main-frame errors on API 23 and later. */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            onMainFrameError();
        }
    }

    /** Errors before API 23 (only main-frame errors are reported there). */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        onMainFrameError();
    }

    private void onMainFrameError() {
        mainFrameError = true;
        agentWeb.showErrorView();
    }
}
