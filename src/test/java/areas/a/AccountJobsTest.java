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
import android.widget.TextView;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.page.BasePage;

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
import app.login.LoginPage;
import app.registration.SignUpPage;
import areas.g.Ui;
import onboarding.OnboardingCompletedPage;
import onboarding.OnboardingFavoritesPage;
import start.Device;
import stubserver.StudentLifeServer;
import welcome.WelcomePage;

/** Area A: account, sign-in, onboarding and profile, each job walked from the start against the stand-in API. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	static BasePage top(Device d) {
		return d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/** Texts of the page on top, then of the dialog on top if one shows. */
	static List<String> screen(Device d) {
		List<String> out = new ArrayList<>();
		d.root();
		collect(top(d).getView(), out);
		try { out.addAll(Ui.dialogTexts()); } catch (AssertionError none) { }
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The gallery hands back a real image file, as the system does for the app's pick request. */
	static void pickPicture(Device d) throws Exception {
		File f = File.createTempFile("pick", ".png");
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
		ShadowActivity.IntentForResult asked = shadowOf(d.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		shadowOf(d.activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		d.settle();
	}

	static User me(Device d) {
		return d.activity.getService().getSessionState().getCurrentUser();
	}

	JSONObject user(String email) throws Exception {
		for (JSONObject u : api.all("user")) if (email.equalsIgnoreCase(u.optString("email"))) return u;
		return null;
	}

	/** A new user picks the seed school on the welcome page; without the school's SSO sign-in unless asked. */
	private Device welcome(boolean schoolSignIn) throws Exception {
		if (!schoolSignIn) api.find("integration_data", 18001).put("allow_app_auth", false);
		Device d = Device.launch();
		d.tap("@id/subpage_welcome_find_school_button");
		d.type("@id/component_search_bar_search_edittext", "Campus");
		d.tap("Campus University");
		return d;
	}

	private static void signIn(Device d, String email, String password) {
		Ui.typeShown(d, "@id/login_email_input", email);
		Ui.typeShown(d, "@id/login_passwd_input", password);
		Ui.tapShown(d, "@id/subpage_login_log_in_button");
	}

	@Test public void a1ChooseSchoolOnFirstLaunch() throws Exception {
		Device d = welcome(true);
		assertEquals(10L, d.activity.getScreenController().getSessionData().getSchoolState().getSchool().id);
		assertTrue(screen(d).containsAll(List.of("Campus University", "Student", "Visitor")));
	}

	@Test public void a2BrowseAsVisitorThenChangeExperience() throws Exception {
		Device d = welcome(true);
		d.tap("Visitor");
		assertEquals(Long.valueOf(21), d.activity.getScreenController().getAccountService().getSelectedPersonaId());
		assertTrue(screen(d).contains("Campus Tours"));
		Ui.tapShown(d, "@id/header_settings_button");
		d.tap("Change experience");
		assertTrue(top(d) instanceof WelcomePage);
	}

	@Test public void a3SignInWithEmailAndPassword() throws Exception {
		Device d = welcome(false);
		d.tap("Sign in");
		assertTrue(top(d) instanceof LoginPage);
		Ui.tapShown(d, "@id/subpage_login_log_in_button");
		assertTrue(screen(d).contains("Please enter valid email"));
		Ui.tapInDialog(d, "OK");
		signIn(d, "alice@campus.example", "wrong");
		assertTrue(screen(d).contains("Invalid email or password"));
		Ui.tapInDialog(d, "NO");
		signIn(d, "alice@campus.example", "alice123");
		assertEquals(1001L, me(d).id);
	}

	@Test public void a4ForgotPassword() throws Exception {
		Device d = welcome(false);
		d.tap("Sign in");
		Ui.typeShown(d, "@id/login_email_input", "bob@campus.example");
		Ui.tapShown(d, "@id/subpage_login_forgot_password_button");
		Ui.tapInDialog(d, "SEND INSTRUCTIONS");
		assertTrue(screen(d).contains("An email has been sent reset"));
		JSONObject mail = api.all("mail").get(0);
		assertEquals("bob@campus.example", mail.getString("to"));
		assertEquals("reset_password", mail.getString("kind"));
	}

	/** Signs up a new user through the form a guest's account-only action opens (the school without SSO sign-in). */
	private Device signUpErin() throws Exception {
		Device d = welcome(false);
		d.tap("Visitor");
		d.tap("@id/main_view_tab_profile");
		assertTrue(top(d) instanceof SignUpPage);
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_email_input_edittext", "erin@campus.example");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_password_input_edittext", "erin-pass1");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_first_name_input_edittext", "Erin");
		Ui.typeShown(d, "@id/subpage_create_new_profile_sign_up_last_name_input_edittext", "Lee");
		Ui.tapShown(d, "@id/subpage_create_new_profile_done_button");
		return d;
	}

	@Test public void a5CreateAccount() throws Exception {
		Device d = signUpErin();
		assertTrue(screen(d).contains("Registration successful"));
		JSONObject erin = user("erin@campus.example");
		assertEquals("Erin Lee", erin.getString("username"));
		assertEquals(erin.getLong("id"), me(d).id);
	}

	@Test public void a6SignInThroughSchoolSso() throws Exception {
		Device d = welcome(true);
		d.tap("Sign in");
		Ui.tapInDialog(d, "YES CONTINUE");
		signIn(d, "alice.m", "not-it");
		assertTrue(screen(d).contains("Integration error message credentials"));
		Ui.tapInDialog(d, "OK");
		d.tap("Sign in");
		Ui.tapInDialog(d, "YES CONTINUE");
		signIn(d, "alice.m", "campus-alice");
		assertEquals(1001L, me(d).id);
	}

	@Test public void a10a11a13OnboardingWithFavourites() throws Exception {
		Device d = signUpErin();
		Ui.tapInDialog(d, "OK");
		assertTrue(top(d) instanceof OnboardingFavoritesPage);
		d.tap("Campus Map");
		Ui.tapShown(d, "@id/subpage_onboarding_user_favorites_next_button");
		List<String> steps = new ArrayList<>();
		while (!(top(d) instanceof OnboardingCompletedPage)) {
			steps.add(top(d).getClass().getSimpleName());
			d.tap("Next");
		}
		assertTrue(steps.contains("ExposureNotificationOnboardingPage"));
		long erin = me(d).id;
		assertTrue(api.all("user_onboarding").stream().anyMatch(o -> o.optLong("_user") == erin && o.optBoolean("has_completed_favorites")));
		assertTrue(api.all("user_favorite").stream().anyMatch(o -> o.optLong("_user") == erin && o.optLong("obj_id") == 154));
		d.tap("Done");
		assertFalse(top(d) instanceof OnboardingCompletedPage);
	}

	/** Signed in as alice, from the Profile tab's gear to the settings menu. */
	static Device settings() {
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
		Ui.typeShown(d, "@id/subpage_update_status_edittext", "Alicia");
		Ui.tapShown(d, "@id/header_validate_button");
		assertEquals("Alicia", api.find("user", 1001).getString("firstname"));
		assertTrue(screen(d).contains("Alicia"));

		d.tap("Change profile picture");
		Ui.tapInDialog(d, "Photo library");
		Ui.tapInDialog(d, "OK"); // the app's own rationale before the gallery
		pickPicture(d);
		d.tap("Done"); // the crop page
		assertTrue(api.find("user", 1001).getString("avatar_url").contains("/uploads/"));
	}
}
