/*
 * Base holder for one list row, stored in the row tag by NaListAdapter. Subclasses keep
 * convertView and child views from init, show data in bindData and keep position updated.
 * setListeners attaches click handlers to the row and to listed children, which pass through
 * onItemClicked to the listener from getHolderListener.
 */
package com.jaltevel.basic.components.list;

import android.view.View;

public abstract class NaListHolder {

    protected View convertView;
    protected int position;

    /**
     * Must run after convertView is assigned; missing child ids are ignored, and a second call
     * replaces the earlier listeners.
     */
    protected void setListeners(int... ids) {
        setListenerForView(convertView);
        for (int id : ids) {
            setListenerForView(convertView.findViewById(id));
        }
    }

    /**
     * Overridable hook; the default forwards straight to the listener, so a direct call needs
     * getHolderListener to be non-null.
     */
    protected void onItemClicked(int viewId, int position) {
        getHolderListener().onClick(getHolderAdapter(), viewId, position);
    }

    private int getPosition() {
        return this.position;
    }

    private void setListenerForView(final View view) {
        if (view == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getHolderListener() == null) return;
                if (getHolderAdapter() == null) return;
                if (getPosition() < 0) return;
                onItemClicked(v.getId(), getPosition());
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

    protected abstract OnListItemClickedListener getHolderListener();

    protected abstract NaListAdapter getHolderAdapter();

}
