// Stand-in for the Tencent map SDK (its map renderer can't be had).
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent map SDK (its map renderer can't be had): keeps the markers, the camera
 * (centre, zoom, fitted box) and the settings; a box is fitted with Web Mercator 256 px tiles on
 * the view's size.
 */
public class TencentMap {

    private static final float MAX_ZOOM = 18f;

    /**
     * Called with a tapped marker; returning true consumes the tap.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    private boolean trafficEnabled;
    private LatLng mapCenter;
    private float zoomLevel = 10f;
    private LatLngBounds fittedBounds;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void clearAllOverlays() {
        markers.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void animateCamera(CameraUpdate update) {
        fittedBounds = update.bounds;
        mapCenter = update.target;
        if (update.bounds == null) {
            zoomLevel = Math.min(update.zoom, MAX_ZOOM);
            return;
        }
        int width = mapView.getWidth() - 2 * update.padding;
        int height = mapView.getHeight() - 2 * update.padding;
        if (width <= 0 || height <= 0) {
            return;
        }
        double lngSpan = (update.bounds.getNortheast().getLongitude() - update.bounds.getSouthwest().getLongitude()) / 360;
        double latSpan = (mercator(update.bounds.getNortheast().getLatitude()) - mercator(update.bounds.getSouthwest().getLatitude())) / (2 * Math.PI);
        double zoom = Math.min(log2(width / 256.0 / lngSpan), log2(height / 256.0 / latSpan));
        zoomLevel = (float) Math.min(zoom, MAX_ZOOM);
    }

    public LatLng getMapCenter() {
        return mapCenter;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /**
     * The box the camera was last fitted to, or null after a move to a point.
     */
    public LatLngBounds getFittedBounds() {
        return fittedBounds;
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
