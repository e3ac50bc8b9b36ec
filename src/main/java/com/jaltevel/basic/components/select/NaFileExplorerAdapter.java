package com.jaltevel.basic.components.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * 文件浏览器适配器, 每行显示文件名
 */
public class NaFileExplorerAdapter extends BaseAdapter {

    private Context mContext;
    private List<File> datas;

    public NaFileExplorerAdapter(Context context, List<File> datas) {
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
        TextView view = convertView == null ? NaSingleSelectAdapter.createRow(mContext) : (TextView) convertView;
        view.setText(datas.get(position).getName());
        return view;
    }
}
