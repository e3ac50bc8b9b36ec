/*
 * Abstract single-choice list with an optional search bar, whose subclasses load items in
 * transferDatas and handle taps in selectItem. currentItems is the list the adapter is given. A
 * search replaces its contents through onSearchFinish, and clearing the search box copies
 * saveItems back into it. saveItems is filled only by subclasses, through getSaveItems, so if it
 * stays empty, clearing the box empties the list. setViews stops with an alert when the host
 * activity has no data string.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.R;
import com.jaltevel.basic.components.select.NaSingleSelectAdapter;
import com.jaltevel.basic.components.select.NaSingleSelectBean;
import com.jaltevel.basic.fragments.base.NaBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类
 *
 * 单选列表
 */
public abstract class NaSingleSelectFragment extends NaBaseFragment {

    RelativeLayout mLayoutSearch;
    EditText mEdtSearch;
    Button mBtnSearch;
    ListView mListView;
    List<NaSingleSelectBean> selectedItems = new ArrayList<>();
    List<NaSingleSelectBean> currentItems = new ArrayList<>();
    List<NaSingleSelectBean> saveItems = new ArrayList<>();
    NaSingleSelectAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_select, container, false);
        mLayoutSearch = view.findViewById(R.id.mLayoutSearch);
        mEdtSearch = view.findViewById(R.id.mEdtSearch);
        mBtnSearch = view.findViewById(R.id.mBtnSearch);
        mListView = view.findViewById(R.id.mListView);
        return view;
    }

    @Override
    public void onDestroy() {
        selectedItems.clear();
        currentItems.clear();
        super.onDestroy();
    }

    @Override
    protected void setViews() {
        if (TextUtils.isEmpty(getBaseActivity().getData())) {
            getBaseActivity().alertMessage("列表数据为空");
            return;
        }

        try {
            // The search bar is hidden unless isSearchEnable is overridden to return true, but the
            // text watcher is attached either way.
            mLayoutSearch.setVisibility(isSearchEnable() ? View.VISIBLE : View.GONE);
            mAdapter = new NaSingleSelectAdapter(getBaseActivity(), currentItems);
            mListView.setAdapter(mAdapter);
            // transferDatas runs after the adapter is bound to currentItems. Anything it throws
            // ends in the alert below.
            transferDatas();
            setListeners();

            getBaseActivity().setWatermark(getWatermarkContent());
        } catch (Exception e) {
            getBaseActivity().alertMessage("数据异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // List.equals compares element by element, so the copy and redraw are skipped when
                // currentItems already holds the saved items in the same order.
                if (TextUtils.isEmpty(mEdtSearch.getText())) {
                    if (!currentItems.equals(saveItems)) {
                        currentItems.clear();
                        currentItems.addAll(saveItems);
                        mAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Every change that leaves non-empty text starts a search, so each keystroke
                // triggers one.
                onSearchStart(mEdtSearch.getText().toString());
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a search, positions index the filtered results, not the saved list.
                selectItem(currentItems.get(position));
            }
        });
    }

    protected String getWatermarkContent() {
        return null;
    }
    protected abstract void transferDatas() throws Exception;
    public boolean isSearchEnable() {
        return false;
    }
    /**
     * The default only shows a banner. An override should deliver its results through
     * onSearchFinish.
     */
    public void onSearchStart(String searchKey) {
        NaApplication.getInstance().alertBannerInfo("未实现搜索功能");
    }
    /**
     * The list is cleared and refilled in place, so the adapter's list object stays the same. The
     * wildcard type lets subclasses pass lists of their own bean subtype.
     */
    public void onSearchFinish(List<? extends NaSingleSelectBean> items) {
        currentItems.clear();
        currentItems.addAll(items);
        mAdapter.notifyDataSetChanged();
    }
    protected abstract void selectItem(NaSingleSelectBean item);

    public List<NaSingleSelectBean> getSelectedItems() {
        return selectedItems;
    }

    public List<NaSingleSelectBean> getCurrentItems() {
        return currentItems;
    }

    public List<NaSingleSelectBean> getSaveItems() {
        return saveItems;
    }
}
