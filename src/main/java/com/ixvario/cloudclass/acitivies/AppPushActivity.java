/*
 * Web page activity for push content. It exposes the same Native script interface as the home
 * page. When back is pressed on the only activity left in the stack, it opens the home page
 * instead of just closing.
 */
package com.ixvario.cloudclass.acitivies;

import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltevel.basic.activity.NaWebActivity;
import com.ixvario.cloudclass.web.AppJsInterface;

/**
 * 推送数据页面
 */
public class AppPushActivity extends NaWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加Java与JavaScript之间的交互接口
        addJavaScriptInterface(new AppJsInterface(getBaseActivity()), "Native");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击回退键（返回键）时，如果当前Activity非APP首页，且APP堆栈中只剩下当前Activity
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.isHomeActivity() && getNaApplication().getActivityManager().getActivities().size() == 1) {
            //则系统自动跳转到APP首页
            AppIndexActivity.Jump(
                    this.getBaseActivity(),
                    "https://www.app.example/index.php/Mobile/index/appindex.html",
                    "首页",
                    false,
                    false,
                    AppIndexActivity.class
            );
            //结束当前Activity时的延迟时间
            this.getBaseActivity().delayFinish(1000);
            // Returning true consumes the back press, so the base class does not also close the
            // activity at once. delayFinish closes it one second after the home page has been
            // launched.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean isHomeActivity() {
        //当前Activity不是APP首页
        return false;
    }

}
