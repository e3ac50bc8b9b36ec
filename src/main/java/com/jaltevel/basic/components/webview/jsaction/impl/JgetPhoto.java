/*
 * Handler for getPhoto. It subscribes itself to EventBus, then, on the UI thread, opens the camera
 * or the gallery according to the type param. The picked result arrives later as an
 * EventBusMessage whose code equals the activity id. That message ends the subscription, and its
 * text goes to the page callback.
 */
package com.jaltevel.basic.components.webview.jsaction.impl;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.jaltevel.basic.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JgetPhoto extends JsActionServiceImpl {

    public void service() {

        // 打开EvenBus注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        NaApplication.getUIThreadHandler().post(new Runnable() {

            @Override
            public void run() {

                // type is matched ignoring case; a value other than CAMERA or ALBUM, or none at
                // all, opens nothing.
                if ("CAMERA".equalsIgnoreCase(getValue("type"))) {
                    MediaUtils.getImageFromCamera(getBaseActivity());
                }

                if ("ALBUM".equalsIgnoreCase(getValue("type"))) {

                    // number stays 1 when missing or not an integer; for example null or "abc"
                    // both make parseInt throw, so 1 is kept.
                    int number = 1;
                    try {
                        number = Integer.parseInt(getValue("number"));
                    } catch (Exception e) {
                        ;
                    }
                    MediaUtils.getImageFromGallery(getBaseActivity(), number);
                }
            }
        });

    }

    // ==================== 图片控件回调 ====================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {

        // 活动ID一致, 关闭EvenBus注册, 返回值给H5
        if (getBaseActivity().getActivityId() == msg.getCode()) {
            // Messages for other activities are ignored. The first matching one unsubscribes this
            // handler, so it receives no later results.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            getBaseActivity().callbackToJs(getCallback(), msg.getMessage());
        }

    }


}
