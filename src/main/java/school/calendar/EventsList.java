/*
 * Lists calendar events as rows for the base calendar events page, supplying its title, each
 * event's start time in milliseconds, and a row view per event. Each row shows the title with a
 * start-to-end time range, and a tap opens the event detail page.
 */
package school.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.semester.UserEventDetailPage;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

public class EventsList extends CalendarEventsPage<UserEvent>
{
	EventsList(@NonNull final MainView mainView, final SchoolCalendarDetailsPage calendarDetailsPage, final List<UserEvent> initialEvents) {
		super(mainView, calendarDetailsPage, initialEvents);
	}

	private void openEventDetail(@NonNull final UserEvent userEvent) {
		mainView.openPage(new UserEventDetailPage(mainView, userEvent));
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_CALENDAR_EVENTS;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.events;
	}

	@Override
	protected long getStartTimeMillis(@NonNull final UserEvent userEvent) {
		// start is stored in seconds
		return userEvent.start * 1000L;
	}

	@Override
	protected View createRowView(@NonNull final UserEvent userEvent, @Nullable final View recyclerExistingRowView) {

		// Both start and end are read as epoch seconds and formatted together as a range, with the
		// all-day flag passed to the formatter.
		final String description = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(userEvent.start), RETimeFormatter.EpochConverter.fromEpochSeconds(userEvent.end), userEvent.is_all_day);

		// recyclerExistingRowView is passed on so a recycled row view can be reused for this
		// event.
		return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(),
				new UIBBaseRowItem.Params(controller.getMainActivity())
				.setTitle(userEvent.title)
				.setDescription(description)
				.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {
						openEventDetail(userEvent);

						// The analytics action is executed after the detail page has been opened.
						actionCallback.execute();
					}
				}),
				recyclerExistingRowView)
				.getInflatedView();
	}
}
