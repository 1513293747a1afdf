/*
 * Turns a day button, a time button and a label found in a root view into one date-time value,
 * with the view ids and label text supplied by subclasses. Clicking a button opens a date or time
 * picker that starts at the stored fields. The picked values are stored and shown on the button,
 * and then the change listener is called. defaultSelection decides which buttons show and whether
 * the selector starts as ongoing. getSelectedMillis reads the fields back, and setDateTime writes
 * them without calling the listener.
 */
package ui.dateselector;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.utils.RETimeFormatter;

import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import accessibility.AccessibilityUtils;
import drawable.RippleBackgroundDrawable;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Defines a start or end date selector with time and day hint
 */

public abstract class DateSelector {

    @NonNull private final Activity activity;
    private final Button dayButton, timeButton;
    private final TextView textView;
    /**
     * A field whose button is hidden is never set by the constructor and stays 0. A date-only
     * selector therefore reads as midnight.
     */
    private int year = 0, month = 0, day = 0, hour = 0, minute = 0;
    private DateChangeListener changeListener;
    /**
     * Only defaultSelection 3 sets this, and every setDate call clears it again.
     */
    private boolean ongoing = false;
    /**
     * Uses defaultSelection 2, which makes the selector time-only. The date that
     * createTimeCalendar fills in is never stored, because setDate is skipped.
     */
    DateSelector(Activity activity, int hour, int minute, View rootView) {
        this(activity, createTimeCalendar(hour, minute), rootView, 2);
    }

    /**
     * Selection 0 shows both buttons.
     */
    DateSelector(Activity activity, GregorianCalendar initialDate, View rootView) {
        this(activity, initialDate, rootView, 0);
    }

    // defaultSelection: 2 hides the day button, 1 and 3 hide the time button, 3 also marks the selector as ongoing
    DateSelector(@NonNull final Activity activity, GregorianCalendar initialDate, View rootView, int defaultSelection) {
        this.activity = activity;
        // If the container is missing or is not a LinearLayout, its orientation is left as it is.
        View container = rootView.findViewById(getContainerId());
        if (container instanceof LinearLayout){
            // stack the buttons vertically when the font is scaled up
            double fontScale = AccessibilityUtils.getFontScale(activity);
            LinearLayout linear = (LinearLayout) container;
            // A scale of exactly 1, or any smaller scale, keeps the horizontal layout.
            if (fontScale > 1){
                linear.setOrientation(LinearLayout.VERTICAL);
            }else{
                linear.setOrientation(LinearLayout.HORIZONTAL);
            }

        }
        dayButton = (Button) rootView.findViewById(getDayButtonId());
        RippleBackgroundDrawable.createCenteredDefault(dayButton);
        if (defaultSelection == 2){
            dayButton.setVisibility(View.GONE);
        }
        else{
            dayButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_DAY_BUTTON) {
                @Override
                public void onClickImpl(final View view, @NonNull ActionCallback actionCallback) {
                    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
                            setDate(year, month, day);
                            if (changeListener != null) changeListener.onChanged();
                        }
                    };
                    // The month is the zero-based Calendar month, and setDate stores it as
                    // received.
                    UiHelper.showDatePicker(activity, DateSelector.this.year, DateSelector.this.month, DateSelector.this.day, onDateSetListener);

                    // Completes as soon as the dialog is shown, not after the user picks a date.
                    actionCallback.complete();
                }
            });

            setDate(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));
        }
        timeButton = (Button) rootView.findViewById(getTimeButtonId());
        RippleBackgroundDrawable.createCenteredDefault(timeButton);
        if (defaultSelection == 1 || defaultSelection == 3){
            timeButton.setVisibility(View.GONE);
        }
        else{
            timeButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
                @Override
                public void onClickImpl(final View view, @NonNull ActionCallback actionCallback) {
                    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(final TimePicker timePicker, final int hour, final int minute) {
                            setTime(hour, minute);
                            if (changeListener != null) changeListener.onChanged();
                        }
                    };
                    // The time picker uses 24-hour mode only when RETimeFormatter reports that
                    // format.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(UiHelper.wrapDialogContext(activity), onTimeSetListener, DateSelector.this.hour, DateSelector.this.minute,
                            RETimeFormatter.is24HourFormat(activity));
                    UiHelper.showDialogIfActive(activity, timePickerDialog);

                    actionCallback.complete();
                }
            });

            // The time is stored only when the time button stays visible, so hour and minute keep
            // their values of 0 otherwise.
            setTime(initialDate.get(Calendar.HOUR_OF_DAY), initialDate.get(Calendar.MINUTE));
        }
        textView = (TextView) rootView.findViewById(getLabelTextViewId());
        textView.setText(getLabelResId());
        // This must run after setDate, which clears ongoing. It also replaces the date text on the
        // day button with the ongoing label.
        if (defaultSelection == 3){
            ongoing = true;
            dayButton.setText(R.string.ongoing);
        }
    }

    /**
     * Only the hour and minute are set. The date, seconds and milliseconds come from the current
     * time.
     */
    private static GregorianCalendar createTimeCalendar(final int hour, final int minute) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    /**
     * Any picked date, or any call to setDateTime, ends the ongoing state.
     */
    private void setDate(final int year, final int month, final int day) {
        ongoing = false;
        this.year = year;
        this.month = month;
        this.day = day;
        dayButton.setText(RETimeFormatter.editingDateToString(activity, RETimeFormatter.EpochConverter.fromDate(year, month, day)));
    }

    /**
     * The calendar uses today's date and serves only to format the label. Seconds are not stored.
     */
    private void setTime(final int hour, final int minute) {
        this.hour = hour;
        this.minute = minute;
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, this.hour);
        calendar.set(Calendar.MINUTE, this.minute);
        timeButton.setText(RETimeFormatter.timeOfDayToString(activity, RETimeFormatter.EpochConverter.fromCalendar(calendar)));
    }

    protected abstract int getContainerId();

    protected abstract int getDayButtonId();

    protected abstract int getTimeButtonId();

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    protected abstract int getLabelTextViewId();

    protected abstract int getLabelResId();

    /**
     * Time-only 9:30 gives 9*3600000 + 30*60000 = 34200000. Otherwise the date is read in the
     * default time zone, with seconds set to zero.
     */
    public long getSelectedMillis() {
        if (isOngoing()) return -1;
        // The day button comes from findViewById in the constructor and is hidden rather than
        // nulled, so this branch runs when the layout has no such view or when it is hidden.
        if (isTimeOnly()){ // do not use calendar if only time is visible
            return hour * 3600L * 1000L + minute * 60L * 1000L;
        }
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    /** Only the time shows: the millis are those since midnight, a UTC time of day. */
    boolean isTimeOnly() {
        return dayButton == null || dayButton.getVisibility() == View.GONE;
    }

    boolean isOngoing() {
        return ongoing;
    }

    /**
     * Enables or disables both buttons together.
     */
    public void setEnabled(boolean enabled) {
        if (dayButton != null) {
            dayButton.setEnabled(enabled);
        }
        if (timeButton != null) {

            timeButton.setEnabled(enabled);
        }
    }

    public void setLabel(int labelResId) {
        textView.setText(labelResId);
    }

    public void setChangeListener(final DateChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * The listener is not called here, so the linker can push values without setting off another
     * round of changes. A hidden day button is still non-null, so this updates the date and clears
     * ongoing even for a time-only selector.
     */
    public void setDateTime(GregorianCalendar dateTime) {
        if (dayButton != null) {
            setDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        }
        if (timeButton != null) {
            setTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
        }
    }

    public void setTimeVisible(boolean visible){
        if (timeButton != null){
            // INVISIBLE keeps the button's space in the layout. Hiding the time button this way
            // has no effect on isTimeOnly, which looks only at the day button.
            timeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
