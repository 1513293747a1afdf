/*
 * Shows a pull-to-refresh list of school calendars of one type, where a tap opens that calendar's
 * details page. The view mode picks the source: a paged school-calendar request, or for mode 2 a
 * single request for the user's calendars of that type. Model errors always reload the list, and
 * schedule resets reload it only in mode 2.
 */
package school.calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.NoOpStateListener;
import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

public class SchoolCalendarsPage extends ClosableSubPage
{
	/**
	 * Numeric calendar type sent with both requests; it also picks the page title.
	 */
	private final int calendarType;
	/**
	 * Mode 2 switches loading to the single user-calendar request and makes schedule resets reload
	 * the page.
	 */
	private final int viewMode;

	private ResourceAdapter<UserCalendar> calendarsAdapter;

	public SchoolCalendarsPage(final MainView mainView, final int calendarType, final int viewMode) {
		super(mainView);
		this.calendarType = calendarType;
		this.viewMode = viewMode;
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_CALENDARS_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_school_calendars;
	}

	@Override
	protected int getTitleStringResId()
	{
		// Type 6 uses the orientation title and type 5 the academic calendars title; every other
		// type returns -1.
		if (calendarType == 6) {
			return R.string.orientation;
		}
		else if (calendarType == 5) {
			return R.string.academic_calendars;
		}
		else {
			return -1;
		}
	}

	@Override
	public void initComponents(final View pageView) {

		final REPullRecyclerView pullRecyclerView = (REPullRecyclerView)pageView.findViewById(R.id.page_school_calendars_pulllistview);
		pullRecyclerView.setAdapter(calendarsAdapter = new ResourceAdapter<UserCalendar>(mainView.getController().getMainActivity(), pullRecyclerView, UIBLeftIconRowItem.Params.class) {
			@Override
			protected void fetchObjects(final int page, final int per_page, @NonNull final ListCallback callback) {
				// view mode 2 loads a single, non-paginated list
				if (viewMode != 2) {
					// Passes the adapter's page and per_page through so the server does the
					// paging.
					controller.getApiCaller().getSchoolCalendars(calendarType, page, per_page, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
						@Override
						protected void requestResult(final ResourcesListResource<UserCalendar> result) {
							callback.onResult(result);
						}
					});
				}
				else {
					controller.getApiCaller().getUserCalendarsOfType(calendarType, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
						@Override
						protected void requestResult(final ResourcesListResource<UserCalendar> result) {
							// The full list is delivered only for page 1; any later page reports
							// empty, which ends paging after the first load.
							if (page == 1) {
								callback.onResult(result);
								return;
							}

							callback.notifyEmpty();
						}
					});
				}
			}

			@Override
			protected long getObjectId(@NonNull final UserCalendar calendar) {
				// Rows are keyed by calendar id, so the adapter can tell the same calendar apart
				// across refreshes.
				return calendar.id;
			}

			@Override
			@Nullable
			protected AbstractUIBParams createParams(@NonNull final UserCalendar calendar) {
				return new UIBLeftIconRowItem.Params(controller.getMainActivity())
						.setIconImageResId(R.drawable.ic_profile_calendar)
						.setTitle(calendar.name)
						.setDescription(calendar.description)
						.setAssociatedObject(calendar)
						.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(final View clickedView, @NonNull final ActionCallback actionCallback) {
								// Opens the details page by id only; the calendar object itself is
								// not passed.
								openPage(new SchoolCalendarDetailsPage(mainView, calendar.id));

								// The clicked calendar's id is sent along with the analytics
								// action.
								actionCallback.executeWithExtra(calendar.id);
							}
						});
			}
		});

		// Any model error triggers a full reload of the list.
		addModelListener(new EmptySocialListener() {
			@Override
			public void onErrorOccurred() {
				refreshUI();
			}
		});

		addScheduleListener(new NoOpStateListener() {
			@Override
			public void onReset() {
				// Schedule resets matter only in mode 2, where the list comes from the user's own
				// calendars.
				if (viewMode == 2) {
					refreshUI();
				}
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {

		// Refreshing means reloading the adapter from its first page; no other page state is
		// touched.
		calendarsAdapter.refresh();
	}
}
