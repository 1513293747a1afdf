/*
 * Fills the course info ListView and binds single course-time rows. The list holds a header item
 * for the course, plain String titles naming calendars, and SectionItem rows for each group of
 * times. The adapter picks one of three view types from each item's class and builds the matching
 * UI block. rebuildItems must be called to put items in the list. It also refills the details'
 * timeIds and highlightRows, which bindEvent later reads. bindEvent is static and fills a
 * CalendarEventViewHolder from a list of times.
 */
package app.courseinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.legacyvh.CalendarEventViewHolder;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.UIBCourseInfoHeaderListItem;
import com.jalladex.view.uicomponents.uiblock.UIBCourseTimeListItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.deeplink.MainController;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;
import drawable.RippleBackgroundDrawable;
import schedule2.CourseTimeGrouper;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling and populating of the list of course info rows
 */
class CourseInfoListBinder {
    @NonNull
    private final MainView view;
    @NonNull
    private final MainController host;
    @NonNull
    private final CourseDetails courseData;
    /**
     * May be null; it is only passed on to CourseInfoPage.addTimesToSemester.
     */
    @Nullable
    private final CourseInfoPage navigator;
    @NonNull
    private final SelectableArrayAdapter<Object> adapter;

    /**
     * Attaches the adapter to the list view; the list stays empty until rebuildItems runs.
     */
    CourseInfoListBinder(@NonNull MainView view, @Nullable CourseInfoPage navigator,
                         @NonNull View parentView,
                         @NonNull CourseDetails courseData) {
        this.view = view;
        this.host = view.getController();
        this.courseData = courseData;
        this.navigator = navigator;

        adapter = createAdapter();

        ListView mainListView = parentView.findViewById(R.id.subpage_school_course_info_main_listview);
        mainListView.setAdapter(adapter);
    }

    private SelectableArrayAdapter<Object> createAdapter() {
        return new SelectableArrayAdapter<Object>(host.getActivity(), android.R.layout.simple_list_item_1) {
            @Override
            public int getViewTypeCount() {
                // Must match the range 0 to 2 that getItemViewType returns.
                return 3; // section item + header + others
            }

            @Override
            public int getItemViewType(int position) {
                // Every item that is neither a SectionItem nor a header is a calendar title String
                // and gets type 2.
                Object item = getItem(position);
                if (item instanceof SectionItem) {
                    return 0;
                } else if (item instanceof UIBCourseInfoHeaderListItem.Params) {
                    return 1;
                } else {
                    return 2;
                }
            }

            @Override
            protected boolean isDecorationSkipped(int position) {
                return true;
            }

            // Each SectionItem row gets its own ClickListener below, so the adapter's own row
            // click is turned off.
            @Override
            protected boolean isRowClickable(int position) {
                // Rows set their own click listeners
                return false;
            }

            @NonNull
            @Override
            public View getViewInternal(int position, View reusableView, ViewGroup parent) {
                final AbstractUIB uibWidget;

                Object item = getItem(position);
                if (item instanceof SectionItem) {
                    final SectionItem section = (SectionItem) item;
                    final MainActivity context = host.getActivity();

                    // A section name "001" gives the section string resource followed by " 001";
                    // an empty name gives null.
                    String sectionString = CommonUtils.isEmpty(section.sectionName) ? null : context.getString(R.string.section) + " " +  section.sectionName;

                    UIBCourseTimeListItem.Params uibParams = new UIBCourseTimeListItem.Params(context);
                    uibParams.setCourseData(courseData)
                            .setTermColorString(section.termColor)
                            .setSectionName(sectionString)
                            .setSectionType(section.sectionType)
                            .setCourseTimes(section.times)
                            .setCourseReferenceNumber(section.courseReferenceNumber)
                            .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                                @Override
                                public void onClickImpl(View v, @NonNull ActionCallback completedCallback) {
                                    // Adds this section's times to the section's calendar, then
                                    // passes courseId to the completed callback.
                                    CourseInfoPage.addTimesToSemester(
                                            view, navigator, courseData, section.calendarId, section.calendarName, section.times);
                                    completedCallback.executeWithExtra(courseData.courseId);
                                }
                            });

                    // The recycled row view is passed along with the params to build the UI block.
                    uibWidget = UIBlocksContainer.getAsViewHolder(context, uibParams, reusableView);
                } else if (item instanceof UIBCourseInfoHeaderListItem.Params) {
                    uibWidget = UIBlocksContainer.getAsViewHolder(host.getActivity(),
                            (UIBCourseInfoHeaderListItem.Params) item, reusableView);
                } else {
                    // Calendar titles are added to the adapter as Strings, so toString gives the
                    // title text.
                    UIBListSectionTitle.Params uibParams = new UIBListSectionTitle.Params(host.getActivity())
                            .setTitleText(item.toString());
                    uibWidget = UIBlocksContainer.getAsViewHolder(host.getActivity(), uibParams, reusableView);
                }

                return uibWidget.getInflatedView();
            }
        };
    }

    /**
     * Copies of one calendar's data plus one group of times, so a row and its click handler need
     * no lookups later.
     */
    private static final class SectionItem {
        final Long calendarId;
        final String calendarName;
        final String termColor;
        final String sectionName;
        final String sectionType;
        final String courseReferenceNumber;
        final List<ObbeRixTime> times;

        SectionItem(Long calendarId, String calendarName, String termColor, String sectionName,
                    String sectionType, String courseReferenceNumber, List<ObbeRixTime> times) {
            this.calendarId = calendarId;
            this.calendarName = calendarName;
            this.termColor = termColor;
            this.sectionName = sectionName;
            this.sectionType = sectionType;
            this.courseReferenceNumber = courseReferenceNumber;
            this.times = times;
        }
    }

    /**
     * Fills one course-time row. The first time in the list stands for the whole group when
     * choosing the location, the directions target and the instructor.
     */
    public static void bindEvent(@NonNull final MainController host,
                          @NonNull final CourseDetails curEntry,
                          @NonNull CalendarEventViewHolder viewHolder,
                          @Nullable String courseName,
                          @Nullable String calendarName,
                          @NonNull List<ObbeRixTime> times,
                          ClickListener clickListener) {

        // With courseName "Math" and calendarName "Fall" the title is "Fall - Math"; with an empty
        // calendar name it is just "Math".
        if (courseName == null) {
            viewHolder.titleTextView.setText(R.string.class_title);
        } else {
            viewHolder.titleTextView.setText(CommonUtils.isEmpty(calendarName) ?
                    courseName : calendarName+" - "+courseName);
        }

        viewHolder.rootView.setVisibility(View.VISIBLE);

        List<Integer> gregorianCodes = new ArrayList<>();
        // A day_of_week of -1 in any time marks the whole group as ongoing.
        boolean ongoingFound = false;
        for (ObbeRixTime time : times) {
            gregorianCodes.add(UserEvent.getGregorianCodeFromDayCode(time.day_of_week));
            if (time.day_of_week == -1) {
                ongoingFound =  true;
            }
        }
        String startEndString = CourseTimeGrouper.formatActivePeriod(host.getActivity(), times);
        // An empty active-period string hides the info line and clears its text.
        if (CommonUtils.isEmpty(startEndString)) {
            viewHolder.infoTextContainer.setVisibility(View.GONE);
            viewHolder.infoTextTextView.setText("");
        } else {
            viewHolder.infoTextContainer.setVisibility(View.VISIBLE);
            viewHolder.infoTextTextView.setText(startEndString);
        }

        // This text is replaced with the ongoing label further down when ongoingFound is set.
        viewHolder.timeTextView.setText(CourseTimeGrouper.formatTimesWithDays(host.getActivity(), times, gregorianCodes));

        // Without times there is no first time to read a location or instructor from, so those
        // parts are hidden.
        if (times.isEmpty()) {
            viewHolder.directionsButton.setVisibility(View.GONE);
            viewHolder.locationContainer.setVisibility(View.GONE);
            viewHolder.instructorContainer.setVisibility(View.GONE);
        } else {
            //Locations
            final ObbeRixTime firstTime = times.get(0); // "representative" time
            // Ongoing groups show only the ongoing label, with no location and no directions.
            if (ongoingFound) {
                viewHolder.timeTextView.setText(R.string.ongoing);
                viewHolder.locationContainer.setVisibility(View.GONE);
                viewHolder.directionsButton.setVisibility(View.GONE);
            } else {
                // Only an exact empty string hides the location label; any other value is shown.
                final double latitude = firstTime.latitude;
                final double longitude = firstTime.longitude;
                //Labels
                if ("".equals(firstTime.location)) {
                    viewHolder.locationContainer.setVisibility(View.GONE);
                } else {
                    viewHolder.locationContainer.setVisibility(View.VISIBLE);
                    viewHolder.locationTextView.setText(firstTime.location);
                }

                // A position of exactly (0, 0) is read as having no coordinates, so no directions
                // button is shown.
                if (latitude != 0 || longitude != 0) {
                    viewHolder.directionsButton.setVisibility(View.VISIBLE);
                    viewHolder.directionsButton.setOnClickListener(new ClickListener(AnalyticsAction.CLASS_TIMES_CLASSTIME_DIRECTIONS) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback completedCallback) {
                            host.openDirections(latitude, longitude);
                            completedCallback.execute();
                        }
                    });
                } else {
                    viewHolder.directionsButton.setVisibility(View.GONE);
                }
            }

            //Instructor
            if (!CommonUtils.isEmpty(firstTime.instructor_name)) {
                // The instructor comes from the first time only.
                viewHolder.instructorContainer.setVisibility(View.VISIBLE);
                viewHolder.instructorTextView.setText(firstTime.instructor_name);
            } else {
                viewHolder.instructorContainer.setVisibility(View.GONE);
            }
        }

        // When rows are highlighted they get no background and no click listener; otherwise they
        // get a ripple and the given listener.
        if (curEntry.highlightRows) {
            viewHolder.rootView.setBackground(null);
        } else {
            RippleBackgroundDrawable.createCenteredDefault(viewHolder.rootView);

            viewHolder.rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * Rebuilds the list from scratch: the header first, then, for each calendar, its title once
     * before its groups and one SectionItem per group. A calendar with no groups adds nothing.
     */
    void rebuildItems() {
        adapter.clear();
        // Cleared along with the adapter so that timeIds holds only the ids of rows shown after
        // this rebuild.
        courseData.timeIds.clear();

        adapter.add(new UIBCourseInfoHeaderListItem.Params(host.getActivity())
                .setCourseCode(courseData.courseCode)
                .setCourseName(courseData.courseName)
                .setCourseDescription(courseData.courseDescription));

        CourseTimeGrouper courseTimeGrouper = new CourseTimeGrouper();

        ObbeRix course = courseData.course;
        if (course != null) {
            // The grouper gets the course's full time_info list, with no filtering in this method.
            courseTimeGrouper.addTimes(course.time_info);
        }

        List<UserCalendar> highlighted = new ArrayList<>();
        List<UserCalendar> others = new ArrayList<>();

        // Calendars of type 10 are listed first; otherwise the order of courseData.calendars is
        // kept.
        for (UserCalendar cal : courseData.calendars) {
            if (cal.type == 10) {
                highlighted.add(cal);
            } else {
                others.add(cal);
            }
        }

        // Reset before the loop, so it is true only if a type-10 calendar has at least one group
        // in this rebuild.
        courseData.highlightRows = false;
        List<UserCalendar> userAddedCalendars = new ArrayList<>();
        userAddedCalendars.addAll(highlighted);
        userAddedCalendars.addAll(others);

        for (final UserCalendar cal : userAddedCalendars) {
            boolean highlighting = cal.type == 10;

            long userCalId = cal.id;
            // Groups are fetched per calendar id, so each calendar shows only its own times.
            List<List<ObbeRixTime>> groups = courseTimeGrouper.getSortedGroups(host.getActivity(), userCalId);
            if (highlighting && !groups.isEmpty()) {
                courseData.highlightRows = true;
            }

            // Reset for each calendar so its title is added just before its first group.
            String lastCalName = null;
            for (List<ObbeRixTime> group : groups) {
                if (!CommonUtils.objectsEqual(lastCalName, cal.name)) {
                    lastCalName = cal.name;
                    adapter.add(lastCalName);
                }

                // A null or empty group gives null section name, type and reference number.
                final ObbeRixTime firstTime = (group == null || group.isEmpty()) ? null : group.get(0);

                String sectionName = firstTime == null ? null : firstTime.section_name;
                String sectionTypeString = firstTime == null ? null :
                        CourseTimeGrouper.getSectionTypeName(host.getActivity(), firstTime.section_type);
                String courseReferenceNumber = firstTime == null ? null : firstTime.external_course_id;

                // The calendar's color becomes the row's term color string.
                SectionItem sectionItem = new SectionItem(cal.id, cal.name, cal.color, sectionName, sectionTypeString, courseReferenceNumber, group);
                adapter.add(sectionItem);
                if (group != null) {
                    for (ObbeRixTime time : group) {
                        // Records every shown time id in courseData.
                        courseData.timeIds.add(time.id);
                    }
                }
            }
        }

        // Tells the list that its rows have changed after all items are added.
        adapter.notifyDataSetChanged();
    }
}
