/*
 * Handler for the aliPay action; service is empty, so no callback reaches the page.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;

/**
 * 支付宝支付
 */
public class JaliPay extends JsActionServiceImpl {
    @Override
    public void service() {

    }
}
