/*
 * Loading dialog with a spinner and a message, kept as one static instance. showLoading reuses the
 * instance while the context stays the same and only updates its text and cancelable flag. A new
 * context first goes through hideLoading, and then a new dialog is built. hideLoading dismisses
 * the dialog and clears both static fields, so the next show starts afresh.
 */
package com.jaltevel.basic.components.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltevel.basic.utils.ScreenUtils;

/**
 * 加载对话框: 转圈加提示文字. 全局只有一个, 再次显示时替换之前的
 */
public class CustomProgressDialog extends Dialog {

    /**
     * The one live dialog, or null when none is shown; shared by every caller.
     */
    private static CustomProgressDialog sDialog;
    /**
     * The context the current dialog was built with, used to tell whether the instance can be
     * reused.
     */
    private static Context sContext;

    private TextView mTxtMessage;

    private CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = ScreenUtils.dpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        mTxtMessage = new TextView(context);
        mTxtMessage.setPadding(padding, 0, 0, 0);
        layout.addView(mTxtMessage);
        setContentView(layout);
        // Only touches outside are blocked here; the back key follows the cancelable flag passed
        // to showLoading.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 显示加载对话框
     * @param context 所在界面
     * @param message 提示信息
     * @param cancelable 能否用返回键关闭
     */
    public static void showLoading(Context context, String message, boolean cancelable) {
        // A window cannot be shown on a finishing activity, so the call does nothing; a context
        // that is not an Activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (sDialog == null || sContext != context) {
            // Closes the dialog of the earlier context before it is replaced, so that no orphan
            // window is left behind.
            hideLoading();
            sDialog = new CustomProgressDialog(context);
            sContext = context;
        }
        sDialog.mTxtMessage.setText(message);
        sDialog.setCancelable(cancelable);
        // Repeated calls while the dialog is showing only change the text, with no second show.
        if (!sDialog.isShowing()) sDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public static void hideLoading() {
        if (sDialog == null) return;
        try {
            if (sDialog.isShowing()) sDialog.dismiss();
        } catch (Exception e) {
            // 所在界面已销毁
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a broken dialog is never reused.
        sDialog = null;
        sContext = null;
    }
}
