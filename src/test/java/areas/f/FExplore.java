package areas.f;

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
public class FExplore {
	private StudentLifeServer api;
	@Before public void s() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void e() { api.stop(); }

	private void show(Device d, String name) throws Exception {
		System.out.println("== " + name + " top=" + d.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage() + "\n" + d.texts());
		d.shot("/tmp/fshots/" + name + ".png");
	}

	static void all(android.view.View v, java.util.List<String> o) {
		if (v == null) { o.add("<null>"); return; }
		if (v instanceof android.widget.TextView) o.add(((android.widget.TextView) v).getText() + (v.isShown() ? "" : "(h)"));
		if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) all(((android.view.ViewGroup) v).getChildAt(i), o);
	}
	@Test public void explore() throws Exception {
		Device d = Ui.signedIn("alice@campus.example", "alice123");
		String[] steps = System.getProperty("steps", "").split(";");
		show(d, "0");
		int i = 1;
		for (String s : steps) {
			if (s.isEmpty()) continue;
			try {
				if (s.startsWith("tap:")) { String w = s.substring(4); if (w.startsWith("@id/")) Ui.tapShown(d, w); else d.tap(w); }
				else if (s.startsWith("type:")) { String[] p = s.substring(5).split("=", 2); Ui.typeShown(d, p[0], p[1]); }
				else if (s.startsWith("long:")) Ui.longPress(d, s.substring(5));
				else if (s.startsWith("dlg:")) Ui.tapInDialog(d, s.substring(4));
				else if (s.equals("dlgtexts")) System.out.println("DIALOG " + Ui.dialogTexts());
				else if (s.equals("back")) d.back();
				else if (s.startsWith("api:")) System.out.println("DIALOG API " + api.all(s.substring(4)));
				else if (s.equals("jstack")) { for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { String st = java.util.Arrays.toString(e.getValue()); if (st.contains("jalladex") || st.contains("channel.") || st.contains("app.")) System.out.println("DIALOG THREAD " + e.getKey().getName() + " " + st.substring(0, Math.min(1500, st.length()))); } }
				else if (s.equals("dstate")) { androidx.drawerlayout.widget.DrawerLayout dl = (androidx.drawerlayout.widget.DrawerLayout) Ui.shown(d, "@id/page_community_channels_drawer"); android.view.View lv = Ui.shown(d, "@id/page_community_channels_drawer_listview"); lv = dl.getChildAt(1); System.out.println("DIALOG DS open=" + dl.isDrawerOpen(android.view.Gravity.LEFT) + " vis=" + dl.isDrawerVisible(android.view.Gravity.LEFT) + " lock=" + dl.getDrawerLockMode(android.view.Gravity.LEFT) + " lv=" + lv.getVisibility() + " x=" + lv.getLeft() + "," + lv.getWidth()); }
				else if (s.equals("frames")) { android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Device.WIDTH, Device.HEIGHT, android.graphics.Bitmap.Config.ARGB_8888); for (int k = 0; k < 40; k++) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); d.root().draw(new android.graphics.Canvas(b)); } d.settle(); }
				else if (s.startsWith("all:")) { java.util.List<String> o = new java.util.ArrayList<>(); all(Ui.shown(d, s.substring(4)) == null ? d.find(s.substring(4)) : Ui.shown(d, s.substring(4)), o); System.out.println("DIALOG ALL " + o); }
			} catch (Throwable t) { t.printStackTrace(System.out); }
			show(d, "" + i++);
		}
	}
}
