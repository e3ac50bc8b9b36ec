/*
 * Abstract multi-choice list whose subclasses fill currentItems in initDatas and handle taps,
 * checkbox changes and the confirm action. The adapter is given currentItems, and refreshListView
 * only redraws, so subclasses edit that list and then call refreshListView. Confirm passes a new
 * list of the checked entries in currentItems. selectedItems is exposed and cleared here but never
 * filled. setViews stops with an alert when the host activity has no data string.
 */
package com.jaltevel.basic.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltevel.basic.R;
import com.jaltevel.basic.components.select.NaMultiSelectAdapter;
import com.jaltevel.basic.components.select.NaMultiSelectBean;
import com.jaltevel.basic.components.select.OnMultiSelectedItemCheckedListener;
import com.jaltevel.basic.fragments.base.NaBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础类
 *
 * 多选列表
 */
public abstract class NaMultiSelectFragment extends NaBaseFragment {

    ListView mListView;

    List<NaMultiSelectBean> selectedItems = new ArrayList<>();
    List<NaMultiSelectBean> currentItems = new ArrayList<>();
    NaMultiSelectAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the confirm item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multi_select, container, false);
        mListView = view.findViewById(R.id.mListView);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Item id 0 is the id that onOptionsItemSelected matches as confirm.
        MenuItem item =  menu.add(Menu.NONE, 0, Menu.NONE, "确定");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 0:
                // The selection is read from each item's checked flag at the moment of confirming,
                // not from selectedItems.
                confirm(getSelectedCurrentItems());
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        selectedItems.clear();
        currentItems.clear();
        super.onDestroy();
    }

    @Override
    protected void setViews() {
        // On this early return mAdapter stays null and no listeners are set.
        if (TextUtils.isEmpty(getBaseActivity().getData())) {
            getBaseActivity().alertMessage("列表数据为空");
            return;
        }

        try {
            // The adapter is bound to currentItems before initDatas runs, so initDatas can fill
            // the list and refresh it. An exception from initDatas, from setting listeners or from
            // the watermark ends in the alert below.
            mAdapter = new NaMultiSelectAdapter(getBaseActivity(), currentItems);
            mListView.setAdapter(mAdapter);
            initDatas();
            setListeners();

            getBaseActivity().setWatermark(getWatermarkContent());
        } catch (Exception e) {
            getBaseActivity().alertMessage("数据异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void setListeners() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes currentItems, the list the adapter was given.
                clickedItem(currentItems.get(position));
            }
        });

        mAdapter.setOnMultiSelectedItemCheckedListener(new OnMultiSelectedItemCheckedListener(){
            @Override
            public void onCheck(NaMultiSelectAdapter adapter, int position, boolean checked) {
                // Toggling is left to the subclass; refreshListView(item) flips the flag and
                // redraws.
                checkedItem(currentItems.get(position));
            }
        });
    }

    protected String getWatermarkContent() {
        return null;
    }
    protected abstract void initDatas() throws Exception;
    protected abstract void clickedItem(NaMultiSelectBean item);
    protected abstract void checkedItem(NaMultiSelectBean item);
    protected abstract void confirm(List<NaMultiSelectBean> selectedItems);

    public List<NaMultiSelectBean> getSelectedItems() {
        return selectedItems;
    }

    public List<NaMultiSelectBean> getCurrentItems() {
        return currentItems;
    }

    /**
     * A null item only redraws the list. A non-null item first has its checked flag inverted, for
     * example true becomes false.
     */
    public void refreshListView(@Nullable NaMultiSelectBean item) {
        if (item != null) item.setChecked(!item.isChecked());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list each time, so the caller can keep or change it without affecting
     * currentItems.
     */
    protected List<NaMultiSelectBean> getSelectedCurrentItems() {
        List<NaMultiSelectBean> items = new ArrayList<>();
        for (NaMultiSelectBean item : currentItems) {
            if (item.isChecked()) items.add(item);
        }
        return items;
    }
}
