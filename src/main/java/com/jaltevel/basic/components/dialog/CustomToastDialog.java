/*
 * Shows the message as a short-length Toast in the given context.
 */
package com.jaltevel.basic.components.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * 短暂显示的提示信息
 */
public class CustomToastDialog {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
