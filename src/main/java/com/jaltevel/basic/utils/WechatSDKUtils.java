/*
 * Sends share, login and payment requests to the WeChat app through the WeChat open SDK. Each
 * public method follows the same steps: it creates an IWXAPI for the activity, registers
 * WECHAT_APP_ID, and shows a banner and returns if WeChat is not installed. Otherwise it fills one
 * request object and hands it to sendReq. No result comes back through these methods, since all of
 * them return void.
 */
package com.jaltevel.basic.utils;

import android.graphics.BitmapFactory;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * ===================
 * 微信SDK工具类
 * ===================
 */
public class WechatSDKUtils {

    /**
     * Used both to create and register every IWXAPI, and in pay as the appId of the request
     * itself.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * share copies its type argument straight into req.scene without checking it, so these two
     * values are the scene numbers the SDK receives.
     */
    public static final int SHARE_TYPE_SESSIONS = 0;
    public static final int SHARE_TYPE_TIMELINE = 1;
    private static final Logger LOGGER = Logger.getLogger(WechatSDKUtils.class);

    /**
     * 微信分享
     *
     * @param activity    activity
     * @param title       标题
     * @param description 内容
     * @param httpUrl     分享URL
     */
    public static void share(final BaseActivity activity, int type, String title, String description, String httpUrl) {
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
        // Registration comes before the install check, so it runs even when the method then stops
        // with the banner.
        wxapi.registerApp(WECHAT_APP_ID);
        if (!wxapi.isWXAppInstalled()) {
            NaApplication.getInstance().alertBannerInfo("请先安装微信客户端并登录");
            return;
        }
        WXWebpageObject wechatShareContent = new WXWebpageObject();
        wechatShareContent.webpageUrl = httpUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wechatShareContent);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        // The thumbnail bitmap is decoded from the app_share_logo drawable again on every share
        // call.
        wxMediaMessage.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_share_logo));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        req.scene = type;
        wxapi.sendReq(req);
    }

    /**
     * 微信登陆
     *
     * @param activity activity
     */
    public static void login(BaseActivity activity) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID);
        wxApi.registerApp(WECHAT_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            NaApplication.getInstance().alertBannerInfo("请先安装微信客户端并登录");
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info authorization scope; the state string is set to a fixed value on
        // every login.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_logint";
        wxApi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param activity activity
     * @param params   params
     */
    public static void pay(BaseActivity activity, Map<String, String> params) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, WechatSDKUtils.WECHAT_APP_ID);
        wxApi.registerApp(WechatSDKUtils.WECHAT_APP_ID);
        if (!wxApi.isWXAppInstalled()) {
            NaApplication.getInstance().alertBannerInfo("请先安装微信客户端并登录");
            return;
        }
        final PayReq req = new PayReq();
        req.appId = WECHAT_APP_ID;
        // The keys must be exactly these lowercase names. A missing key leaves that field null,
        // and a null params map throws NullPointerException here, after the install check has
        // passed.
        req.prepayId = params.get("prepayid");
        req.partnerId = params.get("partnerid");
        req.packageValue = params.get("package");
        req.timeStamp = params.get("timestamp");
        req.nonceStr = params.get("noncestr");
        req.sign = params.get("sign");
        wxApi.sendReq(req);
    }
}
