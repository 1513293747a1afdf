/*
 * Resolves integer settings through one static provider, which is created lazily from the first
 * CacheKey passed in. The primary and fallback ValueHolders are each loaded once, with -8947849 as
 * the default, and then returned for every key. The key used in the first call therefore decides
 * which provider and holders are used. getIntValue reads the current value of the fallback holder.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.holder.ValueHolder;

public abstract class SettingCache<T extends CacheKey<?>> {
    @Nullable
    private static SettingCache provider;
    private static ValueHolder<Integer> primaryValue;
    private static ValueHolder<Integer> fallbackValue;

    public static <T> int getIntValue(CacheKey<T> key) {
        return SettingCache.resolveValue(key);
    }

    @NonNull
    public static <T> ValueHolder<Integer> getPrimaryValue(CacheKey<T> key) {
        // The null check is repeated under a lock on SettingCache.class, so the holder is loaded
        // at most once by these methods.
        if(SettingCache.primaryValue == null) {
            synchronized (SettingCache.class) {
                if (SettingCache.primaryValue == null) {
                    SettingCache.primaryValue = SettingCache.getProvider(key).loadPrimary(key, -8947849);
                }
            }
        }

        return SettingCache.primaryValue;
    }

    @NonNull
    private static <T> SettingCache<CacheKey<T>> getProvider(CacheKey<T> key) {
        if (SettingCache.provider == null) {
            synchronized(SettingCache.class) {
                if (SettingCache.provider == null) {
                    // createProvider runs only while provider is null, so a provider created from
                    // a later key is never used.
                    SettingCache.provider = key.createProvider();
                }
            }
        }

        return (SettingCache<CacheKey<T>>) SettingCache.provider;
    }

    private static <T> int resolveValue(CacheKey<T> key) {
        Integer result = SettingCache.getFallbackValue(key).getValue();
        if (result == null) {
            // A holder with no value yet resolves to the same -8947849 default that was passed
            // when it was loaded.
            return -8947849;
        }
        return result;
    }

    @NonNull
    public static <T> ValueHolder<Integer> getFallbackValue(CacheKey<T> key) {
        if (SettingCache.fallbackValue == null) {
            synchronized (SettingCache.class) {
                if (SettingCache.fallbackValue == null) {
                    SettingCache.fallbackValue = SettingCache.getProvider(key).loadFallback(key, -8947849);
                }
            }
        }
        return SettingCache.fallbackValue;
    }

    protected abstract ValueHolder<Integer> loadPrimary(T key, int defaultValue);

    protected abstract ValueHolder<Integer> loadFallback(T key, int defaultValue);
}
