/*
 * Drives the home activity under Robolectric and checks each bridge action from request to answer.
 * openHome builds the activity with its page URL and ACTIONBAR flag, takes its first WebView and
 * records the TextViews already on screen, so banners() reports only banners a test causes. call()
 * wraps an action, the fixed callback name cb and a params string into the envelope
 * AppJsInterface.call takes, then idles the main looper. answer() reads the value back out of the
 * last javascript: URL loaded. Actions that leave the app are checked through the intents
 * started() pops, and results come back through receiveResult or by building the target activity,
 * so the usual order is call, started, feed result, answer.
 */
package com.ixvario.cloudclass.web;

import static com.jaltevel.basic.testing.Screens.find;
import static com.jaltevel.basic.testing.Screens.resetFileProvider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixvario.cloudclass.acitivies.AppIndexActivity;
import com.ixvario.cloudclass.utils.jpush.PushReceiver;
import com.ixvario.cloudclass.wxapi.WXEntryActivity;
import com.ixvario.cloudclass.wxapi.WXPayEntryActivity;
import com.jaltevel.basic.activity.NaScanActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.actionsheet.ActionSheet;
import com.jaltevel.basic.components.webview.NaWebView;
import com.jaltevel.basic.testing.TestServer;
import com.jaltevel.basic.utils.location.BasicLocation;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The home page and its JS bridge as a page uses them: each action goes in through
 * AppJsInterface.call(json), its answer comes back as the javascript: URL the web view loads.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Rebuilt by openHome before each test; bridge calls, started intents and activity results all
     * go through this activity.
     */
    private AppIndexActivity home;
    private WebView web;
    /**
     * TextViews already in the decor view after start-up; banners() skips them so a test sees only
     * the banners it caused.
     */
    private List<TextView> startBanners;

    @Before
    public void openHome() throws Exception {
        // The page URL and the ACTIONBAR flag travel as extras, so the activity reads them during
        // setup().
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppIndexActivity.class)
                .putExtra("URL", "https://www.app.example/index.php/Mobile/index/appindex.html")
                .putExtra("ACTIONBAR", false);
        // setup() takes the activity through create, start and resume, so the web view and its
        // clients exist before find() runs.
        home = Robolectric.buildActivity(AppIndexActivity.class, intent).setup().get();
        // Only the first WebView in the tree is used; every shadowOf(web) call below targets its
        // clients and its javascript interface.
        web = find(home.getWindow().getDecorView(), WebView.class).get(0);
        // Work posted during start-up must run before the start banners are recorded, or a late
        // start banner would count as the test's own.
        ShadowLooper.idleMainLooper();
        // the start's own banner (the face SDK's refused licence) is not the page's
        startBanners = find(home.getWindow().getDecorView(), TextView.class);
        // FileProvider keeps the first test's folders; each test has its own
        resetFileProvider();
    }

    @Test
    public void pageProgressTogglesLoadingAndErrorsShowBanner() {
        // onPageStarted followed by progress 50 opens the loading dialog and progress 90 closes
        // it; the looper is idled after each step so the posted UI change has happened before the
        // check.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.app.example/a", null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 90);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The first three errors, codes -2 and -1, leave no banner; only the connection-refused
        // error at -6 shows one, with its description inside the brackets of the warning text.
        pageError(-2, "net::ERR_NAME_NOT_RESOLVED");
        pageError(-1, "net::ERR_FAILED");
        pageError(-1, "Unknown error");
        assertEquals(0, banners().size());
        pageError(-6, "net::ERR_CONNECTION_REFUSED");
        assertEquals(Arrays.asList("页面警告(net::ERR_CONNECTION_REFUSED)"), banners());
    }

    @Test
    public void backOnceShowsToastTwiceWithinTwoSecondsExits() throws InterruptedException {
        // The same ACTION_DOWN event is sent three times. The first shows the toast; the 2.1 s
        // sleep lets the two-second window pass, so the second press counts as a first press again
        // and the app stays; the third follows at once and finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2100);
        home.dispatchKeyEvent(back);
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void pageBackLoadsThePageBelow() {
        // The web view is the library's NaWebView, which keeps its own URL stack beside WebView's
        // history.
        NaWebView nav = (NaWebView) web;
        nav.pushUrl("https://www.app.example/b");
        nav.pushUrl("https://www.app.example/c");
        assertTrue(nav.canGoBack());
        // Going back from c loads b, and the stack drops c, leaving two entries.
        nav.pageBack(true);
        assertEquals("https://www.app.example/b", page());
        assertEquals(2, nav.getUrlStack().size());
    }

    @Test
    public void localValuesJPushIdAndVersionComeBack() {
        // Stores t-1 under token; reading token returns it, and an unknown key answers the literal
        // string null.
        call("localValueSet", p("key", "token", "value", "t-1"));
        call("localValueGet", p("key", "token"));
        assertEquals("t-1", answer());
        call("localValueGet", p("key", "unknown"));
        assertEquals("null", answer());
        // The push receiver's registration callback is invoked directly so getJPushRegId has an id
        // to return.
        new PushReceiver().onRegister(home.getApplication(), "reg-42");
        call("getJPushRegId", "{}");
        assertEquals("reg-42", answer());
        call("getVersion", "{}");
        assertEquals("1", answer());
    }

    @Test
    public void openLinkStartsBrowser() {
        call("openLink", p("url", "www.app.example/news"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.app.example/news", view.getDataString());
        call("openLink", p("url", "https://www.app.example/news"));
        assertEquals("https://www.app.example/news", started().getDataString());
        call("openLink", p("url", ""));
        assertNull(started());
        assertEquals(Arrays.asList("连接不能为空"), banners());
    }

    @Test
    public void openMapUsesBaiduOrAmapWithLatitudeFirst() {
        // One place is reused for all three calls; only the installed map packages change between
        // them.
        String place = p("longitude", "116.404", "latitude", "39.915", "title", "天安门");
        // With neither map package installed, no intent is started and a single banner names the
        // two supported apps.
        call("openMap", place);
        assertNull(started());
        assertEquals(Arrays.asList("仅支持百度地图和高德地图，请安装"), banners());

        // With only com.autonavi.minimap installed the intent uses the androidamap scheme; its lat
        // and lng differ from the page's values by a small offset, so they are compared within
        // 0.01.
        install("com.autonavi.minimap", null);
        call("openMap", place);
        Uri amap = started().getData();
        assertEquals("androidamap", amap.getScheme());
        assertEquals(39.909, Double.parseDouble(amap.getQueryParameter("lat")), 0.01);
        assertEquals(116.397, Double.parseDouble(amap.getQueryParameter("lng")), 0.01);

        // Once com.baidu.BaiduMap is installed as well it is chosen, and the page's values go
        // through unchanged with latitude first, as 39.915,116.404.
        install("com.baidu.BaiduMap", null);
        call("openMap", place);
        assertEquals("baidumap://map/direction?destination=latlng:39.915,116.404|name:天安门&mode=walking"
                + "&src=andr.example.basicapp", started().getDataString());
    }

    @Test
    public void scanQRCodeHandsDecodedTextToPage() {
        // scanQRCode only starts NaScanActivity; the test then builds that activity from the same
        // intent and feeds it a decoded result directly.
        call("scanQRCode", "{}");
        Intent scan = started();
        assertEquals(NaScanActivity.class.getName(), scan.getComponent().getClassName());
        NaScanActivity scanner = Robolectric.buildActivity(NaScanActivity.class, scan).setup().get();
        scanner.handleResult(new Result("https://www.app.example/qr?id=7", null, null, BarcodeFormat.QR_CODE));
        // The answer arrives through delayed main-looper work, so the looper runs 300 ms ahead
        // before it is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("https://www.app.example/qr?id=7", answer());
        assertTrue(scanner.isFinishing());

        // captureScreen opens the same scanner, with CODE 0 in its extras.
        call("captureScreen", "{}");
        Intent capture = started();
        assertEquals(NaScanActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(0, capture.getIntExtra("CODE", -1));
    }

    @Test
    public void cancelledScanLeavesNextPhotoToItsOwnCallback() {
        call("scanQRCode", "{}");
        NaScanActivity scanner = Robolectric.buildActivity(NaScanActivity.class, started()).setup().get();
        // The cancel button's text has a space between its two characters; every TextView with
        // that exact text is clicked.
        for (TextView button : find(scanner.getWindow().getDecorView(), TextView.class)) {
            if ("取 消".equals(button.getText().toString())) button.performClick();
        }
        assertTrue(scanner.isFinishing());
        call("getPhoto", p("type", "ALBUM"));
        // Logs are cleared after the cancel, so the count below covers only what the photo result
        // triggers.
        ShadowLog.clear();
        // receiveResult hands the album intent's result back to home as if the gallery had
        // returned one picked file.
        shadowOf(home).receiveResult(started(), Activity.RESULT_OK, picked("/sdcard/a.jpg"));
        assertEquals("[\"/sdcard/a.jpg\"]", answer());
        // one callback ran: the photo's, not also the cancelled scan's
        assertEquals(1, ShadowLog.getLogsForTag("NaWebViewComponent").stream().filter(l -> l.msg.contains("回调JS方法")).count());
    }

    @Test
    public void getPhotoAnswersPathsOrNull() {
        // The camera result comes back with no data, so the answer is a one-element JSON array
        // holding a path ending in .jpg; the regex forbids commas, so a second path would fail it.
        call("getPhoto", p("type", "CAMERA"));
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(answer(), answer().matches("\\[\"/[^,]*\\.jpg\"]"));

        // number 3 asks for several photos, and the gallery intent allows multiple picks.
        call("getPhoto", p("type", "ALBUM", "number", "3"));
        Intent album = started();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        assertTrue(album.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // another screen's answer meanwhile is not the photo's
        EventBus.getDefault().post(new EventBusMessage(home.getActivityId() + 1, "other"));
        // Both picked files come back in pick order as a JSON array.
        shadowOf(home).receiveResult(album, Activity.RESULT_OK, picked("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertEquals("[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\"]", answer());

        // A cancelled pick answers the literal null.
        call("getPhoto", p("type", "ALBUM"));
        shadowOf(home).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals("null", answer());
    }

    @Test
    public void insertToAlbumDownloadsIntoPictures() throws Exception {
        // the system's media store as it takes a legacy-storage app's row (Robolectric's refuses _data)
        final List<ContentValues> album = new ArrayList<>();
        // Registered under MediaStore.AUTHORITY, this provider stands in for the media store:
        // insert records each ContentValues in album and returns the URI it was given, and the
        // other operations do nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { album.add(values); return uri; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // Four bytes are enough to show that the saved file holds the whole body: its length must
        // be 4.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // Try-with-resources closes the server once the success banner is up, before the file
        // checks; the URL's port is read back from server.port().
        try (TestServer server = TestServer.http(0).answer("/photo.jpg", 200, jpeg)) {
            call("insertToAlbum", p("url", "http://www.app.example:" + server.port() + "/photo.jpg"));
            // The saving banner is up as soon as the call returns while the download still runs;
            // waitForBanner then polls for the success banner.
            assertTrue(banners().contains("正在保存图片"));
            waitForBanner("图片保存成功");
        }
        // Exactly one file ends up in the public pictures folder, and the media row's DATA column
        // holds its absolute path.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(4, saved[0].length());
        assertEquals(saved[0].getAbsolutePath(), album.get(0).getAsString(MediaStore.Images.Media.DATA));
        // scanned becomes true if any broadcast is a media-scanner request for that file's URI.
        boolean scanned = false;
        for (Intent broadcast : shadowOf(home.getApplication()).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && Uri.fromFile(saved[0]).equals(broadcast.getData());
        }
        assertTrue(scanned);

        // Port 1 on localhost gives a download that fails, which must end in the failure banner.
        call("insertToAlbum", p("url", "http://localhost:1/photo.jpg"));
        waitForBanner("图片保存失败");
    }

    @Test
    public void wechatActionsWithoutWechatShowBanner() {
        // Without the WeChat package, each of the three actions shows the same install banner and
        // starts nothing.
        call("wechatShare", p("type", "SESSION", "url", "https://www.app.example/s"));
        call("wechatPay", "{}");
        call("wechatLogin", "{}");
        String none = "请先安装微信客户端并登录";
        assertEquals(Arrays.asList(none, none, none), banners());
        assertNull(started());
    }

    @Test
    public void wechatRequestsReachWechatAndAnswersReachPage() throws Exception {
        // The signature comes from the SDK's own static field, read by reflection, so the SDK's
        // check on the installed app passes.
        install("com.tencent.mm", new Signature((String) field("com.tencent.mm.opensdk.openapi.WXApiImplComm", "WX_APP_SIGNATURE")));
        String share = p("url", "https://www.app.example/s", "title", "T", "desc", "D", "type", "SESSION");
        // SESSION shares go to scene 0 and TIMELINE shares to scene 1; wechatRequest consumes each
        // started intent and returns its extras.
        call("wechatShare", share);
        Bundle session = wechatRequest(".plugin.base.stub.WXEntryActivity");
        assertEquals(0, session.getInt("_wxapi_sendmessagetowx_req_scene"));
        assertEquals("https://www.app.example/s", session.getString("_wxwebpageobject_webpageUrl"));
        call("wechatShare", share.replace("SESSION", "TIMELINE"));
        assertEquals(1, wechatRequest(".plugin.base.stub.WXEntryActivity").getInt("_wxapi_sendmessagetowx_req_scene"));

        // The pay request goes to the pay screen named in install()'s metadata and carries the
        // prepay id.
        call("wechatPay", p("prepayid", "wx1", "partnerid", "p", "timestamp", "1", "noncestr", "n", "package", "Sign=WXPay", "sign", "s"));
        assertEquals("wx1", wechatRequest(".wallet.PayEntryUI").getString("_wxapi_payreq_prepayid"));
        // A PayResp left at its defaults has errCode 0, which the page receives as the string 0
        // once the delayed post runs.
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(new PayResp());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("0", answer());

        // Login asks for the snsapi_userinfo scope, and the code in the WXEntryActivity response
        // is what cb receives; none of these steps may show a banner.
        call("wechatLogin", "{}");
        assertEquals("snsapi_userinfo", wechatRequest(".plugin.base.stub.WXEntryActivity").getString("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("auth-code-1", answer());
        assertEquals(0, banners().size());
    }

    @Test
    public void getLocationAnswersTheFix() {
        // The location is requested first and the fix simulated afterwards, so the answer must
        // come from the update delivered after the call.
        call("getLocation", "{}");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.02);
        fix.setLongitude(113.12);
        shadowOf(home.getSystemService(LocationManager.class)).simulateLocation(fix);
        // The answer is BasicLocation as JSON; its latitude and longitude must equal the fix's,
        // and the activity stays open.
        BasicLocation answer = new Gson().fromJson(answer(), BasicLocation.class);
        assertEquals("23.02,113.12", answer.getLatitude() + "," + answer.getLongitude());
        assertFalse(home.isFinishing());
    }

    @Test
    public void fileInputGetsGalleryOrCameraUrisOrNull() {
        // Each chooser answer adds one entry, so three entries prove that every choice answered
        // exactly once.
        final List<Uri[]> answers = new ArrayList<>();
        chooseFile(answers::add, "从手机相册选择");
        Intent gallery = started();
        assertTrue(gallery.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, picked("/sdcard/a.jpg"));
        // The camera choice gets no data back and still answers with a file URI ending in .jpg.
        chooseFile(answers::add, "拍摄");
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        // Cancel answers null rather than leaving the callback unanswered.
        chooseFile(answers::add, "取消");

        assertEquals(3, answers.size());
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/a.jpg")), Arrays.asList(answers.get(0)));
        assertTrue(answers.get(1)[0].toString().matches("file:///.*\\.jpg"));
        assertNull(answers.get(2));
    }

    @Test
    public void fullScreenVideoEntersAndLeavesFrame() {
        ViewGroup frame = home.getFrameLayout();
        View video = new View(home);
        boolean[] hidden = {false};
        // The custom view callback only sets a flag, which proves onHideCustomView calls it.
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(video, frame.getChildAt(0));
        // Hiding removes the video, sets the frame to GONE and calls the callback.
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(0, frame.getChildCount());
        assertEquals(View.GONE, frame.getVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void unknownActionOrBadJsonIsOnlyLogged() {
        // Bad JSON goes straight to the interface, because call() would wrap it in a valid
        // envelope.
        String before = page();
        ((AppJsInterface) shadowOf(web).getJavascriptInterface("Native")).call("not json");
        // An unknown action name parses but cannot be instantiated; both cases must leave the
        // page, started intents, banners and activity unchanged.
        call("noSuchAction", "{}");
        assertEquals(before, page());
        assertNull(started());
        assertEquals(0, banners().size());
        assertFalse(home.isFinishing());
        // The checks rely on log order: the second JsActionService entry is the parse error and
        // the fourth the instantiation error naming the action.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("JsActionService");
        assertTrue(logs.get(1).msg.contains("解析异常"));
        assertTrue(logs.get(3).msg.contains("实例化异常 ====】noSuchAction"));
    }

    /**
     * Params is itself a JSON string nested in the envelope, so Gson escapes its quotes;
     * call("getVersion", "{}") sends {"ActionName":"getVersion","Callback":"cb","Params":"{}"}.
     * Idling afterwards runs whatever the action posted to the main thread.
     */
    private void call(String action, String params) {
        ((AppJsInterface) shadowOf(web).getJavascriptInterface("Native"))
                .call(p("ActionName", action, "Callback", "cb", "Params", params));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Arguments alternate key and value, so an odd count throws on the missing value;
     * LinkedHashMap keeps the keys in the order given, and p("key", "token") gives
     * {"key":"token"}.
     */
    private static String p(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new Gson().toJson(map);
    }

    /**
     * The URL the web view loaded last: a page or a javascript: callback.
     */
    private String page() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The value the page's callback cb received. */
    private String answer() {
        // Idling first lets a posted callback load before the URL is read. For
        // javascript:cb('t-1'); the prefix is cut and the three trailing characters ' ) ; are
        // dropped, leaving t-1; any other URL fails the assertion, whose message shows it.
        ShadowLooper.idleMainLooper();
        String url = page();
        assertTrue(url, url.startsWith("javascript:cb('") && url.endsWith("');"));
        return url.substring("javascript:cb('".length(), url.length() - 3);
    }

    /**
     * Robolectric pops the next intent home started, or gives null when none is queued, so each
     * intent is read only once.
     */
    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The first path creates the ClipData with an empty label and the rest are added as items, the
     * way a multi-pick result carries them; at least one path is needed.
     */
    private static Intent picked(String... paths) {
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(paths[0])));
        for (int i = 1; i < paths.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(paths[i]))));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Installs an app; WeChat as its SDK checks it: signature and pay screen. */
    private void install(String packageName, Signature signature) {
        // A null signature leaves signatures null; the pay-entry metadata is added to every
        // package installed here, the map packages included.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = signature == null ? null : new Signature[]{signature};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.wallet.PayEntryUI");
        shadowOf(home.getPackageManager()).installPackage(info);
    }

    /** The extras of the request the WeChat SDK sent to this WeChat screen. */
    private Bundle wechatRequest(String screen) {
        // getShortClassName gives the name relative to the package, such as .wallet.PayEntryUI,
        // which is the form callers pass in.
        Intent request = started();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        assertEquals(screen, request.getComponent().getShortClassName());
        return request.getExtras();
    }

    /**
     * setAccessible lets a private field be read, and get(null) works only because the field is
     * static.
     */
    private static Object field(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private void pageError(final int code, final String description) {
        // Only getUrl and isForMainFrame carry meaningful values; the error is reported for the
        // main frame of page a.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://www.app.example/a"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The error's code and description are the test's arguments; idling afterwards lets any
        // banner be added before banners() looks.
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return description; }
        });
        ShadowLooper.idleMainLooper();
    }

    /** A page's file input: opens the action sheet and presses the button with this text. */
    private void chooseFile(ValueCallback<Uri[]> callback, String button) {
        // The chooser asks for several images; the other parameters are empty.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Idling lets the action sheet be added before the fragments are searched.
        ShadowLooper.idleMainLooper();
        // Only ActionSheet fragments are searched, and in each one every button whose text equals
        // the given text is clicked.
        for (Fragment sheet : home.getSupportFragmentManager().getFragments()) {
            for (Button b : sheet instanceof ActionSheet ? find(sheet.getView(), Button.class) : new ArrayList<Button>()) {
                if (button.equals(b.getText().toString())) {
                    b.performClick();
                }
            }
        }
        // Idling again lets the click's result reach the callback.
        ShadowLooper.idleMainLooper();
    }

    private void waitForBanner(String banner) throws InterruptedException {
        // Polls at most 100 times with 100 ms sleeps, about ten seconds, idling each time so
        // results posted from the download reach the screen; the final assertion's message lists
        // the banners shown.
        for (int i = 0; i < 100 && !banners().contains(banner); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(banners() + "", banners().contains(banner));
    }

    /**
     * Banners are TextViews added directly to the decor view; nested TextViews and the start-up
     * ones are ignored.
     */
    private List<String> banners() {
        List<String> texts = new ArrayList<>();
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TextView && !startBanners.contains(decor.getChildAt(i))) {
                texts.add(((TextView) decor.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }
}
