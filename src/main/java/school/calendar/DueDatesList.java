/*
 * Lists due-date events as rows for the base calendar events page, supplying its title, the start
 * time used by the base class, and a row view per event. Each row shows the event title with its
 * start date and time, and a tap opens the event detail page.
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

public class DueDatesList extends CalendarEventsPage<UserEvent>
{
	DueDatesList(@NonNull final MainView mainView, final SchoolCalendarDetailsPage calendarDetailsPage, final List<UserEvent> initialEvents) {
		super(mainView, calendarDetailsPage, initialEvents);
	}

	private void openEventDetail(@NonNull final UserEvent userEvent) {
		mainView.openPage(new UserEventDetailPage(mainView, userEvent));
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_DUE_DATES;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.due_dates;
	}

	@Override
	protected long getStartTimeMillis(@NonNull final UserEvent userEvent) {
		// The base page receives the start in milliseconds straight from the event's own accessor,
		// while the row text below converts the start field from seconds.
		return userEvent.getStartTimeEpochMillis();
	}

	@Override
	protected View createRowView(@NonNull final UserEvent userEvent, @Nullable final View recyclerExistingRowView) {

		// The all-day flag is passed to the formatter with the start time, so the description
		// follows that flag.
		final boolean is_all_day = userEvent.is_all_day;

		final String description = RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(userEvent.start), is_all_day);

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
