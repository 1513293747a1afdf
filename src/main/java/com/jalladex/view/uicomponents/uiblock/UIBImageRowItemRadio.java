/*
 * Extends the image row item with a radio button whose checked state is reread from the params on
 * every apply. initView must run before applyParams, because applyParams uses the button that
 * initView finds.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.mcgill.R;

/**
 * Image row item with a radio button on the right, for picking one row of a list.
 */
public class UIBImageRowItemRadio extends UIBImageRowItem {
	
	private RadioButton radioButton;
	
	UIBImageRowItemRadio(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.component_ui_block_image_row_item_radio;
	}
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		radioButton = rootView.findViewById(R.id.component_ui_block_row_item_radio_button);
	}
	
	@Override
	protected void applyParams(@NonNull UIBImageRowItem.Params params) {
		super.applyParams(params);
		// Plain base-class params carry no selected flag, so they leave the button unchecked
		// rather than keeping its earlier state.
		radioButton.setChecked(params instanceof Params && ((Params) params).selected);
	}
	
	public static final class Params extends UIBImageRowItem.Params {
		
		boolean selected;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setSelected(boolean selected) {
			this.selected = selected;
			return this;
		}
	}
}
