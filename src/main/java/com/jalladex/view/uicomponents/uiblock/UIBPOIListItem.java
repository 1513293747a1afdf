/*
 * Shows a place as a list row with picture, title, description and today's hours. Callers chain
 * the Params setters, including the overridden click setter. initView caches the image and text
 * views from the layout, and applyParams copies each param into its view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

/**
 * A campus place in a result list: picture, name, a description line and today's hours.
 */
public class UIBPOIListItem extends AbstractUIB<UIBPOIListItem.Params> {
	
	/**
	 * Each setter stores one value and returns this Params, so a whole row can be described in one
	 * chained expression.
	 */
	public static final class Params extends AbstractUIBParams<UIBPOIListItem> {
		
		@Nullable String imageUrl;
		@Nullable String title;
		@Nullable String description;
		@Nullable String todayScheduleText;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override
		public Params setOnClickListener(@Nullable ClickListener onClickListener) {
			// Overridden only to narrow the return type, so a chain can go on with this class's
			// setters after setting the listener; the cast relies on the base setter returning
			// this object.
			return (Params) super.setOnClickListener(onClickListener);
		}
		
		public Params setImageUrl(@Nullable String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}
		
		public Params setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
		
		public Params setDescription(@Nullable String description) {
			this.description = description;
			return this;
		}
		
		public Params setTodayScheduleText(@Nullable String todayScheduleText) {
			this.todayScheduleText = todayScheduleText;
			return this;
		}
	}
	
	/**
	 * A round web image view that loads its picture from the URL in the params.
	 */
	private WebRoundImageView imageView;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView scheduleTextView;
	
	UIBPOIListItem(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_poi_list_item; }
	
	@Override
	protected void initView(View view) {
		imageView = view.findViewById(R.id.component_ui_block_poi_list_item_imageview);
		titleTextView = view.findViewById(R.id.component_ui_block_poi_list_item_title_textview);
		descriptionTextView = view.findViewById(R.id.component_ui_block_poi_list_item_description_textview);
		scheduleTextView = view.findViewById(R.id.component_ui_block_poi_list_item_schedule_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The URL is passed even when null, so the image view is updated on every call, not only
		// when a picture exists.
		imageView.setBitmapUrl(params.imageUrl);
		// The title is always written, while the description and hours below go through the helper
		// that also decides their visibility.
		titleTextView.setText(params.title);
		setTextViewTextWithVisibily(descriptionTextView, params.description);
		setTextViewTextWithVisibily(scheduleTextView, params.todayScheduleText);
	}
}
