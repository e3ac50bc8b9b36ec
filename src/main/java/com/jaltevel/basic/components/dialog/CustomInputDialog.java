/*
 * Builds an AlertDialog that holds one single-line text field. The builder makes the EditText up
 * front, so setInput can fill it before create wraps it in a padded FrameLayout and sets it as the
 * dialog's view. The positive button reads the field when it is clicked and passes the text to
 * OnInputConfirmListener; the negative button is passed straight to AlertDialog.
 */
package com.jaltevel.basic.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jaltevel.basic.utils.ScreenUtils;

/**
 * 输入对话框. 确定时把输入的文字交给 {@link OnInputConfirmListener}; 监听为 null 时点击只关闭对话框
 */
public class CustomInputDialog {

    /**
     * 输入对话框构造器
     */
    public static class Builder {

        private Context mContext;
        private AlertDialog.Builder mBuilder;
        /**
         * One field per builder; create adds it to a new layout each time, so create must be
         * called only once, because a view cannot take a second parent.
         */
        private EditText mEdtInput;

        public Builder(Context context) {
            this.mContext = context;
            this.mBuilder = new AlertDialog.Builder(context);
            this.mEdtInput = new EditText(context);
            this.mEdtInput.setSingleLine(true);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setInput(String input) {
            mEdtInput.setText(input);
            // Puts the cursor at the end of the preset text; a null input leaves the field empty
            // and skips the selection.
            if (input != null) mEdtInput.setSelection(input.length());
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Builder setPositiveButton(String text, final OnInputConfirmListener listener) {
            mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the text when the button is clicked, not when the button is set, so
                    // the listener gets what the user typed; AlertDialog then closes the dialog.
                    if (listener != null) listener.onConfirm(mEdtInput.getText().toString());
                }
            });
            return this;
        }

        public Dialog create() {
            // 20dp of side padding only, so the field lines up with the dialog's text and has no
            // extra vertical space.
            int padding = ScreenUtils.dpToPx(mContext, 20);
            FrameLayout layout = new FrameLayout(mContext);
            layout.setPadding(padding, 0, padding, 0);
            layout.addView(mEdtInput);
            mBuilder.setView(layout);
            return mBuilder.create();
        }
    }

    /**
     * 输入确认监听
     */
    public interface OnInputConfirmListener {

        /**
         * @param input 输入的文字
         */
        void onConfirm(String input);
    }
}
