/*
 * Shows a row with an optional icon beside a title and description. initView looks up the three
 * views once, and each applyParams call fills title and description through the shared row helper,
 * then sets the icon and its tint. Both the icon's visibility and its colour filter are set on
 * every call, so new params replace what earlier ones left behind. The icon id is read through the
 * overridable getIconImageResId, while the colour fields are read directly.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.branding.BrandingColorStore;
import app.ui.dialog.DrawableUtils;

/**
 * A row item with an icon on the left of its title and description. Without a colour the icon
 * keeps the drawable's own colours.
 */
public abstract class AbstractUIBIconRowItem<P extends AbstractUIBIconRowItem.Params> extends AbstractUIB<P> {
	
	private ImageView iconImageView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	AbstractUIBIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_icon_row_item;
	}
	
	@Override
	protected void initView(View rootView) {
		iconImageView = rootView.findViewById(R.id.component_ui_block_row_item_icon_imageview);
		titleTextView = rootView.findViewById(R.id.component_ui_block_row_item_title_textview);
		descriptionTextView = rootView.findViewById(R.id.component_ui_block_row_item_description_textview);
	}
	
	@Override
	protected void applyParams(@NonNull P params) {
		// Base params are applied before this block fills its own views.
		super.applyParams(params);
		UIBBaseRowItem.applyTitleAndDescription(context, titleTextView, descriptionTextView, params);
		
		// Read through the getter, not the field, so a subclass can supply the icon by overriding
		// it.
		final int iconImageResId = params.getIconImageResId();
		// An id of 0 names no resource, so the view is hidden instead of loading an icon.
		if (iconImageResId == 0) {
			iconImageView.setVisibility(View.GONE);
		} else {
			iconImageView.setVisibility(View.VISIBLE);
			DrawableUtils.setIcon(context, iconImageView, iconImageResId);
		}
		
		// The branding colour is boxed so both sources share the null check below; with the flag
		// set, iconColor is ignored even when it is null.
		final Integer iconColor = params.iconUseBrandingColor ? Integer.valueOf(BrandingColorStore.getUiBrandingColor(context)) : params.iconColor;
		if (iconColor == null) {
			// Removes any tint set earlier, so the drawable's own colours show.
			iconImageView.clearColorFilter();
		} else {
			// SRC_IN keeps the drawable's shape and alpha but replaces every colour with
			// iconColor, so a multi-coloured icon becomes a one-colour silhouette.
			iconImageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
		}
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static abstract class Params<T extends AbstractUIBIconRowItem> extends UIBBaseRowItem.Params<Params<T>> {
		
		/**
		 * Package-private, so applyParams can read the values without getters.
		 */
		@DrawableRes int iconImageResId;
		@Nullable @ColorInt Integer iconColor;
		boolean iconUseBrandingColor;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * 0 for no icon; the icon view is then hidden.
		 */
		@DrawableRes
		protected int getIconImageResId() {
			return iconImageResId;
		}
		
		public Params<T> setIconImageResId(@DrawableRes int iconImageResId) {
			this.iconImageResId = iconImageResId;
			return this;
		}
		
		public Params<T> setIconColor(@Nullable @ColorInt Integer iconColor) {
			this.iconColor = iconColor;
			return this;
		}
		
		/**
		 * Takes precedence over setIconColor.
		 */
		public Params<T> setIconUseBrandingColor(boolean iconUseBrandingColor) {
			this.iconUseBrandingColor = iconUseBrandingColor;
			return this;
		}
	}
}
