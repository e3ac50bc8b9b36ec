package com.jaltevel.basic.components.select;

import com.jaltevel.basic.components.list.NaListBean;

/**
 * 单选列表项, 子类给出显示的文字
 */
public abstract class NaSingleSelectBean extends NaListBean {

    /**
     * @return 列表中显示的文字
     */
    public abstract String getTitle();
}
