package com.jalladex.view.uicomponents.timetable.weekview;

import java.util.List;

import app.schedule4.CalendarDate;

/**
 * Supplies days, events and scroll position to the week grid; day indexes run from 0 to
 * getDayCount() - 1.
 */
public abstract class WeekViewDataSource {

	public WeekViewDataSource() {}

	/**
	 * Return the calendar date for a day index.
	 * @return calendar date of the day.
	 */
	public abstract CalendarDate getDayStyle(int weekIndex);

	/**
	 * Return the total number of days.
	 * @return day count.
	 */
	public abstract int getDayCount();

	/**
	 * Return the list of events for the given day.
	 * @return list of events.
	 */
	public abstract List<WeekViewEvent> getEventsForDay(int weekIndex);

	/**
	 * Return the list of special events for the given day. Those events will be displayed in the special events row of the grid.
	 * @return the list of events to display as special events
	 */
	public abstract List<WeekViewEvent> getSpecialEventsForDay(int weekIndex);

	/**
	 * Checks whether a specified day is enabled or disabled.
	 */
	public abstract boolean isDayEnabled(int dayIndex);

	/**
	 * Triggered when a week view event is clicked.
	 */
	public abstract void onEventClicked(WeekViewEvent event);

	/**
	 * Return the offset by which the grid would be scrolled
	 * @return the offset by which the grid would be scrolled
	 */
	public abstract double getScrollOffset();

	/**
	 * One timed entry in a day column; start and end are hours of the day as fractions, so 9.5
	 * means 9:30.
	 */
	public static class WeekViewEvent {

		public final double start; // start hour
		public final double end; // end hour
		public final String title;
		public final int color;
		public final Object data;

		public WeekViewEvent(final double start, final double end, final String title, final int color, final Object data) {
			this.start = start;
			this.end = end;
			this.title = title;
			this.color = color;
			this.data = data;
		}

		/**
		 * Two events overlap when either edge falls strictly inside the other, one strictly
		 * contains the other, or they share a start or an end. Events that only touch (one ends
		 * exactly where the next starts) do not overlap.
		 */
		public boolean overlaps(final WeekViewEvent event) {
			return (start > event.start && start < event.end) ||
					(end > event.start && end < event.end) ||
					(start < event.start && end > event.end) || start == event.start || end == event.end;
		}

	}
}
