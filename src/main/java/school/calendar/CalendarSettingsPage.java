/*
 * Settings screen for one calendar whose action unsubscribes it. Id and type are copied at
 * construction. The cached calendar drives the title, validate button and wait view, and the page
 * closes once that calendar is null or unsubscribed. Schedule events for this id refresh the page,
 * and a reset reloads the calendar before refreshing. Unsubscribing deletes integration calendars
 * and closes at once. Other calendars get an all-day false update in the background while the wait
 * view shows.
 */
package school.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.NoOpStateListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import builders.AllDayCalendarBuilder;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

public class CalendarSettingsPage extends ClosableSubPage {
	
	/**
	 * Kept apart from calendar so unsubscribe still works after a reset sets that field to null.
	 */
	private final long calendarId;
	private final int  calendarType;
	
	@Nullable
	private UserCalendar calendar;
	
	public CalendarSettingsPage(MainView mainView, @NonNull UserCalendar calendar) {
		super(mainView);
		
		calendarId = calendar.id;
		calendarType = calendar.type;
		
		this.calendar = calendar;
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CALENDAR_SETTINGS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_calendar_settings;
	}
	
	@Override
	public void initComponents(View rootView) {
		rootView.findViewById(R.id.subpage_calendar_details_unsubscribe_button).setOnClickListener(new ClickListener(AnalyticsAction.CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				setWaitViewVisible(true);
				
				if (UserCalendar.isIntegrationCalendar(calendarType)) {
					controller.getProfileService().getCalendarUpdates().deleteCalendarInBackground(calendarId);
					
					closeSubPage();
				}
				else
					controller.getProfileService().getCalendarUpdates().updateCalendarInBackground(new AllDayCalendarBuilder(calendarId).setAllDay(Boolean.FALSE));
				
				callback.done();
			}
		});
		
		// Hidden until a refresh finds a subscribed calendar with no pending update.
		setValidateButtonVisible(false);
		
		addScheduleListener(new NoOpStateListener() {
			@Override
			public void onItemChanged(long id, boolean changed) {
				// Changes to other calendars are ignored.
				if (id != calendarId)
					return;
				refreshUI();
			}
			
			@Override
			public void onReset() {
				// May yield null, and refreshUIRun then closes the page.
				calendar = controller.getProfileService().getAlarmScheduler().getCalendar(calendarId);
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		if (calendar == null || !calendar.is_subscribed) {
			closeSubPage();
			return;
		}
		
		// While an update is pending, title and validate button keep their last state and only the
		// wait view changes.
		boolean waiting = controller.getProfileService().getCalendarUpdates().isPendingCalendar(calendar.id);
		if (!waiting) {
			setTitleComponentText(calendar.name);
			setValidateButtonVisible(calendar.is_subscribed);
		}
		
		setWaitViewVisible(waiting);
	}
}
