package start;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of a run under Robolectric: starts MainActivity bound to its service, lets the
 * main looper and the app's worker threads run, finds and taps views, and draws the screen.
 * Used by the start command and by the shell tests.
 */
public final class Device {
	/**
	 * Matches the qualifiers set in launch: 360dp x 3 (xxhdpi) = 1080 px, 640dp x 3 = 1920 px.
	 */
	public static final int WIDTH = 1080, HEIGHT = 1920;

	public final MainActivity activity;
	private final ActivityController<MainActivity> controller;
	/** The device still open in this sandbox: a new launch ends it first, as a fresh process would. */
	private static Device open;

	private Device(ActivityController<MainActivity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** Closes the activity as the system does (pause, stop, destroy). */
	public void close() {
		// Cleared before destroying, so if destroy throws, the next launch does not try to close
		// this device again.
		if (open == this) open = null;
		controller.pause().stop().destroy();
		// Lets the looper run the work teardown queued, for 200 ms.
		waitFor(200, () -> false);
	}

	/** Creates REService, hands its binder to bindService, starts MainActivity and waits for the first screen. */
	public static Device launch() {
		if (open != null) {
			try {
				open.close();
			} catch (IllegalStateException e) {
				// a device of an earlier test: its window belonged to that test's looper (onDestroy has run)
			}
		}
		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi"); // a phone of WIDTH x HEIGHT pixels
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, REService.class);
		REService service = Robolectric.buildService(REService.class, intent).create().get();
		// Set before the activity is built, so the binding it makes at start receives this
		// service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, REService.class), service.onBind(intent));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Recorded as open before waiting, so even a timed-out launch is closed by the next one.
		Device device = open = new Device(controller);
		// Up to 30 s for the screen controller; a timeout is not an error here, settle runs
		// anyway.
		device.waitFor(30000, () -> device.activity.getScreenController() != null);
		device.settle();
		return device;
	}

	/** Hands an intent to the running activity as the system does for a singleTask activity (onNewIntent), e.g. a deep link. */
	public void open(Intent intent) {
		controller.newIntent(intent);
		settle();
	}

	/**
	 * Runs the main looper while the app's threads and the servers work, until the condition holds or the time is up.
	 * The looper's clock keeps pace with the real one, so the app's delayed work (polls, timers) comes due as on a device.
	 */
	public boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
		// The looper advances by the real time elapsed each pass, at least 20 ms, so its clock
		// never stands still.
		long last = System.currentTimeMillis(), end = last + millis;
		while (System.currentTimeMillis() < end) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.max(20, now - last)));
			last = now;
			frame();
			if (condition.getAsBoolean()) return true;
			// An interrupt ends the wait as unmet.
			try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
		}
		return false;
	}

	/** Waits for the network: lets requests and their callbacks run until the screen stops changing and its view animations (a page's transition) have ended. */
	public void settle() {
		String last = null;
		// At most 40 rounds of 150 ms; the same texts twice in a row with no ending animation stop
		// it early. Giving up is silent.
		for (int i = 0; i < 40; i++) {
			waitFor(150, () -> false);
			String now = String.join("\n", texts());
			if (now.equals(last) && !animating(root())) return;
			last = now;
		}
	}

	/** True while a view that is drawn runs an animation that ends (an INVISIBLE page is drawn until its transition ends). */
	private static boolean animating(View v) {
		Animation a = v.getAnimation();
		// An infinitely repeating animation never ends, so it does not count.
		if (a != null && !a.hasEnded() && a.getRepeatCount() != Animation.INFINITE) return true;
		// A hidden view with no animation is skipped with its children; one still holding an
		// animation has its children checked.
		if (v.getVisibility() != View.VISIBLE && a == null) return false;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (animating(((ViewGroup) v).getChildAt(i))) return true;
		return false;
	}

	private Bitmap frame;

	/** Draws a frame as the display does (the looper's clock runs too), so that view animations run and end. */
	private void frame() {
		if (activity.isDestroyed()) return;
		// Made once and drawn over by every frame.
		if (frame == null) frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		View root = root();
		// the frame's time, as the display's frame sets it (else 0, and an animation the draw starts stays at its first frame)
		ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		root.draw(new Canvas(frame));
	}

	public View root() {
		View decor = activity.getWindow().getDecorView();
		// Measured and laid out at full screen on every call, so callers always read current
		// geometry.
		decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, WIDTH, HEIGHT);
		return decor;
	}

	/** The dialog showing over the activity, or null. */
	public Dialog dialog() {
		// Only the latest dialog: an earlier one still showing beneath it is not seen.
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The dialog's views, laid out at most the screen's width (null when no dialog shows). */
	private View dialogRoot() {
		Dialog d = dialog();
		if (d == null) return null;
		View decor = d.getWindow().getDecorView();
		// At most 90% of the screen's width: 1080 * 9 / 10 = 972 px.
		decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH * 9 / 10, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
		decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
		return decor;
	}

	/** The windows on screen, the top one first: an open dialog, then the activity. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		View d = dialogRoot();
		if (d != null) out.add(d);
		out.add(root());
		return out;
	}

	/** The texts of the visible text views, top to bottom as the tree holds them; an open dialog's texts come last. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		// The activity's texts come first and the dialog's last, though the dialog is on top.
		collect(root(), out);
		View d = dialogRoot();
		if (d != null) collect(d, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Trimmed; blank texts are left out.
			if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** A view by "@id/name" (the app's ids, then android's), or the visible text view whose text equals (else contains) the given text; an open dialog first. */
	public View find(String what) {
		for (View root : windows()) {
			View found;
			if (what.startsWith("@id/")) {
				// An unknown name gives id 0, which matches no view in either package.
				int id = activity.getResources().getIdentifier(what.substring(4), "id", activity.getPackageName());
				if (id == 0) id = activity.getResources().getIdentifier(what.substring(4), "id", "android");
				found = id == 0 ? null : root.findViewById(id);
			} else {
				// An exact match anywhere in this window wins over a partial one before the next
				// window is tried.
				found = search(root, what, true);
				if (found == null) found = search(root, what, false);
			}
			if (found != null) return found;
		}
		return null;
	}

	private static View search(View v, String text, boolean exact) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View found = search(((ViewGroup) v).getChildAt(i), text, exact);
				if (found != null) return found;
			}
		if (v instanceof TextView) {
			String t = String.valueOf(((TextView) v).getText()).trim();
			if (exact ? t.equals(text) : t.contains(text)) return v;
		}
		return null;
	}

	/** The view, waiting up to 10 s for it to show (the network may still be answering). */
	private View await(String what) {
		// Found again after the wait, which returns without the view when time runs out.
		if (find(what) == null) waitFor(10000, () -> find(what) != null);
		return find(what);
	}

	public void tap(String what) {
		View v = await(what);
		if (v == null) throw new IllegalStateException("nothing to tap: " + what);
		// Climbs to the nearest clickable ancestor; a row inside an AdapterView is clicked through
		// the list instead, which handles item clicks.
		for (; !v.isClickable() && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof AdapterView) { // a list row: the list handles the click
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		v.performClick();
		settle();
	}

	public void type(String what, String text) {
		View v = await(what);
		if (!(v instanceof EditText)) throw new IllegalStateException("no text field: " + what);
		((EditText) v).setText(text);
		settle();
	}

	/** Scrolls the tallest list or scroll view on screen that can go further down by two thirds of its height, until the text shows (or once, without one). */
	public void scroll(String until) {
		// Scrolls until the text shows; throws once nothing can go further down.
		do {
			View v = scrollable(root());
			if (v == null) throw new IllegalStateException("nothing to scroll" + (until == null ? "" : " to: " + until));
			// A 900 px tall list moves 600 px per pass.
			if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight() * 2 / 3);
			else v.scrollBy(0, v.getHeight() * 2 / 3);
			settle();
		} while (until != null && find(until) == null);
	}

	private static View scrollable(View v) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// The tallest scrollable view wins; a hidden subtree is skipped.
		View best = v.canScrollVertically(1) ? v : null;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = scrollable(((ViewGroup) v).getChildAt(i));
				if (found != null && (best == null || found.getHeight() > best.getHeight())) best = found;
			}
		return best;
	}

	public void back() {
		// A showing dialog takes Back before the activity does.
		if (dialog() != null) dialog().onBackPressed();
		else activity.onBackPressed();
		settle();
	}

	public void shot(String file) throws Exception {
		View root = root();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		View d = dialogRoot();
		if (d != null) { // dimmed screen, the dialog in the middle
			// 0x99 alpha dims the screen by about 60% (153 of 255).
			canvas.drawColor(0x99000000);
			// Centred: a 972 x 600 dialog is drawn at ((1080 - 972) / 2, (1920 - 600) / 2) = (54,
			// 660).
			canvas.translate((WIDTH - d.getWidth()) / 2f, (HEIGHT - d.getHeight()) / 2f);
			d.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
