/*
 * Checks that WebImageView holds back its download until it has a laid-out size. It then fetches
 * the url from a MockWebServer and shows the decoded bitmap once the main looper runs.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImageViewTest {

	@Test
	public void loadsImageFromServerOnceLaidOut() throws Exception {
		// An 8x8 all-red bitmap, encoded to the PNG bytes that the server returns as image/png.
		Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);

		try (MockWebServer server = new MockWebServer()) {
			server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
			server.start();

			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			WebImageView view = new WebImageView(activity);
			// The url is set before the view has a size, so the load waits for the layout.
			view.setBitmapUrl(server.url("/photos/red.png").toString());
			assertEquals(0, server.getRequestCount());

			// An EXACTLY 40x40 measure and layout give the view the non-zero size that releases
			// the pending load.
			view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, 40, 40);

			// The view is cleared at once; the downloaded image comes later through the main looper.
			Bitmap shown = null;
			// Polls at most 100 times at 50 ms, about 5 seconds in all. Each pass idles the main
			// looper so posted results run, and the loop stops once a bitmap drawable is shown.
			for (int i = 0; i < 100 && shown == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
				Drawable drawable = view.getImageView().getDrawable();
				shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
			}
			assertEquals("/photos/red.png", server.takeRequest().getPath());
			assertTrue(shown != null);
			// The center pixel is checked so that any scaling of the 8x8 image into the 40x40 view
			// still reads red.
			assertEquals(Color.RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		}
	}
}
