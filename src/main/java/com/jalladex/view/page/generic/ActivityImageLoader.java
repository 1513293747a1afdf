/*
 * Starts a photo pick through the main controller and hands the bitmap from the matching activity
 * result to the caller's callback. The constructor registers one listener on the page, and each
 * loadImage call overwrites the request code and callback that listener checks, so only the most
 * recent request is served.
 */
package com.jalladex.view.page.generic;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;

import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import events.EmptyListener;
import events.Listener;

public class ActivityImageLoader {
	
	@NonNull private final MainController imageLoader;
	@Nullable private Integer requestCode = null;
	@Nullable private NonNullResultCallback<Bitmap> pendingCallback;
	
	public ActivityImageLoader(@NonNull MainView mainView, @NonNull BasePage page) {
		this.imageLoader = mainView.getMainController();
		
		page.addActivityListener(new EmptyListener() {
			
			public void onResultReceived(@NonNull Listener.Result result) {
				// Until loadImage has run there is no request code to match, so every result is
				// ignored.
				if (requestCode == null) {
					return;
				}
				if (result.resultCode != requestCode) {
					return;
				}
				if (result.bitmap == null) {
					return;
				}
				NonNullResultCallback.result(pendingCallback, result.bitmap);
			}
		});
	}
	
	public void loadImage(UiHelper.MultiChoiceDialogBuilder builder, int requestCode, boolean enableCamera, @Nullable NonNullResultCallback<Bitmap> pendingCallback) {
		this.requestCode = requestCode;
		this.pendingCallback = pendingCallback;
		imageLoader.showPhotoPickerWithOptions(builder, requestCode, enableCamera);
	}
}
