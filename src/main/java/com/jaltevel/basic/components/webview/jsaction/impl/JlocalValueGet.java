/*
 * Handler for localValueGet: reads the string stored under the key param and returns it to the
 * page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.StorageUtils;

public class JlocalValueGet extends JsActionServiceImpl {

    public void service() {

        String key = getValue("key");
        String value = StorageUtils.getString(getBaseActivity(), key);
        getBaseActivity().callbackToJs(getCallback(), value);
    }
}
