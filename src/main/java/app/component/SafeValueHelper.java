package app.component;

import androidx.annotation.Nullable;

import runtime.RuntimeVersion;

public final class SafeValueHelper {
    @Nullable
    public static String toStringOrNull() {
        try {
            return RuntimeVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
