/*
 * Answers forms opened from campus guide tiles and from the profile, by tapping and typing on the
 * top page. It then checks the answers stored as form_response records on the API server. Each
 * test starts that server fresh, so stored data comes only from its seed and the test's own steps.
 * Helpers scroll until a text shows, collect the top page's texts after forcing a layout, and pick
 * a user's latest response and one block's answer out of it.
 */
package areas.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jalladex.view.page.BasePage;
import com.mcgill.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import areas.g.Ui;
import form.FormBlockResponsePage;
import start.Device;
import stubserver.StudentLifeServer;

/** Area I: forms answered from the campus guide's tiles and the profile, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	private StudentLifeServer api;

	/**
	 * A fresh server per test: seeMySubmittedForms therefore sees only seeded responses, never
	 * ones left by the other tests.
	 */
	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	/** The campus guide tab, scrolled until the tile shows. */
	public static void openTile(Device d, String tile) {
		d.tap("@id/main_view_tab_campus");
		reveal(d, tile);
		d.tap(tile);
	}

	/** Scrolls the page on top down until the text shows. */
	public static void reveal(Device d, String text) {
		// At most 30 scroll steps, each followed by settle. If the text never shows, the caller's
		// tap is what fails.
		for (int i = 0; i < 30 && d.find(text) == null; i++) {
			scroll(d.root());
			d.settle();
		}
	}

	/**
	 * Goes through children last to first and scrolls the first visible view that can still move
	 * down, then returns true. Each call moves at most one view by 600 pixels.
	 */
	private static boolean scroll(View v) {
		if (v.getVisibility() != View.VISIBLE) return false;
		if (v instanceof ViewGroup)
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) if (scroll(((ViewGroup) v).getChildAt(i))) return true;
		// canScrollVertically(1) asks about scrolling down. A view at its end, or one that cannot
		// scroll, reports false, and the search moves on.
		if (!v.canScrollVertically(1)) return false;
		// Lists move their rows with scrollListBy. Other views shift by 600 pixels with scrollBy.
		if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(600); else v.scrollBy(0, 600);
		return true;
	}

	public static BasePage top(Device d) {
		return d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/** Texts of the page on top only, laid out afresh (the device draws no frames by itself). */
	public static List<String> topTexts(Device d) {
		List<String> out = new ArrayList<>();
		forceLayout(top(d).getView());
		// forceLayout on a child does not reach its parents, so every ancestor is marked as well,
		// up to the first parent that is not a View.
		for (Object p = top(d).getView().getParent(); p instanceof View; p = ((View) p).getParent()) ((View) p).forceLayout();
		// d.root() is called after the marking and before the texts are read.
		d.root();
		collect(top(d).getView(), out);
		return out;
	}

	private static void forceLayout(View v) {
		v.forceLayout();
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) forceLayout(((ViewGroup) v).getChildAt(i));
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Only visible, non-blank texts are kept, and they are trimmed. Whole subtrees that are
		// not VISIBLE are skipped.
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().trim().length() > 0)
			out.add(((android.widget.TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The user's latest response to the form. */
	private JSONObject responseOf(long userId, long formId) throws Exception {
		JSONObject last = null;
		// When several responses match, the one listed last wins. The result is null when the user
		// has none.
		for (JSONObject r : api.all("form_response")) if (r.getLong("_user") == userId && r.getLong("form_id") == formId) last = r;
		return last;
	}

	private static JSONObject answerTo(JSONObject response, long blockId) throws Exception {
		JSONArray list = response.getJSONArray("form_block_response_list");
		// Returns the first answer for the block, or null when the response holds none for it.
		for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getLong("form_block_id") == blockId) return list.getJSONObject(i);
		return null;
	}

	@Test
	public void fillOutSurveyWithBranching() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		openTile(d, "Survey");
		assertTrue(topTexts(d).contains("How do you like campus life?"));
		d.tap("Not much");
		d.tap("Next");
		// "Not much" branches to the open question
		assertTrue(topTexts(d).contains("What could be better?"));
		d.type("@id/ui_block_form_block_text_edittext", "Quieter study rooms");
		d.tap("Next");
		assertTrue(topTexts(d).contains("Thank you for your answers!"));
		JSONObject response = responseOf(1001, 12001);
		// A completion time above zero shows that the response was submitted, not just saved part
		// way.
		assertTrue(response.getLong("response_completed_epoch") > 0);
		// The choice block stores the ids of the chosen contents. The first one must be the seeded
		// id of the tapped choice.
		assertEquals(12112, answerTo(response, 12101).getJSONArray("response_form_block_content_ids").getLong(0));
		assertEquals("Quieter study rooms", answerTo(response, 12102).getString("response_data"));
		d.tap("Done");
		// "Done" must leave the form page.
		assertFalse(top(d) instanceof FormBlockResponsePage);
	}

	@Test
	public void uploadImageAsAnswer() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		openTile(d, "Photo Contest");
		d.tap("Next");
		assertTrue(topTexts(d).contains("Your photo"));
		d.tap("Add image");
		Ui.tapInDialog(d, d.activity.getString(R.string.photo_library));
		// the school's privacy prompt comes first
		assertTrue(Ui.dialogTexts().contains(d.activity.getString(R.string.ct_privacy_prompt_gallery_message)));
		// tapInDialog matches text without regard to case, so the upper-cased label still matches
		// the button.
		Ui.tapInDialog(d, d.activity.getString(R.string.ok).toUpperCase());
		// Takes the first activity started for a result, which here is the gallery pick.
		Intent pick = shadowOf(d.activity).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("spot", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(d.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		d.settle();
		// The button changing to the change_image label shows that the image was attached.
		assertTrue(topTexts(d).contains(d.activity.getString(R.string.change_image)));
		d.tap("Next");
		// the form asks before it submits
		Ui.tapInDialog(d, d.activity.getString(R.string.submit_form_action));
		// The result of waitFor is not checked here. The next line asserts the thank-you text.
		d.waitFor(5000, () -> topTexts(d).contains("Thanks, your photo is entered in the contest."));
		assertTrue(topTexts(d).contains("Thanks, your photo is entered in the contest."));
		String url = answerTo(responseOf(1001, 12003), 12302).getString("response_data");
		// The stored answer is the URL of the uploaded file, not the local file path.
		assertTrue(url, url.contains("/uploads/"));
	}

	@Test
	public void seeMySubmittedForms() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		reveal(d, d.activity.getString(R.string.my_form_responses));
		d.tap(d.activity.getString(R.string.my_form_responses));
		assertTrue(topTexts(d).contains("Campus Experience Survey"));
		d.tap("Campus Experience Survey");
		List<String> summary = topTexts(d);
		assertTrue(summary.toString(), summary.contains("How do you like campus life?") && summary.contains("Not much"));
		assertTrue(summary.toString(), summary.contains("What could be better?"));
		// "More bike racks" is not typed by any test, so it comes from the server's seeded
		// response.
		assertTrue(summary.toString(), summary.contains("More bike racks"));
	}

	@Test
	public void expiredFormShowsItsMessage() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		openTile(d, "Orientation Feedback");
		assertTrue(Ui.dialogTexts().contains(d.activity.getString(R.string.form_expired_error_message)));
		// An expired form shows its message in a dialog instead of opening a form page, and the
		// guide's tile stays on screen.
		assertFalse(top(d) instanceof FormBlockResponsePage);
		assertNotNull(d.find("Orientation Feedback"));
	}
}
