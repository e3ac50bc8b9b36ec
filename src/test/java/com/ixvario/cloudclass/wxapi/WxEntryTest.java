/*
 * Sends WeChat actions through the home page's bridge, then opens the app's WeChat entry
 * activities with intents shaped like WeChat's replies, and checks what the page receives or which
 * banner shows. setUp installs a WeChat package that passes the SDK's checks and opens the home
 * web view; call() makes the request and asserts it went to WeChat, and answer() builds the reply
 * activity. Each test then idles the looper, checks the callback URL or the banners, and checks
 * that the entry activity finishes.
 */
package com.ixvario.cloudclass.wxapi;

import static com.jaltevel.basic.testing.Screens.banners;
import static com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.ixvario.cloudclass.acitivies.FaceScanTest;
import com.ixvario.cloudclass.web.AppJsInterface;
import com.jaltevel.basic.utils.WechatSDKUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** WeChat's answers, as WeChat sends them, reach the page or show banners. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowWebView web;

    /** WeChat installed as the SDK checks it, the home page open. */
    @Before
    public void setUp() throws Exception {
        // The signature is the SDK's own static value and the metadata names the pay screen, so
        // the SDK treats this package as an installed WeChat.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.wallet.PayEntryUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // FaceScanTest.home() supplies the shadow of the home page's web view that every bridge
        // call here goes through.
        web = FaceScanTest.home();
    }

    @Test
    public void loginAnswerPostsCodeToWechatLoginCallbackAndCloses() {
        // onLogin is the page callback; the login code must come back to it.
        call("wechatLogin", "onLogin", "{}");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE-1";
        resp.state = "wechat_logint";
        Activity entry = answer(WXEntryActivity.class, resp);
        // The callback is posted with a delay, so the looper runs 200 ms ahead.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("javascript:onLogin('CODE-1');", web.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payAnswerPostsErrCodeToWechatPayCallbackAndCloses() {
        // call() pastes params inside a JSON string, so the quotes are written already escaped:
        // each \\\" in the source is a backslash and a quote in the sent text, which keeps the
        // outer JSON valid.
        call("wechatPay", "onPay", "{\\\"prepayid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"timestamp\\\":\\\"1\\\","
                + "\\\"noncestr\\\":\\\"n\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s\\\"}");
        PayResp resp = new PayResp();
        resp.errCode = ERR_USER_CANCEL;
        Activity entry = answer(WXPayEntryActivity.class, resp);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // ERR_USER_CANCEL reaches the page as its number, -2.
        assertEquals("javascript:onPay('-2');", web.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherAnswersShowTheirBannersAndClose() {
        // Each case holds a response, its error code and the expected banner; a case with only two
        // elements expects no banner.
        Object[][] cases = {
                {new SendMessageToWX.Resp(), ERR_OK, "分享成功"},
                {new SendMessageToWX.Resp(), ERR_USER_CANCEL, "分享取消"},
                {new SendMessageToWX.Resp(), ERR_SENT_FAILED},
                {new SendAuth.Resp(), ERR_BAN, "微信授权签名错误"},
                {new SendAuth.Resp(), ERR_USER_CANCEL, "操作取消"},
                {new SendAuth.Resp(), ERR_AUTH_DENIED, "微信授权被拒绝"},
                {new SendAuth.Resp(), ERR_UNSUPPORT, "未知错误，无法完成操作"},
        };
        // The code is set on the case's own response, which answer() turns into the reply bundle;
        // banners(entry) is compared with the banner text plus a trailing newline, or with an
        // empty string.
        for (Object[] c : cases) {
            ((BaseResp) c[0]).errCode = (Integer) c[1];
            Activity entry = answer(WXEntryActivity.class, (BaseResp) c[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(c.length > 2 ? c[2] + "\n" : "", banners(entry));
            assertTrue(entry.isFinishing());
        }
    }

    /**
     * The envelope is built by hand with params dropped in raw as the Params string; the WeChat
     * intent is consumed here, so no request is left pending for the rest of the test.
     */
    private void call(String action, String callback, String params) {
        ((AppJsInterface) web.getJavascriptInterface("Native")).call(
                "{\"ActionName\":\"" + action + "\",\"Callback\":\"" + callback + "\",\"Params\":\"" + params + "\"}");
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** The answer as WeChat sends it: the response's bundle, WeChat's token and checksum. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        // The checksum is computed over the same content string, SDK version and package name that
        // are sent, so the three must stay in step.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + WechatSDKUtils.WECHAT_APP_ID;
        return Robolectric.buildActivity(entry, new Intent(app, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm")))
                .setup().get();
    }
}
