package areas.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import areas.a.AccountJobsTest;
import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area F (community: walls, channels, groups, friends) walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	/**
	 * Gives start() the running method's name, which decides who signs in.
	 */
	@Rule
	public TestName test = new TestName();
	private StudentLifeServer api;
	private Device device;

	/** Tests whose name ends in "Staff" run as dana (staff, admin of the Student Union, signed in with her Campus ID), the others as alice. */
	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		device = test.getMethodName().endsWith("Staff") ? Ui.signedInAt("Campus University", "dana.r", "campus-dana") : Ui.signedIn("alice@campus.example", "alice123");
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Feed tab, then the drawer button; the drawer slides in as frames are drawn. */
	private void openDrawer() {
		// "Campus News" on screen means the feed is already showing, so the tab tap is skipped.
		if (device.find("Campus News") == null) Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_drawer_button");
		// The drawer moves only as the main looper's clock advances and frames are drawn: 30 steps
		// of 20 ms draw 600 ms of animation into an offscreen bitmap the size of the device.
		Bitmap frame = Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			device.root().draw(new Canvas(frame));
		}
		device.settle();
	}

	private boolean shows(String text) {
		// Waits at most 5 s, shorter than the 20 s used for server state.
		return device.waitFor(5000, () -> device.texts().contains(text));
	}

	private boolean serverHas(String res, String key, Object value) throws Exception {
		// Compares string forms so an int, a long or a string id all match. A missing key reads as
		// "null" and matches only the value "null".
		for (JSONObject o : api.all(res)) if (String.valueOf(value).equals(String.valueOf(o.opt(key)))) return true;
		return false;
	}

	/** F1: the Feed tab shows the first channel's wall with its posts. */
	@Test
	public void f1FeedShowsChannelWall() {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(device.texts().toString(), shows("Welcome to the new term!"));
		assertTrue(shows("Register for the Career Fair."));
	}

	/** F2 and F15: the drawer lists channels and groups; choosing a group shows its threads. */
	@Test
	public void f2DrawerSwitchesToGroupWall() {
		openDrawer();
		assertTrue(device.texts().toString(), shows("COMP 101 Discussion"));
		device.tap("COMP 101 Discussion");
		assertTrue(device.texts().toString(), shows("Study group on Thursday?"));
	}

	/** F3: find a channel, open it, join it; the server now counts alice as a member. */
	@Test
	public void f3FindAndJoinChannel() throws Exception {
		openDrawer();
		device.tap("Find a channel");
		device.tap("Residence Life");
		assertTrue(device.texts().toString(), shows("Join channel"));
		device.tap("Join channel");
		assertTrue(shows("Quiet hours start at 11 pm."));
		// Members are keyed by user id as a string.
		assertTrue(api.find("channel", 9003).getJSONObject("_members").has("1001"));
	}

	/** F5: the channel's info page lists its members. */
	@Test
	public void f5ChannelInfoListsMembers() {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_info_button");
		assertTrue(device.texts().toString(), shows("Dana Roy") && shows("Leave channel"));
		assertTrue(shows("Members"));
	}

	/** F6: a channel invitation accepted from the drawer makes alice a member. */
	@Test
	public void f6AcceptChannelInvitation() throws Exception {
		openDrawer();
		device.tap("Channel invitations");
		device.tap("Photography Club");
		assertTrue(device.texts().toString(), shows("Accept"));
		device.tap("Accept");
		assertTrue(device.waitFor(5000, () -> {
			try { return api.find("channel", 9002).getJSONObject("_members").has("1001"); } catch (Exception e) { return false; }
		}));
		// Accepting removes the invitation record, so find returns null for it.
		assertNull(api.find("channel_membership_request", 9201));
	}

	/** F7: a post written in a channel's wall, with a picture from the photo library, reaches the server and shows in the wall with its picture. */
	@Test
	public void f7PostInChannelWall() throws Exception {
		openDrawer();
		device.tap("Find a channel");
		device.tap("Residence Life");
		device.tap("Join channel");
		device.tap("Write a post…");
		Ui.typeShown(device, "@id/new_message_textfield", "Laundry room is open again");
		Ui.tapShown(device, "@id/component_pictures_upload_view__picture_button_add_picture_button");
		Ui.tapInDialog(device, "Photo library");
		Ui.tapInDialog(device, "OK"); // the app's own privacy prompt before the gallery
		AccountJobsTest.pickPicture(device);
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(serverHas("channel_post", "message", "Laundry room is open again"));
		// The composer closing shows the post was sent before the wall is checked.
		assertTrue("the composer closes", device.waitFor(5000, () -> Ui.shown(device, "@id/new_message_textfield") == null));
		assertTrue(device.texts().toString(), shows("Laundry room is open again"));
		assertTrue("the post's picture shows in the wall", device.waitFor(10000, () -> {
			View inner = Ui.shown(device, "@id/ui_block_squared_image_imageview"); // the WebImageView's inner image view, built with its id
			// A height and a drawable mean the picture was laid out and loaded, not just that its
			// view exists.
			return inner instanceof ImageView && inner.getHeight() > 0 && ((ImageView) inner).getDrawable() != null;
		}));
	}

	/** F9: a comment on a channel post is stored and shows under the post. */
	@Test
	public void f9CommentOnChannelPost() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		device.tap("Comment");
		assertTrue(shows("Thanks!"));
		Ui.typeShown(device, "@id/component_write_new_comment_footer_textview", "See you there");
		Ui.tapShown(device, "@id/component_write_new_comment_footer_send_text_button");
		assertTrue(device.texts().toString(), shows("2 comments"));
		assertTrue(serverHas("channel_post", "message", "See you there"));
		// topOf grows downward, so the larger value is lower on the screen.
		assertTrue("new comment below the newest", shows("See you there") && Ui.topOf(device, "See you there") > Ui.topOf(device, "Thanks!"));
	}

	/** F10: liking a post adds alice's like on the server and to the count. */
	@Test
	public void f10LikePost() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(shows("1 like"));
		device.tap("Like");
		assertTrue(device.texts().toString(), shows("2 likes"));
		// A like is stored per user with the value 1.
		assertEquals(1, api.find("channel_post", 9101).getJSONObject("_likes").getInt("1001"));
	}

	/** F17: a comment in a group thread is stored and shows in the thread; its edit shows there too. */
	@Test
	public void f17CommentInGroupThread() throws Exception {
		openDrawer();
		device.tap("COMP 101 Discussion");
		device.tap("Comment");
		assertTrue(shows("Count me in!"));
		Ui.typeShown(device, "@id/component_write_new_comment_footer_textview", "I will bring snacks");
		Ui.tapShown(device, "@id/component_write_new_comment_footer_send_text_button");
		assertTrue(device.texts().toString(), shows("I will bring snacks"));
		assertTrue("new comment below the newest", Ui.topOf(device, "I will bring snacks") > Ui.topOf(device, "Count me in!"));
		assertTrue(serverHas("group_comment", "comment", "I will bring snacks"));
		tapMoreOf("I will bring snacks");
		// The menu label is read from the app's resources, so the test follows the app's wording.
		Ui.tapInDialog(device, string(com.mcgill.R.string.edit_comment_action));
		Ui.typeShown(device, "@id/new_message_textfield", "I will bring fruit");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(device.texts().toString(), shows("I will bring fruit"));
	}

	/** F19: Profile, "My groups" lists alice's organisation group. */
	@Test
	public void f19MyGroups() {
		Ui.tapShown(device, "@id/main_view_tab_profile");
		device.tap("My groups");
		assertTrue(device.texts().toString(), shows("Student Union"));
	}

	/** F21: Profile, "My friends" lists alice's friend. */
	@Test
	public void f21MyFriends() {
		Ui.tapShown(device, "@id/main_view_tab_profile");
		device.tap("My friends");
		assertTrue(device.texts().toString(), shows("Bob Tremblay"));
	}

	/** F4: leaving a channel from its info page, after the confirmation, removes alice from it. */
	@Test
	public void f4LeaveChannel() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_info_button");
		assertTrue(device.texts().toString(), shows("Leave channel"));
		device.tap("Leave channel");
		Ui.tapInDialog(device, "LEAVE");
		assertTrue(device.waitFor(5000, () -> {
			try { return !api.find("channel", 9001).getJSONObject("_members").has("1001"); } catch (Exception e) { return false; }
		}));
	}

	private void openUserFromFriends(String query, String name) {
		Ui.tapShown(device, "@id/main_view_tab_profile");
		device.tap("My friends");
		Ui.tapShown(device, "@id/header_search_button");
		Ui.typeShown(device, "@id/component_ui_block_search_header_56_dp_edit_text", query);
		assertTrue(shows(name));
		device.tap(name);
		assertTrue(device.texts().toString(), shows("Report user"));
	}

	/** F21: a user found from "My friends" gets a friend request. */
	@Test
	public void f21SendFriendRequest() throws Exception {
		openUserFromFriends("Dana", "Dana Roy");
		device.tap("Add friend");
		assertTrue(device.texts().toString(), shows("Friend request sent"));
		assertTrue(serverHas("friend_request", "recipient_user_id", 1004));
	}

	/** F21: a received friend request accepted on the sender's profile makes them friends, while Dana's request to Bob comes first in the store. */
	@Test
	public void f21AcceptFriendRequest() throws Exception {
		// The server is restarted with altered seed data: a new request is put first in
		// friend_request, ahead of the seed's first one, so accepting must pick the request from
		// the profile's user, not the first in the store.
		api.stop();
		JSONObject seed = StudentLifeServer.loadSeed();
		seed.put("friend_request", new JSONArray().put(new JSONObject().put("id", 1100).put("user_id", 1004).put("recipient_user_id", 1002).put("time_sent", "@now")).put(seed.getJSONArray("friend_request").get(0)));
		api = StudentLifeServer.start(18080, seed); // the app signs in again on its own
		openUserFromFriends("Carol", "Carol Nguyen");
		device.tap("Accept");
		Ui.tapInDialog(device, "YES");
		assertTrue(device.texts().toString(), shows("Friends"));
		assertTrue(api.find("user", 1001).getJSONArray("_friends").toString().contains("1003"));
		assertNull(api.find("friend_request", 1101));
	}

	/** F22: another user's profile: block (confirmed), then report with a reason. */
	@Test
	public void f22BlockAndReportUser() throws Exception {
		openUserFromFriends("Dana", "Dana Roy");
		device.tap("Block user");
		Ui.tapInDialog(device, "BLOCK");
		assertTrue(device.waitFor(5000, () -> {
			// optJSONArray gives null until the field exists; the resulting exception counts as
			// false, so polling goes on.
			try { return api.find("user", 1001).optJSONArray("_blocked").toString().contains("1004"); } catch (Exception e) { return false; }
		}));
		device.tap("Report user");
		device.tap("Harassment or bullying");
		device.tap("Submit");
		assertTrue(serverHas("report_user", "user_id", 1004));
	}

	/** F14: searching the wall keeps only the posts that match. */
	@Test
	public void f14SearchPostsInWall() {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		device.tap("Search posts");
		Ui.typeShown(device, "@id/component_ui_block_search_header_56_dp_edit_text", "Career");
		assertTrue(device.texts().toString(), device.waitFor(5000, () -> !device.texts().contains("Welcome to the new term!")));
		assertTrue(shows("Register for the Career Fair."));
	}

	/** Taps a button (by id) of the list row showing this text. */
	private void tapInRow(String text, int id) {
		View v = device.find(text);
		assertTrue(text + " in " + device.texts(), v != null);
		while (!(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
		v.findViewById(id).performClick();
		device.settle();
	}

	/** The overflow ("more") button of the list row showing this text. */
	private void tapMoreOf(String text) {
		tapInRow(text, com.mcgill.R.id.component_wallpost_more_button);
	}


	private String string(int res) {
		return device.activity.getString(res);
	}

	/**
	 * Polls server state for up to 20 s; an exception, such as a record not yet there, counts as
	 * false.
	 */
	private boolean until(java.util.concurrent.Callable<Boolean> serverState) {
		return device.waitFor(20000, () -> {
			try { return serverState.call(); } catch (Exception e) { return false; }
		});
	}

	/** F8: alice edits her own comment from its menu, then deletes it (confirmed). */
	@Test
	public void f8EditAndDeleteOwnComment() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		device.tap("Comment");
		assertTrue(shows("Thanks!"));
		tapMoreOf("Thanks!");
		Ui.tapInDialog(device, string(com.mcgill.R.string.edit_comment_action));
		Ui.typeShown(device, "@id/new_message_textfield", "Thanks a lot!");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(device.texts().toString(), shows("Thanks a lot!"));
		assertEquals("Thanks a lot!", api.find("channel_post", 9102).getString("message"));
		tapMoreOf("Thanks a lot!");
		Ui.tapInDialog(device, string(com.mcgill.R.string.delete));
		Ui.tapInDialog(device, "YES");
		// find returns null once the record is deleted.
		assertTrue(until(() -> api.find("channel_post", 9102) == null));
		assertTrue(device.waitFor(5000, () -> !device.texts().contains("Thanks a lot!")));
	}

	/** F11: a comment not yet reviewed is flagged after the confirmation; the server counts alice's report. */
	@Test
	public void f11FlagPost() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(shows("Register for the Career Fair."));
		tapInRow("Register for the Career Fair.", com.mcgill.R.id.component_wallpost_comment_button);
		tapMoreOf("Bring a printed CV.");
		Ui.tapInDialog(device, string(com.mcgill.R.string.flag_post));
		Ui.tapInDialog(device, "YES");
		// The exact string "[1001]" means exactly one report, counted once.
		assertTrue(until(() -> api.find("channel_post", 54501).getJSONArray("_reported").toString().equals("[1001]")));
	}

	/** F12: the post's auto-response button opens its link (the events list) and the click is recorded. */
	@Test
	public void f12AutoResponseButton() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(shows("See upcoming events"));
		Ui.tapShown(device, "@id/uib_auto_response_bg_clickable_button");
		assertTrue(device.texts().toString(), shows("Robotics Hackathon"));
		assertTrue(until(() -> serverHas("channel_post_interaction", "channel_post_id", 9103)));
	}

	/** F12: staff (dana, the post's author) remove the auto-response after the confirmation. */
	@Test
	public void f12RemoveAutoResponseStaff() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(shows("See upcoming events"));
		Ui.tapShown(device, "@id/uib_auto_response_remove_button");
		Ui.tapInDialog(device, "REMOVE");
		assertTrue(until(() -> !api.find("channel_post", 9103).getJSONObject("auto_response_data").getBoolean("is_active")));
		assertTrue(device.waitFor(5000, () -> !device.texts().contains("See upcoming events")));
	}

	/** F13: dana chooses to act as the Student Union from the drawer and posts as it. */
	@Test
	public void f13PostAsOrganisationStaff() throws Exception {
		openDrawer();
		Ui.tapShown(device, "@id/component_ui_block_community_drawer_header_use_as_container");
		assertTrue(device.texts().toString(), shows("Student Union at Campus University."));
		device.tap("Student Union");
		Ui.tapShown(device, "@id/main_view_tab_feed");
		device.tap("Write a post…");
		Ui.typeShown(device, "@id/new_message_textfield", "Union elections next week");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(device.texts().toString(), shows("Union elections next week"));
		JSONObject post = null;
		// The last match wins; with no match post stays null and the next line fails with a
		// NullPointerException.
		for (JSONObject o : api.all("channel_post")) if ("Union elections next week".equals(o.optString("message"))) post = o;
		assertEquals(2, post.getInt("member_type"));
		assertEquals(6001, post.getLong("member_id"));
	}

	/** F16: alice starts a thread in her course group, edits it, then deletes it. */
	@Test
	public void f16StartEditDeleteGroupThread() throws Exception {
		openDrawer();
		device.tap("COMP 101 Discussion");
		device.tap("Write a post…");
		Ui.typeShown(device, "@id/new_message_textfield", "Who has the lab notes?");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(device.texts().toString(), shows("Who has the lab notes?"));
		assertTrue(serverHas("group_thread", "message", "Who has the lab notes?"));
		tapMoreOf("Who has the lab notes?");
		Ui.tapInDialog(device, string(com.mcgill.R.string.edit_post));
		Ui.typeShown(device, "@id/new_message_textfield", "Who has the lab 2 notes?");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(device.texts().toString(), shows("Who has the lab 2 notes?"));
		assertTrue(serverHas("group_thread", "message", "Who has the lab 2 notes?"));
		tapMoreOf("Who has the lab 2 notes?");
		Ui.tapInDialog(device, string(com.mcgill.R.string.delete));
		Ui.tapInDialog(device, "YES");
		// One thread is left: the one in place before this test.
		assertTrue(until(() -> api.all("group_thread").size() == 1));
		assertTrue(device.waitFor(5000, () -> !device.texts().contains("Who has the lab 2 notes?")));
	}

	private void openStudentUnion() {
		Ui.tapShown(device, "@id/main_view_tab_profile");
		device.tap("My groups");
		device.tap("Student Union");
		assertTrue(device.texts().toString(), shows("Student Union at Campus University."));
	}

	private boolean memberOfStudentUnion() throws Exception {
		// A plain substring test on the array's text.
		return api.find("group", 8003).getJSONArray("_members").toString().contains("1001");
	}

	/** F18: the organisation's group settings: notification settings, leave; then join again from its page. */
	@Test
	public void f18LeaveAndJoinGroup() throws Exception {
		openStudentUnion();
		Ui.tapShown(device, "@id/subpage_store_header_button_settings");
		device.tap("Notifications");
		assertTrue(device.texts().toString(), shows("Replies"));
		device.back();
		device.tap("Leave group");
		// Leaving asks for no confirmation, so only the server state is waited for.
		assertTrue(until(() -> !memberOfStudentUnion()));
		assertTrue(device.texts().toString(), shows("Join"));
		device.tap("Join");
		assertTrue(until(this::memberOfStudentUnion));
	}

	/** F20: the organisation's members list. */
	@Test
	public void f20GroupMembers() {
		openStudentUnion();
		Ui.tapShown(device, "@id/subpage_store_header_button_members");
		assertTrue(device.texts().toString(), shows("Dana Roy"));
		assertTrue(Ui.top(device) instanceof app.campus2.GroupMembersPage);
	}
}
