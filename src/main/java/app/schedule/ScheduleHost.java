/*
 * Extends ScheduleComponents with further accessors: the listener composite, the owning service,
 * the current schedule snapshot, the serial operations queue and the refresher.
 */
package app.schedule;

import androidx.annotation.NonNull;

import com.jalladex.controller.service.REService;

import app.listener.CompositeStateListener;
import app.schedule2.ScheduleRefresher;
import app.schedule3.ScheduleSnapshot;
import app.task.SerialTaskQueue;

public interface ScheduleHost extends ScheduleComponents
{
    @NonNull
    CompositeStateListener getScheduleListeners();

    @NonNull
    REService getService();

    @NonNull
    ScheduleSnapshot getDataSource();

    @NonNull
    SerialTaskQueue getOperationsQueue();

    @NonNull
    ScheduleRefresher getRefresher();
}
