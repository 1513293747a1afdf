package accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Static helpers for accessibility: the state of the accessibility services, the importance of
 * views, their descriptions, hints, focus and traversal order.
 */
public final class AccessibilityUtils {

	/** How a view shows to accessibility services (maps to View.IMPORTANT_FOR_ACCESSIBILITY_*). */
	public enum AccessibilityMode {
		AUTO(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO),
		YES(View.IMPORTANT_FOR_ACCESSIBILITY_YES),
		NO(View.IMPORTANT_FOR_ACCESSIBILITY_NO),
		NO_HIDE_DESCENDANTS(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

		/**
		 * The value passed to View.setImportantForAccessibility.
		 */
		public final int importance;

		AccessibilityMode(int importance) {
			this.importance = importance;
		}
	}

	// Read by callers without a context; refreshed by updateAccessibilityState.
	private static boolean accessibilityEnabled;
	/**
	 * Both read false until updateAccessibilityState first runs. screenReaderEnabled is never true
	 * while accessibilityEnabled is false.
	 */
	private static boolean screenReaderEnabled;

	private AccessibilityUtils() {
	}

	/** Reads the current state of the accessibility services (call when the app becomes active). */
	public static void updateAccessibilityState(@NonNull Context context) {
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// A missing manager counts as disabled. Touch exploration is asked only when the services
		// are on, so the manager is non-null on the next line.
		accessibilityEnabled = manager != null && manager.isEnabled();
		screenReaderEnabled = accessibilityEnabled && manager.isTouchExplorationEnabled();
	}

	public static boolean isAccessibilityEnabled() {
		return accessibilityEnabled;
	}

	/** A screen reader (touch exploration) is on. */
	public static boolean isScreenReaderEnabled() {
		return screenReaderEnabled;
	}

	/** The user's font scale, 1.0 for the default text size. */
	public static double getFontScale(@NonNull Context context) {
		return context.getResources().getConfiguration().fontScale;
	}

	public static void setImportantForAccessibility(@NonNull View view, @NonNull AccessibilityMode mode) {
		view.setImportantForAccessibility(mode.importance);
	}

	/**
	 * Null entries are skipped, so views that may be absent can be passed directly.
	 */
	public static void setImportantForAccessibility(@NonNull AccessibilityMode mode, View... views) {
		for (View view : views) {
			if (view != null) setImportantForAccessibility(view, mode);
		}
	}

	public static void setAccessibilityMode(@NonNull View view, @NonNull AccessibilityMode mode) {
		setImportantForAccessibility(view, mode);
	}

	public static void setContentDescription(@NonNull View view, @Nullable CharSequence description) {
		view.setContentDescription(description);
	}

	public static void setAccessibilityLabelRes(@NonNull View view, @StringRes int labelRes) {
		setContentDescription(view, view.getContext().getString(labelRes));
	}

	/** The hint a screen reader reads after the view's description. */
	public static void setAccessibilityHint(@NonNull View view, @Nullable final CharSequence hint) {
		// Replaces any delegate the view already had. Each call installs a new one holding this
		// hint.
		view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
				super.onInitializeAccessibilityNodeInfo(host, info);
				info.setHintText(hint);
			}
		});
	}

	/** Makes the services read the text aloud, when they are on. */
	public static void announce(@NonNull Context context, @Nullable CharSequence text) {
		AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// The state is read fresh here, not from the cached flags. Nothing is sent while the
		// services are off.
		if (manager == null || !manager.isEnabled()) return;
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
		event.setPackageName(context.getPackageName());
		event.getText().add(text);
		manager.sendAccessibilityEvent(event);
	}

	/** Moves the accessibility focus to the view, or takes it away. */
	public static void setAccessibilityFocus(@Nullable View view, boolean focused) {
		if (view == null) return;
		view.performAccessibilityAction(focused ? AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS : AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
		// The focused event is sent only when focus is given, not when it is cleared.
		if (focused) view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
	}

	/** The view is read before the view with the given id. */
	public static void setTraversalBefore(@NonNull View view, int nextViewId) {
		view.setAccessibilityTraversalBefore(nextViewId);
	}

	/** The views under root with the given ids are read in the given order; missing ones are skipped. */
	public static void setTraversalOrder(@NonNull View root, int... viewIds) {
		View[] views = new View[viewIds.length];
		for (int i = 0; i < viewIds.length; i++) {
			// NO_ID is never looked up and counts as a missing view, like an id that findViewById
			// does not find.
			views[i] = viewIds[i] == View.NO_ID ? null : root.findViewById(viewIds[i]);
		}
		setTraversalOrder(views);
	}

	/** The views are read in the given order; null ones are skipped. */
	public static void setTraversalOrder(View... views) {
		View previous = null;
		for (View view : views) {
			if (view == null) continue;
			// A view without an id gets a generated one, so that the previous view can point to
			// it.
			if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
			// Each view points to the next non-null one. For views a, null, b, c: a is read before
			// b and b before c. The last view's order is left as it was.
			if (previous != null) previous.setAccessibilityTraversalBefore(view.getId());
			previous = view;
		}
	}
}
