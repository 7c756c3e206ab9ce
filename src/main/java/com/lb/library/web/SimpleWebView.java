/*
 * A FrameLayout that inflates a layout holding a WebView, a progress bar and an error panel, then
 * configures the WebView for JavaScript, DOM storage and wide-viewport pages. The chrome client
 * drives the progress bar. The view client shows the page on each start, hides the bar on finish
 * or error and, when showErrorView is set, swaps to the error panel with a custom or default
 * message. Each start, finish and error also sends MESSAGE_WHAT to the main-thread handler after
 * clearing any pending one.
 */
package com.lb.library.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import listener.StackChangedListener;
import listener.WebLongClickListener;

import dj.music.mix.audio.effect.mixer.R;

public class SimpleWebView extends FrameLayout {

    public final static int MESSAGE_WHAT = 0;
    public final ProgressBar progressBar;
    public final View stateLayout;
    public final TextView stateTip;
    public final WebView webView;
    /**
     * Read when an error arrives, so a change affects later failures only; false leaves the
     * WebView visible on error.
     */
    public boolean showErrorView = true;
    /**
     * Null selects the string resource common_web_load_failed; checked on each error.
     */
    public String loadFailedMessage;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            // Inflation has to come first, because the lookups below find the children it adds to
            // this layout.
            inflate(context, R.layout.common_simple_web_view, this);
        }
        {
            progressBar = (ProgressBar) findViewById(R.id.common_web_progressbar);
            stateLayout = findViewById(R.id.common_web_state_layout);
            stateTip = (TextView) findViewById(R.id.common_web_state_tip);
            webView = (WebView) findViewById(R.id.common_web_view);
            WebSettings webSettings = webView.getSettings();
            // Compatibility mode lets an HTTPS page load some HTTP subresources instead of
            // blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Together with the wide viewport, pages are laid out at their viewport width and
            // zoomed out to fit the screen on first load.
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    // Example: progress 45 shows the bar at 45, while 0 or 100 hides it, so the
                    // bar is visible only mid-load.
                    if (newProgress == 0 || newProgress == 100) {
                        progressBar.setVisibility(INVISIBLE);
                    } else {
                        progressBar.setVisibility(VISIBLE);
                    }
                }
            });
        }
        {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    WebView webView = SimpleWebView.this.webView;
                    View stateLayout = SimpleWebView.this.stateLayout;
                    // Each new load hides the error panel left by an earlier failure, so a retry
                    // brings the page back.
                    stateLayout.setVisibility(GONE);
                    webView.setVisibility(VISIBLE);

                    // Removing before sending keeps at most one MESSAGE_WHAT pending, so rapid
                    // callbacks do not queue duplicates.
                    handler.removeMessages(MESSAGE_WHAT);
                    handler.sendEmptyMessage(MESSAGE_WHAT);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(INVISIBLE);

                    handler.removeMessages(MESSAGE_WHAT);
                    handler.sendEmptyMessage(MESSAGE_WHAT);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    progressBar.setVisibility(INVISIBLE);
                    if (showErrorView) {
                        WebView webView = SimpleWebView.this.webView;
                        View stateLayout = SimpleWebView.this.stateLayout;
                        stateLayout.setVisibility(VISIBLE);
                        webView.setVisibility(GONE);
                        if (loadFailedMessage != null) {
                            stateTip.setText(loadFailedMessage);
                        } else {
                            stateTip.setText(R.string.common_web_load_failed);
                        }
                    }

                    handler.removeMessages(MESSAGE_WHAT);
                    handler.sendEmptyMessage(MESSAGE_WHAT);
                }
            });
        }
    }

    /**
     * Field initializers run before the constructor body, so handler is set before the clients
     * that use it are installed; the main looper makes its messages run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 页面状态变化消息，当前不做处理
        }
    };

    public void setOnStackChangedListener(StackChangedListener listener) {
    }

    public void setOnWebLongClickListener(WebLongClickListener webClickLongListener) {
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setShowErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    public void setLoadFailedMessage(String message) {
        loadFailedMessage = message;
    }

    /**
     * Exposed so callers can load URLs or change settings beyond those applied in the constructor.
     */
    public WebView getWebView() {
        return webView;
    }
}
