/*
 * Fills a settings row from its params on each apply. Title and description go through the shared
 * row helper, the image gets an optional outline background, and the toggle gets its visibility,
 * checked state and enabled state. Disabled params clear the row's click listener and fade the
 * whole row to half opacity.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.DrawableUtils;

/**
 * Settings row: an optional image, a title and description, and an on/off toggle on the right.
 * The toggle only shows the state; a click on the row goes to the params' click listener.
 */
public class UIBListItemWithToggle extends AbstractUIB<UIBListItemWithToggle.Params> {
	
	/**
	 * Alpha of the whole row when the params are disabled; enabled rows use full opacity.
	 */
	private static final float DISABLED_ALPHA = 0.5f;
	
	private ImageView imageView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private CompoundButton toggle;
	
	UIBListItemWithToggle(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_with_toggle;
	}
	
	@Override
	protected void initView(View rootView) {
		imageView = rootView.findViewById(R.id.component_ui_block_row_item_image_imageview);
		titleTextView = rootView.findViewById(R.id.component_ui_block_row_item_title_textview);
		descriptionTextView = rootView.findViewById(R.id.component_ui_block_row_item_description_textview);
		toggle = rootView.findViewById(R.id.component_ui_block_row_item_toggle);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		// A disabled row takes no clicks.
		if (!params.enabled) {
			// This runs after super.applyParams, so it replaces any click listener set there; an
			// enabled row keeps whatever that call left.
			setOnClickListener(null);
		}
		UIBBaseRowItem.applyTitleAndDescription(context, titleTextView, descriptionTextView, params);
		
		if (params.image == null) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			// Background resource 0 removes the outline, so turning the outline off after it was
			// on clears it.
			imageView.setBackgroundResource(params.hasImageOutline ? R.drawable.uia1_image_outline : 0);
			DrawableUtils.setIcon(context, imageView, params.image);
		}
		
		toggle.setVisibility(params.toggleVisible ? View.VISIBLE : View.GONE);
		toggle.setChecked(params.selected);
		toggle.setEnabled(params.enabled);
		// Alpha is set on the whole inflated row, so the image and texts fade too, not only the
		// toggle.
		getInflatedView().setAlpha(params.enabled ? 1f : DISABLED_ALPHA);
	}
	
	/*****************************************************************
	 * PARAMS
	 *****************************************************************/
	
	public static final class Params extends UIBBaseRowItem.Params<Params> {
		
		@Nullable DrawableUtils.IconSpec image;
		/**
		 * Outline, toggle visibility and enabled default to true; selected defaults to off, and
		 * image defaults to null, which hides the image view.
		 */
		boolean hasImageOutline = true;
		boolean selected;
		boolean toggleVisible = true;
		boolean enabled = true;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Null hides the image.
		 */
		public Params setImage(@Nullable DrawableUtils.IconSpec image) {
			this.image = image;
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			this.hasImageOutline = hasImageOutline;
			return this;
		}
		
		/**
		 * Whether the toggle is on.
		 */
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
		
		public Params setToggleVisible(boolean toggleVisible) {
			this.toggleVisible = toggleVisible;
			return this;
		}
		
		public Params setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}
	}
}
