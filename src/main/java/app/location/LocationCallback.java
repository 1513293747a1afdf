/*
 * Single-method receiver for new locations, used by the tracker's callback lists.
 */
package app.location;

import android.location.Location;

/**
 * Location Callback.
 */
public interface LocationCallback {
    void onLocationChanged(Location newLocation);
}
