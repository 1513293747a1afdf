package app.schedule2;

import androidx.annotation.NonNull;

import app.schedule.ScheduleHost;

import com.jalladex.studentlifemobileapi.SLMAPIBridge;

/**
 * Base class for Schedule(2) components
 *
 * Contains service and 'global' operations
 */
class ScheduleBase
{
    /** Context holder */
    @NonNull
    final ScheduleHost owner;

    /** Constructor */
    ScheduleBase(
            @NonNull ScheduleHost owner
    )
    {
        this.owner = owner;
    }

    /** @return Current User ID */
    long getUserId()
    {
        // Resolved through the host's service on every call, so the value follows the service's
        // current user rather than one captured at construction.
        return owner.getService().getSessionUserId();
    }

    /** @return StudentLife API Bridge object */
    SLMAPIBridge getBridge()
    {
        return owner.getService().getApiBridge();
    }
}
