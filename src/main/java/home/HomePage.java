/*
 * Builds the home screen as one recycler list of UI blocks under a scroll-linked header, and
 * rebuilds the whole list in refreshUIRun whenever schedule, sync, badge, lifecycle or favourites
 * events fire. loadHomeData reads today's calendar entries, to-do items and the course snapshot
 * from the alarm scheduler. On the UI thread it filters them into todaysEvents, dueDates and
 * courses and triggers a rebuild. Each of those fields is null until loaded and empty when loaded
 * with nothing. From that, the today and due-date builders show a wait indicator, a placeholder or
 * at most three rows. The search button and the header share searchOpen, which the search subpage
 * clears when it closes.
 */
package home;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.page.attendance.QrScanPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyListPlaceHolder;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHomeCourseItem;
import com.jalladex.view.uicomponents.uiblock.UIBHomeItem;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator3dp;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeaderHome;
import com.jalladex.view.uicomponents.uiblock.UIBTimeSlotRow;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorites;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBWaitIndicator;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.branding.BrandingColorStore;
import app.calendar.CalendarCourseItem;
import app.calvevex.CalveVexPage;
import app.calvevex.SearchResultsPage;
import app.obberix.CoursePage;
import app.quanovik.DueDatesPage;
import app.courses.CourseListUtils;
import app.courses.CurrentCoursesPage;
import app.deeplink.MainController;
import app.announcement.NotificationCenterPage;
import app.favorites.EditFavoritesPage;
import app.listener.NoOpStateListener;
import app.listeners.EmptySocialListener;
import ui.attrs.RowAlignmentUtils;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.semester.UserEventDetailPage;
import app.semester.UserEventEditPage;
import app.schedule4.CalendarCourseSchedule;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarEvent;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;
import schedule.SchedulePage;
import ui.agenda.CalendarItem;
import ui.agenda.CourseEventItem;
import ui.agenda.UserEventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * header, recyclerView and uiBlockAdapter are assigned only in initComponents, and refreshUIRun,
 * the scroll listener and the search listener use them without null checks.
 */
public class HomePage extends RootPage {
	private HomeHeader header;
	private RERecyclerView recyclerView;
	private SimpleUIBlockRecyclerAdapter uiBlockAdapter;
	
	/**
	 * Null means not loaded yet, so addDueDatesSection shows a wait indicator; an empty list means
	 * loaded with no due dates in the coming week. It is assigned only inside runnables that
	 * loadHomeData posts to the UI thread.
	 */
	@Nullable private List<CalendarEvent>  dueDates = null; // MUST be populated at on a single thread to avoid problems
	/**
	 * Same null-versus-empty rule as dueDates, read by addTodaysSection; holds the output of
	 * selectScheduleItems.
	 */
	@Nullable private List<CalendarItem> todaysEvents = null; // MUST be populated at on a single thread to avoid problems
	/**
	 * Output of filterActiveCourses; addCoursesSection draws nothing while it is null or empty, so
	 * this list has no loading indicator.
	 */
	@Nullable private List<CalendarCourseItem> courses = null; // MUST be populated at on a single thread to avoid problems
	
	/**
	 * Passed to the header through HeaderData on every rebuild; set when search opens and cleared
	 * when the search subpage closes.
	 */
	private boolean searchOpen = false;
	/**
	 * Kept across rebuilds so the favourites block, recreated by each refreshUIRun, reopens on the
	 * page last shown; the block's page-change callback writes it.
	 */
	private int favoritesPageIndex = 0;
	
	public HomePage(@NonNull MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.HOME_PAGE;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.page_home;
	}

	@Override
	protected int getSoftInputMode() {
		// The keyboard pans the window instead of resizing it, so the page layout is not resized
		// when the keyboard appears.
		return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
	}
	
	@Override
	protected int getAccFirstViewId() {
		return R.id.component_home_page_header_search_box_button;
	}

	@Override
	protected void initComponents(final View view) {
		recyclerView = view.findViewById(R.id.page_home_main_listview);
		
		// The dummy header is inflated against the list without being attached, then given both to
		// HomeHeader and to the adapter as a header row, so both refer to the same view.
		final View dummyHeader = UiHelper.getLayoutInflater2(controller.getActivity()).inflate(R.layout.component_home_page_dummy_header, recyclerView, false);
		header = new HomeHeader(controller, view, dummyHeader);
		// Lists each UI block params class that refreshUIRun and the section builders add to the
		// list.
		uiBlockAdapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(), UIBEmptyListPlaceHolder.Params.class, UIBFeaturedItem.Params.class, UIBFeaturedItems.Params.class,
				UIBHomeItem.Params.class, UIBListSectionTitle.Params.class, UIBSearchHeaderHome.Params.class, UIBUserFavorites.Params.class, UIBWaitIndicator.Params.class, UIBHorizontalSeparator3dp.Params.class, UIBHomeCourseItem.Params.class);
		uiBlockAdapter.addHeader(dummyHeader);uiBlockAdapter.setDivider(null);
		recyclerView.setAdapter(uiBlockAdapter);
		
		// A schedule reset goes through loadHomeData, so the lists are read again before the
		// rebuild instead of only being redrawn.
		addScheduleListener(new NoOpStateListener() {
			@Override
			public void onReset() {
				loadHomeData();
			}
		});
		
		// Sync, badge, lifecycle and favourites events may arrive off the UI thread, so refreshUIRun,
		// which is marked @UiThread, is posted back to it.
		addModelListener(new EmptySocialListener() {
			@Override
			public void onSyncStarted() {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			@Override
			public void onBadgeUpdated() {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			@Override
			public void onResumed() {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			@Override
			public void onPaused() {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			@Override
			public void onFavoritesChanged() {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						refreshUIRun();
					}
				});
			}
			
			// Logout and reload only change which header buttons are shown; the list itself is not
			// rebuilt here.
			@Override
			public void onLoggedOut() {
				updateButtonVisibility();
			}
			
			@Override
			public void onReloadRequested() {
				updateButtonVisibility();
			}
		});
		// Called once at setup so button visibility and header alignment are set before any model
		// event arrives.
		updateButtonVisibility();
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
				// The outer recyclerView field is read instead of the callback parameter, and any
				// layout manager other than LinearLayoutManager leaves the header untouched.
				final RecyclerView.LayoutManager layoutManager = HomePage.this.recyclerView.getLayoutManager();
				if (!(layoutManager instanceof LinearLayoutManager)) { return; }
				final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
				
				// While position 0 is on screen, its negated top is the header's scroll offset,
				// e.g. a top of -40 px gives an offset of 40; once it scrolls out, the offset
				// becomes null.
				final int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
				if (firstVisibleItemPosition == 0) {
					final View firstVisibleView = linearLayoutManager.findViewByPosition(0);
					// A null view leaves the header's offset unchanged for this scroll event.
					if (firstVisibleView == null) { return; }
					final int itemTop = firstVisibleView.getTop();
					header.setScrollOffset(-itemTop);
				}else {
					header.setScrollOffset(null);
				}
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Data is loaded again each time the page view is added, after the base class handling.
		loadHomeData();
	}
	
	private void loadHomeData() {
		// clear current schedule if empty
		boolean clearEmpty = controller.getProfileService().getConnectivityScheduler().hasPending();
		// clearEmpty is read on the calling thread. When the connectivity scheduler has pending
		// work, lists loaded as empty are reset to null, so the sections show a wait indicator
		// instead of an empty placeholder until the reload lands. Courses are not touched.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (clearEmpty) { // clear before reloading
					if ((todaysEvents != null) && (todaysEvents.isEmpty())) { todaysEvents = null; }
					if ((dueDates    != null) && (dueDates   .isEmpty())) { dueDates    = null; }
				}
				refreshUIRun();
			}
		});
		
		// reload the event lists for the home page
		CalendarDate currentDate = controller.getProfileService().getAlarmScheduler().getToday();
		// The three sources are read on the calling thread, but filtering and field assignment
		// happen only in the posted runnable, so the fields change only on the UI thread.
		final List<CalendarItem> courseTimes = controller.getProfileService().getAlarmScheduler().getPreferences().getCalendarEntriesForDay(currentDate);
		final List<CalendarEvent> calendarEvents = controller.getProfileService().getAlarmScheduler().getTodoItems();
		final CalendarCourseSchedule schedule = controller.getProfileService().getAlarmScheduler().getSnapshot();
		
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// selectScheduleItems and filterDueDatesForWeek remove entries from the lists they
				// receive, and filterActiveCourses sorts its input in place.
				todaysEvents = selectScheduleItems(courseTimes);
				dueDates = filterDueDatesForWeek(calendarEvents);
				courses = filterActiveCourses(CalendarCourseItem.buildItems(schedule));
				refreshUIRun();
			}
		});
	}
	
	private void updateButtonVisibility() {
		// The two flags also set the header alignment, and the accessibility traversal order is
		// re-applied once visibility has changed.
		boolean qr = MainController.isSettingEnabled(controller);
		boolean security = MainController.hasCampusServices(controller);
		
		setQRButtonVisible(qr);
		setSecurityButtonVisible(security);
		header.setAlignment(qr, security);
		applyAccTravOrder();
	}
	
	@Override
	protected void actionQRButton(@NonNull ActionCallback animCallback) {
		// Opens the QR scan page and completes the animation callback straight away, without
		// waiting for the page.
		openPage(new QrScanPage(mainView));
		animCallback.onComplete();
	}
	
	@Override
	protected void actionSecurityButton(@NonNull ActionCallback animCallback) {
		// The security button refreshes the top page rather than opening a new one.
		controller.refreshTopPage();
		animCallback.onComplete();
	}
	
	@Override
	@NonNull
	public Integer getAccTravFirstBodyViewId() {
		return R.id.page_home_main_listview;
	}
	
	@Override
	protected void getAccTravOrderViewIds(@NonNull List<Integer> viewOrder) {
		// Traversal goes QR button, header title text, header title image, security button, then
		// search box and list. The header views go through addViewToInitAccTravOrder, while the
		// last two ids are appended directly.
		BasePage.addViewToInitAccTravOrder(viewOrder, view.findViewById(R.id.header_qr_button));
		BasePage.addViewToInitAccTravOrder(viewOrder, view.findViewById(R.id.component_home_page_header_title_textview));
		BasePage.addViewToInitAccTravOrder(viewOrder, view.findViewById(R.id.component_home_page_header_title_imageview));
		BasePage.addViewToInitAccTravOrder(viewOrder, view.findViewById(R.id.header_security_button));
		viewOrder.add(R.id.component_home_page_header_search_box_button);
		viewOrder.add(R.id.page_home_main_listview);
	}
	
	@UiThread
	@Override
	protected void refreshUIRun() {
		FavoriteRemovedSubPage.show(mainView);
		
		// The list is rebuilt from scratch in a fixed order: featured tiles, favourites, today's
		// schedule, due dates, courses, then unread notifications, with one notifyDataSetChanged
		// at the end.
		uiBlockAdapter.clearItems();
		School school = controller.getSessionData().getSchoolState().getSchool();
		AppConfiguration appConfig = controller.getSessionData().getSchoolState().getAppConfiguration();
		final SchoolPersona persona = controller.getAccountService().getSelectedPersona();
		
		final String headerTitle;
		// The title uses the school's short name only when both school and app configuration are
		// loaded; otherwise it is empty, and the logo URL is null when the configuration is
		// missing.
		if (school != null && appConfig != null) {
			headerTitle = school.short_name;
		}else {
			headerTitle = "";
		}
		
		final int featuredColor = BrandingColorStore.getBrandingColor(controller.getActivity());
		final HomeHeader.HeaderData headerData = new HomeHeader.HeaderData(headerTitle, appConfig == null ? null : appConfig.school_name_logo_url, featuredColor, searchClickListener, searchOpen);
		header.applyState(headerData);
		
		// Without an app configuration, featured tiles and the whole favourites section are left
		// out, while the persona sections and notifications can still appear.
		if (appConfig != null) {
			List<CalveVexTile> featuredTiles = appConfig.getFeaturedTiles();
			
			if (!featuredTiles.isEmpty()) {
				List<UIBFeaturedItem.Params> uibFeaturedItems = new ArrayList<>();
				for (final CalveVexTile tile : featuredTiles) {
					// Each tile image goes through the cache manager's cached URL, and the tile
					// object is captured so a click opens that tile.
					uibFeaturedItems.add(new UIBFeaturedItem.Params(controller.getActivity())
							.setImageURL(controller.getCacheManager().getCachedUrl(tile.img_url))
							.setUseBrandingColor(true)
							.setTitleText(tile.name)
							.setOnClickListener(new ClickListener(AnalyticsAction.HOME_FEATURED_TILE_CLICK) {
								@Override
								public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
									CalveVexPage.openTile(mainView, tile, animCallback);
								}
							}));
				}
				uiBlockAdapter.addItem(new UIBFeaturedItems.Params(controller.getActivity()).setFeaturedItems(uibFeaturedItems));
				uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
			}
			
			uiBlockAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity())
					.setTitleTextResId(R.string.favorites)
					.setActionButtonText(R.string.edit)
					.setActionButtonContentDescriptionTextResId(R.string.edit)
					.setActionButtonAction(new ClickListener(AnalyticsAction.OPEN_EDIT_FAVORITES_PAGE) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							openPage(new EditFavoritesPage(mainView));
							animCallback.onComplete();
						}
					}));
			
			List<UserFavorite> userFavorites = controller.getSessionData().getSocialState().getUserFavorites();
			// The favourites block gets the configured maximum count and the remembered page
			// index, and writes new page indexes back into favoritesPageIndex.
			uiBlockAdapter.addItem(new UIBUserFavorites.Params(controller.getActivity())
					.setUserFavorites(userFavorites)
					.setMaxFavoritesCount(appConfig.max_num_user_favorites)
					.setPageIndex(favoritesPageIndex)
					.setPageIndexChangedCallback(new NonNullResultCallback<Integer>() {
						@Override
						public void result(@NonNull final Integer value) {
							favoritesPageIndex = value;
						}
					}));
			uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
		}
		
		// Each persona section is gated by its own flag; a null persona hides all three.
		if (persona != null && persona.home_todays_schedule_enabled) {
			addTodaysSection();
		}
		
		if (persona != null && persona.home_due_dates_enabled) {
			addDueDatesSection();
		}
		
		if (persona != null && persona.home_my_courses_enabled) {
			addCoursesSection();
		}
		
		// recent notifications
		List<UserNotification> newNotifications = controller.getPersistenceService().getUnreadNotifications();
		
		if (!newNotifications.isEmpty()) {
			uiBlockAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity())
					.setTitleTextResId(R.string.new_notifications)
					.setActionButtonText(R.string.view_all)
					.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_NOTIFICATIONS) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							openPage(new NotificationCenterPage(mainView));
							animCallback.onComplete();
						}
					}));
			
			// At most three unread notifications are shown, in the order the persistence service
			// returns them; the View all button opens the full notification center.
			for (int i = 0; (i < newNotifications.size()) && (i < 3); i++) {
				final UserNotification notification = newNotifications.get(i);
				
				// Types 301 and 302 get the red palette colour; all others get orange.
				boolean isEmergencyNotification = (notification.notification_type == 301)
																			 || (notification.notification_type == 302);
				final int colorResId = isEmergencyNotification ? R.color.color_palette_red : R.color.color_palette_orange;
				final int color = UiHelper.resolveColor(controller.getActivity(), colorResId);
				
				String titleText;
				String descriptionText;
				// For these four types the generated text is split at its first newline. With
				// "Line1", a newline, then "Line2", the title becomes "Line1" (prefixed for type
				// 301) and the description "Line2". Text without a newline keeps a null title and
				// the whole text as description.
				if ((notification.notification_type == -3)
				||  (notification.notification_type == 301)
				||  (notification.notification_type == 302)
				||  (notification.notification_type == 201)) {
					descriptionText = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification).toString();
					int newlineIndex = descriptionText.indexOf('\n');
					if (newlineIndex == -1) {
						titleText = null;
					}else {
						String prefix = "";
						// Only type 301 takes a prefix, chosen by extra_obj_id: 1 gives the urgent
						// prefix, 0 the emergency prefix, and any other value none.
						if (notification.notification_type == 301) {
							if (notification.extra_obj_id == 1L) {
								prefix = controller.getActivity().getString(R.string.notification_urgent_prefix);
							}else if (notification.extra_obj_id == 0L) {
								prefix = controller.getActivity().getString(R.string.notification_emergency_prefix);
							}
						}
						titleText = prefix + descriptionText.substring(0, newlineIndex);
						descriptionText = descriptionText.substring(newlineIndex + 1);
					}
				}else {
					// Other types take their title from the notification center's type label and
					// show the full text as description.
					titleText = NotificationCenterPage.getNotificationTypeLabel(controller.getActivity(), notification);
					descriptionText = UIBUserNotification.getUserNotificationText(controller.getActivity(), notification).toString();
				}
				
				// The hint is a past-relative time built from content_updated_time_epoch, read as
				// epoch seconds.
				String hintText = RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(notification.content_updated_time_epoch));
				uiBlockAdapter.addItem(new UIBHomeItem.Params(controller.getActivity())
						.setCircleColor(color)
						.setTitleText(titleText)
						.setDescriptionText(descriptionText)
						.setHintText(hintText)
						.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
							@Override
							public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
								NotificationCenterPage.onNotificationClicked(controller, notification);
							}
						}));
			}
			
			uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
		}
		
		// One change notification covers the whole rebuilt list, so the adapter rebinds every row.
		uiBlockAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Opening search scrolls the list to the top, sets searchOpen and rebuilds so the header shows
	 * the open state. It then opens a search page that borrows this page's system bar colours and
	 * the home search header.
	 */
	private final View.OnClickListener searchClickListener = new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
		@Override
		public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
			// The scroll is posted, so it runs after the current click handling and the rebuild
			// that follows it.
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					recyclerView.smoothScrollToPosition(0);
				}
			});
			
			searchOpen = true;
			refreshUIRun();
			
			openPage(new SearchResultsPage(mainView) {
				@Override
				protected boolean isSystemBarColorLight() {
					return HomePage.this.isSystemBarColorLight();
				}
				
				@Override
				protected int getSystemBarColor() {
					return HomePage.this.getSystemBarColor();
				}
				
				@Override
				public void closeSubPage() {
					super.closeSubPage();
					HomePage.this.searchOpen= false;
					HomePage.this.refreshUIRun();
				}
				
				@Override
				@NonNull
				protected AbstractUIBSearchField createSearchField() {
					return UIBlocksContainer.createUIBlock(controller.getActivity(), UIBSearchHeaderHome.class);
				}
			});
			
			animCallback.onComplete();
		}
	};
	
	@Override
	protected int getSystemBarColor() {
		// The branding colour is forced to full opacity, and isSystemBarColorLight below reports
		// it as not light.
		return UiHelper.withAlpha(BrandingColorStore.getBrandingColor(controller.getActivity()), 1.0F);
	}

	@Override
	protected boolean isSystemBarColorLight() {
		return false;
	}
	
	@UiThread
	private void addTodaysSection() {
		uiBlockAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity())
				.setTitleTextResId(R.string.todays_schedule)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
					@Override
					public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
						openPage(new SchedulePage(mainView));
						animCallback.onComplete();
					}
				}));
		
		if (todaysEvents == null) {  // data is not loaded, show loading indicator
			uiBlockAdapter.addItem(new UIBWaitIndicator.Params(controller.getActivity()));
		}else if (!todaysEvents.isEmpty()) { // data is loaded, show events
			Calendar calendar = new GregorianCalendar();
			
			calendar.setTimeInMillis(System.currentTimeMillis());
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			
			calendar.clear();						// midnight
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.DAY_OF_MONTH, day+ 1);
			
			// Shows up to three items; selectScheduleItems can return more when there are three or
			// more all-day events or many upcoming ones.
			for (int i = 0; (i < todaysEvents.size()) && (i < 3); i++) {
				final CalendarItem event = todaysEvents.get(i);
				String timeString = UIBTimeSlotRow.getTimeText(controller.getActivity(), event, true);
				int slotColor = RowAlignmentUtils.getCalendarColor(controller.getActivity(), event.getCalendar());
				
				uiBlockAdapter.addItem(new UIBHomeItem.Params(controller.getActivity())
						.setCircleColor(slotColor)
						.setTitleText(event.getTitle())
						.setHintText(timeString)
						.setOnClickListener(new ClickListener(AnalyticsAction.HOME_TODAY_EVENT_CLICK) {
							@Override
							public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
								// When the time slot has no click action, the tap returns without
								// doing anything.
								Runnable action = UIBTimeSlotRow.getOnTimeSlotClickAction(mainView, event);
								if (action == null) { return; }
								action.run();
								animCallback.onComplete();
							}
						}));
			}
			
		}else { // data loaded but there are no events
			uiBlockAdapter.addItem(new UIBEmptyListPlaceHolder.Params(controller.getActivity())
					.setTitleTextResId(R.string.nothing_scheduled)
					.setActionButtonText(R.string.add)
					.setActionButtonAction(new ClickListener(AnalyticsAction.HOME_EMPTY_ADD_NEW_EVENT) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							// The placeholder's Add button opens the user event editor with no
							// existing event.
							openPage(new UserEventEditPage(mainView, null));
							animCallback.onComplete();
						}
					}));
		};
		
		uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}

	@UiThread
	private void addDueDatesSection() {
		uiBlockAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity())
				.setTitleTextResId(R.string.due_dates)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_DEADLINES) {
					@Override
					public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
						openPage(new DueDatesPage(mainView));
						animCallback.onComplete();
					}
				}));
		
		if (dueDates == null) {   // data is not loaded, show loading indicator
			uiBlockAdapter.addItem(new UIBWaitIndicator.Params(controller.getActivity()));
		}else if (!dueDates.isEmpty()) { // data is loaded, show events
			// One timestamp is taken for the whole loop, so every row is judged against the same
			// instant. An item whose start is before it, e.g. a 09:00 due date viewed at 10:00,
			// gets the red overdue hint.
			long now = System.currentTimeMillis();
			for (int i = 0; (i < dueDates.size()) && (i < 3); i++) {
				final CalendarEvent dueDate = dueDates.get(i);
				
				int dotColor = RowAlignmentUtils.getCalendarColor(controller.getActivity(), dueDate.calendar);
				UIBHomeItem.Params params =  new UIBHomeItem.Params(controller.getActivity())
						.setCircleColor(dotColor)
						.setTitleText(dueDate.event.title)
						.setOnClickListener(new ClickListener(AnalyticsAction.HOME_DUE_DATE_CLICK) {
							@Override
							public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
								openPage(new UserEventDetailPage(mainView, dueDate.event.id, 13));
								animCallback.onComplete();
							}
						});
				
				if (dueDate.event.getStartTimeEpochMillis() < now) { // event is overdue
					params.setHintText(controller.getActivity().getString(R.string.overdue));
					params.setHintTextColorRes(R.color.color_palette_red);
				}else { // event is pending
					params.setHintText(RETimeFormatter.readyHomeDueDateTimeToString(controller.getActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(dueDate.event.getStartTimeEpochMillis())));
				}
				uiBlockAdapter.addItem(params);
			}
		}else { // data loaded but there are no events
			uiBlockAdapter.addItem(new UIBEmptyListPlaceHolder.Params(controller.getActivity())
					.setTitleTextResId(R.string.no_due_dates)
					.setActionButtonText(R.string.add)
					.setActionButtonAction(new ClickListener(AnalyticsAction.HOME_EMPTY_ADD_NEW_DUE_DATE) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							openPage(new UserEventEditPage(mainView, null, 13, null));
							animCallback.onComplete();
						}
					}));
		};
		
		uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}
	
	@UiThread
	private void addCoursesSection() {
		// Unlike the other sections, nothing at all is added, title included, while courses is
		// null or empty.
		if (courses == null || courses.isEmpty()) { return; }
		
		uiBlockAdapter.addItem(new UIBListSectionTitle.Params(controller.getActivity())
				.setTitleTextResId(R.string.my_courses)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_COURSES) {
					@Override
					public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
						openPage(new CurrentCoursesPage(mainView));
						animCallback.onComplete();
					}
				}));
		
		// No row limit applies here: every course in the list gets a row, in the order
		// filterActiveCourses left them, and entries with a null course are skipped.
		for (CalendarCourseItem calendarItem : courses) {
			final ObbeRix course = calendarItem.course;
			if (course == null) { continue; }
			
			int circleColor = RowAlignmentUtils.getCalendarColor(controller.getActivity(), calendarItem.calendar);
			// Ongoing courses use the globe icon, others the courses icon.
			int iconId = course.isOnGoing() ? R.drawable.ic_globe : R.drawable.ic_profile_courses;
			
			uiBlockAdapter.addItem(new UIBHomeCourseItem.Params(controller.getActivity())
					.setIconResId(iconId)
					.setIconColor(circleColor)
					.setTitleText(course.course_name)
					.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(final View view, @NonNull final ActionCallback animCallback) {
							// Opens through mainView directly rather than through this page's
							// openPage, which the other handlers use.
							mainView.openPage(new CoursePage(mainView, course.id));
							animCallback.onComplete();
						}
					}));
		}
		
		uiBlockAdapter.addItem(new UIBHorizontalSeparator3dp.Params(controller.getActivity()));
	}
	
	@NonNull
	private static List<CalendarEvent> filterDueDatesForWeek(@NonNull final List<CalendarEvent> pListCalendarEvents) {
		// The kept window runs from the current instant, not today's midnight, to midnight seven
		// days ahead. Calendar rolls day overflow into the next month, so on 28 March the end is 4
		// April 00:00. An item due earlier today is dropped, and one exactly on either bound is
		// kept.
		Calendar cal = new GregorianCalendar();
		long currentTime = System.currentTimeMillis();
		
		cal.setTimeInMillis(currentTime);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		cal.clear();						// midnight
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		
		Calendar weekCal = new GregorianCalendar();
		weekCal.clear();						// midnight 1 week from today
		weekCal.set(Calendar.YEAR, year);
		weekCal.set(Calendar.MONTH, month);
		weekCal.set(Calendar.DAY_OF_MONTH, day + 7);
		
		// Walks backwards so removing index i does not shift entries not yet checked; the caller's
		// list is changed and returned.
		for (int i = pListCalendarEvents.size() - 1; i >= 0; i--) {
			if (isOutsideRange(pListCalendarEvents.get(i), currentTime, weekCal.getTimeInMillis())) {
				pListCalendarEvents.remove(i);
			}
		}
		
		return pListCalendarEvents;
	}
	
	@NonNull
	private List<CalendarItem> selectScheduleItems(@NonNull List<CalendarItem> todaysItems) {
		ArrayList<CalendarItem> selected = new ArrayList<CalendarItem>();
		
		// add all day user events first
		int i = todaysItems.size() - 1;
		// The backward walk drops every CourseEventItem and moves all-day UserEventItems into
		// selected. Inserting each at index 0 keeps them in their original order. Other items stay
		// in todaysItems, which is the caller's list changed in place.
		while (i >= 0) {
			CalendarItem item = todaysItems.get(i);
			
			if (item instanceof CourseEventItem) {
				todaysItems.remove(i);
			}else {
				if ((item instanceof UserEventItem) && item.isAllDay()) {
					selected.add(0, item);
					todaysItems.remove(i);
				}
			}
			i--;
		}
		
		// With three or more all-day events the list is returned as is and may hold more than
		// three; addTodaysSection shows only the first three.
		if (selected.size() >= 3) { return selected; } // we are done
		
		// add remaining items till we reach 3 (as long as they are not in the past)
		long offsetTime = System.currentTimeMillis();
		
		// Ended items are pruned only while the total still exceeds three, so they fill the gap
		// when there are too few upcoming ones. Example: one all-day event and four timed items,
		// the first two ended: the total goes 5, 4, 3 and pruning stops, leaving the all-day event
		// plus two timed items. With one all-day event and two ended items, the total is already 3
		// and both stay.
		i = 0;
		while ((i < todaysItems.size()) && (selected.size() + todaysItems.size() > 3)) {
			CalendarItem item = todaysItems.get(i);
			if (item.getEndTime() < offsetTime) { // we skip the events that finished in the past
				todaysItems.remove(i);
			}else {
				i++;
			}
		}
		
		// Remaining items follow the all-day events in their original order; if more than three
		// upcoming items remain, all are kept.
		selected.addAll(todaysItems);
		
		return selected;
	}
	
	@NonNull
	private List<CalendarCourseItem> filterActiveCourses(@Nullable List<CalendarCourseItem> courses) {
		List<CalendarCourseItem> activeCourses = new ArrayList<>();
		if (courses == null) { return activeCourses; }
		
		// Sorting the caller's list first decides which entry wins when a course appears more than
		// once. The first accepted entry in comparator order is kept, and later ones with the same
		// course id are skipped.
		Collections.sort(courses, CourseListUtils.courseComparator);
		Set<Long> activeCourseIds = new TreeSet<>();
		// Bounds are compared in epoch seconds, and -1 marks an open bound. Example: with now at
		// 1000, active_from 900 with active_until 1200 is kept, while active_from -1 with
		// active_until 800 is dropped.
		long now = System.currentTimeMillis() / 1000L;
		
		for (CalendarCourseItem calendarItem : courses) {
			if (calendarItem.course == null || calendarItem.calendar == null) { continue; }
			// An entry that fails the period test does not record its id, so a later entry for the
			// same course can still be accepted.
			if (activeCourseIds.contains(calendarItem.course.id)) { continue; }
			// Keeps a course with no period, or with only an end still ahead, or with a
			// start in the past and no end, or while now is strictly between both bounds. Every
			// other combination is left out, including a course with only an end already past.
			if (calendarItem.calendar.active_from == -1 && calendarItem.calendar.active_until == -1) {
				// No time period specified
				activeCourses.add(calendarItem);
				activeCourseIds.add(calendarItem.course.id);
			}else if (calendarItem.calendar.active_from == -1 && calendarItem.calendar.active_until > now) {
				// Has not ended yet
				activeCourses.add(calendarItem);
				activeCourseIds.add(calendarItem.course.id);
			}else if (calendarItem.calendar.active_from < now && calendarItem.calendar.active_until == -1) {
				// Has started
				activeCourses.add(calendarItem);
				activeCourseIds.add(calendarItem.course.id);
			}else if (calendarItem.calendar.active_from < now && calendarItem.calendar.active_until > now) {
				// Is active
				activeCourses.add(calendarItem);
				activeCourseIds.add(calendarItem.course.id);
			}
		}
		
		return activeCourses;
	}
	
	// true when the event starts before rangeStart or after rangeEnd
	private static boolean isOutsideRange(@NonNull CalendarEvent calendarEvent, long rangeStart, long rangeEnd) {
		// Both bounds are inclusive: an event starting exactly at rangeStart or rangeEnd stays in
		// the list.
		long startTime = calendarEvent.event.getStartTimeEpochMillis();
		return startTime > rangeEnd || startTime < rangeStart;
	}
}
