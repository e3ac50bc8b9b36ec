/*
 * Converts dp to pixels with the display density.
 */
package com.jaltevel.basic.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 8dp at density 1.5 is 12px, and 3dp at 1.5 is 4.5, which
        // becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
