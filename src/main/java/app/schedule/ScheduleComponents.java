/*
 * Lists what other code may use from the schedule subsystem: registering and removing state
 * listeners, plus accessors for its clock scheduler, schedule query, downloader, remote calendar
 * updates and calendar sync manager.
 */
package app.schedule;

import androidx.annotation.NonNull;

import app.listener.StateListener;
import app.schedule2.CalendarRemoteSync;
import app.schedule2.CalendarSyncManager;
import app.schedule2.ClockScheduler;
import app.schedule2.ScheduleDownloader;
import app.schedule2.ScheduleQuery;

public interface ScheduleComponents
{
    void addScheduleListener(@NonNull StateListener listener);

    @NonNull
    ClockScheduler getClockScheduler();

    void removeScheduleListener(@NonNull StateListener listener);

    @NonNull
    ScheduleQuery getAlarmScheduler();

    @NonNull
    ScheduleDownloader getConnectivityScheduler();

    @NonNull
    CalendarRemoteSync getCalendarUpdates();

    @NonNull
    CalendarSyncManager getCalendarSyncManager();
}
