/*
 * Base for a tab screen. It inflates a tab bar stub, builds one fragment for each class from
 * getPagerFragments, puts the fragments in a pager and wires a JPTabBar to that pager. Subclasses
 * supply fragment classes, titles, icons and colors by overriding the protected getters, which
 * default to empty arrays and lists and gray and black colors. After setup, replaceFragment,
 * setBadge and selectedTab change pages and badges.
 */
package com.jaltevel.basic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.jaltevel.basic.R;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.components.tabpager.NaTabViewAdapter;
import com.jaltevel.basic.components.tabpager.NaTabViewPager;
import com.jpeng.jptabbar.JPTabBar;

import java.util.ArrayList;
import java.util.List;

public class NaTabActivity extends BaseActivity {
    NaTabViewPager mTabPager;
    NaTabViewAdapter mTabAdapter;
    JPTabBar mTabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setSwipeBackEnable(false);
        inflateViewStub(R.id.mViewStubTabbar);
        mTabPager = this.findViewById(R.id.mViewPager);
        mTabBar = this.findViewById(R.id.mTabBar);

        // init calls the overridable getters, so subclass overrides take effect here.
        init();
    }

    private void init() {
        // fragment config
        List<Fragment> fragments = new ArrayList<>();
        List<Class> cls = this.getPagerFragments();
        // The try surrounds the whole loop, so the first class that fails to instantiate ends the
        // loop, and no later class is added either.
        try {
            for (Class item : cls) {
                fragments.add((Fragment) item.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adapter
        mTabAdapter = new NaTabViewAdapter(this.getSupportFragmentManager(), fragments);
        mTabPager.setVisibility(View.VISIBLE);
        // Keeps up to 5 pages on each side of the current one, so with six tabs or fewer no
        // fragment is torn down when tabs switch.
        mTabPager.setOffscreenPageLimit(5);
        mTabPager.setNoScroll(true);
        mTabPager.setAdapter(mTabAdapter);

        // tabbar
        mTabBar.setTitles(this.getTitles());
        mTabBar.setNormalIcons(this.getNormalIcons());
        mTabBar.setSelectedIcons(this.getSelectedIcons());
        mTabBar.setContainer(mTabPager);
        mTabBar.generate();
        mTabBar.setNormalColor(ContextCompat.getColor(this.getBaseActivity(), this.getNormalColor()));
        mTabBar.setSelectedColor(ContextCompat.getColor(this.getBaseActivity(), this.getSelectColor()));
    }

    /****************************
     * 替换/设置 Tab Position Fragment
     */
    protected void replaceFragment(int index, Fragment fragment) {
        // Passes the change to the adapter, which exists only after onCreate has run init.
        mTabAdapter.replaceFragment(index, fragment);
    }

    /****************************
     * 设置 Tab Position Bagde
     */
    protected void setBadge(int index, String badge) {
        // The badge is skipped when the tab bar is missing, the index is outside 0 to tabs-1, or
        // the text is null or empty. With 4 tabs, index 4 is dropped.
        if (mTabBar == null) {
            return;
        }
        if (index < 0) {
            return;
        }
        if (index >= mTabBar.getTabsCount()) {
            return;
        }
        if (TextUtils.isEmpty(badge)) {
            return;
        }
        mTabBar.showBadge(index, badge);
    }

    /****************************
     * 切换Tab
     */
    public void selectedTab(int index) {
        // Updates the tab bar and the pager together, so both show the same index.
        mTabBar.setSelectTab(index);
        mTabPager.setCurrentItem(index);
    }


    /****************************
     * 子类可覆盖的属性
     */

    // FragmentPagers
    protected List<Class> getPagerFragments() {
        // By default there are no fragments, so a subclass gets pages only by overriding this.
        return new ArrayList<>(0);
    }

    // 未选中状态颜色
    protected int getNormalColor() {
        return R.color.colorLightGray;
    }

    // 选中状态颜色
    protected int getSelectColor() {
        return R.color.colorBlack;
    }

    // 未选中状态Icons
    protected int[] getNormalIcons() {
        return new int[0];
    }

    // 选中状态Icons
    protected int[] getSelectedIcons() {
        return new int[0];
    }

    // Titles
    protected String[] getTitles() {
        return new String[0];
    }

    /**
     * Reports true for every tab screen unless a subclass overrides it.
     */
    @Override
    public boolean isHomeActivity() {
        // Override if need.
        return true;
    }

}
