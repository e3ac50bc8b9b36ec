// Stand-in for JPush (no push server).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for JPush (no push server): registration keeps a random registration id in the app's
 * SharedPreferences and announces it to the app's JPushMessageReceiver by broadcast. The broadcast
 * protocol: action {@link #ACTION_RECEIVE_MESSAGE}, category the app's package, extra
 * {@link #EXTRA_TYPE} naming the callback, with that callback's extras.
 */
public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    /** onRegister, with {@link #EXTRA_REGISTRATION_ID}. */
    public static final String TYPE_REGISTER = "register";
    /** onNotifyMessageOpened, with {@link #EXTRA_EXTRAS} and optional title/content. */
    public static final String TYPE_OPENED = "opened";
    /** onNotifyMessageArrived, with the same extras as {@link #TYPE_OPENED}. */
    public static final String TYPE_ARRIVED = "arrived";
    /** onConnected, with boolean {@link #EXTRA_CONNECTED}. */
    public static final String TYPE_CONNECTED = "connected";
    public static final String EXTRA_REGISTRATION_ID = "registrationId";
    public static final String EXTRA_EXTRAS = "extras";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CONNECTED = "connected";

    private static final String PREFS = "cn.jpush.android";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String registrationId = prefs.getString(KEY_REGISTRATION_ID, null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
        String packageName = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.addCategory(packageName);
        intent.setPackage(packageName);
        intent.putExtra(EXTRA_TYPE, TYPE_REGISTER);
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }
}
