package com.jaltevel.basic.components.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltevel.basic.utils.ScreenUtils;

import java.util.List;

/**
 * 单选列表适配器, 每行显示列表项的文字
 */
public class NaSingleSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<? extends NaSingleSelectBean> datas;

    public NaSingleSelectAdapter(Context context, List<? extends NaSingleSelectBean> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView == null ? createRow(mContext) : (TextView) convertView;
        view.setText(datas.get(position).getTitle());
        return view;
    }

    static TextView createRow(Context context) {
        int padding = ScreenUtils.dpToPx(context, 16);
        TextView view = new TextView(context);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(16);
        return view;
    }
}
