package com.jaltevel.basic.utils.network.tencent;

import com.jaltevel.basic.utils.network.NetResponse;

import java.util.Map;

/**
 * 腾讯地图WebService请求结果
 * status 0 is success; the place search answers in data, the geocoder in result.
 */
public class NetResponseTencent extends NetResponse {

    private Integer status;
    private String message;
    private Object data;
    private Map<String, Object> result;

    /**
     * False for a response NetTools built after a parse failure, since it carries no status.
     */
    public boolean isSuccess() {
        return status != null && status == 0;
    }

    @Override
    public String getResultMessage() {
        return message != null ? message : super.getResultMessage();
    }

    public Object getData() {
        return data;
    }

    public Map<String, Object> getResult() {
        return result;
    }
}
