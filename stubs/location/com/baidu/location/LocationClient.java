/* Stand-in for the Baidu location SDK, which no registry serves: the members this app calls, locating through Android's own LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /* Battery saving locates by the network provider, high accuracy by GPS; the last fix, or null, goes to each listener. */
    public void start() {
        started = true;
        String provider = option.mode == LocationClientOption.LocationMode.Hight_Accuracy
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        android.location.Location fix = locationManager.getLastKnownLocation(provider);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (started) listener.onReceiveLocation(fix == null ? null : new BDLocation(fix));
        }
    }

    public void stop() {
        started = false;
    }
}
