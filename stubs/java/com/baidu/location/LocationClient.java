// Stand-in for Baidu location's LocationClient (SDK not served): reports the city a test or the setting lornevel.location.city gives.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static String testCity;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /** Sets the city that later locations report, ahead of the System property; null clears it. */
    public static void setCity(String city) {
        testCity = city;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Stops the client: no location is delivered after this. */
    public void stop() {
        listeners.clear();
    }

    /** Delivers one location to the listeners on the main thread. */
    public void start() {
        String city = testCity != null ? testCity : System.getProperty("lornevel.location.city");
        final BDLocation location = new BDLocation(option.needAddress ? city : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
