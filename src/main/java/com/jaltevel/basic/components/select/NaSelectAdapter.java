/*
 * Shared base for the select adapters: it keeps the context and the data list, answers count, item
 * and id, and builds the padded text row used by every subclass.
 */
package com.jaltevel.basic.components.select;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevel.basic.utils.ScreenUtils;

import java.util.List;

/**
 * 选择列表适配器的公共部分: 上下文, 列表数据, 以及每行的文字控件
 */
abstract class NaSelectAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<? extends T> datas;

    NaSelectAdapter(Context context, List<? extends T> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no items.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a valid position; getCount keeps the list view within range.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    /**
     * A 16dp padded row with 16sp text; setTextSize with one argument uses sp.
     */
    static TextView createRow(Context context) {
        int padding = ScreenUtils.dpToPx(context, 16);
        TextView view = new TextView(context);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(16);
        return view;
    }
}
