/*
 * Loads one course by id and then the user's calendars, and fills a CourseDetails with what the
 * course screen needs. load starts the chain with a course request. CourseLoadCallback groups the
 * course's times and then requests the calendars. Its inner CalendarsLoadCallback keeps only the
 * calendars that isCoursesCalendar accepts, applies the course and hands the filled object to the
 * caller's callback. If either request yields null, the caller gets null and no partial object.
 */
package app.courseinfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import app.deeplink.MainController;
import app.util.ResultCallback;
import schedule2.CourseTimeGrouper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Screen data and management of things keyed off them
 */
public class CourseDetails {
    /**
     * Both ids are set to the requested id by load; initialCourseId is not written anywhere else
     * in this file.
     */
    long initialCourseId;

    public long courseId;

    /**
     * Data from downloaded course
     */
    @Nullable public String courseCode;
    @Nullable public String courseName;
    @Nullable String courseDescription;
    @Nullable ObbeRix course;
    /**
     * Replaced, not appended to, by applyCourse, so a reload does not duplicate calendars.
     */
    final List<UserCalendar> calendars = new ArrayList<>();
    /**
     * Filled by groupTimes from each group key's courseTimeCode; the TreeSet keeps the codes
     * sorted and drops repeats.
     */
    final Set<String> calendarNames = new TreeSet<>();
    /**
     * Refilled by CourseInfoListBinder.rebuildItems with the id of every time it shows.
     */
    final Set<Long> timeIds = new TreeSet<>();

    /**
     * Recomputed by rebuildItems; bindEvent reads it to choose between a plain background and a
     * clickable ripple row.
     */
    public boolean highlightRows = false;

    /**
     * Grouped and sorted by CourseTimeKey
     */
    final List<List<ObbeRixTime>> timeGroups = new ArrayList<>();

    /**
     * The callback runs later, once both requests have finished, with the filled details or with
     * null.
     */
    public static void load(@NonNull final MainController host, long courseId,
                            @NonNull final ResultCallback<CourseDetails> callback) {
        CourseDetails toLoad = new CourseDetails();
        toLoad.initialCourseId = courseId;
        toLoad.courseId = courseId;

        // Only the course request starts here; the calendar request is chained from
        // CourseLoadCallback once the course arrives.
        host.getApiCaller().getObbeRix(courseId, new CourseLoadCallback(callback, toLoad, host));
    }

    static class CourseLoadCallback extends GetRequestCallBack<ObbeRix> {
        final ResultCallback callback;
        final CourseDetails details;
        final MainController controller;

        CourseLoadCallback(ResultCallback callback, CourseDetails details, MainController controller) {
            this.callback = callback;
            this.details = details;
            this.controller = controller;
        }

        @Override
        protected void requestResult(@Nullable ObbeRix course) {
            // A failed course request ends the chain here, so calendars are never requested.
            if (course == null) {
                callback.result(null);
                return;
            }

            // Times are grouped into the details before the second request; if that request then
            // fails, the caller still gets null.
            groupTimes(details, course);

            controller.getApiCaller().getUserCalendars(new CalendarsLoadCallback(this, course));
        }

        /**
         * Holds its outer callback in an explicit field and reads the caller's callback and
         * details through it.
         */
        class CalendarsLoadCallback extends GetRequestCallBack<ResourcesListResource<UserCalendar>> {
            final ObbeRix course;

            CalendarsLoadCallback(CourseLoadCallback outer, ObbeRix course) {
                this.outer = outer;
                this.course = course;
            }

            final CourseLoadCallback outer;

            @Override
            protected void requestResult(@Nullable ResourcesListResource<UserCalendar> resource) {
                if (resource == null) {
                    outer.callback.result(null);
                    return;
                }

                List<UserCalendar> userAddedCalendars = new ArrayList<UserCalendar>();
                // Only calendars that isCoursesCalendar accepts for their type are kept for
                // applyCourse.
                for (UserCalendar cal : resource.resourcesList) {
                    if (UserCalendar.isCoursesCalendar(cal.type)) {
                        userAddedCalendars.add(cal);
                    }
                }

                applyCourse(outer.details, course, userAddedCalendars);
                // The details object that load created is completed here and delivered.
                outer.callback.result(outer.details);
            }
        }
    }

    /**
     * This replaces the calendar list instead of adding to it, so calling it again with a new list
     * does not duplicate entries. It sets courseCode, courseName, courseDescription and course
     * (whose times the info list shows).
     */
    static void applyCourse(@NonNull CourseDetails details,
                            @NonNull ObbeRix course,
                            @NonNull List<UserCalendar> userAddedCalendars) {
        details.calendars.clear();
        details.calendars.addAll(userAddedCalendars);
        // Kept in the order set by DESCENDING_START_COMPARATOR; rebuildItems walks the calendars
        // in this order within each of its two passes.
        Collections.sort(details.calendars, UserCalendar.DESCENDING_START_COMPARATOR);

        details.courseCode = course.course_code;
        details.courseName = course.course_name;
        details.courseDescription = course.course_description;
        details.course = course;
    }

    /**
     * Builds one group per distinct CourseTimeKey and orders the groups by key. For example, if t1
     * and t2 share key A, t3 has key B and A sorts before B, then timeGroups becomes [[t1, t2],
     * [t3]]. A null course or an empty time list leaves both collections empty.
     */
    static void groupTimes(CourseDetails curEntry, ObbeRix apiObbeRix) {
        curEntry.timeGroups.clear();
        curEntry.calendarNames.clear();
        Map<CourseTimeGrouper.CourseTimeKey, List<ObbeRixTime>> courseTimeGroupMap = new HashMap<>();
        if (apiObbeRix != null && !apiObbeRix.time_info.isEmpty()) {
            for (ObbeRixTime courseTime : apiObbeRix.time_info) {
                // A nonzero added_user_id marks a time that a user added, so only the course's own
                // times are grouped.
                if (courseTime.added_user_id != 0) {
                    // Skip times added by a user
                    continue;
                }

                CourseTimeGrouper.CourseTimeKey timeKey = new CourseTimeGrouper.CourseTimeKey(courseTime);
                List<ObbeRixTime> group = courseTimeGroupMap.get(timeKey);
                if (group == null) {
                    group = new ArrayList<>();
                    courseTimeGroupMap.put(timeKey, group);
                }
                group.add(courseTime);
            }

            final List<CourseTimeGrouper.CourseTimeKey> keys = new ArrayList<>(courseTimeGroupMap.keySet());

            // Sorting the keys gives timeGroups a fixed order, which the HashMap's iteration order
            // would not.
            Collections.sort(keys);

            for (CourseTimeGrouper.CourseTimeKey key : keys) {
                List<ObbeRixTime> group = courseTimeGroupMap.get(key);
                curEntry.timeGroups.add(group);
                curEntry.calendarNames.add(key.courseTimeCode);
            }
        }
    }
}
