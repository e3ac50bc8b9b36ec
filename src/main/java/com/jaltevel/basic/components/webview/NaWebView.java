/*
 * Extends WebView with its own stack of visited URLs for back navigation, and with touch handling
 * that decides when a scrolling parent may take the gesture. pushUrl adds a URL unless it is
 * empty, already stacked or starts with javascript:. loadUrl loads a page only while the stack is
 * empty and otherwise passes on only javascript URLs. pageBack pops and either reloads the new top
 * or calls goBack, and canGoBack reads the stack size instead of WebView history.
 */
package com.jaltevel.basic.components.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Stack;

@SuppressLint("SetJavaScriptEnabled")
public class NaWebView extends WebView {

    private Stack<String> UrlStack          = new Stack<String>();
    /**
     * While true, the back key only pops the stack and is consumed, so no page is loaded by it.
     */
    private boolean       BlockKeyBack      = true;                  // 是否拦截回退键
    private boolean       ScrollEnable      = true;
    PointF                PointCurrent      = new PointF();

    public NaWebView(Context context) {
        super(context);
    }

    public Stack<String> getUrlStack() {
        return UrlStack;
    }

    public void pushUrl(String url) {
        if (shouldPushToStack(url)) {
            UrlStack.push(url);
        }
    }

    public void setBlockKeyBack(boolean blockKeyBack) {
        BlockKeyBack = blockKeyBack;
    }

    public String popUrl() {
        if (!UrlStack.empty()) {
            return UrlStack.pop();
        }
        // An empty stack gives null rather than throwing.
        return null;
    }

    /**
     * pageBack
     * 
     * @param popUrl 为true时出栈后加载栈顶URL，否则出栈后调用goBack
     */
    public void pageBack(boolean popUrl) {
        // The current page is popped first: with stack [a, b], b is dropped and a is loaded.
        popUrl();
        if (popUrl) {
            if (!UrlStack.empty()) {
                // The URL is stacked already, and loadUrl passes on only the first one.
                super.loadUrl(UrlStack.peek());
            }
        } else {
            goBack();
        }
    }

    @Override
    public boolean canGoBack() {
        // More than one entry is needed, since a single entry is the current page with nothing
        // behind it.
        if (null != UrlStack && UrlStack.size() > 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadUrl(String url) {
        // The first URL is stacked and loaded; after that, only URLs starting with javascript are
        // loaded here, and other URLs are neither stacked nor loaded.
        if (UrlStack.size() <= 0) {
            pushUrl(url);
            super.loadUrl(url);
            return;
        } else if (url.startsWith("javascript")) {
            pushUrl(url);
            super.loadUrl(url);
            return;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (BlockKeyBack && KeyEvent.KEYCODE_BACK == keyCode) {
            popUrl();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // The action is not masked, so extra-finger down and up events fall outside these cases.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ScrollEnable = true;
                PointCurrent.x = ev.getX();
                PointCurrent.y = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The last pointer's y is compared against the y saved at the down event.
                float currentY = ev.getY(ev.getPointerCount() -1);
                // At the bottom the parent gets the gesture unless the finger moves down, for
                // example from 500 to 550 giving -50; at the top it gets it unless the finger
                // moves up. The top check runs last, so content that is both top and bottom
                // follows the top rule.
                if (isBottom()) {
                    ScrollEnable = false;
                }

                if (isBottom() && (PointCurrent.y - currentY) < 0) {
                    ScrollEnable = true;
                }

                if (isTop()) {
                    ScrollEnable = false;
                }

                if (isTop() && (PointCurrent.y - currentY) > 0) {
                    ScrollEnable = true;
                }
                getParent().requestDisallowInterceptTouchEvent(ScrollEnable);
                
                break;
            case MotionEvent.ACTION_UP:
                ScrollEnable = false;
                

                break;

        }
        return super.onTouchEvent(ev);
    }

    public boolean isBottom() {
        // Content height is scaled to screen pixels; less than one pixel below the visible bottom
        // counts as the bottom.
        return getContentHeight() * getScale() - (getHeight() + getScrollY()) < 1.0f;
    }

    public boolean isTop() {
        return getScrollY() == 0;
    }

    private boolean shouldPushToStack(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // 不重复压入
        boolean contain = UrlStack.contains(url);
        // Any earlier occurrence blocks the push, so revisiting a stacked URL does not add it
        // again.
        if (contain) {
            return false;
        }

        // 不压入JS
        if (url.startsWith("javascript:")) {
            return false;
        }

        return true;
    }
}
