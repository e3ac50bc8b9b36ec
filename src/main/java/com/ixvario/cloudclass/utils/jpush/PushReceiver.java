/*
 * Handles JPush callbacks for the app. On registration it logs the registration ID and stores it
 * locally. When a user opens a notification, it parses the notification's JSON extras and forwards
 * URL and TITLE in a broadcast to PushActionReceiver, which opens the page. The remaining
 * callbacks only defer to the base receiver.
 */
package com.ixvario.cloudclass.utils.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.StorageUtils;

import java.util.Map;

public class PushReceiver extends JPushMessageReceiver {
    private static final Logger LOGGER = Logger.getLogger(PushReceiver.class);


    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        LOGGER.info("【==== PushReceiver ==== 】" + registrationId);
        // The key is NaConstants.STORAGE_KEY_APP_JPUSH_REGISTER_ID, not one of the AppConstans
        // keys, so readers must use exactly the same key.
        StorageUtils.saveString(context, NaConstants.STORAGE_KEY_APP_JPUSH_REGISTER_ID, registrationId);
    }

    @Override
    public void onConnected(Context context, boolean connected) {
        super.onConnected(context, connected);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
        LOGGER.info("【==== onNotifyMessageOpened ==== 】" + msg.notificationExtras);
        // A missing message or an empty extras string means there is nothing to open, so no
        // broadcast is sent.
        if (null == msg || TextUtils.isEmpty(msg.notificationExtras)) {
            return;
        }
        try {
            // Extras are read as a JSON object of strings. With {"TITLE":"News"} the URL lookup
            // below yields null, and malformed JSON lands in the catch, so the tap does nothing.
            Map<String, String> extrasMap = GsonUtils.fromJson(msg.notificationExtras, new TypeToken<Map<String, String>>() {
            });
            Intent intent = new Intent();
            intent.putExtra("URL", extrasMap.get("URL"));
            intent.putExtra("TITLE", extrasMap.get("TITLE"));
            // The explicit component makes the broadcast go to PushActionReceiver by class rather
            // than by action matching.
            intent.setClass(context, PushActionReceiver.class);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arrival, dismissal, command and alias callbacks add no behaviour beyond the base class.
     */
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }
}
