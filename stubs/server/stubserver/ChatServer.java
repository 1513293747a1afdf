/*
 * Stand-in for the app's chat (XMPP) server: starts Debian's prosody (/usr/bin/prosody) on
 * loopback with stubs/server/prosody.cfg.lua, host "localhost", accounts from the seed users'
 * jid / jid_pass. The app requires STARTTLS, so a self-signed certificate for localhost is made
 * with openssl (by the build, build/chat-tls.sh, when it has run) and put in a trust store that
 * this JVM then uses (javax.net.ssl.trustStore).
 */
package stubserver;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatServer
{
	public static final int DEFAULT_PORT = 15222;
	public static final String HOST = "localhost";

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
		Files.createDirectories(dir.resolve("data"));
		String cfg;
		try (InputStream in = ChatServer.class.getResourceAsStream("/prosody.cfg.lua")) {
			cfg = in != null ? new String(StudentLifeServer.readAll(in), StandardCharsets.UTF_8)
					: new String(Files.readAllBytes(Paths.get("stubs/server/prosody.cfg.lua")), StandardCharsets.UTF_8);
		}
		Files.write(dir.resolve("prosody.cfg.lua"), cfg.replace("@DIR@", dir.toString()).replace("@PORT@", String.valueOf(port)).getBytes(StandardCharsets.UTF_8));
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

	public void stop()
	{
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
