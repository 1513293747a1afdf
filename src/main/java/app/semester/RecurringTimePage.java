/*
 * Lets the user pick the weekdays an event repeats on and the date it repeats until, then hands
 * the choice to a subclass through onRecurrenceSelected. initComponents must run before
 * actionValidateButton, because it assigns the seven day views and the end-date picker that
 * validation reads. The "none" button and an empty day selection both report null. Otherwise a new
 * RecurringDays is built from the picker's millis and the seven checked states. Every path then
 * closes the subpage and completes the analytics callback.
 */
package app.semester;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.schedule4.RecurringDays;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import ui.dateselector.DateChangeListener;
import ui.dateselector.DateSelector;
import ui.dateselector.EndDateSelector;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import java.util.GregorianCalendar;

public abstract class RecurringTimePage extends ClosableSubPage {

    /**
     * Lower bound for the end date: the picker listener rejects any selection earlier than this.
     * It also decides whether the existing recurrence's stored time can seed the picker.
     */
    private final long startTime;
    /**
     * May be null (checked before use). When present, it seeds the checked days and, if not
     * earlier than startTime, the initial end date.
     */
    private final RecurringDays recurrence;
    
    public RecurringTimePage(MainView mainView, long startTime, RecurringDays recurrence) {
        super(mainView);
        this.startTime = startTime;
        this.recurrence = recurrence;
    }

    @Override @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_EVENT_DETAILS_RECURRING_TIMES;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_select_recurring_time;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.repeat;
    }
    
    private OnOffOptionView mondayOption;
    private OnOffOptionView tuesdayOption;
    private OnOffOptionView wednesdayOption;
    private OnOffOptionView thursdayOption;
    private OnOffOptionView fridayOption;
    private OnOffOptionView saturdayOption;
    private OnOffOptionView sundayOption;
    private DateSelector repeatUntilPicker;

    @Override
	public void initComponents(View mainView) {
        View noneOption = mainView.findViewById(R.id.subpage_select_recurring_time_none_button);
        noneOption.setOnClickListener(new ClickListener(AnalyticsAction.SELECT_RECURRING_TIME_NONE_BUTTON){ @Override public void onClickImpl(View v, @NonNull ActionCallback onUserActionDone) {
            onRecurrenceSelected(null);
            closeSubPage();
            onUserActionDone.execute();
        }});
        
        // The default end date is today plus one month when there is no recurrence or its stored
        // time is earlier than startTime. Otherwise the stored time is reused, which is the
        // until-millis passed first to the RecurringDays constructor at validation.
        GregorianCalendar startMonth = controller.getProfileService().getAlarmScheduler().getToday().getCalendar();
        GregorianCalendar endMonth;
        if (recurrence == null || recurrence.startTime < startTime) {
            endMonth = (GregorianCalendar) startMonth.clone();
            // GregorianCalendar is lenient by default, so a month past December rolls into January
            // of the next year.
            endMonth.set(GregorianCalendar.MONTH, endMonth.get(GregorianCalendar.MONTH) + 1);
        } else {
            endMonth = new GregorianCalendar();
            endMonth.setTimeInMillis(recurrence.startTime);
        }
        
        // Final alias so the anonymous listener can capture the initial end date. It is the value
        // the picker is reset to after a rejected choice.
        final GregorianCalendar untilCalendar = endMonth;	
        repeatUntilPicker = new EndDateSelector(controller.getMainActivity(), endMonth, mainView, 1) {
			@Override
			protected int getLabelResId() {
				return R.string.repeat_until;
			}
        };
        repeatUntilPicker.setChangeListener(new DateChangeListener() {
            private boolean updating = false;
            @Override
            public void onChanged() {
                // The flag is raised only around the programmatic setDateTime below, so later user
                // changes are still checked.
                if (updating)
                    return; // to avoid infinite loop caused by setDateTime event
                // Example: with startTime at 10:00 on 5 March, picking 4 March reverts the picker
                // to the initial end date and shows the error dialog.
                if (repeatUntilPicker.getSelectedMillis() < startTime) {
                    updating = true;
                    repeatUntilPicker.setDateTime(untilCalendar);
                    updating = false;
                    UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.end_time_cannot_be_before_start_time));
                }
            }
        });
        

        // The casts require these layout ids to be OnOffOptionView instances.
        mondayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_monday);
        tuesdayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_tuesday);
        wednesdayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_wednesday);
        thursdayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_thursday);
        fridayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_friday);
        saturdayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_saturday);
        sundayOption = (OnOffOptionView) mainView.findViewById(R.id.subpage_select_recurring_time_checkbox_sunday);
		
		// Each view is tied to a Calendar weekday constant, which is the form
		// RecurringDays.dayCodes is searched in.
		bindDayOption(mondayOption, recurrence, GregorianCalendar.MONDAY);
		bindDayOption(tuesdayOption, recurrence, GregorianCalendar.TUESDAY);
		bindDayOption(wednesdayOption, recurrence, GregorianCalendar.WEDNESDAY);
		bindDayOption(thursdayOption, recurrence, GregorianCalendar.THURSDAY);
		bindDayOption(fridayOption, recurrence, GregorianCalendar.FRIDAY);
		bindDayOption(saturdayOption, recurrence, GregorianCalendar.SATURDAY);
		bindDayOption(sundayOption, recurrence, GregorianCalendar.SUNDAY);
	}
    
    // if dayCodes null, nothing will be checked
    private static void bindDayOption(OnOffOptionView optionView, @Nullable RecurringDays dayCodes, final int gregorianDayCode) {
        // This only ever checks a box and never unchecks one, so a day absent from dayCodes keeps
        // the view's current state.
        if (dayCodes != null && dayCodes.dayCodes.contains(gregorianDayCode))
        	optionView.setChecked(true);
        // The listener only reports analytics. The checked state itself is read directly from the
        // views at validation.
        optionView.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.DAY_SELECTED) {
			@Override protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback onUserActionDone) {
				// The analytics value is the day converted from its Calendar constant by
				// UserEvent.getDayCodeFromGregorianCode.
				onUserActionDone.dispatch(isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED, null, Long.valueOf(UserEvent.getDayCodeFromGregorianCode(gregorianDayCode)));
			}
		});
    }
	
	@Override
	protected void actionValidateButton(@NonNull ActionCallback onUserActionDone) {
		// The picker's millis go first as the until time, followed by the day flags Monday through
		// Sunday in constructor order.
		RecurringDays recurrence = new RecurringDays(repeatUntilPicker.getSelectedMillis(), mondayOption.isChecked(), tuesdayOption.isChecked(), wednesdayOption.isChecked(), thursdayOption.isChecked(), fridayOption.isChecked(), saturdayOption.isChecked(), sundayOption.isChecked());
		// With no day checked, the result is treated exactly like the "none" button.
		if (recurrence.dayCodes.isEmpty()) {
			onRecurrenceSelected(null);
		} else {
			onRecurrenceSelected(recurrence);
		}
		closeSubPage();
		onUserActionDone.execute();
	}
    
    /**
     * Receives null when no repetition was chosen.
     */
    protected abstract void onRecurrenceSelected(RecurringDays rd);
}
