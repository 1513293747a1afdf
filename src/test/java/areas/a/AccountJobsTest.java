package areas.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.page.BasePage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;

import app.account2.EditProfilePage;
import app.calvevex.CalveVexPage;
import app.account2.TermsOfUseAcceptancePage;
import app.account2.VerifyEmailPage;
import com.jalladex.view.page.generic.FullImagePage;
import app.login.LoginPage;
import app.registration.SignUpPage;
import areas.g.Ui;
import home.HomePage;
import onboarding.OnboardingCompletedPage;
import onboarding.OnboardingFavoritesPage;
import start.Device;
import stubserver.StudentLifeServer;
import welcome.WelcomePage;

/** Area A: account, sign-in, onboarding and profile, each job walked from the start against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Started before each test and stopped after it; tests read and change its records through
	 * find and all.
	 */
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	public static BasePage top(Device d) {
		// The top page of the activity's page stack, which the tests compare by class to see where
		// a tap led.
		return d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/** Texts of the page on top, then of the dialog on top if one shows. */
	public static List<String> screen(Device d) {
		List<String> out = new ArrayList<>();
		// Called only for its measure and layout pass at the screen size, so the page's views are
		// laid out before their texts are read.
		d.root();
		collect(top(d).getView(), out);
		// Any AssertionError from Ui.dialogTexts is swallowed, so the list then holds the top
		// page's texts alone.
		try { out.addAll(Ui.dialogTexts()); } catch (AssertionError none) { }
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		// Unlike Device.collect, this reads only the top page rather than the whole window. It
		// also tests the raw text's length before trimming, so a text of spaces adds an empty
		// entry.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The gallery hands back a real image file, as the system does for the app's pick request. */
	public static void pickPicture(Device d) throws Exception {
		File f = File.createTempFile("pick", ".png");
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		// Requires the app to have started the pick already: the next recorded activity-for-result
		// must be ACTION_PICK. The answer goes back through receiveResult, carrying a file Uri to
		// a 400x300 PNG.
		ShadowActivity.IntentForResult asked = shadowOf(d.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		shadowOf(d.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		d.settle();
	}

	public static EditText field(View v) {
		// Searches depth first with children in order, and returns the first EditText that isShown
		// (it and every ancestor visible), or null.
		if (v instanceof EditText && v.isShown()) return (EditText) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { EditText e = field(((ViewGroup) v).getChildAt(i)); if (e != null) return e; }
		return null;
	}

	public static User me(Device d) {
		return d.activity.getService().getSessionState().getCurrentUser();
	}

	JSONObject user(String email) throws Exception {
		// Scans every user record, matching the email case-insensitively; returns null when none
		// matches.
		for (JSONObject u : api.all("user")) if (email.equalsIgnoreCase(u.optString("email"))) return u;
		return null;
	}

	/** A new user picks the seed school on the welcome page; without the school's SSO sign-in unless asked. */
	private Device welcome(boolean schoolSignIn) throws Exception {
		// Changed on the server record before the app launches, so the school's integration
		// arrives without app sign-in.
		if (!schoolSignIn) api.find("integration_data", 18001).put("allow_app_auth", false);
		return school("Campus University");
	}

	/** A new user finds a school by its name on the welcome page and picks it. */
	private static Device school(String name) {
		Device d = Device.launch();
		// Typing the name into the search field, then tapping the row whose text equals it (else
		// one that contains it), selects the school.
		d.tap("@id/subpage_welcome_find_school_button");
		d.type("@id/component_search_bar_search_edittext", name);
		d.tap(name);
		return d;
	}

	private static void signIn(Device d, String email, String password) {
		Ui.typeShown(d, "@id/login_email_input", email);
		Ui.typeShown(d, "@id/login_passwd_input", password);
		Ui.tapShown(d, "@id/subpage_login_log_in_button");
	}

	@Test public void a1ChooseSchoolOnFirstLaunch() throws Exception {
		Device d = welcome(true);
		// Picking a school stores it in the session's school state, and the welcome page lists its
		// name with its personas.
		assertEquals(10L, d.activity.getScreenController().getSessionData().getSchoolState().getSchool().id);
		assertTrue(screen(d).containsAll(List.of("Campus University", "Student", "Visitor")));
	}

	@Test public void a2BrowseAsVisitorThenChangeExperience() throws Exception {
		Device d = welcome(true);
		d.tap("Visitor");
		// Selecting a persona stores its id in the account service, and the visitor then sees the
		// campus guide.
		assertEquals(Long.valueOf(21), d.activity.getScreenController().getAccountService().getSelectedPersonaId());
		assertTrue(screen(d).contains("Campus Tours"));
		Ui.tapShown(d, "@id/header_settings_button");
		d.tap("Change experience");
		assertTrue(top(d) instanceof WelcomePage);
	}

	@Test public void a3SignInWithEmailAndPassword() throws Exception {
		Device d = school("Harbour College"); // its integration has no app sign-in
		d.tap("Sign in");
		assertTrue(top(d) instanceof LoginPage);
		Ui.tapShown(d, "@id/subpage_login_log_in_button");
		// Logging in with both fields empty shows the invalid-email dialog, which OK dismisses.
		assertTrue(screen(d).contains("Please enter valid email"));
		Ui.tapInDialog(d, "OK");
		for (String wrong : List.of("wrong", "wrong2")) { // refused tries keep the school chosen, with its client
			signIn(d, "hugo@harbour.example", wrong);
			assertTrue(screen(d).contains("Invalid email or password"));
			// NO dismisses the refusal dialog, so the next try starts from the same login page.
			Ui.tapInDialog(d, "NO");
		}
		signIn(d, "hugo@harbour.example", "hugo123");
		assertEquals(1006L, me(d).id);
		// Sign-in finishes over the network, so waitFor polls up to 20 s for HomePage in the page
		// container instead of relying on one settle.
		assertTrue(d.waitFor(20000, () -> d.activity.getScreenController().getPageContainer().findPage(HomePage.class) != null)); // the student persona's first page
		Ui.skipOnboarding(d);
		d.tap("@id/main_view_tab_profile");
		assertTrue(screen(d).contains("Harbour Portal"));
	}

	@Test public void a4ForgotPassword() throws Exception {
		Device d = welcome(false);
		d.tap("Sign in");
		Ui.typeShown(d, "@id/login_email_input", "bob@campus.example");
		Ui.tapShown(d, "@id/subpage_login_forgot_password_button");
		Ui.tapInDialog(d, "SEND INSTRUCTIONS");
		assertTrue(screen(d).contains("An email with instructions to reset your password has been sent."));
		JSONObject mail = api.all("mail").get(0);
		assertEquals("bob@campus.example", mail.getString("to"));
		assertEquals("reset_password", mail.getString("kind"));
	}

	/** Signs up a new user through the form a guest's account-only action opens (at a school without SSO sign-in). */
	private Device signUpErin(Device d, String email) throws Exception {
		d.tap("Visitor");
		d.tap("@id/main_view_tab_profile");
		// For a guest, the Profile tab opens the sign-up form rather than a profile.
		assertTrue(top(d) instanceof SignUpPage);
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_email_input_edittext", email);
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_password_input_edittext", "erin-pass1");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_first_name_input_edittext", "Erin");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_last_name_input_edittext", "Lee");
		Ui.tapShown(d, "@id/subpage_create_new_profile_done_button");
		return d;
	}

	@Test public void a5CreateAccount() throws Exception {
		// Makes three tries on one form: an address already taken, then one outside the school's
		// domains, then a valid one. Only the email is retyped, so the other fields must survive
		// each refused try.
		Device d = signUpErin(school("Harbour College"), "hugo@harbour.example"); // the seed as shipped: Harbour Portal has no app sign-in
		assertTrue(screen(d).contains("An account with hugo@harbour.example already exists."));
		Ui.tapInDialog(d, "OK");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_email_input_edittext", "omar@gmail.example");
		Ui.tapShown(d, "@id/subpage_create_new_profile_done_button");
		assertTrue(screen(d).contains("Please use an email address from one of these domains: harbour.example"));
		// The domain refusal must leave no user record on the server.
		assertNull(user("omar@gmail.example"));
		Ui.tapInDialog(d, "OK");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_email_input_edittext", "erin@harbour.example");
		Ui.tapShown(d, "@id/subpage_create_new_profile_done_button");
		assertTrue(screen(d).contains("Registration successful"));
		JSONObject erin = user("erin@harbour.example");
		assertEquals("Erin Lee", erin.getString("username"));
		assertEquals(13L, erin.getLong("school_id"));
		// The new account becomes the session's current user without a separate sign-in.
		assertEquals(erin.getLong("id"), me(d).id);
	}

	@Test public void a6SignInThroughSchoolSso() throws Exception {
		Device d = welcome(true);
		d.tap("Sign in");
		// YES, CONTINUE accepts the prompt to sign in through the school's SSO; after the wrong
		// password, the flow starts again from Sign in.
		Ui.tapInDialog(d, "YES, CONTINUE");
		signIn(d, "alice.m", "not-it");
		assertTrue(screen(d).contains("The username or password is incorrect."));
		Ui.tapInDialog(d, "OK");
		d.tap("Sign in");
		Ui.tapInDialog(d, "YES, CONTINUE");
		Ui.typeShown(d, "@id/login_email_input", "alice.m");
		Ui.typeShown(d, "@id/login_passwd_input", "campus-alice");
		// performClick skips Device.tap's settle, leaving the waitFor below to poll for HomePage
		// itself.
		Ui.shown(d, "@id/subpage_login_log_in_button").performClick();
		// The Campus tab, tapped as soon as Home (the student persona's first page) shows, opens the campus guide.
		assertTrue(d.waitFor(20000, () -> d.activity.getScreenController().getPageContainer().findPage(HomePage.class) != null));
		Ui.tapShown(d, "@id/main_view_tab_campus");
		assertNotNull(d.activity.getScreenController().getPageContainer().findPage(CalveVexPage.class));
		assertEquals(1001L, me(d).id);
	}

	@Test public void a10a11a12a13OnboardingWithFavourites() throws Exception {
		Device d = signUpErin(welcome(false), "erin@campus.example");
		// OK dismisses the registration dialog, after which onboarding opens on its favourites
		// page.
		Ui.tapInDialog(d, "OK");
		assertTrue(top(d) instanceof OnboardingFavoritesPage);
		d.tap("Campus Map");
		Ui.tapShown(d, "@id/subpage_onboarding_user_favorites_next_button");
		List<String> steps = new ArrayList<>();
		// Taps Next until the completed page shows, recording each page's class name so the
		// exposure and push notification pages can be checked afterwards.
		while (!(top(d) instanceof OnboardingCompletedPage)) {
			steps.add(top(d).getClass().getSimpleName());
			d.tap("Next");
		}
		assertTrue(steps.contains("ExposureNotificationOnboardingPage"));
		assertTrue(steps.contains("PushNotificationOnboardingPage"));
		long erin = me(d).id;
		// The server must show the favourites step done and a favourite saved for the new user.
		assertTrue(api.all("user_onboarding").stream().anyMatch(o -> o.optLong("_user") == erin && o.optBoolean("has_completed_favorites")));
		assertTrue(api.all("user_favorite").stream().anyMatch(o -> o.optLong("_user") == erin && o.optLong("obj_id") == 154));
		d.tap("Done");
		assertFalse(top(d) instanceof OnboardingCompletedPage);
	}

	/** Signed in as alice, from the Profile tab's gear to the settings menu. */
	public static Device settings() {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		Ui.tapShown(d, "@id/header_settings_button");
		return d;
	}

	@Test public void a14EditProfileNameAndPicture() throws Exception {
		Device d = settings();
		d.tap("Edit profile");
		assertTrue(top(d) instanceof EditProfilePage);
		Ui.tapShown(d, "@id/subpage_user_profile_edit_first_name_button");
		// The first name is typed on a separate edit page and saved with the header's validate
		// button; both the server record and the profile screen must show it.
		Ui.typeShown(d, "@id/subpage_update_status_edittext", "Alicia");
		Ui.tapShown(d, "@id/header_validate_button");
		assertEquals("Alicia", api.find("user", 1001).getString("firstname"));
		assertTrue(screen(d).contains("Alicia"));

		d.tap("Change profile picture");
		Ui.tapInDialog(d, "Photo library");
		Ui.tapInDialog(d, "OK"); // the app's own rationale before the gallery
		pickPicture(d);
		d.tap("Done"); // the crop page
		// The uploaded picture gives the server record an avatar URL under /uploads/.
		assertTrue(api.find("user", 1001).getString("avatar_url").contains("/uploads/"));
	}

	@Test public void a7VerifyEmail() throws Exception {
		// Cleared before launch so the session starts unverified; the friend request below is what
		// leads to the verify page.
		api.find("user", 1001).put("primary_email_verified", false);
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		d.tap("My friends");
		Ui.tapShown(d, "@id/header_search_button");
		Ui.typeShown(d, "@id/component_ui_block_search_header_56_dp_edit_text", "Dana");
		d.tap("Dana Roy");
		d.tap("Add friend"); // refused by the server until the e-mail is verified
		assertTrue(top(d) instanceof VerifyEmailPage);
		Ui.tapShown(d, "@id/subpage_verify_email_resend_button");
		assertTrue(screen(d).contains("Verification link sent: alice@campus.example"));
		assertEquals("verification", api.all("mail").get(0).getString("kind"));
	}

	@Test public void a8AcceptUpdatedTermsOfUse() throws Exception {
		// Cleared before sign-in so login ends on the terms prompt, which must close once
		// accepted.
		api.find("user", 1001).put("has_accepted_latest_tos", false);
		Device d = welcome(false);
		d.tap("Sign in");
		signIn(d, "alice@campus.example", "alice123");
		assertTrue(top(d) instanceof TermsOfUseAcceptancePage);
		assertTrue(screen(d).contains("Terms of use of the Campus University app."));
		Ui.tapShown(d, "@id/subpage_terms_of_use_acceptance_prompt_accept_button");
		assertTrue(api.find("user", 1001).getBoolean("has_accepted_latest_tos"));
		assertFalse(top(d) instanceof TermsOfUseAcceptancePage);
	}

	@Test public void a9ReadTermsOfUse() throws Exception {
		Device d = settings();
		d.tap("About");
		d.tap("Terms of use");
		assertTrue(screen(d).contains("Terms of use of the Campus University app."));
	}

	@Test public void a15OwnProfileFullSizePhoto() throws Exception {
		api.find("user", 1001).put("avatar_url", "http://127.0.0.1:18080/uploads/a.png").put("avatar_thumb_url", "http://127.0.0.1:18080/uploads/a.png");
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		assertTrue(screen(d).contains("Alice Martin"));
		View name = Ui.shown(d, "@id/component_profile_display_name_textview");
		// The name view must have a height and end within the root view's height, so it shows on
		// screen.
		assertTrue("name laid out on screen", name.getHeight() > 0 && Ui.topOf(d, "Alice Martin") + name.getHeight() <= d.root().getHeight());
		Ui.tapShown(d, "@id/component_profile_display_profile_image_container");
		assertTrue(top(d) instanceof FullImagePage);
	}

	@Test public void a16ChangeCampus() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		d.tap("@id/main_view_tab_profile");
		d.tap("My campus");
		d.tap("North Campus");
		d.tap("Next");
		// Picking North Campus and then Next must store both the new school id and the new persona
		// id on the server.
		assertEquals(11L, api.find("user", 1001).getLong("school_id"));
		assertEquals(22L, api.find("user", 1001).getLong("school_persona_id"));
		assertTrue(screen(d).contains("North Campus"));
	}

	@Test public void a17AddSchoolEmail() throws Exception {
		Device d = settings();
		d.tap("Account email addresses");
		d.tap("Add school email");
		Ui.typeShown(d, "@id/subpage_add_school_email_text_input", "alice.martin@campus.example");
		Ui.tapShown(d, "@id/subpage_add_school_email_save_button");
		assertTrue(screen(d).contains("alice.martin@campus.example"));
		assertEquals("alice.martin@campus.example", api.find("user", 1001).getJSONArray("secondary_emails").getJSONObject(0).getString("secondary_email"));
		assertTrue(screen(d).contains("Not verified"));
		View remove = d.find("Remove");
		// Remove must be a clickable view with a size. performClick skips Device.tap's settle, so
		// waitFor polls until the address has left the screen.
		assertTrue("no remove control shown", remove != null && remove.isClickable() && remove.getWidth() > 0 && remove.getHeight() > 0);
		remove.performClick();
		Ui.tapInDialog(d, "Remove");
		assertTrue(d.waitFor(10000, () -> !screen(d).contains("alice.martin@campus.example")));
		assertEquals(0, api.find("user", 1001).getJSONArray("secondary_emails").length());
	}

	@Test public void a18ChangePassword() throws Exception {
		Device d = settings();
		d.tap("Privacy");
		d.tap("Change password");
		Ui.typeShown(d, "@id/subpage_user_profile_edit_password_current_textview", "nope");
		Ui.typeShown(d, "@id/subpage_user_profile_edit_password_new_textview", "alice456");
		Ui.typeShown(d, "@id/subpage_user_profile_edit_password_confirm_textview", "alice456");
		Ui.tapShown(d, "@id/header_validate_button");
		assertTrue(screen(d).contains("Incorrect password"));
		Ui.tapInDialog(d, "OK");
		Ui.typeShown(d, "@id/subpage_user_profile_edit_password_current_textview", "alice123");
		Ui.tapShown(d, "@id/header_validate_button");
		assertTrue(screen(d).contains("Password successfully changed"));
		// The server keeps an MD5 hex digest of the password; lowercasing it lets the check ignore
		// the digest's case.
		assertEquals(md5("alice456"), api.find("user", 1001).getString("_md5").toLowerCase());
	}

	private static String md5(String s) throws Exception {
		// Signum 1 makes BigInteger read the digest as positive, and %032x pads leading zeros, so
		// a digest starting with a zero byte still yields 32 hex digits.
		return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test public void a19PrivacyToggles() throws Exception {
		Device d = settings();
		d.tap("Privacy");
		d.tap("Allow friend requests");
		// One tap on the row must leave the setting false on the server.
		assertFalse(api.find("user", 1001).getBoolean("allow_friend_requests"));
	}

	@Test public void a20UnblockUser() throws Exception {
		// Seeds alice's block list before launch, so Blocked users shows that user.
		api.find("user", 1001).put("_blocked", new JSONArray().put(1003));
		Device d = settings();
		d.tap("Privacy");
		d.tap("Blocked users");
		d.tap("Carol Nguyen");
		Ui.tapInDialog(d, "YES");
		assertEquals(0, api.find("user", 1001).getJSONArray("_blocked").length());
		assertFalse(screen(d).contains("Carol Nguyen"));
	}

	/** Runs the tap that ends the process (MainActivity.exitApp calls System.exit), with the exit refused. */
	static void endingProcess(Runnable tap) {
		// Swaps in a SecurityManager that throws on checkExit, turning System.exit into a
		// SecurityException. finally always puts the previous manager back, and a tap that ends
		// without that exception fails with an AssertionError.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every permission is granted, so only exit is refused while this manager is
			// installed.
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			tap.run();
		} catch (SecurityException exited) {
			return;
		} finally {
			System.setSecurityManager(before);
		}
		throw new AssertionError("the process did not end");
	}

	@Test public void a21CloseAccount() throws Exception {
		Device d = settings();
		d.tap("Privacy");
		d.tap("Close account");
		// The first shown EditText on the close-account page takes the reason.
		EditText reason = field(top(d).getView());
		reason.setText("Graduated");
		d.settle();
		// Read after settle, so the last text is the label shown once the reason is typed.
		List<String> before = screen(d);
		endingProcess(() -> d.tap(before.get(before.size() - 1))); // the button under the field

		// The user record must be gone, and the reason must be kept in deleted_account.
		assertNull(api.find("user", 1001));
		assertEquals("Graduated", api.all("deleted_account").get(0).getString("reason"));
	}

	@Test public void a22LogOut() throws Exception {
		Device d = settings();
		d.tap("Logout");
		endingProcess(() -> Ui.tapInDialog(d, "YES"));
		// A new launch ends the old device first, and the app must come up with no current user on
		// the welcome page.
		Device again = Device.launch();
		assertNull(me(again));
		assertTrue(top(again) instanceof WelcomePage);
	}
}
