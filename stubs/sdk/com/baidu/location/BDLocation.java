// Stand-in for Baidu location's BDLocation: one location fix (coordinates, district code).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String adCode;

    public BDLocation(double latitude, double longitude, String adCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.adCode = adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAdCode() {
        return adCode;
    }
}
