/*
 * Handler for getJPushRegId: reads the push registration id from local storage under a fixed
 * constant key and passes it straight to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.StorageUtils;

public class JgetJPushRegId extends JsActionServiceImpl {

    public void service() {

        String jpushRegId = StorageUtils.getString(getBaseActivity(), NaConstants.STORAGE_KEY_APP_JPUSH_REGISTER_ID);
        getBaseActivity().callbackToJs(getCallback(), jpushRegId);
    }
}
