// Stand-in for the Baidu location SDK's LocationClient (a location device, not rebuilt). Each
// start() reports one location to the registered listeners, on the main thread, unless the client
// is stopped first. The location is a setting, read at that moment:
//   - the string "location" in the SharedPreferences file "baidu_location", else
//   - the system property "baidu.location", else
//   - Guangzhou: 23.129,113.264,广州市,广东省,越秀区.
// Its form is "latitude,longitude[,city[,province[,district[,street]]]]"; the word "none" reports a
// location without a fix. The address parts are given only when the option asks for an address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String PREFS = "baidu_location";
    public static final String KEY = "location";
    public static final String PROPERTY = "baidu.location";
    private static final String DEFAULT = "23.129,113.264,广州市,广东省,越秀区";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = read();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation read() {
        String setting = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        if (setting == null) {
            setting = System.getProperty(PROPERTY, DEFAULT);
        }
        if (setting.trim().equals("none")) {
            return new BDLocation(0, 0, 0, null, null, null, null);
        }
        String[] parts = setting.split(",", -1);
        double latitude = Double.parseDouble(parts[0].trim());
        double longitude = Double.parseDouble(parts[1].trim());
        if (!option.needAddress) {
            return new BDLocation(latitude, longitude, 0, null, null, null, null);
        }
        return new BDLocation(latitude, longitude, 0, part(parts, 3), part(parts, 2), part(parts, 4), part(parts, 5));
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && !parts[index].trim().isEmpty() ? parts[index].trim() : null;
    }
}
