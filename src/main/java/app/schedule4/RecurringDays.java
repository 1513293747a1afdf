/*
 * Recurrence days for an event, stored as Calendar day-of-week constants, plus a start time.
 */
package app.schedule4;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class RecurringDays {
	public final List<Integer> dayCodes; // the ints from the Gregorian Calendar values indicating the week day of week (Calendar.MONDAY etc)
	public final long startTime;
	
	public RecurringDays(long start_time, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
		startTime = start_time;
		// Codes are added in Monday-to-Sunday order, so Sunday (1) comes last despite its lower
		// value.
		dayCodes = new ArrayList<>();
		if (monday) {
			dayCodes.add(Calendar.MONDAY); // == 2
		}
		if (tuesday) {
			dayCodes.add(Calendar.TUESDAY); // == 3
		}
		if (wednesday) {
			dayCodes.add(Calendar.WEDNESDAY); // == 4
		}
		if (thursday) {
			dayCodes.add(Calendar.THURSDAY); // == 5
		}
		if (friday) {
			dayCodes.add(Calendar.FRIDAY); // == 6
		}
		if (saturday) {
			dayCodes.add(Calendar.SATURDAY); // == 7
		}
		if (sunday) {
			dayCodes.add(Calendar.SUNDAY); // == 1
		}
	}
	
	/**
	 * Returns null rather than an empty list when no day is selected; otherwise one recurrence per
	 * day, each converted from its Calendar code with UserEvent's mapping and sharing the given
	 * start and end times.
	 */
	public List<RecurringTimeInformation> buildRecurrences(long recurring_start_time, long recurring_end_time) {
		if (dayCodes.isEmpty()) {
			return null;
		}
		List<RecurringTimeInformation> result = new ArrayList<RecurringTimeInformation>();
		for (Integer dayCode : dayCodes) {
			int isoDayCode = UserEvent.getDayCodeFromGregorianCode(dayCode);
			result.add(new RecurringTimeInformation(isoDayCode, recurring_start_time, recurring_end_time));
		}
		return result;
	}
}
