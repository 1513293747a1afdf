/*
 * Builds the attendance summary for one school calendar as a title plus a flat list of rows.
 * loadSummary asks the API for the calendar. CalendarRequestCallBack then requests the user's
 * attended events for the same calendarId. CalendarEventsCallBack passes the calendar name and
 * that event list to buildCalendarSummary, and the result goes to the caller's callback. A missing
 * calendar or a missing event list ends the chain with a null result.
 */
package com.jalladex.view.page.attendance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;
import app.schedule4.CalendarDate;
import app.tuple.NonNullPair;
import app.util.ResultCallback;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarAttendancePage extends AttendanceSummaryPage {
    /**
     * Used for both requests: the calendar itself and its attended events.
     */
    final long calendarId;

    public CalendarAttendancePage(@NonNull MainView mainView, long calendarId) {
        super(mainView);
        this.calendarId = calendarId;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_CALENDAR_ATTENDANCE_SUMMARY;
    }

    /**
     * Orders later check-ins first by returning o2 minus o1: with o1 at 100 and o2 at 200 the
     * result is 100, so o2 sorts ahead of o1.
     */
    private final static Comparator<UserEvent> NEWEST_CHECK_IN_FIRST = new Comparator<UserEvent>() {
        @Override
        public int compare(UserEvent o1, UserEvent o2) {
            return (int) (o2.check_in_time_epoch - o1.check_in_time_epoch);
        }
    };

    @Override
    protected void loadSummary(ResultCallback<NonNullPair<String, List<Object>>> callback) {
        controller.getApiCaller().getUserCalendar(calendarId, new CalendarRequestCallBack(this, callback));
    }

    @Nullable
    final NonNullPair<String, List<Object>> buildCalendarSummary(@NonNull String title, @Nullable ResourcesListResource<UserEvent> eventsResource) {
        if (eventsResource == null) {
            return null;
        } else {
            // Sorts the resource's own list in place, so headers come out in descending date order
            // and events of the same day sit next to each other.
            Collections.sort(eventsResource.resourcesList, NEWEST_CHECK_IN_FIRST);

            List<Object> contentMatchingData = new ArrayList<>();
            CalendarDate lastEventDate = null;
            boolean hasAttendanceStats = false;
            long totalAttendanceTime = 0L;

            for (UserEvent event : eventsResource.resourcesList) {
                // check_in_time_epoch is in seconds; multiplying by 1000 gives the milliseconds
                // that CalendarDate and the formatter take.
                long checkInTime = (event.check_in_time_epoch * 1000L);

                CalendarDate currentEventDate = new CalendarDate(checkInTime);

                // A header is added on the first event and whenever the day differs from the
                // previous event's day; this gives one header per day only because the list is
                // sorted.
                if (lastEventDate == null || !lastEventDate.equals(currentEventDate)) {
                    String dateTxt = RETimeFormatter.calendarDayHeaderToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(checkInTime));
                    contentMatchingData.add(dateTxt);
                }

                if (UIBAttendanceTimeSpent.hasAttendanceDuration(event)) {
                    hasAttendanceStats = true;
                    totalAttendanceTime += UIBAttendanceTimeSpent.calculateEntryAttendedTime(event);
                }
                contentMatchingData.add(event);

                lastEventDate = currentEventDate;
            }

            if (hasAttendanceStats) {
                // Inserted at index 0 after the loop, because the total is known only once every
                // event has been summed.
                contentMatchingData.add(0, totalAttendanceTime);
            }

            return new NonNullPair<>(title, contentMatchingData);
        }
    }

    class CalendarRequestCallBack extends GetRequestCallBack<UserCalendar> {
        final CalendarAttendancePage calendarPage;
        final ResultCallback callback;

        CalendarRequestCallBack(CalendarAttendancePage page, ResultCallback callback) {
            this.calendarPage = page;
            this.callback = callback;
        }

        @Override
        protected void requestResult(@Nullable UserCalendar calendarResource) {
            if (calendarResource == null) {
                callback.result(null);
            } else {
                calendarPage.controller.getApiCaller().getAttendedUserEventsForCalendar(calendarPage.calendarId, new CalendarEventsCallBack(this, calendarResource));
            }
        }

        class CalendarEventsCallBack extends GetRequestCallBack<ResourcesListResource<UserEvent>> {
            final CalendarRequestCallBack requestCallBack;
            final UserCalendar calendarResource;

            CalendarEventsCallBack(CalendarRequestCallBack callBack, UserCalendar calendarResource) {
                this.requestCallBack = callBack;
                this.calendarResource = calendarResource;
            }

            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserEvent> eventsResource) {
                requestCallBack.callback.result(requestCallBack.calendarPage.buildCalendarSummary(calendarResource.name, eventsResource));
            }
        }
    }
}
