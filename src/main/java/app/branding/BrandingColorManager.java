/*
 * Keeps one process-wide CacheKey built from a Context, created lazily with double-checked
 * locking, and gives SettingCache a BrandingColorStore as the provider that holds its values.
 */
package app.branding;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.settings.CacheKey;
import app.settings.SettingCache;

public class BrandingColorManager extends CacheKey<Context> {
    @Nullable
    private static BrandingColorManager instance;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    @NonNull
    public static BrandingColorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BrandingColorManager.class) {
                if (instance == null) {
                    instance = new BrandingColorManager(context);
                }
            }
        }
        return instance;
    }

    private BrandingColorManager(@NonNull Context appContext) {
        super(appContext);
    }

    @NonNull
    @Override
    protected SettingCache<BrandingColorManager> createProvider() {
        return new BrandingColorStore();
    }
}
