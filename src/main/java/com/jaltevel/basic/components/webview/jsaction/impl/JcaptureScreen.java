/*
 * Handler for captureScreen: starts a QR code scan on the activity, passing 0 as the code, and
 * sends no callback itself.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.QRCodeUtils;

public class JcaptureScreen extends JsActionServiceImpl {

    public void service() {
        QRCodeUtils.scan(getBaseActivity(),0);
    }
}
