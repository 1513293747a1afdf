/*
 * Requests Android runtime permissions for fixed groups of permissions. requestPermission returns
 * at once when every permission of the group is held, or when the group was asked before and
 * askAgain is false. Otherwise it can show a rationale first, then asks the system under a fresh
 * request code mapped to the caller's callbacks. The hosting activity must forward
 * onRequestPermissionsResult. That method removes the pending entry and runs onGranted only when
 * every result is granted.
 */
package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mcgill.R;

import app.permissions.PermissionRationale;
import app.permissions.PermissionRationaleOptions;
import app.ui.dialog.UiHelper;

/**
 * Asks the system for the runtime permissions the app's features need, and runs the caller's
 * action once the answer is known. A permission the user already refused is only asked again
 * when the caller insists.
 */
public class PermissionManager {

    /**
     * Each type is requested as a whole and counts as held only when every one of its permissions
     * is granted.
     */
    public enum PermissionType {
        LOCATION_PERMISSION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        CALENDAR_PERMISSION(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
        CAMERA_PERMISSION(Manifest.permission.CAMERA),
        PHONE_PERMISSION(Manifest.permission.CALL_PHONE),
        NOTIFICATIONS_PERMISSION(Manifest.permission.POST_NOTIFICATIONS);

        final String[] permissions;

        PermissionType(String... permissions) {
            this.permissions = permissions;
        }
    }

    private static final class PendingRequest {
        @Nullable final Runnable onGranted;
        @Nullable final Runnable onDenied;

        PendingRequest(@Nullable Runnable onGranted, @Nullable Runnable onDenied) {
            this.onGranted = onGranted;
            this.onDenied = onDenied;
        }
    }

    @NonNull
    private final Activity activity;
    /**
     * Maps request code to callbacks. Each entry is removed when its result arrives, and a result
     * with an unknown code is ignored.
     */
    private final SparseArray<PendingRequest> pendingRequests = new SparseArray<>();
    /**
     * Codes start at 100 and only grow, so overlapping requests never share callbacks.
     */
    private int nextRequestCode = 100;

    public PermissionManager(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static boolean hasPermission(@NonNull Context context, @NonNull PermissionType type) {
        // Notifications need no runtime permission before Android 13.
        if (type == PermissionType.NOTIFICATIONS_PERMISSION && Build.VERSION.SDK_INT < 33) {
            return true;
        }
        // For example, LOCATION_PERMISSION is false when only the coarse permission is granted.
        for (String permission : type.permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean hasPermission(@NonNull PermissionType type) {
        return hasPermission(activity, type);
    }

    /**
     * Gives the same answer as hasPermission.
     */
    public boolean isGranted(@NonNull PermissionType type) {
        return hasPermission(activity, type);
    }

    public void requestPermission(@NonNull PermissionType type, boolean askAgain, boolean withRationale, @Nullable Runnable onGranted) {
        requestPermission(type, askAgain, withRationale, onGranted, null);
    }

    /**
     * @param askAgain      asks even when the user refused this permission before
     * @param withRationale shows the app's privacy prompt before the system's one
     */
    public void requestPermission(@NonNull final PermissionType type, boolean askAgain, boolean withRationale, @Nullable final Runnable onGranted, @Nullable final Runnable onDenied) {
        if (hasPermission(type)) {
            if (onGranted != null) onGranted.run();
            return;
        }

        // The flag, keyed by the enum name, is set in askSystem whenever the system dialog is
        // requested, whatever the user answers.
        if (!askAgain && UiHelper.getBooleanPref(activity, "PermissionManager", type.name(), false)) {
            if (onDenied != null) onDenied.run();
            return;
        }

        Runnable ask = new Runnable() {
            @Override
            public void run() {
                askSystem(type, onGranted, onDenied);
            }
        };

        if (withRationale) {
            // Both ask and onDenied are handed to the rationale prompt, which decides which of
            // them runs.
            new PermissionRationale(activity).request(new PermissionRationaleOptions(R.string.permission_rationale_title, R.string.permission_rationale_message).setTag("AppManagedPermissions"), ask, onDenied);
        } else {
            ask.run();
        }
    }

    private void askSystem(@NonNull PermissionType type, @Nullable Runnable onGranted, @Nullable Runnable onDenied) {
        int requestCode;
        // The counter and the map change under one lock, so a code is never reused or left without
        // callbacks.
        synchronized (pendingRequests) {
            requestCode = nextRequestCode++;
            pendingRequests.put(requestCode, new PendingRequest(onGranted, onDenied));
        }
        // The group is marked as asked before the dialog appears. A later call with askAgain false
        // then goes straight to onDenied unless the permission is held by then.
        UiHelper.putBooleanPref(activity, "PermissionManager", type.name(), true);
        ActivityCompat.requestPermissions(activity, type.permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PendingRequest request;
        synchronized (pendingRequests) {
            request = pendingRequests.get(requestCode);
            pendingRequests.remove(requestCode);
        }
        if (request == null) {
            return;
        }

        // An empty result array counts as denied. Otherwise a single refusal denies the group, so
        // {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }

        // Only one of the two callbacks runs, and a missing one is skipped.
        Runnable action = granted ? request.onGranted : request.onDenied;
        if (action != null) {
            action.run();
        }
    }
}
