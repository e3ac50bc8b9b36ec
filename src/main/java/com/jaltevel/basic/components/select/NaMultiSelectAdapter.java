/*
 * Binds NaMultiSelectBean items to rows, each with a weighted title on the left and a checkbox on
 * the right. Rows are built once and then rebound. On each bind the checkbox gets the item's state
 * and a fresh click handler for that position. The handler either passes the requested state to
 * the listener or writes it to the item. Either way, it then resets the box from the item, so the
 * item's state decides what is shown.
 */
package com.jaltevel.basic.components.select;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 多选列表适配器, 每行为文字加勾选框. 点击行交给 ListView 的点击监听;
 * 点击勾选框交给 {@link OnMultiSelectedItemCheckedListener}, 没有监听时直接切换列表项的状态
 */
public class NaMultiSelectAdapter extends NaSelectAdapter<NaMultiSelectBean> {

    private OnMultiSelectedItemCheckedListener onMultiSelectedItemCheckedListener;

    public NaMultiSelectAdapter(Context context, List<? extends NaMultiSelectBean> datas) {
        super(context, datas);
    }

    public void setOnMultiSelectedItemCheckedListener(OnMultiSelectedItemCheckedListener listener) {
        this.onMultiSelectedItemCheckedListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is one this method built: child 0 is the title and child 1 is the
        // checkbox.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView text = createRow(mContext);
            // Weight 1 with zero width lets the title take all the width the checkbox leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox box = new CheckBox(mContext);
            // 勾选框不抢焦点, 行点击才能到达 ListView
            box.setFocusable(false);
            row.addView(box);
        }
        final NaMultiSelectBean item = datas.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getTitle());
        final CheckBox box = (CheckBox) row.getChildAt(1);
        box.setChecked(item.isChecked());
        // Set again on every bind, because a recycled row's old handler would still hold the
        // previous position and item.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMultiSelectedItemCheckedListener != null) {
                    // The listener only gets the requested state; if it does not change the item,
                    // the next line puts the box back.
                    onMultiSelectedItemCheckedListener.onCheck(NaMultiSelectAdapter.this, position, box.isChecked());
                } else {
                    // With no listener the click is applied to the item directly.
                    item.setChecked(box.isChecked());
                }
                // 勾选框始终显示列表项的状态
                box.setChecked(item.isChecked());
            }
        });
        return row;
    }
}
