/*
 * Shows one user event with its calendar, course and quiz, and lets the user set a reminder, edit
 * or delete it when the event is not read-only. refreshUIImpl loads the event from the alarm
 * scheduler cache, falling back to the server. It then runs the CourseLoadCallback,
 * CalendarLoadCallback and QuizLoadCallback chain through loadCalendarCourseQuiz and posts
 * showEvent to the UI thread. The event, calendar, course and quiz fields hold the latest loaded
 * data and are read by the reminder, edit and delete handlers. showEvent writes into the blocks
 * that initComponents creates.
 */
package app.semester;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener.NoOpStateListener;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.schedule4.RecurringDays;
import app.tuple.NonNullPair;
import app.tuple.Triple;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import builders.EventIdBuilder;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBCourse;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDate;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTitled;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import identity.ItemRef;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class UserEventDetailPage extends ClosableSubPage {
	
	/**
	 * Used for loading, notification matching, analytics and deletion. When the page is built from
	 * an event, it is copied from that event's id.
	 */
	private final long eventId;
	/**
	 * Null only with the id-only constructor, in which case getAnalyticsCurrentContext returns
	 * USER_EVENT_DISPLAY.
	 */
	@Nullable private final Integer eventType;
	/**
	 * Any non-null value makes showEvent treat the page as read-only. It also seeds the event
	 * field before the first load.
	 */
	@Nullable private final UserEvent initialEvent; // event passed at construction, if any
	
	/**
	 * Replaced after each load and after attendance actions. The reminder and edit handlers do
	 * nothing while it is null, and the delete handler passes it on as it is.
	 */
	@Nullable private UserEvent event;
	/**
	 * Filled from the triple that loadCalendarCourseQuiz delivers. Each may be null, and all three
	 * are null when no user is signed in.
	 */
	@Nullable private UserCalendar calendar;
	@Nullable private ObbeRix course = null;
	@Nullable private CourseQuiz quiz = null;

	/**
	 * Blocks are created once in initComponents; showEvent only sets their params and visibility.
	 */
	private UIBImageBanner imageBanner;
	private UIBTitle titleView;
	private UIBAttendanceTimeSpent timeSpentView;
	private UIBAttendanceFeedback feedbackView;
	
	private UIBLinkPreviewsGroup linksBlock;
	
	private UIBTimeTwoLines timeBlock;
	private UIBLocation locationBlock;
	private UIBCourse courseBlock;
	private UIBCalendar calendarBlock;
	private UIBDueDate dueDateBlock;
	private UIBTimeTitled startDateBlock;
	private UIBTimeTitled endDateBlock;
	
	private UIBReminder reminderBlock;
	private UIBLinkPreviewsGroup metadataLinksBlock;
	
	private UIBDescription descriptionBlock;
	
	private UIBButton deleteButton;
	
	/**
	 * With only an id, the analytics context stays USER_EVENT_DISPLAY and the event must come from
	 * the cache or the server.
	 */
	public UserEventDetailPage(@NonNull MainView mainView, long eventId) {
		super(mainView);
		this.eventId = eventId;
		this.eventType = null;
		this.initialEvent = null;
	}
	
	/**
	 * Records the type so that getAnalyticsCurrentContext can choose the to-do or exam screen
	 * before the event loads.
	 */
	public UserEventDetailPage(@NonNull MainView mainView, long eventId, int eventType) {
		super(mainView);
		this.eventId = eventId;
		this.eventType = eventType;
		this.initialEvent = null;
	}
	
	/**
	 * Takes id and type from the given event and keeps it as initialEvent, which makes the page
	 * read-only.
	 */
	public UserEventDetailPage(MainView mainView, @NonNull UserEvent initialEvent) {
		super(mainView);
		this.eventId = initialEvent.id;
		this.eventType = initialEvent.type;
		this.initialEvent = initialEvent;
	}

	@Nullable
	@Override
	protected Long getLogEventPageViewedExtraId() {
		return eventId;
	}

	@Override
	protected int getTitleStringResId() {
		// Placeholder title until showEvent sets one chosen by the event type.
		return R.string.loading;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_user_event_display;
	}

	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> list) {
		list.add(new NonNullPair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_EVENT, eventId));
		list.add(new NonNullPair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_TODO, eventId));
		list.add(new NonNullPair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_EXAM, eventId));
	}

	@Override
	protected void initComponents(View view) {
		
		// Edit stays hidden until showEvent finds that the event is not read-only.
		setEditButtonVisible(false);
		
		UIBlocksContainer uibContainer = (UIBlocksContainer) view.findViewById(R.id.subpage_user_event_display_uiblock);
		// One params object is reused for every block that needs a separator after it.
		UIBlocksContainer.UIBAddParams separatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		imageBanner = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		titleView = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTitle.class);
		timeSpentView = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, separatorParams);
		feedbackView = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class, separatorParams);
		
		linksBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class);
		
		timeBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, separatorParams);
		locationBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		courseBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBCourse.class, separatorParams);
		calendarBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBCalendar.class, separatorParams);
		dueDateBlock = uibContainer.addUIBlockItem(controller.getMainActivity(),  UIBDueDate.class, separatorParams);
		startDateBlock = uibContainer.addUIBlockItem(controller.getMainActivity(),  UIBTimeTitled.class, separatorParams);
		endDateBlock = uibContainer.addUIBlockItem(controller.getMainActivity(),  UIBTimeTitled.class, separatorParams);
		
		reminderBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		// Persists the reminder selection in the background on every change. Changes are ignored
		// until an event has loaded.
		reminderBlock.setOnReminderValueChangedRunnable(new Runnable() {
			@Override
			public void run() {
				if (event == null) {
					return;
				}
				controller.getProfileService().getCalendarUpdates().updateEventInBackground(new EventIdBuilder(event.id).setReminder(reminderBlock.getSelectedValue()));
			}
		});

		metadataLinksBlock = uibContainer.addUIBlockItem(controller.getMainActivity(),  UIBLinkPreviewsGroup.class, separatorParams);
		descriptionBlock = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, separatorParams);
		
		// The delete button has a white ripple style and red text.
		deleteButton = uibContainer.addUIBlockItem(controller.getMainActivity(), UIBButton.class);
		RERippleTouchFeedbackView.Attrs deleteButtonStyle = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity());
		deleteButtonStyle.color = Color.WHITE;
		deleteButton.setParams((UIBButton.Params) new UIBButton.Params(controller.getMainActivity())
				.setREStyle(deleteButtonStyle)
				.setText(R.string.delete)
				.setTextColor(UiHelper.resolveColor(controller.getMainActivity(), R.color.color_palette_red))
				.setOnClickListener(new ClickListener(AnalyticsAction.DELETE_USER_EVENT_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback onActionCallback) {
						// UserEventEditPage decides whether deletion is allowed and asks for
						// confirmation. The action is marked complete as soon as that call
						// returns.
						UserEventEditPage.confirmDeleteIfAllowed(mainView, UserEventDetailPage.this, eventId, event, calendar);
						onActionCallback.actionCompleted();
					}
				}));
		
		// Course, calendar and quiz date blocks and the delete button start hidden, so none of
		// them shows before showEvent decides.
		courseBlock.setVisible(false);
		calendarBlock.setVisible(false);
		startDateBlock.setVisible(false);
		endDateBlock.setVisible(false);
		deleteButton.setVisible(false);
		
		// A reset from the schedule listener reloads the whole page.
		addScheduleListener(new NoOpStateListener() {
			@Override
			public void onReset() {
				refreshUI();
			}
		});
	}

	
	@Override
	protected void actionEditButton(@NonNull ActionCallback onActionCallback) {
		// Nothing to edit until an event has loaded.
		if (event == null) {
			return;
		}
		openPage(new UserEventEditPage(mainView, event.id, event.type));
		onActionCallback.actionCompleted();
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		// The location block is released separately after the base class cleanup.
		UIBLocation.kill(locationBlock);
	}

	@Override
	protected void refreshUIImpl(@NonNull final Runnable refreshGUIRunnable) {
		
		// Seeds the field so the handlers have an event while loading runs. loadEvent still
		// fetches the event from the cache or the server.
		if (event == null) {
			event = initialEvent;
		}
		
		loadEvent(new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				
				if (event == null) {
					closeSubPage();
					return;
				}
				
				// Stored before the related data loads, so the handlers already see the new event.
				UserEventDetailPage.this.event = event;
				
				loadCalendarCourseQuiz(event, new NonNullResultCallback<Triple<UserCalendar, ObbeRix, CourseQuiz>>() {
					@Override
					public void result(@NonNull Triple<UserCalendar, ObbeRix, CourseQuiz> tuple) {
						
						// The tuple values are kept in fields and also passed to showEvent
						// directly.
						calendar = tuple.getFirst();
						course = tuple.getSecond();
						quiz = tuple.getThird();

						// UI work is posted to the UI thread because the load callbacks may arrive
						// on another thread. refreshGUIRunnable runs before showEvent fills the
						// blocks.
						controller.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								refreshGUIRunnable.run();
								showEvent(calendar, UserEventDetailPage.this.event, course, quiz);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Tries the cache first and calls the server only when the cache yields null. A server failure
	 * closes the page, so the callback only ever receives a non-null event.
	 */
	private void loadEvent(@NonNull final ResultCallback<UserEvent> callback) {
		loadEventFromCache(new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				if (event == null) {
					loadEventFromServer(callback);
				}
				else {
					callback.result(event);
				}
			}
		});
	}

	/**
	 * Forwards the alarm scheduler's result for eventId as it is, including null.
	 */
	private void loadEventFromCache(@NonNull final ResultCallback<UserEvent> callback) {
		if (controller.getUserService().getCurrentUser() == null) { // without a current user, the cache is skipped
			callback.result(null);
			return;
		}
		
		controller.getProfileService().getAlarmScheduler().fetchEvent(eventId, new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				callback.result(event);
			}
		});
	}
	
	private void loadEventFromServer(@NonNull final ResultCallback<UserEvent> callback) {
		controller.getApiCaller().getUserEvent(eventId, new GetRequestCallBack<UserEvent>() {
			@Override
			protected void requestResult(@Nullable UserEvent event, int errorCode, String errorMessage) {
				// A null response closes the page with its HTTP error code instead of calling
				// back.
				if (event == null) {
					closeSubPageWithHttpErrorCode(errorCode);
				}
				else {
					callback.result(event);
				}
			}
		});
	}
	
	/**
	 * Fetches the ObbeRix by the event's extra_id, then CourseLoadCallback fetches the calendar,
	 * and CalendarLoadCallback fetches the quiz for type 39 events with a positive ref_id. If the
	 * quiz request fails, the page closes and this callback is not called.
	 */
	private void loadCalendarCourseQuiz(@NonNull final UserEvent ev, @NonNull final NonNullResultCallback<Triple<UserCalendar, ObbeRix, CourseQuiz>> callback) {
		if (controller.getUserService().getCurrentUser() == null) { // without a current user, the cache is skipped
			// An all-null triple makes showEvent hide the course, calendar and quiz date blocks
			// and show the plain time block.
			callback.result(new Triple<UserCalendar, ObbeRix, CourseQuiz>(null, null, null));
			return;
		}
		
		controller.getProfileService().getAlarmScheduler().fetchObbeRix(ev.extra_id, new CourseLoadCallback(this, ev, callback));
	}
	
	/**
	 * Builds a RecurringDays with one flag per weekday listed in recurring_time_info, plus the
	 * event end in milliseconds. Returns null for a null event or an empty list, which showEvent
	 * treats as non-recurring. Example: Monday and Wednesday entries with end 1,000 give monday
	 * and wednesday true and an end of 1,000,000 ms.
	 */
	private static RecurringDays buildRecurrenceInfo(@Nullable final UserEvent ev) {
		
		if (ev == null) {
			return null;
		}
		
		List<RecurringTimeInformation> recurringTimeInfo = ev.recurring_time_info;
		
		if (recurringTimeInfo.isEmpty()) {
			return null;
		}
		
		// The long literal makes the multiplication run in long arithmetic, so large second values
		// do not overflow int.
		long recurringEndDateMs = ev.end * 1000l;
		
		boolean monday = false, tuesday = false, wednesday = false, thursday = false, friday = false, saturday = false, sunday = false;
		
		for (RecurringTimeInformation recurringTimeInformation : recurringTimeInfo) {
			// Codes are mapped to java.util.Calendar day constants. A code that matches no weekday
			// sets no flag, and repeated days set the same flag again.
			int dayCode = UserEvent.getGregorianCodeFromDayCode(recurringTimeInformation.recurring_day_of_week);
			if (dayCode == Calendar.MONDAY) {
				monday = true;
			}
			else if (dayCode == Calendar.TUESDAY) {
				tuesday =  true;
			}
			else if (dayCode == Calendar.WEDNESDAY) {
				wednesday =  true;
			}
			else if (dayCode == Calendar.THURSDAY) {
				thursday =  true;
			}
			else if (dayCode == Calendar.FRIDAY) {
				friday =  true;
			}
			else if (dayCode == Calendar.SATURDAY) {
				saturday =  true;
			}
			else if (dayCode == Calendar.SUNDAY) {
				sunday =  true;
			}
		}
		
		return new RecurringDays(
				recurringEndDateMs, 
				monday,
				tuesday,
				wednesday,
				thursday,
				friday,
				saturday,
				sunday
		);
	}
	
	/**
	 * Returns at once for a null event, leaving the UI and the wait view as they were. Otherwise
	 * it fills every block and hides the wait view at the end.
	 */
	private void showEvent(@Nullable final UserCalendar calendar, @Nullable final UserEvent event, @Nullable final ObbeRix course, @Nullable final CourseQuiz quiz) {
		
		if (event == null) {
			return;
		}
		
		User user = controller.getUserService().getCurrentUser();
		
		// checking if the event is read only or editable
		boolean readOnly = !(
				initialEvent == null && event.type != 3 && event.type != 15
				&& event.type != 20
				&& 
				(calendar == null || !UserCalendar.isReadOnlyCalendarContent(calendar))
				&&
				user != null
				&&
				event.user_id == user.id);
		
		
		// Title field
		
		int titleRes = R.string.event_details;
		// Types 13, 8 and 39 each have their own title, 12 and 36 share one, and any other type
		// keeps the generic event title.
		if (event.type == 13) {
			titleRes = R.string.due_date_details;
		}
		else if (event.type == 8) {
			titleRes = R.string.assignment_details;
		}
		else if (event.type == 39) {
			titleRes = R.string.quiz_details;
		}
		else if (event.type == 12 || event.type == 36) {
			titleRes = R.string.exam_and_quiz_details;
		}
		setTitleComponentText(titleRes);
		
		// Components
		
		final UIBImageBanner.Params bannerParams = new UIBImageBanner.Params(controller.getMainActivity()).setImageUrl(event.image_url);
		imageBanner.setParams(bannerParams);
		
		titleView.setText(event.title);
		
		// After an attendance action the returned event replaces the field and the whole page
		// reloads. A null result changes nothing.
		ResultCallback<UserEvent> afterActionRunnable = new ResultCallback<UserEvent>() {
			@Override
			public void result(@Nullable UserEvent event) {
				if (event == null) {
					return;
				}
				UserEventDetailPage.this.event = event;
				refreshUI();
			}
		};
		// Both attendance blocks share this controller, so they act on the same event and the same
		// reload callback.
		AbstractUIBAttendance.EventAttendanceController attendanceActionsController = new AbstractUIBAttendance.EventAttendanceController(controller, event, afterActionRunnable);
		
		timeSpentView.locallySetAttendanceDataRun(attendanceActionsController);
		feedbackView.locallySetAttendanceDataRun(attendanceActionsController);
		
		// Time / location / calendar / reminder / other URLs
		
		UIBTimeTwoLines.Params timeParams;
		AbstractUIBIconRowItem.Params<UIBCalendar> calendarParams = new UIBCalendar.Params(controller.getMainActivity());
		
		{
			// Link previews show only while the event has not ended. end is in seconds and is
			// scaled before comparing, e.g. 1,000 s becomes 1,000,000 ms.
			if (event.end * 1000l <= System.currentTimeMillis()) {
				linksBlock.setVisible(false);
			}
			else {
				linksBlock.setVisible(true);
				// A missing virtual_location_metadata passes a null list, not an empty one.
				linksBlock.setParams(
						new UIBLinkPreviewsGroup.Params(controller.getMainActivity()).setLinksMetadataList(
								event.virtual_location_metadata == null ?
										null : Collections.singletonList(event.virtual_location_metadata))
								.setLinkClickAnalyticsActionParams(new ItemRef(eventId)));
			}
		}
		
		RecurringDays recurringDays = buildRecurrenceInfo(event);
		// A start of -1 is shown as the ongoing text with an empty second line, before the to-do
		// and recurrence cases are checked.
		if (event.start == -1l) {
			timeParams = 
					new UIBTimeTwoLines.Params(controller.getMainActivity()).setTimeStrings(new NonNullPair<>(controller.getMainActivity().getString(R.string.ongoing), ""));
		}
		else if (UserEvent.UserEventType.isTodo(event.type)) {
			timeParams = 
					new UIBTimeTwoLines.Params(controller.getMainActivity()).setStartTime(RETimeFormatter.EpochConverter.fromEpochSeconds(event.start)); // for todos, only the due date is shown
		}
		else {
			// Non-recurring events get separate start and end times. Recurring ones get two
			// preformatted strings that also cover the recurring days.
			if (recurringDays == null) {
				timeParams = 
						new UIBTimeTwoLines.Params(controller.getMainActivity())
						.setStartTime(RETimeFormatter.EpochConverter.fromEpochSeconds(event.start))
						.setEndTime(RETimeFormatter.EpochConverter.fromEpochSeconds(event.end))
						.setAllDay(event.is_all_day)
						;
			}
			else {
				NonNullPair<String, String> timeStrings = 
					RETimeFormatter.dateTimeWithDurationToTwoString(controller.getMainActivity(),
							RETimeFormatter.EpochConverter.fromEpochSeconds(event.start),
							RETimeFormatter.EpochConverter.fromEpochSeconds(event.end),
							event.is_all_day, recurringDays);
				timeParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
						.setTimeStrings(timeStrings);
			}
		}
		timeBlock.setParams(timeParams);
		
		locationBlock.setLocationInfo(
				controller,
				AbstractResourceWithLocation.getLocationString(event), event.latitude, event.longitude);
		
		
		// Without a course, the regular time block shows, along with the calendar block when a
		// calendar loaded. The quiz date blocks stay hidden.
		if (course == null) {
			timeBlock.setVisible(true);
			
			courseBlock.setVisible(false);
			dueDateBlock.setVisible(false);
			startDateBlock.setVisible(false);
			endDateBlock.setVisible(false);
			
			// Calendars of type 3 are titled with the my_due_dates string instead of their own
			// name.
			if (calendar != null) {
				calendarBlock.setVisible(true);
				UIBCalendar.Params calendarUIBParams = new UIBCalendar.Params(controller.getMainActivity());
				calendarUIBParams.setTitle(
						calendar.type == 3 ?
								controller.getMainActivity().getString(R.string.my_due_dates) : calendar.name
				);
				calendarParams = calendarUIBParams;
			}
			else {
				calendarBlock.setVisible(false);
			}
		}
		else { // the event is linked to a course
			UIBCourse.Params uibCourseParams = new UIBCourse.Params(controller.getMainActivity());
			
			// An empty course name makes the course code the title. Otherwise the name is the
			// title and the code the description.
			if (CommonUtils.isEmpty(course.course_name)) {
				uibCourseParams.setTitle(course.course_code);
			}
			else {
				uibCourseParams.setTitle(course.course_name)
				.setDescription(course.course_code);
			}
			
			courseBlock.setParams(uibCourseParams);
			
			courseBlock.setVisible(true);
			calendarBlock.setVisible(false);
			
			// Without a quiz the normal time block shows. With one, it is replaced by a due date
			// block and, where set, start and end blocks.
			if (quiz == null) {
				timeBlock.setVisible(true);
				dueDateBlock.setVisible(false);
				startDateBlock.setVisible(false);
				endDateBlock.setVisible(false);
			}
			else {
				timeBlock.setVisible(false);
				
				dueDateBlock.setVisible(true);
				dueDateBlock.setParams((UIBDueDate.Params) new UIBDueDate.Params(controller.getMainActivity())
						.setTitle(R.string.due_date)
						.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(quiz.due_epoch_time))));
				
				// An open or close time of -1 hides the matching block.
				if (quiz.open_epoch_time == -1l) {
					startDateBlock.setVisible(false);
				}
				else {
					startDateBlock.setParams(
							(UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getMainActivity())
							.setTitle(R.string.start_date)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(quiz.open_epoch_time)))
					);
					startDateBlock.setVisible(true);
				}
				
				if (quiz.close_epoch_time == -1l) {
					endDateBlock.setVisible(false);
				}
				else {
					endDateBlock.setParams(
							(UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getMainActivity())
							.setTitle(R.string.end_date)
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(quiz.close_epoch_time)))
					);
					endDateBlock.setVisible(true);
				}
			}
		}
		
		// Set in every branch, even when calendarBlock is hidden. Unless a calendar title was set
		// above, it receives the default params.
		calendarBlock.setParams(calendarParams);
		
		// alert_time -1 is kept as it is. Other values are seconds scaled to ms, e.g. 900 becomes
		// 900,000, and then cast to int to find the selector entry.
		long eventReminderMS = event.alert_time;
		if (eventReminderMS != -1) {
			eventReminderMS = eventReminderMS * 1000L;
		}
		reminderBlock.reminderInfo.selectIndexForValue((int) eventReminderMS);
		
		ItemRef itemRef = new ItemRef(event.id);
		// One ItemRef for the event id tags clicks in both the metadata links and the description.
		metadataLinksBlock.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity()).setLinksMetadataList(event.metadata)
				.setLinkClickAnalyticsActionParams(itemRef)
		);
		
		// Description
		
		descriptionBlock.setText(event.description);
		descriptionBlock.setLinkClickAnalyticsActionParams(itemRef);
		
		// Editability: Show or hide certain fields/blocks
		
		reminderBlock.reminderContainer.setVisibility(!readOnly && event.start * 1000l >= System.currentTimeMillis() ? View.VISIBLE : View.GONE); // reminders only for events that have not started yet
		// readOnly holds when the page has an initial event, the type is 3, 15 or 20, the calendar
		// has read-only content, no user is signed in, or the event belongs to another user.
		// Delete additionally needs UserEventEditPage.isDeletable.
		deleteButton.setVisible(!readOnly && UserEventEditPage.isDeletable(eventId, event, calendar));
		setEditButtonVisible(!readOnly);
			
		// Done rendering the page
		setWaitViewVisible(false);
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		// Uses the type given at construction, not the loaded event's type. Without one, the
		// generic screen is reported.
		if (eventType == null) {
			return Screen.USER_EVENT_DISPLAY;
		}
		
		if (UserEvent.UserEventType.isTodo(eventType)) {
			return Screen.TO_DO_DETAILS;
		}
		else if (eventType == 12 || eventType == 36) {
			return Screen.EXAM_DETAILS;
		}
		else {
			return Screen.USER_EVENT_DISPLAY;
		}
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Each time the view is added, the data is reloaded from the start.
		refreshUI();
	}
}
