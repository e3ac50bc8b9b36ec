// Stand-in for JPTabBar (not served): a horizontal bar of tabs (icon over title, with a badge)
// built by generate(); a tapped tab is selected and switches the container pager.

package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal bar of tabs (icon over title, with a badge) built by {@link #generate()}; a tapped
 * tab is selected and switches the container pager.
 */
public class JPTabBar extends LinearLayout {

    private String[] mTitles = new String[0];
    private int[] mNormalIcons = new int[0];
    private int[] mSelectedIcons = new int[0];
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private int mSelectedIndex = 0;
    private ViewPager mContainer;
    private final List<ImageView> mIcons = new ArrayList<>();
    private final List<TextView> mTitleViews = new ArrayList<>();
    private final List<TextView> mBadges = new ArrayList<>();

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(String... titles) {
        mTitles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        mNormalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        mSelectedIcons = icons;
        return this;
    }

    /**
     * Only taps on a tab move the pager here, whereas the real bar also listens to the pager so
     * that a swipe selects the matching tab.
     */
    public void setContainer(ViewPager pager) {
        mContainer = pager;
    }

    /**
     * Builds one tab per title, then shows the selected one.
     */
    public void generate() {
        removeAllViews();
        mIcons.clear();
        mTitleViews.clear();
        mBadges.clear();
        for (int i = 0; i < mTitles.length; i++) {
            final int index = i;
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            content.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView title = new TextView(getContext());
            title.setText(mTitles[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            content.addView(title);

            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.RED);
            background.setCornerRadius(dp(8));
            badge.setBackground(background);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            badgeParams.leftMargin = dp(24);
            badgeParams.topMargin = dp(2);

            FrameLayout tab = new FrameLayout(getContext());
            tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tab.addView(badge, badgeParams);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                    if (mContainer != null) {
                        mContainer.setCurrentItem(index, false);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mIcons.add(icon);
            mTitleViews.add(title);
            mBadges.add(badge);
        }
        refresh();
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        refresh();
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
        refresh();
    }

    public int getTabsCount() {
        return mTitleViews.size();
    }

    public void setSelectTab(int index) {
        if (index < 0 || index >= getTabsCount()) {
            return;
        }
        mSelectedIndex = index;
        refresh();
    }

    public void showBadge(int index, String text) {
        TextView badge = mBadges.get(index);
        badge.setText(text);
        badge.setVisibility(VISIBLE);
    }

    private void refresh() {
        for (int i = 0; i < mTitleViews.size(); i++) {
            boolean selected = i == mSelectedIndex;
            mTitleViews.get(i).setTextColor(selected ? mSelectedColor : mNormalColor);
            int[] icons = selected && i < mSelectedIcons.length ? mSelectedIcons : mNormalIcons;
            if (i < icons.length) {
                mIcons.get(i).setImageResource(icons[i]);
            }
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
