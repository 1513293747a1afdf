/*
 * A clock-icon row with a faint title that shows a time string in its description slot.
 * setTimeString keeps the raw string next to the description, and applyParams runs the parent's
 * row settings first, then hides the whole row whenever CommonUtils.isEmpty reports that string
 * empty.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.util.CommonUtils;

public class UIBTimeWithTitle extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeWithTitle.Params> {
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeWithTitle> {
		
		@Nullable
		private String mTimeString;
		
		public Params(@NonNull Context context) {
			super(context);
			// The faint style is set in the constructor, so every Params instance starts with it.
			applyFaintTitleStyle();
		}

		@Override
		protected int getIconImageResId() {
			return R.drawable.ic_clock_line;
		}
		
		public Params setTimeString(@Nullable String pTimeString) {
			mTimeString = pTimeString;

			/* not altering title in this case, the time is shown through setDescription() instead */
			setDescription(pTimeString);
			
			return this;
		}
	}

	UIBTimeWithTitle(@NonNull Context context) { super(context); }

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		setVisible(!CommonUtils.isEmpty(params.mTimeString));
	}
}
