/*
 * Declares a location source lifecycle: locationInit with an Activity and update interval,
 * connect, start and stop updates, and disconnect, plus a listener that receives each fix.
 */
package com.dorrobex.mtlmaplib;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;

public interface LocationPresenter {

    void locationInit(Activity activity,long interval);

    void connect();

    void disconnect();

    void startLocationUpdates();

    void stopLocationUpdates();

    void setLocationChangedListener(LocationChangedListener locationChangedListener);


    /**
     * Interface fields are implicitly public static final, so this is one shared constant fixed at
     * null that implementations cannot assign.
     */
    GoogleMap mGoogleMap =  null;
}
