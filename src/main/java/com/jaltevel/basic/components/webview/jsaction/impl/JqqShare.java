/*
 * Subclasses JsActionServiceImpl, overriding service so that calling it does nothing.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;

/**
 * QQ好友分享
 */
public class JqqShare extends JsActionServiceImpl {

    /**
     * Overrides the inherited service without calling super, so nothing runs here.
     */
    @Override
    public void service() {

    }


}
