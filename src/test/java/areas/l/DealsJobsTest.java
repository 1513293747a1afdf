/*
 * Drives the app under Robolectric from a signed-in launch into the guide's deals, jobs,
 * resources, finances and campaign tiles, and checks what the top page then shows. Before each
 * test a local API server is started on port 18080, and the device is relaunched signed in and
 * settled. After each test the server is stopped, so no test sees another's server state. Most
 * tests tap visible text and assert on the top page's text. The campaign test instead searches the
 * view tree for the pager and inspects the full-size image it opens.
 */
package areas.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.view.page.generic.FullImagePage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import areas.g.Ui;
import start.Device;
import stubserver.StudentLifeServer;

/** Area L jobs walked from MainActivity's start as alice, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DealsJobsTest {
	/**
	 * Replaced in start before every test and shut down in stop after it.
	 */
	private StudentLifeServer api;
	private Device device;

	@Before
	public void start() throws Exception {
		api = StudentLifeServer.start(18080);
		device = Ui.relaunchSignedIn("alice@campus.example", "alice123");
		// Settling before the test body runs means the first tap finds the signed-in home screen
		// rather than a page still being built.
		device.settle();
	}

	@After
	public void stop() {
		api.stop();
	}

	private void openGuideTile(String name) {
		Ui.openGuideTile(device, name);
	}

	/** Whether the top page shows the text. */
	private boolean shows(String text) {
		return Ui.shows(device, text);
	}

	private List<String> topTexts() {
		return Ui.topTexts(device);
	}

	@Test
	public void l1DealsListOpensDealDetails() {
		openGuideTile("Deals");
		device.tap("10% off coffee");
		// The failure message is the list of texts on the top page, so a failed check shows what
		// was on screen instead.
		assertTrue(topTexts().toString(), shows("Show your student ID"));
	}

	@Test
	public void l2StoreShowsAllItsDeals() {
		openGuideTile("Deals");
		device.tap("10% off coffee");
		device.tap("Campus Cafe");
		device.tap("View all");
		assertTrue(topTexts().toString(), shows("10% off coffee"));
	}

	@Test
	public void l6StoreResourcesListAndSearch() {
		openGuideTile("Student Union");
		device.tap("View all");
		assertTrue(topTexts().toString(), shows("Study Tips"));
		device.tap("Study Tips");
		assertTrue(topTexts().toString(), shows("Plan your week"));
	}

	@Test
	public void l4JobListOpensJobDetails() {
		openGuideTile("Jobs");
		device.tap("Library Assistant");
		assertTrue(topTexts().toString(), shows("Send your CV"));
	}

	@Test
	public void l5ResourceTileShowsArticle() {
		openGuideTile("Study Tips");
		assertTrue(topTexts().toString(), shows("Plan your week"));
	}

	@Test
	public void l7FinancesShowBalance() {
		openGuideTile("My Finances");
		assertTrue(topTexts().toString(), shows("1250"));
	}

	/**
	 * Depth-first, pre-order search: returns v itself if it is a T, otherwise the first match
	 * among its children in index order. Returns null when nothing matches, including when v is a
	 * plain View that is not a T.
	 */
	private static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T f = first(((ViewGroup) v).getChildAt(i), type);
			if (f != null) return f;
		}
		return null;
	}

	@Test
	public void l8CampaignImageOpensFullSize() {
		openGuideTile("Spring Campaign");
		View top = device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage().getView();
		// If no pager is found, first returns null and this call throws, which fails the test at
		// the point where the layout differs.
		first(top, REViewPagerWrapper.class).getPageAt(1).performClick(); // the pager's image, after the video's thumbnail
		device.settle();
		assertTrue(device.activity.getScreenController().getPageContainer().getPagesContainer().getTopPage() instanceof FullImagePage);
		WebPhotoView photo = (WebPhotoView) device.find("@id/subpage_full_image_display_imageview");
		// The full image arrives after the page opens, so the drawable is polled for up to 20000
		// ms instead of being read once.
		assertTrue(device.waitFor(20000, () -> photo.getImageView().getDrawable() != null));
		// Checks the width that was decoded, 64 pixels. The cast fails with a ClassCastException
		// if the image view holds anything other than a BitmapDrawable.
		assertEquals(64, ((android.graphics.drawable.BitmapDrawable) photo.getImageView().getDrawable()).getBitmap().getWidth());
	}
}
