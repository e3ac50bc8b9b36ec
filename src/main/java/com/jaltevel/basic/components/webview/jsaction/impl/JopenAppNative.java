/*
 * Handler for openAppNative; service is empty, so the request has no effect and gets no callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;

/**
 * 唤起APP原生页面
 */
public class JopenAppNative extends JsActionServiceImpl {

    @Override
    public void service() {

    }
}
