/*
 * Receives the adapter, the clicked view's id and the row position for each row click that passes
 * the holder's checks.
 */
package com.jaltevel.basic.components.list;

/**
 * {@link NaListHolder#onItemClicked(int, int)} 点击事件接口
 */

public interface OnListItemClickedListener {

    void onClick(NaListAdapter adapter, int viewId, int position);
}
