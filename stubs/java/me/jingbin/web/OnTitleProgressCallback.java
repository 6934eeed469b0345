// Small replacement for ByWebView (me.jingbin.web, not served): hears the page's title and
// loading progress.
package me.jingbin.web;

public abstract class OnTitleProgressCallback {
    public void onReceivedTitle(String title) {
    }

    public void onProgressChanged(int newProgress) {
    }
}
