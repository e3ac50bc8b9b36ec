/*
 * FragmentPagerAdapter that lets a page be swapped at run time. Item ids come from the identity
 * hash of each fragment instance, so a new instance gets a new FragmentManager tag and getItem is
 * called for it. getItemPosition returns POSITION_NONE for fragments that have left the list, so
 * the pager destroys them. destroyItem then removes those fragments entirely, instead of detaching
 * them.
 */
package com.jaltevel.basic.components.tabpager;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Tab 页面适配器, 页面可替换. 页面以实例区分, 被替换的页面从 FragmentManager 移除, 新页面随即创建
 */
public class NaTabViewAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    /**
     * The list the caller passed in; replaceFragment changes it in place.
     */
    private List<Fragment> fragments;

    public NaTabViewAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // A different instance at the same position gets a different id, so the pager does not
        // find the old fragment by tag and re-create it.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        // Any fragment no longer in the list is reported as gone, which makes the pager call
        // destroyItem for it.
        return index < 0 ? POSITION_NONE : index;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages still in the list are only detached by the base class, so they can come back;
        // replaced pages are removed from the manager.
        if (fragments.contains(object)) {
            super.destroyItem(container, position, object);
        } else {
            fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
        }
    }

    /**
     * 替换第 index 页; index 不小于页数时追加到最后
     */
    public void replaceFragment(int index, Fragment fragment) {
        // Example: with 3 pages, index 1 replaces the second page, and index 5 is added as the
        // fourth page.
        if (index < fragments.size()) {
            fragments.set(index, fragment);
        } else {
            fragments.add(fragment);
        }
        // Starts the POSITION_NONE check above on every page.
        notifyDataSetChanged();
    }
}
