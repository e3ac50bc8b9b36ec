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

import java.util.concurrent.TimeUnit;

/** WeChat's answers, as WeChat sends them, reach the page or show banners. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryTest {

    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowWebView web;

    /** WeChat installed as the SDK checks it, the home page open. */
    @Before
    public void setUp() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        web = FaceScanTest.home();
    }

    @Test
    public void loginAnswerPostsCodeToWechatLoginCallbackAndCloses() {
        call("wechatLogin", "onLogin", "{}");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE-1";
        resp.state = "wechat_logint";
        Activity entry = answer(WXEntryActivity.class, resp);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("javascript:onLogin('CODE-1');", web.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payAnswerPostsErrCodeToWechatPayCallbackAndCloses() {
        call("wechatPay", "onPay", "{\\\"prepayid\\\":\\\"wx1\\\",\\\"partnerid\\\":\\\"p\\\",\\\"timestamp\\\":\\\"1\\\","
                + "\\\"noncestr\\\":\\\"n\\\",\\\"package\\\":\\\"Sign=WXPay\\\",\\\"sign\\\":\\\"s\\\"}");
        PayResp resp = new PayResp();
        resp.errCode = ERR_USER_CANCEL;
        Activity entry = answer(WXPayEntryActivity.class, resp);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("javascript:onPay('-2');", web.getLastLoadedUrl());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherAnswersShowTheirBannersAndClose() {
        Object[][] cases = {
                {new SendMessageToWX.Resp(), ERR_OK, "分享成功"},
                {new SendMessageToWX.Resp(), ERR_USER_CANCEL, "分享取消"},
                {new SendMessageToWX.Resp(), ERR_SENT_FAILED},
                {new SendAuth.Resp(), ERR_BAN, "微信授权签名错误"},
                {new SendAuth.Resp(), ERR_USER_CANCEL, "操作取消"},
                {new SendAuth.Resp(), ERR_AUTH_DENIED, "微信授权被拒绝"},
                {new SendAuth.Resp(), ERR_UNSUPPORT, "未知错误，无法完成操作"},
        };
        for (Object[] c : cases) {
            ((BaseResp) c[0]).errCode = (Integer) c[1];
            Activity entry = answer(WXEntryActivity.class, (BaseResp) c[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(c.length > 2 ? c[2] + "\n" : "", banners(entry));
            assertTrue(entry.isFinishing());
        }
    }

    private void call(String action, String callback, String params) {
        ((AppJsInterface) web.getJavascriptInterface("Native")).call(
                "{\"ActionName\":\"" + action + "\",\"Callback\":\"" + callback + "\",\"Params\":\"" + params + "\"}");
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    /** The answer as WeChat sends it: the response's bundle, WeChat's token and checksum. */
    private Activity answer(Class<? extends Activity> entry, BaseResp resp) {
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
