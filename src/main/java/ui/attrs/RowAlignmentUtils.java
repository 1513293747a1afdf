/*
 * Static helpers for UI screens: enabling the map's my-location layer once location permission is
 * held, measuring the width available to the top page, turning a row's align value into a Gravity,
 * building an accessibility suffix for new-item counts, and choosing a calendar color with the
 * branding color as fallback.
 */
package ui.attrs;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import com.mcgill.R;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.view.page.BasePage;
import permissions.PermissionManager;
import com.google.android.gms.maps.GoogleMap;
import accessibility.AccessibilityUtils;

public class RowAlignmentUtils {

    public static void requestLocationPermission(final MainActivity activity, @NonNull final GoogleMap callback) {
        final Runnable processPermissionsRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown by the map here is printed instead of propagated.
                    callback.setMyLocationEnabled(true);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        // With permission already held, the layer is enabled at once and no click listener is
        // installed.
        if (activity.getPermissionManager().hasPermission(PermissionManager.PermissionType.LOCATION_PERMISSION)) {
            processPermissionsRunnable.run();
        } else {
            // Handed to the permission request below; when run, it removes the click listener so
            // later taps don't request again, then enables the layer.
            final Runnable postFailRunnable = new Runnable() {
                @Override
                public void run() {
                    callback.setOnMyLocationButtonClickListener(null);
                    processPermissionsRunnable.run();
                }
            };

            callback.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

                @Override
                public boolean onMyLocationButtonClick() {
                    MainController mainController = activity.getScreenController();
                    // Without a screen controller, no request is made.
                    if (mainController == null) {
                        return false;
                    }

                    activity.getPermissionManager().requestPermission(PermissionManager.PermissionType.LOCATION_PERMISSION, true, mainController.isEmailUnset(), postFailRunnable);
                    // Returning false leaves the click unconsumed, so the map's default button
                    // behaviour still runs.
                    return false;
                }
            });
        }
    }

    public static float getAvailableWidth(@NonNull MainActivity activity) {
        MainController mainController = activity.getScreenController();
        if (mainController != null) {
            // Prefers the measured width of the top page's view, which is 0 until that view has
            // been measured.
            BasePage topPage = mainController.getPageContainer().getPagesContainer().getTopPage();
            if (topPage != null) {
                return topPage.getView().getMeasuredWidth();
            }
        }
        // Falls back to the full display width when there is no controller or no top page.
        return UiHelper.getDisplayWidth(activity);
    }

    public static int alignmentFor(@Nullable RRTRow rrtRow) {
        int gravity = Gravity.CENTER;
        // Null and any align value other than left or right both give plain CENTER.
        if (rrtRow == null) {
            gravity = Gravity.CENTER;
        } else if (RRTRow.RRTRowAlign.ALIGN_LEFT.equals(rrtRow.align)) {
            // Left and right alignments stay vertically centered.
            gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else if (RRTRow.RRTRowAlign.ALIGN_RIGHT.equals(rrtRow.align)) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        return gravity;
    }

    public static String getCountDescription(@NonNull Context context, int nbNewItems) {
        // The leading space lets the result be appended to other text; with accessibility off or a
        // count of 0 the result is empty, and the count serves as both the plural quantity and the
        // format argument.
        return (AccessibilityUtils.isAccessibilityEnabled() && nbNewItems > 0) ?
                " " + context.getResources().getQuantityString(R.plurals.accessibility_x_new_item, nbNewItems, nbNewItems) : "";
    }

    public static int getCalendarColor(@NonNull Context context, @Nullable UserCalendar calendar) {
        if (calendar != null) {
            Integer calendarColor = UiHelper.parseColorOrNull(calendar.color);
            // A color string that parses wins; otherwise the branding color is used.
            if (calendarColor != null) {
                return calendarColor;
            }
        }
        return BrandingColorStore.getUiBrandingColor(context);
    }
}
