/*
 * Stand-in for the AgentWeb library (com.just.agentweb), which is not served by any registry.
 * Written for this app from its callers (Fragment4H5Point); it holds only the members the app
 * calls: debug() and clearDiskCache(Context).
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

/** App-wide WebView settings. Call on the main thread. */
public final class AgentWebConfig {

    private AgentWebConfig() {
    }

    /** Lets desktop dev tools inspect this app's WebViews. */
    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /** Empties the WebView disk cache of the app (all WebViews share it). */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        WebView webView = new WebView(context);
        try {
            webView.clearCache(true);
        } finally {
            webView.destroy();
        }
    }
}
