/*
 * Stand-in for the app's chat (XMPP) server: starts Debian's prosody (/usr/bin/prosody) on
 * loopback with stubs/server/prosody.cfg.lua, host "localhost", accounts from the seed users'
 * jid / jid_pass. The app requires STARTTLS, so a self-signed certificate for localhost is made
 * with openssl (by the build, build/chat-tls.sh, when it has run) and put in a trust store that
 * this JVM then uses (javax.net.ssl.trustStore).
 *
 * Each start begins with empty storage, as the API stand-in begins with the seed. The API stand-in
 * gives each user it creates a chat account here (current.register), and keeps delivered chat
 * messages in its chat history by reading them back from prosody's own archive (mod_mam, internal
 * storage) when the app asks for history (delivered()): prosody stores them already, so no extra
 * client listening in is needed; a small module (mod_archive_read.lua) has it store the app's read
 * reports too, which have no body.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServer
{
	public static final int DEFAULT_PORT = 15222;
	public static final String HOST = "localhost";
	/** The chat server started last, for the API stand-in. */
	public static volatile ChatServer current;

	public final int port;
	public final Path dir;
	private final Process process;

	private ChatServer(int port, Path dir, Process process) throws Exception
	{
		this.port = port;
		this.dir = dir;
		this.process = process;
	}

	/** Starts prosody with the seed's users; waits until it accepts connections. */
	public static ChatServer start(int port) throws Exception
	{
		return start(port, StudentLifeServer.loadSeed());
	}

	public static ChatServer start(int port, JSONObject seed) throws Exception
	{
		Path dir = Paths.get("target", "prosody-" + port).toAbsolutePath();
		if (Files.exists(dir.resolve("data"))) try (Stream<Path> old = Files.walk(dir.resolve("data"))) { old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete()); }
		Files.createDirectories(dir.resolve("data"));
		String cfg;
		try (InputStream in = ChatServer.class.getResourceAsStream("/prosody.cfg.lua")) {
			cfg = in != null ? new String(StudentLifeServer.readAll(in), StandardCharsets.UTF_8)
					: new String(Files.readAllBytes(Paths.get("stubs/server/prosody.cfg.lua")), StandardCharsets.UTF_8);
		}
		Files.write(dir.resolve("prosody.cfg.lua"), cfg.replace("@DIR@", dir.toString()).replace("@PORT@", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = ChatServer.class.getResourceAsStream("/mod_archive_read.lua")) { // its module (plugin_paths)
			Files.write(dir.resolve("mod_archive_read.lua"), in != null ? StudentLifeServer.readAll(in) : Files.readAllBytes(Paths.get("stubs/server/mod_archive_read.lua")));
		}
		Path made = Paths.get("target", "chat-tls"); // the build's certificate (build/chat-tls.sh), which the test JVM trusts from its start
		if (Files.exists(made.resolve("localhost.crt"))) {
			Files.copy(made.resolve("localhost.crt"), dir.resolve("localhost.crt"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			Files.copy(made.resolve("localhost.key"), dir.resolve("localhost.key"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		if (!Files.exists(dir.resolve("localhost.crt"))) {
			run(dir, "openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650", "-subj", "/CN=" + HOST,
					"-addext", "subjectAltName=DNS:" + HOST, "-keyout", "localhost.key", "-out", "localhost.crt");
		}
		trust(dir);
		JSONArray users = seed.optJSONArray("user");
		for (int i = 0; users != null && i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			if (!u.optString("jid").isEmpty()) register(dir, u.getString("jid"), u.optString("jid_pass"));
		}
		Process p = new ProcessBuilder("prosody", "--config", dir.resolve("prosody.cfg.lua").toString())
				.redirectErrorStream(true).redirectOutput(dir.resolve("stdout.log").toFile()).start();
		ChatServer s = new ChatServer(port, dir, p);
		current = s;
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		for (int i = 0; i < 100; i++) {
			try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) { return s; }
			catch (IOException e) {
				if (!p.isAlive()) throw new IOException("prosody exited; see " + dir.resolve("stdout.log"));
				Thread.sleep(100);
			}
		}
		s.stop();
		throw new IOException("prosody did not open port " + port);
	}

	/** Adds (or resets) an account: prosody's internal_plain storage file for it. */
	public void register(String jid, String password) throws Exception{ register(dir, jid, password); }

	private static void register(Path dir, String jid, String password) throws Exception
	{
		Path accounts = dir.resolve("data").resolve(HOST).resolve("accounts");
		Files.createDirectories(accounts);
		String lua = "return {\n\t[\"password\"] = \"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n};\n";
		Files.write(accounts.resolve(jid.toLowerCase() + ".dat"), lua.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The chat messages delivered to the users' accounts: those mod_mam archived for their recipient
	 * (data/localhost/archive/<user>.list), each as {key, when, from, to (user names), id, body, image},
	 * a read report as {key, when, from, to, id, read (its unique_id)}.
	 */
	public List<JSONObject> delivered() throws Exception
	{
		List<JSONObject> out = new ArrayList<>();
		File[] lists = dir.resolve("data").resolve(HOST).resolve("archive").toFile().listFiles();
		if (lists == null) return out;
		Arrays.sort(lists);
		for (File f : lists) {
			String owner = f.getName().replaceAll("\\.list$", ""), s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			for (int[] at = {s.indexOf("item(")}; at[0] >= 0; at[0] = s.indexOf("item(", at[0])) {
				at[0] += 5;
				JSONObject m;
				try { m = (JSONObject) lua(s, at); } catch (StringIndexOutOfBoundsException partial) { break; } // read again once prosody has written it all
				JSONObject attr = m.getJSONObject("attr");
				String to = attr.optString("to").split("[@/]")[0], body = null, image = "", read = null;
				for (int i = 1; m.has(String.valueOf(i)); i++) {
					JSONObject child = m.optJSONObject(String.valueOf(i));
					if (child != null && child.optString("name").equals("body")) body = child.optString("1");
					if (child != null && child.optString("name").equals("image")) image = child.optString("1");
					if (child != null && child.optString("name").equals("read")) read = child.getJSONObject("attr").optString("unique_id");
				}
				if (!to.equalsIgnoreCase(owner) || (body == null && read == null)) continue;
				JSONObject d = new JSONObject().put("key", m.getString("key")).put("when", m.getLong("when")).put("from", attr.optString("from").split("[@/]")[0])
						.put("to", to).put("id", attr.optString("id"));
				out.add(body != null ? d.put("body", body).put("image", image) : d.put("read", read));
			}
		}
		out.sort(Comparator.comparingLong(m -> m.optLong("when")));
		return out;
	}

	/** One value of prosody's stored Lua data (util.serialization): a table as a JSONObject (its list part under "1", "2", ...), a string, a number. */
	private static Object lua(String s, int[] at)
	{
		while (Character.isWhitespace(s.charAt(at[0]))) at[0]++;
		char c = s.charAt(at[0]);
		if (c == '"') {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (at[0]++; (c = s.charAt(at[0]++)) != '"'; ) {
				if (c != '\\') { b.write(c); continue; }
				c = s.charAt(at[0]++);
				if (Character.isDigit(c)) { b.write(Integer.parseInt(s.substring(at[0] - 1, at[0] + 2))); at[0] += 2; }
				else b.write("abfnrtv".indexOf(c) >= 0 ? "\u0007\b\f\n\r\t\u000b".charAt("abfnrtv".indexOf(c)) : c);
			}
			return new String(b.toByteArray(), StandardCharsets.UTF_8);
		}
		if (c == '{') {
			JSONObject t = new JSONObject();
			at[0]++;
			for (int n = 1; ; ) {
				while (Character.isWhitespace(s.charAt(at[0])) || s.charAt(at[0]) == ';' || s.charAt(at[0]) == ',') at[0]++;
				if (s.charAt(at[0]) == '}') { at[0]++; return t; }
				String key;
				if (s.charAt(at[0]) == '[') { at[0]++; key = String.valueOf(lua(s, at)); at[0] = s.indexOf('=', at[0]) + 1; }
				else key = String.valueOf(n++);
				t.put(key, lua(s, at));
			}
		}
		int end = at[0];
		while (";,}".indexOf(s.charAt(end)) < 0 && !Character.isWhitespace(s.charAt(end))) end++;
		String word = s.substring(at[0], end);
		at[0] = end;
		return word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
	}

	public void stop()
	{
		if (current == this) current = null;
		if (process.isAlive()) process.destroy();
	}

	/** Trusts the certificate in this JVM, so the app's STARTTLS to prosody succeeds. */
	private static void trust(Path dir) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		try (FileInputStream in = new FileInputStream(dir.resolve("localhost.crt").toFile())) {
			ks.setCertificateEntry("prosody-localhost", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		File store = dir.resolve("truststore.p12").toFile();
		try (FileOutputStream out = new FileOutputStream(store)) { ks.store(out, "changeit".toCharArray()); }
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	private static void run(Path dir, String... cmd) throws Exception
	{
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("openssl.log").toFile()).start();
		if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + " failed; see " + dir.resolve("openssl.log"));
	}
}
