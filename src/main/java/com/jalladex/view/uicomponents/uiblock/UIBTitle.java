/*
 * A title block that supplies only its layout and the id of its text view; it inherits all other
 * behavior from AbstractUIBText, and its Params adds nothing of its own.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

public class UIBTitle extends AbstractUIBText<UIBTitle.Params> {
	
	public static final class Params extends AbstractUIBText.Params<UIBTitle> {
		public Params(@NonNull Context context) { super(context); }
	}
	
	UIBTitle(@NonNull Context context) { super(context); }
	
	@Override
	protected int getLayoutResId() { return R.layout.component_ui_block_title; }

	@Override
	protected int getContentTextViewId() { return R.id.component_ui_block_title_textview; }
}
