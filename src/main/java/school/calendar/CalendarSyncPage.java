/*
 * Shows a switch list for choosing which app calendars are linked to the device's system calendar,
 * and saves each switch change to the calendar sync manager straight away. The page asks for
 * calendar permission when it is shown and closes itself through the second permission callback.
 * Each refresh reads the calendar list, then rebuilds every switch on the UI thread from the
 * currently saved sync keys. The page's master toggle is on while any key is saved, and turning it
 * off clears all saved keys.
 */
package school.calendar;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account2.TreeSettingsPage;
import permissions.PermissionManager;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import notificationsettings.OnOffOptionFactory;

import java.util.List;
import java.util.Set;

public class CalendarSyncPage extends TreeSettingsPage
{
	public CalendarSyncPage(final MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.link_app_calendars_to_system;
	}

	@Override
	protected boolean isToggleOn() {
		// The master toggle has no state of its own: it is on exactly when at least one calendar
		// key is saved, so adding one sync turns it on.
		return !controller.getProfileService().getCalendarSyncManager().getSyncedCalendarKeys().isEmpty();
	}

	@Override
	protected void initComponents(final View pageView) {
		super.initComponents(pageView);

		refreshUI();
	}

	/**
	 * Adds one switch whose checked state is read from selectedKeys before the listener is
	 * attached; later flips add or remove that single key in the sync manager.
	 */
	private void addCalendarToggle(@NonNull final Set<String> selectedKeys, final String key, final String title)
	{
		final OnOffOptionView onOffOptionView = OnOffOptionFactory.createOnOffOption(controller, __childrenContainer, title);
		onOffOptionView.setChecked(selectedKeys.contains(key));
		onOffOptionView.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.CALENDAR_SYSTEM_LINK_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(final CompoundButton buttonView, final boolean isChecked, @NonNull final ActionCallback actionCallback) {

				if (isChecked) {
					controller.getProfileService().getCalendarSyncManager().addSyncedCalendar(key);

				}else {
					controller.getProfileService().getCalendarSyncManager().removeSyncedCalendar(key);
				}
			}
		});
	}

	private void populateToggles(@NonNull final Set<String> selectedKeys, @Nullable final List<UserCalendar> calendars) {

		// Clearing first keeps repeated refreshes from stacking duplicate switches; with a null
		// list the container stays empty, without even the three fixed switches.
		__childrenContainer.removeAllViews();

		if (calendars == null) {
			return;
		}

		// The three fixed keys come before any per-calendar switch and use constant strings, so
		// they never clash with the numeric calendar ids added below.
		addCalendarToggle(selectedKeys, "MY_EVENTS", controller.getMainActivity().getString(R.string.my_events));
		addCalendarToggle(selectedKeys, "MY_TODOS", controller.getMainActivity().getString(R.string.my_due_dates));
		addCalendarToggle(selectedKeys, "MY_EXAMS", controller.getMainActivity().getString(R.string.my_exams));

		for (final UserCalendar calendar : calendars) {

			// only these calendar types can be linked to the system calendar
			if (calendar.type != 1 &&
					calendar.type != 10 &&
					calendar.type != 5 &&
					calendar.type != 6 &&
					!UserCalendar.isIntegrationCalendar(calendar.type)) {
				continue;
			}

			// Calendar keys are the id written in decimal, e.g. id 42 is stored as "42".
			addCalendarToggle(selectedKeys, Long.toString(calendar.id), calendar.name);
		}
	}

	@Override
	protected void onToggleChanged(final boolean isChecked) {

		// Turning the switch on does nothing by itself; the user picks calendars below. Turning it
		// off clears every key and rebuilds so all switches show unchecked.
		if (!isChecked) {
			controller.getProfileService().getCalendarSyncManager().clearSyncedCalendars();

			refreshUI();
		}
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable onComplete) {
		// The calendar list is read on the calling thread, and only the view rebuild is posted to
		// the UI thread; onComplete runs after the switches exist.
		final List<UserCalendar> calendars = controller.getProfileService().getAlarmScheduler().getCalendars();

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateToggles(controller.getProfileService().getCalendarSyncManager().getSyncedCalendarKeys(), calendars);

				onComplete.run();
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		// The first callback does nothing, so the page simply stays open; the second closes this
		// sub-page.
		controller.getMainActivity().getPermissionManager().requestPermission(PermissionManager.PermissionType.CALENDAR_PERMISSION,
				true, controller.isEmailUnset(),
				new Runnable() {
					@Override
					public void run() {
					}
				},
				new Runnable() {
					@Override
					public void run() {
						closeSubPage();
					}
				});
	}
}
