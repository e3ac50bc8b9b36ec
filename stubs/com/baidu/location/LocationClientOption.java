// Stand-in for the Baidu location SDK (not served).
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): what a LocationClient asks for. The
 * coordinate type is kept but not applied: fixes come in Android's WGS84 coordinates.
 */
public class LocationClientOption {

    /**
     * Which providers may be used; Hight_Accuracy allows GPS and network.
     */
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;
    boolean onceLocation;
    boolean openGps;
    int scanSpan;
    String coorType = "gcj02";
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * @param scanSpan milliseconds between fixes
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }
}
