/*
 * Wraps AlertDialog.Builder behind a chained builder for a title, a message, two buttons and a
 * dismiss listener. Each setter is passed straight through, except the dismiss listener, which is
 * held until create.
 */
package com.jaltevel.basic.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 提示/确认对话框. 按钮监听为 null 时点击只关闭对话框
 */
public class CustomDialog {

    /**
     * 对话框构造器
     */
    public static class Builder {

        /**
         * Takes the title, message and buttons as soon as they are set.
         */
        private AlertDialog.Builder mBuilder;
        /**
         * Held here and applied only in create, so it may be set at any point before create.
         */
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

        /**
         * The listener is passed through as given; AlertDialog closes the dialog after a button
         * click whether or not a listener is set.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Dialog create() {
            // If no dismiss listener was set, null is passed, and the built dialog has none.
            mBuilder.setOnDismissListener(mDismissListener);
            return mBuilder.create();
        }
    }
}
