/*
 * Exercises deep links, camera capture, the developer console, the rich text renderer, the
 * white-label dev files and the review account under Robolectric, each against a fresh local API
 * server on port 18080. Assertions look at how the package manager resolves intents, at intents
 * Robolectric recorded as started, and at toasts, dialogs and the top page. They also check the
 * session and configuration state that the activity and its service hold. Native graphics mode is
 * set for the whole class, so the bitmap the camera test writes comes from real graphics code.
 */
package areas.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.generic.YoutubeFullScreenPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.account2.SchoolPersonaSelectionPage;
import app.richtext.RichTextEditorPage;
import app.youtube.YouTubePlayerView;
import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;
import ui.attrs.AppInfo;

/** Area O: deep links, sharing, external links, photos, the developer console and the review account. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkDevToolsTest {
	private StudentLifeServer api;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
	}

	@After
	public void stop() {
		api.stop();
	}

	/**
	 * The page at the top of the activity's page stack, which is the one currently shown.
	 */
	private static BasePage top(Device device) {
		return device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
	}

	/**
	 * A VIEW intent carrying the parsed URI, in the form another app would send it.
	 */
	private static Intent link(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/** O1 + O3: the app's link reaches MainActivity, names a campus link, which opens in the browser. */
	@Test
	public void deepLinkOpensCampusLinkInBrowser() {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		boolean handled = false;
		// Asks the package manager which activities accept the link. handled is ORed over every
		// resolver, so MainActivity being any one of them passes.
		for (ResolveInfo r : device.activity.getPackageManager().queryIntentActivities(link("com.mcgill://open/rooms"), 0))
			handled |= r.activityInfo.name.equals(MainActivity.class.getName());
		assertTrue(handled);
		device.open(link("com.mcgill://open/rooms"));
		// A one-element array lets the lambda store the intent it polls for. waitFor repeats until
		// one has been started or 5000 ms pass.
		Intent[] browser = {null};
		assertTrue(device.waitFor(5000, () -> (browser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
		assertEquals("https://rooms.campus.example", browser[0].getDataString());

		// An unknown path under the same scheme must produce the "no longer available" toast
		// instead of starting an activity.
		device.open(link("com.mcgill://open/no-such-page"));
		assertTrue(device.waitFor(5000, () -> device.activity.getString(com.mcgill.R.string.error_message_content_no_longer_available).equals(ShadowToast.getTextOfLatestToast())));
	}

	/** O1, signed out: the code's own "sign in first" message. */
	@Test
	public void deepLinkAsksToSignInFirst() {
		// Launched without signing in, so the deep link has to stop at the sign-in dialog.
		Device device = Device.launch();
		device.open(link("com.mcgill://open/rooms"));
		assertTrue(Ui.dialogTexts().contains(device.activity.getString(com.mcgill.R.string.deeplink_attendance_login_required_dialog_message)));
	}

	/** O4: a photo taken with the camera app is handed back as a file and sent in a chat. */
	@Test
	public void takePhotoWithCamera() throws Exception {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		// Registers a resolver for the image-capture action, so the chat's camera option finds an
		// app to start.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera.app";
		camera.activityInfo.name = "camera.app.Capture";
		shadowOf(device.activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// Granting the camera permission up front means no permission dialog comes between the tap
		// and the capture intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_drawer_button");
		device.tap("Messages");
		device.tap("Bob Tremblay");
		Ui.tapShown(device, "@id/page_component_chat_send_image_button");
		Ui.tapInDialog(device, "Use camera");
		// The recorded request is kept so that the result below can be delivered for that same
		// request.
		Intent capture = shadowOf(device.activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The app saves the photo's target path in the UIState preferences before it starts the
		// camera. An empty value means there is nowhere to put the photo.
		String path = device.activity.getSharedPreferences("UIState", 0).getString("ActivityResultFileAbsPath", "");
		assertFalse(path.isEmpty());
		// Writes a 20x20 PNG to that path, standing in for the file the camera app would have
		// saved.
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result's data intent is empty, so the photo can only come from the file that was
		// written above.
		shadowOf(device.activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// An image view on the right-hand side of the chat list is taken as the sent message
		// showing.
		assertTrue(device.waitFor(5000, () -> Ui.shown(device, "@id/component_chat_list_element_right_imageView") != null));
	}

	/**
	 * Opens the console from the profile's settings and asserts on one of its actions, so a test
	 * fails here rather than on a later tap.
	 */
	private static void openDevConsole(Device device) {
		Ui.tapShown(device, "@id/main_view_tab_profile");
		Ui.tapShown(device, "@id/header_settings_button");
		device.tap("Dev Console");
		assertNotNull(device.find("Change user school by id"));
	}

	/** O5: the developer console of a dev user changes the school by id; its persona choice opens. */
	@Test
	public void devConsoleChangesSchoolById() {
		Device device = Ui.signedIn("dana@campus.example", "dana123");
		openDevConsole(device);
		device.tap("Change user school by id");
		// Types school id 10 into the dialog's input before confirming.
		Ui.typeInDialog(device, "10");
		Ui.tapInDialog(device, "OK");
		assertTrue(device.waitFor(5000, () -> top(device) instanceof SchoolPersonaSelectionPage));
		assertTrue(device.waitFor(5000, () -> device.texts().contains("Visitor")));
	}

	/** O2: a long press on the console's app data shares it as text. */
	@Test
	public void devConsoleSharesAppData() {
		Device device = Ui.signedIn("dana@campus.example", "dana123");
		openDevConsole(device);
		// Refreshes the console's data, then switches the pager to index 2, its third page, and
		// settles so that page's list exists.
		Ui.tapShown(device, "@id/dev_console_header_refresh_button");
		REViewPagerWrapper pager = (REViewPagerWrapper) Ui.shown(device, "@id/component_dev_console_pager");
		pager.setCurrentPageByIndex(2);
		device.settle();
		ListView data = (ListView) pager.getPageView(2);
		// Row 0 is built directly from the adapter, and the long-click listener is called with
		// position 0 and id 0 instead of a touch.
		View row = data.getAdapter().getView(0, null, data);
		data.getOnItemLongClickListener().onItemLongClick(data, row, 0, 0);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must include the signed-in user's id, 1004.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("User ID: 1004"));
	}

	/** O7 (+ the YouTube full-screen page): rich text typed in the renderer shows; its video goes full screen on its own page. */
	@Test
	public void richTextRendererShowsTextAndVideo() {
		Device device = Ui.signedIn("dana@campus.example", "dana123");
		openDevConsole(device);
		device.tap("Rich Text Renderer");
		assertTrue(top(device) instanceof RichTextEditorPage);
		Ui.tapShown(device, "@id/header_more_button");
		Ui.tapInDialog(device, "Edit");
		// The typed JSON has a plain_text field and a v2 tree with two children: a text block
		// holding one span, and a video block with its id.
		Ui.typeInDialog(device, "{\"plain_text\":\"Welcome week\",\"v2\":{\"children\":["
				+ "{\"type\":\"text\",\"content\":{\"children\":[{\"type\":\"text_span\",\"text\":\"Welcome week starts Monday\"}]}},"
				+ "{\"type\":\"video-youtube\",\"content\":{\"video_id\":\"abc123XYZ\"}}]}}");
		Ui.tapInDialog(device, "OK");
		assertTrue(device.waitFor(5000, () -> device.texts().contains("Welcome week starts Monday")));
		YouTubePlayerView inline = (YouTubePlayerView) Ui.shown(device, "@id/ui_block_youtube_player_view");
		assertEquals("abc123XYZ", inline.getVideoId());

		inline.enterFullScreen(); // the player's own full-screen button
		device.settle();
		assertTrue(top(device) instanceof YoutubeFullScreenPage);
		device.back();
		assertTrue(top(device) instanceof RichTextEditorPage);
		// Going back closes the full-screen page and leaves the inline player out of full screen.
		assertFalse(inline.isFullScreen());
	}

	/** O6: the white-label dev files apply only to the generic build; this build ignores them. */
	@Test
	public void whiteLabelOverrideIsOffInThisBuild() throws Exception {
		// Creates a devFiles folder under the app's external files directory and writes an
		// env_url.txt into it before sign-in. Sign-in still reaches the local server, and
		// genericBuild is false, which shows the file was ignored.
		File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "devFiles");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "env_url.txt"))) { out.write("http://127.0.0.1:1".getBytes()); }
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		assertFalse(AppInfo.genericBuild);
		assertEquals("alice@campus.example", device.activity.getService().getSessionState().getCurrentUser().email);
	}

	/** O8: for the review account the app asks for the review configuration and hides the health pass. */
	@Test
	public void reviewAccountSeesFilteredConfiguration() throws Exception {
		Device device = Ui.signedIn("demouser@vendor.example", "review123");
		AppConfiguration conf = device.activity.getScreenController().getSessionData().getSchoolState().getAppConfiguration();
		assertNotNull(conf);
		assertFalse(conf.feature_info.health_and_wellness.ct_health_pass_enabled);
		assertFalse(conf.feature_info.health_and_wellness.ct_health_history_enabled);
		// The server's stored configuration still has the pass enabled. The false value the app
		// holds therefore comes from what it was sent for this account, not from the stored
		// record.
		assertTrue(api.all("app_config").get(0).getJSONObject("feature_info").getJSONObject("health_and_wellness").getBoolean("ct_health_pass_enabled"));
	}
}
