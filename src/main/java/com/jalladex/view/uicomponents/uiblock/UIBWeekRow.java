/*
 * Draws one calendar week as seven day buttons, Sunday to Saturday, counted forward from a start
 * date. Each button shows its day-of-month number, a colour that marks today, the selected day or
 * days outside the selected month, a selected state, and the number of calendar entries stored for
 * that day. An optional overlay tints each day by month parity, so month boundaries stand out.
 * When the row's Sunday falls in the first seven days of its month, the overlay also shows a
 * month-and-year label. applyParams sets up all seven days through setDayView, which reads fields
 * that initView assigns.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.CalendarDayButton;

import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.schedule4.CalendarDate;
import app.schedule4.DateWrapper;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UIBWeekRow extends AbstractUIB<UIBWeekRow.Params> {
    private TextView monthTextView;
    
    private CalendarDayButton sundayButton;
    private CalendarDayButton mondayButton;
    private CalendarDayButton tuesdayButton;
    private CalendarDayButton wednesdayButton;
    private CalendarDayButton thursdayButton;
    private CalendarDayButton fridayButton;
    private CalendarDayButton saturdayButton;
    
    private View weekOverlayView;
    
    private View sundayOverlayView;
    private View mondayOverlayView;
    private View tuesdayOverlayView;
    private View wednesdayOverlayView;
    private View thursdayOverlayView;
    private View fridayOverlayView;
    private View saturdayOverlayView;
    
    public static class Params extends AbstractUIBParams<UIBWeekRow> {
        /**
         * The day shown in the Sunday slot; the Monday to Saturday slots add 1 to 6 days to it.
         * Its month goes straight to GregorianCalendar, so it must be zero-based.
         */
        private @Nullable DateWrapper week;
        private @Nullable CalendarDate currentlySelectedDay;
        private            boolean    displayMonthOverlay   = false;
        private @Nullable OnDayClickListener onDayClickListener;
        
        public Params(@NonNull Context context) { super(context); }
        
        public Params setCurrentlySelectedDay(@Nullable CalendarDate currentlySelectedDay) {
            this.currentlySelectedDay = currentlySelectedDay;
            return this;
        }
        
        public Params setDisplayMonthOverlay(boolean displayMonthOverlay) {
            this.displayMonthOverlay = displayMonthOverlay;
            return this;
        }
        
        public Params setOnDayClickListener(@Nullable OnDayClickListener onDayClickListener) {
            this.onDayClickListener = onDayClickListener;
            return this;
        }
        
        public Params setWeek(@Nullable DateWrapper week) {
            this.week = week;
            return this;
        }
    }
    
    public static interface OnDayClickListener {
        public void dayClicked(GregorianCalendar calendarDay);
    }
    
    public UIBWeekRow(@NonNull Context context) { super(context); }
    
    @Override protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        
        MainController controller = MainController.fromContext(context);
        // If the controller, week or selected day is null, the method returns before touching any
        // view, so the row keeps whatever it showed before.
        if (controller == null) return;
        
        if (params.week == null) return;
        if (params.currentlySelectedDay == null) return;
        
        OnDayClickListener onDayClickListener = params.onDayClickListener;
        boolean displayOverlay = params.displayMonthOverlay;
        
        setDayView(controller, params.week, sundayButton, sundayOverlayView, Calendar.SUNDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, mondayButton, mondayOverlayView, Calendar.MONDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, tuesdayButton, tuesdayOverlayView, Calendar.TUESDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, wednesdayButton, wednesdayOverlayView, Calendar.WEDNESDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, thursdayButton, thursdayOverlayView, Calendar.THURSDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, fridayButton, fridayOverlayView, Calendar.FRIDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        setDayView(controller, params.week, saturdayButton, saturdayOverlayView, Calendar.SATURDAY, params.currentlySelectedDay, displayOverlay, onDayClickListener);
        
        GregorianCalendar weekDate = getDayOfWeek(params.week, 0);
        if (displayOverlay) {
            UiHelper.setVisibilityAnimated(weekOverlayView, View.VISIBLE);
            
            // weekDate is the Sunday slot, so the label appears only on the row whose Sunday is
            // day 1 to 7 of a month. For example, a row running from the 29th to the 5th shows no
            // label; the next row, with Sunday on the 6th, shows the new month.
            if (weekDate.get(Calendar.DAY_OF_MONTH) <= 7) {
                monthTextView.setVisibility(View.VISIBLE);
                monthTextView.setText(CommonUtils.formatMonthYear(weekDate));
            }
            else {
                monthTextView.setVisibility(View.GONE);
            }
        }
        else {
            UiHelper.setVisibilityAnimated(weekOverlayView, View.GONE);
        }
    }
    
    @Override protected int getLayoutResId() { return R.layout.ui_block_week_row; }
    
    @Override protected void initView(View view) {
        sundayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_sunday);
        mondayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_monday);
        tuesdayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_tuesday);
        wednesdayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_wednesday);
        thursdayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_thursday);
        fridayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_friday);
        saturdayButton = (CalendarDayButton) view.findViewById(R.id.uib_week_row_day_button_saturday);
        
        weekOverlayView = view.findViewById(R.id.uib_week_row_week_overlay);
        
        sundayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_sunday);
        mondayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_monday);
        tuesdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_tuesday);
        wednesdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_wednesday);
        thursdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_thursday);
        fridayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_friday);
        saturdayOverlayView = view.findViewById(R.id.uib_week_row_day_button_overlay_saturday);
        
        monthTextView = (TextView) view.findViewById(R.id.uib_week_row_week_list_element_month_textview);
    }
    
    private static GregorianCalendar getDayOfWeek(@NonNull DateWrapper week, int dayOfWeekIndex) {
        // The lenient GregorianCalendar rolls overflow into the next month. For example, day 30
        // plus index 3 in a 31-day month becomes day 2 of the following month, at midnight.
        return new GregorianCalendar(week.date.year, week.date.month, week.date.day + dayOfWeekIndex);
    }
    
    private static int getDayOfWeekIndex(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY: return 0;
            case Calendar.MONDAY: return 1;
            case Calendar.TUESDAY: return 2;
            case Calendar.WEDNESDAY: return 3;
            case Calendar.THURSDAY: return 4;
            case Calendar.FRIDAY: return 5;
            case Calendar.SATURDAY: return 6;
            // Values outside the seven Calendar weekday constants fall back to the Sunday slot.
            default:
                return 0;
        }
    }
    
    private static int getDayColor(Activity activity, GregorianCalendar weekDate, CalendarDate currentlySelectedDate, boolean isSelectedDate, boolean isToday) {
        // Today's colour takes priority over the selected and month colours.
        if (isToday) return BrandingColorStore.getUiBrandingColor(activity);
        
        // Selected days are gray. Unselected days in the selected day's month and year get the
        // default text colour, and days from neighbouring months are lighter. For example, with 3
        // March selected, a 28 February cell is light gray and a 4 March cell uses the default
        // colour.
        int colorResId = isSelectedDate ? R.color.gray : ((currentlySelectedDate.getCalendar().get(Calendar.MONTH) == weekDate.get(Calendar.MONTH) && currentlySelectedDate.getCalendar().get(Calendar.YEAR) == weekDate.get(Calendar.YEAR)) ? R.color.default_text_color : R.color.light_gray2);
        return UiHelper.resolveColor(activity, colorResId);
    }
    
    private static void setDayView(@NonNull final MainController controller,
                                   @NonNull final DateWrapper calendarDate,
                                   @NonNull CalendarDayButton dayButton,
                                   @NonNull View overlayView,
                                   int dayOfWeek,
                                   CalendarDate currentlySelectedDate,
                                   boolean displayOverlay,
                                   OnDayClickListener onDayClickListener) {
        final GregorianCalendar weekDate = getDayOfWeek(calendarDate, getDayOfWeekIndex(dayOfWeek));
        dayButton.setText(Integer.valueOf(weekDate.get(Calendar.DAY_OF_MONTH)).toString());
        
        // Calendar.equals also compares settings such as time zone and lenience, not just the
        // instant. A match therefore needs a calendar that is set up the same way and is at
        // midnight.
        boolean isSelectedDate = currentlySelectedDate.getCalendar().equals(weekDate);
        CalendarDate weekDateDate = new CalendarDate(weekDate);
        // Today is compared as a CalendarDate against the alarm scheduler's notion of today, not
        // against the device clock directly.
        boolean isToday = controller.getProfileService().getAlarmScheduler().getToday().equals(weekDateDate);
        dayButton.setTextColor(getDayColor(controller.getActivity(), weekDate, currentlySelectedDate, isSelectedDate, isToday));
        dayButton.setSelectedState(isSelectedDate);
        // The badge number is the size of the entry list that the alarm scheduler's preferences
        // hold for this date.
        dayButton.setEventCount(controller.getProfileService().getAlarmScheduler().getPreferences().getCalendarEntriesForDay(weekDateDate).size());
        
        if (displayOverlay) {
            int month = weekDate.get(Calendar.MONTH);
            // Calendar months are zero-based, so January (0) gets the white tint and February (1)
            // the gray one. Adjacent months always alternate, which makes a month change inside
            // the row visible. When the overlay is off, the overlay colour is left as it was.
            boolean odd = month % 2 == 1;
            overlayView.setBackgroundColor(UiHelper.resolveColor(controller.getActivity(), odd ? R.color.transparent_gray : R.color.transparent_white2));
        }
        
        // A new listener replaces the old one on every applyParams. It captures this call's
        // weekDate, so taps report the date currently shown.
        dayButton.setOnClickListener(new ClickListener(AnalyticsAction.SCHEDULE_MONTHS_VIEW_DAY_CLICK) {
            @Override public void onClickImpl(View v, @NonNull ActionCallback onClickActionCompletedCallback) {
                // A row built without an OnDayClickListener does nothing when a day is tapped.
                if (onDayClickListener != null) onDayClickListener.dayClicked(weekDate);
                // Completion is reported on every tap, whether or not a listener ran.
                onClickActionCompletedCallback.actionCompleted();
            }
        });
    }
}
