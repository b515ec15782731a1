/*
 * Looks up the device's position once and hands it to an OnLocDone callback as latitude and
 * longitude strings, showing a progress dialog meanwhile. The constructor does all the work: it
 * checks location permission, reads the network provider's last known fix and saves it through
 * SharedPreferenceManager, and, only when there is none, asks the network and GPS providers for
 * live updates through the two inner listeners. One second later a main-thread timer reports the
 * cached fix, or two empty strings, unless a listener has already reported. The shared isStopped
 * flag keeps that timer from reporting a second time, and onDestroy unregisters both listeners
 * when the owner is torn down.
 */
package com.cyvaren.app.teacher;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.cyvaren.app.ProgressHUD;
import com.cyvaren.app.SharedPreferenceManager;

public class LocationService {

    private static final String TAG = "TRLocation";

    /**
     * Minimum time between updates passed to requestLocationUpdates, which reads it in
     * milliseconds, so this asks for updates as often as every 1 ms.
     */
    private static final int LOCATION_INTERVAL = 1;
    private static final float LOCATION_DISTANCE = 1f;  //meters

    private final OnLocDone onLocDone;
    private final Context context;
    protected ProgressHUD progressHUD;

    /**
     * Set once a result has been reported, including the empty result for missing permission; the
     * delayed runnable checks it so it does not report after a listener already did.
     */
    boolean isStopped = false;
    SharedPreferenceManager spm;

    /**
     * Index 0 listens to GPS and index 1 to the network provider; the constructor registers them
     * by these indexes, and onDestroy and onLocationChanged unregister both.
     */
    LocationListener[] mLocationListeners = new LocationListener[]{
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };

    private LocationManager locationManager = null;

    public LocationService(final Context context, OnLocDone onLocDone) {
        // The dialog is shown first and hidden on each exit path: the permission failure, the
        // delayed runnable, or the first listener update.
        progressHUD = ProgressHUD.show(context, "", false, null);
        isStopped = false;
        this.context = context;
        this.onLocDone = onLocDone;

        // Must run before getLastKnownLocation below, which dereferences locationManager.
        initializeLocationManager();
        spm = new SharedPreferenceManager(context);


        // The provider calls below need at least one of these two permissions. Without either, the
        // constructor reports two empty strings, hides the dialog and stops here.
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            isStopped = true;
            onLocDone.onLocDone("", "");
            progressHUD.hideDialog();
            return;
        }


        // Only the network provider's cached fix is read; GPS is consulted only through the live
        // update request below.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            spm.setLoc(location.getLatitude(), location.getLongitude());
        }

        Log.e(TAG, "location == null: " + (location == null));
        // Live updates are requested only when there is no cached fix; when there is one, the
        // delayed runnable reports it.
        if (location == null) {
            // Each provider is registered in its own try, so a refused or missing network provider
            // does not stop the GPS request.
            try {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        LOCATION_INTERVAL,
                        LOCATION_DISTANCE,
                        mLocationListeners[1]);
            } catch (java.lang.SecurityException ex) {
                Log.i(TAG, "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "network provider does not exist, " + ex.getMessage());
            }

            try {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        LOCATION_INTERVAL,
                        LOCATION_DISTANCE,
                        mLocationListeners[0]);
            } catch (java.lang.SecurityException ex) {
                Log.i(TAG, "fail to request location update, ignore", ex);
            } catch (IllegalArgumentException ex) {
                Log.d(TAG, "gps provider does not exist " + ex.getMessage());
            }
        }


        // Timeout: after 1000 ms on the main looper, if no listener has set isStopped, the cached
        // fix is reported, or "" and "" when it was null; the dialog is hidden either way. The
        // runnable captures the local location, which is effectively final.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "postDelayed");
                if (!isStopped) {
                    isStopped = true;
                    if (location != null)
                        onLocDone.onLocDone(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    else
                        onLocDone.onLocDone("", "");
                }
                progressHUD.hideDialog();
            }
        }, 1000);
    }


    /**
     * Removes both listeners, each inside its own try so that a failure on one does not skip the
     * other.
     */
    public void onDestroy() {

        if (locationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    locationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.i(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    /**
     * Fetches the system LocationManager only when none is held yet.
     */
    private void initializeLocationManager() {
        Log.e(TAG, "initializeLocationManager");
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }


    /**
     * Inner class so it can reach the outer callback, flag, manager and dialog; the stored
     * provider name is not read by any of its methods.
     */
    private class LocationListener implements android.location.LocationListener {

        private final String provider;

        public LocationListener(String provider) {
            this.provider = provider;
        }

        /**
         * Reports the first fix, then unregisters both listeners and sets isStopped so the pending
         * timeout runnable will not report again.
         */
        @Override
        public void onLocationChanged(Location location) {
            Log.i("devoloTest", "onLocationChanged" + location.getLatitude() + " " + location.getLongitude());
            onLocDone.onLocDone(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
            isStopped = true;
            if (locationManager != null) {
                for (int i = 0; i < mLocationListeners.length; i++) {
                    try {
                        locationManager.removeUpdates(mLocationListeners[i]);
                    } catch (Exception ex) {
                        Log.i(TAG, "fail to remove location listeners, ignore", ex);
                    }
                }
            }

            progressHUD.hideDialog();
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Receives coordinates as decimal strings built by String.valueOf, for example "52.52" and
     * "13.405", or two empty strings when no position is available.
     */
    public interface OnLocDone {
        void onLocDone(String latitude, String longitude);
    }


}
