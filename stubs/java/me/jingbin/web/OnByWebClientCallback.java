// Small replacement for ByWebView (me.jingbin.web, not served): hears page loads, and decides
// whether a link that is not http(s) goes to another app.
package me.jingbin.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

public abstract class OnByWebClientCallback {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /** True when the link was handed to another app and the web view must not load it. */
    public boolean isOpenThirdApp(String url) {
        return false;
    }
}
