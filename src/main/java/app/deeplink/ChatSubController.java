/*
 * Runs one background XMPP chat worker that connects with the signed-in user's jid and jid_pass,
 * sends queued outgoing stanzas one at a time, and hands parsed incoming stanzas to a
 * ChatReceiver. Public methods build message XML on the caller's thread and append it to
 * pendingRequests under lock. runChatLoop, started from the constructor on a serial task queue,
 * waits on that same lock, connects when network, session and configuration allow, then drains the
 * queue. Typing state is tracked per recipient in lastSentTimes so that a paused notice follows
 * about a second after the last composing notice. Queueing and listener callbacks notify the lock
 * to wake the loop, and onEnabledChanged sets terminated to end it.
 */
package app.deeplink;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import chatevents.RecordListener;
import chat.ChatReceiver;
import chat.StanzaParser;
import ui.attrs.AppInfo;
import app.logging.Log2;
import app.model.DataModel;
import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.RecordBase;
import app.records.ScheduledRecord;
import app.records.TimedRecord;
import app.listeners.EmptySocialListener;
import app.task.SerialTaskQueue;
import text.XmlEscaper;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.listener2.NoOpListener;
import app.util.CommonUtils;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatSubController extends FeatureBase {
	
	/**
	 * FIFO of outgoing stanza XML with optional send-result callbacks; it is read and written only
	 * while holding lock, and runChatLoop takes entries from index 0.
	 */
	private final List<Pair<String, ResultCallback<Boolean>>> pendingRequests = new ArrayList<>();
	/**
	 * Shared monitor: runChatLoop waits on it, while queueRequest, the state listeners and
	 * onEnabledChanged call notifyAll on it to end that wait early.
	 */
	private final Object lock = new Object();

	/**
	 * Null means not connected, and isConnected tests only this, so disconnect clears it before
	 * closing the old connection.
	 */
	private AbstractXMPPConnection connection;
	/**
	 * Host part of the last configured host:port, used as the JID domain once connect has run.
	 */
	private String serverName;
	/**
	 * UUIDs of the most recent outgoing messages, capped at 300 in createMessageElementWithId, so
	 * routeStanza can skip server echoes of them.
	 */
	private final List<String> sentMessageIds = new ArrayList<>();
	/**
	 * Maps a recipient JID to the millisecond time of its last successful composing notice; a chat
	 * message result stores 0 so the entry counts as expired on the next check.
	 */
	private final Map<String, Long> lastSentTimes = new HashMap<>();

	/**
	 * Set only by onEnabledChanged; every wait in runChatLoop rechecks it after waking.
	 */
	private boolean terminated = false;
	private final SerialTaskQueue tasksQueue = new SerialTaskQueue("ChatSubController-tasks-queue");
	private final NoOpListener connectionStateListener;
	private final EmptySocialListener appStateListener;
	private final ChatReceiver chatReceiver;
	
	/**
	 * Registers state listeners whose only work is to wake runChatLoop, then starts that loop on
	 * the serial queue, where it keeps running until terminated is set.
	 */
	public ChatSubController(MainController services, DataModel dataModel) {
		super(services, dataModel);

		connectionStateListener = new NoOpListener() {
			@Override
			public void onLoadFinished() {
				// Session load or clear may change whether isConnectionReady can succeed, so the
				// loop is woken to recheck instead of waiting out its 5-second poll.
				synchronized(lock) {
					lock.notifyAll();
				}
			}
			@Override
			public void onClear() {
				synchronized(lock) {
					lock.notifyAll();
				}
			}
		};
		this.services.getUserService().addListener(connectionStateListener);

		appStateListener = new EmptySocialListener() {
			@Override
			public void onPaused() {
				// A pause also wakes the loop so it rechecks its wait conditions.
				synchronized(lock) {
					lock.notifyAll();
				}
			}
		};
		this.services.getSessionData().addListener(appStateListener);

		chatReceiver = new ChatReceiver();
		tasksQueue.post(new Runnable() {
			@Override
			public void run() {
				runChatLoop();
			}
		});
	}
	
	private boolean isConnected() {
		return connection != null;
	}
	
	/**
	 * Runs on Smack's async listener thread. The stanza is turned back into XML text and re-read
	 * with a pull parser so StanzaParser can work on it; any failure is logged and the stanza is
	 * dropped.
	 */
	private void onStanzaReceived(@Nullable Stanza stanza) {
		Log2.log(Log2.Category.CHAT_BASIC, "Received stanza: "+stanza);
		if(stanza == null) {
			return;
		}
		try {
			CharSequence xmlData = stanza.toXML();
			if(xmlData == null) {
				Log2.log(Log2.Category.CHAT_BASIC, "Could not read stanza: null XML");
				return;
			}
			String strXmlData = xmlData.toString();
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(strXmlData));
			// Moves to the root element's start tag, which is where StanzaParser begins reading.
			parser.nextTag();
			handleParsedStanza(parser);
		}catch(Throwable e){
			Log2.log(Log2.Category.CHAT_BASIC, "Could not read stanza: "+e.getMessage());
		}
	}

	private void handleParsedStanza(XmlPullParser parser) throws XmlPullParserException {
		RecordBase record = StanzaParser.parse(parser);
		// A stanza that StanzaParser cannot map to a record gives null and is ignored.
		if(record == null) {
			return;
		}
		routeStanza(record);
	}

	// Sends a "paused" notice once a tracked recipient entry is older than one second
	private Long getRemainingDelay() {
		// Without a signed-in user no paused notice can be addressed, so null is returned and
		// runChatLoop falls back to an untimed wait.
		User loggedUser = services.getUserService().getCurrentUser();
		if(loggedUser == null) {
			return null;
		}
		try {
			if(lastSentTimes.isEmpty()){
				return null;
			}
			// Each call checks only one entry, the first in HashMap iteration order. Example:
			// composing is sent at t; a call at t+400 gives diff 400 and returns 400, so the loop
			// waits 400 ms and calls again; at t+1200 diff is 1200, the entry is removed, paused
			// is sent and null is returned.
			String foundJid = lastSentTimes.keySet().iterator().next();
			Long millis = lastSentTimes.get(foundJid);
			long diff = System.currentTimeMillis()-millis;
			if(diff > 1000L){
				lastSentTimes.remove(foundJid);
				String xml = buildPausedXml(loggedUser, foundJid);
				// Sent directly on the connection rather than through pendingRequests; this method
				// is called only from the chat thread.
				sendXml(xml, null);
				return null;
			}
			// Null means no timed entry is due for a wait; a returned value is used as the next
			// wait in milliseconds and is never below 1.
			return Math.max(1L, diff);
		}catch(Throwable t){
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the task queue thread until terminated is set. Each pass first blocks until
	 * isConnectionReady succeeds, polling every 5 s or when woken. It then waits for a queued
	 * request or a tracked typing entry, sends at most one request, and re-evaluates typing timers
	 * before and after that send.
	 */
	private void runChatLoop() {
		Log2.log(Log2.Category.CHAT_ADVANCED, "Started chat thread");
		Pair<String, ResultCallback<Boolean>> currentRequestToSend = null;
		Long minMillis = null;
		while(!terminated) {
			Log2.log(Log2.Category.CHAT_ADVANCED, "Start of chat thread main loop");
			while(!isConnectionReady() && !terminated) {
				synchronized(lock) {
					CommonUtils.waitQuietlyFor(lock, 5000L);
				}
			}
			if(terminated){
				Log2.log(Log2.Category.CHAT_ADVANCED, "Chat thread killed, breaking main loop");
			}else {
				Log2.log(Log2.Category.CHAT_ADVANCED, "Connected!");
				// A request that was taken but not sent, because the connection dropped in
				// between, stays in currentRequestToSend and is sent on a later pass instead of a
				// new one being taken.
				if (currentRequestToSend == null) {
					Log2.log(Log2.Category.CHAT_ADVANCED, "Current request to send is null, waiting for a new one...");
					synchronized(lock) {
						// The wait ends once a request is queued, a typing entry exists,
						// termination is set or the connection drops; with no timer pending it
						// waits without a time limit for a notify.
						while(pendingRequests.isEmpty() && lastSentTimes.isEmpty() && !terminated && isConnected()) {
							if(minMillis == null) {
								CommonUtils.waitQuietly(lock);
							}else{
								// With a timer pending, waits at most minMillis ms, then
								// recomputes it, which may send the paused notice.
								CommonUtils.waitQuietlyFor(lock, minMillis);
								minMillis = getRemainingDelay();
							}
						}
						if(!pendingRequests.isEmpty()) {
							currentRequestToSend = pendingRequests.remove(0);
						}
					}
					Log2.log(Log2.Category.CHAT_ADVANCED, "Current request to send is no longer null, proceeding");
				}
				// terminated and isConnected are rechecked after each blocking step because
				// onEnabledChanged or a connection error can change them in the meantime.
				if(!terminated && isConnected()) {
					minMillis = getRemainingDelay();
					if (!terminated && currentRequestToSend != null && isConnected()) {
						sendXml(currentRequestToSend.getFirst(), currentRequestToSend.getSecond());
						if(!terminated && isConnected()) {
							minMillis = getRemainingDelay();
						}
						currentRequestToSend = null;
					}
				}
			}
		}
		
		Log2.log(Log2.Category.CHAT_ADVANCED, "Terminating chat thread, closing connection...");
		try{
			// Copied to a local because a connection error callback may set the field to null
			// concurrently.
			AbstractXMPPConnection connectionZZZ = connection;
			if(connectionZZZ != null) {
				connectionZZZ.disconnect();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		Log2.log(Log2.Category.CHAT_ADVANCED, "Chat server thread terminated!");
	}

	/**
	 * true only marks the receiver connected; false also drops the connection so that the next
	 * isConnectionReady check builds a new one.
	 */
	private void updateConnectionState(boolean arg) {
		if(arg) {
			chatReceiver.setConnected(true);
		}else {
			disconnect();
			chatReceiver.setConnected(false);
		}
	}

	/**
	 * Clears the field first so isConnected reports false at once; errors while closing are only
	 * printed.
	 */
	private void disconnect() {
		AbstractXMPPConnection connectionZZZ = connection;
		connection = null;
		try{
			connectionZZZ.disconnect();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps prebuilt XML in an anonymous Stanza whose toXML returns it unchanged, so Smack writes
	 * the text as given.
	 */
	private void sendXml(final String xml, ResultCallback<Boolean> resultListener) {
		Log2.log(Log2.Category.CHAT_BASIC, "Sending packet: "+xml);
		sendStanza(new Stanza() {
			@Override
			public String toXML() {
				return xml;
			}
		}, resultListener);
	}

	/**
	 * The callback gets true once sendStanza returns without throwing and false on any throwable;
	 * exceptions from the callback itself are printed and swallowed so they cannot escape into the
	 * chat loop.
	 */
	private void sendStanza(Stanza packet, ResultCallback<Boolean> resultListener){
		try{
			connection.sendStanza(packet);
			if(resultListener != null){
				try{
					resultListener.result(true);
				}catch(Throwable t2){
					t2.printStackTrace();
				}
			}
		}catch(Throwable t){
			t.printStackTrace();
			if(resultListener != null){
				try{
					resultListener.result(false);
				}catch(Throwable t2){
					t2.printStackTrace();
				}
			}
		}
	}

	private void queueXml(String xml) {
		queueRequest(xml, null);
	}

	/**
	 * Appends at the tail and wakes runChatLoop, holding lock so callers on other threads do not
	 * race the loop's removal from index 0.
	 */
	private void queueRequest(String xml, ResultCallback<Boolean> resultListener) {
		synchronized(lock){
			pendingRequests.add(new Pair<>(xml, resultListener));
			lock.notifyAll();
		}
	}
	
	
	/**
	 * Returns true at once when a connection exists. Otherwise it tries to connect only when the
	 * network is up, the session state equals 2, the configuration has a non-empty xmpp_host and a
	 * user is signed in.
	 */
	private boolean isConnectionReady() {
		Log2.log(Log2.Category.CHAT_ADVANCED, "Checking connection status");

		if(connection != null) {
			Log2.log(Log2.Category.CHAT_ADVANCED, "Already connected, nothing to do");
			return true;
		}
		
		Log2.log(Log2.Category.CHAT_ADVANCED, "Not connected, attempting connection...");

		if(!UiHelper.isNetworkConnected(services.getActivity())){
			return false;
		}
		if(2 != services.getUserService().getSessionState()) {
			return false;
		}
		AppConfiguration configuration = services.getSessionData().getSchoolState().getAppConfiguration();
		if(configuration == null || configuration.xmpp_host == null || "".equals(configuration.xmpp_host)) {
			return false;
		}
		User loggedUser = services.getUserService().getCurrentUser();
		if(loggedUser == null){
			return false;
		}
		return connect(configuration.xmpp_host, loggedUser);
	}
	
	/**
	 * The host string must split on ':' into exactly two parts; for example h:5222 gives
	 * serverName h and port 5222, while a value with no port or with extra colons returns false
	 * without connecting.
	 */
	private boolean connect(String server, User loggedUser){
		if(isConnected()) {
			return true;
		}
		// expected format: host:port
		String[] split = server.split(":");
		if(split.length != 2) {
			return false;
		}
		serverName = split[0];
		int port = Integer.parseInt(split[1]);

		XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
				.setServiceName(serverName)
				.setHost(serverName)
				.setPort(port)
				.setCompressionEnabled(false);

		// With direct TLS the socket factory encrypts from the first byte and checks the server's
		// certificate against the host name, so in-band STARTTLS is turned off. Otherwise STARTTLS
		// is required.
		if(AppInfo.useDirectTls(services.getActivity())){
			builder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.setSocketFactory(new HostCheckingTlsSocketFactory());
		}else{
			builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		}

		// The new connection is stored before connect and login, so a failure below must go
		// through disconnect to clear it.
		connection = new XMPPTCPConnection(builder.build());
		try{
			// Holds this controller's monitor while listeners are attached and login runs;
			// connectionClosedOnError takes the same monitor, so it cannot act before
			// updateConnectionState(true) has run.
			synchronized(this) {
				final XMPPConnection xmppConnection = connection;
				connection.addConnectionListener(new ConnectionListener() {
					@Override
					public void connected(XMPPConnection connection) {}

					@Override
					public void authenticated(XMPPConnection connection, boolean resumed) {}

					@Override
					public void connectionClosed() {}

					@Override
					public void connectionClosedOnError(Exception e) {
						synchronized(ChatSubController.this) {
							// Only an error on the connection still held in the field resets
							// state; a callback from a connection that has already been replaced
							// is ignored.
							if(xmppConnection == connection) {
								updateConnectionState(false);
							}
						}
					}

					@Override
					public void reconnectionSuccessful() {}

					@Override
					public void reconnectingIn(int seconds) {}

					@Override
					public void reconnectionFailed(Exception e) {}
				});
				StanzaListener packetListener = new StanzaListener(){
					@Override
					public void processPacket(Stanza packet) {
						onStanzaReceived(packet);
					}
				};
				connection.addAsyncStanzaListener(packetListener, null);
				connection.connect();
				connection.login(loggedUser.jid, loggedUser.jid_pass);
				updateConnectionState(true);
			}
		}catch(Throwable t){
			t.printStackTrace();
			disconnect();
		}
		// True only if connect and login both completed; any throwable leaves connection null via
		// disconnect.
		return isConnected();
	}

	private Document createDocument() throws ParserConfigurationException {
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		return dBuilder.newDocument();
	}
	
	/**
	 * Before the first connect the domain is taken from the configured host, so h:5222 gives h;
	 * the result is null if no configuration or host is available.
	 */
	private String getServerName() {
		String name = serverName;
		if(name == null) {
			AppConfiguration configuration = services.getSessionData().getSchoolState().getAppConfiguration();
			if(configuration != null && configuration.xmpp_host != null) {
				name = configuration.xmpp_host.split(":")[0];
			}
		}
		return name;
	}

	private Element createMessageElement(@NonNull User loggedUser, String userJid, Document doc){
		return createMessageElementWithId(loggedUser, userJid, doc, null);
	}

	/**
	 * Builds a chat-typed message element with to and from both written as jid@domain, and appends
	 * it as the document root. When the one-element array is given, the new UUID id is written
	 * into slot 0 so the caller learns the id of the message it queued.
	 */
	private Element createMessageElementWithId(@NonNull User loggedUser, String userJid, Document doc, @Nullable @Size(1L) String[] arrayToReturnLastUniqueId){
		Element messageElement = doc.createElement("message");
		String domain = getServerName();
		messageElement.setAttribute("to", userJid+"@"+domain);
		messageElement.setAttribute("from", loggedUser.jid+"@"+domain);
		messageElement.setAttribute("type", "chat");
		String uuid = UUID.randomUUID().toString();
		if(arrayToReturnLastUniqueId != null) {
			arrayToReturnLastUniqueId[0] = uuid;
		}
		sentMessageIds.add(uuid);
		// Drops the oldest ids so that at most 300 are kept; echoes of older messages are no
		// longer recognised.
		while(sentMessageIds.size() > 300){
			sentMessageIds.remove(0);
		}
		messageElement.setAttribute("id", uuid);
		doc.appendChild(messageElement);
		return messageElement;
	}

	private String buildComposingXml(User loggedUser, User sendTo) throws ParserConfigurationException, TransformerException {
		Document doc = createDocument();
		Node messageElement = createMessageElement(loggedUser, sendTo.jid, doc);

		Node composingElement = doc.createElement("composing");
		// A single space gives the element text content, so it serializes with start and end tags
		// rather than as an empty tag.
		composingElement.setTextContent(" ");
		messageElement.appendChild(composingElement);

		return documentToString(doc);
	}

	private String buildReadReceiptXml(String key, @NonNull User loggedUser, @NonNull User sendTo) throws ParserConfigurationException, TransformerException {
		Document doc = createDocument();
		Node messageElement = createMessageElement(loggedUser, sendTo.jid, doc);
		
		Element readElement = doc.createElement("read");
		readElement.setAttribute("unique_id", key);
		// Seconds since the epoch, truncated by integer division; for example 5999 ms gives 5.
		readElement.setTextContent(""+System.currentTimeMillis()/1000L);
		messageElement.appendChild(readElement);
		
		return documentToString(doc);
	}
	
	private String buildChatXml(String text, String imageUrl, User loggedUser, User sendTo, @Nullable @Size(1L) String[] arrayToReturnLastUniqueId)
			throws ParserConfigurationException, TransformerException {
		String strLoggedUserId = ""+loggedUser.id;
		String strLoggedUserHandle = loggedUser.username;
		
		Document doc = createDocument();
		Node messageElement = createMessageElementWithId(loggedUser, sendTo.jid, doc, arrayToReturnLastUniqueId);
		
		Node bodyElement = doc.createElement("body");
		bodyElement.setTextContent("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER");
		messageElement.appendChild(bodyElement);
		
		// The image element is added only when a URL is given; name and user_id are always
		// appended after it.
		if(imageUrl != null) {
			Node imageUrlElement = doc.createElement("image");
			imageUrlElement.setTextContent(imageUrl);
			messageElement.appendChild(imageUrlElement);
		}
		
		Node nameElement = doc.createElement("name");
		nameElement.setTextContent(strLoggedUserHandle);
		messageElement.appendChild(nameElement);
		
		Node userIdElement = doc.createElement("user_id");
		userIdElement.setTextContent(strLoggedUserId);
		messageElement.appendChild(userIdElement);
		
		// the message text is escaped separately and substituted after serialization
		String xml = documentToString(doc);
		// quoteReplacement makes any $ and backslashes in the escaped text literal for replaceAll,
		// so a message containing $1 is not read as a group reference.
		String escapedText = Matcher.quoteReplacement(XmlEscaper.escape(text));
		xml = xml.replaceAll("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER", escapedText);
		return xml;
	}
	
	/**
	 * Used only by getRemainingDelay, which has the recipient's JID key rather than a User.
	 */
	private String buildPausedXml(User loggedUser, String userJid) throws ParserConfigurationException, TransformerException {
		Document doc = createDocument();
		Node messageElement = createMessageElement(loggedUser, userJid, doc);
		
		Node pausedElement = doc.createElement("paused");
		pausedElement.setTextContent(" ");
		messageElement.appendChild(pausedElement);
		
		return documentToString(doc);
	}

	/**
	 * Branches are tested in order and the first instanceof match wins; a record that matches none
	 * is dropped without notice.
	 */
	private void routeStanza(RecordBase record) {
		// echoes of own messages are ignored, except for these two record types
		if(sentMessageIds.contains(record.tertiary) && !(record instanceof TimedRecord ) && !(record instanceof ExpiringRecord)) {
			return;
		}

		if(record instanceof PlainRecord) {
			chatReceiver.onPlainRecord((PlainRecord) record);
		}else if(record instanceof BasicRecord) {
			chatReceiver.onBasicRecord((BasicRecord) record);
		}else if(record instanceof LabeledRecord) {
			chatReceiver.onLabeledRecord((LabeledRecord) record);
		}else if(record instanceof ExpiringRecord) {
			chatReceiver.onExpiringRecord((ExpiringRecord) record);
		}else if(record instanceof ScheduledRecord) {
			chatReceiver.onScheduledRecord((ScheduledRecord) record);
		}else if(record instanceof TimedRecord ) {
			chatReceiver.onTimedRecord((TimedRecord) record);
		}
	}

	/**
	 * Omitting the XML declaration leaves just the message element, so the text can go straight to
	 * sendXml as a stanza.
	 */
	private String documentToString(Document doc) throws TransformerException {
		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();
		StringWriter buffer = new StringWriter();
		StreamResult dest = new StreamResult(buffer);
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), dest);
		return buffer.toString();
	}
	
	public void addChatListener(RecordListener event) {
		chatReceiver.dispatchEvent(event);
	}
	/**
	 * Whatever value is passed, this ends the chat loop: terminated is set, the lock is notified
	 * so any wait returns, the task queue is stopped, and both state listeners are unregistered.
	 * Once the loop sees terminated, it closes the connection.
	 */
	@Override
	public void onEnabledChanged(boolean enabled) {
		terminated = true;
		synchronized(lock) {
			lock.notifyAll();
		}
		tasksQueue.stop();

		services.getUserService().removeListener(connectionStateListener);
		services.getSessionData().removeListener(appStateListener);
	}

	/**
	 * Builds a composing notice now and queues it; only a successful send records the recipient in
	 * lastSentTimes, which arms the paused notice in getRemainingDelay. With no signed-in user
	 * nothing is queued.
	 */
	public void sendTypingNotification(final User recipient) {
		final User loggedUser = services.getUserService().getCurrentUser();
		if(loggedUser != null) {
			try {
				queueRequest(buildComposingXml(loggedUser, recipient), new ResultCallback<Boolean>() {
					@Override
					public void result(@Nullable Boolean result) {
						if(result != null && result) {
							// Runs on the chat thread inside sendStanza.
							lastSentTimes.put(recipient.jid, System.currentTimeMillis());
						}
					}
				});
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	public void markChatRead(String key, @Nullable User recipient) {
		final User loggedUser = services.getUserService().getCurrentUser();
		if(loggedUser != null && recipient != null) {
			try {
				// The read receipt is queued without a callback; nothing is sent when either user
				// is missing.
				queueXml(buildReadReceiptXml(key, loggedUser, recipient));
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}

	@Nullable
	public String sendChatMessage(final String text, final String imageUrl, final User recipient, final ResultCallback<Boolean> callback) {
		String uniqueId = null;
		final User loggedUser = services.getUserService().getCurrentUser();
		if(loggedUser != null) {
			try {
				String[] arrayToReturnLastUniqueId = new String[1];
				queueRequest(buildChatXml(text, imageUrl, loggedUser, recipient, arrayToReturnLastUniqueId), new ResultCallback<Boolean>() {
					@Override
					public void result(@Nullable Boolean result) {
						// Storing 0 makes the entry look older than one second at once, so the
						// next getRemainingDelay call sends a paused notice to this recipient
						// right after the message.
						lastSentTimes.put(recipient.jid, 0L);
						callback.result(result);
					}
				});
				uniqueId = arrayToReturnLastUniqueId[0];
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
		return uniqueId;
	}

	public void removeChatListener(RecordListener event) {
		chatReceiver.dispatchUpdate(event);
	}

	/**
	 * The default TLS sockets, with endpoint identification on: the handshake fails unless the
	 * server's certificate is for the host connected to.
	 */
	private static class HostCheckingTlsSocketFactory extends SocketFactory {
		private final SocketFactory tls = SSLSocketFactory.getDefault();

		/**
		 * getSSLParameters returns a copy, so the modified parameters must be set back on the
		 * socket; the cast relies on the default SSL factory producing SSLSocket instances.
		 */
		private static Socket checkHost(Socket socket) {
			SSLSocket sslSocket = (SSLSocket) socket;
			SSLParameters parameters = sslSocket.getSSLParameters();
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			sslSocket.setSSLParameters(parameters);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// A socket created unconnected gets the same check before any handshake can start.
			return checkHost(tls.createSocket());
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return checkHost(tls.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return checkHost(tls.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return checkHost(tls.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return checkHost(tls.createSocket(address, port, localAddress, localPort));
		}
	}
}
