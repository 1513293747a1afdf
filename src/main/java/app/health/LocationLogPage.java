/*
 * Shows the inherited activities list narrowed to the school's service provider, with search
 * turned off and with location-log title and empty-state texts. The constructor turns the
 * session's service id into a service-provider ActivityFilter, which becomes the initial filter.
 * If no service id is set, the filter is null and the page closes itself as soon as its view is
 * added.
 */
package app.health;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.screens.Screen;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.MyActivitiesPage;

public class LocationLogPage extends MyActivitiesPage {
    @Nullable
    private final ActivityFilter locationLog;

    LocationLogPage(@NonNull MainView mainView) {
        super(mainView);

        Long serviceProviderId = controller.getSessionData().getSchoolState().getCtServiceId();
        // The id is read once, when the page is built, so a later change in school state does not
        // update this filter.
        locationLog = serviceProviderId == null ? null :
                new ActivityFilter(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, serviceProviderId.longValue());
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_CONTACT_LOG;
    }

    @DrawableRes
    @Override
    protected int getEmptyIconResId() {
        return R.drawable.ic_health_history_empty;
    }

    @StringRes
    @Override
    protected int getEmptyTextResId() {
        return R.string.location_log_empty_title;
    }

    @Nullable
    @Override
    protected ActivityFilter getInitialFilter() {
        return locationLog;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.location_log;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        if(locationLog == null) {
            closeSubPageAsAutomaticAction();
        }
    }
}
