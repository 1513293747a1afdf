package areas.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area F (community: walls, channels, groups, friends) walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		device = Ui.signedIn("alice@campus.example", "alice123");
	}

	@After
	public void stop() {
		api.stop();
	}

	/** Feed tab, then the drawer button; the drawer slides in as frames are drawn. */
	private void openDrawer() {
		if (device.find("Campus News") == null) Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_drawer_button");
		Bitmap frame = Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			device.root().draw(new Canvas(frame));
		}
		device.settle();
	}

	private boolean shows(String text) {
		return device.waitFor(5000, () -> device.texts().contains(text));
	}

	private boolean serverHas(String res, String key, Object value) throws Exception {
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
		assertNull(api.find("channel_membership_request", 9201));
	}

	/** F7: a post written in a channel's wall reaches the server and shows in the wall. */
	@Test
	public void f7PostInChannelWall() throws Exception {
		openDrawer();
		device.tap("Find a channel");
		device.tap("Residence Life");
		device.tap("Join channel");
		device.tap("Write a post…");
		Ui.typeShown(device, "@id/new_message_textfield", "Laundry room is open again");
		Ui.tapShown(device, "@id/header_validate_button");
		assertTrue(serverHas("channel_post", "message", "Laundry room is open again"));
		assertTrue(device.texts().toString(), shows("Laundry room is open again"));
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
	}

	/** F10: liking a post adds alice's like on the server and to the count. */
	@Test
	public void f10LikePost() throws Exception {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		assertTrue(shows("1 like"));
		device.tap("Like");
		assertTrue(device.texts().toString(), shows("2 likes"));
		assertEquals(1, api.find("channel_post", 9101).getJSONObject("_likes").getInt("1001"));
	}

	/** F17: a comment in a group thread is stored and shows in the thread. */
	@Test
	public void f17CommentInGroupThread() throws Exception {
		openDrawer();
		device.tap("COMP 101 Discussion");
		device.tap("Comment");
		assertTrue(shows("Count me in!"));
		Ui.typeShown(device, "@id/component_write_new_comment_footer_textview", "I will bring snacks");
		Ui.tapShown(device, "@id/component_write_new_comment_footer_send_text_button");
		assertTrue(device.texts().toString(), shows("I will bring snacks"));
		assertTrue(serverHas("group_comment", "comment", "I will bring snacks"));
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

	/** F21: a received friend request accepted on the sender's profile makes them friends. */
	@Test
	public void f21AcceptFriendRequest() throws Exception {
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
			try { return api.find("user", 1001).optJSONArray("_blocked").toString().contains("1004"); } catch (Exception e) { return false; }
		}));
		device.tap("Report user");
		device.tap("Report user reason harassment bullying");
		device.tap("Submit form action");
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
}
