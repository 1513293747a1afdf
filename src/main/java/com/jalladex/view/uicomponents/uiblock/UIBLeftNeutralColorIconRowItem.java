package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Row item with a gray left icon set in its params.
 */
public class UIBLeftNeutralColorIconRowItem extends AbstractUIBLeftNeutralColorIconRowItem<UIBLeftNeutralColorIconRowItem.Params> {
	
	UIBLeftNeutralColorIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Ties these params to UIBLeftNeutralColorIconRowItem through the type parameter; the gray
	 * icon is set through the inherited setters.
	 */
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBLeftNeutralColorIconRowItem> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
