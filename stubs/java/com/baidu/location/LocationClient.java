// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not available): while
// started, it hands the registered listeners the newest location Android's LocationManager knows
// (any provider; GPS only when the option allows it), or null when none is known, on the main
// thread; again every scan span (1000 ms or more) until stopped.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started)
                return;
            BDLocation location = lastKnownLocation();
            // A listener may stop the client or unregister itself while being told.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000)
                handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener))
            listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started)
            return;
        started = true;
        locate();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** Asks for a fix now; only a started client answers. */
    public void requestLocation() {
        if (started)
            locate();
    }

    private void locate() {
        // A start followed at once by a request gives one fix, not two.
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        Location newest = null;
        for (String provider : manager.getAllProviders()) {
            if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider))
                continue;
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // no location permission, or the provider went away
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime()))
                newest = location;
        }
        return newest == null ? null : new BDLocation(newest);
    }
}
