/*
 * Receives WeChat SDK callbacks for login authorization and share requests. onCreate and
 * onNewIntent both pass the incoming intent to the API object, which dispatches the result to
 * onResp. onResp reports each outcome with a banner and closes the activity. The exception is a
 * successful authorization, which posts its code on the default EventBus after a 200 ms delay and
 * only closes then. Other response types are ignored and leave the activity open.
 */
package com.jaltevel.basic.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.WechatSDKUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class NaWXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /* 定义日志打印对象 */
    private static final Logger LOGGER = Logger.getLogger(NaWXEntryActivity.class);

    /* 微信Api对象 */
    private IWXAPI api;

    /**
     * 初始化对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), WechatSDKUtils.WECHAT_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * 微信重新回调
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls see this callback rather
        // than the intent that first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(final BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // The four listed codes each show their own handling. Any other code falls to default;
            // for example, a send-failed code shows the unknown-error banner.
            switch (baseResp.errCode) {
                // 签名错误
                case BaseResp.ErrCode.ERR_BAN:
                    NaApplication.getInstance().alertBannerInfo("微信授权签名错误");
                    this.finish();
                    break;
                // 发送取消
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancel, ban and denial all end the flow without posting to EventBus, so
                    // subscribers waiting for the auth code receive nothing.
                    NaApplication.getInstance().alertBannerInfo("操作取消");
                    this.finish();
                    break;
                // 授权被拒绝
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    NaApplication.getInstance().alertBannerInfo("微信授权被拒绝");
                    this.finish();
                    break;
                // 发送成功
                case BaseResp.ErrCode.ERR_OK:
                    // The delayed runnable runs on the UI thread handler. finish follows the post
                    // inside the same runnable, so the activity stays open until the code has been
                    // handed to EventBus.
                    NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new EventBusMessage(NaConstants.EVENT_BUS_CODE_WX_AUTHED, ((SendAuth.Resp) baseResp).code));
                            NaWXEntryActivity.this.finish();
                        }
                    }, 200);
                    break;
                // 未知错误
                default:
                    NaApplication.getInstance().alertBannerInfo("未知错误，无法完成操作");
                    this.finish();
                    break;
            }
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            switch (baseResp.errCode) {
                // 发送取消
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    NaApplication.getInstance().alertBannerInfo("分享取消");
                    this.finish();
                    break;
                // 发送成功
                case BaseResp.ErrCode.ERR_OK:
                    NaApplication.getInstance().alertBannerInfo("分享成功");
                    this.finish();
                    break;
                // Any other share result, such as a failed send, closes the activity without a
                // banner.
                default:
                    this.finish();
                    break;
            }
        }
    }

}
