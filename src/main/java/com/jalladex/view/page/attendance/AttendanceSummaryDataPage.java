/*
 * Flattens attendance data into the row list the summary page shows, paired with the page title.
 * The result has an optional Long grand total at index 0, then an event section and then one
 * section per provider that has check-ins. Each section is a String title, then an Integer
 * subtotal only if some entry has a duration, then its entries.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import app.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.List;

abstract class AttendanceSummaryDataPage extends AttendanceSummaryPage {
	
	AttendanceSummaryDataPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	NonNullPair<String, List<Object>> buildSummary(@NonNull String pageTitle, @NonNull List<UnifiedAttendanceLog> entries, @NonNull List<CampusServiceProvider> providers) {
		List<Object> items = new ArrayList<>();
		
		long totalAttendedTime = 0;
		boolean durationSectionInserted = false;
		
		if (!entries.isEmpty()) {
			items.add(controller.getMainActivity().getString(R.string.event_attendance));
			
			// Remembers the slot just after the title, so the subtotal can be placed there once
			// the loop has summed it.
			int attendanceTime_insertionIndex = items.size();
			
			// Subtotals stay Integer and the grand total is Long, because the summary adapter
			// tells the row kinds apart by boxed type.
			int totalAttendanceTime = 0;
			boolean hasDuration = false;
			for (UnifiedAttendanceLog entry : entries) {
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(entry)) {
					hasDuration = true;
					totalAttendanceTime += UIBAttendanceTimeSpent.calculateEntryAttendedTime(entry);
				}
				
				items.add(entry);
			}
			
			if (hasDuration) {
				// Example: entries A (30) and B (no duration) give [title, 30, A, B]. If no entry
				// has a duration, no subtotal row is added.
				items.add(attendanceTime_insertionIndex, totalAttendanceTime);
				totalAttendedTime += totalAttendanceTime;
				durationSectionInserted = true;
			}
		}
		
		for (CampusServiceProvider provider : providers) {
			List<UserVerifiedCheckin> checkins = provider.user_verified_checkins;
			// A provider with no check-ins gets no section at all.
			if (checkins.isEmpty())
				continue;
			
			items.add(controller.getMainActivity().getString(R.string.attendance_for_x, provider.provider_name));
			
			int attendanceTime_insertionIndex = items.size();
			int totalAttendanceTime = 0;
			boolean hasDuration = false;
			for (UserVerifiedCheckin checkin : checkins) {
				items.add(checkin);
				
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(checkin)) {
					hasDuration = true;
					totalAttendanceTime += UIBAttendanceTimeSpent.calculateEntryAttendedTime(checkin);
				}
			}
			
			if (hasDuration) {
				items.add(attendanceTime_insertionIndex, totalAttendanceTime);
				totalAttendedTime += totalAttendanceTime;
				durationSectionInserted = true;
			}
		}
		
		// Example: an event subtotal of 30 and a provider subtotal of 45 put 75L first. Sections
		// without durations add nothing, and with none at all there is no grand total row.
		if (durationSectionInserted)
			items.add(0, totalAttendedTime);
		
		return (new NonNullPair<>(pageTitle, items));
	}

}
