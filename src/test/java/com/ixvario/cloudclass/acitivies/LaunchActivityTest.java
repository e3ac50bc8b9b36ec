/*
 * Tests the launch screen against local test servers: an HTTPS one answering start.php and an HTTP
 * one serving the image. Each test seeds the two cached strings in storage and builds
 * LaunchActivity. waitFor() then polls until the network and image-loading threads have updated
 * the cache or the view, after which the test checks the request line the server recorded.
 * assertHomeOpens3sAfter() checks that the home page starts 3 s after the given moment and not
 * earlier, and that the launch screen then finishes.
 */
package com.ixvario.cloudclass.acitivies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;

import com.ixvario.cloudclass.R;
import com.jaltevel.basic.testing.TestServer;
import com.jaltevel.basic.utils.StorageUtils;
import com.mylhyl.acp.AcpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Launch image: start.php with the cached time, the JSON answer into the cache, home after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Storage keys for the cached launch-image time and image address, shared with LaunchActivity.
     */
    private static final String TIME = "APP_LAUNCH_IMAGE_TIME", URL = "APP_LAUNCH_IMAGE_URL";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendsCachedTimeUpdatesCacheShowsCachedImageAndOpensHome() throws Exception {
        grantPermissions();
        // The API server uses port 443, the port of the app's HTTPS requests. The image server
        // uses port 0, so the system picks a free port, which port() reads back into the image
        // address.
        try (TestServer api = TestServer.https(443); TestServer images = TestServer.http(0)) {
            String image = "http://www.app.example:" + images.port() + "/launch.png";
            // The server answers /launch.png with the bytes of this base64 text.
            images.answer("/launch.png", 200, Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
            api.answer("/start.php", 200, "{\"time\":\"200\",\"img\":\"\"}");
            // Seeds the cache: time 100 is what the request must carry, and the image address is
            // what the view must load.
            StorageUtils.saveString(app, TIME, "100");
            StorageUtils.saveString(app, URL, image);

            // Permissions were granted before setup, so the 3 s wait is measured from about this
            // moment.
            long granted = SystemClock.uptimeMillis();
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            ImageView view = launch.findViewById(R.id.mImgLaunch);
            // Passes once the answer's time 200 is stored and the cached image has been drawn into
            // the view.
            waitFor(() -> "200".equals(StorageUtils.getString(app, TIME)) && view.getDrawable() != null);
            assertEquals("GET /start.php?time=100\n", api.requests.get(0));
            // An empty img in the answer leaves the cached image address unchanged.
            assertEquals(image, StorageUtils.getString(app, URL));
            assertHomeOpens3sAfter(granted, launch);

            // the next launch sends the new time; an empty time keeps it, the new image is cached
            api.answer("/start.php", 200, "{\"time\":\"\",\"img\":\"https://www.app.example/new.png\"}");
            Robolectric.buildActivity(LaunchActivity.class).setup();
            waitFor(() -> "https://www.app.example/new.png".equals(StorageUtils.getString(app, URL)));
            assertEquals("GET /start.php?time=200\n", api.requests.get(1));
            assertEquals("200", StorageUtils.getString(app, TIME));
        }
    }

    @Test
    public void sendsEmptyTimeAndLoadsNoImageWhenNothingIsCached() throws Exception {
        grantPermissions();
        try (TestServer api = TestServer.https(443)) {
            api.answer("/start.php", 200, "{\"time\":\"300\",\"img\":\"\"}");
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // With nothing cached, the request carries an empty time. Waiting for the stored 300
            // shows that the answer was handled.
            waitFor(() -> StorageUtils.getString(app, TIME) != null);
            assertEquals("GET /start.php?time=\n", api.requests.get(0));
            // Glide tags the views it loads into
            assertNull(launch.findViewById(R.id.mImgLaunch).getTag());
        }
    }

    @Test
    public void brokenAnswerLeavesCacheAndDeniedPermissionsStillOpenHome() throws Exception {
        try (TestServer api = TestServer.https(443)) {
            // A body that is not JSON stands for a broken answer; the cache must still hold 100
            // and the old address afterwards.
            api.answer("/start.php", 200, "<html>busy</html>");
            StorageUtils.saveString(app, TIME, "100");
            StorageUtils.saveString(app, URL, "https://www.app.example/old.png");
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();

            // Without granted permissions, the launch screen first starts the permission activity.
            Intent ask = shadowOf(app).getNextStartedActivity();
            assertEquals(AcpActivity.class.getName(), ask.getComponent().getClassName());
            AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(acp).getLastRequestedPermission();
            long denied = SystemClock.uptimeMillis();
            // -1 is Android's value for a denied permission, given here for each of the three
            // requested permissions.
            acp.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1, -1});
            // Drops the activity starts recorded so far, so later checks see only new ones.
            shadowOf(app).clearNextStartedActivities();

            // Waits until the request has reached the server.
            waitFor(() -> !api.requests.isEmpty());
            // A fixed half second for the answer to be handled, since a broken answer leaves no
            // change to poll for.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertEquals("100", StorageUtils.getString(app, TIME));
            assertEquals("https://www.app.example/old.png", StorageUtils.getString(app, URL));
            assertHomeOpens3sAfter(denied, launch);
        }
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static void assertHomeOpens3sAfter(long answered, LaunchActivity launch) {
        // Advances to 10 ms short of 3 s after the given time. For example, if it was 1200 ms ago,
        // this idles 1790 ms, and no start may be recorded yet.
        ShadowLooper.idleMainLooper(answered + 2990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertNull(shadowOf(launch).getNextStartedActivity());
        // 20 ms more crosses the 3 s mark, so the home start must appear now.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(launch).getNextStartedActivity();
        assertEquals(AppIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("https://www.app.example/index.php/Mobile/index/appindex.html", home.getStringExtra("URL"));
        // The launch screen must be finishing within one second after home is started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(launch.isFinishing());
    }

    /** Polls (10 s at most) for the network and Glide threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms make 10 s. Each round also advances the main looper 1 ms, so
        // callbacks that worker threads posted to it get to run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        // Fails if the condition is still false once the rounds run out.
        assertTrue(condition.getAsBoolean());
    }
}
