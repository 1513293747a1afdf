/*
 * Shows a list row whose title and description are filled by the shared row helper. The check mark
 * icon is tinted with the current branding colour on each apply, and its visibility follows the
 * params' check-mark flag.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;

import app.branding.BrandingColorStore;

/**
 * List row with a title and, on the right, a check mark in the branding colour when it is the
 * chosen row.
 */
public class UIBListItemWithCheckMark extends AbstractUIB<UIBListItemWithCheckMark.Params> {
	
	private TextView titleTextView;
	private TextView descriptionTextView;
	private ImageView checkMarkImageView;
	
	UIBListItemWithCheckMark(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_list_item_with_check_mark;
	}
	
	@Override
	protected void initView(View rootView) {
		titleTextView = rootView.findViewById(R.id.component_ui_block_row_item_title_textview);
		descriptionTextView = rootView.findViewById(R.id.component_ui_block_row_item_description_textview);
		checkMarkImageView = rootView.findViewById(R.id.component_ui_block_row_item_check_mark_imageview);
		// The icon is fixed once when the view is created; only its tint and visibility change
		// from one set of params to the next.
		checkMarkImageView.setImageResource(R.drawable.ic_check);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		UIBBaseRowItem.applyTitleAndDescription(context, titleTextView, descriptionTextView, params);
		// SRC_IN keeps the icon's shape but replaces its colours with the branding colour. The
		// colour is reread on every apply, so a changed branding colour takes effect the next time
		// params are applied.
		checkMarkImageView.setColorFilter(BrandingColorStore.getUiBrandingColor(context), PorterDuff.Mode.SRC_IN);
		// INVISIBLE keeps the titles of checked and unchecked rows the same width.
		checkMarkImageView.setVisibility(params.hasCheckMark ? View.VISIBLE : View.INVISIBLE);
	}
	
	public static final class Params extends UIBBaseRowItem.Params<Params> {
		
		boolean hasCheckMark;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setHasCheckMark(boolean hasCheckMark) {
			this.hasCheckMark = hasCheckMark;
			return this;
		}
	}
}
