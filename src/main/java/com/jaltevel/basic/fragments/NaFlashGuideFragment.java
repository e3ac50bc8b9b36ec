/*
 * Abstract guide pager whose subclasses supply either image paths or layout resources, the enter
 * button's text, colour and background, the indicator colour, and the enter action. setViews
 * styles the button from the hooks that return non-empty or non-zero values, builds the pager
 * adapter, links the SmartTabLayout indicator and installs listeners. Path pages become
 * NaFlashGuideItemFragment children that load their path with Glide, and resource pages are plain
 * inflated views. onPageSelected shows the enter button on the last page and hides it elsewhere,
 * and a click on it calls onEnterClicked.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.tabpager.NaTabViewPager;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.ViewPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

/**
 * APP引导页面
 */
public abstract class NaFlashGuideFragment extends NaBaseFragment {

    private NaTabViewPager mViewPager;
    private SmartTabLayout mSmartTab;
    private Button mBtnEnter;

    private List<View> mViews = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flash_guide, container, false);
        mSmartTab = view.findViewById(R.id.mSmartTab);
        mViewPager = view.findViewById(R.id.mViewPager);
        mBtnEnter = view.findViewById(R.id.mBtnEnter);
        return view;
    }

    @Override
    protected void setViews() {

        // Each styling hook is optional: an empty text or a 0 resource id keeps what the layout
        // defines.
        if (!TextUtils.isEmpty(getEnterText())) {
            mBtnEnter.setText(getEnterText());
        }
        if (getEnterTextColor() != 0) {
            mBtnEnter.setTextColor(ContextCompat.getColor(getBaseActivity(), getEnterTextColor()));
        }
        if (getEnterBackgroundResource() != 0) {
            mBtnEnter.setBackgroundResource(getEnterBackgroundResource());
        }

        // The pages are nested fragments, so they go through the child fragment manager.
        if (getGuidePathes() != null && getGuidePathes().length != 0) {
            mViewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), getFragmentCreator().create()));
        }
        // If both arrays are non-empty, this resource adapter is set second and is the one the
        // pager keeps.
        if (getGuideResources() != null && getGuideResources().length != 0) {
            mViewPager.setAdapter(new ViewPagerItemAdapter(getViewCreator().create()));
        }

        // getSelectedColor returns a colour resource id, which is resolved here; 0 keeps the
        // default indicator colour.
        if (getSelectedColor() != 0) {
            mSmartTab.setSelectedIndicatorColors(ContextCompat.getColor(getBaseActivity(), getSelectedColor()));
        }
        // The pager is linked after its adapter is set, so the indicator can build its tabs from
        // the pager's pages.
        mSmartTab.setViewPager(mViewPager);

        mViewPager.setNoScroll(false);

        setListeners();
        // A one-page guide gets no onPageSelected, so its only (last) page shows the button here.
        if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() == 1) {
            mBtnEnter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        // The listener is registered on the SmartTabLayout, which passes the pager's page events
        // on to it.
        mSmartTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The hooks are called again on every selection, so they must keep returning the
                // same arrays as during setup.
                if (getGuidePathes() != null && getGuidePathes().length != 0) {
                    // With 3 paths, position 2 gives 2 + 1 == 3 and the button shows, while
                    // positions 0 and 1 set it to GONE.
                    mBtnEnter.setVisibility((position + 1 == getGuidePathes().length) ? View.VISIBLE : View.GONE);
                } else if (getGuideResources() != null && getGuideResources().length != 0) {
                    mBtnEnter.setVisibility((position + 1 == getGuideResources().length) ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEnterClicked();
            }
        });
    }

    /**
     * 包括地址
     */
    protected abstract String[] getGuidePathes();

    /**
     * 包括资源类型
     */
    protected abstract int[] getGuideResources();

    /**
     * 进入按钮
     */
    protected abstract String getEnterText();
    protected abstract int getEnterBackgroundResource();
    protected abstract int getEnterTextColor();

    /**
     * 导航选中颜色
     */
    protected abstract int getSelectedColor();

    /**
     * 点击进入按钮
     */
    protected abstract void onEnterClicked();

    /**
     * Builds one page per path, each with a null title, and stores the path in the page's argument
     * bundle under "DATA".
     */
    private FragmentPagerItems.Creator getFragmentCreator() {
        FragmentPagerItems.Creator creator =  FragmentPagerItems.with(getBaseActivity());
        for (String path : getGuidePathes()) {
            Bundle bundle = new Bundle();
            bundle.putString("DATA", path);
            creator.add(null, NaFlashGuideItemFragment.class, bundle);
        }
        return creator;
    }

    /**
     * Builds one page per layout resource id, each with a null title, and the adapter inflates
     * each one as a plain view.
     */
    private ViewPagerItems.Creator getViewCreator() {
        ViewPagerItems.Creator creator =  ViewPagerItems.with(getBaseActivity());
        for (int res : getGuideResources()) {
            creator.add(null, res);
        }
        return creator;
    }

    /**
     * 引导页面图片
     */
    public static class NaFlashGuideItemFragment extends NaBaseFragment {

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_flash_guide_item, container, false);
        }

        @Override
        protected void setViews() {
            // Glide gets the application context, so the request is bound to the application
            // rather than to this fragment. getView() must already be non-null here, which means
            // setViews runs only after onCreateView has returned.
            Glide.with(getBaseActivity().getApplicationContext())
                    .load(getFragmentData())
                    .into((ImageView) getView().findViewById(R.id.mImgContent));

            setListeners();
        }

        @Override
        protected void setListeners() {

        }
    }
}
