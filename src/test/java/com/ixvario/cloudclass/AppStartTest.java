/*
 * Runs the app's start end to end under Robolectric. It checks the application class and launcher
 * activity from the manifest, sets up LaunchActivity, and advances the main looper past its delay.
 * It then builds the home activity from the intent that was started. print() writes each screen
 * reached to standard output. The final checks cover the home web view's URL, its "Native"
 * JavaScript bridge, and that the launch screen is finishing.
 */
package com.ixvario.cloudclass;

import static com.jaltevel.basic.testing.Screens.banners;
import static com.jaltevel.basic.testing.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixvario.cloudclass.acitivies.AppIndexActivity;
import com.ixvario.cloudclass.acitivies.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/**
 * The start, as the launcher does it: Robolectric creates IxvarioApplication from the manifest, the
 * launcher intent opens LaunchActivity, and 3 s later the home page opens. It prints the screens it
 * reaches, so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomePageAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IxvarioApplication);
        // Granting the three runtime permissions first keeps the launch screen from starting a
        // permission request, so the next started activity is the home page.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // Runs only what is already posted to the main looper without moving the clock, so the 3 s
        // delay has not passed yet.
        ShadowLooper.idleMainLooper();
        print(launch.get());

        // Moving the clock 3 s fires the delayed start of the home page.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(launch.get()).getNextStartedActivity();
        assertEquals(AppIndexActivity.class.getName(), next.getComponent().getClassName());
        AppIndexActivity home = Robolectric.buildActivity(AppIndexActivity.class, next).setup().get();
        // One more second lets the home page's posted work run, and by then the launch screen has
        // also finished, as the last assert checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(home);

        ShadowWebView web = shadowOf(find(home.getWindow().getDecorView(), WebView.class).get(0));
        assertEquals("https://www.app.example/index.php/Mobile/index/appindex.html", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("Native"));
        assertTrue(launch.get().isFinishing());
    }

    /** Prints a screen: its activity, the URL its web view loaded and the banners on it. */
    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        for (WebView web : find(decor, WebView.class)) {
            System.out.println("   web page: " + shadowOf(web).getLastLoadedUrl());
        }
        // Blank banner text prints nothing. Banners spread over several lines print on one line,
        // joined by " | ".
        String banners = banners(activity).trim();
        if (!banners.isEmpty()) {
            System.out.println("   banners: " + banners.replace("\n", " | "));
        }
    }
}
