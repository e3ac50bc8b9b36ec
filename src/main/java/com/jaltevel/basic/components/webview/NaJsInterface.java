/*
 * Subclasses take JSON strings through call and share an activity field.
 */
package com.jaltevel.basic.components.webview;

import com.jaltevel.basic.activity.base.BaseActivity;

public abstract class NaJsInterface {
	
	public BaseActivity mActivity;
	
	public abstract void call(String json);

}
