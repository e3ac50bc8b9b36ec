/*
 * Base holder for one grid cell, kept in the cell's tag by NaGridAdapter. A subclass stores
 * convertView and its child views in init, fills them in bindData and keeps position current.
 * setListeners then routes clicks on the cell and chosen children to the listener returned by
 * getHolderListener.
 */
package com.jaltevel.basic.components.grid;

import android.view.View;

public abstract class NaGridHolder {

    protected View convertView;
    protected int position;

    /**
     * convertView must already be set, normally in init; ids with no matching child are skipped,
     * and a second call replaces the earlier listeners.
     */
    protected void setListeners(int... ids) {
        setListenerForView(convertView);
        for (int id : ids) {
            setListenerForView(convertView.findViewById(id));
        }
    }

    private int getPosition() {
        return this.position;
    }

    private void setListenerForView(final View view) {
        if (view == null)
            return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener, adapter and position are read at click time, so a recycled cell
                // reports whatever position was last stored.
                if (getHolderListener() == null)
                    return;
                if (getHolderAdapter() == null)
                    return;
                if (getPosition() < 0)
                    return;
                getHolderListener().onGridItemClicked(getHolderAdapter(), v.getId(), getPosition());
            }
        });
    }

    /**
     * 初始化布局, 需要对各控件设置给全局变量
     *
     * @param convertView 单个布局的views
     */
    protected abstract void init(View convertView);

    /**
     * 为布局的控件设置对应的内容, 将对应 <code>postion</code> 的数据内容显示在对应的控件上
     *
     * @param position 所在的 ListView / GridView 的position
     */
    protected abstract void bindData(int position);

    protected abstract void setPosition(int position);

    protected abstract OnGridItemClickedListener getHolderListener();

    protected abstract NaGridAdapter getHolderAdapter();

}
