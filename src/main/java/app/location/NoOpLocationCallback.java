/*
 * Callback that ignores every location, for places where a LocationCallback is required but no
 * reaction is wanted.
 */
package app.location;

import android.location.Location;

/**
 * Minimal Location Callback.
 */
public class NoOpLocationCallback implements LocationCallback {
    public NoOpLocationCallback() { }

    @Override
    public void onLocationChanged(Location newLocastion) {

    }
}
