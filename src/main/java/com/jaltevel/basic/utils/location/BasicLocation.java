/*
 * Holds one location fix: the provider given at construction, longitude and latitude, province,
 * city and district names, altitude, accuracy and an address text, all set and read through plain
 * accessors.
 */
package com.jaltevel.basic.utils.location;

/**
 * 定位结果
 * Filled by the location listeners and the geocoder, and passed between pages as JSON.
 */
public class BasicLocation {

    /**
     * Set only through the one-argument constructor, since there is no setter for it.
     */
    private String provider;
    /**
     * Numeric fields start at 0.0, so a fix whose coordinates were never set reads as 0,0 and
     * looks the same as a real reading at that point.
     */
    private double longitude;
    private double latitude;
    private String provice;
    private String city;
    private String district;
    private double altitude;
    private double accuracy;
    private String address;

    /**
     * Leaves every field at its default: null strings and 0.0 numbers.
     */
    public BasicLocation() {
    }

    public BasicLocation(String provider) {
        this.provider = provider;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
