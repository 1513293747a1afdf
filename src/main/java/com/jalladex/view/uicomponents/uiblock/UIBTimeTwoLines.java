package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.utils.RETimeFormatter;

import app.tuple.NonNullPair;

/**
 * A time on two lines with the clock icon: the date(s) as title and the hours as description.
 * The lines are either given as they are, or built from start and end times in epoch ms; with a
 * start only, one line shows its date and time.
 */
public class UIBTimeTwoLines extends AbstractUIBLeftNeutralColorIconRowItem<UIBTimeTwoLines.Params> {
	
	UIBTimeTwoLines(@NonNull Context context) { super(context); }
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBTimeTwoLines> {
		
		@Nullable Long startTime;
		@Nullable Long endTime;
		/**
		 * Default false: times are formatted with their hours unless set otherwise.
		 */
		boolean allDay = false;
		@Nullable NonNullPair<String, String> timeStrings;
		
		public Params(@NonNull Context context) { super(context); }
		
		@Override protected int getIconImageResId() { return R.drawable.ic_clock_line; }
		
		public Params setStartTime(long startTime) {
			this.startTime = startTime;
			return updateLines();
		}
		
		public Params setEndTime(long endTime) {
			this.endTime = endTime;
			return updateLines();
		}
		
		public Params setAllDay(boolean allDay) {
			this.allDay = allDay;
			return updateLines();
		}
		
		/**
		 * Given lines win over start and end times.
		 */
		public Params setTimeStrings(@Nullable NonNullPair<String, String> timeStrings) {
			this.timeStrings = timeStrings;
			return updateLines();
		}
		
		/**
		 * Runs after every setter, so the lines always follow the fields set so far. With no time
		 * strings and no start time, the title and description keep whatever they held before.
		 */
		private Params updateLines() {
			if (timeStrings != null) {
				setTitle(timeStrings.getFirst());
				setDescription(timeStrings.getSecond());
			} else if (startTime != null && endTime == null) {
				setTitle(RETimeFormatter.dateTimeToString(context, startTime, allDay));
				// The cast selects the String overload of setDescription. A description left by an
				// earlier start-and-end call is cleared here.
				setDescription((String) null);
			} else if (startTime != null) {
				// Start and end are both set: the formatter returns the date line and the hours
				// line as a pair.
				NonNullPair<String, String> lines = RETimeFormatter.dateTimeWithDurationToTwoString(context, startTime, endTime, allDay, null);
				setTitle(lines.getFirst());
				setDescription(lines.getSecond());
			}
			return this;
		}
	}
}
