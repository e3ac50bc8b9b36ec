/*
 * Drives push handling by broadcasting the push service's receive-message action with type
 * "opened" and an extras string, as sent when a notification is tapped. The first test follows the
 * page that gets started: its web view URL and title taken from the extras, the registration id
 * answered through the Native bridge, and back leading to home. The second test shows that empty
 * or non-JSON extras start no activity.
 */
package com.ixvario.cloudclass.utils.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.ixvario.cloudclass.acitivies.AppIndexActivity;
import com.ixvario.cloudclass.acitivies.AppPushActivity;
import com.ixvario.cloudclass.acitivies.FaceScanTest;
import com.ixvario.cloudclass.web.AppJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** Push: the registration id reaches the page, a tapped notification opens its page, back opens home. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIsStoredAndOpenedNotificationOpensItsPageWhoseBackOpensHome() {
        // the push service reports that the user tapped a notification
        opened("{\"URL\":\"https://www.app.example/news.html\",\"TITLE\":\"News\"}");
        // The extras' URL and TITLE decide the page address and the action bar title.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(AppPushActivity.class.getName(), page.getComponent().getClassName());
        AppPushActivity push = Robolectric.buildActivity(AppPushActivity.class, page).setup().get();
        // Reuses FaceScanTest's helper, so the push page's web view must also be the first child
        // of the same content layout.
        ShadowWebView web = FaceScanTest.web(push);
        assertEquals("https://www.app.example/news.html", web.getLastLoadedUrl());
        assertEquals("News", push.getSupportActionBar().getTitle().toString());

        // JPushInterface.init (at start) registered; the page reads the id through getJPushRegId
        String id = app.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE).getString("registration_id", null);
        ((AppJsInterface) web.getJavascriptInterface("Native"))
                .call("{\"ActionName\":\"getJPushRegId\",\"Callback\":\"onRegId\",\"Params\":\"{}\"}");
        ShadowLooper.idleMainLooper();
        // The id comes back as a javascript: URL calling the named callback with the id in single
        // quotes. It is compared with the id stored in the push library's preferences.
        assertEquals("javascript:onRegId('" + id + "');", web.getLastLoadedUrl());

        // back on the only page opens home, then the page closes
        assertTrue(push.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(push).getNextStartedActivity();
        assertEquals(AppIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://www.app.example/index.php/Mobile/index/appindex.html", home.getStringExtra("URL"));
        // Home starts at once, but the push page finishes only after a delay: it is not finishing
        // yet, and one second later it is.
        assertFalse(push.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(push.isFinishing());
    }

    @Test
    public void notificationWithoutJsonExtrasOpensNothing() {
        // Both broadcasts are sent before the single check, so neither of them may start an
        // activity.
        opened("");
        opened("not json");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void opened(String extras) {
        // The category and package are set to the app's own so its receiver gets the broadcast.
        // The receiver reads the "type" and "extras" values.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra("type", "opened").putExtra("extras", extras));
        // Runs the receiver on the main looper before the caller checks for started activities.
        ShadowLooper.idleMainLooper();
    }
}
