/*
 * Holds app-wide constants: the index page and launch-image endpoints, local storage keys for the
 * launch image, and an EventBus message code.
 */
package com.ixvario.cloudclass.utils;

public class AppConstans {
    /**
     * 当前服务地址
     */
    public static final String URL_INDEX_PAGE = "https://www.app-host.example/index.php/Mobile/index/appindex.html";
    /**
     * App启动图URL(附加 时间戳 timestamp 作为参数)
     */
    public static final String URL_LAUNCH_IMAGE = "https://www.app-host.example/start.php?time=";

    /**************************************本地存储的KEY********************************************************/
    public static final String STORAGE_KEY_APP_LAUNCH_IMAGE_URL = "APP_LAUNCH_IMAGE_URL";
    public static final String STORAGE_KEY_APP_LAUNCH_IMAGE_TIME = "APP_LAUNCH_IMAGE_TIME";

    /**
     * JbaiduFace compares incoming EventBus message codes with this value to detect a finished
     * face scan.
     */
    public static final int EVENT_BUS_BAIDU_FACE_SCAN_OK = 10000001;
}
