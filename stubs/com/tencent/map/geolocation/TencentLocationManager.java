// Stand-in for the Tencent location SDK (the served one fails the JVM's verifier).
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK (the served one fails the JVM's verifier): requests
 * updates from Android's LocationManager (GPS, else network, else another enabled provider) on the
 * main thread, starting with the last known fix, and fills the address with Geocoder.
 */
public class TencentLocationManager {

    /** requestLocationUpdates: started. */
    public static final int ERROR_OK = 0;
    /** requestLocationUpdates: no enabled provider or no location permission. */
    public static final int ERROR_UNSUPPORTED = 1;
    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;

    private static TencentLocationManager instance;

    private final Context context;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // This stub uses the one Android provider that pickProvider chooses and fails with
        // ERROR_UNSUPPORTED when none is enabled; the Tencent SDK instead runs its own
        // positioning, which can give network fixes without Android's network provider.
        String provider = manager == null ? null : pickProvider(manager.getProviders(true));
        if (provider == null) {
            return ERROR_UNSUPPORTED;
        }
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new TencentLocation(location, geocode(location)), TencentLocation.ERROR_OK, "OK");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_ENABLED, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, STATUS_DISABLED, "disabled");
            }
        };
        try {
            removeUpdates(listener);
            manager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
            listeners.put(listener, androidListener);
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                androidListener.onLocationChanged(last);
            }
        } catch (SecurityException e) {
            return ERROR_UNSUPPORTED;
        }
        return ERROR_OK;
    }

    /**
     * Stops the updates of one listener, or of all listeners when it is null.
     */
    public void removeUpdates(TencentLocationListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<TencentLocationListener> removed = listener == null
                ? new ArrayList<>(listeners.keySet()) : Collections.singletonList(listener);
        for (TencentLocationListener l : removed) {
            LocationListener androidListener = listeners.remove(l);
            if (androidListener != null && manager != null) {
                manager.removeUpdates(androidListener);
            }
        }
    }

    private static String pickProvider(List<String> enabled) {
        if (enabled.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        for (String provider : enabled) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                return provider;
            }
        }
        return null;
    }

    private Address geocode(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
