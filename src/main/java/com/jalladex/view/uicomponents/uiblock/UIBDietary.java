/*
 * Shows a dietary image tinted with the UI branding color and forwards clicks to the action set on
 * its Params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.branding.BrandingColorStore;

public class UIBDietary extends AbstractUIB<UIBDietary.Params> {

	public static final class Params extends AbstractUIBParams<UIBDietary> {

		/**
		 * May be null. It is passed unchanged to setOnClickListener on every apply.
		 */
		@Nullable ClickListener onClickAction;

		public Params(@NonNull Context context) { super(context); }

		public Params setOnClickAction(@Nullable ClickListener onClickAction) { this.onClickAction = onClickAction; return this; }

	}

	private ImageView imageView;

	UIBDietary(@NonNull Context context) { super(context); }

	@Override protected int getLayoutResId() { return R.layout.component_ui_block_list_item_dietary; }

	@Override
	protected void initView(View pView) {
		imageView = pView.findViewById(R.id.ui_block_list_item_dietary_image);
	}

	@Override
	protected void applyParams(@NonNull Params pParams) {

		// SRC_ATOP draws the tint only where the drawable is opaque, so the icon keeps its shape
		// and takes the branding color.
		DrawableCompat.setTintMode(imageView.getDrawable(), PorterDuff.Mode.SRC_ATOP);
		// The color is read through the inflated view's context each time params are applied, and
		// the drawable is tinted in place.
		DrawableCompat.setTint(imageView.getDrawable(), BrandingColorStore.getUiBrandingColor(getInflatedView().getContext()));

		setOnClickListener(pParams.onClickAction);
	}

}
