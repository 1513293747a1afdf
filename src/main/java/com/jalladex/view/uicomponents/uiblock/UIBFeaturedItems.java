/*
 * Builds a row of featured cards. On each apply the container is emptied and one new
 * UIBFeaturedItem is created per item params, in list order, and each is added with a fixed width
 * and equal side margins. Cards are recreated, not reused, so nothing from an earlier apply
 * survives.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling strip of featured cards, rebuilt from the params' item list on each
 * apply.
 */
public class UIBFeaturedItems extends AbstractUIB<UIBFeaturedItems.Params> {
	
	private static final int ITEM_WIDTH_DIP = 160;
	private static final int ITEM_MARGIN_DIP = 8;
	
	public static final class Params extends AbstractUIBParams<UIBFeaturedItems> {
		
		/**
		 * Final and never null; setFeaturedItems replaces its contents, and passing null leaves it
		 * empty.
		 */
		@NonNull final List<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();
		
		public Params(@NonNull Context context) { super(context); }
		
		/**
		 * The list is copied, so later changes to the caller's list do not reach these params.
		 */
		public Params setFeaturedItems(@Nullable List<UIBFeaturedItem.Params> featuredItems) {
			this.featuredItems.clear();
			if (featuredItems != null) {
				this.featuredItems.addAll(featuredItems);
			}
			return this;
		}
	}
	
	private LinearLayout itemsContainer;
	
	UIBFeaturedItems(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_featured_items; }
	
	@Override
	protected void initView(View view) {
		itemsContainer = view.findViewById(R.id.component_ui_block_featured_items_container);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		itemsContainer.removeAllViews();
		// Sizes are converted from dip once per apply. At a density of 2.0, each card is 320 px
		// wide with 16 px on each side, so neighbouring cards sit 32 px apart.
		int widthPx = Math.round(UiHelper.dpToPx(context, ITEM_WIDTH_DIP));
		int marginPx = Math.round(UiHelper.dpToPx(context, ITEM_MARGIN_DIP));
		for (UIBFeaturedItem.Params itemParams : params.featuredItems) {
			UIBFeaturedItem item = new UIBFeaturedItem(context);
			item.setParams(itemParams);
			// Only the width is fixed; the height wraps the card's content.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = marginPx;
			lp.rightMargin = marginPx;
			itemsContainer.addView(item.getInflatedView(), lp);
		}
	}
}
