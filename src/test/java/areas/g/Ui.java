package areas.g;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.view.page.BasePage;

import org.robolectric.shadows.ShadowDialog;

import onboarding.OnboardingPage;

import java.util.ArrayList;
import java.util.List;

import start.Device;

/** What the area tests do on screen beyond start.Device: sign-in, onboarding, the top page's texts, guide tiles, the shown view by id, dialogs, long presses. */
public final class Ui {
	private Ui() {}

	/** Signs in through the API as the start-up path stores it, then starts the app again signed in. */
	public static Device signedIn(String email, String password) {
		Device device = relaunchSignedIn(email, password);
		// relaunchSignedIn does not wait, so the restored session is awaited here.
		assertTrue(device.waitFor(10000, () -> device.activity.getService().getSessionState().getCurrentUser() != null));
		device.settle();
		passOnboarding(device);
		return device;
	}

	/** Signs in through the API as the start-up path stores it, closes the app and launches it again (not waited for). */
	public static Device relaunchSignedIn(String email, String password) {
		Device first = Device.launch();
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, email, password);
		assertTrue(first.waitFor(20000, () -> first.activity.getService().getSessionState().getCurrentUser() != null));
		first.settle();
		// Closed first, so the second launch starts from the stored sign-in only.
		first.close();
		return Device.launch();
	}

	/** Finds the school on the welcome page and signs in on its sign-in page, past the onboarding: with the school's own account where its integration signs in to the app, else with e-mail and password. */
	public static Device signedInAt(String school, String user, String password) {
		Device device = Device.launch();
		device.tap("@id/subpage_welcome_find_school_button");
		device.type("@id/component_search_bar_search_edittext", school);
		device.tap(school);
		device.tap("Sign in");
		Dialog prompt = ShadowDialog.getLatestDialog(); // "Sign in with your Campus ID"
		// Shown only for some schools. Continuing leads to the e-mail and password form.
		if (prompt != null && prompt.isShowing()) tapInDialog(device, "YES, CONTINUE");
		typeShown(device, "@id/login_email_input", user);
		typeShown(device, "@id/login_passwd_input", password);
		tapShown(device, "@id/subpage_login_log_in_button");
		assertTrue(device.waitFor(20000, () -> device.activity.getService().getSessionState().getCurrentUser() != null));
		skipOnboarding(device);
		return device;
	}

	/** Answers the onboarding pages alice's start shows ("Not now" / "Next" / "Done"), waiting for each page. */
	public static void skipOnboarding(Device device) {
		// At most 10 pages. Each time it waits up to 20 s for any page on top, and stops at the
		// first page that is not an onboarding page. The favorites page's "not now" button takes
		// precedence over the feature page's action button.
		for (int i = 0; i < 10 && device.waitFor(20000, () -> !topName(device).isEmpty()) && topName(device).contains("Onboarding"); i++) {
			View page = top(device).getView();
			View b = page.findViewById(com.mcgill.R.id.subpage_onboarding_user_favorites_not_now_button);
			(b != null ? b : page.findViewById(com.mcgill.R.id.subpage_onboarding_feature_display_action_button)).performClick();
			device.settle();
		}
	}

	/** Goes through the onboarding pages shown after sign-in with their own buttons. */
	public static void passOnboarding(Device device) {
		// At most 8 pages. The loop stops early when no action button is shown.
		for (int i = 0; i < 8 && top(device) instanceof OnboardingPage; i++) {
			View next = shown(device, "@id/subpage_onboarding_feature_display_action_button");
			if (next == null) break;
			next.performClick();
			device.settle();
		}
	}

	public static BasePage top(Device device) {
		return device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/** The top page's class name without its package ("" when no page shows). */
	public static String topName(Device device) {
		Object page = top(device);
		// Drops everything up to the last '.' or '$', e.g. "a.b.Outer$Inner" gives "Inner".
		return page == null ? "" : page.getClass().getName().replaceAll(".*[.$]", "");
	}

	/** Texts of the page on top only. */
	public static List<String> topTexts(Device device) {
		device.root();
		List<String> out = new ArrayList<>();
		texts(top(device).getView(), out, false);
		return out;
	}

	/** Whether the top page shows the text. */
	public static boolean shows(Device device, String text) {
		// Matches a substring of any entry in the list's joined form.
		return topTexts(device).toString().contains(text);
	}

	/** The top page covers the page below (an opaque background), shows this title in its header, and Back closes it. */
	public static void closesWithBack(Device device, String title) {
		BasePage page = top(device);
		android.graphics.drawable.Drawable background = page.getView().getBackground();
		assertTrue(topName(device) + " background " + background, background != null && background.getOpacity() == android.graphics.PixelFormat.OPAQUE);
		View header = shown(device, "@id/header_title_textview");
		assertTrue(topTexts(device).toString(), shown(device, "@id/header_back_button") != null && header != null && title.equals(String.valueOf(((TextView) header).getText())));
		device.back();
		assertTrue(topName(device), top(device) != page);
	}

	/** Opens the campus guide tab and the tile with this name. */
	public static void openGuideTile(Device device, String name) {
		device.tap("@id/main_view_tab_campus");
		scrollTo(device, name);
		device.tap(name);
	}

	/** Swipes the lists on screen up until the text shows. */
	public static void scrollTo(Device device, String text) {
		// Up to 15 swipes, stopping as soon as the text is found.
		for (int i = 0; i < 15 && device.find(text) == null; i++) {
			swipe(device.root());
			device.settle();
		}
	}

	private static void swipe(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		// ListViews advance by selection: at least one row, else the visible rows minus 2. For
		// example, 7 rows visible from position 10 select 15.
		if (v instanceof RecyclerView) ((RecyclerView) v).scrollBy(0, 600);
		else if (v instanceof AbsListView) ((AbsListView) v).setSelection(((AbsListView) v).getFirstVisiblePosition() + Math.max(1, ((AbsListView) v).getChildCount() - 2));
		else if (v instanceof ScrollView) v.scrollBy(0, 600);
		// Recurses into children so nested lists scroll too.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) swipe(((ViewGroup) v).getChildAt(i));
	}

	/** The last shown view with this id (the top page's, when several pages hold one). */
	public static View shown(Device device, String id) {
		// substring(4) strips "@id/", e.g. "@id/header_back_button" gives "header_back_button".
		int res = device.activity.getResources().getIdentifier(id.substring(4), "id", device.activity.getPackageName());
		List<View> found = new ArrayList<>();
		collect(device.root(), res, found);
		// Depth-first order puts later-added views last, which is why the top page's view wins.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	private static void collect(View v, int id, List<View> out) {
		// isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!v.isShown()) return;
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	public static void tapShown(Device device, String id) {
		View v = shown(device, id);
		assertNotNull("nothing shown: " + id, v);
		v.performClick();
		device.settle();
	}

	public static void typeShown(Device device, String id, String text) {
		View v = shown(device, id);
		// Also fails when nothing with this id is shown.
		assertTrue("no text field: " + id, v instanceof EditText);
		((EditText) v).setText(text);
		device.settle();
	}

	/** Long press on the view showing this text, or on its list row. */
	public static void longPress(Device device, String text) {
		View v = device.find(text);
		assertNotNull(text, v);
		View target = v;
		while (!target.isLongClickable() && target.getParent() instanceof View && !(target.getParent() instanceof ListView)) target = (View) target.getParent();
		if (target.isLongClickable()) {
			target.performLongClick();
		} else {
			ListView list = (ListView) target.getParent();
			int pos = list.getPositionForView(target);
			// Calls the list's listener directly with the row's position and id.
			list.getOnItemLongClickListener().onItemLongClick(list, target, pos, list.getItemIdAtPosition(pos));
		}
		device.settle();
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must still be showing. A dismissed one does not count.
		assertTrue("no dialog shown", d != null && d.isShowing());
		return d;
	}

	/** Taps the view with this text in the dialog on top. */
	public static void tapInDialog(Device device, String text) {
		View v = find(dialog().getWindow().getDecorView(), text);
		assertNotNull("not in dialog: " + text, v);
		while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
		if (v.getParent() instanceof ListView && !v.isClickable()) {
			ListView list = (ListView) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.performClick();
		}
		device.settle();
	}

	/** Types into the dialog's text field. */
	public static void typeInDialog(Device device, String text) {
		EditText field = findEdit(dialog().getWindow().getDecorView());
		assertNotNull("no text field in dialog", field);
		field.setText(text);
		device.settle();
	}

	public static List<String> dialogTexts() {
		List<String> out = new ArrayList<>();
		texts(dialog().getWindow().getDecorView(), out, true);
		return out;
	}

	/** Visible texts: the non-empty ones trimmed, or (not trimmed) all as they are. */
	private static void texts(View v, List<String> out, boolean trimmed) {
		if (v.getVisibility() != View.VISIBLE) return;
		// In trimmed mode, empty texts are dropped. Otherwise every text is added as it is.
		if (v instanceof TextView && (!trimmed || ((TextView) v).getText().length() > 0)) out.add(trimmed ? ((TextView) v).getText().toString().trim() : String.valueOf(((TextView) v).getText()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out, trimmed);
	}

	/** Where the text's view starts on screen, from the top. */
	public static int topOf(Device device, String text) {
		int[] at = new int[2];
		// Screen y of the view's top edge. Larger values are lower on screen.
		device.find(text).getLocationOnScreen(at);
		return at[1];
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		// Trimmed, case-insensitive, whole-text match, so "Ok" finds "OK". The first match in
		// depth-first order wins.
		if (v instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) v).getText()).trim())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	private static EditText findEdit(View v) {
		// Only the field's own visibility is checked.
		if (v instanceof EditText && v.getVisibility() == View.VISIBLE) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText f = findEdit(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		return null;
	}
}
