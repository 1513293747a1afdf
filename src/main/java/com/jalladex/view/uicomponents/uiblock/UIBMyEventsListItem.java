/*
 * Fills an event row from four optional strings on each apply. Category, date and description go
 * through the visibility helper, while the title is always set directly.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

/**
 * A row of the user's events: category and date above the title and a short description; empty
 * parts are hidden.
 */
public class UIBMyEventsListItem extends AbstractUIB<UIBMyEventsListItem.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBMyEventsListItem> {
		
		/**
		 * All four texts default to null; each setter only stores its value and returns the params
		 * for chaining.
		 */
		@Nullable String categoryText;
		@Nullable String dateText;
		@Nullable String titleText;
		@Nullable String descriptionText;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setCategoryText(@Nullable String categoryText) {
			this.categoryText = categoryText;
			return this;
		}
		
		public Params setDateText(@Nullable String dateText) {
			this.dateText = dateText;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
		
		public Params setDescriptionText(@Nullable String descriptionText) {
			this.descriptionText = descriptionText;
			return this;
		}
	}
	
	private TextView categoryTextView;
	private TextView dateTextView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	
	UIBMyEventsListItem(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_my_events_list_item; }
	
	@Override
	protected void initView(View view) {
		categoryTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_category_textview);
		dateTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_date_textview);
		titleTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_title_textview);
		descriptionTextView = view.findViewById(R.id.component_ui_block_my_events_list_item_description_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Each helper call depends only on its own string, so a reused row drops any part that the
		// new params leave null.
		setTextViewTextWithVisibily(categoryTextView, params.categoryText);
		setTextViewTextWithVisibily(dateTextView, params.dateText);
		// The title is set without the visibility helper, so a null title shows as empty text and
		// the title view keeps its current visibility.
		titleTextView.setText(params.titleText);
		setTextViewTextWithVisibily(descriptionTextView, params.descriptionText);
	}
}
