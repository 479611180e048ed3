/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served): the client takes its
 * fixes from the device's LocationManager (GPS provider): the last known one at start, then each
 * update; with a wanted address, the places the run hands over (stubs.places) give it. Without
 * location permission it answers error 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.amap.api.services.core.Places;

public class AMapLocationClient {

    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            // Only the GPS provider is read in this stub, while the real client also locates by
            // network.
            final Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(last);
                    }
                });
            }
            if (last == null || !option.isOnceLocation()) {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0, updates,
                        Looper.getMainLooper());
            }
        } catch (final SecurityException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
                    failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
                    failed.setErrorInfo("location permission missing");
                    failed.setLocationDetail(String.valueOf(e.getMessage()));
                    send(failed);
                }
            });
        }
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation fix = new AMapLocation(location);
        if (option.isNeedAddress()) {
            Places.fillAddress(fix);
        }
        send(fix);
    }

    private void send(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    /**
     * Empty in this stub, so the WebView's pages get no fixes, while the real client uses it to
     * answer location requests from those pages.
     */
    public void startAssistantLocation(WebView webView) {
    }

    public void stopAssistantLocation() {
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
