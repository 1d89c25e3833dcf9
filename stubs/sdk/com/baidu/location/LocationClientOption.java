// Stand-in for Baidu location's LocationClientOption: how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;
    String coorType = "gcj02";
    boolean openGps;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
