/*
 * Returns the Kotlin runtime version string, or null when the Kotlin standard library classes are
 * absent at runtime.
 */
package app.component;

import androidx.annotation.Nullable;

import kotlin.KotlinVersion;

public final class SafeValueHelper {
    @Nullable
    public static String toStringOrNull() {
        try {
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError ignored) {
            return null;
        }
    }
}
