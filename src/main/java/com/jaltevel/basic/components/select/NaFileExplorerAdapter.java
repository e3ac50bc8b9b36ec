/*
 * Lists File entries one per row, showing only the file name and not the full path.
 */
package com.jaltevel.basic.components.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * 文件浏览器适配器, 每行显示文件名
 */
public class NaFileExplorerAdapter extends NaSelectAdapter<File> {

    public NaFileExplorerAdapter(Context context, List<File> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is always a TextView made by createRow, so the cast holds.
        TextView view = convertView == null ? createRow(mContext) : (TextView) convertView;
        view.setText(datas.get(position).getName());
        return view;
    }
}
