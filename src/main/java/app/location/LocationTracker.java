/*
 * Shares GPS and network location updates among many callbacks, keeping each provider's system
 * updates running only while that provider has callbacks. requestLocation registers a callback in
 * one or both provider lists, starts the matching updates and may replay the last cached fix. The
 * system listeners forward each fix to their list and then cache it. removeListener unregisters a
 * callback and stops providers left with no callbacks. The enabled flags and cached locations are
 * plain fields shared by these paths without locking.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.RequiresPermission;

/**
 * Location Tracker.
 */
public class LocationTracker {

    private final LocationCallbackList networkCallbacks;
    private final LocationCallbackList gpsCallbacks;
    private final LocationManager locationManager;

    /**
     * Filled only by fixes arriving through this tracker's listeners, so both stay null until
     * updates have delivered a first fix.
     */
    private Location lastGpsLocation;
    private Location lastNetworkLocation;

    private final LocationListener networkListener;
    private final LocationListener gpsListener;

    /**
     * Track whether updates are currently registered for each provider, letting the setters skip
     * repeated requests or removals.
     */
    private boolean networkEnabled = false;
    private boolean gpsEnabled = false;

    /**
     * Builds LocationTracker.
     */
    public LocationTracker(Context context) {
        // Taken from the application context, which outlives any single activity.
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        this.networkCallbacks = new LocationCallbackList();
        this.gpsCallbacks = new LocationCallbackList();
        this.networkListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                dispatchNetworkLocation(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) { }
            @Override
            public void onProviderEnabled(String s) { }
            @Override
            public void onProviderDisabled(String s) { }
        };
        this.gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                dispatchGpsLocation(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) { }
            @Override
            public void onProviderEnabled(String s) { }
            @Override
            public void onProviderDisabled(String s) { }
        };
    }

    /**
     * Sends the new gps location to whoever needs it.
     */
    private void dispatchGpsLocation(Location location) {
        // Callbacks are notified first; the fix is then cached for later replay by
        // requestLocation.
        gpsCallbacks.onLocationChanged(location);
        this.lastGpsLocation = location;
    }

    /**
     * Sends the new network location to whoever needs it.
     */
    private void dispatchNetworkLocation(Location location) {
        networkCallbacks.onLocationChanged(location);
        this.lastNetworkLocation = location;
    }

    @RequiresPermission(anyOf = { android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION })
    private void setGpsUpdatesEnabled(boolean enabled) {
        // Repeated calls with the same value make no system call, so GPS is requested once however
        // many callbacks join.
        if (enabled == gpsEnabled) { return; }
        gpsEnabled = enabled;
        if (enabled) {
            // Zero minimum time and distance ask for every fix the provider produces.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
        } else {
            locationManager.removeUpdates(gpsListener);
        }
    }

    @RequiresPermission(anyOf = { android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION })
    private void setNetworkUpdatesEnabled(boolean enabled) {
        if (enabled == networkEnabled) { return; }
        networkEnabled = enabled;
        if (enabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
        } else {
            locationManager.removeUpdates(networkListener);
        }
    }

    /**
     * Removes a LocationCallback from all listeners and stops the updates nobody listens to anymore.
     */
    public void removeListener(LocationCallback locationCallback) {
        // Removing from both lists covers callbacks registered under any type, including type 2,
        // which sits in both.
        networkCallbacks.remove(locationCallback);
        gpsCallbacks.remove(locationCallback);

        // Failures while stopping updates are printed and swallowed, so removal does not throw.
        if (networkCallbacks.getItems().size() == 0) { try { setNetworkUpdatesEnabled(false); } catch (Throwable e) { e.printStackTrace(); } }
        if (gpsCallbacks.getItems().size() == 0) { try { setGpsUpdatesEnabled(false); } catch (Throwable e) { e.printStackTrace(); } }
    }

    @RequiresPermission(anyOf = { android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION })
    public void requestLocation(int locationType, LocationCallback locationCallback) {
        switch (locationType) {
            case 0:
                // GPS updates only
                gpsCallbacks.add(locationCallback);
                setGpsUpdatesEnabled(true);
                break;
            case 1:
                // GPS updates, last GPS location delivered right away
                gpsCallbacks.add(locationCallback);
                setGpsUpdatesEnabled(true);
                if (lastGpsLocation != null) { locationCallback.onLocationChanged(lastGpsLocation); }
                break;
            case 2:
                // Network and GPS updates, last known location delivered right away
                networkCallbacks.add(locationCallback);
                // Being in both lists, this callback receives fixes from either provider.
                gpsCallbacks.add(locationCallback);
                setNetworkUpdatesEnabled(true);
                setGpsUpdatesEnabled(true);
                // A cached GPS fix is preferred over a network one, and at most one cached
                // location is replayed.
                if (lastGpsLocation != null) {
                    locationCallback.onLocationChanged(lastGpsLocation);
                } else if (lastNetworkLocation != null) {
                    locationCallback.onLocationChanged(lastNetworkLocation);
                }
                break;
            // Types other than 0, 1 and 2 register nothing and start no updates.
            default: break;
        }
    }
}
