/*
 * Handles the BAIDUFACE JS action. It subscribes itself to the default EventBus, applies the Baidu
 * face SDK detection settings and starts FaceScanActivity. When a scan-OK message arrives on the
 * main thread, it unsubscribes and passes the message text back to the JS callback.
 */
package com.ixvario.cloudclass.web.impl;

import android.content.Intent;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.webview.jsaction.JsActionServiceImpl;
import com.ixvario.cloudclass.acitivies.FaceScanActivity;
import com.ixvario.cloudclass.utils.AppConstans;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JbaiduFace extends JsActionServiceImpl {


    @Override
    public void service() {
        // EventBus throws if the same subscriber registers twice, so a repeated action while still
        // subscribed keeps the existing subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The settings are applied before the activity starts, so the scan uses them. Subscribing
        // first means a subscriber already exists when the result message is posted.
        initFaceConfig();
        Intent intent = new Intent(getBaseActivity(), FaceScanActivity.class);
        getBaseActivity().startActivity(intent);
    }

    /**
     * 设置百度人脸SDK的检测参数
     */
    private boolean initFaceConfig() {
        // The SDK's shared config object is modified in place and then set back. The boolean
        // result is always true, and service ignores it.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        // 最小人脸检测
        faceConfig.setMinFaceSize(200);
        // 人脸遮挡阈值
        faceConfig.setNotFaceValue(0.6f);
        // 闭眼阈值
        faceConfig.setEyeClosedValue(0.7f);
        // 图片缓存数量
        faceConfig.setCacheImageNum(3);
        List<LivenessTypeEnum> livenessList = new ArrayList<LivenessTypeEnum>() {{
            add(LivenessTypeEnum.Eye);
            add(LivenessTypeEnum.Mouth);
            add(LivenessTypeEnum.HeadUp);
            add(LivenessTypeEnum.HeadDown);
            add(LivenessTypeEnum.HeadLeft);
            add(LivenessTypeEnum.HeadRight);
        }};
        // 随机选取一个活体动作
        faceConfig.setLivenessTypeList(FaceConfig.getRandomList(livenessList, 1));
        faceConfig.setSound(true);
        // 原图缩放系数
        faceConfig.setScale(1.0f);
        // 抠图宽高
        faceConfig.setCropHeight(640);
        faceConfig.setCropWidth(480);
        faceConfig.setEnlargeRatio(1.5f);
        // 加密类型
        faceConfig.setSecType(0);
        // 超时时间
        faceConfig.setTimeDetectModule(15000L);
        // 人脸框远近比率
        faceConfig.setFaceFarRatio(0.4f);
        faceConfig.setFaceClosedRatio(1.0f);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void evMsgReceived(EventBusMessage msg) {
        // Only a scan-OK message ends the subscription and reaches JS; other codes are ignored.
        if (AppConstans.EVENT_BUS_BAIDU_FACE_SCAN_OK == msg.getCode()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            // Passes the message text to this action's JS callback. This happens once per
            // subscription, because the subscription was dropped just above.
            getBaseActivity().callbackToJs(getCallback(), msg.getMessage());
        }
    }
}
