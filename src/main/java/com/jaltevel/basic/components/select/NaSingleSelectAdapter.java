/*
 * Shows each NaSingleSelectBean as a text row holding its title.
 */
package com.jaltevel.basic.components.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 单选列表适配器, 每行显示列表项的文字
 */
public class NaSingleSelectAdapter extends NaSelectAdapter<NaSingleSelectBean> {

    public NaSingleSelectAdapter(Context context, List<? extends NaSingleSelectBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are always createRow TextViews, so the cast is safe to reuse.
        TextView view = convertView == null ? createRow(mContext) : (TextView) convertView;
        view.setText(datas.get(position).getTitle());
        return view;
    }
}
