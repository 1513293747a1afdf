package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;

/**
 * Base of the tiles of a grid menu (UIBGridMenuRow): a text tile the user taps.
 */
public abstract class AbstractUIBGridMenuOption<P extends AbstractUIBGridMenuOption.Params> extends AbstractUIBText<P> {
	
	AbstractUIBGridMenuOption(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Setters return the option params, so a chain can end in a list of options.
	 */
	public static abstract class Params<T extends AbstractUIBGridMenuOption> extends AbstractUIBText.Params<T> {
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Narrows the return type so a chain keeps the grid-option setters. The cast holds only
		 * while the super setter returns this same object.
		 */
		@Override
		public Params<T> setTextResId(@Nullable Integer textResId) {
			return (Params<T>) super.setTextResId(textResId);
		}
		
		@Override
		public Params<T> setOnClickListener(@Nullable ClickListener onClickListener) {
			return (Params<T>) super.setOnClickListener(onClickListener);
		}
	}
}
