/*
 * Builds the term-grouped course rows that CourseListPage shows. buildCourseSections turns a
 * schedule into CalendarCourseItems, sorts them with courseComparator, drops items with no course
 * or calendar and those outside the TermFilter, groups the rest by calendar id, then appends a
 * section title and one clickable row per course for each calendar in start order. It returns the
 * ids of the calendars and courses that produced rows, which the page uses for its previous-terms
 * check and its shortcut cards.
 */
package app.courses;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.branding.BrandingColorStore;
import app.calendar.CalendarCourseItem;
import app.obberix.CoursePage;
import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.schedule4.CalendarCourseSchedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class CourseListUtils {
    public enum TermFilter {
        CURRENT_ONLY,
        PREVIOUS_ONLY
    }

    /**
     * Null items and items with a null course sort first; otherwise items compare by trimmed name
     * ignoring case, then by trimmed code. Example: names "Algebra" and "algebra " tie, so codes
     * "B" and "A" put the second item first.
     */
    public static final Comparator<CalendarCourseItem> courseComparator = new Comparator<CalendarCourseItem>() {
        @Override
        public int compare(CalendarCourseItem one, CalendarCourseItem two) {
            if (one == two) return 0;
            if (one == null) return -1;
            if (two == null) return 1;
            if (one.course == two.course) return 0;
            if (one.course == null) return -1;
            if (two.course == null) return 1;

            int nameCompare = CommonUtils.compareStringsIgnoreCase(one.course.course_name.trim(), two.course.course_name.trim());
            if (nameCompare != 0) return nameCompare;

            return CommonUtils.compareStringsIgnoreCase(one.course.course_code.trim(), two.course.course_code.trim());
        }
    };

    static NonNullPair<Set<Long>, Set<Long>> buildCourseSections(
            @NonNull final MainView mainView,
            @NonNull UIBlockListAdapter adapter,
            @NonNull CalendarCourseSchedule schedule,
            @NonNull TermFilter filter
    ) {
        final Set<Long> uniqueCalendars = new TreeSet<>();
        final Set<Long> uniqueCourses = new TreeSet<>();

        List<CalendarCourseItem> courses = CalendarCourseItem.buildItems(schedule);
        // Sorting before grouping keeps each calendar's list in name order, since items are
        // appended in sorted order.
        Collections.sort(courses, courseComparator);

        final MainController controller = mainView.getController();

        final Map<Long, List<CalendarCourseItem>> groupedCourses = new HashMap<>();
        final List<UserCalendar> orderedCalendars = new ArrayList<>();
        final long currentTime = System.currentTimeMillis();

        for (CalendarCourseItem item : courses) {
            if (item.course == null) continue;

            UserCalendar calendar = item.calendar;

            // Items with a null calendar have no else branch, so they never appear in any section.
            if (calendar != null) {
                // A term counts as ended once now reaches its active-until time; at exactly that
                // instant it is listed only on the previous-terms page.
                if (filter == TermFilter.CURRENT_ONLY && currentTime >= calendar.getActiveUntilValueMillis()) continue;
                if (filter == TermFilter.PREVIOUS_ONLY && currentTime < calendar.getActiveUntilValueMillis()) continue;

                List<CalendarCourseItem> groupedItems = groupedCourses.get(calendar.id);
                if (groupedItems == null) {
                    groupedItems = new ArrayList<>();
                    groupedCourses.put(calendar.id, groupedItems);
                    // Each calendar is added once, the first time its id is seen, so titles are
                    // not repeated.
                    orderedCalendars.add(calendar);
                }
                groupedItems.add(item);
            }
        }

        // Ended terms are listed with the latest start first; current terms with the earliest
        // start first.
        Collections.sort(orderedCalendars, filter == TermFilter.PREVIOUS_ONLY ? UserCalendar.DESCENDING_START_COMPARATOR : UserCalendar.ASCENDING_START_COMPARATOR);

        for (UserCalendar calendar : orderedCalendars) {
            adapter.add(new UIBListSectionTitle.Params(controller.getActivity()).setTitleText(calendar.name));

            List<CalendarCourseItem> items = groupedCourses.get(calendar.id);
            if (items == null) continue;

            for (CalendarCourseItem item : items) {
                final ObbeRix course = item.course;
                if (course == null) continue;

                UserCalendar matchedCalendar = item.calendar;
                if (matchedCalendar != null) {
                    uniqueCalendars.add(matchedCalendar.id);
                }

                uniqueCourses.add(course.id);

                String colorHex = item.calendar == null ? null : item.calendar.color;
                // The calendar's color string goes to UiHelper.parseColor together with the
                // branding color; items without a calendar pass null.
                Integer colorInt = UiHelper.parseColor(colorHex, BrandingColorStore.getUiBrandingColor(controller.getActivity()));

                adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity()).setIconImageResId(R.drawable.ic_profile_courses).setIconColor(colorInt).setTitle(course.course_name).setDescription(course.course_code).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // Each row captures its own course, so a tap opens CoursePage for that
                        // row's id.
                        mainView.openPage(new CoursePage(mainView, course.id));

                        actionCallback.actionCompleted();
                    }
                }));
            }
        }

        return new NonNullPair<>(uniqueCalendars, uniqueCourses);
    }
}
