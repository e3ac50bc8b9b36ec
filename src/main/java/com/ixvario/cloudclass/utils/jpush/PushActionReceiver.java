/*
 * Receives the broadcast sent when a push notification is opened, and opens AppPushActivity with
 * the URL and TITLE extras that the broadcast carries.
 */
package com.ixvario.cloudclass.utils.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvario.cloudclass.acitivies.AppPushActivity;

public class PushActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPushActivity.Jump(context, intent.getExtras().getString("URL"), intent.getExtras().getString("TITLE"), false, true, AppPushActivity.class, true);
    }
}
