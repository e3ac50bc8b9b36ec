// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.mapsdk.raster.model;

import java.util.List;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): a marker kept in its map's
 * marker list until removed.
 */
public class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;
    private boolean infoWindowShown;

    /**
     * @param owner the map's marker list, which this marker adds itself to
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
        owner.add(this);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
    }
}
