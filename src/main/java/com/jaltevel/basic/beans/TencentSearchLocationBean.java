package com.jaltevel.basic.beans;

import com.jaltevel.basic.components.list.NaListBean;

import java.io.Serializable;

/**
 * 腾讯地点搜索结果(data 中的一项): 名称, 地址, 坐标
 */
public class TencentSearchLocationBean extends NaListBean {

    private String title;
    private String address;
    private Location location;

    public String getTitle() {
        return title;
    }

    /**
     * 坐标: 纬度 lat, 经度 lng
     */
    public static class Location implements Serializable {

        private double lat;
        private double lng;
    }
}
