// Stand-in for SwipeBack (not served): an AppCompatActivity that keeps whether swipe-to-close is
// enabled.

package me.majiajie.swipeback;

import android.support.v7.app.AppCompatActivity;

/**
 * An AppCompatActivity that keeps whether swipe-to-close is enabled.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private boolean mSwipeBackEnable = true;

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }
}
