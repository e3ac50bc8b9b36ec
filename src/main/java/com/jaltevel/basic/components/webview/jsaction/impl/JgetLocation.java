/*
 * Handler for getLocation: starts a location request on the activity and, when the listener fires,
 * turns the BasicLocation into JSON and sends it to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.location.BaiduMapUtils;
import com.jaltevel.basic.utils.location.BasicLocation;
import com.jaltevel.basic.utils.location.OnAppLocatedListener;

public class JgetLocation extends JsActionServiceImpl {



    public void service() {

        // 定位结果返回给H5, 15秒超时返回null
        BaiduMapUtils.startLocating(getBaseActivity(), new OnAppLocatedListener() {
            @Override
            public void locate(BasicLocation location) {
                // Runs after service has returned, reusing the callback name stored by init.
                getBaseActivity().callbackToJs(getCallback(), GsonUtils.toJson(location));
            }
        });
    }
}
