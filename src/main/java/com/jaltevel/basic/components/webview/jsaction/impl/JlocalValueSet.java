/*
 * Handler for localValueSet: saves the value param under the key param in local storage and sends
 * no callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.StorageUtils;

public class JlocalValueSet extends JsActionServiceImpl {

    public void service() {

        String key = getValue("key");
        String value = getValue("value");

        StorageUtils.saveString(getBaseActivity(), key, value);
    }
}
