/*
 * Lets the user pick a course term and then opens a bookstore web page for it. openBookstoreOnce
 * guards against overlapping launches and shows a delayed loading dialog whose action runs
 * loadAndShow. loadAndShow gets calendars and ObbeRix entries from the cache or, if there are no
 * cached calendars, from the server by blocking on both requests. It filters them to current,
 * referenced course calendars and then switches to the UI thread to show the term picker. Choosing
 * a term opens a page instance that requests session data for that calendar id and POSTs the
 * returned form data into the web view.
 */
package app.galdevex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import app.calendar.filter.CalendarFilter;
import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Shows the Follett bookstore web page for a course term picked by the user.
 */
public class BookstorePage extends WebViewPage {

	/**
	 * Calendar whose bookstore session is requested in viewAdded; fixed per page instance.
	 */
	private final long calendarId;

	private BookstorePage(@NonNull final MainView mainView, final long calendarId) {
		super(mainView);
		this.calendarId = calendarId;
	}

	/**
	 * Shared by every launch attempt; set under the class lock and cleared only through the onDone
	 * runnable passed down to loadAndShow.
	 */
	private static boolean launching = false;
	public static void openBookstoreOnce(@NonNull final MainView mainView, @Nullable final CampusLink campusLink) {
		final MainController controller = mainView.getController();
		if (controller.handleVisitorAction()) {
			return;
		}
		// Unlocked fast path; the second check inside the synchronized block ensures only one
		// caller sets the flag and proceeds.
		if (launching) { return; }
		synchronized (BookstorePage.class) {
			if (launching) { return; }
			launching = true;
		}
		// The picker appears only after the term data has loaded, and a 300 ms delay is set on the
		// loading dialog.
		controller.showLoadingDialog(new MainController.DialogOptions()
			.setDelayMillis(300)
			.setAction(new Runnable() {
				@Override
				public void run() {
					loadAndShow(controller, mainView, campusLink, new Runnable() {
						@Override
						public void run() {
							launching = false;
						}
					});
				}
			})
		);
	}

	/**
	 * Every exit path must run onDone exactly once, or launching stays true and later calls to
	 * openBookstoreOnce return without doing anything.
	 */
	private static void loadAndShow(@NonNull final MainController controller, @NonNull final MainView mainView, @Nullable final CampusLink campusLink, @NonNull final Runnable onDone) {
		final NonNullPair<List<UserCalendar>, List<ObbeRix>> resources = loadTerms(controller);
		// A failed server load ends the launch silently, without a toast.
		if (resources == null) {
			onDone.run();
			return;
		}
		final List<UserCalendar> calendars = filterCourseCalendars(resources);
		// showTermPicker is marked @UiThread and creates dialogs, so it is posted to the UI thread
		// after the data work here.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showTermPicker(controller, mainView, campusLink, calendars, onDone);
			}
		});
	}

	@UiThread
	private static void showTermPicker(@NonNull final MainController controller, @NonNull final MainView mainView, @Nullable final CampusLink campusLink, @NonNull final List<UserCalendar> calendars, @NonNull final Runnable onDone) {
		// With no usable terms, a toast is shown and the launch lock is released immediately.
		if (calendars.isEmpty()) {
			UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.bookstore_no_terms_error_message);
			onDone.run();
		} else {
			final UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
				.setTitleRes(R.string.select_term);
			for (final UserCalendar cal : calendars) {
				builder.addItem(AnalyticsAction.ROW_SELECTION)
					.setText(cal.name)
					.setAction(new Runnable() {
						@Override
						public void run() {
							// Each picked row opens a fresh page bound to that calendar's id. When
							// a campus link is given, its name replaces the default title.
							mainView.openPage(new BookstorePage(mainView, cal.id) {
								@Override
								protected String getTitleString() {
									return campusLink == null ? super.getTitleString() : campusLink.name;
								}
							});
						}
					});
			}
			UiHelper.showMultiChoiceDialog(builder);
			// Releases the launch lock 300 ms after the picker is shown instead of when a term is
			// chosen.
			controller.getPageContainer().getPagesContainer().postDelayed(new Runnable() {
				@Override
				public void run() {
					onDone.run();
				}
			}, 300);
		}
	}
	
	@Nullable
	private static NonNullPair<List<UserCalendar>, List<ObbeRix>> loadTerms(@NonNull final MainController controller) {
		// Cached data wins whenever it has at least one calendar; otherwise the server result is
		// used and may be null.
		NonNullPair<List<UserCalendar>, List<ObbeRix>> resources = loadCachedTerms(controller);
		// Query server otherwise
		if (resources.getFirst().isEmpty()) {
			resources = fetchTermsFromServer(controller);
		}
		return resources;
	}
	
	@Nullable
	private static NonNullPair<List<UserCalendar>, List<ObbeRix>> fetchTermsFromServer(@NonNull final MainController controller) {
		final GetRequestCallBack<ResourcesListResource<UserCalendar>> calendarsCB = new GetRequestCallBack<ResourcesListResource<UserCalendar>>();
		final GetRequestCallBack<ResourcesListResource<ObbeRix>> coursesCB = new GetRequestCallBack<ResourcesListResource<ObbeRix>>();
		// Both requests are started before either is awaited, so they run concurrently.
		// waitAndGetResult then blocks the calling thread until each one finishes.
		controller.getApiCaller().getUserCalendars(calendarsCB);
		controller.getApiCaller().getSchoolCourses(coursesCB);
		final ResourcesListResource<UserCalendar> calendarsList = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(calendarsCB.waitAndGetResult());
		final ResourcesListResource<ObbeRix> coursesList = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(coursesCB.waitAndGetResult());
		// Partial data is treated as failure: if either list is missing, loadAndShow gives up.
		if (calendarsList == null || coursesList == null) {
			return null;
		}
		return new NonNullPair<>(calendarsList.resourcesList, coursesList.resourcesList);
	}
	
	@NonNull
	private static NonNullPair<List<UserCalendar>, List<ObbeRix>> loadCachedTerms(@NonNull final MainController controller) {
		// Load from cache
		final List<UserCalendar> calendars = controller.getProfileService().getAlarmScheduler().getFilteredCalendars(new CalendarFilter().setCoursesOnly(true));
		// Returns a pair even when both cached lists are empty, which is what sends loadTerms to
		// the server.
		final List<ObbeRix> courses = controller.getProfileService().getAlarmScheduler().getCourses();
		return new NonNullPair<>(calendars, courses);
	}
	
	/**
	 * A calendar is kept only if it is non-null and of courses type, has not already been kept, is
	 * referenced by some ObbeRix time entry's calendar_id, and has not ended. For example,
	 * calendars id 1 (active_until -1), id 2 (ended), and a second id 1, with time entries
	 * referencing 1 and 2, yield only the first id 1.
	 */
	@NonNull
	private static ArrayList<UserCalendar> filterCourseCalendars(final NonNullPair<List<UserCalendar>, List<ObbeRix>> resources) {
		final List<UserCalendar> calendars = resources.getFirst();
		final List<ObbeRix> courses = resources.getSecond();
		final Set<Long> validCalendarIds = new TreeSet<>();
		// Sort out useless calendars
		for (final ObbeRix course : courses) {
			for (final ObbeRixTime t : course.time_info) {
				validCalendarIds.add(t.calendar_id);
			}
		}
		final ArrayList<UserCalendar> uniqueCalendars = new ArrayList<>();
		final Set<Long> calendarIds = new TreeSet<>();
		// Current time in seconds, the unit compared with active_until.
		final long now = System.currentTimeMillis() / 1000;
		for (final UserCalendar cal : calendars) {
			if (cal == null
			|| !UserCalendar.isCoursesCalendar(cal.type)
			|| calendarIds.contains(cal.id)
			|| !validCalendarIds.contains(cal.id)
			) {
				continue;
			}
			// -1 means the calendar has no end date
			if (cal.active_until != -1
			&& cal.active_until < now) {
				// A calendar with active_until equal to -1 never ends and is never dropped here.
				continue;
			}
			uniqueCalendars.add(cal);
			calendarIds.add(cal.id);
			// Re-sorted by ascending start after each addition, so the returned list is ordered by
			// start.
			Collections.sort(uniqueCalendars, UserCalendar.ASCENDING_START_COMPARATOR);
		}
		return uniqueCalendars;
	}
	
	/**
	 * Loads the bookstore URL in the web view with a POST request carrying the given body.
	 */
	private void postBookstoreForm(@NonNull final String bookstoreUrl, @NonNull final byte[] postData) {
		webView.postUrl(bookstoreUrl, postData);
	}

	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.FOLLETT_BOOKSTORE;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}

	@Override
	protected void initComponents(final View inflatedView) {
		super.initComponents(inflatedView);

		final LinearLayout webviewContainer = inflatedView.findViewById(R.id.subpage_webapp_webview_container);

		final UIBWebBrowserNavControls ui = getNavControls();
		ui.setBrowserButtonVisibleRun(false);
		webviewContainer.addView(ui.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.buy_books;
	}

	@Override
	protected int getWebViewId() {
		return R.id.subpage_webapp_webview;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The request's result decides the page's fate: missing session data closes the page with
		// the HTTP error code, and unconvertible post data closes it without one.
		controller.getApiCaller().getFollettBookstore(calendarId, new GetRequestCallBack<FollettBookstore>() {
			@Override
			protected void requestResult(@Nullable final FollettBookstore sessionData, final int httpErrorStatusCode, final String errorInfo) {
				if (sessionData == null) {
					closeSubPageWithHttpErrorCode(httpErrorStatusCode);
				} else {
					final byte[] utf8Bytes = CommonUtils.toUtf8Bytes(sessionData.post_data);
					if (utf8Bytes == null) {
						closeSubPage();
					} else {
						// postUrl is a WebView call and must run on the UI thread, so it is posted
						// there from the request callback.
						controller.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								postBookstoreForm(sessionData.url, utf8Bytes);
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void onPageLoaded(final String url) {
		super.onPageLoaded(url);
		
		// The wait view is hidden only once a page has finished loading, so it stays up during the
		// session request and the form POST.
		setWaitViewVisible(false);
	}
}
