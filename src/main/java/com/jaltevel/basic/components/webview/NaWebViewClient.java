/*
 * Logs navigation, load errors and SSL failures, and forwards page starts and load errors to the
 * host activity. Activity calls are skipped once the activity is null or finishing, and every SSL
 * error cancels the load.
 */
package com.jaltevel.basic.components.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;

public class NaWebViewClient extends WebViewClient {
    private static final Logger LOGGER = Logger.getLogger(NaWebViewClient.class);
    /**
     * 上下文
     */
    private BaseActivity        activity = null;

    public NaWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LOGGER.info("【==== 重载页面 ====】" + url);
        // Returning false after loadUrl means WebView also goes on with the URL itself.
        webView.loadUrl(url);
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != activity && !activity.isFinishing()) {
            activity.onWebPageStart(view.getTitle(), url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LOGGER.error("【==== 加载错误 ====】ErrorCode: " + error.getErrorCode() + ";  ErrorMsg: "
                + error.getDescription());
        // On newer platforms this callback also fires for subresources, so the activity may hear
        // of errors other than the main page.
        super.onReceivedError(view, request, error);
        // Errors with code ERROR_HOST_LOOKUP, or whose description contains UNKNOWN or ERR_FAILED
        // in any case, are only logged and never reach the activity.
        if (null != activity && !activity.isFinishing() && ERROR_HOST_LOOKUP != error.getErrorCode()
                && !error.getDescription().toString().toUpperCase().contains("UNKNOWN")
                && !error.getDescription().toString().toUpperCase().contains("ERR_FAILED")) {
            activity.onWebPageError(error.getDescription().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LOGGER.error("【==== HTTPS错误 ====】" + error);
        // 证书校验失败时中止加载
        handler.cancel();
    }

}
