/*
 * A row-item variant of the block view that adds only the two standard view constructors and
 * reports AttrIds.styleableAttrs as the styleable attribute set for its superclass.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.attrs.AttrIds;

public abstract class AbstractUIBVRowItem<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends AbstractUIBView<P, B> {
	
	public AbstractUIBVRowItem(Context context) {
		super(context);
	}
	
	public AbstractUIBVRowItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	@NonNull
	@Override
	protected int[] getStyleableTypedArrayRes() {
		return AttrIds.styleableAttrs;
	}
}
