package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

/**
 * Row item whose left icon is drawn in a neutral gray rather than the branding colour; subclasses
 * give the icon by overriding Params.getIconImageResId.
 */
public abstract class AbstractUIBLeftNeutralColorIconRowItem<P extends AbstractUIBLeftNeutralColorIconRowItem.Params> extends AbstractUIBIconRowItem<P> {
	
	AbstractUIBLeftNeutralColorIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	public static abstract class Params<T extends AbstractUIBLeftNeutralColorIconRowItem> extends AbstractUIBIconRowItem.Params<T> {
		public Params(@NonNull Context context) {
			super(context);
			// The gray is only a default: a later setIconColor or setIconUseBrandingColor still
			// overrides it.
			setIconColor(UiHelper.resolveColor(context, R.color.gray));
		}
	}
}
