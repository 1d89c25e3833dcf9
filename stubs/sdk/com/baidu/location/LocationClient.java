// Stand-in for Baidu location's LocationClient. The fix comes from system properties:
// baidu.location.lat, baidu.location.lng, baidu.location.adCode (with no lat/lng the coordinates
// are 4.9E-324, Baidu's "unknown"). start() reports it once to the registered listeners on the main
// thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = current(option.needAddress);
            for (BDAbstractLocationListener l : listeners) l.onReceiveLocation(location);
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /**
     * The coordinates come back exactly as the properties give them, whatever type setCoorType
     * named, whereas the real client converts them to the requested system, such as bd09ll.
     */
    static BDLocation current(boolean withAddress) {
        double lat = Double.parseDouble(System.getProperty("baidu.location.lat", "4.9E-324"));
        double lng = Double.parseDouble(System.getProperty("baidu.location.lng", "4.9E-324"));
        return new BDLocation(lat, lng, withAddress ? System.getProperty("baidu.location.adCode") : null);
    }
}
