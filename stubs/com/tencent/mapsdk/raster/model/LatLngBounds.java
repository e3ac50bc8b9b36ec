// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): the smallest box holding two
 * points.
 */
public class LatLngBounds {

    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng point1, LatLng point2) {
        southwest = new LatLng(Math.min(point1.getLatitude(), point2.getLatitude()),
                Math.min(point1.getLongitude(), point2.getLongitude()));
        northeast = new LatLng(Math.max(point1.getLatitude(), point2.getLatitude()),
                Math.max(point1.getLongitude(), point2.getLongitude()));
    }

    public LatLng getSouthwest() {
        return southwest;
    }

    public LatLng getNortheast() {
        return northeast;
    }
}
