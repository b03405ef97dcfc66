/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which is not served by any registry.
 * Written for this app from its callers (com.syrirel.ui.Fragment4H5Point and Fragment4H5); it holds
 * only the members the app calls, and hands the work on to android.webkit.WebView.
 */
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

/**
 * One WebView set up by the builder that {@link #with(Activity)} starts.
 * <p>
 * What it puts in the parent: a FrameLayout (added at the given index with the given layout
 * params) holding the WebView, a thin horizontal ProgressBar at the top (the indicator, fed by a
 * WebChromeClient) and, after a main-frame load error, the error layout in place of the WebView.
 * Clicking the error layout (or its view with the given click id) reloads the page.
 */
public final class AgentWeb {

    private static final String TAG = "AgentWeb";
    /** Indicator colour used when useDefaultIndicator is given -1. */
    private static final int DEFAULT_INDICATOR_COLOR = Color.parseColor("#1AAD19");

    /** How JS interface objects are checked before they are added. */
    public enum SecurityType {
        /**
         * JS objects must expose at least one {@link JavascriptInterface} method, file URLs may not
         * reach other origins, and the platform's legacy bridge objects are removed.
         */
        STRICT_CHECK
    }

    private final Activity activity;
    private final SecurityType securityType;
    private final FrameLayout container;
    private final WebView webView;
    private final ProgressBar indicator;
    private final int errorLayoutRes;
    private final int errorClickId;
    private View errorView;
    private boolean destroyed;

    private final WebCreator webCreator = new WebCreator();
    private final JsInterfaceHolder jsInterfaceHolder = new JsInterfaceHolder();
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    /** Starts building an AgentWeb whose views are created with the given activity. */
    public static Builder with(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        activity = b.activity;
        securityType = b.securityType;
        errorLayoutRes = b.errorLayoutRes;
        errorClickId = b.errorClickId;

        container = new FrameLayout(activity);
        webView = new WebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (b.indicatorHeightDp > 0) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setIndeterminate(false);
            indicator.setProgressTintList(ColorStateList.valueOf(
                    b.indicatorColor == -1 ? DEFAULT_INDICATOR_COLOR : b.indicatorColor));
            int heightPx = Math.max(1, Math.round(
                    b.indicatorHeightDp * activity.getResources().getDisplayMetrics().density));
            container.addView(indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
            indicator.setVisibility(View.GONE);
        } else {
            indicator = null;
        }

        webView.setWebViewClient(new DefaultWebClient(this, b.openOtherPageWays, b.interceptUnknownUrl));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                showProgress(newProgress);
            }
        });

        if (b.parent != null) {
            if (b.layoutParams != null) {
                b.parent.addView(container, b.index, b.layoutParams);
            } else {
                b.parent.addView(container, b.index);
            }
        }
    }

    /** Gives access to the WebView. */
    public WebCreator getWebCreator() {
        return webCreator;
    }

    /** Adds JS interface objects to the WebView. */
    public JsInterfaceHolder getJsInterfaceHolder() {
        return jsInterfaceHolder;
    }

    /** Forwards the host's lifecycle to the WebView. */
    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    // ---- used by DefaultWebClient and the chrome client ----

    void showProgress(int progress) {
        if (indicator == null) {
            return;
        }
        indicator.setProgress(progress);
        indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    /** Shows the error layout in place of the WebView (main-frame load error). */
    void showErrorView() {
        if (destroyed || errorLayoutRes == 0 || errorLayoutRes == -1) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayoutRes, container, false);
            View clickTarget = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            if (clickTarget == null) {
                clickTarget = errorView;
            }
            clickTarget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideErrorView();
                    webView.reload();
                }
            });
            container.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
    }

    /** Puts the WebView back after a page loaded without a main-frame error. */
    void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
    }

    /** Applies the WebSettings the builder's options ask for ({@link PreAgentWeb#ready()}). */
    private void applySettings() {
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setLoadsImagesAutomatically(true);
        if (securityType == SecurityType.STRICT_CHECK) {
            s.setAllowFileAccessFromFileURLs(false);
            s.setAllowUniversalAccessFromFileURLs(false);
            // Bridge objects some old platform builds add on their own.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private static boolean hasJsInterfaceMethod(Object obj) {
        for (Method m : obj.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                return true;
            }
        }
        return false;
    }

    // ---- nested types ----

    /** The chain started by {@link AgentWeb#with(Activity)}; every setter returns this builder. */
    public static final class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private int index = -1;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeightDp;
        private SecurityType securityType = SecurityType.STRICT_CHECK;
        private int errorLayoutRes;
        private int errorClickId = -1;
        private DefaultWebClient.OpenOtherPageWays openOtherPageWays =
                DefaultWebClient.OpenOtherPageWays.DISALLOW;
        private boolean interceptUnknownUrl;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** The view group the web view goes into, at {@code index} (-1 = at the end) with {@code lp}. */
        public Builder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = lp;
            return this;
        }

        /** A progress bar at the top: {@code color} (-1 = default green), {@code heightDp} tall. */
        public Builder useDefaultIndicator(int color, int heightDp) {
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        /**
         * Layout shown in place of the WebView after a main-frame error; a click on the view with
         * {@code clickId} (-1 = anywhere on the layout) reloads.
         */
        public Builder setMainFrameErrorView(int layoutRes, int clickId) {
            this.errorLayoutRes = layoutRes;
            this.errorClickId = clickId;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        /** Links with a scheme the WebView can't load (tel:, intent:, app schemes) are dropped. */
        public Builder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        /** Creates the WebView and adds it to the parent. */
        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    /** A created AgentWeb whose page is not loaded yet. */
    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;
        private boolean ready;

        private PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Applies the WebSettings (JavaScript, DOM storage, the security type's limits). */
        public PreAgentWeb ready() {
            if (!ready) {
                agentWeb.applySettings();
                ready = true;
            }
            return this;
        }

        /** Loads {@code url} (nothing when it is null or empty) and returns the AgentWeb. */
        public AgentWeb go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }

    /** Holder of the WebView. */
    public final class WebCreator {
        private WebCreator() {
        }

        public WebView getWebView() {
            return webView;
        }
    }

    /** Adds Java objects to the page's JavaScript. */
    public final class JsInterfaceHolder {
        private JsInterfaceHolder() {
        }

        /**
         * Makes {@code obj} reachable from the page as {@code window.<name>}. Under
         * {@link SecurityType#STRICT_CHECK} an object without any {@link JavascriptInterface}
         * method is refused with IllegalArgumentException.
         */
        public JsInterfaceHolder addJavaObject(String name, Object obj) {
            if (name == null || obj == null) {
                throw new NullPointerException("name and obj must not be null");
            }
            if (securityType == SecurityType.STRICT_CHECK && !hasJsInterfaceMethod(obj)) {
                throw new IllegalArgumentException(obj.getClass().getName()
                        + " has no @JavascriptInterface method");
            }
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(obj, name);
            return this;
        }
    }

    /** Forwards onResume / onPause / onDestroy of the host to the WebView. */
    public final class WebLifeCycle {
        private WebLifeCycle() {
        }

        public void onResume() {
            if (!destroyed) {
                webView.onResume();
            }
        }

        public void onPause() {
            if (!destroyed) {
                webView.onPause();
            }
        }

        /** Stops loading, takes the views out of the parent and destroys the WebView. */
        public void onDestroy() {
            if (destroyed) {
                return;
            }
            destroyed = true;
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) container.getParent();
            if (parent != null) {
                parent.removeView(container);
            }
            container.removeAllViews();
            try {
                webView.destroy();
            } catch (RuntimeException e) {
                Log.w(TAG, "WebView.destroy failed", e);
            }
        }
    }
}
