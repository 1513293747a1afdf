/*
 * Stand-in for the student-life API server (catalog/api.md): answers every endpoint the app's
 * networking layer calls, on loopback, from an in-memory store of JSON objects per resource type
 * filled from seed.json. Sessions: POST /session/ with "OToke <key>:<email>:<md5>", then
 * "OSess <id>"; "/ns_" paths and token calls take "OToke <key>". Chat: each user it creates gets an
 * account on the chat stand-in, and messages delivered there join chat_message when history is read
 * (read reports there mark them read).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLifeServer
{
	public static final String API_KEY = "local-test-api-key";
	public static final int DEFAULT_PORT = 18080;

	/** Resources a GET without id answers with one object (or 404) rather than a list. */
	private static final Set<String> SINGLE = new HashSet<>(Arrays.asList("app_config", "user_onboarding", "user_finance",
			"digital_id", "ct_health_pass", "follett_bookstore", "academic_account"));
	/** Query keys that never filter generically. */
	private static final Set<String> CONTROL = new HashSet<>(Arrays.asList("ver", "lang", "integration_env_status", "page", "offset",
			"start", "end", "latitude", "longitude", "all", "as_member_type", "as_member_id", "use_rich_text", "image_type", "reason",
			"cascade", "delete_user_data", "school_persona_id"));

	private final Map<String, List<JSONObject>> db = new LinkedHashMap<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	/** Keys of the chat stand-in's archived messages already in chat_message. */
	private final Set<String> chatKeys = new HashSet<>();
	private final JSONObject sections = new JSONObject();
	private long nextId = 100000;
	private HttpServer http;

	/** Thrown by handlers to answer with a status and a plain body. */
	static final class Http extends RuntimeException
	{
		final int code;
		Http(int code, String body) { super(body); this.code = code; }
	}

	static final class Req
	{
		String method, res, param, host;
		boolean ns;
		Map<String, String> q = new LinkedHashMap<>();
		byte[] raw;
		JSONObject user;
		String q(String k) { return q.get(k); }
		boolean flag(String k) { return "1".equals(q.get(k)) || "true".equals(q.get(k)); }
		boolean isRange() { return param != null && param.matches("\\d+;\\d+"); }
		Long id() { return param != null && param.matches("-?\\d+") ? Long.valueOf(param) : null; }
		JSONObject body() throws Exception { String s = text(); return s.trim().startsWith("{") ? new JSONObject(s) : new JSONObject(); }
		JSONArray bodyArray() throws Exception { String s = text().trim(); return s.startsWith("[") ? new JSONArray(s) : new JSONArray(); }
		String text() { return raw == null ? "" : new String(raw, StandardCharsets.UTF_8); }
	}

	static final class Resp
	{
		final int code;
		final String body;
		final Map<String, String> headers = new LinkedHashMap<>();
		Resp(int code, Object body) { this.code = code; this.body = body == null ? "" : body.toString(); }
	}

	// ------------------------------------------------------------------------------------------
	// Start, stop, store access

	public static StudentLifeServer start(int port) throws Exception
	{
		return start(port, loadSeed());
	}

	public static StudentLifeServer start(int port, JSONObject seed) throws Exception
	{
		StudentLifeServer s = new StudentLifeServer();
		s.load(seed);
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-api"); t.setDaemon(true); return t; }));
		s.http.start();
		return s;
	}

	public void stop()
	{
		if (http != null) http.stop(0);
		http = null;
	}

	public int port() { return http.getAddress().getPort(); }

	/** The seed: seed.json from the class path root, else stubs/server/seed.json. */
	public static JSONObject loadSeed() throws Exception
	{
		try (InputStream in = StudentLifeServer.class.getResourceAsStream("/seed.json")) {
			if (in != null) return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
	}

	private void load(JSONObject seed) throws Exception
	{
		for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
			String res = it.next();
			JSONArray a = seed.optJSONArray(res);
			if (a == null) { sections.put(res, seed.get(res)); continue; }
			List<JSONObject> rows = table(res);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = (JSONObject) times(new JSONObject(a.getJSONObject(i).toString()));
				if (res.equals("user") && o.has("password")) o.put("_md5", md5((String) o.remove("password")));
				rows.add(o);
				nextId = Math.max(nextId, o.optLong("id") + 1);
			}
		}
	}

	/** Seed times written "@now", "@now+3600" or "@now-86400" become epoch seconds relative to the start. */
	private static Object times(Object v) throws Exception
	{
		if (v instanceof String && ((String) v).matches("@now([+-]\\d+)?"))
			return System.currentTimeMillis() / 1000 + (((String) v).length() > 4 ? Long.parseLong(((String) v).substring(4).replace("+", "")) : 0);
		if (v instanceof JSONObject) for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) { String k = it.next(); ((JSONObject) v).put(k, times(((JSONObject) v).get(k))); }
		if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) ((JSONArray) v).put(i, times(((JSONArray) v).get(i)));
		return v;
	}

	/** A seed entry that is not a resource list (e.g. "enrollment"), or null. */
	public JSONObject section(String name) throws Exception { return sections.optJSONObject(name); }

	/** Every stored object of a resource type (live list: lock on the server to read it while it runs). */
	public synchronized List<JSONObject> all(String res) throws Exception { return new ArrayList<>(table(res)); }

	public synchronized JSONObject find(String res, long id) throws Exception { return get(res, id); }

	/** The user a session id belongs to, or null. */
	public synchronized JSONObject sessionUser(String sessionId) throws Exception
	{
		Long id = sessions.get(sessionId);
		return id == null ? null : get("user", id);
	}

	private List<JSONObject> table(String res) throws Exception { return db.computeIfAbsent(res, k -> new ArrayList<>()); }

	private JSONObject get(String res, long id) throws Exception
	{
		for (JSONObject o : table(res)) if (o.optLong("id", Long.MIN_VALUE) == id) return o;
		return null;
	}

	private JSONObject need(String res, long id) throws Exception
	{
		JSONObject o = get(res, id);
		if (o == null) throw new Http(404, "not_found");
		return o;
	}

	private JSONObject add(String res, JSONObject o) throws Exception
	{
		if (!o.has("id")) o.put("id", nextId++);
		table(res).add(o);
		return o;
	}

	// ------------------------------------------------------------------------------------------
	// HTTP

	private void handle(HttpExchange ex) throws IOException
	{
		Resp out;
		try {
			Req r = parse(ex);
			synchronized (this) { out = dispatch(r); }
		} catch (Http h) {
			out = new Resp(h.code, h.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
			out = new Resp(500, String.valueOf(t));
		}
		String type = out.headers.remove("Content-Type");
		// uploads hold their bytes as ISO-8859-1 text; everything else is UTF-8 JSON
		// a seed string starting "@api" names this server, at the address the client reached it by
		byte[] body = type != null && type.startsWith("image/") ? out.body.getBytes(StandardCharsets.ISO_8859_1)
				: out.body.replace("\"@api", "\"http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
		for (Map.Entry<String, String> h : out.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
		boolean empty = out.code == 204 || body.length == 0;
		ex.sendResponseHeaders(out.code, empty ? -1 : body.length);
		if (!empty) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
		ex.close();
	}

	private Req parse(HttpExchange ex) throws Exception
	{
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.host = ex.getRequestHeaders().getFirst("Host");
		String[] seg = ex.getRequestURI().getRawPath().substring(1).split("/", 2);
		r.res = seg[0];
		if (r.res.startsWith("ns_")) { r.ns = true; r.res = r.res.substring(3); }
		if (seg.length > 1 && !seg[1].isEmpty()) r.param = decode(seg[1].replaceAll("/$", ""));
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) for (String kv : query.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			r.q.put(form(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : form(kv.substring(i + 1)));
		}
		r.raw = readAll(ex.getRequestBody());
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (r.res.equals("session") && r.method.equals("POST")) return signIn(r, auth);
		if (r.res.equals("uploads")) return r;
		if (auth != null && auth.startsWith("OSess ")) {
			Long uid = sessions.get(auth.substring(6).trim());
			r.user = uid == null ? null : get("user", uid);
			if (r.user == null) throw new Http(401, "invalid_session");
		} else if (auth == null || !auth.startsWith("OToke ") || !API_KEY.equals(auth.substring(6).split(":")[0].trim())) {
			throw new Http(401, "unauthorized");
		}
		return r;
	}

	private Req signIn(Req r, String auth) throws Exception
	{
		String[] p = auth == null || !auth.startsWith("OToke ") ? new String[0] : auth.substring(6).split(":", 3);
		if (p.length != 3 || !API_KEY.equals(p[0])) throw new Http(401, "unauthorized");
		for (JSONObject u : table("user")) {
			if (p[1].equalsIgnoreCase(u.optString("email")) && (p[2].equalsIgnoreCase(u.optString("_md5")) || p[2].equals(u.optString("_temp", null)))) {
				r.user = u;
				return r;
			}
		}
		throw new Http(401, "invalid_credentials");
	}

	private JSONObject me(Req r)
	{
		if (r.user == null) throw new Http(401, "session_required");
		return r.user;
	}

	private long myId(Req r) { return r.user == null ? -1 : r.user.optLong("id"); }

	// ------------------------------------------------------------------------------------------
	// Dispatch

	private Resp dispatch(Req r) throws Exception
	{
		switch (r.method) {
			case "GET":    return get(r);
			case "POST":   return post(r);
			case "PUT":    return put(r);
			case "DELETE": delete(r); return new Resp(204, null);
			default:       throw new Http(405, "method");
		}
	}

	private Resp get(Req r) throws Exception
	{
		switch (r.res) {
			case "uploads": {
				byte[] b = uploads.get(r.param);
				for (JSONObject u : table("upload")) if (b == null && u.getString("name").equals(r.param)) b = java.util.Base64.getDecoder().decode(u.getString("_png_base64"));
				if (b == null) throw new Http(404, "not_found");
				Resp out = new Resp(200, new String(b, StandardCharsets.ISO_8859_1));
				out.headers.put("Content-Type", "image/png");
				return out;
			}
			case "user":
				if (r.param == null) return ok(out(r, "user", me(r)));
				if (!r.isRange()) return ok(out(r, "user", need("user", r.id())));
				return ok(page(r, users(r)));
			case "app_config": return ok(appConfig(r));
			case "user_notification": return notifications(r);
			case "inbox":
				chatHistory();
				if (r.id() != null) { for (JSONObject o : inbox(r)) if (o.getLong("id") == r.id()) return ok(o); throw new Http(404, "not_found"); }
				return ok(page(r, inbox(r)));
			case "chat_message": {
				chatHistory();
				long other = Long.parseLong(r.q.getOrDefault("user_id", "-1"));
				List<JSONObject> rows = new ArrayList<>();
				for (JSONObject m : table("chat_message")) if (between(m, myId(r), other)) rows.add(copy(m));
				// Newest first: the app numbers a conversation's messages from the newest (1) back.
				Collections.sort(rows, (a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
				Collections.reverse(rows);
				return ok(page(r, rows));
			}
			case "unified_event": return ok(page(r, unifiedEvents(r)));
			case "unified_attendance_log": return ok(page(r, attendanceLog(r)));
			case "campus_service_provider": return ok(page(r, providers(r)));
			case "school_course":
				if (r.flag("check_course_sync_status")) return ok(new JSONObject().put("course_sync_status", 1));
				break;
			case "school_service":
				if (r.flag("category_only")) return ok(page(r, list(r, "campus_service_category")));
				break;
			case "form":
				if (r.param != null && !r.isRange()) {
					for (JSONObject f : table("form")) if (r.param.equals(f.optString("id")) || r.param.equals(f.optString("uuid"))) {
						if (f.has("_expires") && f.getLong("_expires") < System.currentTimeMillis() / 1000) throw new Http(403, "form_expired");
						return ok(out(r, "form", f));
					}
					throw new Http(404, "form_expired");
				}
				break;
			case "form_block":
				if (r.q.containsKey("current_id")) return ok(nextBlock(r));
				break;
			case "search": return ok(page(r, search(r)));
			case "campus_link":
				if (r.q.containsKey("deep_link_path")) return deepLink(r);
				break;
			case "channel_member": return ok(page(r, channelMembers(r)));
			case "course_roster": return ok(page(r, roster(r)));
			case "follett_bookstore": return ok(bookstore(r));
		}
		if (r.id() != null || (r.param != null && !r.isRange())) {
			JSONObject o = r.id() != null ? get(r.res, r.id()) : null;
			if (o == null || !visible(r, o)) throw new Http(404, "not_found");
			return ok(out(r, r.res, o));
		}
		List<JSONObject> rows = list(r, r.res);
		if (SINGLE.contains(r.res)) {
			if (rows.isEmpty()) throw new Http(404, "not_found");
			return ok(rows.get(0));
		}
		return ok(page(r, rows));
	}

	private Resp ok(Object body) throws Exception { return new Resp(200, body); }

	/** The campus link a deep link's path names; one of another school answers 404 with that school's id as the body. */
	private Resp deepLink(Req r) throws Exception
	{
		for (JSONObject l : table("campus_link")) {
			if (!r.q("deep_link_path").equals(l.optString("deep_link_path"))) continue;
			if (r.q("school_id") == null || r.q("school_id").equals(l.optString("school_id"))) return ok(out(r, "campus_link", l));
			return new Resp(404, l.optString("school_id"));
		}
		throw new Http(404, "not_found");
	}

	// ------------------------------------------------------------------------------------------
	// Lists: visibility, generic filters, per-resource rules

	/** Objects with an owner ("_user") are seen by that user only. */
	private boolean visible(Req r, JSONObject o) throws Exception
	{
		return !o.optBoolean("_template") && (!o.has("_user") || o.getLong("_user") == myId(r));
	}

	private List<JSONObject> list(Req r, String res) throws Exception
	{
		if (res.equals("user_onboarding") && r.user != null) perUser(r, res, new JSONObject().put("has_completed_favorites", false));
		if (res.equals("user_notification_setting") && r.user != null) settings(r);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : table(res)) if (visible(r, o) && matches(r, res, o)) rows.add(o);
		rows = special(r, res, rows);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : rows) out.add(out(r, res, o));
		return out;
	}

	private boolean matches(Req r, String res, JSONObject o) throws Exception
	{
		for (Map.Entry<String, String> e : r.q.entrySet()) {
			String k = e.getKey(), v = e.getValue();
			if (CONTROL.contains(k) || v == null) continue;
			if (k.equals("search_str") || k.equals("name")) {
				if (!v.isEmpty() && !text(o).contains(v.toLowerCase())) return false;
			} else if (k.equals("types")) {
				if (!csv(v).contains(o.optString("type"))) return false;
			} else if (res.equals("store_announcement") && k.equals("school_id") && get("school", o.optLong("school_id")) != null && v.equals(get("school", o.optLong("school_id")).optString("school_group_id"))) {
				continue; // the notification center asks by school group: the announcements of its schools
			} else if (k.endsWith("_ids") || k.endsWith("_codes")) {
				String f = k.equals("school_course_codes") ? "course_code" : k.startsWith("x_") ? k.substring(2, k.length() - 1) : k.substring(0, k.length() - 1);
				if (!o.has(f)) f = "id";
				boolean in = csv(v).contains(o.optString(f));
				if (k.startsWith("x_") == in) return false;
			} else if (o.has(k) && !(k.equals("category_id") && v.equals("-1"))) {
				Object ov = o.get(k);
				String os = ov instanceof Boolean ? ((Boolean) ov ? "1" : "0") : String.valueOf(ov);
				if (!os.equals(v) && !(ov instanceof Boolean && os.equals("1") == v.equals("true"))) return false;
			}
		}
		return true;
	}

	private List<JSONObject> special(Req r, String res, List<JSONObject> rows) throws Exception
	{
		List<JSONObject> keep = new ArrayList<>();
		long me = myId(r);
		for (JSONObject o : rows) {
			boolean k = true;
			switch (res) {
				case "user_calendar":
					if (!r.q.containsKey("types") && !r.flag("browse_calendars")) k = ownedOrSubscribed(o, me);
					break;
				case "user_event": {
					long from = Long.parseLong(r.q.getOrDefault("start", "0")), to = parseLongOr(r.q.get("end"), Long.MAX_VALUE);
					k = o.optLong("end", o.optLong("start")) >= from && o.optLong("start") <= to;
					if (!r.q.containsKey("calendar_id")) { JSONObject cal = get("user_calendar", o.optLong("calendar_id")); k &= cal != null ? ownedOrSubscribed(cal, me) : o.optLong("user_id") == me; }
					if (r.flag("verified_attended_only")) k &= attendance("user_event", o.getLong("id"), me) != null;
					if (r.flag("no_feedback_only")) k &= attendance("user_event", o.getLong("id"), me) != null && attendance("user_event", o.getLong("id"), me).optInt("user_rating_percent", -1) < 0;
					break;
				}
				case "event":
					if (r.flag("verified_attended_only")) k = attendance("event", o.getLong("id"), me) != null;
					if (r.flag("no_feedback_only")) k &= attendance("event", o.getLong("id"), me) != null && attendance("event", o.getLong("id"), me).optInt("user_rating_percent", -1) < 0;
					break;
				case "school_course":
					if (!r.q.containsKey("name")) k = ids(get("user", parseLongOr(r.q.get("user_id"), me)), "_courses").contains(o.getLong("id"));
					break;
				case "group":
					if (r.isRange()) k = ids(o, "_members").contains(me);
					for (String f : new String[] {"calendar_id", "course_id", "store_id"}) if (r.q.containsKey(f) && !o.has(f)) k = false;
					break;
				case "group_thread": case "channel_post":
					if (res.equals("channel_post") && !r.q.containsKey("parent_post_id")) k = o.optLong("parent_post_id") == 0;
					break;
				case "channel":
					if (r.flag("membership_only")) k = roles(r.q("as_member_type"), o).has(actor(r.q("as_member_type"), r.q("as_member_id"), me));
					break;
				case "friend_request": // the requests the user received, from one user when asked
					k = o.optLong("recipient_user_id") == me && (!r.q.containsKey("other_user_id") || o.optLong("user_id") == Long.parseLong(r.q("other_user_id")));
					break;
				case "channel_membership_request":
					if (r.flag("self_only")) k = o.optLong("recipient_user_id") == me && o.optInt("request_type") == Integer.parseInt(r.q.getOrDefault("request_type", "1"));
					break;
				case "form":
					if (r.flag("has_completed")) k = completedResponse(o.getLong("id"), me) != null;
					break;
				case "form_response":
					if (r.flag("has_completed")) k = o.optLong("response_completed_epoch") > 0;
					if (r.q.containsKey("form_categories") && get("form", o.optLong("form_id")) != null) k &= csv(get("form", o.optLong("form_id")).optString("form_categories")).contains(r.q("form_categories"));
					break;
				case "store":
					if (r.flag("post_as")) k = ids(o, "_admins").contains(me);
					break;
			}
			if (k) keep.add(o);
		}
		if (res.equals("user_favorite") && r.flag("all") && r.user != null) { // favourites to suggest: the guide tiles of the user's experience not yet picked
			for (JSONObject c : table("app_config")) {
				if (c.optLong("school_id") != r.user.optLong("school_id") || c.optLong("school_persona_id") != r.user.optLong("school_persona_id")) continue;
				JSONArray cats = c.optJSONArray("personalized_guide");
				for (int i = 0; cats != null && i < cats.length(); i++) {
					JSONArray tiles = cats.getJSONObject(i).getJSONArray("tiles");
					for (int j = 0; j < tiles.length(); j++) {
						long tile = tiles.getJSONObject(j).getLong("id");
						boolean picked = false;
						for (JSONObject f : keep) picked |= f.optInt("obj_type") == 1 && f.optLong("obj_id") == tile;
						if (!picked) keep.add(new JSONObject().put("id", JSONObject.NULL).put("obj_type", 1).put("obj_id", tile));
					}
				}
			}
		}
		if (res.equals("group_thread") || res.equals("group_comment") || res.equals("channel_post") || res.equals("store_announcement")) {
			Collections.sort(keep, (a, b) -> Long.compare(b.optLong("added_time", b.optLong("date_created", b.optLong("sent_time"))),
					a.optLong("added_time", a.optLong("date_created", a.optLong("sent_time")))));
		}
		return keep;
	}

	/** Range path param "start;end", 1-based and inclusive. */
	private JSONArray page(Req r, List<JSONObject> rows) throws Exception
	{
		int from = 0, to = rows.size();
		if (r.isRange()) {
			String[] p = r.param.split(";");
			from = Math.min(rows.size(), Math.max(0, Integer.parseInt(p[0]) - 1));
			to = Math.max(from, Math.min(rows.size(), Integer.parseInt(p[1])));
		}
		JSONArray a = new JSONArray();
		for (JSONObject o : rows.subList(from, to)) a.put(o);
		return a;
	}

	/** A copy for the wire: private "_" keys dropped, per-user fields worked out. */
	private JSONObject out(Req r, String res, JSONObject o) throws Exception
	{
		JSONObject c = copy(o);
		long me = myId(r);
		switch (res) {
			case "user": {
				long id = o.getLong("id");
				JSONObject self = r.user;
				c.put("is_friend", self != null && ids(self, "_friends").contains(id));
				c.put("has_avatar", !o.optString("avatar_url").isEmpty());
				c.put("is_blocked", self != null && ids(self, "_blocked").contains(id));
				c.put("pending_friend_request_sent", pendingRequest(me, id) != null);
				c.put("pending_friend_request_received", pendingRequest(id, me) != null);
				if (r.flag("with_friends")) {
					JSONArray fl = new JSONArray();
					for (long f : ids(o, "_friends")) { JSONObject u = get("user", f); if (u != null) fl.put(copy(u)); }
					c.put("friend_list", fl.toString());
				}
				if (id != me) { c.remove("jid_pass"); c.remove("temp_password"); }
				break;
			}
			case "user_calendar":
				c.put("is_subscribed", ownedOrSubscribed(o, me));
				break;
			case "campus_tour": {
				// The client reads school_locations as the JSON text of the stops (CampusPOI list); the seed lists their ids.
				JSONArray stops = new JSONArray();
				for (String sid : o.optString("school_locations").split(",")) { JSONObject p = sid.trim().isEmpty() ? null : get("campus_poi", Long.parseLong(sid.trim())); if (p != null) stops.put(copy(p)); }
				c.put("school_locations", stops.toString());
				break;
			}
			case "event": case "user_event": {
				JSONObject a = attendance(res, o.getLong("id"), me);
				if (a != null) for (String k : new String[] {"check_in_time_epoch", "check_out_time_epoch", "user_rating_percent", "user_feedback_text"})
					if (a.has(k)) c.put(k, a.get(k));
				break;
			}
			case "group": {
				Set<Long> m = ids(o, "_members");
				c.put("is_member", m.contains(me));
				c.put("member_count", m.size());
				c.put("member_type", m.contains(me) ? 1 : 0);
				c.put("is_membership_visible", !ids(o, "_hidden").contains(me));
				break;
			}
			case "group_thread": case "group_comment": {
				likes(c, res, o, me);
				if (res.equals("group_thread")) c.put("comment_count", count("group_comment", "group_thread_id", o.getLong("id")));
				else c.put("sub_comment_count", count("group_sub_comment", "comment_id", o.getLong("id")));
				break;
			}
			case "channel": {
				JSONObject m = members(o);
				int role = roles(r.q("as_member_type"), o).optInt(actor(r.q("as_member_type"), r.q("as_member_id"), me), -1);
				JSONObject pending = null;
				for (JSONObject q : table("channel_membership_request"))
					if (q.optLong("channel_id") == o.getLong("id") && (q.optLong("recipient_user_id") == me || q.optLong("user_id") == me)) pending = q;
				JSONObject perm = new JSONObject();
				boolean member = role >= 0, staff = role >= 1;
				for (String p : new String[] {"can_create_top_level_post", "can_create_sub_level_post", "can_react_on_post", "can_report_post",
						"can_edit_self_post", "can_delete_self_post", "can_list_user_member", "can_list_non_user_member", "can_record_click_action_on_post"})
					perm.put(p, member && (staff || !p.equals("can_create_top_level_post") || !o.optBoolean("_staff_posts_only")));
				for (String p : new String[] {"can_edit_user_member_post", "can_edit_non_user_member_post", "can_delete_user_member_post", "can_delete_non_user_member_post"})
					perm.put(p, staff);
				c.put("membership_data", new JSONObject().put("role_type", role)
						.put("pending_membership_request_id", pending == null ? -1 : pending.getLong("id"))
						.put("pending_membership_request_type", pending == null ? -1 : pending.optInt("request_type"))
						.put("can_join_without_approval", !o.optBoolean("member_approval_required"))
						.put("permission_data", perm));
				break;
			}
			case "channel_post": {
				long id = o.getLong("id");
				c.put("num_direct_child_posts", count("channel_post", "parent_post_id", id));
				JSONObject likes = likeMap("channel_post", id);
				c.put("reactions", new JSONArray().put(new JSONObject().put("reaction_data", "\ud83d\udc4d").put("num_reacted", likes.length())
						.put("user_reacted", likes.has(String.valueOf(me)))));
				c.put("user_reported", ids(o, "_reported").contains(me));
				c.put("num_reports", ids(o, "_reported").size());
				c.put("member_info", memberInfo(o.optLong("member_id"), o.optInt("member_type", 1)));
				break;
			}
			case "channel_membership_request":
				return requestOut(o);
			case "friend_request":
				c.put("other_user", copy(need("user", o.getLong("user_id"))));
				break;
			case "user_favorite":
				c.put("obj_data", favoriteData(o.getInt("obj_type"), o.getLong("obj_id")));
				break;
		}
		return c;
	}

	// ------------------------------------------------------------------------------------------
	// POST

	private Resp post(Req r) throws Exception
	{
		JSONObject b = r.res.equals("user_favorite") || r.res.equals("form_block_response") || r.res.equals("image") ? null : r.body();
		long me = myId(r);
		long now = System.currentTimeMillis() / 1000;
		// a user whose e-mail is not verified yet may not reach out to others
		if (r.user != null && !r.user.optBoolean("primary_email_verified", true) && Arrays.asList("friend_request", "chat_message", "group_thread", "channel_post").contains(r.res))
			throw new Http(403, "user_verify");
		switch (r.res) {
			case "session": {
				String id = UUID.randomUUID().toString();
				sessions.put(id, r.user.getLong("id"));
				return new Resp(201, new JSONObject().put("id", id));
			}
			case "user": {
				JSONObject acc = b.has("integration_data_id") ? academicOr403(b.getLong("integration_data_id"), b.optString("academic_account_username"), b.optString("academic_account_password")) : null;
				if (acc != null) b = new JSONObject().put("school_id", b.opt("school_id")).put("email", acc.getString("app_account_email")).put("firstname", "").put("lastname", "");
				String email = b.optString("email");
				for (JSONObject u : table("user")) if (email.equalsIgnoreCase(u.optString("email"))) throw new Http(409, "email");
				// a plain sign-up's e-mail domain must be (under) one of the school's allowed suffixes, where it lists any
				JSONObject school = acc == null ? get("school", b.optLong("school_id")) : null;
				JSONArray suffixes = school == null ? null : school.optJSONArray("allowed_email_suffixes");
				boolean allowed = suffixes == null || suffixes.length() == 0;
				for (int i = 0; !allowed && i < suffixes.length(); i++) allowed = ("." + email.substring(email.lastIndexOf('@') + 1)).toLowerCase().endsWith("." + suffixes.getString(i).toLowerCase());
				if (!allowed) throw new Http(403, "email");
				JSONObject u = new JSONObject(b.toString());
				u.put("_md5", u.remove("password"));
				u.put("id", nextId++);
				u.put("username", (b.optString("firstname") + " " + b.optString("lastname")).trim());
				u.put("jid", "u" + u.getLong("id")).put("jid_pass", UUID.randomUUID().toString().substring(0, 8));
				for (String k : new String[] {"avatar_url", "avatar_thumb_url", "cover_photo_url", "looking_for", "academic_year", "member_position", "temp_password", "student_identifier"})
					if (!u.has(k)) u.put(k, "");
				u.put("status", 1).put("has_accepted_latest_tos", true).put("primary_email_verified", true);
				add("user", u);
				if (ChatServer.current != null) ChatServer.current.register(u.getString("jid"), u.getString("jid_pass"));
				if (acc != null) return new Resp(201, out(r, "user", u).put("temp_password", tempPassword(u)));
				return new Resp(201, out(r, "user", u));
			}
			case "friend_request": {
				long to = b.getLong("recipient_user_id");
				if (pendingRequest(me(r).getLong("id"), to) == null)
					add("friend_request", new JSONObject().put("user_id", me).put("recipient_user_id", to).put("time_sent", now));
				return new Resp(201, out(r, "friend_request", pendingRequest(me, to)));
			}
			case "user_favorite": {
				JSONArray a = r.bodyArray(), made = new JSONArray(); // the answer holds the posted favourites, as stored
				me(r);
				for (int i = 0; i < a.length(); i++) {
					JSONObject f = a.getJSONObject(i), dup = null;
					for (JSONObject o : table("user_favorite")) if (o.optLong("_user") == me && o.getInt("obj_type") == f.getInt("obj_type") && o.getLong("obj_id") == f.getLong("obj_id")) dup = o;
					if (dup == null) add("user_favorite", dup = new JSONObject().put("obj_type", f.getInt("obj_type")).put("obj_id", f.getLong("obj_id")).put("_user", me));
					made.put(out(r, "user_favorite", dup));
				}
				return new Resp(201, made);
			}
			case "image": {
				String name = (nextId++) + ".png";
				uploads.put(name, multipartFile(r.raw));
				String url = "http://" + r.host + "/uploads/" + name;
				return new Resp(201, new JSONObject().put("image_url", url).put("image_thumb_url", url).put("alt_text", ""));
			}
			case "app_event": {
				JSONArray ev = b.optJSONArray("app_events");
				for (int i = 0; ev != null && i < ev.length(); i++) add("app_event", new JSONObject(ev.getJSONObject(i).toString()).put("user_id", b.optLong("user_id")));
				return new Resp(201, null);
			}
			case "external_session":
				me(r);
				return new Resp(201, new JSONObject().put("id", UUID.randomUUID().toString()));
			case "academic_account": {
				me(r);
				JSONObject acc = checkAcademicLogin(b.optLong("integration_data_id"), b.optString("account_username"), b.optString("account_password"));
				acc.put("_user", me);
				for (JSONObject c : table("user_calendar")) // the integration's term calendars join the linked user's calendars
					if (c.optLong("_integration") == acc.getLong("integration_data_id")) addId(me(r), "_calendars", c.getLong("id"));
				return new Resp(201, out(r, r.res, add("academic_account", acc)));
			}
			case "form_response": {
				JSONObject f = need("form", b.getLong("form_id"));
				JSONObject fr = add("form_response", new JSONObject().put("form_id", f.getLong("id")).put("form_name", f.getString("name"))
						.put("terminal_form_block_id", -1).put("collection_method", 1).put("response_completed_epoch", 0)
						.put("form_block_response_list", new JSONArray()).put("_user", me(r).getLong("id")));
				return new Resp(201, new JSONObject().put("id", fr.getLong("id")));
			}
			case "form_block_response": {
				JSONObject fr = need("form_response", Long.parseLong(r.q("form_response_id")));
				JSONArray a = r.bodyArray();
				for (int i = 0; i < a.length(); i++) {
					JSONObject br = a.getJSONObject(i);
					if (!br.has("response_data")) br.put("response_data", "");
					fr.getJSONArray("form_block_response_list").put(br);
					JSONObject block = get("form_block", br.getLong("form_block_id"));
					if (block != null && block.optBoolean("is_terminal")) fr.put("terminal_form_block_id", block.getLong("id")).put("response_completed_epoch", now);
					if (block != null && block.has("_health_pass")) for (JSONObject p : table("ct_health_pass")) if (p.optLong("_user") == fr.optLong("_user")) merge(p, block.getJSONObject("_health_pass"));
				}
				return new Resp(204, null);
			}
			case "channel_post_interaction": {
				JSONObject p = need("channel_post", b.getLong("channel_post_id"));
				int type = b.optInt("interaction_type");
				if (type == 1) likeMap("channel_post", p.getLong("id")).put(String.valueOf(me(r).getLong("id")), 1);
				else if (type == 2) addId(p, "_reported", me(r).getLong("id"));
				else add("channel_post_interaction", new JSONObject(b.toString()).put("_user", me));
				return new Resp(201, null);
			}
			case "channel_membership_request": {
				JSONObject ch = need("channel", b.getLong("channel_id"));
				me(r);
				JSONObject q = add("channel_membership_request", new JSONObject().put("channel_id", ch.getLong("id")).put("user_id", me)
						.put("request_type", 2).put("status", 0));
				if (!ch.optBoolean("member_approval_required")) { // joined at once
					members(ch).put(String.valueOf(me), 0);
					table("channel_membership_request").remove(q);
					q.put("status", 1);
				}
				return new Resp(201, requestOut(q));
			}
			case "school_course":
				if (b.has("academic_account_id")) return new Resp(200, null);
				JSONObject course = add("school_course", new JSONObject(b.toString()).put("course_code", b.optString("course_name"))
						.put("course_description", b.optString("program_name")).put("time_info", new JSONArray()));
				addId(me(r), "_courses", course.getLong("id"));
				return new Resp(201, out(r, "school_course", course));
			case "user_event":
				if (b.has("academic_account_id")) return new Resp(200, null);
				b.put("user_id", me(r).getLong("id"));
				for (String k : new String[] {"description", "image_url", "location", "room_data", "address"}) if (!b.has(k)) b.put(k, "");
				for (String k : new String[] {"latitude", "longitude"}) if (!b.has(k)) b.put(k, 0.0);
				for (String k : new String[] {"alert_time", "extra_id", "type"}) if (!b.has(k)) b.put(k, k.equals("alert_time") ? -1 : 0);
				if (!b.has("end")) b.put("end", b.optLong("start"));
				b.put("is_recurring", b.optInt("is_recurring") == 1).put("is_all_day", b.optInt("is_all_day") == 1).put("last_edit_time", now);
				return new Resp(201, out(r, "user_event", add("user_event", b)));
			case "user_calendar":
				b.put("_user", me(r).getLong("id")).put("privilege_level", 2);
				for (String k : new String[] {"description", "color"}) if (!b.has(k)) b.put(k, "");
				if (!b.has("type")) b.put("type", 1);
				if (!b.has("active_from")) b.put("active_from", 0);
				if (!b.has("active_until")) b.put("active_until", 0);
				return new Resp(201, out(r, r.res, add("user_calendar", b)));
			case "group_thread": {
				JSONObject u = me(r);
				need("group", b.getLong("group_id"));
				b.put("user_id", u.getLong("id")).put("school_id", u.optLong("school_id")).put("display_name", u.optString("username"))
						.put("post_type", 0).put("subject", "").put("message_html", b.optString("message")).put("added_time", now).put("dislikes", 0)
						.put("avatar_thumb", u.optString("avatar_thumb_url")).put("image_list", images(b.optJSONArray("message_image_url_list")));
				return new Resp(201, out(r, r.res, add(r.res, b)));
			}
			case "group_comment": case "group_sub_comment": {
				JSONObject u = me(r);
				if (r.res.equals("group_comment")) b.put("group_thread_id", need("group_thread", b.getLong("thread_id")).getLong("id"));
				else need("group_comment", b.getLong("comment_id"));
				b.put("user_id", u.getLong("id")).put("display_name", u.optString("username")).put("comment_html", b.optString("comment"))
						.put("added_time", now).put("avatar_thumb", u.optString("avatar_thumb_url")).put("image_list", images(b.optJSONArray("comment_image_url_list")));
				return new Resp(201, out(r, r.res, add(r.res, b)));
			}
			case "channel_post": {
				JSONObject ch = need("channel", b.getLong("channel_id"));
				if (!roles(b.optString("as_member_type"), ch).has(actor(b.optString("as_member_type"), b.opt("as_member_id"), me(r).getLong("id")))) throw new Http(403, "not_member");
				if (!b.has("parent_post_id")) b.put("parent_post_id", 0);
				JSONArray il = b.optJSONArray("image_list"); // the app sends only each picture's url; it serves as its thumb_url too
				for (int i = 0; il != null && i < il.length(); i++) il.getJSONObject(i).put("thumb_url", il.getJSONObject(i).getString("url"));
				b.put("member_id", b.has("as_member_id") ? b.getLong("as_member_id") : me).put("member_type", b.optInt("as_member_type", 1))
						.put("post_type", 0).put("is_approved", true).put("date_created", now);
				b.remove("as_member_id");
				b.remove("as_member_type");
				return new Resp(201, out(r, r.res, add(r.res, b)));
			}
		}
		// Generic: what is posted is stored with a new id (owned by the user when signed in).
		JSONObject o = new JSONObject(b.toString());
		if (r.user != null && !r.res.equals("device_identifier") && !r.res.equals("gcm_reg_id")) o.put("_user", me);
		if (r.res.equals("device_identifier") || r.res.equals("gcm_reg_id")) o.put("user_id", me);
		if (r.res.equals("device_identifier")) o.put("school_group_id", o.optLong("school_group_id", -1)).put("school_persona_id", o.optLong("school_persona_id", -1));
		return new Resp(201, out(r, r.res, add(r.res, o)));
	}

	// ------------------------------------------------------------------------------------------
	// PUT

	private Resp put(Req r) throws Exception
	{
		JSONObject b = r.res.equals("user_favorite") ? null : r.body();
		long now = System.currentTimeMillis() / 1000;
		Long id = r.id();
		switch (r.res) {
			case "user": {
				JSONObject u = me(r);
				long me = u.getLong("id");
				if (id != null && id != me) {
					JSONObject other = need("user", id);
					if (b.has("block")) { if (b.getInt("block") == 1) { addId(u, "_blocked", id); unfriend(u, other); } else removeId(u, "_blocked", id); }
					if (b.optInt("unfriend") == 1) unfriend(u, other);
					return ok(out(r, "user", other));
				}
				if (b.has("new_password")) {
					if (b.has("current_password") && !b.getString("current_password").equalsIgnoreCase(u.optString("_md5"))) throw new Http(403, "current_password");
					u.put("_md5", b.getString("new_password"));
				}
				if (b.has("secondary_email")) {
					JSONArray se = u.optJSONArray("secondary_emails");
					JSONArray keep = new JSONArray();
					for (int i = 0; se != null && i < se.length(); i++) if (!b.getString("secondary_email").equals(se.getJSONObject(i).optString("secondary_email"))) keep.put(se.get(i));
					if (b.optInt("is_remove_secondary_email") == 0) keep.put(new JSONObject().put("user_id", me).put("secondary_email", b.getString("secondary_email")).put("status", 0));
					u.put("secondary_emails", keep);
				}
				if (b.has("account_password") || b.has("temp_password") || b.has("password_ciphertext")) {
					need("academic_account", b.getLong("academic_account_id")).put("last_successful_sync_time", now);
					return ok(out(r, "user", u));
				}
				for (String k : new String[] {"new_password", "current_password", "secondary_email", "is_remove_secondary_email", "fb_uids"}) b.remove(k);
				merge(u, b);
				if (b.has("firstname") || b.has("lastname")) u.put("username", (u.optString("firstname") + " " + u.optString("lastname")).trim());
				return ok(out(r, "user", u));
			}
			case "app_config": {
				String email = b.optString("email");
				for (JSONObject u : table("user")) if (email.equalsIgnoreCase(u.optString("email"))) {
					add("mail", new JSONObject().put("to", email).put("kind", b.has("reset_password") ? "reset_password" : "verification").put("time", now));
					return ok("");
				}
				throw new Http(404, "email");
			}
			case "friend_request": {
				JSONObject q = need("friend_request", id);
				if (q.getLong("recipient_user_id") != myId(r)) throw new Http(403, "forbidden");
				if (b.optInt("answer") == 1) { addId(r.user, "_friends", q.getLong("user_id")); addId(need("user", q.getLong("user_id")), "_friends", myId(r)); }
				table("friend_request").remove(q);
				return ok("");
			}
			case "user_notification":
				for (JSONObject n : list(r, "user_notification")) {
					if (id == null || n.getLong("id") == id) get("user_notification", n.getLong("id")).put("read_at_epoch", now);
				}
				return ok("");
			case "user_notification_setting": {
				settings(r);
				JSONObject s = null;
				for (JSONObject o : table("user_notification_setting")) if (o.optLong("_user") == myId(r) && o.getLong("id") == id) s = o;
				if (s == null) throw new Http(404, "not_found");
				applySettings(s, new JSONArray().put(new JSONObject().put("id", id).put("sub_items", b.optJSONArray("sub_items"))));
				return ok("");
			}
			case "user_favorite": {
				JSONArray order = r.bodyArray();
				List<JSONObject> t = table("user_favorite");
				for (int i = order.length() - 1; i >= 0; i--) { JSONObject f = get("user_favorite", order.getLong(i)); if (f != null && visible(r, f)) { t.remove(f); t.add(0, f); } }
				return ok(page(r, list(r, "user_favorite")));
			}
			case "user_calendar": {
				JSONObject c = need("user_calendar", id);
				if (b.has("subscribe")) {
					if (b.getInt("subscribe") == 1) addId(me(r), "_calendars", id); else removeId(me(r), "_calendars", id);
				} else merge(c, b);
				return ok(out(r, r.res, c));
			}
			case "user_event": case "event": {
				if (id == null) return ok(checkIn(r, r.res, b.optString("attend_verification_data")));
				JSONObject e = need(r.res, id);
				if (b.has("user_rating_percent")) {
					JSONObject a = attendance(r.res, id, myId(r));
					if (a == null) throw new Http(403, "not_attended");
					a.put("user_rating_percent", b.getInt("user_rating_percent")).put("user_feedback_text", b.optString("user_feedback_text"));
				} else {
					merge(e, b);
					e.put("last_edit_time", now);
				}
				return ok(out(r, r.res, e));
			}
			case "campus_service_provider": {
				if (id == null) {
					JSONObject p = checkIn(r, "campus_service_provider", b.optString("checkin_verification_data"));
					return ok(p);
				}
				JSONObject a = get("attendance", b.optLong("verified_checkin_id"));
				if (a == null || a.optLong("_user") != myId(r)) throw new Http(404, "not_found");
				a.put("user_rating_percent", b.getInt("user_rating_percent")).put("user_feedback_text", b.optString("user_feedback_text"));
				return ok(out(r, r.res, need("campus_service_provider", id)));
			}
			case "school_course": {
				JSONObject c = need("school_course", id);
				Set<Long> drop = toSet(b.optJSONArray("course_time_ids"));
				if (b.optInt("add_to_timetable") == 1) addId(me(r), "_courses", id);
				if (b.optInt("remove_from_timetable") == 1 && drop.isEmpty()) removeId(me(r), "_courses", id);
				JSONArray times = b.optJSONArray("times");
				for (int i = 0; times != null && i < times.length(); i++) {
					JSONArray t = times.getJSONArray(i);
					c.getJSONArray("time_info").put(new JSONObject().put("id", nextId++).put("school_course_id", id).put("day_of_week", t.getInt(0))
							.put("start_time", t.getInt(1)).put("end_time", t.getInt(2)).put("location", t.optString(3, "")).put("latitude", t.optDouble(4, 0))
							.put("longitude", t.optDouble(5, 0)).put("is_biweekly", false).put("calendar_id", b.optLong("calendar_id", -1)).put("added_user_id", myId(r)));
				}
				if (!drop.isEmpty() && b.optInt("remove_from_timetable") == 1) {
					JSONArray keep = new JSONArray(), ti = c.getJSONArray("time_info");
					for (int i = 0; i < ti.length(); i++) if (!drop.contains(ti.getJSONObject(i).getLong("id"))) keep.put(ti.get(i));
					c.put("time_info", keep);
				}
				return ok(out(r, r.res, c));
			}
			case "group": {
				JSONObject g = need("group", id);
				if (b.optInt("join") == 1) addId(g, "_members", me(r).getLong("id"));
				if (b.optInt("leave") == 1) removeId(g, "_members", me(r).getLong("id"));
				if (b.has("is_membership_visible")) { if (b.getInt("is_membership_visible") == 1) removeId(g, "_hidden", myId(r)); else addId(g, "_hidden", myId(r)); }
				return ok(out(r, r.res, g));
			}
			case "group_thread": case "group_comment": {
				JSONObject t = need(r.res, id);
				if (b.has("like")) {
					JSONObject l = likeMap(r.res, id);
					if (b.getInt("like") == 0) l.remove(String.valueOf(me(r).getLong("id"))); else l.put(String.valueOf(me(r).getLong("id")), b.getInt("like"));
				} else {
					if (t.getLong("user_id") != myId(r)) throw new Http(403, "forbidden");
					merge(t, b);
					if (b.has("message")) t.put("message_html", b.getString("message"));
					if (b.has("comment")) t.put("comment_html", b.getString("comment"));
					if (b.has("message_image_url_list")) t.put("image_list", images(b.getJSONArray("message_image_url_list")));
					if (b.has("comment_image_url_list")) t.put("image_list", images(b.getJSONArray("comment_image_url_list")));
				}
				return ok(out(r, r.res, t));
			}
			case "channel_post": {
				JSONObject p = need("channel_post", id);
				JSONArray il = b.optJSONArray("image_list");
				for (int i = 0; il != null && i < il.length(); i++) il.getJSONObject(i).put("thumb_url", il.getJSONObject(i).getString("url"));
				if (b.optBoolean("remove_auto_response")) { JSONObject ar = p.optJSONObject("auto_response_data"); if (ar != null) ar.put("is_active", false); }
				else { b.remove("as_member_id"); b.remove("as_member_type"); merge(p, b); }
				return ok(out(r, r.res, p));
			}
			case "channel_membership_request": {
				JSONObject q = need("channel_membership_request", id);
				if (b.optInt("status") == 1) members(need("channel", q.getLong("channel_id"))).put(String.valueOf(me(r).getLong("id")), 0);
				table("channel_membership_request").remove(q);
				return ok("");
			}
			case "academic_account": {
				JSONObject acc;
				if (id == null) { // sign-in check through the school's integration
					JSONObject integ = null;
					for (JSONObject i : table("integration_data")) if (i.optLong("school_group_id") == b.optLong("school_group_id")) integ = i;
					if (integ == null) throw new Http(404, "not_found");
					acc = checkAcademicLogin(integ.getLong("id"), b.optString("account_username"), b.optString("account_password"));
					for (JSONObject u : table("user")) if (u.optString("email").equalsIgnoreCase(acc.optString("app_account_email"))) {
						JSONObject linked = null;
						for (JSONObject a : table("academic_account")) if (a.optLong("_user") == u.getLong("id") && a.optLong("integration_data_id") == integ.getLong("id")) linked = a;
						if (linked == null) linked = add("academic_account", acc.put("_user", u.getLong("id")));
						return ok(out(r, r.res, linked).put("temp_password", tempPassword(u)));
					}
					return ok(out(r, r.res, acc));
				}
				acc = need("academic_account", id);
				if (!visible(r, acc)) throw new Http(404, "not_found");
				JSONObject check = checkAcademicLogin(acc.optLong("integration_data_id"), b.optString("account_username"), b.optString("account_password"));
				acc.put("username", check.getString("username")).put("last_successful_sync_time", now);
				return ok(out(r, r.res, acc));
			}
			case "gcm_reg_id":
				for (JSONObject o : table("gcm_reg_id")) if (r.param != null && r.param.equals(o.optString("registration_id"))) { merge(o, b); return ok(out(r, r.res, o)); }
				throw new Http(404, "not_found");
			case "user_onboarding": {
				JSONObject o = perUser(r, "user_onboarding", null);
				merge(o, b);
				return ok(out(r, r.res, o));
			}
		}
		// Generic: PUT changes the stored fields.
		JSONObject o = id == null ? null : get(r.res, id);
		if (o == null || !visible(r, o)) throw new Http(404, "not_found");
		merge(o, b);
		return ok(out(r, r.res, o));
	}

	// ------------------------------------------------------------------------------------------
	// DELETE

	private void delete(Req r) throws Exception
	{
		Long id = r.id();
		long me = myId(r);
		switch (r.res) {
			case "session":
				sessions.remove(r.param);
				return;
			case "user": {
				JSONObject u = me(r);
				table("user").remove(u);
				sessions.values().removeIf(v -> v == me);
				if (r.flag("delete_user_data")) for (List<JSONObject> t : db.values()) t.removeIf(o -> o.optLong("_user", -1) == me);
				add("deleted_account", new JSONObject().put("user_id", me).put("reason", r.q.getOrDefault("reason", "")));
				return;
			}
			case "chat_message":
				if (id == null) { long other = Long.parseLong(r.q.getOrDefault("other_user_id", "-1")); table("chat_message").removeIf(m -> between(m, me, other)); return; }
				break;
			case "channel_post_interaction": {
				JSONObject b = r.body();
				likeMap("channel_post", b.getLong("channel_post_id")).remove(String.valueOf(me(r).getLong("id")));
				return;
			}
			case "channel_member": {
				JSONObject b = r.body();
				members(need("channel", b.getLong("channel_id"))).remove(String.valueOf(me(r).getLong("id")));
				return;
			}
			case "channel_post": {
				JSONObject p = need("channel_post", id);
				if (p.optLong("member_id") != me && members(need("channel", p.getLong("channel_id"))).optInt(String.valueOf(me), -1) < 1) throw new Http(403, "forbidden");
				table("channel_post").removeIf(o -> o.optLong("parent_post_id") == id);
				break;
			}
			case "group_thread": case "group_comment": {
				JSONObject t = need(r.res, id);
				if (t.getLong("user_id") != me) throw new Http(403, "forbidden");
				break;
			}
		}
		JSONObject o = id == null ? null : get(r.res, id);
		if (o == null || !visible(r, o)) throw new Http(404, "not_found");
		table(r.res).remove(o);
	}

	// ------------------------------------------------------------------------------------------
	// Per-endpoint helpers

	private List<JSONObject> users(Req r) throws Exception
	{
		List<JSONObject> rows = new ArrayList<>();
		long me = myId(r);
		Set<Long> pick = null;
		if (r.flag("friends_only")) pick = ids(me(r), "_friends");
		if (r.q.containsKey("group_id")) pick = ids(need("group", Long.parseLong(r.q("group_id"))), "_members");
		if (r.q.containsKey("liked_content_obj_id")) {
			String res = "3".equals(r.q("liked_content_obj_type")) ? "group_thread" : "group_comment";
			pick = new HashSet<>();
			JSONObject l = likeMap(res, Long.parseLong(r.q("liked_content_obj_id")));
			for (Iterator<String> it = l.keys(); it.hasNext(); ) { String k = it.next(); if (l.getInt(k) == 1) pick.add(Long.valueOf(k)); }
		}
		String name = r.q("name");
		for (JSONObject u : table("user")) {
			if (pick != null && !pick.contains(u.getLong("id"))) continue;
			if (name != null && (u.getLong("id") == me || u.optBoolean("hide_profile") || !text(u).contains(name.toLowerCase()))) continue;
			if (r.user != null && ids(u, "_blocked").contains(me)) continue;
			JSONObject c = out(r, "user", u);
			if (r.q.containsKey("liked_content_obj_id")) c = new JSONObject().put("id", u.getLong("id")).put("username", u.optString("username")).put("avatar_thumb_url", u.optString("avatar_thumb_url"));
			rows.add(c);
		}
		return rows;
	}

	private JSONObject appConfig(Req r) throws Exception
	{
		long school = parseLongOr(r.q("school_id"), r.user == null ? -1 : r.user.optLong("school_id"));
		long persona = parseLongOr(r.q("school_persona_id"), r.user == null ? -1 : r.user.optLong("school_persona_id"));
		JSONObject pick = null;
		for (JSONObject c : table("app_config")) {
			if (c.optLong("school_id") != school) continue;
			if (pick == null || c.optLong("school_persona_id") == persona) pick = c;
		}
		if (pick == null) throw new Http(404, "not_found");
		JSONObject c = copy(pick);
		if (r.flag("with_service_status")) {
			c.put("service_status", new JSONObject().put("num_campus_events", table("event").size()).put("num_campus_events_with_attendance_verification", table("event").size())
					.put("num_campus_clubs", table("store").size()).put("num_campus_pois", table("campus_poi").size()).put("num_campus_games", 0)
					.put("num_campus_tours", table("campus_tour").size()).put("num_stores_with_deals", table("deal").size())
					.put("num_school_campaigns", table("school_campaign").size()).put("num_school_tracks", 0).put("num_job_listings", table("job_listing").size())
					.put("num_campus_services", table("school_service").size()).put("num_campus_links", table("campus_link").size())
					.put("school_course_available", !table("school_course").isEmpty()).put("exam_time_available", !table("exam_time").isEmpty()));
		}
		return c;
	}

	/** The signed-in user's notifications, newest first; "page" is the page size, "offset" the start; Link gives prev and next. */
	private Resp notifications(Req r) throws Exception
	{
		me(r);
		if (r.id() != null) return ok(out(r, "user_notification", need("user_notification", r.id())));
		List<JSONObject> rows = list(r, "user_notification");
		Collections.sort(rows, (a, b) -> Long.compare(b.optLong("content_updated_time_epoch"), a.optLong("content_updated_time_epoch")));
		int size = Math.max(1, Integer.parseInt(r.q.getOrDefault("page", "20")));
		int off = Math.min(rows.size(), Math.max(0, Integer.parseInt(r.q.getOrDefault("offset", "0"))));
		JSONArray a = new JSONArray();
		for (JSONObject o : rows.subList(off, Math.min(rows.size(), off + size))) a.put(o);
		Resp out = ok(a);
		String base = "http://" + r.host + "/user_notification/?ver=" + r.q.getOrDefault("ver", "") + "&lang=" + r.q.getOrDefault("lang", "en") + "&page=" + size + "&offset=";
		out.headers.put("Link", "<" + base + Math.max(0, off - size) + ">; rel=\"prev\", <" + base + (off + size) + ">; rel=\"next\"");
		return out;
	}

	private List<JSONObject> inbox(Req r) throws Exception
	{
		long me = me(r).getLong("id");
		List<JSONObject> rows = new ArrayList<>();
		if (r.flag("blocked_only")) {
			for (long b : ids(r.user, "_blocked")) {
				JSONObject u = get("user", b);
				if (u != null) rows.add(new JSONObject().put("id", b).put("other_user_id", b).put("last_message_time", 0).put("last_message", "")
						.put("num_unread", 0).put("last_message_is_image", false).put("other_user", out(r, "user", u)));
			}
			return rows;
		}
		Map<Long, JSONObject> byUser = new LinkedHashMap<>();
		for (JSONObject m : table("chat_message")) {
			long from = m.getLong("from_user_id"), to = m.getLong("_to_user_id");
			if (from != me && to != me) continue;
			long other = from == me ? to : from;
			JSONObject e = byUser.get(other);
			if (e == null) byUser.put(other, e = new JSONObject().put("id", other).put("other_user_id", other).put("num_unread", 0).put("last_message_time", 0));
			if (m.getLong("time") >= e.getLong("last_message_time"))
				e.put("last_message_time", m.getLong("time")).put("last_message", m.optString("message")).put("last_message_is_image", !m.optString("image_url").isEmpty());
			if (to == me && !m.optBoolean("is_read")) e.put("num_unread", e.getInt("num_unread") + 1);
		}
		for (JSONObject e : byUser.values()) {
			JSONObject u = get("user", e.getLong("other_user_id"));
			if (u == null || ids(r.user, "_blocked").contains(u.getLong("id"))) continue;
			if (r.flag("with_other_user_resource")) e.put("other_user", out(r, "user", u));
			rows.add(e);
		}
		Collections.sort(rows, (a, b) -> Long.compare(b.optLong("last_message_time"), a.optLong("last_message_time")));
		return rows;
	}

	/**
	 * Messages the chat stand-in delivered join chat_message once, from the sender to the recipient (users by jid);
	 * a read report from the reader marks the partner's message with its unique id and the older ones to the reader
	 * read (with no id known, those up to the report).
	 */
	private void chatHistory() throws Exception
	{
		if (ChatServer.current == null) return;
		for (JSONObject d : ChatServer.current.delivered()) {
			JSONObject from = null, to = null;
			for (JSONObject u : table("user")) {
				if (d.getString("from").equalsIgnoreCase(u.optString("jid"))) from = u;
				if (d.getString("to").equalsIgnoreCase(u.optString("jid"))) to = u;
			}
			if (from == null || to == null || !chatKeys.add(d.getString("key"))) continue;
			if (d.has("read")) {
				long reader = from.getLong("id"), partner = to.getLong("id"), upTo = d.getLong("when");
				String key = d.getString("read");
				for (JSONObject m : table("chat_message"))
					if (!key.isEmpty() && key.equals(m.optString("message_ref_id")) && m.getLong("_to_user_id") == reader) upTo = m.getLong("time");
				for (JSONObject m : table("chat_message"))
					if (m.getLong("from_user_id") == partner && m.getLong("_to_user_id") == reader && m.getLong("time") <= upTo) m.put("is_read", true);
				continue;
			}
			add("chat_message", new JSONObject().put("message_ref_id", d.getString("id")).put("from_user_id", from.getLong("id")).put("_to_user_id", to.getLong("id"))
					.put("message", d.getString("body")).put("time", d.getLong("when")).put("image_url", d.getString("image")).put("is_read", false));
		}
	}

	private static boolean between(JSONObject m, long a, long b)
	{
		long f = m.optLong("from_user_id"), t = m.optLong("_to_user_id");
		return (f == a && t == b) || (f == b && t == a);
	}

	private JSONObject pendingRequest(long from, long to) throws Exception
	{
		for (JSONObject q : table("friend_request")) if (q.getLong("user_id") == from && q.getLong("recipient_user_id") == to) return q;
		return null;
	}

	private void unfriend(JSONObject a, JSONObject b) throws Exception
	{
		removeId(a, "_friends", b.getLong("id"));
		removeId(b, "_friends", a.getLong("id"));
	}

	/** A calendar is the user's when the user made it, subscribed to it, or it is marked for every user ("_default"). */
	private boolean ownedOrSubscribed(JSONObject cal, long me) throws Exception
	{
		if (cal.optLong("_user", -1) == me) return true;
		JSONObject u = get("user", me);
		return u != null && (ids(u, "_calendars").contains(cal.getLong("id")));
	}

	/** Attendance records: {kind, obj_id, _user, check_in_time_epoch, ...}; the record's id is the verified check-in id. */
	private JSONObject attendance(String kind, long objId, long me) throws Exception
	{
		for (JSONObject a : table("attendance")) if (a.getString("kind").equals(kind) && a.getLong("obj_id") == objId && a.optLong("_user") == me) return a;
		return null;
	}

	/** Check-in by a scanned or linked code: the object whose "_attend_code" equals it; a repeat checks out where it has a checkout, else is refused (403). */
	private JSONObject checkIn(Req r, String kind, String code) throws Exception
	{
		long me = me(r).getLong("id");
		for (JSONObject o : table(kind)) {
			if (code == null || !code.equals(o.optString("_attend_code", null))) continue;
			JSONObject a = attendance(kind, o.getLong("id"), me);
			long now = System.currentTimeMillis() / 1000;
			if (a == null) a = add("attendance", new JSONObject().put("kind", kind).put("obj_id", o.getLong("id")).put("_user", me).put("check_in_time_epoch", now)
					.put("check_out_time_epoch", -1).put("user_rating_percent", -1).put("user_feedback_text", ""));
			else if (o.optBoolean("has_checkout") && a.optLong("check_out_time_epoch") < 0) a.put("check_out_time_epoch", now);
			else throw new Http(403, a.optLong("check_out_time_epoch") < 0 ? "attend verification - checked in" : "attend verification - checked out");
			JSONObject c = out(r, kind, o);
			if (kind.equals("campus_service_provider")) c.put("user_verified_checkins", new JSONArray().put(checkinOut(a)));
			return c;
		}
		throw new Http(404, "invalid_code");
	}

	private static JSONObject checkinOut(JSONObject a) throws Exception
	{
		return new JSONObject().put("verified_checkin_id", a.getLong("id")).put("check_in_time_epoch", a.getLong("check_in_time_epoch"))
				.put("check_out_time_epoch", a.getLong("check_out_time_epoch")).put("user_rating_percent", a.getInt("user_rating_percent"))
				.put("user_feedback_text", a.getString("user_feedback_text"));
	}

	private List<JSONObject> providers(Req r) throws Exception
	{
		long me = me(r).getLong("id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : table("campus_service_provider")) {
			if (r.q.containsKey("campus_service_id") && p.optLong("campus_service_id") != Long.parseLong(r.q("campus_service_id"))) continue;
			JSONArray checkins = new JSONArray();
			for (JSONObject a : table("attendance"))
				if (a.getString("kind").equals("campus_service_provider") && a.getLong("obj_id") == p.getLong("id") && a.optLong("_user") == me
						&& (!r.flag("need_feedback_only") || a.getInt("user_rating_percent") < 0)) checkins.put(checkinOut(a));
			if ((r.flag("verified_attended_only") || r.flag("need_feedback_only")) && checkins.length() == 0) continue;
			rows.add(copy(p).put("user_verified_checkins", checkins));
		}
		return rows;
	}

	private List<JSONObject> attendanceLog(Req r) throws Exception
	{
		long me = me(r).getLong("id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : table("attendance")) {
			if (a.optLong("_user") != me) continue;
			String kind = a.getString("kind");
			JSONObject o = get(kind, a.getLong("obj_id"));
			if (o == null || (r.q.containsKey("attendance_type") && !kind.equals(r.q("attendance_type")))) continue;
			long parent = kind.equals("event") ? o.optLong("store_id") : kind.equals("user_event") ? o.optLong("calendar_id") : o.optLong("campus_service_id");
			if (r.q.containsKey("parent_id") && parent != Long.parseLong(r.q("parent_id"))) continue;
			String title = o.optString("title", o.optString("provider_name"));
			if (r.q.containsKey("search_str") && !title.toLowerCase().contains(r.q("search_str").toLowerCase())) continue;
			JSONObject parentObj = get(kind.equals("event") ? "store" : kind.equals("user_event") ? "user_calendar" : "school_service", parent);
			String img = o.optString("poster_url", o.optString("img_url", ""));
			rows.add(new JSONObject().put("attendance_type", kind).put("checkin_epoch", a.getLong("check_in_time_epoch")).put("checkout_epoch", a.getLong("check_out_time_epoch"))
					.put("user_rating_percent", a.getInt("user_rating_percent")).put("user_feedback_text", a.getString("user_feedback_text"))
					.put("related_obj", new JSONObject().put("id", o.getLong("id")).put("parent_id", parent).put("title", title)
							.put("parent_name", parentObj == null ? "" : parentObj.optString("name")).put("img_url", img).put("img_thumb_url", img)
							.put("rating_scale_maximum", o.optInt("rating_scale_maximum", 5)).put("has_checkout", o.optBoolean("has_checkout"))));
		}
		return rows;
	}

	private List<JSONObject> unifiedEvents(Req r) throws Exception
	{
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : table("attendance")) {
			if (a.optLong("_user") != me(r).getLong("id") || a.getString("kind").equals("campus_service_provider")) continue;
			JSONObject o = get(a.getString("kind"), a.getLong("obj_id"));
			if (o != null) rows.add(out(r, a.getString("kind"), o).put("obj_type", a.getString("kind")));
		}
		return rows;
	}

	/** The bookstore's cart form for one term: the school's store address, the user's course codes of that term posted to it. */
	private JSONObject bookstore(Req r) throws Exception
	{
		long term = parseLongOr(r.q.get("calendar_id"), -1);
		List<String> codes = new ArrayList<>();
		for (long id : ids(me(r), "_courses")) {
			JSONObject c = get("school_course", id);
			JSONArray t = c == null ? null : c.optJSONArray("time_info");
			boolean in = false;
			for (int i = 0; t != null && i < t.length(); i++) in |= t.getJSONObject(i).optLong("calendar_id") == term;
			if (in) codes.add(c.optString("course_code").replace(" ", ""));
		}
		if (table("follett_bookstore").isEmpty() || codes.isEmpty()) throw new Http(404, "not_found");
		Collections.sort(codes);
		return copy(table("follett_bookstore").get(0)).put("post_data", "term=" + term + "&courses=" + String.join(",", codes));
	}

	private List<JSONObject> roster(Req r) throws Exception
	{
		long course = Long.parseLong(r.q.getOrDefault("school_course_id", "-1"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : table("course_roster")) if (o.optLong("school_course_id") == course) rows.add(copy(o));
		for (JSONObject u : table("user"))
			if (ids(u, "_courses").contains(course))
				rows.add(new JSONObject().put("id", u.getLong("id")).put("first_name", u.optString("firstname")).put("last_name", u.optString("lastname")).put("is_faculty", false));
		return rows;
	}

	private List<JSONObject> channelMembers(Req r) throws Exception
	{
		List<JSONObject> rows = new ArrayList<>();
		JSONObject who;
		if (r.q.containsKey("channel_post_id")) who = likeMap("channel_post", Long.parseLong(r.q("channel_post_id")));
		else who = members(need("channel", Long.parseLong(r.q.getOrDefault("channel_id", "-1"))));
		for (Iterator<String> it = who.keys(); it.hasNext(); ) {
			long uid = Long.parseLong(it.next());
			JSONObject info = memberInfo(uid);
			if (r.q.containsKey("search_str") && !info.getString("name").toLowerCase().contains(r.q("search_str").toLowerCase())) continue;
			rows.add(new JSONObject().put("id", uid).put("member_id", uid).put("member_type", 1).put("member_info", info));
		}
		return rows;
	}

	/** A post author's info: a store's name and logo for member type 2, else the user's. */
	private JSONObject memberInfo(long id, int type) throws Exception
	{
		if (type != 2) return memberInfo(id);
		JSONObject s = get("store", id);
		return new JSONObject().put("name", s == null ? "" : s.optString("name")).put("image_url", s == null ? "" : s.optString("logo_url"));
	}

	/** The member map a request acts in: the channel's stores ("_stores") when acting as a store (member type 2), else its users. */
	private JSONObject roles(String asType, JSONObject channel) throws Exception
	{
		if (!"2".equals(asType)) return members(channel);
		if (!channel.has("_stores")) channel.put("_stores", new JSONObject());
		return channel.getJSONObject("_stores");
	}

	private static String actor(String asType, Object asId, long me) { return "2".equals(asType) ? String.valueOf(asId) : String.valueOf(me); }

	private JSONObject memberInfo(long userId) throws Exception
	{
		JSONObject u = get("user", userId);
		return new JSONObject().put("name", u == null ? "" : u.optString("username")).put("image_url", u == null ? "" : u.optString("avatar_thumb_url"));
	}

	private JSONObject requestOut(JSONObject q) throws Exception
	{
		JSONObject ch = need("channel", q.getLong("channel_id"));
		return copy(q).put("channel_name", ch.optString("name")).put("channel_description", ch.optString("description")).put("channel_image", ch.optString("image"))
				.put("creator_info", memberInfo(q.optLong(q.has("inviter_user_id") ? "inviter_user_id" : "user_id")));
	}

	private List<JSONObject> search(Req r) throws Exception
	{
		String[][] kinds = {{"campus_service", "school_service"}, {"event", "event"}, {"job_listing", "job_listing"}, {"campus_link", "campus_link"},
				{"store", "store"}, {"campus_poi", "campus_poi"}, {"group_thread", "group_thread"}, {"group_comment", "group_comment"},
				{"channel_top_level_post", "channel_post"}, {"channel_sub_level_post", "channel_post"}, {"user", "user"}};
		Set<String> want = r.q.containsKey("obj_types") ? csv(r.q("obj_types")) : null;
		String s = r.q.getOrDefault("search_str", "").toLowerCase();
		List<JSONObject> rows = new ArrayList<>();
		for (String[] k : kinds) {
			if (want != null && !want.contains(k[0])) continue;
			for (JSONObject o : table(k[1])) {
				if (k[1].equals("channel_post") && (o.optLong("parent_post_id") == 0) != k[0].equals("channel_top_level_post")) continue;
				if (!visible(r, o) || !text(o).contains(s)) continue;
				String name = firstOf(o, "name", "title", "subject", "username", "message", "comment");
				rows.add(new JSONObject().put("id", o.getLong("id")).put("obj_type", k[0]).put("name", name)
						.put("description", firstOf(o, "description", "message", "comment", "short_name")).put("img_url", firstOf(o, "img_url", "logo_url", "image_url", "poster_thumb_url", "avatar_thumb_url"))
						.put("category", 0));
			}
		}
		return rows;
	}

	/** Next block of a form: the block's "_next_by_content" for a chosen content id, else its "_next", else the following block. */
	private JSONObject nextBlock(Req r) throws Exception
	{
		JSONObject cur = need("form_block", Long.parseLong(r.q("current_id")));
		JSONObject byContent = cur.optJSONObject("_next_by_content");
		String ids = r.q("response_form_block_content_ids");
		if (byContent != null && ids != null) for (String c : csv(ids)) if (byContent.has(c)) return new JSONObject().put("id", byContent.getLong(c));
		if (cur.has("_next")) return new JSONObject().put("id", cur.getLong("_next"));
		List<JSONObject> blocks = new ArrayList<>();
		for (JSONObject b : table("form_block")) if (b.optLong("form_id") == cur.optLong("form_id")) blocks.add(b);
		int i = blocks.indexOf(cur);
		if (i < 0 || i + 1 >= blocks.size()) throw new Http(404, "not_found");
		return new JSONObject().put("id", blocks.get(i + 1).getLong("id"));
	}

	private JSONObject completedResponse(long formId, long me) throws Exception
	{
		for (JSONObject fr : table("form_response")) if (fr.optLong("form_id") == formId && fr.optLong("_user") == me && fr.optLong("response_completed_epoch") > 0) return fr;
		return null;
	}

	/** A one-time sign-in secret (already hashed, as the app sends it) for a user signed in through the school's integration. */
	private String tempPassword(JSONObject u) throws Exception
	{
		String t = md5(UUID.randomUUID().toString());
		u.put("_temp", t);
		return t;
	}

	/** An academic login for registration: wrong credentials are the 403 "account_data" the app reports as such. */
	private JSONObject academicOr403(long integrationId, String username, String password) throws Exception
	{
		try { return checkAcademicLogin(integrationId, username, password); } catch (Http h) { throw new Http(403, "account_data"); }
	}

	/** An academic login: the integration's "_accounts" entry with that username and password. */
	private JSONObject checkAcademicLogin(long integrationId, String username, String password) throws Exception
	{
		JSONObject integ = need("integration_data", integrationId);
		JSONArray accounts = integ.optJSONArray("_accounts");
		for (int i = 0; accounts != null && i < accounts.length(); i++) {
			JSONObject a = accounts.getJSONObject(i);
			if (a.getString("username").equals(username) && a.getString("password").equals(password))
				return new JSONObject().put("integration_data_id", integrationId).put("username", username).put("last_successful_sync_time", System.currentTimeMillis() / 1000)
						.put("password_ciphertext", "enc:" + md5(password)).put("app_account_email", a.optString("email"));
		}
		throw new Http(403, "invalid_academic_credentials");
	}

	private Object favoriteData(int type, long objId) throws Exception
	{
		if (type == 2) { JSONObject l = get("campus_link", objId); return l == null ? JSONObject.NULL : copy(l); }
		for (JSONObject c : table("app_config")) {
			JSONArray cats = c.optJSONArray("personalized_guide");
			for (int i = 0; cats != null && i < cats.length(); i++) {
				JSONArray tiles = cats.getJSONObject(i).getJSONArray("tiles");
				for (int j = 0; j < tiles.length(); j++) if (tiles.getJSONObject(j).getLong("id") == objId) return tiles.getJSONObject(j);
			}
		}
		return JSONObject.NULL;
	}

	/** The user's own copy of a per-user object, made from the template on first use. */
	private JSONObject perUser(Req r, String res, JSONObject template) throws Exception
	{
		for (JSONObject o : table(res)) if (o.optLong("_user", -1) == myId(r)) return o;
		JSONObject t = template != null ? template : new JSONObject();
		return add(res, new JSONObject(t.toString()).put("_user", myId(r)));
	}

	/** Notification settings: the seed's templates ("_template") copied per user on first use. */
	private void settings(Req r) throws Exception
	{
		for (JSONObject o : table("user_notification_setting")) if (o.optLong("_user", -1) == myId(r)) return;
		for (JSONObject o : new ArrayList<>(table("user_notification_setting"))) {
			if (!o.optBoolean("_template")) continue;
			JSONObject c = new JSONObject(o.toString()).put("_user", myId(r));
			c.remove("_template");
			table("user_notification_setting").add(c);
		}
	}

	private static void applySettings(JSONObject node, JSONArray changes) throws Exception
	{
		for (int i = 0; changes != null && i < changes.length(); i++) {
			JSONObject ch = changes.getJSONObject(i);
			if (node.optLong("id") == ch.optLong("id")) {
				if (ch.has("is_enabled")) node.put("is_enabled", ch.getBoolean("is_enabled"));
				JSONArray subs = node.optJSONArray("sub_items");
				for (int j = 0; subs != null && j < subs.length(); j++) applySettings(subs.getJSONObject(j), ch.optJSONArray("sub_items"));
			}
		}
	}

	private JSONObject likeMap(String res, long id) throws Exception
	{
		JSONObject o = need(res, id);
		if (!o.has("_likes")) o.put("_likes", new JSONObject());
		return o.getJSONObject("_likes");
	}

	private void likes(JSONObject c, String res, JSONObject o, long me) throws Exception
	{
		JSONObject l = o.optJSONObject("_likes");
		int up = 0, down = 0;
		for (Iterator<String> it = l == null ? Collections.<String>emptyIterator() : l.keys(); it.hasNext(); ) { int v = l.getInt(it.next()); if (v > 0) up++; else down++; }
		c.put("likes", up).put("user_like", l == null ? 0 : l.optInt(String.valueOf(me), 0));
		if (res.equals("group_thread")) c.put("dislikes", down);
	}

	private JSONObject members(JSONObject channel) throws Exception
	{
		if (!channel.has("_members")) channel.put("_members", new JSONObject());
		return channel.getJSONObject("_members");
	}

	private int count(String res, String key, long id) throws Exception
	{
		int n = 0;
		for (JSONObject o : table(res)) if (o.optLong(key) == id) n++;
		return n;
	}

	private static JSONArray images(JSONArray urls) throws Exception
	{
		JSONArray a = new JSONArray();
		for (int i = 0; urls != null && i < urls.length(); i++) a.put(new JSONObject().put("url", urls.getString(i)).put("thumb_url", urls.getString(i)));
		return a;
	}

	// ------------------------------------------------------------------------------------------
	// Small utilities

	private static JSONObject copy(JSONObject o) throws Exception
	{
		JSONObject c = new JSONObject(o.toString());
		for (Iterator<String> it = c.keys(); it.hasNext(); ) if (it.next().startsWith("_")) it.remove();
		return c;
	}

	private static void merge(JSONObject into, JSONObject from) throws Exception
	{
		for (Iterator<String> it = from.keys(); it.hasNext(); ) { String k = it.next(); if (!k.startsWith("_") && !k.equals("id")) into.put(k, from.get(k)); }
	}

	private static Set<Long> ids(JSONObject o, String key) throws Exception { return o == null ? new HashSet<>() : toSet(o.optJSONArray(key)); }

	private static Set<Long> toSet(JSONArray a) throws Exception
	{
		Set<Long> s = new HashSet<>();
		for (int i = 0; a != null && i < a.length(); i++) s.add(a.getLong(i));
		return s;
	}

	private static void addId(JSONObject o, String key, long id) throws Exception
	{
		if (ids(o, key).contains(id)) return;
		if (!o.has(key)) o.put(key, new JSONArray());
		o.getJSONArray(key).put(id);
	}

	private static void removeId(JSONObject o, String key, long id) throws Exception
	{
		JSONArray a = o.optJSONArray(key), keep = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) if (a.getLong(i) != id) keep.put(a.getLong(i));
		o.put(key, keep);
	}

	private static Set<String> csv(String v) throws Exception
	{
		Set<String> s = new HashSet<>();
		for (String p : v.split(",")) if (!p.trim().isEmpty()) s.add(p.trim());
		return s;
	}

	/** Lower-case text of the fields a search looks at. */
	private static String text(JSONObject o)
	{
		StringBuilder sb = new StringBuilder();
		for (String k : new String[] {"name", "title", "subject", "message", "comment", "description", "course_name", "course_code", "firstname", "lastname", "username", "short_name", "email"})
			sb.append(o.optString(k)).append(' ');
		return sb.toString().toLowerCase();
	}

	private static String firstOf(JSONObject o, String... keys) throws Exception
	{
		for (String k : keys) if (!o.optString(k).isEmpty()) return o.optString(k);
		return "";
	}

	private static long parseLongOr(String s, long d) throws Exception
	{
		try { return s == null ? d : Long.parseLong(s); } catch (NumberFormatException e) { return d; }
	}

	private static String decode(String s) throws Exception
	{
		try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
	}

	/** A query string key or value as the app's URLEncoder wrote it ("+" is a space). */
	private static String form(String s) throws Exception
	{
		try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
	}

	static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** The bytes of the first part of a multipart/form-data body (between its blank line and the next boundary). */
	private static byte[] multipartFile(byte[] raw) throws Exception
	{
		String s = new String(raw, StandardCharsets.ISO_8859_1);
		int nl = s.indexOf("\r\n");
		int start = s.indexOf("\r\n\r\n");
		if (nl < 0 || start < 0) return raw;
		int end = s.indexOf("\r\n" + s.substring(0, nl), start + 4);
		return s.substring(start + 4, end < 0 ? s.length() : end).getBytes(StandardCharsets.ISO_8859_1);
	}

	public static String md5(String s) throws Exception
	{
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) { throw new RuntimeException(e); }
	}

	/** Starts the API stand-in, the enrollment stand-in and prosody, and keeps them running. */
	public static void main(String[] args) throws Exception
	{
		StudentLifeServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		EnrollmentServer mw = EnrollmentServer.start(EnrollmentServer.DEFAULT_PORT, api);
		System.out.println("API stand-in on http://127.0.0.1:" + api.port() + ", enrollment stand-in on http://127.0.0.1:" + mw.port());
		if (!Arrays.asList(args).contains("--no-chat")) System.out.println("prosody on localhost:" + ChatServer.start(ChatServer.DEFAULT_PORT).port);
		Thread.currentThread().join();
	}
}
