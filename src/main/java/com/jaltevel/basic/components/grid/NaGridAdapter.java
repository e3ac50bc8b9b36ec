/*
 * Base adapter for grid cells backed by a list of NaGridBean items. For a new cell, getView
 * inflates the subclass layout, gets a fresh NaGridHolder, lets it find its views in init and
 * stores it as the view tag. Recycled cells reuse that tag, and every call ends with bindData for
 * the requested position. The click listener is only held here for holders to fetch.
 */
package com.jaltevel.basic.components.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class NaGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then reports zero and the grid shows no cells.
     */
    private List<? extends NaGridBean> datas;
    private OnGridItemClickedListener onGridItemClickedListener;

    public NaGridAdapter(Context mContext, List<? extends NaGridBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public NaGridAdapter(Context mContext, List<? extends NaGridBean> datas, OnGridItemClickedListener listener) {
        this.mContext = mContext;
        this.datas = datas;
        this.onGridItemClickedListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public OnGridItemClickedListener getOnGridItemClickedListener() {
        return onGridItemClickedListener;
    }

    public void setOnGridItemClickedListener(OnGridItemClickedListener onGridItemClickedListener) {
        this.onGridItemClickedListener = onGridItemClickedListener;
    }

    public List<? extends NaGridBean> getDatas() {
        return datas;
    }

    /**
     * Only swaps the reference; the grid redraws once the caller calls notifyDataSetChanged.
     */
    public void setDatas(List<? extends NaGridBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return this.datas == null ? 0 : this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position from 0 to getCount() - 1; List.get throws for
        // anything else.
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaGridHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(getLayoutId(), null);
            holder = getHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            // The holder reused here is the one stored in the tag when this cell was first built.
            holder = (NaGridHolder) convertView.getTag();
        }
        holder.bindData(position);
        return convertView;
    }

    protected abstract NaGridAdapter getAdapter();

    protected abstract NaGridHolder getHolder();

    /**
     * 实例化单元, 返回布局的ID, 不可返回0
     *
     * @return 返回单元的布局ID
     */
    protected abstract int getLayoutId();

}
