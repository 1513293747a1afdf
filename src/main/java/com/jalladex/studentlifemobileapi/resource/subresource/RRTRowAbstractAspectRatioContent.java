package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Content whose display size comes from an "A:B" aspect ratio string, parsed lazily.
 */
abstract public class RRTRowAbstractAspectRatioContent extends RRTRowAbstractContent {

    public static final String DEFAULT_ASPECT_RATIO_STRING_VALUE = "1:1";
    public static final double DEFAULT_ASPECT_RATIO_VALUE        = 1.0;

    private Double cachedAspectRatioValue;

    public RRTRowAbstractAspectRatioContent() {
    }

    public RRTRowAbstractAspectRatioContent(@NonNull final JSONObject json) {
        super(json);
    }

    @Nullable
    abstract protected String getRawAspectRatioString(); // raw "A:B" ratio string, converted to a double via #readBEAspectRatio

    /**
     * If BE does not send any ratio --> default ratio for CLIENT will be "1:1"
     * If BE does not send a well formatted ratio(A:B), --> default ratio for CLIENT will be "1:1"
     * If at least one value(A or B) of the ratio is not greater than 0, -> default ratio for CLIENT will be "1:1"
     *
     * @return the cached aspect ratio value (A / B)
     */
    public double getAspectRatio() {
        // Parsed once and cached; the subclass string fields are final, so the cache does not go
        // stale.
        if (cachedAspectRatioValue == null) {
            cachedAspectRatioValue = readBEAspectRatio(getRawAspectRatioString());
        }

        return cachedAspectRatioValue;
    }

    /**
     * Returns A/B for a string of two positive integers; for example, "16:9" gives about 1.778.
     * Anything else gives 1.0.
     */
    public static double readBEAspectRatio(@Nullable final String beAspectRatioString) {

        if (beAspectRatioString == null) {
            return DEFAULT_ASPECT_RATIO_VALUE;
        }

        final String[] splitAspectRatio = beAspectRatioString.split(":");
        // Strings such as "16", "1:2:3" or "a:b" fall through to the default.
        if (splitAspectRatio.length == 2) {
            try {
                final int ratio1Value = Integer.parseInt(splitAspectRatio[0]);
                final int ratio2Value = Integer.parseInt(splitAspectRatio[1]);

                // Zero or negative parts are rejected, which also avoids dividing by zero.
                if (ratio1Value > 0 && ratio2Value > 0) {
                    return (double) ratio1Value / ratio2Value;
                }
            }
            catch (final Throwable t) {
                t.printStackTrace();
            }
        }

        return DEFAULT_ASPECT_RATIO_VALUE;
    }

}
