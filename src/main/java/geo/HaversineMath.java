package geo;

/**
 * Stateless helpers for the haversine formula; every angle passed in or returned is in radians,
 * never degrees.
 */
class HaversineMath {
    // Inverse haversine: returns the central angle in radians for the given haversine value
    static double centralAngle(double haversineAngle) {
        return 2 * Math.asin(Math.sqrt(haversineAngle));
    }

    // Haversine of an angle in radians
    static double haversine(double angle) {
        final double sinHalf = Math.sin(angle * 0.5);
        return sinHalf * sinHalf;
    }

    // Haversine of the angle between 2 LatLngs, which can themselves be defined as
    // (lat, lng) in radians
    static double angleHaversine(double lat1, double lat2, double deltaLng) {
        // Summing the two terms keeps precision for nearby points, where a cosine-based formula
        // would round small distances to zero.
        return haversine(lat1 - lat2) + haversine(deltaLng) * Math.cos(lat1) * Math.cos(lat2);
    }

}
