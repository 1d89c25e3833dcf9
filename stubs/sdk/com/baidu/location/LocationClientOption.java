// Stand-in for Baidu location's LocationClientOption: how a LocationClient locates. Only the address
// switch counts here; the coordinate type and the GPS switch change nothing.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
