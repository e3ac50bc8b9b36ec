/*
 * ViewPager whose swipe paging can be switched off. When noScroll is set, both touch hooks return
 * false, so the pager neither takes touches from its children nor drags itself.
 */
package com.jaltevel.basic.components.tabpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动切换的 ViewPager. 关闭后只能通过 setCurrentItem 切换页面
 */
public class NaTabViewPager extends ViewPager {

    private boolean noScroll = false;

    public NaTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the base call entirely while paging is off, so the pager keeps
        // no drag state.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
