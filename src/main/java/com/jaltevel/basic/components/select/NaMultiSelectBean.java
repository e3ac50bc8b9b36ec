/*
 * List item for the multi-select adapter: a checked flag that the adapter reads and writes, and a
 * title that each subclass supplies.
 */
package com.jaltevel.basic.components.select;

import com.jaltevel.basic.components.list.NaListBean;

/**
 * 多选列表项, 带选中状态, 子类给出显示的文字
 */
public abstract class NaMultiSelectBean extends NaListBean {

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * @return 列表中显示的文字
     */
    public abstract String getTitle();
}
