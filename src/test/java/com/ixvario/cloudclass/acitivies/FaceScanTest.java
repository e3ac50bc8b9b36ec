/*
 * Covers two face-scan paths. First, the start screen shows the face SDK's licence-refused code in
 * a banner. Second, the page's baiduFace call through the Native bridge opens FaceScanActivity,
 * whose result goes back to the page's callback. home() builds the home activity with its URL
 * extra, and web() reaches the WebView as the first child of the content layout; PushTest reuses
 * both helpers.
 */
package com.ixvario.cloudclass.acitivies;

import static com.jaltevel.basic.testing.Screens.banners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.ixvario.cloudclass.R;
import com.ixvario.cloudclass.web.AppJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

/** Face scan: the licence refusal shown at start; baiduFace opens the scan, an OK scan answers the page. */
@RunWith(RobolectricTestRunner.class)
public class FaceScanTest {

    @Test
    public void licenceRefusalIsShownAtStart() {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The banner must carry FaceSDKManager.ERROR_LICENSE_REFUSED in parentheses after the
        // message text.
        assertTrue(banners(launch).contains("百度人脸识别初始化失败(" + FaceSDKManager.ERROR_LICENSE_REFUSED + ")"));
    }

    @Test
    public void baiduFaceOpensScanWhoseOkResultReachesThePage() {
        ShadowWebView web = home();
        ((AppJsInterface) web.getJavascriptInterface("Native"))
                .call("{\"ActionName\":\"baiduFace\",\"Callback\":\"onFace\",\"Params\":\"{}\"}");
        // The start is read from the application's record of started activities.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FaceScanActivity.class.getName(), scan.getComponent().getClassName());
        FaceScanActivity face = Robolectric.buildActivity(FaceScanActivity.class, scan).setup().get();
        // the action in another casing opens the same scan
        ((AppJsInterface) web.getJavascriptInterface("Native"))
                .call("{\"ActionName\":\"BAIDUFACE\",\"Callback\":\"onFace\",\"Params\":\"{}\"}");
        // Only the component is compared; the second start is not built into an activity.
        assertEquals(scan.getComponent(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        // A timeout result must leave the scan open and send nothing to the page, so the web view
        // still shows the home URL.
        face.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", null, null, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(face.isFinishing());
        assertEquals("https://www.app.example/index.php/Mobile/index/appindex.html", web.getLastLoadedUrl());

        // One crop and two source images are given. The answer lists the source images' base64
        // text, not the crop.
        HashMap<String, ImageInfo> crops = new HashMap<>(), sources = new HashMap<>();
        crops.put("a", image("CROP"));
        sources.put("a", image("SRC1"));
        sources.put("b", image("SRC2"));
        face.onLivenessCompletion(FaceStatusNewEnum.OK, "ok", crops, sources, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(face.isFinishing());
        // The page callback gets a JSON array string wrapped in single quotes, with the source
        // image under key a before the one under key b.
        assertEquals("javascript:onFace('[\"SRC1\",\"SRC2\"]');", web.getLastLoadedUrl());
    }

    private static ImageInfo image(String base64) {
        ImageInfo info = new ImageInfo();
        info.setBase64(base64);
        return info;
    }

    /** Opens the home page; its web view. */
    public static ShadowWebView home() {
        return web(Robolectric.buildActivity(AppIndexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AppIndexActivity.class).putExtra("URL", "https://www.app.example/index.php/Mobile/index/appindex.html")).setup().get());
    }

    public static ShadowWebView web(Activity page) {
        // Expects the web view to be the first child of mLayoutContentView; any other child there
        // makes the cast fail.
        return shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.mLayoutContentView)).getChildAt(0));
    }
}
