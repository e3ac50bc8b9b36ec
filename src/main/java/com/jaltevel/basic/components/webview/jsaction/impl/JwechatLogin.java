/*
 * Handler for wechatLogin. It subscribes to EventBus and starts the WeChat SDK login. When a
 * message with the WeChat-authorised code arrives, it unsubscribes and sends the message text, the
 * login code, to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.WechatSDKUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信登陆
 */
public class JwechatLogin extends JsActionServiceImpl {

    @Override
    public void service() {

        // 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Login starts only after the subscription exists, so the auth result has a receiver.
        WechatSDKUtils.login(getBaseActivity());

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {

        // 关闭EvenBus注册, 登录code返回给H5
        if (NaConstants.EVENT_BUS_CODE_WX_AUTHED == msg.getCode()) {
            // Messages with other codes are skipped and the subscription stays open.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            getBaseActivity().callbackToJs(getCallback(), msg.getMessage());
        }

    }

}
