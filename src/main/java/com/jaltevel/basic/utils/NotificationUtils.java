/*
 * Posts one status-bar notification per instance through a shared Notification.Builder and the
 * system NotificationManager. The constructor picks a random id once and chooses the builder form
 * by API level. Each notify method then overwrites the builder's tap action, defaults, icon,
 * ticker, title and text, and posts under that same id. A later call therefore replaces the
 * earlier notification rather than adding a new one, and cancelNotify removes whatever that id
 * currently shows.
 */
package com.jaltevel.basic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Notification使用类
 */
public class NotificationUtils {
	/**
	 * A random id from 0 to 9,999,999, chosen once per instance; every post and the cancel use it.
	 */
	private int mNotifyID;
	private Context mContext;
	private NotificationManager mManager;
	private Notification.Builder mBuilder;

	public NotificationUtils(Context context) {
		this(context, null);
	}
	public NotificationUtils(Context context, String channelId) {
		mContext = context;
		mNotifyID = (int) (Math.random() * 1E7);
		
		// This is the constructor for releases before O; on O and later it is replaced below by
		// one bound to a channel, with "default" used when channelId is null or empty.
		mBuilder = new Notification.Builder(mContext);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder = new Notification.Builder(mContext,
					TextUtils.isEmpty(channelId) ? "default" : channelId);
		}

		mManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 取消通知
	 */
	public void cancelNotify() {
		// Removes only the notification posted under this instance's id.
		mManager.cancel(mNotifyID);
	}

	/**
	 * 基础通知
	 */
	public void notify(String tabTitle, String content, int smallId) {
		// Tapping sends a broadcast of an empty Intent with request code 0, so the notification
		// has a tap action that names no action or component.
		mBuilder.setContentIntent(PendingIntent
				.getBroadcast(mContext, 0, new Intent(), 0));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(smallId);
		mBuilder.setTicker(tabTitle);
		mBuilder.setContentTitle(tabTitle);
		mBuilder.setContentText(content);
		mBuilder.setAutoCancel(true);

		// Posting with the instance id replaces any notification this instance showed before.
		mManager.notify(mNotifyID, mBuilder.build());
	}

	/**
	 * progress is shown as a plain number, e.g. 350 shows "已下载 350Kb". DEFAULT_ALL is applied on
	 * every update as well.
	 */
	public void notifyProgress(String tabTitle, int smallId,int progress) {
		mBuilder.setContentIntent(PendingIntent
				.getBroadcast(mContext, 0, new Intent(), 0));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(smallId);
		mBuilder.setTicker(tabTitle);
		mBuilder.setContentTitle(tabTitle);
		// Only the text differs from notify; because the id is shared, each progress update
		// replaces the previous one in place.
		mBuilder.setContentText("已下载 "+progress+"Kb");
		mBuilder.setAutoCancel(true);

		mManager.notify(mNotifyID, mBuilder.build());
	}
	
	/**
	 * 带有Activity的通知
	 * 
	 * @param tabTitle 点击通知栏条目的Title
	 * @param content 点击通知栏条目的Content
	 * @param smallId 通知在顶部通知栏的小图
	 * @param cls 点击通知栏打开的组件
	 */
	public void notifyActivityIntent(String tabTitle, String content, int smallId, Class<?> cls) {
		// A fresh random request code per call makes FLAG_UPDATE_CURRENT create a separate
		// PendingIntent instead of updating one made by an earlier call.
		int requestCode = UUID.randomUUID().hashCode();
		Intent intent = new Intent(mContext, cls);
		// NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP delivers to the
		// existing instance when it is already on top instead of stacking a copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mBuilder.setContentIntent(PendingIntent.getActivity(mContext, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(smallId);
		mBuilder.setTicker(tabTitle);
		mBuilder.setContentTitle(tabTitle);
		mBuilder.setContentText(content);
		mBuilder.setAutoCancel(true);

		mManager.notify(mNotifyID, mBuilder.build());
	}
	/**
	 * 带有Service的通知
	 * 
	 * @param tabTitle 点击通知栏条目的Title
	 * @param content 点击通知栏条目的Content
	 * @param smallId 通知在顶部通知栏的小图
	 * @param cls 点击通知栏打开的组件
	 */
	public void notifyServiceIntent(String tabTitle, String content, int smallId, Class<?> cls) {
		int requestCode = UUID.randomUUID().hashCode();
		Intent intent = new Intent(mContext, cls);
		// Tapping starts cls as a service with an Intent that carries no extras.
		mBuilder.setContentIntent(PendingIntent.getService(mContext, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT));
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setSmallIcon(smallId);
		mBuilder.setTicker(tabTitle);
		mBuilder.setContentTitle(tabTitle);
		mBuilder.setContentText(content);
		mBuilder.setAutoCancel(true);

		mManager.notify(mNotifyID, mBuilder.build());
	}

}
