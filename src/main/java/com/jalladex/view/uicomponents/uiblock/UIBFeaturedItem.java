/*
 * Binds a featured card in one of two looks. One is a cover picture cropped to fill its container
 * on a transparent background; the other is a picture scaled to fit inside a container filled with
 * the UI branding colour. The image url goes to a WebImageView, the title is set directly, and the
 * hint goes through the visibility-aware setter.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

import app.branding.BrandingColorStore;

/**
 * A featured card: a picture over a title and a hint line. With the branding colour the picture
 * is an icon centred on the branding colour instead of a cover image.
 */
public class UIBFeaturedItem extends AbstractUIB<UIBFeaturedItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBFeaturedItem> {
		
		@Nullable String imageURL;
		@Nullable String titleText;
		@Nullable String hintText;
		boolean useBrandingColor = false;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override
		public Params setOnClickListener(@Nullable ClickListener onClickListener) {
			// Overridden only to narrow the return type, so a chain of setters stays on this
			// Params; the cast assumes the superclass setter returns this same object.
			return (Params) super.setOnClickListener(onClickListener);
		}
		
		public Params setImageURL(@Nullable String imageURL) {
			this.imageURL = imageURL;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setHintText(@Nullable String hintText) {
			this.hintText = hintText;
			return this;
		}
		
		public Params setUseBrandingColor(boolean useBrandingColor) {
			this.useBrandingColor = useBrandingColor;
			return this;
		}
	}
	
	private View imageContainer;
	private WebImageView imageView;
	private TextView titleTextView;
	private TextView hintTextView;
	
	UIBFeaturedItem(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_featured_item; }
	
	@Override
	protected void initView(View view) {
		imageContainer = view.findViewById(R.id.component_ui_block_featured_item_image_container);
		imageView = view.findViewById(R.id.component_ui_block_featured_item_imageview);
		titleTextView = view.findViewById(R.id.component_ui_block_featured_item_title_textview);
		hintTextView = view.findViewById(R.id.component_ui_block_featured_item_hint_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Both branches set the background and the scale type, so a card reapplied with the flag
		// switched off does not keep the branding colour or the fit-centre scaling.
		if (params.useBrandingColor) {
			imageContainer.setBackgroundColor(BrandingColorStore.getUiBrandingColor(context));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imageContainer.setBackgroundColor(Color.TRANSPARENT);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Called in both looks, even with a null url, so the view is handed the current params'
		// url rather than keeping an earlier one.
		imageView.setBitmapUrl(params.imageURL);
		
		// The title is set directly, without the visibility handling the hint gets.
		titleTextView.setText(params.titleText);
		setTextViewTextWithVisibily(hintTextView, params.hintText);
	}
}
