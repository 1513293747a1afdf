/*
 * Base for agenda entries that come from a calendar. It holds the optional calendar and course,
 * plus times derived once in the constructor. The raw start and end times are the day start plus
 * the given offsets. startOffset and duration are clipped to the day so that the display order can
 * compare items on it. Subclasses supply the title, subtitle, location and identity.
 */
package ui.agenda;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.branding.BrandingColorStore;
import app.schedule4.CalendarDate;
import app.ui.dialog.UiHelper;

public abstract class CalendarItem extends AgendaItem {
    @Nullable
    private final UserCalendar calendar;
    @Nullable
    private final ObbeRix course;

    private final long startTime;
    private final long endTime;

    private final int startOffset;
    private final int duration;
    private final boolean allDay;

    /**
     * Offsets are in milliseconds from the start of timeRange and may fall outside the day.
     * Example: offsets -3600000 and 7200000 give startOffset 0 and duration 7200000, while the raw
     * startTime stays an hour before the day start.
     */
    CalendarItem(
            @NonNull CalendarDate timeRange,
            @Nullable UserCalendar calendar,
            @Nullable ObbeRix course,
            boolean fullDay,
            int startOffsetUnclamped, int endOffsetUnclamped) {
        super(timeRange);

        this.calendar = calendar;
        this.course = course;

        // Calculate raw times
        long startOfDay = timeRange.getMillis();
        long endOfDay = timeRange.getNextMillis();
        this.startTime = startOfDay + startOffsetUnclamped;
        this.endTime = startOfDay + endOffsetUnclamped;

        // Finds effective times for this day
        final int dayStartOffset = (int) (startOfDay - startOfDay);
        final int dayEndOffset = (int) (Math.min(endOfDay, endTime) - startOfDay);

        this.startOffset = Math.max(dayStartOffset, startOffsetUnclamped);
        this.duration = dayEndOffset - this.startOffset;
        // An item is all-day either by its own flag or because its raw times cover the whole day,
        // as with an event that starts before the day and ends after it.
        if(fullDay) {
            this.allDay = true;
        } else {
            this.allDay = startTime <= startOfDay && endTime >= endOfDay;
        }
    }

    @Nullable
    public ObbeRix getCourse() {
        return course;
    }

    /**
     * Falls back to the branding colour when there is no calendar or its colour string cannot be
     * parsed.
     */
    @ColorInt
    public final int getColor(@NonNull Context context) {
        Integer color = getCalendarColor();
        return color == null ? BrandingColorStore.getUiBrandingColor(context) : color;
    }

    @ColorInt
    @Nullable
    public final Integer getCalendarColor() {
        return calendar == null ? null : UiHelper.parseColorOrNull(calendar.color);
    }

    public final int getDuration() {
        return duration;
    }

    public final int getStartOffset() {
        return startOffset;
    }

    @Nullable
    public abstract String getSubtitle();

    @Nullable
    public abstract String getLocation();

    public final long getEndTime() {
        return endTime;
    }

    @Nullable
    public UserCalendar getCalendar() {
        return calendar;
    }

    public final long getStartTime() {
        return startTime;
    }

    @NonNull
    public abstract String getTitle();

    public final boolean isAllDay() {
        return allDay;
    }

    /**
     * @param item The item to compare with
     * @return True if the item shows the same underlying entry as this one.
     */
    public abstract boolean isSameItem(AgendaItem item);

}
