package areas.a;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AExplore {
	private StudentLifeServer api;
	@Before public void s() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void e() { api.stop(); }

	private void show(Device d, String name) throws Exception {
		System.out.println("== " + name + " top=" + d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage() + "\n" + AccountJobsTest.screen(d));
		try { System.out.println("DIALOG " + Ui.dialogTexts()); } catch (Throwable t) {}
		d.shot("/tmp/ashots/" + name + ".png");
	}

	static void tree(android.view.View v, String ind) {
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println("T " + ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " a=" + v.getAlpha() + " tx=" + v.getTranslationX() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup && ind.length() < 40) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) tree(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
	}

	@Test public void explore() throws Exception {
		if (System.getProperty("noauth") != null) api.find("integration_data", 18001).put("allow_app_auth", false);
		if (System.getProperty("block") != null) api.find("user", 1001).put("_blocked", new org.json.JSONArray().put(1003));
		if (System.getProperty("tou") != null) api.find("user", 1001).put("has_accepted_latest_tos", false);
		if (System.getProperty("unverified") != null) api.find("user", 1001).put("primary_email_verified", false);
		if (System.getProperty("staff") != null) api.find("user", 1001).put("access_level", 1);
		String user = System.getProperty("user", "");
		Device d = user.isEmpty() ? Device.launch() : Ui.signedIn(user, System.getProperty("pw", "alice123"));
		String[] steps = System.getProperty("steps", "").split(";");
		show(d, "0");
		int i = 1;
		for (String s : steps) {
			if (s.isEmpty()) continue;
			System.out.println("> " + s);
			try {
				if (s.startsWith("tap:")) { String w = s.substring(4); if (w.startsWith("@id/")) Ui.tapShown(d, w); else d.tap(w); }
				else if (s.startsWith("type:")) { String[] p = s.substring(5).split("=", 2); Ui.typeShown(d, p[0], p[1]); }
				else if (s.startsWith("dlg:")) Ui.tapInDialog(d, s.substring(4));
				else if (s.startsWith("dtype:")) Ui.typeInDialog(d, s.substring(6));
				else if (s.startsWith("api:")) System.out.println("API " + api.all(s.substring(4)));
				else if (s.equals("back")) d.back();
				else if (s.startsWith("tree")) tree(d.root(), "");
				else if (s.equals("pick")) {
					java.io.File f = java.io.File.createTempFile("pick", ".png");
					android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
					b.eraseColor(0xFF3366CC);
					try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
					org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(d.activity);
					org.robolectric.shadows.ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
					System.out.println("STARTED " + r.intent + " rc=" + r.requestCode);
					sa.receiveResult(r.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(f)));
					d.settle();
				}
				else if (s.equals("pages")) System.out.println("PAGES " + d.activity.getScreenController().getPageContainer().getPagesContainer().getPagesList());
			} catch (Throwable t) { t.printStackTrace(System.out); }
			show(d, "" + i++);
		}
	}
}
