// Stand-in for the Baidu location SDK (not served).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served): requests updates from Android's
 * LocationManager (GPS when the option opens it, else network, else another enabled provider) on
 * the main thread, starting with the last known fix, fills the address with Geocoder when asked,
 * and stops after the first fix for a once-only option. Without a provider or permission no fix
 * comes.
 */
public class LocationClient {

    private final Context context;
    private final Geocoder geocoder;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener androidListener;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        stop();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager == null ? null : pickProvider(manager.getProviders(true));
        // With no usable provider, or below without location permission, nothing is delivered,
        // whereas the Baidu SDK reports such a failure through onReceiveLocation with an error
        // location type.
        if (provider == null) {
            return;
        }
        androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // The scan span becomes Android's minimum update interval, so 0 keeps updating unless
            // onceLocation is set, whereas in the Baidu SDK a span under 1000 ms means a single
            // fix.
            manager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener, Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException e) {
            androidListener = null;
        }
    }

    public void stop() {
        if (androidListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(androidListener);
            androidListener = null;
        }
    }

    private void deliver(Location location) {
        if (option.onceLocation) {
            stop();
        }
        BDLocation bdLocation = new BDLocation(location, option.needAddress ? geocode(location) : null);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private String pickProvider(List<String> enabled) {
        if (option.openGps && enabled.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        for (String provider : enabled) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && !LocationManager.GPS_PROVIDER.equals(provider)) {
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
