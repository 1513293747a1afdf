package geo;

import com.google.android.gms.maps.model.LatLng;

/**
 * Utility functions for spherical geometry
 */
public class GeoDistance {

    /**
     * @return The angular distance (in radians) between the specified from and to points
     */
    static double angularDistance(LatLng from, LatLng to) {
        // LatLng stores degrees, so all four coordinates are converted to radians before any
        // trigonometry.
        return angularDistanceRadians(Math.toRadians(from.latitude), Math.toRadians(from.longitude), Math.toRadians(to.latitude), Math.toRadians(to.longitude));
    }

    /**
     * @return The great-circle distance in meters between the specified from and to points,
     * using the mean Earth radius
     */
    public static double distanceBetween(LatLng from, LatLng to) {
        // Mean Earth radius in meters; for example, an angle of 0.001 radians gives about 6371
        // meters.
        return angularDistance(from, to) * 6.371009E06;
    }

    private static double angularDistanceRadians(double lat1, double lng1, double lat2, double lng2) {
        // Only the longitude difference matters, so the sign of lng1 - lng2 does not change the
        // result.
        return HaversineMath.centralAngle(HaversineMath.angleHaversine(lat1, lat2, lng1 - lng2));
    }
}
