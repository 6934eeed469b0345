// Small replacement for ByWebView (me.jingbin.web, not served): puts a WebView into a parent
// view with a progress bar and an error view, and passes its events to the given callbacks.
package me.jingbin.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ByWebView {
    private static final int FILE_CHOOSER_REQUEST = 0x4b57;

    private final Activity activity;
    private final WebView webView;
    private final FrameLayout container;
    private final ProgressBar progressBar;
    private final View errorView;
    private final OnTitleProgressCallback titleProgressCallback;
    private final OnByWebClientCallback clientCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private boolean failed;

    @SuppressLint("SetJavaScriptEnabled")
    private ByWebView(Builder builder) {
        activity = builder.activity;
        webView = builder.webView != null ? builder.webView : new WebView(activity);
        titleProgressCallback = builder.titleProgressCallback;
        clientCallback = builder.clientCallback;

        container = new FrameLayout(activity);
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));

        if (builder.progressColor != null) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setProgressTintList(ColorStateList.valueOf(builder.progressColor));
            container.addView(progressBar, new FrameLayout.LayoutParams(-1, (int) (3 * activity.getResources().getDisplayMetrics().density), Gravity.TOP));
        } else {
            progressBar = null;
        }

        if (builder.errorLayoutId != 0) {
            errorView = LayoutInflater.from(activity).inflate(builder.errorLayoutId, container, false);
        } else {
            TextView text = new TextView(activity);
            text.setText(builder.errorTitle);
            text.setGravity(Gravity.CENTER);
            errorView = text;
        }
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(v -> {
            errorView.setVisibility(View.GONE);
            webView.reload();
        });
        container.addView(errorView, new FrameLayout.LayoutParams(-1, -1));

        if (builder.parent != null) {
            builder.parent.addView(container, builder.layoutParams != null ? builder.layoutParams : new ViewGroup.LayoutParams(-1, -1));
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return overrideUrl(request.getUrl().toString());
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return overrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                if (clientCallback != null) clientCallback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!failed) errorView.setVisibility(View.GONE);
                if (clientCallback != null) clientCallback.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) showError();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (titleProgressCallback != null) titleProgressCallback.onProgressChanged(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleProgressCallback != null && !failed) titleProgressCallback.onReceivedTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                try {
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                } catch (RuntimeException e) {
                    filePathCallback = null;
                    callback.onReceiveValue(null);
                }
                return true;
            }
        });
    }

    private boolean overrideUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) return false;
        return clientCallback == null ? ByWebTools.handleThirdApp(activity, url) : clientCallback.isOpenThirdApp(url);
    }

    private void showError() {
        failed = true;
        errorView.setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public WebView getWebView() {
        return webView;
    }

    public ByWebView loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }

    /** Goes back a page if it can; false when there is no page to go back to. */
    public boolean isBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** The back key goes back in the page history; true when it was used so. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && isBack();
    }

    /** Hands the result of the file picker the page opened back to the page. */
    public void handleFileChooser(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) return;
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) parent.removeView(container);
        container.removeAllViews();
        webView.destroy();
    }

    public static class Builder {
        private final Activity activity;
        private WebView webView;
        private int errorLayoutId;
        private String errorTitle;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private Integer progressColor;
        private OnTitleProgressCallback titleProgressCallback;
        private OnByWebClientCallback clientCallback;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCustomWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        /** The view shown when the page fails to load; with layout 0, [errorTitle] as text. */
        public Builder setErrorLayout(int layoutId, String errorTitle) {
            this.errorLayoutId = layoutId;
            this.errorTitle = errorTitle;
            return this;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public Builder useWebProgress(int color) {
            this.progressColor = color;
            return this;
        }

        public Builder setOnTitleProgressCallback(OnTitleProgressCallback callback) {
            this.titleProgressCallback = callback;
            return this;
        }

        public Builder setOnByWebClientCallback(OnByWebClientCallback callback) {
            this.clientCallback = callback;
            return this;
        }

        public ByWebView loadUrl(String url) {
            return new ByWebView(this).loadUrl(url);
        }
    }
}
