/*
 * Handler for scanQRCode. It subscribes to EventBus and starts a scan tagged with the QR-scanned
 * event code. When an EventBusMessage with that code arrives, it unsubscribes and forwards the
 * message text to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.QRCodeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描二维码/条码
 */
public class JscanQRCode extends JsActionServiceImpl {

    @Override
    public void service() {

        // Subscribing before the scan starts makes sure the result cannot arrive before this
        // handler listens.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        QRCodeUtils.scan(getBaseActivity(), NaConstants.EVENT_BUS_CODE_QR_SCANNED);

    }

    // 扫描结果返回给H5
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {

        // Only the QR-scanned code is handled. The first such message ends the subscription, so
        // another scan needs a new request.
        if (NaConstants.EVENT_BUS_CODE_QR_SCANNED == msg.getCode()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            getBaseActivity().callbackToJs(getCallback(), msg.getMessage());
        }

    }
}
