package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Base block for a social post (a group thread or a comment) shown in a post list.
 */
public abstract class AbstractUIBSocialPost<T extends AbstractUIBSocialPost.Params> extends AbstractUIB<T> {
	
	AbstractUIBSocialPost(@NonNull Context context) {
		super(context);
	}
	
	/*****************************************************************
	 * Params
	 *****************************************************************/
	
	public static abstract class Params<T extends AbstractUIBSocialPost> extends AbstractUIBParams<T> {
		
		/**
		 * A summary is the post shown shortened, e.g. as the header of its comments page.
		 */
		boolean summaryViewMode;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Only stored here. The subclass reads it when applying params.
		 */
		public Params<T> setSummaryViewMode(boolean summaryViewMode) {
			this.summaryViewMode = summaryViewMode;
			return this;
		}
	}
}
