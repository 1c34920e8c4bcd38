/*
 * Stand-in for the game studio's location tool, which ships with the native game build (not
 * rebuilt here): it asks the platform's LocationManager for network location updates while the
 * game runs.
 */
package com.qtz.game.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

public class QLocationTool implements LocationListener {
    private static final String TAG = "QLocationTool";
    private static final long MIN_TIME_MILLIS = 60 * 1000;
    private static QLocationTool sInstance;

    /** Set by init; null until then and after destroy, when resume and pause do nothing. */
    private LocationManager mLocationManager;

    public static QLocationTool getInstance() {
        if (sInstance == null) {
            sInstance = new QLocationTool();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        resume();
    }

    public void resume() {
        if (mLocationManager != null) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MILLIS, 0, this);
        }
    }

    public void pause() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(this);
        }
    }

    public void destroy() {
        pause();
        mLocationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged " + location);
    }
}
