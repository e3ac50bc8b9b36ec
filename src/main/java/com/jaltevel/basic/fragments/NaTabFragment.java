/*
 * Builds a screen with a title bar and a tab strip over a pager, driven entirely by the
 * overridable config methods at the end of the class. onCreateView binds the views, and setViews
 * then reads the config. It shows the title bar and the menu icons, creates one pager page per
 * title, links the SmartTabLayout to the pager and then calls setListeners. Tab labels are
 * recoloured by resetTabColor, which runs on a tab click or through selectedTab, so the selected
 * tab uses getSelectedColor and the others are dark gray. With the default config, both lists are
 * empty, so no pager is built and no listeners are attached.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltevel.basic.R;
import com.jaltevel.basic.components.tabpager.NaTabViewPager;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.ArrayList;
import java.util.List;

public class NaTabFragment extends NaBaseFragment {

    private RelativeLayout mLayoutTitle;
    private TextView mTxtTitle;
    private ImageView mImgTitleLeft;
    private ImageView mImgTitleRight;

    /**
     * Public so that subclasses and callers can reach the pager and tab strip; both are null until
     * onCreateView has run.
     */
    public NaTabViewPager mViewPager;
    public SmartTabLayout mSmartTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_natab, container, false);
        mLayoutTitle = root.findViewById(R.id.mLayoutTitle);
        mTxtTitle = root.findViewById(R.id.mTxtTitle);
        mImgTitleLeft = root.findViewById(R.id.mImgTitleLeft);
        mImgTitleRight = root.findViewById(R.id.mImgTitleRight);
        mViewPager = root.findViewById(R.id.mViewPager);
        mSmartTab = root.findViewById(R.id.mSmartTab);
        return root;
    }

    @Override
    protected void setViews() {
        // The value -1 from the config methods means "not set". The title bar is made visible only
        // for a non-empty title, and its background colour is applied only inside that branch.
        if (mLayoutTitle != null) {
            if ( ! TextUtils.isEmpty(getFragmentTitle())) {
                mLayoutTitle.setVisibility(View.VISIBLE);
                mTxtTitle.setText(getFragmentTitle());
                if (getFragmentTitleBackColor() != -1) {
                    mLayoutTitle.setBackgroundColor(ContextCompat.getColor(this.getBaseActivity(), getFragmentTitleBackColor()));
                }
            }
        }
        if (mTxtTitle != null) {
            // The text colour is applied even when no title is shown, because this check is
            // separate from the title branch above.
            if (getFragmentTitleColor() != -1) {
                mTxtTitle.setTextColor(ContextCompat.getColor(this.getBaseActivity(), getFragmentTitleColor()));
            }
        }
        if (mImgTitleLeft != null) {
            // Any value other than -1 only makes the icon visible; the returned value is not used
            // as an image.
            if (getFragmentMenuLeft() != -1) {
                mImgTitleLeft.setVisibility(View.VISIBLE);
            }
        }
        if (mImgTitleRight != null) {
            if (getFragmentMenuRight() != -1) {
                mImgTitleRight.setVisibility(View.VISIBLE);
            }
        }
        // There must be at least one title, and at least as many fragments as titles, so
        // getFragments().get(i) stays in range for every tab. For example, 3 titles and 4
        // fragments give 3 tabs and leave the 4th fragment unused. 2 titles and 1 fragment build
        // nothing and attach no listeners.
        if (getFragments().size() > 0 && getTitles().size() > 0 && getFragments().size() >= getTitles().size()) {
            FragmentPagerItems.Creator creator = FragmentPagerItems.with(this.getBaseActivity());
            for (int i = 0 ; i < getTitles().size(); i++) {
                // Data pairs with tabs by index, and tabs past the end of the data list get no
                // arguments. With 3 titles and 1 data string, tab 0 gets a Bundle with "DATA" and
                // tabs 1 and 2 get none.
                if (i >= getFragmentDatas().size()) {
                    creator.add(getTitles().get(i), getFragments().get(i));
                } else {
                    Bundle b = new Bundle();
                    b.putString("DATA", getFragmentDatas().get(i));
                    creator.add(getTitles().get(i), getFragments().get(i), b);
                }
            }
            mViewPager.setNoScroll(true);
            // With the ViewPager offscreen limit at 5, up to 5 pages on each side of the current
            // one stay created, so a screen with at most 6 tabs keeps every page alive.
            mViewPager.setOffscreenPageLimit(5);
            mViewPager.setAdapter(new FragmentPagerItemAdapter(getChildFragmentManager(), creator.create()));
            mSmartTab.setViewPager(mViewPager);
            mSmartTab.setSelectedIndicatorColors(ContextCompat.getColor(this.getBaseActivity(), getSelectedColor()));
            // Tab 0 is highlighted to match the pager's initial page.
            resetTabColor(0);
            // Listeners are attached only here, after the tabs exist, because the tab-click
            // handler calls resetTabColor, which reads the adapter and the tab views.
            setListeners();
        }
    }

    @Override
    protected void setListeners() {
        // The click handler only recolours the labels to match the clicked position.
        mSmartTab.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                resetTabColor(position);
            }
        });
        if (mImgTitleLeft != null) {
            mImgTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftMenuClicked();
                }
            });
        }
        if (mImgTitleRight != null) {
            mImgTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightMenuClicked();
                }
            });
        }
    }

    // 更改标签文字颜色，选中的标签高亮
    private void resetTabColor(int position) {
        // Requires the adapter to be set and each tab view to contain mTxtSmartTabName. For
        // example, with 3 pages and position 1, tab 1 gets the selected colour and tabs 0 and 2
        // get colorDarkGray. A position outside 0..count-1 leaves every label gray.
        for (int i = 0; i < mViewPager.getAdapter().getCount(); i++) {
            TextView mTxtSmartTabName = mSmartTab.getTabAt(i).findViewById(R.id.mTxtSmartTabName);
            if (i == position) {
                mTxtSmartTabName.setTextColor(ContextCompat.getColor(this.getBaseActivity(), getSelectedColor()));
            } else {
                mTxtSmartTabName.setTextColor(ContextCompat.getColor(this.getBaseActivity(), R.color.colorDarkGray));
            }
        }
    }

    protected void selectedTab(int position) {
        // Recolouring is done here because selecting a page from code does not pass through the
        // tab click listener.
        resetTabColor(position);
        mViewPager.setCurrentItem(position);
    }

    /*===============================================================================================*
     *                                                                                               *
     *                                         Subclass Config                                       *
     *                                                                                               *
     *===============================================================================================*/
    protected List<String> getTitles() {
        // One entry per tab; this list sets the number of tabs. The empty default keeps setViews
        // from building the pager.
        return new ArrayList<String>(0);
    }

    protected List<Class> getFragments() {
        // Fragment classes for the pages, indexed in parallel with getTitles; the adapter creates
        // the instances.
        return new ArrayList<Class>(0);
    }

    protected List<String> getFragmentDatas() {
        // Optional; entry i is passed to page i as the string argument "DATA".
        return new ArrayList<String>(0);
    }

    protected int getSelectedColor() {
        // A colour resource id, used for both the tab indicator and the selected label.
        return R.color.colorAccentBasic;
    }

    protected int getFragmentMenuLeft() {
        // Returning -1 keeps the left icon in its layout state; any other value makes it visible.
        return - 1;
    }

    protected int getFragmentMenuRight() {
        return - 1;
    }

    protected String getFragmentTitle() {
        // Null or empty leaves the title bar as the layout defines it.
        return null;
    }

    protected int getFragmentTitleBackColor() {
        // A colour resource id for the title bar background; -1 keeps the layout's colour.
        return - 1;
    }

    protected int getFragmentTitleColor() {
        // A colour resource id for the title text; -1 keeps the layout's colour.
        return - 1;
    }

    /**
     * Called from the left icon's click listener, which is attached only once the pager has been
     * built.
     */
    protected void onLeftMenuClicked() {

    }

    /**
     * Called from the right icon's click listener, under the same condition as the left one.
     */
    protected void onRightMenuClicked() {

    }
}
