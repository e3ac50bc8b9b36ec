// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.mapsdk.raster.model;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): the image a marker is drawn
 * with, kept as its drawable resource id (0 for the default marker).
 */
public class BitmapDescriptor {

    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
