/*
 * Shows the given bitmap in a cropping view and waits for the validate button. On validation it
 * reads the crop, closes the sub-page, passes the crop to the subclass's onCropped and only then
 * completes the action callback. A subclass supplies only onCropped.
 */
package crop;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.ImageCroppingView;
import com.jalladex.view.MainView;
import com.jalladex.view.PageContainer;
import com.jalladex.view.page.ClosableSubPage;
import com.mcgill.R;

import app.screens.Screen;

/**
 * A page that shows a picture with a square crop selector; validating closes the page and hands
 * the cropped square to onCropped.
 */
public abstract class CropRequest extends ClosableSubPage {

	@NonNull
	private final Bitmap bitmap;
	private ImageCroppingView croppingView;

	/**
	 * The container is cast to MainView, so any other PageContainer throws ClassCastException
	 * here.
	 */
	protected CropRequest(@NonNull PageContainer container, @NonNull Bitmap bitmap) {
		super((MainView) container);
		this.bitmap = bitmap;
	}

	protected abstract void onCropped(Bitmap bitmap);

	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.IMAGE_CROPPING;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_image_cropping;
	}

	@Override
	protected void initComponents(View view) {
		croppingView = view.findViewById(R.id.subpage_image_cropping_view);
		croppingView.setBitmap(bitmap);
		setValidateButtonVisible(true);
	}

	@Override
	protected void actionValidateButton(@NonNull ActionCallback callback) {
		// The crop is read while the page is still open, and onCropped runs after the page has
		// closed.
		Bitmap cropped = croppingView.getCroppedBitmap();
		closeSubPage();
		onCropped(cropped);
		callback.execute();
	}
}
