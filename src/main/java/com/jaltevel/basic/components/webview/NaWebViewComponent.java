/*
 * Builds and configures a NaWebView for an activity, wires in the chrome and view clients, and
 * starts its first load; it also calls back into page JavaScript and tears views down. create
 * should run first: its loadUrl puts the start URL on the view's stack, and NaWebView's loadUrl
 * loads non-javascript URLs only while that stack is empty. callback builds a javascript: URL that
 * calls a named page function with one quoted string argument.
 */
package com.jaltevel.basic.components.webview;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;

public class NaWebViewComponent {
    private static final Logger LOGGER   = Logger.getLogger(NaWebViewComponent.class);

    private BaseActivity        activity = null;

    public NaWebView create(BaseActivity activity, String url) {
        this.activity = activity;
        NaWebView webView = new NaWebView(activity);
        // 去除滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // 禁止过度滚动效果
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // 移除系统默认注入的JS接口
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings settings = webView.getSettings();
        // javascript 可用，如果暂时没有JS可以先禁止
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(false);
        // 允许读取本地文件，但禁止file协议页面访问其他文件或跨域
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(settings.getMixedContentMode());
        }

        // 依次开启Chrome和本地APP的两个回调
        webView.setWebChromeClient(new NaWebChromeClient(activity));
        webView.setWebViewClient(new NaWebViewClient(activity));

        loadUrl(webView, url);
        return webView;
    }

    public void loadUrl(WebView webView, String url) {
        LOGGER.info("【=== 页面路径 ====】" + url);
        // Given a NaWebView, this goes through its loadUrl override and its stack rules.
        webView.loadUrl(url);
    }

    /**
     * 回调JS方法callback
     * 
     * @param params
     */
    public void callback(WebView webView, String callbackJS, String params) {
        // 转义参数，避免破坏JS字符串字面量
        String escaped = null == params ? null : params.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // Escaping keeps the argument one string: it's becomes 'it\'s' and a newline becomes \n;
        // null params give the literal 'null' string.
        LOGGER.info("【==== 回调JS方法 ====】javascript:" + callbackJS + "('" + escaped + "');");
        if (null != webView) {
            // NaWebView passes javascript URLs through without stacking them, since pushUrl skips
            // the javascript: prefix.
            webView.loadUrl("javascript:" + callbackJS + "('" + escaped + "');");
        }
    }

    /**
     * 销毁页面
     */
    public void destroy(WebView webView) {
        if (null != webView) {
            try {
                // Loading is stopped and history cleared before destroy; any exception is logged,
                // not thrown.
                webView.stopLoading();
                webView.clearHistory();
                webView.destroy();
            } catch (Exception e) {
                LOGGER.error(e);
            }
        }
    }

}
