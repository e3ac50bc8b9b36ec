/*
 * Application start-up: stores itself as the static instance, starts the push SDK, then starts the
 * face SDK with a license ID and license file name. Face SDK success is only logged. Failure is
 * logged and also shown to the user as a banner that carries the SDK error code.
 */
package com.ixvario.cloudclass;

import cn.jpush.android.api.JPushInterface;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.logger.Logger;

public class IxvarioApplication extends NaApplication {

    /**
     * 初始化对象
     */
    private static IxvarioApplication instance;

    private static final Logger LOGGER = Logger.getLogger(IxvarioApplication.class);

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化instance
        instance = this;
        //初始化极光推送sdk
        JPushInterface.init(getApplicationContext());
        //初始化百度人脸识别管理器
        FaceSDKManager.getInstance().initialize(
                //当前上下文引用
                getApplicationContext(),
                //授权ID
                "FACE_LICENSE_ID_PLACEHOLDER",
                //授权文件名称
                "idl-license.face-android",
                //初始化的回调类
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        LOGGER.info("【==== FACE SDK MANAGER INIT SUCCESS ====】");
                    }

                    @Override
                    public void initFailure(int i, String pmsg) {
                        LOGGER.info("【==== FACE SDK MANAGER INIT FAILURE ====】" + pmsg);
                        // The banner puts the SDK error code in parentheses at the end. For
                        // example, code 3 produces a message ending in "(3)".
                        NaApplication.getInstance().alertBannerInfo("百度人脸识别初始化失败(" + i + ")");
                    }
                }
        );
    }

    /**
     * 获取应用对象
     */
    public static IxvarioApplication getInstance() {
        // Returns null until onCreate has run in this process, because that is where the field is
        // set.
        return instance;
    }

}
