/*
 * Shows one grid tile: an image loaded from a URL, an optional tinted background behind that
 * image, and the text that the parent option class handles. initView looks up the image,
 * background and button views, and applyParams uses them, so a view must be inflated before params
 * are applied. Clicks are bound to the button view rather than to the root of the layout.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

public class UIBGridMenuOption extends AbstractUIBGridMenuOption {

	private View button;
	private WebImageView imageView;
	private View imageBackgroundView;

	UIBGridMenuOption(@NonNull Activity activity) {
		super(activity);
	}

	@Override
	protected void applyParams(@NonNull AbstractUIBText.Params params){
		super.applyParams(params);

		// The parameter type allows any text params. Params of another kind get only the parent's
		// handling, and the image and tint are left as they were.
		if (!(params instanceof UIBGridMenuOption.Params)) {
			return;
		}

		UIBGridMenuOption.Params p = (UIBGridMenuOption.Params) params;

		// With no color set, the background is not touched, so any tint it already had stays.
		if (p.imageBackgroundColor != null) {
			// mutate() stops the tint from leaking to other drawables that share this background's
			// state.
			Drawable d = imageBackgroundView.getBackground().mutate();
			// SRC_ATOP paints the tint only over the drawable's opaque pixels, so the background
			// keeps its shape.
			DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_ATOP);
			DrawableCompat.setTint(d, p.imageBackgroundColor);
		}

		imageView.setBitmapUrl(p.imageUrl);
	}

	@Override
	protected int getContentTextViewId() {
		return R.id.component_ui_block_grid_menu_option_textview;
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.component_ui_block_grid_menu_option;
	}

	@Override
	@NonNull
	View getOnClickListenerTargetView(){
		// Click listeners attach to this button, not to the whole inflated view.
		return this.button;
	}

	@Override
	protected void initView(View view){
		super.initView(view);

		this.imageView = view.findViewById(R.id.component_ui_block_grid_menu_option_imageview);
		this.imageBackgroundView = view.findViewById(R.id.component_ui_block_grid_menu_option_imageview_background);

		this.button = view.findViewById(R.id.component_ui_block_grid_menu_option_button);
	}

	/**
	 * UIBGridMenuOption-specific params.
	 */
	public final static class Params extends AbstractUIBGridMenuOption.Params<UIBGridMenuOption> {

		@Nullable String imageUrl;
		/**
		 * Boxed so that null can mean "leave the background untinted".
		 */
		@Nullable @ColorInt Integer imageBackgroundColor;

		public Params(@NonNull Context context){
			super(context);
		}

		public Params setImageBackgroundColor(@ColorInt int imageBackgroundColor){
			this.imageBackgroundColor = imageBackgroundColor;
			return this;
		}

		public Params setImageUrl(@Nullable String imageUrl){
			this.imageUrl = imageUrl;
			return this;
		}

	}

}
