/*
 * Web page activity marked as the app's home screen, which exposes AppJsInterface to page scripts
 * under the name Native.
 */
package com.ixvario.cloudclass.acitivies;

import android.os.Bundle;

import com.jaltevel.basic.activity.NaWebActivity;
import com.ixvario.cloudclass.web.AppJsInterface;

/**
 * APP系统首页
 */
public class AppIndexActivity extends NaWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加Java与JavaScript之间的交互接口
        addJavaScriptInterface(new AppJsInterface(getBaseActivity()), "Native");
    }

    /**
     * Returning true is what sets this screen apart from AppPushActivity, whose flag returns
     * false.
     */
    @Override
    public boolean isHomeActivity() {
        //设置当前Activity为APP首页
        return true;
    }
}
