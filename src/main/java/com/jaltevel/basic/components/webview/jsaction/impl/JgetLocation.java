package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;

public class JgetLocation extends JsActionServiceImpl {



    public void service() {

        NaApplication.getInstance().getActivityManager().exitApp(getBaseActivity());
    }
}
