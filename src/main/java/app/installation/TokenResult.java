/*
 * Immutable AutoValue model of an auth token result: an optional token and status, plus a token
 * lifetime in getExpiresIn.
 */
package app.installation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Data model for an auth token result.
 */
@AutoValue
public abstract class TokenResult {

    public enum ResponseStatus {
        OK, BAD_CONFIG, AUTH_ERROR
    }

    @Nullable
    public abstract String getToken();

    @Nullable
    public abstract ResponseStatus getStatus();

    @NonNull
    public abstract long getExpiresIn();

    @NonNull
    public static Builder builder() {
        // A primitive long cannot be null, so AutoValue requires it to be set; presetting 0 lets
        // callers skip setExpiresIn.
        return new AutoValue_TokenResult.Builder().setExpiresIn(0);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        @NonNull
        public abstract Builder setToken(@NonNull String token);

        @NonNull
        public abstract Builder setStatus(@NonNull ResponseStatus status);

        @NonNull
        public abstract Builder setExpiresIn(long expiresIn);

        @NonNull
        public abstract TokenResult build();

    }

}
