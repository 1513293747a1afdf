/*
 * Lists a course's exam times and lets the user add each one to, or remove it from, their
 * schedule. The list comes in through the constructor and does not change; what does change is the
 * set of event ids already scheduled, rebuilt on each refresh from the alarm scheduler's events.
 * Each row shows an add or a remove button depending on that set, and both actions start
 * background calendar work whose callbacks call refreshUI again. Times are handled as epoch
 * seconds and converted to milliseconds only when an event is built.
 */
package app.obberix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import builders.UserEventBuilder;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ObbeRixExamTimesPage extends ClosableSubPage {

    /**
     * Holds the extra_id of every fetched event; addToSchedule stores each exam time's id there,
     * which is how a row is matched to its event.
     */
    private final Set<Long>            addedEventIds = new TreeSet<>();
    private SelectableArrayAdapter<ObbeRixExamTime> examTimesAdapter;
    /**
     * Exam times given by the caller; their order is the list order and the first one's course
     * code becomes the title.
     */
    @NonNull
    private final List<ObbeRixExamTime> examTimes;

    public ObbeRixExamTimesPage(MainView mainView, @NonNull List<ObbeRixExamTime> examTimes) {
        super(mainView);
        this.examTimes = examTimes;
    }

    private void addToSchedule(ObbeRixExamTime examTime) {
        // Event title and description come from string resources: the course code in the exams
        // title, then section name and instructor line joined by " | ".
        String      eventName   = controller.getMainActivity().getString(R.string.x_exams, examTime.course_code);
        String      subTitle    = controller.getMainActivity().getString(R.string.section) + " " + examTime.section_name + " | " + buildInstructorLine(examTime);
        // The start is converted to milliseconds here, while the end stays in seconds and is
        // multiplied by 1000 when the builder is made.
        long        start_date  = examTime.start_time * 1000L;
        // A missing end (-1) becomes start plus 60 seconds: start 1000 gives start_date 1000000
        // and an end of 1060, which becomes 1060000 ms.
        long        end_date    = examTime.end_time == -1 ? (examTime.start_time + 60) : examTime.end_time;

        // The event carries the exam time id as its extra id, the key isScheduled and
        // removeFromSchedule use later.
        controller.getProfileService().getCalendarUpdates().createEventInBackground(
                new UserEventBuilder(36, eventName, start_date, end_date * 1000L)
                        .setDescription(subTitle)
                        .setLocation(examTime.location)
                        .setLatitude(examTime.latitude)
                        .setLongitude(examTime.longitude)
                        .setExtraId(examTime.id)
                        .setRefId(examTime.school_course_id)
                        .setCallback(new ResultCallback<UserEvent>() {
                            @Override
                            public void result(@Nullable UserEvent created) {
                                // The row switches from add to remove only after this refresh
                                // rebuilds addedEventIds.
                                refreshUI(); // once the event is in the schedule
                            }
                        })
        );
        // The toast is shown at once, before the background creation has finished.
        UiHelper.showShortToast(controller.getMainActivity(), R.string.added_to_schedule);
    }

    private void removeFromSchedule(ObbeRixExamTime examTime) {
        // Every scheduled event whose extra_id matches is deleted, so duplicates are all removed,
        // and none are if nothing matches.
        for (UserEvent event : controller.getProfileService().getAlarmScheduler().getEvents()) {
            if (event.extra_id == examTime.id) {
                controller.getProfileService().getCalendarUpdates().deleteEventInBackground(event.id, new NonNullResultCallback<Boolean>() {
                    @Override
                    public void result(@NonNull Boolean deleted) {
                        refreshUI(); // once the event has left the schedule
                    }
                });
            }
        }
        // The toast is shown even when no matching event was found.
        UiHelper.showShortToast(controller.getMainActivity(), R.string.removed_from_schedule);
    }

    private SelectableArrayAdapter<ObbeRixExamTime> createAdapter() {
        // The adapter reads straight from examTimes; rows are drawn from the exam-time element
        // layout and the simple list layout passed here is not used.
        return new SelectableArrayAdapter<ObbeRixExamTime>(controller.getMainActivity(), android.R.layout.simple_list_item_1, examTimes) {

            @NonNull
            @Override
            public View getViewInternal(int position, View convertView, ViewGroup parent) {

                final ObbeRixExamTime examTime = getItem(position);

                View returnView;
                // A new row is inflated only when no view is offered for reuse, and its holder is
                // stored in the tag so reused views skip the lookups.
                if (convertView == null) {
                    returnView = UiHelper.getLayoutInflater2(controller.getMainActivity()).inflate(R.layout.subpage_school_course_exam_time_list_element, parent, false);
                    returnView.setTag(new ExamTimeViewHolder(returnView));
                }
                else {
                    returnView = convertView;
                }

                // Every field, visibility and listener is set on each bind because a reused row
                // still holds the previous exam's state.
                ExamTimeViewHolder holder = (ExamTimeViewHolder) returnView.getTag();
                holder.titleText.setText(examTime.course_name);

                holder.sectionText.setText(controller.getMainActivity().getString(R.string.section_x_exam, examTime.section_name));
                holder.detailsText.setText(buildInstructorLine(examTime));

                // The end part is dropped when the end time is -1, so only the start date and time
                // show.
                String endTimeString  = examTime.end_time == -1 ? "" : " - " + RETimeFormatter.timeOfDayToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(examTime.end_time));
                holder.timeText.setText(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(examTime.start_time)) + endTimeString);
                // An empty location shows the location-not-available text instead.
                holder.locationText.setText(CommonUtils.isEmpty(examTime.location) ? controller.getMainActivity().getString(R.string.location_not_available) : examTime.location);

                // Only one of the two buttons is visible, chosen by whether this exam's id is in
                // addedEventIds.
                if (isScheduled(examTime.id)) {
                    holder.addButton.setVisibility(View.GONE);
                    holder.removeButton.setVisibility(View.VISIBLE);
                    holder.removeButton.setOnClickListener(new ClickListener(AnalyticsAction.REMOVE_BUTTON) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            removeFromSchedule(examTime);
                            callback.onComplete();
                        }
                    });
                }
                else {
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addButton.setOnClickListener(new ClickListener(AnalyticsAction.EXAM_TIME_ADD_BUTTON) {
                        @Override
                        public void onClickImpl(View v, @NonNull final ActionCallback callback) {
                            addToSchedule(examTime);
                            callback.onComplete();
                        }
                    });
                    holder.removeButton.setVisibility(View.GONE);
                }
                return returnView;
            }
        };
    }

    private String buildInstructorLine(ObbeRixExamTime examTime) {
        String names = controller.getMainActivity().getString(R.string.instructor_x_names_y_z, examTime.instructor_name, examTime.name_start, examTime.name_end);
        return names;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_EXAM_TIMES;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_school_course_exam_times;
    }

    @Override
    public void initComponents(View rootContentView) {
        // With no exam times the title is built from an empty course code.
        String courseCode = examTimes.isEmpty() ? "" : examTimes.get(0).course_code;
        setTitleComponentText(controller.getMainActivity().getString(R.string.x_exams, courseCode));

        ListView examTimesListView = (ListView) rootContentView.findViewById(R.id.subpage_school_course_exam_times_listview);
        examTimesAdapter = createAdapter();
        examTimesListView.setAdapter(examTimesAdapter);

        // The first refresh fills addedEventIds so the buttons match the schedule.
        refreshUI();
    }

    @Override
    public void refreshUI() {
        // The wait view stays up until the event list has been applied on the UI thread.
        setWaitViewVisible(true);

        // Events are fetched with a null filter and every returned extra_id is collected, not only
        // this course's.
        controller.getProfileService().getAlarmScheduler().fetchFilteredEvents(null, new NonNullResultCallback<List<UserEvent>>() {

            @Override
            public void result(@NonNull final List<UserEvent> values) {
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The set is rebuilt, not added to, so removed events stop counting as
                        // scheduled.
                        addedEventIds.clear();
                        for (UserEvent event : values) {
                            addedEventIds.add(event.extra_id);
                        }
                        examTimesAdapter.notifyDataSetChanged();
                        setWaitViewVisible(false);
                    }
                });
            }
        });
    }

    /**
     * Reflects the last completed refresh, not calendar changes still running in the background.
     */
    private boolean isScheduled(long examTimeId) {
        return addedEventIds.contains(examTimeId);
    }

    /**
     * Caches the row's seven views after one findViewById pass; it lives in the row view's tag.
     */
    private static final class ExamTimeViewHolder {

        final TextView titleText;
        final TextView sectionText;
        final TextView detailsText;
        final TextView timeText;
        final TextView locationText;
        final View     addButton;
        final View     removeButton;

        ExamTimeViewHolder(View rootContentView) {
            titleText       = (TextView) rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_title_text);
            sectionText     = (TextView) rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_section_text);
            detailsText     = (TextView) rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_details_text);
            timeText        = (TextView) rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_time_text);
            locationText    = (TextView) rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_location_text);
            addButton       = rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_add_button);
            removeButton    = rootContentView.findViewById(R.id.subpage_school_course_exam_time_list_element_remove_button);
        }
    }
}
