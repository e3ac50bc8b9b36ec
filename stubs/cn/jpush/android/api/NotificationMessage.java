// Stand-in for JPush (no push server).
package cn.jpush.android.api;

/**
 * Stand-in for JPush (no push server): a notification as its broadcast carried it.
 */
public class NotificationMessage {

    /** The notification's extras, a JSON object string. */
    public String notificationExtras;
    public String notificationTitle;
    public String notificationContent;
}
