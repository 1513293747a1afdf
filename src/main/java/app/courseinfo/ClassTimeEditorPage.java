/*
 * A page for creating, viewing, editing or deleting the weekly times of one course. initComponents
 * fills the day selector, the start and end time pickers and the location picker from the first
 * entry of courseTimes, or uses 9:00 to 10:00 with nothing selected when the list is empty. It
 * shows a semester editor only when no course id is given. On validate, the chosen days, times and
 * location become one ObbeRixTime per day, which are passed with the old list to the subclass's
 * saveCourseTimes. Delete passes an empty new list instead, and a first entry whose added_user_id
 * is 0 makes the page read-only.
 */
package app.courseinfo;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.DaysOfWeekSelectionView;

import schedule2.LocationPickerController;
import schedule2.SemesterEditor;
import ui.dateselector.DateRangeLinker;
import ui.dateselector.EndDateSelector;
import ui.dateselector.StartDateSelector;

import java.util.ArrayList;
import java.util.List;

public abstract class ClassTimeEditorPage extends ClosableSubPage {

    /**
     * Lets the day selector translate its Gregorian day codes into the day codes used by UserEvent
     * and stored in ObbeRixTime.day_of_week.
     */
    private static final DaysOfWeekSelectionView.DayCodeConverter DAY_CODE_CONVERTER = new DaysOfWeekSelectionView.DayCodeConverter() {
        @Override
        public int convert(int from) {
            return UserEvent.getDayCodeFromGregorianCode(from);
        }
    };

    /**
     * Null when a new course is being created. This shows the semester editor, and saved times get
     * a course id of 0.
     */
    private final @Nullable Long courseId;
    private final      long      userId;
    /**
     * The times already saved for the course. The first entry alone supplies the start and end
     * time, location, section name and editability, while every entry contributes its day.
     */
    private final List<ObbeRixTime> courseTimes;

    /**
     * Created only when courseId is null. actionValidateButton builds a UserCalendar only when
     * this is non-null.
     */
    private       SemesterEditor  semesterInfoEditor;
    private       DaysOfWeekSelectionView    daysOfWeekView;
    private       StartDateSelector startTimePicker;
    private       EndDateSelector   endTimePicker;
    private       LocationPickerController locationSelector;

    ClassTimeEditorPage(final MainView mainView, final @Nullable Long courseId, final long userId, final List<ObbeRixTime> courseTimes) {
        super(mainView);
        this.courseId    = courseId;
        this.userId      = userId;
        this.courseTimes = courseTimes;
    }
    
    /**
     * Receives the new semester, which is null unless a new course is created and always null on
     * delete. It also receives the freshly built times, which are empty on delete, and the list
     * the page was opened with.
     */
    protected abstract void saveCourseTimes(final UserCalendar semesterInfo, final List<ObbeRixTime> newClassTimes, final List<ObbeRixTime> previousClassTimes);
    
    @Override
    protected int getTitleStringResId() {
        return R.string.class_time;
    }
    
    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.ADD_CLASS_TIME;
    }         

    @Override
    public int getLayoutID() {
        return R.layout.subpage_select_class_time;
    }
    
    @Override
    public void initComponents(final View container) {
        // No course yet, so the term has to be described too. Otherwise the semester section is
        // hidden.
        if (courseId == null) {
            semesterInfoEditor = new SemesterEditor(controller, null, container.findViewById(R.id.component_semester_info_edition_container));     
        } else {
            container.findViewById(R.id.subpage_select_class_time_selection_ui_semester_view).setVisibility(View.GONE);
        }
        final View rootContainer = container.findViewById(R.id.subpage_select_class_time_root_container);        
        final View dateTimeContainer = container.findViewById(R.id.subpage_select_class_time_date_time_container);
        
        // Keeps the default title when there is no section name.
        final String sectionTitle = getSectionTitle();
        if (sectionTitle != null) {
            setTitleComponentText(sectionTitle);
        }
        
        daysOfWeekView = dateTimeContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_days_selection_view);
        daysOfWeekView.setDayCodeConverter(DAY_CODE_CONVERTER);
        
        // Only this first entry seeds the pickers and location. The days of all entries are still
        // collected below.
        final ObbeRixTime        zeroIndexedCourseTime = courseTimes.isEmpty() ? null : courseTimes.get(0);
        final List<Integer> availableDateTimes = new ArrayList<>();
        
        final int startHour, startMinute, endHour, endMinute;
        final boolean isOnDemand;
        
        if (zeroIndexedCourseTime == null) {
            isOnDemand = false;
            startHour   = 9;
            startMinute = 0;
            endHour     = 10;
            endMinute   = 0;
        } else {
            
            for (final ObbeRixTime courseTime : courseTimes) {
                availableDateTimes.add(courseTime.day_of_week);
            }
            daysOfWeekView.setSelectedDaysCodeList(availableDateTimes);

            // start_time holds seconds since midnight. For example, 37800 gives 37800 / 3600 = 10
            // hours and 37800 / 60 % 60 = 630 % 60 = 30 minutes, so the picker shows 10:30.
            startHour   = zeroIndexedCourseTime.start_time / 3600;
            startMinute = zeroIndexedCourseTime.start_time / 60 % 60;
            
            endHour     = zeroIndexedCourseTime.end_time / 3600;
            endMinute   = zeroIndexedCourseTime.end_time / 60 % 60;
            
            // A day code of -1 among the entries marks an on-demand class. That hides the whole
            // date and time container below.
            isOnDemand  = availableDateTimes.contains(Integer.valueOf(-1));
        }
        
        startTimePicker = new StartDateSelector(controller.getMainActivity(), startHour, startMinute, dateTimeContainer);
        endTimePicker   = new EndDateSelector  (controller.getMainActivity(),   endHour, endMinute, dateTimeContainer);
        // Constructed only for its effect on the two selectors, and no reference to it is kept.
        new DateRangeLinker(startTimePicker, endTimePicker);
        
        if    (isOnDemand)    { dateTimeContainer.setVisibility(View.GONE);      }
        else                  { dateTimeContainer.setVisibility(View.VISIBLE);   }
                
        if (!  killed         ) { // avoid creating the location picker while the page is being killed
            
            final String  initChosenLocationName;
            final Double initChosenLatitudeValue;
            final Double initChosenLongitudeValue;
            
            if (zeroIndexedCourseTime == null) {
                initChosenLocationName  = null;
                initChosenLatitudeValue = null;
                initChosenLongitudeValue = null;
            } else {
                initChosenLocationName  = zeroIndexedCourseTime.location;
                initChosenLatitudeValue = zeroIndexedCourseTime.latitude;
                initChosenLongitudeValue= zeroIndexedCourseTime.longitude;
            }
            
            locationSelector = new LocationPickerController(mainView, this, rootContainer, R.id.subpage_select_class_time_select_location_view, initChosenLocationName, initChosenLatitudeValue, initChosenLongitudeValue);
        }
        
        // Deleting makes sense only for times that already exist, so new entries hide the button's
        // container.
        if (courseTimes.isEmpty()) {
            rootContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_button_container).setVisibility(View.GONE);
            
        } else {
            rootContainer.findViewById(R.id.subpage_select_class_time_delete_class_time_button).setOnClickListener(new ClickListener(AnalyticsAction.CLASS_TIME_DETAILS_DELETE) {
                @Override
                public void onClickImpl(final View button, @NonNull final ActionCallback callback) {
                    showDeleteConfirmation();
                    callback.done();
                }
            });
        }
        
        // Read-only mode hides validate, disables the day and time controls and hides the location
        // buttons. The second select button is detached from its parent rather than only hidden.
        if (! isEditable()) {
            setValidateButtonVisible(false);
            
            daysOfWeekView.setEditable(false);
            dateTimeContainer.findViewById(R.id.component_date_selector_start_time_button).setEnabled(false);
            dateTimeContainer.findViewById(R.id.component_date_selector_end_time_button).setEnabled(false);
            rootContainer.findViewById(R.id.component_selected_map_location_select_button).setVisibility(View.GONE);
            
            final View alternateSelectorButton = rootContainer.findViewById(R.id.component_selected_map_location_select_button2);
            ((ViewGroup) alternateSelectorButton.getParent()).removeView(alternateSelectorButton);
            
            rootContainer.findViewById(R.id.component_selected_map_location_unselect_button).setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds a localized "Section" label followed by the first entry's section name. It returns
     * null when there are no times or the name is null or empty.
     */
    private String getSectionTitle() {
        if (courseTimes == null || courseTimes.isEmpty()) return null;
        final String sectionName = courseTimes.get(0).section_name;
        if (sectionName == null || "".equals(sectionName)) return null;
        return controller.getMainActivity().getString(R.string.section) + " " + sectionName;
    }
    
    /**
     * A new entry is always editable. Existing times are editable only when the first entry's
     * added_user_id is non-zero, so 0 makes the whole page read-only even if later entries differ.
     */
    private boolean isEditable() {
        return courseTimes == null || courseTimes.isEmpty() || courseTimes.get(0).added_user_id != 0;
    }
    
    /**
     * Nothing changes unless the user confirms. Yes saves an empty new list against the current
     * times and then closes the page.
     */
    private void showDeleteConfirmation() {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
                .setMessageRes(R.string.delete_question)
                .setCancelTextRes(R.string.cancel).setOkTextRes(R.string.yes)
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        saveCourseTimes(null, new ArrayList<ObbeRixTime>(), courseTimes);
                        closeSubPage();
                    }
                }));
    }
    
    @Override
    protected void actionValidateButton(@NonNull final ActionCallback callback) {
        // The validate button is already hidden in read-only mode, and this keeps a stray call
        // from saving anyway.
        if (! isEditable()) return;
        
        final UserCalendar semesterInfo;
        if (semesterInfoEditor == null) {
            semesterInfo = null;
        } else {
            // The term name is the one required field. The page stays open after the message and
            // the callback is not called.
            if (CommonUtils.isEmpty(semesterInfoEditor.getName())) {
                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.term_name_cannot_be_empty));
                return;
            }
            
            Integer color = semesterInfoEditor.getSelectedColor();
            // Without a chosen color, the term takes the app's branding color.
            if (color == null) {
                color = BrandingColorStore.getUiBrandingColor(controller.getMainActivity());
            }
            
            // we are in the creation context of a new school course 
            semesterInfo = new UserCalendar(0L, 1, semesterInfoEditor.getStartMillis() / 1000L, semesterInfoEditor.getEndMillis() / 1000L, semesterInfoEditor.getName(), "", UiHelper.toHexString(color)); 
        }
        
        final ArrayList<ObbeRixTime> updatedCoursesTimes = new ArrayList<>();
        
        // This is the inverse of the split in initComponents. For example, 14:45 becomes 14 * 3600
        // + 45 * 60 = 53100 seconds.
        final int start_time = startTimePicker.getHour() * 3600 + startTimePicker.getMinute() * 60;
        final int end_time   =   endTimePicker.getHour() * 3600 +   endTimePicker.getMinute() * 60;
        
        final String selectedLocationName = locationSelector.getSelectedName();
        final Double selectedLatitude = locationSelector.getSelectedLatitude();
        final Double selectedLongitude = locationSelector.getSelectedLongitude();
        
        for (final int day_of_week : daysOfWeekView.getSelectedDaysCodeList()) {
            // Every selected day gets its own ObbeRixTime with the same times and location. A
            // missing course id or coordinate is stored as 0.
            updatedCoursesTimes.add(new ObbeRixTime(0L, courseId != null ? courseId.longValue() : 0L, userId, 1, -1L, -1L, start_time, end_time, day_of_week, selectedLocationName, selectedLatitude != null ? selectedLatitude.doubleValue() : 0d, selectedLongitude != null ? selectedLongitude.doubleValue() : 0d));
        }
        
        // Reached when no day is ticked. The user is warned and the page stays open without saving
        // or calling the callback.
        if (updatedCoursesTimes.isEmpty()) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.you_must_select_at_least_one_day));
            return;
        }
        
        // Saving happens before the page closes, and the callback is signalled last, only on this
        // successful path.
        saveCourseTimes(semesterInfo, updatedCoursesTimes, courseTimes);
        
        closeSubPage();
        callback.done();
    }
    
    @Override
    public synchronized void kill() {
        super.kill();
        
        if (locationSelector != null) {
            locationSelector.reset();
        }
    }
}
