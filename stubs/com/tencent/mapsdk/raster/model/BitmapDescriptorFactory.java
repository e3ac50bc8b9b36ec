// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): makes marker images from
 * drawable resources, or the default marker.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0);
    }
}
