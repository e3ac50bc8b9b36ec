package com.jaltevel.basic.utils.network;

/**
 * 网络请求结果基类
 * Parsed with Gson from the response body (subclasses need a public no-arg constructor):
 * when parsing fails, NetTools builds one and sets resultCode "-2" with a message.
 */
public class NetResponse {

    protected String resultCode;
    protected String resultMessage;

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
