package com.ixvario.cloudclass.web;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.webview.jsaction.JsActionService;

class AppJsService extends JsActionService {

    public AppJsService(BaseActivity mBaseActivity) {
        super(mBaseActivity);
    }

    @Override
    public String getClazzPathForAction(String action) {
        // BAIDUFACE, in any case, resolves to this app's JbaiduFace. Other actions use the base
        // lookup.
        if ("BAIDUFACE".equalsIgnoreCase(action)) {
            return "com.ixvario.cloudclass.web.impl.JbaiduFace";
        }
        return super.getClazzPathForAction(action);
    }
}
