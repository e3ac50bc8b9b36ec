/*
 * Handler for wechatPay. It subscribes to EventBus, copies six payment fields from the params into
 * a new map under the same keys, and hands that map to the WeChat SDK pay call. When a message
 * with the WeChat-paid code arrives, it unsubscribes and forwards the message text, the pay
 * result, to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.WechatSDKUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 微信支付
 */
public class JwechatPay extends JsActionServiceImpl {

    @Override
    public void service() {

        // 注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Keys missing from the params are still put, with null values, so the map always holds
        // these six entries.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("prepayid",getValue("prepayid"));
        paramMap.put("partnerid",getValue("partnerid"));
        paramMap.put("timestamp",getValue("timestamp"));
        paramMap.put("noncestr",getValue("noncestr"));
        paramMap.put("package",getValue("package"));
        paramMap.put("sign",getValue("sign"));

        WechatSDKUtils.pay(getBaseActivity(), paramMap);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {

        // 关闭EvenBus注册, 支付结果返回给H5
        if (NaConstants.EVENT_BUS_CODE_WX_PAYED == msg.getCode()) {
            // Messages with other codes pass through untouched, and the subscription stays open
            // until the pay result arrives.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            getBaseActivity().callbackToJs(getCallback(), msg.getMessage());
        }

    }

}
