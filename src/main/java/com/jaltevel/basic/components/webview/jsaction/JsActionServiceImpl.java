/*
 * Base class for the native action handlers. init stores the activity and the callback name and
 * parses the params JSON into a string map; service then runs the action and reads its inputs
 * through getValue.
 */
package com.jaltevel.basic.components.webview.jsaction;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.utils.GsonUtils;

import java.util.Map;

public abstract class JsActionServiceImpl {

	BaseActivity activity;
	String callback = null;
	Map<String, String> map = null;

	public void init(BaseActivity activity, String callback, String params) {
		this.activity = activity;
		this.callback = callback;
		try {
			// If parsing throws, map stays null and getValue returns null for every key.
			map = GsonUtils.fromJson(params, new TypeToken<Map<String, String>>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public BaseActivity getBaseActivity() {
		return this.activity;
	}

	public String getCallback() {
		return callback;
	}

	public String getValue(String key) {
		if(null != map){
			return map.get(key);
		}else{
			return null;
		}
	}
	
	public abstract void service();
}
