/*
 * Declares the Play services Feature "CLIENT_TELEMETRY" at version 1, both alone and as a
 * one-element array.
 */
package app.util2;

import com.google.android.gms.common.Feature;

public final class TelemetryFeatures {
    public static final Feature telemetryFeature;
    public static final Feature[] telemetryFeatures;

    static {
        telemetryFeature = new Feature("CLIENT_TELEMETRY", 1L);
        telemetryFeatures = new Feature[]{ telemetryFeature };
    }
}
