package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

/**
 * A UI block as a View, for use in XML layouts: it creates its block and shows the block's view
 * as its only child; setParams passes the params on to the block.
 */
public abstract class AbstractUIBView<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends FrameLayout {
	
	@NonNull private final B uiBlock;
	
	public AbstractUIBView(Context context) {
		this(context, null);
	}
	
	public AbstractUIBView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// The block is created first, so it exists before XML attributes are applied and before
		// setParams.
		uiBlock = UIBlocksContainer.createUIBlock(context, getUIBlockClass());
		// The block fills the width, and its height follows its content.
		addView(uiBlock.getInflatedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		final int[] styleableRes = getStyleableTypedArrayRes();
		// Attributes are read only when inflated with attributes and the subclass declares a
		// styleable.
		if (attrs != null && styleableRes != null) {
			final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, styleableRes, 0, 0);
			// Recycled in finally, so the TypedArray is returned even if applyStyledAttributes
			// throws.
			try {
				applyStyledAttributes(typedArray);
			} finally {
				typedArray.recycle();
			}
		}
	}
	
	@NonNull
	protected abstract Class<B> getUIBlockClass();
	
	/**
	 * The XML attributes this view reads, or null when it reads none.
	 */
	@Nullable
	protected int[] getStyleableTypedArrayRes() {
		return null;
	}
	
	/**
	 * Called from the constructor with the attributes of getStyleableTypedArrayRes.
	 */
	protected void applyStyledAttributes(@NonNull TypedArray typedArray) {
	}
	
	@UiThread
	public void setParams(@NonNull P params) {
		uiBlock.setParams(params);
	}
	
	@NonNull
	public B getUIBlock() {
		return uiBlock;
	}
}
