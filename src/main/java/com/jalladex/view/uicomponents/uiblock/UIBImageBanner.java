/*
 * Shows a header picture and a title, hiding each part that is empty and the whole block when both
 * are. Everything is recomputed from the params on each apply, so a reused banner does not keep an
 * old image or title.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.util.CommonUtils;

/**
 * Wide header picture with an optional title under it; each part is hidden when empty, and the
 * whole banner when both are.
 */
public class UIBImageBanner extends AbstractUIB<UIBImageBanner.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBImageBanner> {
		
		@Nullable String imageUrl;
		@Nullable String titleText;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setImageUrl(@Nullable String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
	}
	
	private WebImageView imageView;
	private TextView titleTextView;
	
	UIBImageBanner(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_image_banner; }
	
	@Override
	protected void initView(View view) {
		imageView = view.findViewById(R.id.component_ui_block_image_banner_imageview);
		titleTextView = view.findViewById(R.id.component_ui_block_image_banner_title_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		boolean hasImage = !CommonUtils.isEmpty(params.imageUrl);
		imageView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		// A null url is passed when there is no image, so the previous url is replaced rather than
		// left on the view.
		imageView.setBitmapUrl(hasImage ? params.imageUrl : null);
		setTextViewTextWithVisibily(titleTextView, params.titleText);
		
		// For example, a null url with the title "News" leaves the banner visible, showing only
		// its title.
		setVisible(hasImage || !CommonUtils.isEmpty(params.titleText));
	}
}
