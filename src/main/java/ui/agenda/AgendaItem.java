package ui.agenda;

import androidx.annotation.NonNull;

import app.schedule4.CalendarDate;
import app.util.CommonUtils;

import java.util.Comparator;

/**
 * An item of the agenda over a time range: either a calendar item or a blank item that only
 * serves as placeholder.
 */
public abstract class AgendaItem {
    /**
     * Orders blank items before calendar items. Calendar items are ordered all-day items first,
     * then course events, then by start offset, duration and title.
     */
    @NonNull
    public static final Comparator<AgendaItem> DISPLAY_ORDER = new Comparator<AgendaItem>() {
        @Override
        public int compare(AgendaItem a, AgendaItem b) {
            // Trivially similar
            if (a == b) {
                return 0;

                // Put null values first for any of a or b
            } else if (a == null) {
                return -1;

            } else if (b == null) {
                return 1;
            }

            boolean aCalItem = a instanceof CalendarItem;
            boolean bCalItem = b instanceof CalendarItem;

            // Blank items before calendar items
            if (!aCalItem && bCalItem) {
                return -1;

                // Calendar items after blank items
            } else if (aCalItem && !bCalItem) {
                return 1;
            }

            // Neither is a calendar item, we cant sort further
            if (!aCalItem) {
                return 0;
            }

            // Both are calendar items, check those sorting algorithms
            CalendarItem aCal = (CalendarItem) a;
            CalendarItem bCal = (CalendarItem) b;

            boolean isAllDayA = aCal.isAllDay();
            boolean isAllDayB = bCal.isAllDay();

            // Put all day items above non all day items
            if(isAllDayA && !isAllDayB) {
                return -1;

                // Put non all day below all day items
            } else if (!isAllDayA && isAllDayB) {
                return 1;

            } else if(isAllDayA) {
                isAllDayA = isAllDayB = true;
            }

            boolean isCourseEventA = aCal instanceof CourseEventItem;
            boolean isCourseEventB = bCal instanceof CourseEventItem;

            // Put course events above all other event types
            if(isCourseEventA && !isCourseEventB) {
                return -1;
            } else if(!isCourseEventA && isCourseEventB) {
                return 1;
            }

            // Timed items compare by start offset, then duration; ties fall through to a
            // case-insensitive title compare.
            if (!isAllDayA) {
                // First order by start offset
                int result = Integer.valueOf(aCal.getStartOffset()).compareTo(bCal.getStartOffset());

                // Then order by duration
                if (result == 0) {
                    result = Integer.valueOf(aCal.getDuration()).compareTo(bCal.getDuration());
                }

                if (result != 0) {
                    return result;
                }
            }

            // Order by title
            return CommonUtils.compareStringsIgnoreCase(aCal.getTitle(), bCal.getTitle());
        }
    };

    @NonNull
    public final CalendarDate timeRange;

    AgendaItem(@NonNull CalendarDate timeRange) {
        this.timeRange = timeRange;
    }
}
