/*
 * Handler for getVersion: reads the app version code and returns it to the page callback as a
 * decimal string, for example 12 becomes "12".
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.AppInfoUtils;

public class JgetVersion extends JsActionServiceImpl {

    public void service() {

        getBaseActivity().callbackToJs(getCallback(), String.valueOf(AppInfoUtils.getApkVersionCode(getBaseActivity())));

    }
}
