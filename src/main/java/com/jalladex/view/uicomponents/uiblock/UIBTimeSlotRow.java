/*
 * Renders one CalendarItem as a schedule row and offers two static helpers for other code.
 * applyParams fills the colour bar, hours, title, subtitle and location from the slot. getTimeText
 * formats a slot's hours and is used here with the end time included. getOnTimeSlotClickAction
 * maps an agenda item to a Runnable that opens the matching page on a MainView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;

import app.obberix.CoursePage;
import app.semester.UserEventDetailPage;
import ui.agenda.AgendaItem;
import ui.agenda.CalendarItem;
import ui.agenda.CourseTimeItem;
import ui.agenda.UserEventItem;

/**
 * One slot of the schedule list: a bar in the calendar's colour, the slot's hours, its title,
 * subtitle and location. A null slot shows as an empty row.
 */
public class UIBTimeSlotRow extends AbstractUIB<UIBTimeSlotRow.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBTimeSlotRow> {
		
		@Nullable CalendarItem timeSlot;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setTimeSlot(@Nullable CalendarItem timeSlot) {
			this.timeSlot = timeSlot;
			return this;
		}
		
		/**
		 * Lets code that holds only the params read back the slot they describe.
		 */
		@Nullable
		public CalendarItem getTimeSlot() {
			return timeSlot;
		}
	}
	
	private View colorBarView;
	private TextView timeTextView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView locationTextView;
	
	UIBTimeSlotRow(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_time_slot_row; }
	
	@Override
	protected void initView(View view) {
		colorBarView = view.findViewById(R.id.component_ui_block_time_slot_row_color_bar);
		timeTextView = view.findViewById(R.id.component_ui_block_time_slot_row_time_textview);
		titleTextView = view.findViewById(R.id.component_ui_block_time_slot_row_title_textview);
		subtitleTextView = view.findViewById(R.id.component_ui_block_time_slot_row_subtitle_textview);
		locationTextView = view.findViewById(R.id.component_ui_block_time_slot_row_location_textview);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		CalendarItem slot = params.timeSlot;
		if (slot == null) {
			// INVISIBLE rather than GONE keeps the bar's space, so an empty row stays aligned with
			// filled ones, and the texts are cleared so no earlier slot's values remain.
			colorBarView.setVisibility(View.INVISIBLE);
			timeTextView.setText(null);
			titleTextView.setText(null);
			subtitleTextView.setVisibility(View.GONE);
			locationTextView.setVisibility(View.GONE);
			return;
		}
		// Made visible again, since an earlier null slot may have hidden it.
		colorBarView.setVisibility(View.VISIBLE);
		colorBarView.setBackgroundColor(slot.getColor(context));
		// Rows show both ends of the slot, e.g. a start and an end joined into one range.
		timeTextView.setText(getTimeText(context, slot, true));
		titleTextView.setText(slot.getTitle());
		setTextViewTextWithVisibily(subtitleTextView, slot.getSubtitle());
		setTextViewTextWithVisibily(locationTextView, slot.getLocation());
	}
	
	/**
	 * "All day", or the start time, with the end time too when asked ("9:00 AM - 10:00 AM").
	 */
	@NonNull
	public static String getTimeText(@NonNull Context context, @NonNull CalendarItem slot, boolean withEndTime) {
		// All-day slots ignore start and end and show the all-day string.
		if (slot.isAllDay()) {
			return context.getString(R.string.uib_time_all_day);
		}
		// With withEndTime false only the start time is formatted, and the end time is never read.
		return withEndTime ? RETimeFormatter.timeWithDurationToString(context, slot.getStartTime(), slot.getEndTime())
				: RETimeFormatter.timeOfDayToString(context, slot.getStartTime());
	}
	
	/**
	 * Opens the event's details or the course's page; null for slots that open nothing.
	 */
	@Nullable
	public static Runnable getOnTimeSlotClickAction(@NonNull final MainView mainView, @Nullable AgendaItem slot) {
		if (slot instanceof UserEventItem) {
			// Id and type are read now, before the Runnable exists, so later changes to the item
			// object do not change which page it opens.
			final long eventId = ((UserEventItem) slot).event.id;
			final int eventType = ((UserEventItem) slot).event.type;
			return new Runnable() {
				@Override
				public void run() {
					mainView.openPage(new UserEventDetailPage(mainView, eventId, eventType));
				}
			};
		}
		if (slot instanceof CourseTimeItem) {
			// Only the course id is kept, so the Runnable does not hold the item itself.
			final long courseId = ((CourseTimeItem) slot).getCourse().id;
			return new Runnable() {
				@Override
				public void run() {
					mainView.openPage(new CoursePage(mainView, courseId));
				}
			};
		}
		// Any other item type, and a null slot, since instanceof is false for null, give null;
		// callers then have no action to run.
		return null;
	}
}
