/*
 * Handler for openLink: passes the url param to the system link helper on the activity and returns
 * nothing to the page.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.SystemActUtils;

/**
 * 唤起外部浏览器
 */
public class JopenLink extends JsActionServiceImpl {

    public void service() {

        SystemActUtils.link(getBaseActivity(), getValue("url"));
    }

}
