/*
 * Factory that returns a NetTools instance built for the NetToolsApp subclass.
 */
package com.ixvario.cloudclass.utils;

import com.jaltevel.basic.utils.network.NetTools;

public class NetToolsApp extends NetTools {
    public static NetTools create() {
        return build(NetToolsApp.class);
    }
}
