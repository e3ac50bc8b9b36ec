package com.jaltevel.basic.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jaltevel.basic.NaApplication;

/**
 * 提示/确认对话框. 按钮监听为 null 时点击只关闭对话框
 */
public class CustomDialog {

    /**
     * 对话框构造器. 对话框关闭时, 若应用记录的正是本构造器, 则清除该记录
     */
    public static class Builder {

        private AlertDialog.Builder mBuilder;
        private DialogInterface.OnDismissListener mDismissListener;

        public Builder(Context context) {
            this.mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
            this.mDismissListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            mBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    NaApplication application = NaApplication.getInstance();
                    if (application != null && application.getCustomDialogBuilder() == Builder.this) {
                        application.setCustomDialogBuilder(null);
                    }
                    if (mDismissListener != null) mDismissListener.onDismiss(dialog);
                }
            });
            return mBuilder.create();
        }
    }
}
