// Stand-in for Baidu location's BDLocation: one location fix (coordinates, city, codes).
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String cityCode;
    private final String adCode;

    public BDLocation(double latitude, double longitude, String city, String cityCode, String adCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.cityCode = cityCode;
        this.adCode = adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }
}
