// Stand-in for the Baidu location SDK: the client starts but no location ever arrives.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * start() only sets a flag and no listener is ever called, unlike Baidu's client, which starts
 * locating and delivers results.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
