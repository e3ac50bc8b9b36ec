/*
 * Base adapter for list rows backed by a list of NaListBean items. getView inflates the subclass
 * layout only for new rows, gets a new NaListHolder from getHolder, lets it bind its views in init
 * and keeps it as the row tag, so recycled rows skip inflation. Each call then runs bindData for
 * the position. The click listener is stored here for holders to read back.
 */
package com.jaltevel.basic.components.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器, 可返回对应的ViewHolder, 处理所有与数据相关的请求, 该类不可实例化
 */

public abstract class NaListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * May be null; getCount then returns 0 and the list shows no rows.
     */
    private List<? extends NaListBean> datas;
    private OnListItemClickedListener onListItemClickedListener;

    public NaListAdapter(Context mContext, List<? extends NaListBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public NaListAdapter(Context mContext, List<? extends NaListBean> datas, OnListItemClickedListener listener) {
        this.mContext = mContext;
        this.datas = datas;
        this.onListItemClickedListener = listener;
    }

    public Context getContext() {
        return mContext;
    }

    public List<? extends NaListBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the reference only; call notifyDataSetChanged afterwards to redraw the list.
     */
    public void setDatas(List<? extends NaListBean> datas) {
        this.datas = datas;
    }

    public OnListItemClickedListener getOnListItemClickedListener() {
        return onListItemClickedListener;
    }

    public void setOnListItemClickedListener(OnListItemClickedListener onListItemClickedListener) {
        this.onListItemClickedListener = onListItemClickedListener;
    }

    @Override
    public int getCount() {
        return this.datas == null ? 0 : this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list and a position from 0 to getCount() - 1, otherwise List.get
        // throws.
        return this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NaListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(getLayoutId(), null);
            holder = getHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            // The tag set when the row was first built holds the holder to reuse.
            holder = (NaListHolder) convertView.getTag();
        }
        holder.bindData(position);
        return convertView;
    }

    protected abstract NaListAdapter getAdapter();

    protected abstract NaListHolder getHolder();

    /**
     * 实例化单元, 返回布局的ID, 不可返回0
     *
     * @return 返回单元的布局ID
     */
    protected abstract int getLayoutId();

}
