/*
 * Lists the user's attendance logs in a paginated list, with a header above each new check-in day
 * and a search bar. Unless a subclass supplies a fixed initial filter, the page also has a type
 * picker for events, services and orientation calendars. initComponents builds the picker, adapter
 * and search bar, then calls refreshUI. refreshUIRun clears the adapter and refetches, and each
 * page fetch sends the current type, the search text and the offset and limit to the API. Picking
 * a category or typing updates shared fields and reloads the list, and tapping a row opens a
 * detail page chosen by the log's type.
 */
package com.jalladex.view.page.attendance;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog.UnifiedAttendanceLogType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceGlobalLog;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import app.categoryselection.CategorySelectionPage;
import app.categoryselection.CategorySelectionPage.Category;
import app.categoryselection.CategorySelectionPage.CategoryProvider;
import app.events.EventDetailPage;
import app.listeners.EmptySocialListener;
import app.rowui.PaginatedListAdapter;
import app.schedule4.CalendarDate;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;
import app.util.ResultCallback;
import schedule2.SearchHeaderController;

import java.util.ArrayList;
import java.util.List;

public class MyActivitiesPage extends ClosableSubPage {
	
	private REAListView activityListView;
	private PaginatedListAdapter<UnifiedAttendanceLog> logAdapter;
	
	private SearchHeaderController<Void> searchBar;
	@Nullable
	private CategoryProvider filterPicker = null;
	/**
	 * Last query typed in the search bar. fetchPage reads it on every request, and while it is
	 * under three characters no search text is sent.
	 */
	private String searchText = "";
	@Nullable
	private Long selectedTypeId = null;
	
	public MyActivitiesPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * A fixed log type and related object id. When getInitialFilter returns one, fetches use it
	 * instead of the picker, and no picker is created.
	 */
	public static final class ActivityFilter {
		@NonNull
		private final UnifiedAttendanceLogType type;
		private final long id;
		
		public ActivityFilter(@NonNull UnifiedAttendanceLogType type, long id) {
			this.type = type;
			this.id = id;
		}
	}
	
	/**
	 * Returning null here enables the type picker. A subclass overrides this to lock the list to
	 * one type and object id.
	 */
	@Nullable
	protected ActivityFilter getInitialFilter() {
		return null;
	}
	
	/**
	 * Wraps updateSearchHint in runOnUiThread because it edits the search EditText. It is called
	 * from initComponents and from the category selection callback.
	 */
	private void postSearchHintUpdate() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				updateSearchHint();
			}
		});
	}
	
	/**
	 * The hint label is the page title unless the picker has a category whose id equals
	 * selectedTypeId. In that case the category's title fills the search_in_x string, so picking
	 * the services category puts the services string in the hint.
	 */
	private void updateSearchHint() {
		String labelForAll = getTitleString();
		if (filterPicker != null) {
			for (Category category : filterPicker.getCategories()) {
				if (CommonUtils.objectsEqual(category.id, selectedTypeId)) {
					labelForAll = category.title;
					break;
				}
			}
		}
		// searchBar must already be assigned here, which is why initComponents posts the first
		// hint update only after creating it.
		searchBar.getSearchEditText().setHint(controller.getMainActivity().getString(R.string.search_in_x, labelForAll));
	}
	
	/**
	 * Builds a picker with three fixed categories, whose ids are the numeric ids of the three log
	 * types. Its selection page stores the chosen id, updates the hint and refreshes the list.
	 * refresh() at the end loads those categories.
	 */
	private void createFilterPicker() {
		filterPicker = new CategoryProvider(mainView, this, controller.getMainActivity().getString(R.string.all_activities)) {
			
			@Override
			protected void onRefresh() {
				List<Category> categories = new ArrayList<>();
				categories.add(new Category(Long.valueOf(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.id), MyActivitiesPage.this.controller.getMainActivity().getString(R.string.events)));
				categories.add(new Category(Long.valueOf(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.id), MyActivitiesPage.this.controller.getMainActivity().getString(R.string.services)));
				categories.add(new Category(Long.valueOf(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.id), MyActivitiesPage.this.controller.getMainActivity().getString(R.string.orientation_calendars)));
				setCategories(categories);
			}
			
			@Override
			protected CategorySelectionPage createPage() {
				return new CategorySelectionPage(MyActivitiesPage.this.mainView, this, selectedTypeId) {
					
					@Override
					protected void onCategorySelected(Long id) {
						// The id is stored before refreshUI because refreshUIRun refetches, and
						// fetchPage reads selectedTypeId for the new request.
						selectedTypeId = id;
						postSearchHintUpdate();
						MyActivitiesPage.this.refreshUI();
					}
				};
			}
		};
		filterPicker.refresh();
	}
	
	@Override
	protected int getSoftInputMode() {
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	public Integer getAccTravFirstBodyViewId() {
		return R.id.subpage_my_activities_listview;
	}
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> orderedIds) {
		// Accessibility traversal runs through the header buttons in this order and ends on the
		// list.
		orderedIds.add(R.id.header_close_button);
		orderedIds.add(R.id.header_title_textview);
		orderedIds.add(R.id.header_filter_button);
		orderedIds.add(R.id.header_search_button);
		orderedIds.add(getAccTravFirstBodyViewId());
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.MY_ACTIVITIES;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_my_activities;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.my_activities;
	}
	
	@DrawableRes
	protected int getEmptyIconResId() {
		return R.drawable.empty_rocket;
	}
	
	@StringRes
	protected int getEmptyTextResId() {
		return R.string.no_activities;
	}
	
	/**
	 * True here. A subclass returning false makes rows unclickable and skips installing the item
	 * click listener.
	 */
	protected boolean isSearchEnabled() {
		return true;
	};
	
	@Override
	public void initComponents(final View view) {
		ActivityFilter initialFilter = getInitialFilter();
		// Only the unfiltered page gets a picker. With an initial filter, filterPicker stays null
		// and the hint falls back to the page title.
		if (initialFilter == null) {
			createFilterPicker();
		}
		activityListView = (REAListView)view.findViewById(R.id.subpage_my_activities_listview);
		logAdapter = new PaginatedListAdapter<UnifiedAttendanceLog>(controller.getMainActivity(), activityListView) {

			@Override
			protected long getStableId(UnifiedAttendanceLog item) {
				return 0;
			}
			
			@Override
			protected boolean isAlreadyLoaded(UnifiedAttendanceLog item) {
				return false;
			}
			
			@Nullable
			private String getSectionHeader(int position, @NonNull UnifiedAttendanceLog current) {
				CalendarDate date = new CalendarDate(current.checkin_epoch * DateUtils.SECOND_IN_MILLIS);
				boolean headerRequired = true;
				if (position != 0) {
					UnifiedAttendanceLog previous = getItem(position - 1);
					if (previous != null) {
						headerRequired = !new CalendarDate(previous.checkin_epoch * DateUtils.SECOND_IN_MILLIS).equals(date);
					}
				}
				if (!headerRequired) {
					return null;
				}
				return RETimeFormatter.calendarDayHeaderToString(MyActivitiesPage.this.controller.getMainActivity(), RETimeFormatter.EpochConverter.fromCalendar(date.getCalendar()));
			};
			
			@Override
			protected View getItemView(int position, UnifiedAttendanceLog item, ViewGroup parent, View rowView) {
				UIBAttendanceGlobalLog entry = UIBlocksContainer.getAsViewHolder(MyActivitiesPage.this.controller.getMainActivity(), UIBAttendanceGlobalLog.class, rowView);
				// The header is recomputed for each position from the item currently before it in
				// the adapter.
				entry.setAttendanceData(getSectionHeader(position, item), item);
				
				return entry.getInflatedView();
			}

			@Override
			protected boolean isPlaceholder(UnifiedAttendanceLog item) {
				return false;
			}
			
			@Override
			protected boolean isRowClickable(int position) {
				return isSearchEnabled() && super.isRowClickable(position);
			}

			@Override
			protected View createEmptyView() {
				return PaginatedListAdapter.createStatusView(MyActivitiesPage.this.controller.getMainActivity(),
						getEmptyIconResId(),
						MyActivitiesPage.this.controller.getMainActivity().getString(getEmptyTextResId()),
						null, null);
			}

			@Override
			protected void fetchPage(final int offset, final int limit, final Runnable onSuccess, final Runnable onFailure) {
				// Search text shorter than 3 characters is not sent
				String searchTextOrNull = searchText.length() < 3 ? null : searchText;
				// With no initial filter, the type comes from the picker and no object id is sent;
				// with one, both are fixed by it. The result goes to loadPageFromResult with the
				// same offset and limit.
				MyActivitiesPage.this.controller.getApiClient().getUnifiedAttendanceLogs(
						initialFilter == null ? UnifiedAttendanceLogType.getById(selectedTypeId) : initialFilter.type,
						initialFilter == null ? null : initialFilter.id,
						searchTextOrNull, offset, limit, new GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>() {
							
							@Override
							protected void requestResult(ResourcesListResource<UnifiedAttendanceLog> result) {
								loadPageFromResult(offset, limit, onSuccess, onFailure, result);
							}
						});
			}
		};

		searchBar = new SearchHeaderController<Void>(controller.getMainActivity(), this, view) {
			@Override
			protected void displayResults(List<Void> loadedItems) {}

			@Override
			protected void search(String query, ResultCallback<List<Void>> callback) {
				// The old text is kept so that no reload happens when both old and new queries are
				// under three characters, since fetchPage would send null for both. For example,
				// "ab" to "a" only answers the callback, while "abc" to "ab" reloads to drop the
				// search.
				String oldText = searchText;
				searchText = query;
				if (oldText.length() < 3 && query.length() < 3) {
					callback.result(null);
					return;
				}
				logAdapter.reload(new Runnable() {
					@Override
					public void run() {
						callback.result(null);
					}
				});
			}
		};
		// Posted only after searchBar exists, since updateSearchHint dereferences it.
		postSearchHintUpdate();
		activityListView.addOnScrollListener(searchBar.getListScrollListener());
		activityListView.setAdapter(logAdapter);
		if (isSearchEnabled()) {
			activityListView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
				
				@Override
				protected void onItemClickImpl(AdapterView<?> parent, View clickedView, int position, long id,
						ActionCallback callRemainingCallbacks) {
					// The item is read from the list's current adapter. A null item returns
					// without running the remaining callbacks.
					UnifiedAttendanceLog event = (UnifiedAttendanceLog) activityListView.getAdapter().getItem(position);
					
					if (event == null) {
						return;
					} 
					
					// attendance_type holds a resource path compared with each type's
					// resourcePath. A campus event opens by its related object id, and the other
					// two types open by its parent_id. An unmatched type opens nothing but still
					// runs the callbacks.
					if (event.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath)) {
						openPage(new EventDetailPage(mainView, event.related_obj.id));
					} else if (event.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.resourcePath)) {
						openPage(new CalendarAttendancePage(mainView, event.related_obj.parent_id));
					} else if (event.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.resourcePath)) {
						openPage(new ServiceAttendancePage(mainView, event.related_obj.parent_id));
					}
					
					callRemainingCallbacks.run();
					
				}
				
			});
		}
		// When the model reports its list cleared, the page refreshes and refetches from the
		// start.
		addModelListener(new EmptySocialListener() {
			@Override
			public void onListCleared() {
				MyActivitiesPage.this.refreshUI();
			}
		});
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		// Clearing and notifying before refresh removes the old rows at once. The new fetch then
		// uses the current type and search text.
		logAdapter.clear();
		logAdapter.notifyDataSetChanged();
		logAdapter.refresh();
	}

}
