// Stand-in for Baidu location's LocationClient (garbled name e as the callers use it; SDK not served): reports the city a test or the setting lornevel.location.city gives.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e {
    private static String testCity;
    private final List<b_2> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public e(Context context) {
    }

    /** Sets the city that later locations report, ahead of the System property; null clears it. */
    public static void setCity(String city) {
        testCity = city;
    }

    /** registerLocationListener. */
    public void a(b_2 listener) {
        listeners.add(listener);
    }

    /** setLocOption. */
    public void a(LocationClientOption option) {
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
                for (b_2 listener : new ArrayList<>(listeners)) {
                    listener.a(location);
                }
            }
        });
    }
}
