/*
 * Application subclass that, in onCreate, stores itself in a static field, registers itself for
 * activity lifecycle callbacks and, on Android 8.0 and newer, creates a default notification
 * channel. It owns the one NaActivityManager and a static Handler used for delayed work, and holds
 * a CustomDialog.Builder that callers set and read. alertBannerInfo forwards a message to the last
 * activity in the manager's list. The lifecycle callbacks all have empty bodies and do not touch
 * that list.
 */
package com.jaltevel.basic;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.dialog.CustomDialog;
import com.jaltevel.basic.logger.Logger;

import java.util.List;

public class NaApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * The activity stack for the app, reached through getActivityManager.
     */
    private NaActivityManager activityManager = new NaActivityManager();
    /**
     * Stays null until setCustomDialogBuilder is called.
     */
    private CustomDialog.Builder customDialogBuilder = null;
    // Handler, App内都用此Handler，防止多实例
    private static final Handler UIThreadHandler = new Handler();

    // App的Logger & instance
    private static final Logger LOGGER = Logger.getLogger(NaApplication.class);
    /**
     * Null until onCreate runs, so getInstance returns null before that point.
     */
    private static NaApplication instance;

    public NaApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first in onCreate, ahead of callback registration and channel setup.
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // Creates a high-importance channel with id "default", so the low-importance branch in
        // initAndroidPushChannel does not apply to it.
        this.initAndroidPushChannel("默认通知通道", "default", NotificationManager.IMPORTANCE_HIGH);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs as soon as the base context is attached, which is before onCreate.
        MultiDex.install(base);// 分包
    }



    // 获取Application
    public static NaApplication getInstance() {
        return instance;
    }

    // 获取UIHandler
    public static Handler getUIThreadHandler() {
        // The no-argument Handler constructor binds to the looper of the thread that first loads
        // this class.
        return UIThreadHandler;
    }

    // 获取Activity堆栈管理器
    public NaActivityManager getActivityManager() {
        return activityManager;
    }

    // 获取CustomDialog Style
    public CustomDialog.Builder getCustomDialogBuilder() {
        return customDialogBuilder;
    }

    // 设置CustomDialog Style
    public void setCustomDialogBuilder(CustomDialog.Builder builder) {
        this.customDialogBuilder = builder;
    }

    // 全局定义BannerInfo控件，提示最上层BaseActivity
    public void alertBannerInfo(String info) {
        alertBannerInfo(info, null);
    }

    public void alertBannerInfo(String info, Object otherObj) {
        List<BaseActivity> activities = activityManager.getActivities();
        int count = activities.size();
        if (count > 0) {
            // Only the last entry, the topmost activity, shows the banner. With an empty list the
            // message is dropped.
            activities.get(count - 1).alertBannerInfo(info, otherObj);
        }
    }

    /***
     * android8.0新出通道机制
     */
    private void initAndroidPushChannel(String name, String id, int importance) {
        // Notification channels exist only from API 26 (O), so older versions skip the whole
        // setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Low-importance channels get no sound and no vibration, but lights stay enabled.
            if (NotificationManager.IMPORTANCE_LOW == importance) {
                mChannel.setSound(null, null);
                mChannel.enableVibration(false);
                mChannel.enableLights(true);
            }
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * These callbacks are registered in onCreate, but none of them does anything.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
