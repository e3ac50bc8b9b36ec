package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.QRCodeUtils;

/**
 * 扫描二维码/条码
 */
public class JscanQRCode extends JsActionServiceImpl {

    @Override
    public void service() {

        QRCodeUtils.scan(getBaseActivity(),0);

    }
}
