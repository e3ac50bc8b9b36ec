/*
 * Wraps Tencent location services. It gets a one-shot device fix through the location SDK, and
 * does geocoding, reverse geocoding and nearby place search through Tencent's web service URLs.
 * The web calls use a key read through AppInfoUtils from the metadata entry named TencentMapSDK.
 * The fix and the two geocoders report to an OnAppLocatedListener as a BasicLocation. The search
 * passes the raw NetResponseTencent to the caller's NetCallback. Several failure paths report to
 * the user with a NaApplication banner instead of calling the listener.
 */
package com.jaltevel.basic.utils.location;

import android.net.Uri;
import android.text.TextUtils;

import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.activity.base.BaseActivity;
import com.jaltevel.basic.logger.Logger;
import com.jaltevel.basic.utils.AppInfoUtils;
import com.jaltevel.basic.utils.network.NetCallback;
import com.jaltevel.basic.utils.network.tencent.NetResponseTencent;
import com.jaltevel.basic.utils.network.tencent.NetToolsTencent;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.Map;

/**
 * ===================
 * 腾讯地图定位工具类
 * ===================
 */

public class TencentMapUtils {

    public static final String SEARCH_URL = "https://apis.map.qq.com/ws/place/v1/search";
    public static final String GEOCODER_URL = "https://apis.map.qq.com/ws/geocoder/v1/";
    /**
     * The URL ends with "key=", so a key string must be appended to it before use.
     */
    public static final String PICKER_URL = "https://apis.map.qq.com/tools/locpicker?search=1&type=0&backurl=http://callback&referer=mapp&key=";
    private static final Logger LOGGER = Logger.getLogger(TencentMapUtils.class);

    /**
     * The key is read again on every web call; it is not cached.
     */
    public static String getKey(BaseActivity activity) {
        return AppInfoUtils.getMetadata(activity, "TencentMapSDK");
    }

    /**
     * 发起定位
     *
     * @param activity activity
     * @param listener 定位结果回调
     */
    public static void startRequestLocation(final BaseActivity activity, final OnAppLocatedListener listener) {
        // 校验定位服务是否开启
        if (!AppInfoUtils.isLocationEnable(activity)) {
            // When location services are off, only the banner appears and the listener is never
            // called.
            NaApplication.getInstance().alertBannerInfo("定位服务未开启, 请检查");
            return;
        }
        TencentLocationManager manager = TencentLocationManager.getInstance(activity.getApplicationContext());
        TencentLocationRequest request = TencentLocationRequest.create();
        int error = manager.requestLocationUpdates(request, new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
                // Stopping on the first update makes this a single fix. It runs before the checks,
                // so updates stop even when the result is a failure.
                stopRequestLocation(activity);
                // A failed fix, or one with an empty address, gives the listener null.
                if (listener == null) {
                    return;
                }
                // errorCode is checked first, so a failed update is rejected before its address is
                // read.
                if (errorCode != TencentLocation.ERROR_OK || TextUtils.isEmpty(location.getAddress())) {
                    listener.locate(null);
                    return;
                }
                LOGGER.info("【 ====== 腾讯地图定位成功 ====== " + location.getAddress() + " (" + location.getLongitude() + "," + location.getLatitude() + ")】");
                // The provider name comes from the Tencent fix itself, unlike the fixed "BAIDU"
                // name used for Baidu results.
                BasicLocation basicLocation = new BasicLocation(location.getProvider());
                basicLocation.setLongitude(location.getLongitude());
                basicLocation.setLatitude(location.getLatitude());
                basicLocation.setProvice(location.getProvince());
                basicLocation.setCity(location.getCity());
                basicLocation.setDistrict(location.getDistrict());
                basicLocation.setAltitude(location.getAltitude());
                basicLocation.setAccuracy(location.getAccuracy());
                basicLocation.setAddress(location.getAddress());
                listener.locate(basicLocation);
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {

            }
        });
        // requestLocationUpdates returns 0 on success. Only codes 1 to 3 get a banner, and any
        // other non-zero code passes silently.
        switch (error) {
            case 1:
                NaApplication.getInstance().alertBannerInfo("腾讯地图: 设备不支持定位服务");
                break;
            case 2:
                NaApplication.getInstance().alertBannerInfo("腾讯地图: 密钥配置不正确");
                break;
            case 3:
                NaApplication.getInstance().alertBannerInfo("腾讯地图: SO库加载失败");
                break;
        }
    }

    /**
     * 停止定位
     */
    public static void stopRequestLocation(BaseActivity activity) {
        // Without an activity there is no context to reach the manager, so nothing is stopped.
        if (activity == null) {
            return;
        }
        TencentLocationManager manager = TencentLocationManager.getInstance(activity.getApplicationContext());
        manager.removeUpdates(null);
    }

    /**
     * 地址解析(地址转坐标)
     *
     * @param activity activity
     * @param address  address
     * @param listener listener
     */
    public static void getLatLngFromAddress(final BaseActivity activity, final String address, final OnAppLocatedListener listener) {
        String key = getKey(activity);
        // The address is URL-encoded, and the key is appended as read. The listener is called only
        // on success with a Map under "location". Every other response shows a banner instead.
        NetToolsTencent.create().get(activity, GEOCODER_URL + "?address=" + Uri.encode(address) + "&key=" + key, new NetCallback<NetResponseTencent>() {
            @Override
            public void call(NetResponseTencent data) {
                if (data.isSuccess() && data.getResult() != null) {
                    Map result = data.getResult();
                    if (result.get("location") == null || !(result.get("location") instanceof Map)) {
                        NaApplication.getInstance().alertBannerInfo("找不到位置信息");
                        return;
                    }
                    // 获取到坐标信息
                    Map location = (Map) data.getResult().get("location");
                    // Built without a provider, so only longitude, latitude and address are filled
                    // in; province, city and the rest stay unset.
                    BasicLocation basicLocation = new BasicLocation();
                    // The casts require lng and lat in the parsed result to be Double values; any
                    // other type throws ClassCastException. "title" must also be present, since
                    // toString is called on it.
                    basicLocation.setLongitude((Double) location.get("lng"));
                    basicLocation.setLatitude((Double) location.get("lat"));
                    basicLocation.setAddress(result.get("title").toString());
                    if (listener != null) {
                        listener.locate(basicLocation);
                    }
                } else {
                    NaApplication.getInstance().alertBannerInfo("找不到位置信息");
                }
            }
        });
    }

    /**
     * 逆地址解析(坐标转地址)
     *
     * @param lat      lat
     * @param lng      lng
     * @param listener listener
     */
    public static void getAddressFromLatLng(final BaseActivity activity, final String lat, final String lng, final OnAppLocatedListener listener) {
        String key = getKey(activity);
        // lat and lng go into the URL as passed, without encoding.
        NetToolsTencent.create().get(activity, GEOCODER_URL + "?location=" + lat + "," + lng + "&key=" + key, new NetCallback<NetResponseTencent>() {
            @Override
            public void call(NetResponseTencent data) {
                if (data.isSuccess() && data.getResult() != null && data.getResult().get("address") != null) {
                    BasicLocation basicLocation = new BasicLocation();
                    // The coordinates come from the caller's strings, not the response. A
                    // non-numeric string throws NumberFormatException here, inside the callback,
                    // after the request has already succeeded.
                    basicLocation.setLongitude(Double.parseDouble(lng));
                    basicLocation.setLatitude(Double.parseDouble(lat));
                    // String.valueOf turns whatever object the response holds under "address" into
                    // text.
                    basicLocation.setAddress(String.valueOf(data.getResult().get("address")));
                    if (listener != null) {
                        listener.locate(basicLocation);
                    }
                } else {
                    NaApplication.getInstance().alertBannerInfo("找不到位置信息");
                }
            }
        });
    }

    /**
     * 搜索附近关键词的Poi信息
     *
     * @param keyword  关键字
     * @param boundary 具体搜索的范围
     * @param callback 异步回调
     */
    public static void searchLocation(BaseActivity activity, String keyword, String boundary, NetCallback<NetResponseTencent> callback) {
        String key = getKey(activity);
        // Only the first page, at most 20 results, is requested. keyword is URL-encoded, boundary
        // is appended exactly as passed.
        NetToolsTencent.create().get(activity, SEARCH_URL + "?keyword=" + Uri.encode(keyword) + "&boundary=" + boundary + "&page_index=1&page_size=20&key=" + key, callback);
    }
}
