/*
 * Receives the adapter, the clicked view's id and the cell position when a NaGridHolder click
 * passes its checks.
 */
package com.jaltevel.basic.components.grid;

public interface OnGridItemClickedListener {

    void onGridItemClicked(NaGridAdapter adapter, int viewId, int position);

}
