package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Row item with the icon set in its params on the left.
 */
public class UIBLeftIconRowItem extends AbstractUIBIconRowItem<UIBLeftIconRowItem.Params> {
	
	UIBLeftIconRowItem(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Ties these params to UIBLeftIconRowItem through the type parameter; the icon itself is set
	 * through the inherited setters.
	 */
	public static final class Params extends AbstractUIBIconRowItem.Params<UIBLeftIconRowItem> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
}
