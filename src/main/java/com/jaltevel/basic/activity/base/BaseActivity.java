/*
 * Serves as the common parent of the app's activities, adding to swipe-back behaviour a random
 * per-instance id, registration with the application's activity manager between onCreate and
 * onDestroy, and helpers for dialogs, loading, banners, pickers and the keyboard. Media picker and
 * audio recorder results that reach onActivityResult are turned into JSON and posted on the
 * default EventBus, tagged with this activity's id so listeners can tell which screen they belong
 * to. The web hooks here only log; NaWebActivity overrides them. On a screen whose isHomeActivity
 * returns true, the back key must be pressed twice within 2000 ms to exit.
 */
package com.jaltevel.basic.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.beans.EventBusMessage;
import com.jaltevel.basic.components.actionsheet.ActionSheet;
import com.jaltevel.basic.components.dialog.CustomDialog;
import com.jaltevel.basic.components.dialog.CustomInputDialog;
import com.jaltevel.basic.components.dialog.CustomToastDialog;
import com.jaltevel.basic.components.progress.CustomProgressDialog;
import com.jaltevel.basic.components.watermark.WaterMark;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.DateUtils;
import com.jaltevel.basic.utils.GsonUtils;
import com.jaltevel.basic.utils.ScreenUtils;
import com.jaltevel.basic.utils.network.NetThreadsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.bzcoder.mediapicker.SmartMediaPicker;
import me.majiajie.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends SwipeBackActivity {

    private static final Logger LOGGER = Logger.getLogger(BaseActivity.class);

    /**
     * Time of the last back press on a home screen; it starts at 0 and is read only in onKeyDown.
     */
    private long    firstKeyBackTime  = 0;
    /**
     * Random value set in onCreate and carried in every EventBusMessage this activity posts;
     * nothing makes it unique across instances.
     */
    private int     activityId        = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this activity. finish() only schedules
        // the close, so the rest of onCreate still runs and the instance is still registered.
        if(savedInstanceState != null) {
            finish();
        }

        // All subclasses share activity_base; helpers below look up its views, such as
        // mLayoutParentView and the watermark stub.
        setContentView(R.layout.activity_base);
        // Runs after setContentView so that setStatusColor finds the inflated layout as child 0 of
        // the content frame.
        setStatusColor(R.color.colorBlack);

        activityId = new Random().nextInt();
        // Paired with removeActivity in onDestroy; canShowDialog reads the last entry of this
        // manager's list.
        getNaApplication().getActivityManager().addActivity(getBaseActivity());
    }

    @Override
    protected void onDestroy() {
        // Network work tied to this activity is cancelled before it leaves the manager's list.
        NetThreadsManager.getInstance().cancelForActivity(getBaseActivity());
        getNaApplication().getActivityManager().removeActivity(getBaseActivity());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow simply closes this screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    @Override
    public Resources getResources() {
        // Resetting to a default Configuration on every call puts the font scale back to 1, so
        // text sizes ignore the system font-size setting; other configuration fields are reset as
        // well.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel is still posted, with null data, so listeners waiting on this activity id also
        // learn of it.
        if(resultCode == RESULT_CANCELED) {
            EventBus.getDefault().post(new EventBusMessage(getActivityId(), null));
        } else {
            // The media picker result is tried first, and the same result is read as an audio
            // recording only when the picker yields nothing; a result that matches neither posts
            // nothing.
            List images = SmartMediaPicker.getResultData(getBaseActivity(), requestCode, resultCode, data);
            if(images != null && images.size() > 0) {
                LOGGER.info("【==== 图片、视频获取成功 ====】" + GsonUtils.toJson(images));
                EventBus.getDefault().post(new EventBusMessage(getActivityId(), GsonUtils.toJson(images)));
            } else {
                List audios = AndroidAudioRecorder.getResultData(getBaseActivity(), requestCode, resultCode, data);
                if(audios != null && audios.size() > 0) {
                    LOGGER.info("【==== 录音获取成功 ====】" + GsonUtils.toJson(audios));
                    EventBus.getDefault().post(new EventBusMessage(getActivityId(), GsonUtils.toJson(audios)));
                }
            }
        }
    }

    public String getData() {
        // Reads the DATA extra from the launching intent.
        return getIntent().getExtras().getString("DATA");
    }

    public int getActivityId() {
        return activityId;
    }

    public NaApplication getNaApplication() {
        return (NaApplication)getApplication();
    }

    public void setStatusColor(int color) {
        // The status bar colour can be set only from API 21 on; on older versions this method does
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getBaseActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // color is a colour resource id, resolved here, not a colour value.
            window.setStatusBarColor(getResources().getColor(color));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            /** 保证setFitsSystemWindows能够获取正确的数值 */
            ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
            // Child 0 is null before setContentView, so the insets step is skipped when this is
            // called too early.
            if (contentView.getChildAt(0) != null) {
                ViewCompat.setFitsSystemWindows(contentView.getChildAt(0), false);
                ViewCompat.requestApplyInsets(contentView.getChildAt(0));
            }
        }
    }

    /**
     * 设置标题样式
     * @param title
     */
    public void setCustomTitle(String title, int color) {
        // Three spans cover the whole title: a serif font, 18 dp (the true flag selects dip units)
        // and the colour resolved from the resource id.
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new TypefaceSpan("serif"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getBaseActivity(), color)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(spannableString);
    }

    /**
     * 设置背景样式
     * @param color
     */
    public void setParentViewColor(int color) {
        findViewById(R.id.mLayoutParentView).setBackgroundColor(ContextCompat.getColor(getBaseActivity(), color));
    }

    /**
     * 动态加载控件
     * @param id
     * @return
     */
    public boolean inflateViewStub(int id) {
        boolean success = false;
        try {
            ((ViewStub)findViewById(id)).inflate();
            success = true;
        } catch(Exception e) {

        }
        return success;
    }

    /**
     * 设置水印
     * @param content 水印文字
     */
    public void setWatermark(String content) {
        // The watermark is drawn only when the stub inflates on this call.
        if(inflateViewStub(R.id.mViewStubWatermark)) {
            TextView mTxtWatermark = findViewById(R.id.mTxtWatermark);
            if(mTxtWatermark != null && !TextUtils.isEmpty(content)) {
                // The single content string is wrapped as a one-element list for WaterMark.
                List<String> list = new ArrayList<>(Arrays.asList(content));
                mTxtWatermark.setBackground(new WaterMark(getBaseActivity(), list, -45, 14));
            }
        }
    }

    /**
     * 接口错误提示
     * @param errorCode     错误代码
     * @param message       错误提示信息
     */
    public void alertNetworkError(String errorCode, String message) {
        // For example, the message "超时" with code "504" is shown as "超时(504)".
        alertMessage(message + "(" + errorCode + ")", null);
    }

    /**
     * 弹出提示信息
     * @param message 提示信息
     */
    public void alertMessage(String message) {
        alertMessage(message, null);
    }

    /**
     * 弹出提示信息
     * @param message 提示信息
     * @param listener 关闭对话框监听
     */
    public void alertMessage(String message, DialogInterface.OnDismissListener listener) {
        // canShowDialog returns true in every case, so this dialog is always built and shown.
        if(canShowDialog()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity());
            builder.setTitle("应用提示");
            builder.setMessage(message);
            builder.setDismissListener(listener);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The builder is stored on the application object before the dialog is shown.
            getNaApplication().setCustomDialogBuilder(builder);
            builder.create().show();
        }
    }

    /**
     * 弹出确认信息
     * @param message 提示信息
     * @param negativeListener 取消监听
     * @param positiveListener 确定监听
     */
    public void alertConfirm(String message, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        alertConfirm(message, "取消", "确定", negativeListener, positiveListener);
    }

    /**
     * 弹出确认信息
     * @param message 提示信息
     * @param negativeListener 取消监听
     * @param negativeText 取消按钮标签名
     * @param positiveListener 确定监听
     * @param positiveText 确定按钮标签名
     */
    public void alertConfirm(String message, String negativeText, String positiveText, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        if(canShowDialog()) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity());
            builder.setTitle("应用提示");
            builder.setMessage(message);
            builder.setNegativeButton(negativeText, negativeListener);
            builder.setPositiveButton(positiveText, positiveListener);
            getNaApplication().setCustomDialogBuilder(builder);
            builder.create().show();
        }
    }

    /**
     * 弹出输入对话款
     * @param negativeListener 取消监听
     * @param positiveListener 确定监听
     */
    public void alertInput(String title, DialogInterface.OnClickListener negativeListener, CustomInputDialog.OnInputConfirmListener positiveListener) {
        alertInput(title, null, negativeListener, positiveListener);
    }

    /**
     * 弹出输入对话款
     * @param title 输入对话框标题
     * @param input 默认输入内容
     * @param negativeListener 取消监听
     * @param positiveListener 确定监听
     */
    public void alertInput(String title, String input, DialogInterface.OnClickListener negativeListener, CustomInputDialog.OnInputConfirmListener positiveListener) {
        // Unlike alertMessage and alertConfirm, this neither checks canShowDialog nor stores the
        // builder on the application.
        CustomInputDialog.Builder builder = new CustomInputDialog.Builder(getBaseActivity());
        // A null or empty title falls back to "请输入".
        builder.setTitle(TextUtils.isEmpty(title) ? "请输入" : title);
        builder.setInput(input);
        builder.setNegativeButton("取消", negativeListener);
        builder.setPositiveButton("确定", positiveListener);
        builder.create().show();
    }

    /**
     * 显示加载动画
     */
    public void showLoading() {
        showLoading(null);
    }

    /**
     * 显示加载动画
     * @param msg 提示信息
     */
    public void showLoading(String msg) {
        // A null or empty message falls back to "加载中..".
        msg = TextUtils.isEmpty(msg) ? "加载中.." : msg;
        CustomProgressDialog.showLoading(getBaseActivity(), msg, false);
    }

    /**
     * 隐藏加载动画
     */
    public void hideLoading() {
        // Even with zero delay the hide goes through the handler, so it runs on a later pass of
        // the UI loop rather than immediately.
        hideLoadingDelay(0);
    }

    /**
     * 隐藏加载动画
     * @param delay 延迟关闭(毫秒)
     */
    public void hideLoadingDelay(int delay) {
        // A delay of 500, for example, keeps the dialog visible for about half a second more
        // before it closes.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomProgressDialog.hideLoading();
            }
        }, delay);
    }

    /**
     * 显示操作列表
     * @param listener 操作监听
     * @param texts 按钮集合
     */
    public void showActionSheet(ActionSheet.ActionSheetListener listener, String... texts) {
        // The action-sheet theme is set on the activity itself before building, and it stays set
        // afterwards.
        getBaseActivity().setTheme(R.style.custom_actionsheet_style);
        ActionSheet.createBuilder(getBaseActivity(), getBaseActivity().getSupportFragmentManager())
        .setOtherButtonTitles(texts)
        .setCancelButtonTitle("取消")
        .setListener(listener).setCancelableOnTouchOutside(true).show();
    }

    /**
     * 显示日历界面选择
     * @param type 时间显示类型(年月日时分秒)
     * @param title 标题名字
     * @param listener 选择监听
     */
    public void showDatetimePicker(boolean[] type, String title, OnTimeSelectListener listener) {
        // The soft keyboard is hidden before the picker opens.
        getBaseActivity().hideKeyboard();
        // type picks, position by position, which of the six labelled fields from year to second
        // are shown.
        new TimePickerBuilder(getBaseActivity(), listener).setLabel("年", "月", "日", "时", "分", "秒")
        .setCancelColor(ContextCompat.getColor(getBaseActivity(), R.color.colorOrange))
        .setSubmitColor(ContextCompat.getColor(getBaseActivity(), R.color.colorBlack))
        .setTitleText(title).setType(type)
        .build().show();
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Hiding the keyboard needs the window token of a focused view; with nothing focused, the
        // call is skipped.
        View view = getCurrentFocus();
        if(view != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 延迟finish界面
     * @param delay 延迟时间(毫秒)
     */
    public void delayFinish(long delay) {
        // finish() runs on the UI thread after delay ms, even if the screen has already closed in
        // the meantime.
        NaApplication.getUIThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delay);
    }

    /**
     * 弹出通知信息-Banner样式
     * @param message 信息内容
     */
    public void alertBannerInfo(String message) {
        alertBannerInfo(message, null);
    }

    /**
     * 弹出通知信息-Banner样式
     * @param message 信息内容
     */
    public void alertBannerInfo(final String message, final Object tag) {
        getNaApplication();
        // The banner is built inside a handler post, so callers on any thread can use this method.
        NaApplication.getUIThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
                    final TextView alertView = new TextView(getBaseActivity());

                    // The 24 dp top padding pushes the centred text down inside the fixed 80 dp
                    // banner.
                    int offset = ScreenUtils.dpToPx(getBaseActivity(), 24);
                    if(tag != null) {
                        alertView.setTag(tag);
                    }
                    alertView.setText(message);
                    alertView.setGravity(Gravity.CENTER);
                    alertView.setPadding(0, offset, 0,0);
                    alertView.setHeight(ScreenUtils.dpToPx(getBaseActivity(), 80));
                    alertView.setTextColor(getResources().getColor(R.color.colorWhite));
                    alertView.setBackgroundColor(getResources().getColor(R.color.colorOrange));
                    alertView.setAnimation(AnimationUtils.loadAnimation(getBaseActivity(),R.anim.anim_appear_banner));
                    alertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap passes the same message and tag to onBannerAlertClicked, which
                            // subclasses override.
                            onBannerAlertClicked(message, tag);
                        }
                    });
                    // Adding the banner to the decor view lets it overlay the whole window,
                    // including the action bar.
                    decorView.addView(alertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Each banner gets its own Timer, ended with its task, and is removed after
                    // 2000 ms. The Timer thread cannot touch views, so removal goes back through
                    // runOnUiThread. Banners shown within 2 s of each other are on the decor view
                    // together.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    decorView.removeView(alertView);
                                }
                            });
                        }
                    }, 2000);
                } catch(Exception e) {
                    // Any failure while building the banner is printed and not passed on to the
                    // caller.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击Banner提示，请重写
     * @param message
     * @param tag
     */
    public void onBannerAlertClicked(String message, Object tag) {
        // By default this only logs an error; a subclass that reacts to banner taps must override
        // it.
        LOGGER.error("【==== 请覆盖方法 onBannerAlertClicked ====】" + message);
    }

    /**
     * 直接加载网页
     * @param url       网页路径
     * @param local     网页是否是本地路径
     */
    public void loadWeb(String url, boolean local) {
        // By default this and the following web hooks only log; NaWebActivity overrides them.
        LOGGER.info("【==== 请覆盖方法 loadWeb ====】" + url);
    }

    /**
     * 调用JS方法
     * @param func JS方法
     * @param data JS返回值
     */
    public void callbackToJs(String func, String data) {
        LOGGER.info("【==== 请覆盖方法 callbackToJs ====】" + func);
    }

    /**
     * 网页加载时过调用
     */
    public void onWebPageStart(String url, String eventCall) {
        LOGGER.info("【==== 请覆盖方法 onWebPageStart ====】" + url);
    }

    /**
     * 网页加载完毕时过调用
     */
    public void onWebPageFinish(String url, String eventCall) {
        LOGGER.info("【==== 请覆盖方法 onWebPageFinish ====】" + url);
    }

    /**
     * 网页错误回调
     */
    public void onWebPageError(String logs) {
        LOGGER.error("【==== 请覆盖方法 onWebPageError ====】" + logs);
    }

    /**
     * 判断是否能在当前Activity显示对话框
     * @return 始终为true
     */
    private boolean canShowDialog() {
        // result starts as true and nothing changes it, so every helper that checks this method
        // shows its dialog.
        boolean result = true;
        List<BaseActivity> activities = getNaApplication().getActivityManager().getActivities();
        BaseActivity currentActivity = activities.get(activities.size() - 1);
        if(getBaseActivity() == currentActivity && !getBaseActivity().isFinishing() && getNaApplication().getCustomDialogBuilder() == null) {
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /** 判断是否是首页 */
        if(isHomeActivity() && keyCode == KeyEvent.KEYCODE_BACK) {
            long now = DateUtils.getTimeStamp();
            /** 两次按键时间 < 2000, 退出应用程序 */
            if(now - firstKeyBackTime < 2000) {
                NaApplication.getInstance().getActivityManager().exitApp(getBaseActivity());
            } else {
                CustomToastDialog.showMessage(getBaseActivity(), "再次点击返回退出应用");
                firstKeyBackTime = DateUtils.getTimeStamp();
            }
            // Returning true consumes the key, so the first press does not close the screen.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public BaseActivity getBaseActivity() {
        // Used throughout wherever a Context or activity is needed, including inside anonymous
        // classes.
        return this;
    }

    public boolean isHomeActivity() {
        // Home screens override this to return true, which turns on the double-press exit in
        // onKeyDown.
        return  false;
    }
}
