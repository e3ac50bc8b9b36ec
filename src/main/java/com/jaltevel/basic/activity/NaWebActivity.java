/*
 * Opens an activity that hosts one NaWebView. The static Jump overloads fill in defaults and pack
 * the title, URL, local flag and action-bar flag into Intent extras. onCreate reads those same
 * keys back, sets up or hides the action bar, and calls loadWeb. The web view is built by a
 * NaWebViewComponent, added to mContentView, and handed back to that component in onDestroy. The
 * page start, finish and error hooks drive the loading dialog and banner inherited from
 * BaseActivity.
 */
package com.jaltevel.basic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.webview.NaWebView;
import com.jaltevel.basic.components.webview.NaWebViewComponent;

public class NaWebActivity extends BaseActivity {

    /**
     * 跳转到H5界面，并传递数据
     * @param context 跳转的前一个界面
     * @param path 界面的路径
     */
    public static void Jump(Context context, String path) {
        Jump(context, path, false);
    }

    /**
     * 跳转到H5界面，并传递数据
     * @param context 跳转的前一个界面
     * @param path 界面的路径
     * @param local 是否是存在本地文件
     */
    public static void Jump(Context context, String path, boolean local) {
        // Defaults to the title "详情页面", a visible action bar and this class as the target; the
        // local flag is passed through unchanged.
        Jump(context, path, "详情页面", local, true, NaWebActivity.class);
    }

    /**
     * 跳转到H5界面，并传递数据
     * @param context 前一个界面
     * @param url 访问的路径
     * @param title 标题名字
     * @param local 是否是本地文件
     * @param isEnclosedActionBar 是否包含标题栏
     * @param webActivity 响应的访问界面类
     */
    public static void Jump(Context context, String url, String title, boolean local, boolean isEnclosedActionBar, Class webActivity) {
        Jump(context, url, title, local, isEnclosedActionBar, webActivity, false);
    }

    /**
     * 跳转到H5界面，并传递数据
     * @param context 前一个界面
     * @param url 访问的路径
     * @param title 标题名字
     * @param local 是否是本地文件
     * @param isEnclosedActionBar 是否包含标题栏
     * @param webActivity 响应的访问界面类
     * @param isNewTask 是否新的task
     */
    public static void Jump(Context context, String url, String title, boolean local, boolean isEnclosedActionBar, Class webActivity, boolean isNewTask) {
        // These extra keys must match the ones onCreate reads; webActivity lets a subclass be
        // launched with the same extras.
        Intent intent = new Intent(context, webActivity);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        intent.putExtra("LOCAL", local);
        intent.putExtra("ACTIONBAR", isEnclosedActionBar);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if(isNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected RelativeLayout    mContentView;
    protected FrameLayout       mFrameLayout;
    protected NaWebViewComponent mWebViewComponent = null;
    protected NaWebView          mWebView          = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView    = findViewById(R.id.mLayoutContentView);
        mFrameLayout    = findViewById(R.id.mFrameLayout);
        // These are the keys Jump writes; a missing ACTIONBAR extra reads as false, so the action
        // bar is hidden.
        String title    = getIntent().getExtras().getString("TITLE");
        String url      = getIntent().getExtras().getString("URL");
        boolean local   = getIntent().getExtras().getBoolean("LOCAL");
        if(!getIntent().getExtras().getBoolean("ACTIONBAR")) {
            setSwipeBackEnable(false);
            getSupportActionBar().hide();
        } else {
            setCustomTitle(title, R.color.colorBlack);
            setSwipeBackEnable(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_base_navigate_back);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getBaseActivity(), R.color.colorWhite)));
        }
        // The component must exist before loadWeb, which asks it to create mWebView; onDestroy
        // later hands the same view back to it.
        mWebViewComponent = new NaWebViewComponent();
        loadWeb(url, local);
    }

    @Override
    protected void onDestroy() {
        mWebViewComponent.destroy(mWebView);
        super.onDestroy();
    }

    @Override
    public void loadWeb(String url, boolean isLocal) {
        // Only url is forwarded to the component; isLocal is not used by this override.
        mWebView = mWebViewComponent.create(getBaseActivity(), url);
        mContentView.addView(mWebView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void callbackToJs(final String function, final String data) {
        // The web view is touched only inside this Runnable on the UI thread, so this method can
        // be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebViewComponent.callback(mWebView, function, data);
            }
        });
    }

    @Override
    public void onWebPageStart(String url, String func) {
        showLoading();
    }

    @Override
    public void onWebPageFinish(String url, String func) {
        hideLoading();
    }

    @Override
    public void onWebPageError(String logs) {
        // Shows the error text in a banner through the application object and closes the loading
        // dialog opened in onWebPageStart.
        NaApplication.getInstance().alertBannerInfo("页面警告(" + logs + ")");
        hideLoading();
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * mWebView stays null until loadWeb runs in onCreate, so this must be called after onCreate.
     */
    public void addJavaScriptInterface(Object object, String injectName) {
        mWebView.addJavascriptInterface(object, injectName);
    }
}
