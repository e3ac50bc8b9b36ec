/*
 * Receives WeChat pay callbacks: the intent from onCreate or onNewIntent goes to the API object. A
 * pay response is forwarded as its error code string on the default EventBus after 200 ms, and
 * then the activity closes. Responses of any other type are ignored.
 */
package com.jaltevel.basic.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.utils.NaConstants;
import com.jaltevel.basic.utils.WechatSDKUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class NaWXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxentry);

        // 微信支持回调处理
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), WechatSDKUtils.WECHAT_APP_ID);
        api.handleIntent(this.getIntent(), this);
    }

    //微信重新回调
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent stores the new callback intent so that getIntent matches what was just
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
    }

    //app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(final BaseResp resp) {
        //微信支付返回
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Success and failure are not told apart here: the raw errCode is sent as text, for
            // example 0 becomes "0" and -2 becomes "-2". Subscribers decide the outcome.
            NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //用户的支付情况会发送到消息中进行通知
                    EventBus.getDefault().post(new EventBusMessage(NaConstants.EVENT_BUS_CODE_WX_PAYED, String.valueOf(resp.errCode)));
                    NaWXPayEntryActivity.this.finish();
                }
            }, 200);
        }
    }

}
