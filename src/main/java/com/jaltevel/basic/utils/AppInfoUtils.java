package com.jaltevel.basic.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltevel.basic.NaApplication;

/**
 * 应用与设备信息工具类
 */
public class AppInfoUtils {

    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_MOBILE = 2;
    private static final int NET_TYPE_OTHER = 3;

    /**
     * The versionCode of this app's package, or 0 when it cannot be read.
     */
    public static int getApkVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Asks the application's package manager whether the package is installed.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            NaApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The application meta-data value under key as a string, or null when it is missing.
     */
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return false;
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 0 when no network is connected, else 1 for wifi, 2 for mobile, 3 for any other network.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NET_TYPE_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NET_TYPE_WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NET_TYPE_MOBILE;
        return NET_TYPE_OTHER;
    }
}
