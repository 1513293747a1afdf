package areas.i;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Device;
import stubserver.StudentLifeServer;

@RunWith(RobolectricTestRunner.class)
public class FormsExploreTest {
	private StudentLifeServer api;

	@Before public void start() throws Exception { api = StudentLifeServer.start(18080); }
	@After public void stop() { api.stop(); }

	static void reveal(Device d, String text) {
		for (int i = 0; i < 30 && d.find(text) == null; i++) {
			scroll(d.root());
			d.settle();
		}
	}

	private static boolean scroll(android.view.View v) {
		if (v.getVisibility() != android.view.View.VISIBLE) return false;
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = g.getChildCount() - 1; i >= 0; i--) if (scroll(g.getChildAt(i))) return true;
		}
		if (v.canScrollVertically(1)) {
			if (v instanceof android.widget.AbsListView) ((android.widget.AbsListView) v).scrollListBy(600); else v.scrollBy(0, 600);
			return true;
		}
		return false;
	}

	@Test
	public void explore() throws Exception {
		Device first = Device.launch();
		first.activity.getScreenController().getApiCaller().connect(null, 10L, 20L, "alice@campus.example", "alice123");
		first.waitFor(10000, () -> first.activity.getService().getSessionState().getCurrentUser() != null);
		first.settle();
		first.close();
		Device d = Device.launch();
		d.tap("@id/main_view_tab_campus");
		reveal(d, "Survey"); System.out.println("TEXTS0 " + d.texts()); d.tap("Survey");
		System.out.println("TEXTS1 " + d.texts());
		d.tap("Not much");
		System.out.println("TEXTS2 " + d.texts());
		d.tap("Next");
		System.out.println("TEXTS3 " + d.texts());
		d.type("@id/ui_block_form_block_text_edittext", "More study rooms");
		d.tap("Next");
		System.out.println("TEXTS4 " + d.texts());
		System.out.println("FR " + api.all("form_response"));
		d.tap("Done");
		System.out.println("TEXTS5 " + d.texts());
		reveal(d, "Orientation Feedback"); d.tap("Orientation Feedback");
		System.out.println("TEXTS6 " + d.texts());
	}
}
