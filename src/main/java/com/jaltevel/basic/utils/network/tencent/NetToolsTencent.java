/*
 * Ties NetTools to the NetResponseTencent response type; create() gets an instance through
 * NetTools.build.
 */
package com.jaltevel.basic.utils.network.tencent;

import com.jaltevel.basic.utils.network.NetResponse;
import com.jaltevel.basic.utils.network.NetTools;

/**
 * Net Tools
 *
 */
public class NetToolsTencent extends NetTools {



    public static NetTools create() {
        return NetTools.build(NetToolsTencent.class);
    }

    /**
     * Reports NetResponseTencent as the response class of this tool.
     */
    @Override
    public Class<? extends NetResponse> getNetResponseClass() {
        return NetResponseTencent.class;
    }
}
