/*
 * Receives the result of a NetTools request: the raw response string or the parsed response
 * object.
 */
package com.jaltevel.basic.utils.network;

/**
 * 网络请求回调接口
 */
public interface NetCallback<T> {

	void call(T responseObject);
	
}
