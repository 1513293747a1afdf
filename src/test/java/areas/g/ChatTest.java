/*
 * Drives the app's chat as the alice account while the bob account connects as a plain Smack
 * client to the same chat server, and checks each side through what the other receives. Every test
 * gets fresh API and chat servers. UI steps go through Ui and Device. Delivery is checked in three
 * ways: bob's messages land in the bobGot queue from an async listener, the chat server keeps a
 * record of delivered stanzas, and the API server holds the stored records that deletion tests
 * read. connectBob must run before bob can receive, and whether it runs before or after alice
 * sends decides whether a text is first held for him.
 */
package areas.g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.chat.UserProfilePage;
import start.Device;
import stubserver.ChatServer;
import stubserver.StudentLifeServer;

/**
 * Area G (chat): alice uses the app; bob is a plain Smack client on the same prosody.
 * Inbox: Feed tab, community drawer, "Messages".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	private StudentLifeServer api;
	private ChatServer chat;
	private XMPPTCPConnection bob;
	/**
	 * Filled from Smack's async listener thread and drained by the test thread with a timed poll,
	 * so a blocking queue carries messages between them.
	 */
	private final LinkedBlockingQueue<Message> bobGot = new LinkedBlockingQueue<>();

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		chat = ChatServer.start(15222);
	}

	@After
	public void stop() throws Exception {
		// bob stays null in tests that never call connectBob, so only a connected client is shut
		// down.
		if (bob != null) bob.disconnect();
		chat.stop();
		api.stop();
	}

	/** Bob's client: reads the chat stanzas' image element as text (Smack 4.1 drops unknown elements' text). */
	private void connectBob() throws Exception {
		// The registration is global to Smack, not to this connection: from here on, any image
		// element in the jabber:client namespace is parsed into an ImageElement holding the
		// element's text, which G3 reads as the uploaded picture's URL.
		ProviderManager.addExtensionProvider("image", "jabber:client", new ExtensionElementProvider<ImageElement>() {
			@Override
			public ImageElement parse(XmlPullParser parser, int depth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
				return new ImageElement(parser.nextText());
			}
		});
		// Service name and host are the same chat host. SecurityMode.required makes the connection
		// fail unless TLS is negotiated.
		bob = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(ChatServer.HOST).setHost(ChatServer.HOST)
				.setPort(chat.port).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
		// A null filter passes every stanza, so the check inside keeps only Messages that carry a
		// body and drops presence, IQs and body-less messages.
		bob.addAsyncStanzaListener(s -> { if (s instanceof Message && ((Message) s).getBody() != null) bobGot.add((Message) s); }, null);
		// connect must come before login. When login completes, messages held for bob start to
		// arrive through the listener above.
		bob.connect();
		bob.login("bob", "bob-chat");
	}

	/**
	 * toXML puts the URL between the tags as given.
	 */
	static final class ImageElement implements ExtensionElement {
		final String url;
		ImageElement(String url) { this.url = url; }
		@Override public String getElementName() { return "image"; }
		@Override public String getNamespace() { return "jabber:client"; }
		@Override public CharSequence toXML() { return "<image>" + url + "</image>"; }
	}

	private static void openMessages(Device device, String partner) {
		Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_drawer_button");
		device.tap("Messages");
		// The partner's name showing within 5 s shows that the inbox has loaded its conversation
		// list.
		assertTrue(device.waitFor(5000, () -> device.texts().contains(partner)));
	}

	private static void openChatWithBob(Device device) {
		openMessages(device, "Bob Tremblay");
		device.tap("Bob Tremblay");
		// The newest seeded message showing within 10 s shows that the conversation's history has
		// loaded.
		assertTrue(device.waitFor(10000, () -> device.texts().contains("Great, meet at the door.")));
	}

	/** G1: the inbox lists the conversation with its last message. */
	@Test
	public void inboxListsConversations() {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		openMessages(device, "Bob Tremblay");
		assertTrue(device.texts().contains("Great, meet at the door."));
	}

	/** G2: a text goes to bob over XMPP, kept while he is not connected; bob's answer shows in the open conversation, and both after a new start; once bob has read the conversation in the app, his unread count clears and alice sees "Read". */
	@Test
	public void chatWithAnotherUser() throws Exception {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		openChatWithBob(device);
		Ui.typeShown(device, "@id/page_component_chat_input_textview", "See you at 8 & bring tickets");
		Ui.tapShown(device, "@id/page_component_chat_send_text_button");
		// bob is not connected yet, so the check reads the chat server's delivered records for one
		// addressed to bob with this body, instead of polling bobGot.
		assertTrue(device.waitFor(10000, () -> keptForBob("See you at 8 & bring tickets")));
		// topOf gives the y position on screen, so a larger value means lower down. The new text
		// must sit below the two seeded messages, in order.
		assertTrue("sent below the newest", Ui.topOf(device, "See you at 8 & bring tickets") > Ui.topOf(device, "Great, meet at the door.")
				&& Ui.topOf(device, "Great, meet at the door.") > Ui.topOf(device, "Are you going to the concert?"));
		// Connecting only now means the text that arrives must be the one held while bob was away.
		connectBob();
		// poll returns null after 15 s with nothing received, which the next assertion turns into
		// a failure.
		Message got = bobGot.poll(15, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals("See you at 8 & bring tickets", got.getBody());
		// The sender is a full JID, so only its local part is checked.
		assertTrue(got.getFrom().startsWith("alice@"));

		// Addressed to alice's bare JID, with type chat, so it is handled like a chat message from
		// the app's side.
		Message answer = new Message("alice@" + ChatServer.HOST, "Running late, 8:15");
		answer.setType(Message.Type.chat);
		bob.sendStanza(answer);
		assertTrue(device.waitFor(10000, () -> device.texts().contains("Running late, 8:15")));
		assertTrue("received below the sent", Ui.topOf(device, "Running late, 8:15") > Ui.topOf(device, "See you at 8 & bring tickets"));
		Ui.typeShown(device, "@id/page_component_chat_input_textview", "On my way");
		Ui.tapShown(device, "@id/page_component_chat_send_text_button");
		assertTrue(device.waitFor(10000, () -> keptForBob("On my way")));

		// Signs alice out so that the next signedIn starts a clean session as bob.
		device.activity.getService().getApiBridge().logout(); // the app's sign-out before another account (as SignUpPage does)
		Device bobs = Ui.signedIn("bob@campus.example", "bob123");
		openMessages(bobs, "Alice Martin");
		// The count is 2 because alice sent two texts in this test, "See you at 8…" and "On my
		// way", and bob has not yet opened them in the app.
		assertTrue(bobs.waitFor(5000, () -> "2".equals(unread(bobs))));
		bobs.tap("Alice Martin");
		assertTrue(bobs.waitFor(10000, () -> bobs.texts().contains("On my way")));
		bobs.back();
		// unread returns null once no counter view is shown, which is how the cleared count shows.
		assertTrue("bob's unread count clears", bobs.waitFor(10000, () -> unread(bobs) == null));

		bobs.activity.getService().getApiBridge().logout();
		Device again = Ui.signedIn("alice@campus.example", "alice123");
		openChatWithBob(again);
		// A new start as alice must reload all three texts of this test from history, plus the
		// "Read" marker set when bob opened the conversation.
		assertTrue(again.waitFor(10000, () -> again.texts().containsAll(List.of("See you at 8 & bring tickets", "Running late, 8:15", "On my way", "Read"))));
	}

	private static String unread(Device device) {
		// Ui.shown returns the last shown view with this id, so when several rows show a counter,
		// only the last one is read.
		View counter = Ui.shown(device, "@id/component_inbox_list_element_display_unread_counter_textview");
		return counter == null ? null : ((TextView) counter).getText().toString();
	}


	private boolean keptForBob(String text) {
		try {
			// optString gives "" for a record without a body, so such records do not match.
			// getString("to") throws on a record without a recipient.
			for (JSONObject m : chat.delivered()) if (m.getString("to").equals("bob") && m.optString("body").equals(text)) return true;
			return false;
		} catch (Exception e) {
			// Checked exceptions are wrapped so that the method can be called from inside a
			// waitFor condition.
			throw new RuntimeException(e);
		}
	}

	/** G3: a picture from the gallery is uploaded and sent to bob as an image message. */
	@Test
	public void sendPictureInChat() throws Exception {
		// bob connects first, so the image message reaches him live.
		connectBob();
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		openChatWithBob(device);
		Ui.tapShown(device, "@id/page_component_chat_send_image_button");
		Ui.tapInDialog(device, "Photo library");
		Ui.tapInDialog(device, "Ok"); // the app's own privacy prompt before the gallery
		Intent pick = null;
		// Drains every activity started for a result and keeps the last ACTION_PICK, skipping any
		// other intents started along the way.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(device.activity).getNextStartedActivityForResult()) != null; ) if (Intent.ACTION_PICK.equals(r.intent.getAction())) pick = r.intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// A 40×30 solid red PNG. Its size is checked again after the upload.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) { photo.compress(Bitmap.CompressFormat.PNG, 100, out); }
		// Returns the file to the activity as if the gallery had picked it. settle then lets the
		// upload and the send run.
		shadowOf(device.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		device.settle();

		Message got = bobGot.poll(15, TimeUnit.SECONDS);
		assertNotNull(got);
		// The extension provider registered in connectBob is what makes this an ImageElement with
		// a URL, rather than a dropped element.
		ImageElement image = got.getExtension("image", "jabber:client");
		assertNotNull(image);
		// The URL is fetched and decoded. A 40×30 result shows that the picked file itself was
		// uploaded and not resized.
		try (InputStream in = new URL(image.url).openStream()) {
			byte[] bytes = in.readAllBytes();
			Bitmap uploaded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			assertEquals(40, uploaded.getWidth());
			assertEquals(30, uploaded.getHeight());
		}
		assertTrue("the picture shows in alice's bubble", device.waitFor(10000, () -> {
			View inner = Ui.shown(device, "@id/component_chat_list_element_right_imageView"); // the bubble's inner image view, built with its id, when shown
			// A width above zero and a drawable show that the image has been laid out and loaded,
			// not just created.
			return inner instanceof ImageView && inner.getWidth() > 0 && ((ImageView) inner).getDrawable() != null;
		}));
	}

	/** G4: the inbox's new-message button, a search for a user, and the conversation with that user opens. */
	@Test
	public void startNewMessage() {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		openMessages(device, "Bob Tremblay");
		newMessage(device, "Carol", "Carol Nguyen");
		// Tapping the search result opens a UserProfilePage, not a separate chat page. Its input
		// field is checked below.
		assertTrue(device.waitFor(5000, () -> device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage() instanceof UserProfilePage));
		UserProfilePage page = (UserProfilePage) device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage();
		// Searching for "Carol" must open the seeded user with id 1003.
		assertEquals(1003L, page.getUserId());
		assertTrue(device.waitFor(5000, () -> device.texts().contains("Carol Nguyen")));
		assertNotNull(device.find("@id/page_component_chat_input_textview"));
	}

	private static void newMessage(Device device, String search, String name) {
		Ui.tapShown(device, "@id/page_community_inbox_fab_menu_overlay");
		Ui.typeShown(device, "@id/component_ui_block_search_header_56_dp_edit_text", search);
		// Waits up to 5 s for the search results to show the name before tapping it.
		assertTrue(device.waitFor(5000, () -> device.find(name) != null));
		device.tap(name);
	}

	/** G2 and G4 for a user who signs up as a visitor of the seed school (its sign-in without SSO): the new account's first message reaches bob. */
	@Test
	public void signedUpUserChats() throws Exception {
		connectBob();
		// Sets allow_app_auth to false on integration record 18001 before launch, so the school's
		// sign-up takes the e-mail and password path instead of SSO.
		api.find("integration_data", 18001).put("allow_app_auth", false);
		// A plain launch with no stored session starts at the welcome page.
		Device device = Device.launch();
		device.tap("@id/subpage_welcome_find_school_button");
		device.type("@id/component_search_bar_search_edittext", "Campus");
		device.tap("Campus University");
		device.tap("Visitor");
		device.tap("@id/main_view_tab_profile");
		Ui.typeShown(device, "@id/subpage_create_new_profile_sign_up_email_input_edittext", "erin@campus.example");
		Ui.typeShown(device, "@id/subpage_create_new_profile_sign_up_password_input_edittext", "erin-pass1");
		Ui.typeShown(device, "@id/subpage_create_new_profile_sign_up_first_name_input_edittext", "Erin");
		Ui.typeShown(device, "@id/subpage_create_new_profile_sign_up_last_name_input_edittext", "Lee");
		Ui.tapShown(device, "@id/subpage_create_new_profile_done_button");
		// Confirms the dialog shown after the profile is created.
		Ui.tapInDialog(device, "OK");
		Ui.skipOnboarding(device);
		messageBob(device, "Hi Bob, I'm Erin");
	}

	/** O8: the review account chats as the other users do: its message reaches bob over XMPP. */
	@Test
	public void reviewAccountChats() throws Exception {
		connectBob();
		Device device = Ui.signedIn("demouser@vendor.example", "review123");
		// The returned message lets this test also check that the sender is the review account.
		assertTrue(messageBob(device, "Hello from the review account").getFrom().startsWith("demouser@"));
	}

	/** A new conversation with bob from Messages: the text sent reaches him. */
	private Message messageBob(Device device, String text) throws Exception {
		// Same path as openMessages, but without waiting for a partner's name, since the account
		// may have no conversation listed yet.
		Ui.tapShown(device, "@id/main_view_tab_feed");
		Ui.tapShown(device, "@id/header_drawer_button");
		device.tap("Messages");
		newMessage(device, "Bob", "Bob Tremblay");
		Ui.typeShown(device, "@id/page_component_chat_input_textview", text);
		Ui.tapShown(device, "@id/page_component_chat_send_text_button");
		// Each caller connects bob first, so the message is expected live within 15 s.
		Message got = bobGot.poll(15, TimeUnit.SECONDS);
		assertNotNull(got);
		assertEquals(text, got.getBody());
		return got;
	}

	/** G5: deleting one message, then the whole conversation, from the server's store. */
	@Test
	public void deleteMessageAndConversation() throws Exception {
		Device device = Ui.signedIn("alice@campus.example", "alice123");
		openChatWithBob(device);
		assertTrue(device.waitFor(10000, () -> device.texts().contains("Yes, see you there!")));
		Ui.longPress(device, "Yes, see you there!");
		Ui.tapInDialog(device, "Delete message");
		Ui.tapInDialog(device, "Yes");
		// Only record 1202 must disappear while 1201 stays, which shows that one message was
		// removed and not the whole conversation.
		assertTrue(device.waitFor(5000, () -> find(api, 1202) == null));
		assertNotNull(find(api, 1201));

		// Back returns to the inbox, where the conversation row can be long-pressed.
		device.back();
		Ui.longPress(device, "Bob Tremblay");
		Ui.tapInDialog(device, "Delete conversation");
		Ui.tapInDialog(device, "Yes");
		// Both remaining records of the conversation must be gone from the store.
		assertTrue(device.waitFor(5000, () -> find(api, 1201) == null && find(api, 1203) == null));
	}

	private static JSONObject find(StudentLifeServer api, long id) {
		try {
			// The result is null once the record is gone, which the deletion waits rely on.
			// Checked exceptions are wrapped so the method can be called inside waitFor
			// conditions.
			return api.find("chat_message", id);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
