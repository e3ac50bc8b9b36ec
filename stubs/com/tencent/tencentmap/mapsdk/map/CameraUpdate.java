// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLngBounds;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): a camera move, to a point or
 * fitting a box.
 */
public class CameraUpdate {

    final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
