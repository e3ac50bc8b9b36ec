/*
 * Computes the great-circle distance in metres between two longitude/latitude points given in
 * degrees. It places both points on a sphere of radius EARTH_RADIUS as x, y, z coordinates,
 * measures the straight chord between them, and turns that chord into arc length.
 */
package com.jaltevel.basic.utils.location;

/**
 * ===================
 * 距离计算工具类
 * ===================
 */
public class DistanceUtils {

    /**
     * The WGS-84 equatorial radius in metres, so the result is in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 转化为弧度
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 计算两点间距离
     *
     * @param lon1 第一点经度
     * @param lat1 第一点纬度
     * @param lon2 第二点经度
     * @param lat2 第二点纬度
     * @return 这两点间距离(m米)
     */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double fRadLat1 = rad(lat1);
        double fRadLat2 = rad(lat2);
        double fRadLon1 = rad(lon1);
        double fRadLon2 = rad(lon2);
        // 纬度转为余纬, 经度转为 [0, 2π)
        if (fRadLat1 < 0)
            fRadLat1 = Math.PI / 2 + Math.abs(fRadLat1);
        else
            fRadLat1 = Math.PI / 2 - Math.abs(fRadLat1);
        // Worked example: latitude 30° becomes a colatitude of 60°, latitude −30° becomes 120°,
        // and longitude −90° becomes 270°.
        if (fRadLon1 < 0)
            fRadLon1 = Math.PI * 2 - Math.abs(fRadLon1);
        if (fRadLat2 < 0)
            fRadLat2 = Math.PI / 2 + Math.abs(fRadLat2);
        else
            fRadLat2 = Math.PI / 2 - Math.abs(fRadLat2);
        if (fRadLon2 < 0)
            fRadLon2 = Math.PI * 2 - Math.abs(fRadLon2);
        double x1 = EARTH_RADIUS * Math.cos(fRadLon1) * Math.sin(fRadLat1);
        double y1 = EARTH_RADIUS * Math.sin(fRadLon1) * Math.sin(fRadLat1);
        double z1 = EARTH_RADIUS * Math.cos(fRadLat1);
        double x2 = EARTH_RADIUS * Math.cos(fRadLon2) * Math.sin(fRadLat2);
        double y2 = EARTH_RADIUS * Math.sin(fRadLon2) * Math.sin(fRadLat2);
        double z2 = EARTH_RADIUS * Math.cos(fRadLat2);
        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
        // 余弦定理求圆心角, 再乘以半径得到弧长
        return Math.acos((EARTH_RADIUS * EARTH_RADIUS * 2 - d * d) / (EARTH_RADIUS * EARTH_RADIUS * 2)) * EARTH_RADIUS;
    }
}
