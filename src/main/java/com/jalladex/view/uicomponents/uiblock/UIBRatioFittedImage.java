/*
 * Shows a web image inside a container that keeps a display ratio. An optional second image opens
 * full screen on click. Params holds a pair of images: the first is shown inline and the second is
 * used full screen. It also holds the alignment and the padding, already converted to pixels.
 * applyParams sets the ratio, the accessibility label and the image, then the gravity and margins.
 * It adds the full-screen click only when no other click listener was given.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.view.page.generic.FullImagePage;

import app.deeplink.MainController;

import app.screens.AnalyticsAction;

import app.tuple.NonNullPair;

import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;

import app.util.CommonUtils;

import accessibility.AccessibilityUtils;

public class UIBRatioFittedImage extends AbstractUIB<UIBRatioFittedImage.Params> {
	
	private DisplayRatioFittedFrameLayout imageViewContainer;
	private WebImageView imageView;
	
	public UIBRatioFittedImage(@NonNull Context context) {
		super(context);
	}
	
	/***********************************************************************************************
	 * UI initialization
	 **********************************************************************************************/

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_squared_image;
	}

	@Override
	protected void initView(View rootView) {
		imageViewContainer = rootView.findViewById(R.id.ui_block_squared_image_imageview_container);
		imageView          = rootView.findViewById(R.id.ui_block_squared_image_imageview);
	}
	
	/**
	 * Alignment is applied as the image's gravity inside its FrameLayout container. It is skipped
	 * if the image's layout params are of another type.
	 */
	private void applyImageAlignment(@NonNull Params params) {
		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
			return;
		}
		
		((FrameLayout.LayoutParams) layoutParams).gravity = params.imageAlignment;
		imageView.setLayoutParams(layoutParams);
	}
	
	/**
	 * The padding values, already in pixels, become margins on the ratio-fitted container. They
	 * are skipped unless its parent uses FrameLayout params.
	 */
	private void applyImagePadding(@NonNull Params params) {
		
		ViewGroup.LayoutParams layoutParams = imageViewContainer.getLayoutParams();
		
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
			return;
		}
		
		((FrameLayout.LayoutParams) layoutParams).leftMargin   = params.paddingLeftPixels;
		((FrameLayout.LayoutParams) layoutParams).topMargin    = params.paddingTopPixels;
		((FrameLayout.LayoutParams) layoutParams).rightMargin  = params.paddingRightPixels;
		((FrameLayout.LayoutParams) layoutParams).bottomMargin = params.paddingBottomPixels;
		
		imageViewContainer.setLayoutParams(layoutParams);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// A null pair gives a null spec, which is passed on to setImage.
		DrawableUtils.IconSpec imageSpec = params.images == null ? null : params.images.getFirst();
		
		imageViewContainer.setDisplayRatio(params.displayRatio);
		
		String accessibilityLabel;
		
		// A blank description falls back to the generic image string resource, so the container
		// always gets a label.
		if (CommonUtils.isBlank(params.accessibilityCD)) {
			accessibilityLabel = context.getString(R.string.image);
		} else {
			accessibilityLabel = params.accessibilityCD;
		}
		
		AccessibilityUtils.setContentDescription(imageViewContainer, accessibilityLabel);
		
		imageView.setImage(imageSpec);
		
		applyImageAlignment(params);
		applyImagePadding(params);
		
		final DrawableUtils.IconSpec fullImage = params.images == null ? null : params.images.getSecond();
		
		// The full-screen click is added only when the caller set no click listener and the
		// full-screen image has a non-empty url. A caller's own listener therefore takes
		// precedence.
		if (params.onClickListener == null && fullImage != null && !CommonUtils.isEmpty(fullImage.url)) {
			// The click handler reuses the label chosen above as the full-screen page's
			// description.
			final String accessibilityCD = accessibilityLabel;
			setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
				
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					MainController controller = MainController.fromContext(UIBRatioFittedImage.this.context);
					if (controller != null) {
						controller.getPageContainer().openPage(new FullImagePage(controller.getPageContainer(), fullImage.url, accessibilityCD));
					}
					// done is called even when no MainController is found and no page opens.
					callback.done();
				}
				
			});
		}
		
	}
	
	/***********************************************************************************************
	 * Params
	 **********************************************************************************************/
	
	public static class Params extends AbstractUIBParams<UIBRatioFittedImage> {
		
		@Nullable private Double displayRatio;
		@Nullable private String accessibilityCD;
		/**
		 * First element shown inline, second shown full screen; null when setImages got no image
		 * at all.
		 */
		@Nullable private NonNullPair<DrawableUtils.IconSpec,DrawableUtils.IconSpec> images;
		
		/**
		 * Defaults to centered; any Gravity value is stored as given.
		 */
		private int imageAlignment  = Gravity.CENTER;
		/**
		 * Stored in pixels, converted at the moment each dip setter is called using the Params
		 * context.
		 */
		private int paddingLeftPixels, paddingTopPixels, paddingRightPixels, paddingBottomPixels;
		
		public Params(@NonNull Context _fromContext) {
			super(_fromContext);
		}
		
		public Params setAccessibilityCD(@Nullable String _accessibilityCD) {
			accessibilityCD = _accessibilityCD;
			return this;
		}

		public Params setDisplayRatio(@Nullable Double _displayRatio) {
			displayRatio = _displayRatio;
			return this;
		}

		public Params setImageAlignment(int _imageAlignment) {
			imageAlignment = _imageAlignment;
			return this;
		}

		public Params setImagePaddingBottomDip(int _imagePaddingBottomDip) {
			paddingBottomPixels = Math.round(UiHelper.dpToPx(context, _imagePaddingBottomDip));
			return this;
		}

		public Params setImagePaddingLeftDip(int _imagePaddingLeftDip) {
			paddingLeftPixels = Math.round(UiHelper.dpToPx(context, _imagePaddingLeftDip));
			return this;
		}

		public Params setImagePaddingRightDip(int _imagePaddingRightDip) {
			paddingRightPixels = Math.round(UiHelper.dpToPx(context, _imagePaddingRightDip));
			return this;
		}

		public Params setImagePaddingTopDip(int _imagePaddingTopDip) {
			paddingTopPixels = Math.round(UiHelper.dpToPx(context, _imagePaddingTopDip));
			return this;
		}

		/**
		 * A missing image is filled with the other one, so the pair never holds null. For example,
		 * giving only a full-screen image makes it both the inline image and the full-screen
		 * image.
		 */
		public Params setImages(@Nullable DrawableUtils.IconSpec _image, @Nullable DrawableUtils.IconSpec _imageForFullscreen) {
			
			if (_image == null && _imageForFullscreen == null) {
				images = null;
			} else {
				
				DrawableUtils.IconSpec image                 = _image                 != null ? _image                        : _imageForFullscreen;
				DrawableUtils.IconSpec imageForFullscreen    = _imageForFullscreen    != null ? _imageForFullscreen           : _image;
				
				images = new NonNullPair<>(image, imageForFullscreen);
			}
			return this;
		}

	}
	
}
