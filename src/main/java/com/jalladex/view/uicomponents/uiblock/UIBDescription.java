/*
 * Supplies the layout and content text view id for a description text block. All text handling is
 * inherited from AbstractUIBText, and its Params add nothing to the base text params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

public class UIBDescription extends AbstractUIBText {
	
	public final static class Params extends AbstractUIBText.Params<UIBDescription> {

		public Params(@NonNull Context context) { super(context); }
		
	}
	
	UIBDescription(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_description; }
	
	@Override protected int getContentTextViewId() { return R.id.component_ui_block_description_textview; }
	
}
