/*
 * Holds one request from a web page: the action name that picks a handler, the name of the
 * callback that receives the result, and a parameter string, with plain getters and setters.
 */
package com.jaltevel.basic.components.webview.jsaction;

import java.io.Serializable;

public class JsActionBean implements Serializable {
    /**
     * Gson fills these fields by their exact names, so incoming JSON keys must read ActionName,
     * Params and Callback.
     */
    private String ActionName;
    private String Params;
    private String Callback;

    public JsActionBean(String actionName, String callback, String params) {
        ActionName = actionName;
        Params = params;
        Callback = callback;
    }

    public String getActionName() {
        return ActionName;
    }

    public void setActionName(String actionName) {
        ActionName = actionName;
    }

    public String getCallback() {
        return Callback;
    }

    public void setCallback(String callback) {
        Callback = callback;
    }

    public String getParams() {
        return Params;
    }

    public void setParams(String params) {
        Params = params;
    }
}
