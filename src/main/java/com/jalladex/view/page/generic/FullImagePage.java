/*
 * Full-screen sub-page that displays one image taken from an ImageSource, which is either a plain
 * URL pair or a custom source. The page attaches itself to the source when its components are
 * created and fills the image view from the source's URL. The edit button appears only for custom
 * sources and detaches the source. A fallback string, when present, becomes the image's
 * accessibility description.
 */
package com.jalladex.view.page.generic;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import accessibility.AccessibilityUtils;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;

public class FullImagePage extends ClosableSubPage {
	
	private WebPhotoView imageView;
	
	@NonNull private final Builder source;
	
	public FullImagePage(@NonNull MainView mainView, @NonNull Builder source) {
		super(mainView);
		this.source = source;
	}
	
	public FullImagePage(@NonNull MainView mainView, @NonNull String imageUrl) {
		this(mainView, imageUrl, null);
	}

	public FullImagePage(@NonNull MainView mainView, @NonNull String imageUrl, @Nullable String fallbackUrl) {
		this(mainView, new Builder(imageUrl, fallbackUrl));
	}
	
	/** Override **/
	@NonNull 
	public Screen getAnalyticsCurrentContext() {
		return Screen.IMAGE_FULL_SCREEN;
	}
	
	/** Override **/
	public int getInAnimation()  { return 4; }
	public int getOutAnimation() { return 4; }

	/** Override **/
	public int getLayoutID() { return R.layout.subpage_full_image_display; }

	
	/** Override **/
	protected String getTitleString() {
		if (source.title != null) {
			return source.title;
		}
		return controller.getActivity().getString(R.string.image);
	}
	
	/** Override **/
	protected void actionEditButton(@NonNull ActionCallback callback) {
		// The source is detached before the edit action is reported done; the URL-backed source
		// does nothing on attach or detach.
		source.source.detach();
		callback.done();
	}

	/** Override **/
	public void initComponents(View view) {
		
		imageView = view.findViewById(R.id.subpage_full_image_display_imageview);
		
		// The edit button is hidden exactly when the source was built from URL strings.
		setEditButtonVisible(!(source.source instanceof UrlImageSource));
		setWaitViewVisible(false);
		
		// The source is attached to this page before the first refreshUI request.
		source.source.attach(this);

		refreshUI();
	}
	
	/** Override **/
	protected void refreshUIRun() {
		
		imageView.setBitmapUrlFullQuality(source.source.getUrl());
		
		String fallback = source.source.getFallbackUrl();
		// With no usable fallback text the image is hidden from accessibility and cannot take
		// focus; otherwise the fallback is read as its content description and the image is
		// focusable.
		if (CommonUtils.isBlank(fallback)) {
			AccessibilityUtils.setAccessibilityMode(imageView, AccessibilityUtils.AccessibilityMode.NO);
			imageView.setFocusable(false);
		} else {
			AccessibilityUtils.setAccessibilityMode(imageView, AccessibilityUtils.AccessibilityMode.YES);
			AccessibilityUtils.setContentDescription(imageView, fallback);
			imageView.setFocusable(true);
		}
	}
	
	/** Override **/
	public void viewAdded() {
		super.viewAdded();
		Context context = controller.getActivity();
		UiHelper.hideKeyboard(context, getView());
	}
	
	/**
	 * Contract for custom image sources: getUrl must not be null and is loaded at full quality,
	 * attach is called when the page builds its components, and detach is called from the edit
	 * action.
	 */
	public static abstract class ImageSource {
		@Nullable
		protected abstract String getFallbackUrl();
		@NonNull
		protected abstract String getUrl();
		protected abstract void attach(@NonNull BasePage p);
		protected abstract void detach();
	}
	
	private static final class UrlImageSource extends ImageSource {
		private final String fallbackUrl;
		final String url;
		
		UrlImageSource(String url, String fallbackUrl) {
			this.url = url;
			this.fallbackUrl = fallbackUrl;
		}
		
		@Nullable
		protected String getFallbackUrl() { return fallbackUrl; }
		@NonNull
		protected String getUrl() {
			return url;
		}
		protected void attach(@NonNull BasePage p) {}
		protected void detach() {}
	}
	
	/**
	 * Carries the source and an optional title into the page; with no title the page uses the
	 * generic image string, and setTitle returns the builder so calls can be chained.
	 */
	public static final class Builder {
		
		@NonNull private final ImageSource source;

		@Nullable private String title;

		public Builder(@NonNull ImageSource source) {
			this.source = source;
		}
		
		public Builder(@NonNull String imageUrl, @Nullable String fallbackUrl) {
			this.source = new UrlImageSource(imageUrl, fallbackUrl);
		}
		
		public Builder setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
	}
}
