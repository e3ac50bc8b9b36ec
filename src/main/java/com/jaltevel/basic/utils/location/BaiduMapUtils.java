/*
 * Runs one Baidu location request at a time and hands its result to a listener on the UI thread
 * handler. If no fix arrives within 15 seconds, the listener gets null instead. startLocating and
 * stopLocating share the static client and timeout runnable. A new start first cancels the old
 * timeout and stops the old client, so requests never overlap. runCallback converts a BDLocation
 * into a BasicLocation, or passes null.
 */
package com.jaltevel.basic.utils.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jaltevel.basic.NaApplication;
import com.jaltevel.basic.logger.Logger;

/**
 * ===================
 * 百度地图工具类
 * ===================
 */
public class BaiduMapUtils {

    private static Logger LOGGER = Logger.getLogger(BaiduMapUtils.class);

    /**
     * The client of the running request, or null when none is running; replaced on each
     * startLocating call.
     */
    private static LocationClient mLocClient = null;

    /**
     * The timeout of the running request, dropped once it is answered, stopped or superseded.
     */
    private static Runnable mTimeout = null;

    public static void startLocating(final Context context, final OnAppLocatedListener listener) {
        // 停止上一次定位
        NaApplication.getUIThreadHandler().removeCallbacks(mTimeout);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }

        // 15秒超时回调
        NaApplication.getUIThreadHandler().postDelayed(mTimeout = new Runnable() {
            @Override
            public void run() {
                runCallback(listener, null);
            }
        }, 15000);

        // 创建LocationClient并添监听器
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation baiduLocation) {
                LOGGER.info("【 ====== 百度地图定位成功 ====== " + baiduLocation.getAddrStr() + " (" + baiduLocation.getLongitude() + "," + baiduLocation.getLatitude() + ")】");
                // Both the timeout removal and the listener call are posted to the same UI handler
                // that holds the timeout runnable.
                NaApplication.getUIThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        NaApplication.getUIThreadHandler().removeCallbacks(mTimeout);
                        runCallback(listener, baiduLocation);
                    }
                });
            }
        });

        // 设置定位参数并启动定位
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // Once-location mode asks for a single fix. "bd09ll" requests Baidu's coordinate system,
        // with longitude and latitude given in degrees.
        option.setOnceLocation(true);
        option.setOpenGps(true);
        option.setScanSpan(10000);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    public static void stopLocating() {
        NaApplication.getUIThreadHandler().removeCallbacks(mTimeout);
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    /**
     * 定位结果回调
     */
    private static void runCallback(OnAppLocatedListener listener, BDLocation baiduLocation) {
        // With no listener, nothing is reported, whether a fix arrived or the timeout fired.
        if (listener == null) return;
        BasicLocation basicLocation = new BasicLocation("BAIDU");
        if (baiduLocation != null) {
            basicLocation.setLongitude(baiduLocation.getLongitude());
            basicLocation.setLatitude(baiduLocation.getLatitude());
            basicLocation.setProvice(baiduLocation.getProvince());
            basicLocation.setCity(baiduLocation.getCity());
            basicLocation.setDistrict(baiduLocation.getDistrict());
            basicLocation.setAltitude(baiduLocation.getAltitude());
            // Baidu's radius value is stored as the accuracy.
            basicLocation.setAccuracy(baiduLocation.getRadius());
            basicLocation.setAddress(baiduLocation.getAddrStr());
            listener.locate(basicLocation);
            return;
        }
        listener.locate(null);
    }
}
