/*
 * Tiles the given text labels over the drawable's bounds on a canvas rotated by the given degrees,
 * in grey anti-aliased text sized from sp. draw walks rows down the height and groups across each
 * row, stacking every label 50 px apart at each group position. Odd rows are shifted by one group
 * width so the groups stagger. The alpha and color filter setters do nothing, so the look is fixed
 * by draw.
 */
package com.jaltevel.basic.components.watermark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.List;

public class WaterMark extends Drawable {

    private List<String> labels;

    private int degrees;

    private Context context;

    private int fontSize;

    /**
     * One paint is reused for every draw; its color and text size are set again each time.
     */
    private Paint paint = new Paint();

    public WaterMark( Context context,List<String> labels,int degrees,int fontSize) {
        this.labels = labels;
        this.context = context;
        this.degrees = degrees;
        this.fontSize = fontSize;
    }

    @Override
    public void draw(Canvas canvas) {
        // 获取绘制区域宽高
        int screenWidth = getBounds().right;
        // Right and bottom are used rather than width and height, so bounds not starting at 0,0
        // enlarge the covered area.
        int screenHeight = getBounds().bottom;

        canvas.drawColor(Color.parseColor("#00F3F5F9"));
        // Saving before the rotation lets restore at the end undo it for whatever draws next on
        // the same canvas.
        canvas.save();
        // 设置旋转角度
        canvas.rotate(degrees);

        // 设置画笔样式
        paint.setColor(Color.parseColor("#FFAEAEAE"));
        paint.setAntiAlias(true);
        // sp2px rounds to whole pixels; labels must hold at least one entry, since the group width
        // is measured from the first.
        paint.setTextSize(sp2px(context, fontSize));
        // 以第一个标签的宽度作为一组文字长度
        float groupWidth = paint.measureText(labels.get(0));

        // 在旋转后的画布上看 每行应该从哪个坐标开始绘制
        int offsetRowY = screenHeight / 10;
        // 行与行之间的基础间距
        int rowSpacing = offsetRowY;
        // 同一组内各标签之间的行距
        int labelSpacing = 50;

        // 当前行是第几行
        int curRow = 0;

        /**
         * 在旋转后的画布上看 逐行绘制，直到超出绘制区域高度
         */
        while (offsetRowY <= screenHeight) {
            /**
             * 在旋转后的画布上看 从哪个坐标开始绘制
             */
            float startOffsetX = -screenWidth;
            // 奇数行首次偏移一份文字长度，之后每组间隔两份
            float stepX = (curRow % 2) * groupWidth;

            /**
             * 从左到右绘制一行 绘制位置未超出右边界时继续绘制 否则跳出循环
             */
            while (true) {
                // Each row starts at minus the width so the rotated rows still reach the left
                // side. With width 1000 and group width 200, even rows draw at -1000, -600, -200,
                // 200, 600 and odd rows at -800, -400, 0, 400, 800.
                startOffsetX = startOffsetX + stepX;
                if (startOffsetX < screenWidth) {
                    int lastHeight = 0;
                    for (String label : labels) {
                        canvas.drawText(label, startOffsetX, offsetRowY + lastHeight, paint);
                        lastHeight += labelSpacing;
                    }
                    stepX = 2 * groupWidth;
                    // A first label of no width gives no step: the row has its one group.
                    if (stepX <= 0) break;
                } else {
                    //达到右边边距 不绘制
                    break;
                }
            }

            // 画完一行后偏移
            offsetRowY = offsetRowY + rowSpacing + 80;
            // With height 1000, rows sit at 100, 280, 460, 640, 820 and 1000, since each step adds
            // height/10 plus 80 and the test includes the bottom.
            curRow++;
        }
        canvas.restore();
    }

    /*
     * sp转换px
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources()
                .getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds to nearest: 14 sp at scaled density 2.75 gives 38.5 +
        // 0.5, so 39 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }



}
