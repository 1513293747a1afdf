/*
 * Lists a calendar's events using rows built by a subclass, and scrolls once to the first event
 * that starts after the current time. Each refresh fetches the host's calendar from the alarm
 * scheduler. On the UI thread it then sets the settings button and the subscribe bar from the
 * result, and tries the one-time scroll. The subscribe button sends an all-day update for the
 * host's calendar id in the background. A schedule reset triggers another refresh. initComponents
 * assigns listView and subscribeButtonContainer, which the refresh callback uses.
 */
package school.calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.util.ResultCallback;
import builders.AllDayCalendarBuilder;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import app.listener.NoOpStateListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarEventsPage<T> extends ClosableSubPage {

	
	private final SchoolCalendarDetailsPage host;
	
	/**
	 * Holds the constructor's events and is shared with the adapter. Entries that are Strings are
	 * skipped when looking for the next event.
	 */
	private final List<Object> items = new ArrayList<>();
	
	/**
	 * Limits the automatic scroll to once per page, so later refreshes leave the user's position
	 * alone.
	 */
	private boolean scrolled = false;
	
	private ListView listView;
	private View subscribeButtonContainer;
	
	CalendarEventsPage(@NonNull MainView mainView, SchoolCalendarDetailsPage host, List<T> items) {
		super(mainView);
		
		this.host = host;
		this.items.addAll(items);
	}
	
	/**
	 * Every position is cast to T and handed to createRowView, which may reuse convertView.
	 */
	private SelectableArrayAdapter<Object> createAdapter() {
		return new SelectableArrayAdapter<Object>(controller.getMainActivity(), android.R.layout.simple_list_item_1, items) {
			@NonNull
			@Override
			public View getViewInternal(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);
				return createRowView((T) item, convertView);
			}
		};
	}
	
	private void scrollToNextEvent() {
		if (listView == null)
			return;
		
		if (scrolled)
			return;
		
		// Set before the search, so any later call returns early.
		scrolled = true;
		
		// Select the first upcoming event, or the last item if none is upcoming
		int selection = items.size() - 1;
		
		// Example: with start times past, past, future, the loop stops at index 2. If every start
		// is past, the last index is kept.
		long now = System.currentTimeMillis();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (!(item instanceof String)) {
				long time = getStartTimeMillis((T) item);
				if (time > now) {
					selection = i;
					break;
				}
			}
		}
		
		final int finalSelection = selection;
		// Posted to the list view's queue so the selection is applied after the current UI pass.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(finalSelection);
			}
		});
	}
	
	@Override
	protected void actionSettingsButton(@NonNull ActionCallback callback) {
		UserCalendar calendar = host.getCalendar();
		// Without a calendar nothing opens and the callback is not completed.
		if (calendar == null)
			return;
		
		openPage(new CalendarSettingsPage(mainView, calendar));
		
		callback.done();
	}
	
	protected abstract long getStartTimeMillis(@NonNull T item);
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_school_calendar_events_list;
	}
	
	@Override
	protected void initComponents(View rootView) {
		// Initial state only; each refresh result later overrides it.
		setSettingsButtonVisible(host.hasSocialGroup());
		
		listView = rootView.findViewById(R.id.subpage_school_calendar_events_list_mainlistview);
		
		subscribeButtonContainer = rootView.findViewById(R.id.subpage_school_calendar_events_subscribe_button_container);
		
		rootView.findViewById(R.id.subpage_school_calendar_events_subscribe_button).setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				controller.getProfileService().getCalendarUpdates().updateCalendarInBackground(new AllDayCalendarBuilder(host.getCalendarId()).setAllDay(Boolean.TRUE));
				callback.done();
			}
		});
		
		listView.setAdapter(createAdapter());
		
		addScheduleListener(new NoOpStateListener() {
			
			@Override
			public void onReset() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	protected abstract View createRowView(@NonNull T item, @Nullable View view);
	
	@Override
	protected void refreshUIImpl(final @NonNull Runnable onRefreshed) {
		UserCalendar calendar = host.getCalendar();
		// Returns without running onRefreshed.
		if (calendar == null)
			return;
		
		controller.getProfileService().getAlarmScheduler().fetchCalendar(calendar.id, new ResultCallback<UserCalendar>() {
			@Override
			public void result(@Nullable final UserCalendar calendar) {
				// Views are touched only on the UI thread, whichever thread delivers the result.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setSettingsButtonVisible(calendar != null);
						
						// The bar is visible when the fetch returned null or the calendar is not
						// subscribed, and hidden only for a subscribed calendar.
						subscribeButtonContainer.setVisibility(calendar != null && calendar.is_subscribed ? View.GONE : View.VISIBLE);
						
						onRefreshed.run();
						
						scrollToNextEvent();
					}
				});
			}
		});
	}
}
