/*
 * Handler for openMap: reads the longitude, latitude and title params and opens a map app at that
 * point under that name.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.SystemActUtils;

/**
 * 唤起地图APP
 */
public class JopenMap extends JsActionServiceImpl {

    @Override
    public void service() {

        // parseDouble throws on a missing or non-numeric value, and JsActionService catches and
        // logs it; note the helper takes latitude before longitude.
        double longitude = Double.parseDouble(getValue("longitude"));
        double latitude = Double.parseDouble(getValue("latitude"));
        String name = getValue("title");

        SystemActUtils.openNativeMap(getBaseActivity(), latitude, longitude, name);

    }
}
