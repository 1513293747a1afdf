/*
 * A tag row on the icon row base. Its Params set a faint title style and unlimited description
 * lines when built, and setContentText shows the tags as the description. applyParams hides the
 * row when that text is empty.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.util.CommonUtils;

/**
 * A labelled list of tags: faint label title over the tags as description. Hidden without tags.
 */
public class UIBTags extends AbstractUIBLeftNeutralColorIconRowItem<UIBTags.Params> {
	
	UIBTags(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTags> {
		
		@Nullable String contentText;
		
		public Params(@NonNull Context context) {
			super(context);
			applyFaintTitleStyle();
			// Integer.MAX_VALUE lifts the description's line limit, so a long tag list is shown in
			// full.
			setDescriptionMaxLines(Integer.MAX_VALUE);
		}
		
		@Override protected int getIconImageResId() { return R.drawable.ic_filter; }
		
		public Params setContentText(@Nullable String contentText) {
			this.contentText = contentText;
			// The text is also kept in its own field, so applyParams can decide visibility from
			// it.
			setDescription(contentText);
			return this;
		}
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		setVisible(!CommonUtils.isEmpty(params.contentText));
	}
}
