/*
 * A callback list that is itself a callback: each location it receives is forwarded to every item
 * returned by getItems().
 */
package app.location;

import android.location.Location;

import app.util.SynchronizedUniqueList;

/**
 * Location Callback List.
 */
public class LocationCallbackList extends SynchronizedUniqueList<LocationCallback> implements LocationCallback {
    public LocationCallbackList() { }

    @Override
    public void onLocationChanged(Location location) {
        for (LocationCallback part : getItems()) {
            part.onLocationChanged(location);
        }
    }
}
