package com.jaltevel.basic.components.select;

/**
 * 多选列表勾选框点击监听
 */
public interface OnMultiSelectedItemCheckedListener {

    /**
     * @param position 所在行
     * @param checked 请求的新状态; 列表项本身的状态由监听者修改
     */
    void onCheck(NaMultiSelectAdapter adapter, int position, boolean checked);
}
