package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;

/**
 * 微信登陆
 */
public class JwechatLogin extends JsActionServiceImpl {

    @Override
    public void service() {

    }

}
