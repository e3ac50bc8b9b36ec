/*
 * Builds a swipeable viewer over a list of attachments read from the host activity's data. Each
 * attachment becomes a child page by type: images go to NaViewerImageFragment, documents to
 * NaViewerDocFragment, and music and video to NaViewerMediaFragment. Each page receives its
 * attachment re-serialized as JSON through setFragmentData. A FragmentPagerAdapter on the child
 * fragment manager serves the pages, and any failure while building them is reported in a banner.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.attachment.AttachBean;
import com.jaltevel.basic.components.tabpager.NaTabViewPager;
import com.jaltevel.basic.fragments.base.NaBaseFragment;
import com.jaltevel.basic.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件预览Fragment
 */
public class NaViewerPagerFragment extends NaBaseFragment {
    private NaTabViewPager mViewPager;
    private ImageView mImgBack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_pager, container, false);
        mViewPager = view.findViewById(R.id.mViewPager);
        mImgBack = view.findViewById(R.id.mImgBack);
        return view;
    }

    @Override
    protected void setViews() {
        getBaseActivity().setStatusColor(R.color.colorBlack);
        setListeners();
        try {
            List<AttachBean> data = GsonUtils.fromJson(getBaseActivity().getData(), new TypeToken<List<AttachBean>>() {
            });
            final List<Fragment> fragments = new ArrayList<>();
            // Checks run in the order image, document, media, so an attachment matching several of
            // them takes the first. One matching none gets no page, and page positions then count
            // only the kept attachments.
            for (AttachBean attach : data) {
                if (attach.isImage()) {
                    NaViewerImageFragment fragment = new NaViewerImageFragment();
                    // The child's setViews finds non-empty fragment data and parses this single
                    // attachment instead of the activity's list.
                    fragment.setFragmentData(GsonUtils.toJson(attach));
                    fragments.add(fragment);
                } else if (attach.isDocument()) {
                    NaViewerDocFragment fragment = new NaViewerDocFragment();
                    fragment.setFragmentData(GsonUtils.toJson(attach));
                    fragments.add(fragment);
                } else if (attach.isMusic() || attach.isVideo()) {
                    NaViewerMediaFragment fragment = new NaViewerMediaFragment();
                    fragment.setFragmentData(GsonUtils.toJson(attach));
                    fragments.add(fragment);
                }
            }
            // Keeps up to four pages on each side of the current one alive, so their downloads and
            // players survive nearby swipes.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Returns the prebuilt instances. FragmentPagerAdapter only calls getItem when
                    // it has no fragment for that position yet.
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            });
        } catch (Exception e) {
            // A parse failure, or a null list that makes the loop throw, ends here; the banner
            // appends the exception message to the failure text.
            e.printStackTrace();
            NaApplication.getInstance().alertBannerInfo("附件加载失败" + e.getMessage());
        }
    }

    @Override
    protected void setListeners() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });
    }
}
