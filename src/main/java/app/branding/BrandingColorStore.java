/*
 * Stores two branding colors as integer preferences in the "UIState" group, as the primary and
 * fallback values of the shared BrandingColorManager key. Static helpers read and write them
 * through SettingCache. A write asks the main activity to redraw only when the color pair differs
 * from the pair it last refreshed for.
 */
package app.branding;

import android.content.Context;

import androidx.annotation.Nullable;

import app.holder.ValueHolder;
import app.settings.SettingCache;
import app.ui.dialog.ColorResIds;
import app.ui.dialog.UiHelper;

import com.jalladex.androidutils.app.controller.AbstractMainActivity;
import com.jalladex.androidutils.app.controller.AbstractMainService;

import prefs.IntegerPref;

public class BrandingColorStore extends SettingCache<BrandingColorManager> {
    /**
     * Last pair that triggered a refresh, shared by every caller in the process; both start at 0,
     * so a first write of 0 and 0 counts as unchanged.
     */
    private static int cachedPrimary;
    private static int cachedSecondary;

    /**
     * Finds the main activity from an activity or service context. Any other context, or a service
     * without an activity, returns before the cache is updated, so a later write of the same pair
     * still tries to refresh.
     */
    private static void notifyBrandingChanged(Context context, int primary, int secondary) {
        if (primary == cachedPrimary && secondary == cachedSecondary) {
            return;
        }
        AbstractMainActivity activ;
        if (context instanceof AbstractMainActivity) {
            activ = (AbstractMainActivity) context;
        } else if (context instanceof AbstractMainService) {
            activ = ((AbstractMainService) context).getMainActivity();
        } else {
            activ = null;
        }
        if (activ == null) {
            return;
        }
        cachedPrimary = primary;
        cachedSecondary = secondary;
        activ.refreshAllViews();
    }

    public static int getBrandingColor(Context context) {
        return UiHelper.resolveColor(context, ColorResIds.brandingColor);
    }

    public static int getUiBrandingColor(Context context) {
        return SettingCache.getIntValue(BrandingColorManager.getInstance(context));
    }

    /**
     * Writes primary before fallback, then lets notifyBrandingChanged decide whether to refresh.
     */
    public static void setBrandingColors(Context context, int brandingColor, int secondaryColor) {
        BrandingColorManager manager = BrandingColorManager.getInstance(context);
        SettingCache.getPrimaryValue(manager).setValue(brandingColor);
        SettingCache.getFallbackValue(manager).setValue(secondaryColor);
        notifyBrandingChanged(context, brandingColor, secondaryColor);
    }


    /**
     * Each call wraps a new IntegerPref under "branding_color" with default 0xFF777777; reads and
     * writes go straight to that preference.
     */
    @Override
    protected ValueHolder<Integer> loadPrimary(BrandingColorManager ctx, int priority) {
        IntegerPref pref = new IntegerPref(ctx.key, "UIState", "branding_color", 0xFF777777);
        return new ValueHolder<Integer>() {
            @Nullable
            @Override
            public Integer getValue() {
                return pref.getValue();
            }

            @Override
            public void setValue(@Nullable Integer value) {
                pref.setValue(value);
            }
        };
    }

    /**
     * Same as loadPrimary but under "ui_branding_color", with the same default.
     */
    @Override
    protected ValueHolder<Integer> loadFallback(BrandingColorManager ctx, int priority) {
        IntegerPref pref = new IntegerPref(ctx.key, "UIState", "ui_branding_color", 0xFF777777);
        return new ValueHolder<Integer>() {
            @Nullable
            @Override
            public Integer getValue() {
                return pref.getValue();
            }

            @Override
            public void setValue(@Nullable Integer value) {
                pref.setValue(value);
            }
        };
    }
}
