/*
 * Immutable value describing the outcome of an installation request, implemented by AutoValue from
 * the abstract getters. Every property is @Nullable, so a builder may leave any of them unset, and
 * the getter then returns null. The auth token is nested as a TokenResult.
 */
package app.installation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Data model for an installation response.
 */
@AutoValue
public abstract class InstallationResponse {

    /**
     * Possible response statuses.
     */
    public enum ResponseCode { OK, BAD_CONFIG }

    @Nullable
    public abstract String getUri();

    @Nullable
    public abstract String getFid();

    @Nullable
    public abstract String getRefreshToken();

    @Nullable
    public abstract TokenResult getAuthToken();

    /**
     * Either OK or BAD_CONFIG, or null when the builder never set it.
     */
    @Nullable
    public abstract ResponseCode getResponseCode();

    /**
     * Returns an AutoValue builder for an InstallationResponse.
     */
    @NonNull
    public static Builder builder() {
        // The concrete builder comes from the AutoValue-generated subclass of this type.
        return new AutoValue_InstallationResponse.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @NonNull
        public abstract Builder setUri(@NonNull String uri);

        @NonNull
        public abstract Builder setFid(@NonNull String fid);

        @NonNull
        public abstract Builder setRefreshToken(@NonNull String refreshToken);

        @NonNull
        public abstract Builder setAuthToken(@NonNull TokenResult tokenResult);

        @NonNull
        public abstract Builder setResponseCode(@NonNull ResponseCode code);

        @NonNull
        public abstract InstallationResponse build();

    }

}
