/*
 * Shows a place's title, address and today's hours from a Params builder filled by chained
 * setters. getLayoutResId names the layout, initView caches its three text views, and applyParams
 * copies the params into them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;

/**
 * Header of a campus place's details: its name, address and today's hours.
 */
public class UIBPOIDetailsHeader extends AbstractUIB<UIBPOIDetailsHeader.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBPOIDetailsHeader> {
		
		@Nullable String title;
		@Nullable String address;
		@Nullable String todayScheduleText;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setTitle(@Nullable String title) {
			this.title = title;
			return this;
		}
		
		public Params setAddress(@Nullable String address) {
			this.address = address;
			return this;
		}
		
		public Params setTodayScheduleText(@Nullable String todayScheduleText) {
			this.todayScheduleText = todayScheduleText;
			return this;
		}
	}
	
	private TextView titleTextView;
	private TextView addressTextView;
	private TextView scheduleTextView;
	
	UIBPOIDetailsHeader(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_poi_details_header; }
	
	@Override
	protected void initView(View view) {
		titleTextView = view.findViewById(R.id.component_ui_block_poi_details_header_title_textview);
		addressTextView = view.findViewById(R.id.component_ui_block_poi_details_header_address_textview);
		scheduleTextView = view.findViewById(R.id.component_ui_block_poi_details_header_schedule_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		// The base class handles the shared params before this block's own fields are written.
		super.applyParams(params);
		
		// The title is set even when null, so the view keeps its place but shows nothing; the
		// address and hours go through the visibility helper instead.
		titleTextView.setText(params.title);
		setTextViewTextWithVisibily(addressTextView, params.address);
		// A missing schedule stays null rather than being formatted, so the helper sees that no
		// value exists instead of a label wrapped around nothing; a present value is inserted as
		// the poi_today_x string's argument.
		setTextViewTextWithVisibily(scheduleTextView, params.todayScheduleText == null ? null
				: context.getString(R.string.poi_today_x, params.todayScheduleText));
	}
}
