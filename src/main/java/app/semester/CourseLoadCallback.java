/*
 * First step of the calendar, course and quiz chain. It receives the ObbeRix result, which may be
 * null, and fetches the event's calendar by calendar_id from the alarm scheduler. The detail page,
 * event and final callback live here so that later steps can reach them.
 */
package app.semester;

import androidx.annotation.Nullable;

import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

class CourseLoadCallback extends ResultCallback<ObbeRix> {
	final UserEventDetailPage detailPage;
	final UserEvent event;
	final NonNullResultCallback callback;

	CourseLoadCallback(UserEventDetailPage detailPage, UserEvent event, NonNullResultCallback callback) {
		this.detailPage = detailPage;
		this.event = event;
		this.callback = callback;
	}

	@Override
	public void result(@Nullable final ObbeRix course) {
		detailPage.controller.getProfileService().getAlarmScheduler().fetchCalendar(event.calendar_id, new CalendarLoadCallback(this, course));
	}
}
