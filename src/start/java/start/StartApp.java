package start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import stubserver.ChatServer;
import stubserver.EnrollmentServer;
import stubserver.StudentLifeServer;

/**
 * The start command: starts the stand-in servers on loopback (API 18080, enrollment 18081, chat
 * 15222), then MainActivity under Robolectric; draws the screen into a PNG (-Dscreen=..., default
 * screen.png), prints the texts on screen and walks the optional steps file (-Dsteps=... or the
 * first argument), one step a line:
 *   tap <text or @id/name> | tap? <text or @id/name> | type @id/name <text> | back | scroll [text] | wait | shot <file.png>
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		// The first argument stands for -Dsteps only when that property is not set.
		if (args.length > 0 && System.getProperty("steps") == null) System.setProperty("steps", args[0]);
		StudentLifeServer api = StudentLifeServer.start(18080);
		EnrollmentServer enrollment = EnrollmentServer.start(18081, api);
		ChatServer chat = ChatServer.start(15222);
		Result result;
		// The servers stop even if the run throws.
		try {
			result = new JUnitCore().run(Run.class);
		} finally {
			chat.stop();
			enrollment.stop();
			api.stop();
		}
		// Failures print their traces to stderr; any failure makes the exit status 1.
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The run itself, on Robolectric's main thread. */
	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void run() throws Exception {
			Device device = Device.launch();
			show(device, System.getProperty("screen", "screen.png"));
			String steps = System.getProperty("steps");
			// Without a steps file only the first screen is drawn and printed.
			List<String> lines = steps == null ? Collections.emptyList() : Files.readAllLines(Paths.get(steps));
			for (String line : lines) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if (line.isEmpty() || line.startsWith("#")) continue;
				System.out.println("> " + line);
				// Split into the command and the rest, so texts with spaces stay whole.
				String[] w = line.split("\\s+", 2);
				switch (w[0]) {
					case "tap": device.tap(w[1]); break;
					// tap? does not fail: it waits up to 10 s and skips the tap if nothing shows.
					case "tap?": if (device.waitFor(10000, () -> device.find(w[1]) != null)) device.tap(w[1]); break;
					// The id first, then the text; with no text the field is set to empty.
					case "type": { String[] a = w[1].split("\\s+", 2); device.type(a[0], a.length > 1 ? a[1] : ""); break; }
					case "back": device.back(); break;
					case "scroll": device.scroll(w.length > 1 ? w[1] : null); break;
					case "wait": device.settle(); break;
					case "shot": show(device, w[1]); break;
					default: throw new IllegalArgumentException("unknown step: " + line);
				}
			}
		}

		private static void show(Device device, String file) throws Exception {
			device.shot(file);
			System.out.println("--- screen (" + file + ") ---");
			for (String t : device.texts()) System.out.println(t);
		}
	}
}
