/*
 * Exposes a call method to WebView JavaScript. Each call dispatches its action string through a
 * new AppJsService bound to the stored activity.
 */
package com.ixvario.cloudclass.web;

import android.webkit.JavascriptInterface;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.webview.NaJsInterface;

public class AppJsInterface extends NaJsInterface {

    public AppJsInterface(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    @Override
    public void call(String action) {
        new AppJsService(mActivity).action(action);
    }
}
