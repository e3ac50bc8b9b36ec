/*
 * Routes web page requests to native handlers. A JSON string is parsed into a JsActionBean, and
 * its action name picks a handler class by reflection. The handler is then given the activity, the
 * callback name and the params, and run. Parse and instantiation failures are only logged, so the
 * page gets no callback.
 */
package com.jaltevel.basic.components.webview.jsaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;

public class JsActionService {

	private static final Logger LOGGER = Logger.getLogger(JsActionService.class);

	private BaseActivity mActivity;

	public JsActionService(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * 接收H5提交过来的参数
	 * 
	 * @param jsonBean
	 */
	public void action(String jsonBean) {
		try {
			LOGGER.info("【==== H5提交参数 ====】" + jsonBean);
			Gson gson = new Gson();
			JsActionBean action = gson.fromJson(jsonBean, new TypeToken<JsActionBean>() {
			}.getType());
			action(action);
		} catch (Exception e) {
			LOGGER.info("【==== H5提交参数, 解析异常 ====】");
		}
	}
	
	/**
	 * 接收H5提交过来的参数并执行
	 * 
	 * @param action
	 */
	public void action(JsActionBean action) {
		try {
			// Class.forName with newInstance needs a public no-argument constructor in the impl
			// package; a lookup, cast or constructor failure ends in the catch below, as does an
			// exception thrown by service.
			JsActionServiceImpl actionImpl = (JsActionServiceImpl) Class.forName(getClazzPathForAction(action.getActionName()))
					.newInstance();
			actionImpl.init(mActivity, action.getCallback(), action.getParams());
			actionImpl.service();
		} catch (Exception e) {
			LOGGER.info("【==== H5提交操作, 实例化异常 ====】" + action.getActionName() + ":  " + e.getMessage());
		}
	}

	public String getClazzPathForAction(String actionName) {
		// Example: action name getVersion resolves to the impl class JgetVersion; the name is
		// appended unchanged, so case must match.
		return "com.jaltevel.basic.components.webview.jsaction.impl.J" + actionName;
	}


}
