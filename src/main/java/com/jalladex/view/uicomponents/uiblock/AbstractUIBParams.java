package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;

/**
 * What a UI block shows: every block class B has a nested Params extending this class, and the
 * block applies it in AbstractUIB.applyParams. Setters are fluent.
 */
public abstract class AbstractUIBParams<B extends AbstractUIB> {
	
	@NonNull protected final Context context;
	
	/**
	 * Package-private so blocks in this package read them when applying params. Null means none.
	 */
	@Nullable ClickListener onClickListener;
	@Nullable View.OnLongClickListener onLongClickListener;
	@Nullable Drawable backgroundDrawableDisabled;
	@Nullable Drawable backgroundDrawableActive;
	
	/**
	 * The data object the block stands for (the row's resource), read back by list click handlers.
	 */
	@Nullable private Object associatedObject;
	
	public AbstractUIBParams(@NonNull Context context) {
		this.context = context;
	}
	
	public AbstractUIBParams<B> setOnClickListener(@Nullable ClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}
	
	public AbstractUIBParams<B> setOnLongClickListener(@Nullable View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		return this;
	}
	
	/**
	 * The same colour is used whether or not the block is clickable.
	 */
	public AbstractUIBParams<B> setBackgroundColor(@ColorInt int color) {
		// Two separate drawables, so the disabled and active backgrounds never share one instance.
		this.backgroundDrawableDisabled = new ColorDrawable(color);
		this.backgroundDrawableActive = new ColorDrawable(color);
		return this;
	}
	
	/**
	 * Stored by reference. getAssociatedObject hands back this same object.
	 */
	public AbstractUIBParams<B> setAssociatedObject(@Nullable Object associatedObject) {
		this.associatedObject = associatedObject;
		return this;
	}
	
	/**
	 * Null params give null; the caller picks the type, so a wrong one fails at its cast.
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <T> T getAssociatedObject(@Nullable AbstractUIBParams params) {
		// The cast is unchecked, so a wrong type throws only where the caller assigns the result.
		return params == null ? null : (T) params.associatedObject;
	}
}
