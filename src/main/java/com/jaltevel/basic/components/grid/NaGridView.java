/*
 * GridView that, when its height is wrap_content, measures tall enough to hold every row instead
 * of only the visible ones; any other height spec is passed through unchanged.
 */
package com.jaltevel.basic.components.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class NaGridView extends GridView {
    public NaGridView(Context context) {
        super(context);
    }

    public NaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 包裹内容时以最大可用高度(AT_MOST)测量, 使所有行都能完整显示
        ViewGroup.LayoutParams params = getLayoutParams();
        // A MeasureSpec keeps its size in the low 30 bits, so shifting right by two (536870911)
        // gives a very large size that still fits beside the mode bits.
        int newHeightMeasureSpec = params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST)
                : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }
}
