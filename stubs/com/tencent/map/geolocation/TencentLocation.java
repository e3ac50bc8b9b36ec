// Stand-in for the Tencent location SDK (the served one fails the JVM's verifier).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

/**
 * Stand-in for the Tencent location SDK (the served one fails the JVM's verifier): an Android
 * fix with the address Geocoder found for it (empty fields when none was found).
 */
public class TencentLocation {

    public static final int ERROR_OK = 0;

    private final Location location;
    private final Address address;

    public TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public String getProvider() {
        return location.getProvider();
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public double getAltitude() {
        return location.getAltitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? "" : address.getAddressLine(0);
    }

    public String getProvince() {
        return address == null ? "" : nonNull(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : nonNull(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : nonNull(address.getSubLocality());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
