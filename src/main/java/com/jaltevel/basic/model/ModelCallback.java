/*
 * Callback carrying one model result with flag and error messages.
 */
package com.jaltevel.basic.model;

/**
 * 数据访问返回回调接口
 */
public interface ModelCallback<T extends ModelBean> {
    void call(T model, String flagMessage, String errorMessage);
}
