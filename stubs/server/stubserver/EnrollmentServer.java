/*
 * Stand-in for the enrollment middleware server (catalog/api.md §5.1, MWAPIEnrollment): POST
 * {url}/{action} with a JSON object, "Authorization: MWSessionAuth rea:<email>:<session id>" where
 * the session is one the API stand-in issued. Terms, classes and the planner come from the seed's
 * "enrollment" entry; enrollments and the shopping cart are kept per user.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnrollmentServer
{
	public static final int DEFAULT_PORT = 18081;
	private static final int PAGE_SIZE = 10;

	private final StudentLifeServer api;
	private final JSONObject data;
	/** Per user e-mail: "termNo:classNo" of enrolled classes, and of the shopping cart. */
	private final Map<String, Set<String>> enrolled = new HashMap<>(), cart = new HashMap<>();
	private HttpServer http;
	/** While set, the scheduler's entry page is answered only once it is counted down (at most 30 s): a slow middleware. */
	public volatile CountDownLatch schedulerAnswer;

	private EnrollmentServer(StudentLifeServer api, JSONObject data) throws Exception
	{
		this.api = api;
		this.data = data;
		JSONObject seeded = data.optJSONObject("enrolled");
		for (Iterator<String> it = seeded == null ? new ArrayList<String>().iterator() : seeded.keys(); it.hasNext(); ) {
			String email = it.next();
			JSONArray a = seeded.getJSONArray(email);
			for (int i = 0; i < a.length(); i++) mine(enrolled, email).add(a.getString(i));
		}
	}

	public static EnrollmentServer start(int port, StudentLifeServer api) throws Exception
	{
		JSONObject data = api.section("enrollment");
		EnrollmentServer s = new EnrollmentServer(api, data != null ? data : new JSONObject());
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public void stop()
	{
		if (http != null) http.stop(0);
		http = null;
	}

	public int port() { return http.getAddress().getPort(); }

	/** "termNo:classNo" of the classes the user is enrolled in. */
	public synchronized Set<String> enrolledClasses(String email) throws Exception { return new LinkedHashSet<>(mine(enrolled, email)); }

	public synchronized Set<String> cartClasses(String email) throws Exception { return new LinkedHashSet<>(mine(cart, email)); }

	private void handle(HttpExchange ex) throws IOException
	{
		int code = 200;
		String body;
		try {
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String[] p = auth == null || !auth.startsWith("MWSessionAuth rea:") ? new String[0] : auth.substring(18).split(":");
			JSONObject user = p.length == 2 ? api.sessionUser(p[1]) : null;
			if (action(ex).isEmpty()) { // the actions drawer asks the base URL for the scheduler's entry page, before any credentials are set
				CountDownLatch gate = schedulerAnswer;
				if (gate != null) gate.await(30, TimeUnit.SECONDS);
				body = new JSONObject().put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/college_scheduler/page").toString();
			} else if (action(ex).startsWith("college_scheduler/page")) {
				String q = ex.getRequestURI().getQuery();
				body = answer("college_scheduler/page", q == null ? "" : q.replaceAll(".*user=", ""), new JSONObject(), ex);
			} else if (user == null || !user.optString("email").equalsIgnoreCase(p[0])) {
				code = 401;
				body = "{\"error\":\"unauthorized\"}";
			} else {
				String action = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
				String text = new String(StudentLifeServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
				synchronized (this) { body = answer(action, user.getString("email").toLowerCase(), text.isEmpty() ? new JSONObject() : new JSONObject(text), ex); }
				if (body == null) { code = 404; body = "{\"error\":\"unknown_action\"}"; }
			}
		} catch (Throwable t) {
			code = 500;
			body = "{\"error\":\"" + t + "\"}";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", action(ex).startsWith("college_scheduler/page") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	private static String action(HttpExchange ex) { return ex.getRequestURI().getPath().replaceAll("^/+", ""); }

	private String answer(String action, String email, JSONObject q, HttpExchange ex) throws Exception
	{
		String term = q.optString("term_no", q.optJSONObject("search_fields") == null ? "" : q.getJSONObject("search_fields").optString("termNo"));
		switch (action) {
			case "terms":
				return new JSONObject().put("terms", data.optJSONArray("terms")).toString();
			case "search": {
				List<JSONObject> found = new ArrayList<>();
				JSONObject f = q.optJSONObject("search_fields");
				for (JSONObject c : classes()) if (matches(c, f, email)) found.add(out(c, email));
				int page = Math.max(1, q.optInt("page", 1)), pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
				JSONArray a = new JSONArray();
				for (JSONObject c : found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))) a.put(c);
				return new JSONObject().put("classes", a).put("page_count", pages).toString();
			}
			case "classes": case "enrolled": {
				JSONArray a = new JSONArray();
				for (JSONObject c : classes()) if (mine(enrolled, email).contains(key(c)) && (term.isEmpty() || term.equals(c.optString("termNo")))) a.put(out(c, email));
				return new JSONObject().put("classes", a).toString();
			}
			case "enroll":
				return enroll(email, term, q.optString("class_no"), q.optString("swap_class_no", null)).toString();
			case "drop": {
				JSONObject c = find(term, q.optString("class_no"));
				if (c == null || !mine(enrolled, email).remove(key(c))) return status("4", "You are not enrolled in this class.");
				c.put("enrollmentTotal", String.valueOf(num(c, "enrollmentTotal") - 1)).put("enrollmentAvail", String.valueOf(num(c, "enrollmentAvail") + 1));
				JSONObject related = find(term, q.optString("swap_class_no")); // the class's related component goes with it
				if (related != null && mine(enrolled, email).remove(key(related))) related.put("enrollmentTotal", String.valueOf(num(related, "enrollmentTotal") - 1)).put("enrollmentAvail", String.valueOf(num(related, "enrollmentAvail") + 1));
				return status("0", "Dropped " + c.optString("classTitle") + ".");
			}
			case "swap": {
				JSONObject drop = find(term, q.optString("drop_class_no"));
				if (drop == null || !mine(enrolled, email).contains(key(drop))) return status("4", "You are not enrolled in the class to swap.");
				JSONObject st = enroll(email, term, q.optString("add_class_no"), null);
				if (!"0".equals(st.optString("responseCode"))) return st.toString();
				if (q.has("extra_class_no")) enroll(email, term, q.getString("extra_class_no"), null);
				mine(enrolled, email).remove(key(drop));
				drop.put("enrollmentTotal", String.valueOf(num(drop, "enrollmentTotal") - 1)).put("enrollmentAvail", String.valueOf(num(drop, "enrollmentAvail") + 1));
				return status("0", "Swapped " + drop.optString("classTitle") + " for " + find(term, q.optString("add_class_no")).optString("classTitle") + ".");
			}
			case "shopping_cart/add": {
				JSONObject c = find(term, q.optString("class_no"));
				if (c == null) return status("1", "Class not found.");
				return mine(cart, email).add(key(c)) ? status("0", "Added to shopping cart.") : status("2", "Class already in shopping cart.");
			}
			case "shopping_cart/drop": {
				int n = 0;
				for (String no : q.optString("class_no").split(",")) if (mine(cart, email).remove(term + ":" + no.trim())) n++;
				return n > 0 ? status("0", "Removed from shopping cart.") : status("4", "Class not in shopping cart.");
			}
			case "shopping_cart/list": {
				JSONArray a = new JSONArray();
				for (JSONObject c : classes()) if (mine(cart, email).contains(key(c)) && (term.isEmpty() || term.equals(c.optString("termNo")))) a.put(out(c, email));
				return new JSONObject().put("classes", a).toString();
			}
			case "planner": {
				JSONArray a = new JSONArray(), all = data.optJSONArray("planner");
				for (int i = 0; all != null && i < all.length(); i++) if (term.isEmpty() || term.equals(all.getJSONObject(i).optString("termNo"))) a.put(all.get(i));
				return new JSONObject().put("courses", a).toString();
			}
			case "college_scheduler":
				return new JSONObject().put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/college_scheduler/page?user=" + email).toString();
			case "college_scheduler/page":
				return "<html><body><h1>College Scheduler</h1><p>" + mine(enrolled, email).size() + " classes enrolled</p></body></html>";
		}
		return null;
	}

	private JSONObject enroll(String email, String term, String classNo, String swapClassNo) throws Exception
	{
		JSONObject c = find(term, classNo);
		if (c == null) return new JSONObject(status("1", "Class not found."));
		if (mine(enrolled, email).contains(key(c))) return new JSONObject(status("2", "You are already enrolled in this class."));
		if (num(c, "enrollmentAvail") <= 0) {
			if (num(c, "waitListAvail") <= 0) return new JSONObject(status("3", "This class is full."));
			c.put("waitListTotal", String.valueOf(num(c, "waitListTotal") + 1)).put("waitListAvail", String.valueOf(num(c, "waitListAvail") - 1));
			return new JSONObject(status("0", "Class is full: you are on the wait list.")); // a wait-list place is an enrollment that succeeded
		}
		if (swapClassNo != null) { JSONObject old = find(term, swapClassNo); if (old != null) mine(enrolled, email).remove(key(old)); }
		mine(enrolled, email).add(key(c));
		mine(cart, email).remove(key(c));
		c.put("enrollmentTotal", String.valueOf(num(c, "enrollmentTotal") + 1)).put("enrollmentAvail", String.valueOf(num(c, "enrollmentAvail") - 1));
		return new JSONObject(status("0", "Enrolled in " + c.optString("classTitle") + "."));
	}

	/** Search fields: "keyword" (title, number, section), else each field equal to the class's (case-insensitive); "enrolledOnly". */
	private boolean matches(JSONObject c, JSONObject f, String email) throws Exception
	{
		if (f == null) return true;
		for (Iterator<String> it = f.keys(); it.hasNext(); ) {
			String k = it.next(), v = f.optString(k);
			if (v.isEmpty()) continue;
			if (k.equals("keyword")) {
				if (!(c.optString("classTitle") + " " + c.optString("classNo") + " " + c.optString("subject") + " " + c.optString("catalogNo")).toLowerCase().contains(v.toLowerCase())) return false;
			} else if (k.equals("enrolledOnly")) {
				if (f.optBoolean(k) && !mine(enrolled, email).contains(key(c))) return false;
			} else if (c.has(k) && !c.optString(k).equalsIgnoreCase(v)) return false;
		}
		return true;
	}

	private JSONObject out(JSONObject c, String email) throws Exception
	{
		return new JSONObject(c.toString()).put("isEnrolled", mine(enrolled, email).contains(key(c)) ? "Y" : "N").put("inShoppingCart", mine(cart, email).contains(key(c)) ? "Y" : "N");
	}

	private List<JSONObject> classes() throws Exception
	{
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = data.optJSONArray("classes");
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private JSONObject find(String term, String classNo) throws Exception
	{
		for (JSONObject c : classes()) if (c.optString("classNo").equals(classNo) && (term.isEmpty() || term.equals(c.optString("termNo")))) return c;
		return null;
	}

	private static String key(JSONObject c) { return c.optString("termNo") + ":" + c.optString("classNo"); }

	private static int num(JSONObject c, String k)
	{
		try { return Integer.parseInt(c.optString(k, "0")); } catch (NumberFormatException e) { return 0; }
	}

	private static Set<String> mine(Map<String, Set<String>> m, String email) { return m.computeIfAbsent(email.toLowerCase(), k -> new LinkedHashSet<>()); }

	private static String status(String code, String message) throws Exception { return new JSONObject().put("responseCode", code).put("responseMessage", message).toString(); }
}
