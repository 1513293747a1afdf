/*
 * Runs a sub-page form that creates, edits or shows a calendar event, with separate rules for
 * numeric event types such as 12, 8, 13, 36, 3 and 15. initComponents binds the views and date
 * selectors and calls loadEvent. loadEvent may fetch the event and its calendar before
 * configureForEvent runs on the UI thread, which may look up the linked course and ends in
 * populateFields and updateViewVisibility. The event, eventType, userCalendar, selectedCourseId
 * and recurrence fields are shared across these steps. The populating and killed flags guard
 * listener callbacks and late results. actionValidateButton reads the views back to create or
 * update the event.
 */
package app.semester;

import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.androidutils.view.uidatainfo.IntValueSpinner;
import com.jalladex.androidutils.view.uidatainfo.ValueSpinner;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.schedule4.CalendarDate;
import app.schedule4.RecurringDays;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import builders.EventIdBuilder;
import builders.UserEventBuilder;
import drawable.RippleBackgroundDrawable;
import schedule2.LocationPickerController;
import ui.dateselector.DateRangeLinker;
import ui.dateselector.EndDateSelector;
import ui.dateselector.StartDateSelector;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UserEventEditPage extends ClosableSubPage {
	
	private View recurringContainer;
	private TextView recurringButton;
	private Button endDayButton;
	private View locationContainer;
	private LocationPickerController locationView;
	private View reminderContainer;
	private IntValueSpinner reminderSpinner;
	private View allDayContainer;
	private OnOffOptionView allDayToggle;
	private StartDateSelector startDateSelector;
	private EndDateSelector endDateSelector;
	private DateRangeLinker dateSelectorPair;
	private View endTimeContainer;
	private View descriptionContainer;
	private TextView descriptionEditText;
	private EditText titleEditText;
	private View associatedCourseContainer;
	private Button associatedCourseButton;
	private View deleteButton;
	private ClickListener descriptionClickListener;
	
	/**
	 * Null on the add screen; when set, loadEvent fetches the event if it was not passed in, and
	 * the title texts switch to their edit variants.
	 */
	@Nullable
	private final Long eventId;
	/**
	 * Null while creating; populateFields replaces it with the loaded event.
	 */
	@Nullable
	private UserEvent event;
	/**
	 * Initial start time in epoch millis; when null, initComponents starts the event at the next
	 * hour of today's date.
	 */
	private final Long startMillis;
	/**
	 * When non-null, the course button is never clickable, because courseClickableValue also
	 * requires this to be null.
	 */
	private final @Nullable Long initialCourseId;
	/**
	 * Hides the reminder row, save and delete buttons and blocks description edits; each
	 * non-private constructor passes false.
	 */
	private final boolean readOnly;
	@Nullable
	private UserCalendar userCalendar;
	/**
	 * If event == null, then we are creating an event of such type.
	 */
	private int eventType;
	/**
	 * Zero means no course; saving types 8 and 12 is refused while this is null or zero.
	 */
	@Nullable
	private Long selectedCourseId;
	/**
	 * Attached to the all-day toggle only in updateViewVisibility, and only when the all-day row
	 * is shown.
	 */
	private CheckedChangeListener allDayListener = null;
	/**
	 * Current weekly recurrence, or null when the event does not repeat; assign it only through
	 * updateRecurrenceText so the end selector and button text stay in step.
	 */
	private RecurringDays recurrence = null;
	/**
	 * True while populateFields sets views, so the all-day listener skips actionCallback.done for
	 * programmatic changes.
	 */
	private boolean populating = false;
	/**
	 * Set by kill; populateUnlessKilled and actionValidateButton then return at once, so callbacks
	 * that arrive late do not touch a dismissed page.
	 */
	private boolean killed = false;
	
	UserEventEditPage(MainView mainView, long eventId, int eventType) {
		// Edit screen for an existing event id; the event itself is fetched later by loadEvent.
		this(mainView, Long.valueOf(eventId), null, null, eventType, null, false);
	}
	
	public UserEventEditPage(MainView mainView, Long mStartMillis) {
		// Add screen for the default event type 0 with no preset course.
		this(mainView, null, null, mStartMillis, 0, null, false);
	}
	
	public UserEventEditPage(MainView mainView, Long mStartMillis, int eventType, Long initialCourseId) {
		this(mainView, null, null, mStartMillis, eventType, initialCourseId, false);
	}
	
	/**
	 * Uses the same conditions as isDeletable: an existing event with a nonzero user_id outside an
	 * integration calendar; otherwise a click does nothing.
	 */
	static void confirmDeleteIfAllowed(@NonNull MainView mainView, @NonNull ClosableSubPage page, @Nullable Long eventId, @Nullable UserEvent event, @Nullable UserCalendar userCalendar) {
		if (eventId != null && event != null && (event.user_id != 0 || event.calendar_id != 0) && event.user_id != 0 && (userCalendar == null || !UserCalendar.isIntegrationCalendar(userCalendar.type))) {
			confirmAndDeleteEvent(mainView, page, event);
		}
	}
	
	/**
	 * Shows a delete confirmation; only its OK action starts the background delete, with the wait
	 * view covering the page until the result arrives.
	 */
	private static void confirmAndDeleteEvent(@NonNull final MainView mainView, @NonNull final ClosableSubPage page, @Nullable final UserEvent event) {
		if (event == null) {
			return;
		}
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				page.setWaitViewVisible(true);
				mainView.getController().getProfileService().getCalendarUpdates().deleteEventInBackground(event.id, new NonNullResultCallback<Boolean>() {
					
					@Override
					public void result(@NonNull Boolean wasDeleted) {
						page.setWaitViewVisible(false);
						// A false result keeps the page open with the form as it was.
						if (wasDeleted) {
							page.closeSubPage();
						}
					}
				});
			}
		};
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(mainView.getController().getMainActivity()).setMessageRes(R.string.delete_question).setOkTextRes(R.string.delete).setNeutralTextRes(R.string.no).setOkAction(runnable));
	}
	
	private UserEventEditPage(MainView mainView, @Nullable Long eventId, @Nullable UserEvent event, Long startMillis, int eventType, @Nullable Long initialCourseId, boolean readOnly) {
		super(mainView);
		this.eventId = eventId;
		this.event = event;
		this.startMillis = startMillis;
		this.eventType = eventType;
		this.initialCourseId = initialCourseId;
		// A null course id is stored as 0, the same "no course" value used everywhere else.
		selectedCourseId = initialCourseId == null ? 0 : initialCourseId;
		this.readOnly = readOnly;
	}
	
	/**
	 * Returns epoch millis for the given date at 08:00 local time (hour 7 plus one), or for today
	 * at the start of the next hour when date is null, with minutes at zero. Example: null at
	 * 14:35 gives today at 15:00. At 23:10 the hour becomes 24, which the default lenient calendar
	 * rolls to midnight of the next day.
	 */
	public static long dateToMillis(CalendarDate date) {
		int y;
		int m;
		int d;
		int h;
		if (date == null) {
			final Calendar cal = new GregorianCalendar();
			y = cal.get(Calendar.YEAR);
			m = cal.get(Calendar.MONTH);
			d = cal.get(Calendar.DAY_OF_MONTH);
			h = cal.get(Calendar.HOUR_OF_DAY);
		} else {
			y = date.year;
			m = date.month;
			d = date.day;
			h = 7;
		}
		final Calendar cal = new GregorianCalendar(y, m, d);
		cal.set(Calendar.HOUR_OF_DAY, h+1);
		return cal.getTimeInMillis();
	}
	
	/**
	 * Always sets the course button label first, so a null event still gets its label, then
	 * returns. For a real event it copies every field into the views while populating is raised,
	 * rebuilds the recurrence, refreshes visibility and hides the wait view.
	 */
	private void populateFields(UserEvent event, long reminderValue, String associatedCourseText) {
		associatedCourseButton.setText(associatedCourseText);
		if (event == null) {
			return;
		}
		populating = true;
		this.event = event;
		// Adopts the loaded event's type, so later visibility rules, validation and analytics use
		// it rather than the constructor value.
		eventType = event.type;
		allDayToggle.setChecked(event.is_all_day);
		startDateSelector.setDateTime(toCalendar(event.start));
		endDateSelector.setDateTime(toCalendar(event.end));
		titleEditText.setText(event.title);
		descriptionEditText.setText(CommonUtils.isEmpty(event.description)? "": event.description);
		// reminderValue is in millis, matching the spinner's value array.
		reminderSpinner.selectIndexForValue((int) reminderValue);
		locationView.setSelectedLocation(event.location, event.latitude, event.longitude);
		// Recurrence is restored before updateViewVisibility, since both read the selectors set
		// just above.
		updateRecurrenceText(buildRecurrence(event));
		updateViewVisibility();
		setWaitViewVisible(false);
		populating = false;
	}
	
	/**
	 * Entry point for the asynchronous path through CourseLabelRunnable. alert_time is in seconds
	 * and is scaled to millis, e.g. 3600 becomes 3600000.
	 */
	final void populateUnlessKilled(UserEvent event, String associatedCourseText) {
		if (killed) {
			return;
		}
		populateFields(event, event == null ? -1 : event.alert_time * 1000L, associatedCourseText);
	}
	
	/**
	 * For all-day events returns CommonUtils.toDayMillis of the value plus one second; otherwise
	 * returns the value unchanged.
	 */
	private static long toAllDayMillis(long millis, boolean isAllDay) {
		if (isAllDay) {
			millis = CommonUtils.toDayMillis(millis) + (1000);
		}
		return millis;
	}
	
	private void updateRecurrenceText(final @Nullable RecurringDays recur) {
		// changedDate is true only when recurrence switches between off and on, so the end
		// selector is reset only on that switch.
		boolean changedDate = (recur == null && recurrence != null) || (recur != null && recurrence == null);
		recurrence = recur;
		Resources res = mainView.getController().getMainActivity().getResources();
		if (recurrence == null) {
			recurringButton.setText(res.getText(R.string.set_recurring));
			endDayButton.setVisibility(View.VISIBLE);
			// Turning recurrence off sets the end to the start's day one hour later at the start's
			// minute, e.g. start 10:30 gives end 11:30.
			if (changedDate) {
				int h = startDateSelector.getHour();
				int m = startDateSelector.getMinute();
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTimeInMillis(startDateSelector.getSelectedMillis());
				cal.set(Calendar.DAY_OF_MONTH, startDateSelector.getDay());
				cal.set(Calendar.HOUR_OF_DAY, h+1);
				cal.set(Calendar.MINUTE, m);
				endDateSelector.setDateTime(cal);
			}
		} else {
			// A start later than the recurrence's startTime cannot keep the repetition. The
			// recursive call clears it, and because recurrence is already non-null it also resets
			// the end time.
			if (startDateSelector.getSelectedMillis() > recurrence.startTime) {
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.date_change_removed_repetition));
				updateRecurrenceText(null);
			} else {
				endDayButton.setVisibility(View.INVISIBLE);
				// Turning recurrence on sets the end to the day after the end selector's day, in
				// the start's month, keeping the end's hour and minute.
				if (changedDate) {
					int h = endDateSelector.getHour();
					int m = endDateSelector.getMinute();
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTimeInMillis(startDateSelector.getSelectedMillis());
					cal.set(Calendar.DAY_OF_MONTH, endDateSelector.getDay() +1);
					cal.set(Calendar.HOUR_OF_DAY, h);
					cal.set(Calendar.MINUTE, m);
					endDateSelector.setDateTime(cal);
				}
				String daysOfWeek = recur == null? "": RETimeFormatter.getDaysListToString(res, recur.dayCodes);
				
				String dateText = RETimeFormatter.dateToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(startDateSelector.getSelectedMillis()));
				String startText =  recur != null ?  RETimeFormatter.dateToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochMillis(recur.startTime)) : "";
				// Button text reads "start date - recurrence startTime date", with the repeat days
				// on a second line.
				String datesText = dateText + " - " + startText;
				String daysText = res.getText(R.string.repeats_every) + " " + daysOfWeek;
				recurringButton.setText(datesText + "\n" + daysText);
			}
		}
	}
	
	/**
	 * True only for an existing event with a nonzero user_id whose calendar is unknown or is not
	 * an integration calendar; drives the delete button's visibility.
	 */
	static boolean isDeletable(@Nullable Long eventId, @Nullable UserEvent event, @Nullable UserCalendar userCalendar) {
		return  !(eventId == null || event == null || ((event.user_id == 0 && event.calendar_id == 0) || event.user_id == 0 || (userCalendar != null && UserCalendar.isIntegrationCalendar(userCalendar.type))));
	}
	
	/**
	 * Stores the fetched calendar in userCalendar before display, so the integration checks in
	 * updateViewVisibility and isDeletable can see it. A null event skips the fetch.
	 */
	private void loadCalendarThenDisplay(@Nullable final UserEvent e) {
		if (e == null) {
			displayEventOnUiThread(null);
		} else {
			controller.getProfileService().getAlarmScheduler().fetchCalendar(e.calendar_id, new ResultCallback<UserCalendar>() {
				@Override
				public void result(@Nullable UserCalendar c) {
					userCalendar = c;
					displayEventOnUiThread(e);
				}
			});
		}
	}
	
	private void displayEventOnUiThread(@Nullable final UserEvent e) {
		// configureForEvent touches views, so it is posted to the UI thread whichever thread
		// delivered the fetch result.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				configureForEvent(e);
			}
		});
	}
	
	/**
	 * Handles three cases: add screen, edit with the event already passed, and edit where the
	 * event must first be fetched by id. Each ends in loadCalendarThenDisplay.
	 */
	private void loadEvent() {
		UserEvent eventToLoadCalendarFor = event;
		if (eventId == null) { //this is an add screen.
			setWaitViewVisible(false);
			eventToLoadCalendarFor = event;
		} else {
			if (event == null) { //EDIT screen. need to load event when it is not already passed.
				controller.getProfileService().getAlarmScheduler().fetchEvent(eventId, new ResultCallback<UserEvent>() {
					@Override
					public void result(@Nullable UserEvent event) {
						loadCalendarThenDisplay(event);
					}
				});
				// Returning here keeps the synchronous call below from also running with the
				// still-null event.
				return;
			}
		}
		loadCalendarThenDisplay(eventToLoadCalendarFor);
	}
	
	/**
	 * Sets the title, title hint and start label by type: 12, 8, 13 or any other. Add or edit
	 * texts follow eventId, and a failed fetch gets a generic details title. It then resolves the
	 * course id and fills the form, directly or after a course lookup.
	 */
	private void configureForEvent(@Nullable final UserEvent e) {
		if (eventId == null) {
			switch (eventType) {
				case 12:
					setTitleComponentText(R.string.new_exam_and_quiz);
					titleEditText.setHint(R.string.exam_and_quiz_title);
					startDateSelector.setLabel(R.string.start_time);
					break;
				case 8:
					setTitleComponentText(R.string.new_assignment);
					titleEditText.setHint(R.string.assignment_title);
					startDateSelector.setLabel(R.string.due_date);
					break;
				case 13:
					setTitleComponentText(R.string.new_due_date);
					titleEditText.setHint(R.string.due_date_title);
					startDateSelector.setLabel(R.string.due_date);
					break;
				default:
					setTitleComponentText(R.string.new_event);
					titleEditText.setHint(R.string.event_title);
					startDateSelector.setLabel(R.string.start_time);
			}
		} else {
			// Edit screen whose event fetch returned null.
			if (e == null) {
				setTitleComponentText(R.string.event_details);
				titleEditText.setHint(R.string.event_title);
				startDateSelector.setLabel(R.string.start_time);
			} else {
				switch (e.type) {
					case 12:
						setTitleComponentText(R.string.edit_exam_and_quiz);
						titleEditText.setHint(R.string.exam_and_quiz_title);
						startDateSelector.setLabel(R.string.start_time);
						break;
					case 8:
						setTitleComponentText(R.string.edit_assignment);
						titleEditText.setHint(R.string.assignment_title);
						startDateSelector.setLabel(R.string.due_date);
						break;
					case 13:
						setTitleComponentText(R.string.edit_due_date);
						titleEditText.setHint(R.string.due_date_title);
						startDateSelector.setLabel(R.string.due_date);
						break;
					default:
						setTitleComponentText(R.string.edit_event);
						titleEditText.setHint(R.string.event_title);
						startDateSelector.setLabel(R.string.start_time);
				}
			}
		}
		//Update selected course id.
		long courseId = 0;
		if (e == null) {
			// For a new event only to-do types and type 12 keep the preset course. A new type 0
			// page built with initialCourseId 5 ends with courseId 0.
			if ((UserEvent.UserEventType.isTodo(eventType) || eventType == 12) && selectedCourseId != null && selectedCourseId != 0)
			courseId = selectedCourseId;
		} else {
			// Existing events take the course from extra_id for to-do, 12 and 15, or from ref_id
			// for type 36.
			if ((UserEvent.UserEventType.isTodo(e.type) || e.type == 12 || e.type == 15) && e.extra_id != 0) {
				courseId = e.extra_id;
			} else if (e.type == 36 && e.ref_id != 0) {
				courseId = e.ref_id;
			}
		}
		// Overwrites any earlier value, including the constructor's initial course.
		selectedCourseId = courseId;
		final String associatedCourseText = controller.getMainActivity().getString(R.string.associate_school_course);
		if (courseId == 0) {
			populateUnlessKilled(e, associatedCourseText);
		} else {
			// The lookup result comes back through CourseLookupCallback and CourseLabelRunnable,
			// which call populateUnlessKilled with the course code or the default text.
			controller.getProfileService().getAlarmScheduler().fetchObbeRix(courseId, new CourseLookupCallback(this, associatedCourseText, e));
		}
	}
	
	/**
	 * Takes epoch seconds, unlike the millis used by the selectors; e.g. 1700000 seconds becomes
	 * 1700000000 millis.
	 */
	private GregorianCalendar toCalendar(long epochSeconds) {
		GregorianCalendar greoCalendar = new GregorianCalendar();
		greoCalendar.setTimeInMillis(epochSeconds*1000);
		return greoCalendar;
	}
	
	/**
	 * Derives show and enable flags from eventType, read-only mode, the integration calendar and
	 * whether the event has a nonzero user_id, then applies them to the views. Runs once from
	 * initComponents and again from each populateFields call with an event.
	 */
	private void updateViewVisibility() {
		boolean isIntegration = userCalendar != null && UserCalendar.isIntegrationCalendar(userCalendar.type);
		
		boolean reminderValue = !this.readOnly;
		boolean canEditReminder = !isIntegration;
		// Start value only: every branch below except 36 and 3 overwrites it.
		boolean locationValue = this.event != null && (this.event.latitude != 0 || this.event.longitude != 0 || !CommonUtils.isBlank(this.event.location));
		boolean descValue = !CommonUtils.isEmpty(descriptionEditText.getText().toString());
		boolean saveValue = false;
		boolean courseValue = false;
		boolean courseClickableValue = false;
		boolean allDayValue = false;
		boolean endTimeValue = false;
		boolean endTimeClickableValue = false;
		boolean locationEnabled = false;
		boolean allDayEnabled = false;
		boolean titleEnabled = false;
		boolean descriptValue = false;
		boolean descriptEnabled = false;
		boolean recurringValue = false;
		saveValue = !this.readOnly && !isIntegration;
		// New events and events with a nonzero user_id follow the per-type rules. Events with
		// user_id 0 take the else branch, which enables nothing.
		if (this.event == null || this.event.user_id != 0) {
			if (this.eventType == 12) {
				titleEnabled = !isIntegration;
				courseClickableValue = !isIntegration && (initialCourseId == null);
				descriptEnabled = !isIntegration;
				locationEnabled = !isIntegration;
				allDayEnabled = !isIntegration;
				endTimeClickableValue = !isIntegration;
				courseValue = true;
				endTimeValue = true;
				descriptValue = descValue || !isIntegration;
				locationValue = true;
				allDayValue = true;
			} else if (this.eventType == 36) {
				descriptValue = descValue;
				allDayValue = true;
				courseValue = true;
				endTimeValue = true;
			} else if (this.eventType == 3) {
				descriptValue = descValue;
				allDayValue = true;
				endTimeValue = true;
			} else if (UserEvent.UserEventType.isTodo(this.eventType)) {
				titleEnabled = !isIntegration;
				// For to-do types, the course row is offered on new events and on existing events
				// of type 8 only.
				courseValue = (this.event == null) || this.event.type == 8;
				courseClickableValue = !isIntegration && (initialCourseId == null);
				descriptEnabled = !isIntegration;
				endTimeClickableValue = !isIntegration;
				locationValue = false;
				descriptValue = (descValue) || (!isIntegration);
			} else if (this.eventType == 15) {
				reminderValue = false;
				locationValue = false;
				saveValue = false;
				courseValue = true;
				endTimeValue = true;
			} else {
				titleEnabled = !isIntegration;
				descriptEnabled = !isIntegration;
				locationEnabled = !isIntegration;
				allDayEnabled = !isIntegration;
				endTimeClickableValue = !isIntegration;
				endTimeValue = true;
				recurringValue = !isIntegration;
				locationValue = true;
				descriptValue = (descValue) || (!isIntegration);
				allDayValue = true;
			}
		}
		else {
			// event is non-null here because a null event takes the first branch.
			allDayValue = !UserEvent.UserEventType.isTodo(this.eventType) && this.event.is_all_day;
			endTimeValue = !UserEvent.UserEventType.isTodo(this.eventType);
			descriptValue = descValue;
		}
		
		ViewGroup.LayoutParams textViewParams = this.titleEditText.getLayoutParams();
		
		// An editable title is a fixed-height single line. A disabled one wraps to its content, so
		// a long read-only title shows in full.
		if (titleEnabled) {
			this.titleEditText.setEnabled(true);
			this.titleEditText.setSingleLine(true);
			textViewParams.height = controller.getMainActivity().getResources().getDimensionPixelSize(R.dimen.default_square_button_size);
		} else {
			this.titleEditText.setEnabled(false);
			this.titleEditText.setSingleLine(false);
			textViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		this.titleEditText.setLayoutParams(textViewParams);
		
		this.reminderContainer.setVisibility(reminderValue? View.VISIBLE: View.GONE);
		this.reminderSpinner.setEnabled(canEditReminder);
		
		this.recurringContainer.setVisibility(recurringValue? View.VISIBLE: View.GONE);
		
		// The course row needs courseValue and either a clickable button or a set course. A null
		// selectedCourseId is not equal to 0, so it counts as set. Example: type 36 with course 0
		// hides the row.
		this.associatedCourseContainer.setVisibility(courseValue && (courseClickableValue || !Long.valueOf(0).equals(this.selectedCourseId)) ? View.VISIBLE : View.GONE);
		this.associatedCourseButton.setEnabled(courseClickableValue);
		
		if (locationValue) {
			this.locationContainer.setVisibility(View.VISIBLE);
			this.locationView.setButtonEnabled(locationEnabled);
		} else {
			this.locationContainer.setVisibility(View.GONE);
		}
		if (allDayValue) {
			this.allDayContainer.setVisibility(View.VISIBLE);
			this.allDayToggle.setEnabled(allDayEnabled);
			this.allDayToggle.setOnCheckedChangeListener(this.allDayListener);
		} else {
			this.allDayContainer.setVisibility(View.GONE);
		}
		
		// Both selectors share endTimeClickableValue, so start and end are editable together or
		// not at all.
		this.startDateSelector.setEnabled(endTimeClickableValue);
		this.endDateSelector.setEnabled(endTimeClickableValue);
		this.endTimeContainer.setVisibility(endTimeValue? View.VISIBLE: View.GONE);
		this.descriptionContainer.setVisibility(descriptValue? View.VISIBLE: View.GONE);
		
		if (descriptValue) {
			// Editable descriptions get a ripple and the edit dialog listener; non-editable ones
			// get a transparent background and no listener.
			if (descriptEnabled) {
				RippleBackgroundDrawable.createCenteredDefault(this.descriptionContainer);
			}
			else {
				this.descriptionContainer.setBackgroundResource(R.color.transparent);
			}
			this.descriptionContainer.setOnClickListener(descriptEnabled? this.descriptionClickListener: null);
		}
		this.deleteButton.setVisibility(!this.readOnly && isDeletable(this.eventId, this.event, this.userCalendar) ? View.VISIBLE : View.GONE);
		this.setValidateButtonVisible(saveValue);
	}
	
	/**
	 * Returns null for a null event or an empty recurring_time_info. Otherwise sets one weekday
	 * flag per entry through UserEvent.getGregorianCodeFromDayCode; repeated days are harmless and
	 * codes matching no weekday are skipped.
	 */
	private RecurringDays buildRecurrence(UserEvent event) {
		if (event == null) { return null;}
		
		List<RecurringTimeInformation> info = event.recurring_time_info;
		if (info.isEmpty()) {return null;}
		
		// event.end is in seconds. The resulting startTime is what updateRecurrenceText compares
		// with the start selector and shows as the second date.
		long startTime = event.end * 1000L;
		
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thrusday = false;
		boolean friday = false;
		boolean saturday = false;
		boolean sunday = false;
		
		for (RecurringTimeInformation recur : info) {
			
			if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.MONDAY) {
				monday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.TUESDAY) {
				tuesday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.WEDNESDAY) {
				wednesday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.THURSDAY) {
				thrusday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.FRIDAY) {
				friday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.SATURDAY) {
				saturday = true;
			} else if (UserEvent.getGregorianCodeFromDayCode(recur.recurring_day_of_week) == Calendar.SUNDAY) {
				sunday = true;
			}
		}
		return new RecurringDays(startTime, monday, tuesday, wednesday, thrusday, friday, saturday, sunday);
		
	}
	
	@Override
	protected void actionValidateButton(@NonNull ActionCallback actionCallback) {
		if (killed) {
			return;
		}
		if (titleEditText.getText().length() == 0) {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.title_cannot_be_empty));
			return;
		}
		if (eventType == 8 || eventType == 12) {
			if ((selectedCourseId == null) || (selectedCourseId == 0l)) {
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(R.string.you_must_select_a_course));
				return;
			}
			
		}
		final boolean allDay = allDayToggle.isChecked();
		long start = toAllDayMillis(startDateSelector.getSelectedMillis(), allDay);
		long end;
		final List<RecurringTimeInformation> reccurences;
		// To-do types have no duration or repetition, so end equals start.
		if (UserEvent.UserEventType.isTodo(eventType)) {
			reccurences = null;
			end = start;
		} else {
			if (recurrence == null) {
				end = endDateSelector.getSelectedMillis();
				reccurences = null;
			} else {
				// With recurrence on, end is the recurrence's startTime date at the end selector's
				// hour and minute. The per-day entries are built from the time-of-day seconds of
				// start and end.
				Calendar cal = new GregorianCalendar();
				cal.setTimeInMillis(recurrence.startTime);
				cal.set(Calendar.HOUR_OF_DAY, endDateSelector.getHour());
				cal.set(Calendar.MINUTE, endDateSelector.getMinute());
				end = cal.getTimeInMillis();
				long startTime =  CommonUtils.getTimeOfDaySeconds(start);
				long endTime = CommonUtils.getTimeOfDaySeconds(endDateSelector.getSelectedMillis());
				reccurences = recurrence.buildRecurrences(startTime, endTime);
			}
		}
		// End gets the same all-day adjustment as start.
		end = toAllDayMillis(end, allDay);
		
		// Events with user_id 0 only save the reminder; the page closes at once without waiting
		// for the request.
		if (event != null && event.user_id == 0) {
			if (eventId != null) {
				controller.getProfileService().getCalendarUpdates().updateEventInBackground(new EventIdBuilder(eventId).setReminder(reminderSpinner.getSelectedValue()));
			}
			closeSubPage();
			actionCallback.done();
			return;
		}
		// The wait view stays up until the create or update callback hides it.
		setWaitViewVisible(true);
		if (event == null) {
			controller.getProfileService().getCalendarUpdates().createEventInBackground(new UserEventBuilder(eventType, titleEditText.getText().toString(), start, end)
					.setAllDay(allDay)
					.setDescription(descriptionEditText.getText().toString())
					.setRecurringTimeInfo(reccurences)
					.setReminder(reminderSpinner.getSelectedValue())
					.setLocation(locationView.getSelectedName())
					.setLatitude(locationView.getSelectedLatitude())
					.setLongitude(locationView.getSelectedLongitude())
					.setExtraId(selectedCourseId)
					.setCallback(new ResultCallback<UserEvent>() {
						@Override
						public void result(@Nullable UserEvent e) {
							setWaitViewVisible(false);
							// A null result leaves the page open with the form intact.
							if (e == null) {
								return;
							}
							closeSubPage();
						}
					}));
		}
		else {
			// Types 36 and 3 pass a null extra id; other types pass the selected course, with null
			// sent as 0.
			Long courseIdToAttach = eventType == 36 || eventType == 3 ? null : (selectedCourseId == null ? 0L : selectedCourseId);
			controller.getProfileService().getCalendarUpdates().updateEventInBackground(new EventIdBuilder(event.id)
					.setTitle(titleEditText.getText().toString())
					.setDescription(descriptionEditText.getText().toString())
					.setAllDay(allDay)
					.setStart(start)
					.setEnd(end)
					.setReminder(reminderSpinner.getSelectedValue())
					.setRecurringTimeInfo(reccurences)
					.setLocation(locationView.getSelectedName())
					.setLatitude(locationView.getSelectedLatitude())
					.setLongitude(locationView.getSelectedLongitude())
					.setExtraId(courseIdToAttach)
					.setCallback(new ResultCallback<UserEvent>() {
						@Override
						public void result(@Nullable UserEvent e) {
							setWaitViewVisible(false);
							if (e == null) {
								return;
							}
							closeSubPage();
						}
					}));
		}
		// Called as soon as the background request starts, not when it finishes.
		actionCallback.done();
	}
	
	@Override
	public @NonNull Screen getAnalyticsCurrentContext() {
		if (UserEvent.UserEventType.isTodo(this.eventType)) {
			return this.eventId == null ? Screen.ADD_TO_DO: Screen.DUE_DATE_EDIT;
		}
		if (this.eventType == 12 || this.eventType == 36) {
			return this.eventId == null ? Screen.NEW_EXAM : Screen.EXAM_EDIT;
		}
		return this.eventType == 0 && this.eventId == null ? Screen.ADD_USER_EVENT : Screen.USER_EVENT_EDIT;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_user_event_edit;
	}
	
	@Override
	protected int getTitleStringResId() {
		// Placeholder title until configureForEvent sets the real one.
		return R.string.loading;
	}
	
	@Override
	protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> notificationsToMarkAsViewed) {
		// Marks this event's event, to-do and exam reminder notifications as viewed; the add
		// screen marks none.
		if (eventId != null) {
			notificationsToMarkAsViewed.add(new NonNullPair(NotificationHelper.NotificationType.APP_REMINDER_EVENT, eventId));
			notificationsToMarkAsViewed.add(new NonNullPair(NotificationHelper.NotificationType.APP_REMINDER_TODO, eventId));
			notificationsToMarkAsViewed.add(new NonNullPair(NotificationHelper.NotificationType.APP_REMINDER_EXAM, eventId));
		}
	}
	
	@Override
	public void initComponents(final View rootView) {
		this.titleEditText = (EditText) rootView.findViewById(R.id.subpage_user_event_title_edittext);
		this.descriptionEditText = (TextView) rootView.findViewById(R.id.subpage_user_event_description_edittext);
		this.descriptionContainer = rootView.findViewById(R.id.subpage_user_event_description_container);
		this.descriptionClickListener = new ClickListener(AnalyticsAction.USER_EVENT_DESCRIPTION_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				// Read-only pages ignore the click but still report it as done.
				if (readOnly) {
					actionCallback.done();
					return;
				}
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
						.setOkTextRes(R.string.ok)
						.setNeutralTextRes(R.string.cancel)
						.setTitleRes(R.string.edit_description)
						.setInputType(android.text.InputType.TYPE_CLASS_TEXT|android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE)
						.setInputHintRes(R.string.add_notes)
						.setInputPrefill(descriptionEditText.getText().toString())
						.setInputCallback(new ResultCallback<String>() {
							@Override
							public void result(@Nullable String result) {
								// A null result, such as a cancelled dialog, keeps the current
								// text.
								if (result != null) {
									descriptionEditText.setText(result);
								}
							}
						}));
				actionCallback.done();
			}
		};
		this.allDayContainer = rootView.findViewById(R.id.subpage_user_event_all_day_container);
		this.allDayToggle = (OnOffOptionView) rootView.findViewById(R.id.subpage_user_event_all_day_onoffoptionview);
		View recurringContainerButton = rootView.findViewById(R.id.subpage_user_event_set_recuring_button_container);
		this.recurringButton = (TextView) rootView.findViewById(R.id.subpage_user_event_set_recuring_button);
		this.recurringContainer = rootView.findViewById(R.id.subpage_user_event_recurring_container);
		this.reminderContainer = rootView.findViewById(R.id.subpage_user_event_reminder_container);
		this.associatedCourseContainer = rootView.findViewById(R.id.subpage_user_event_associated_school_course_container);
		this.associatedCourseButton = (Button) rootView.findViewById(R.id.new_todo_associate_school_course_button);
		this.associatedCourseButton.setText(R.string.associate_school_course);
		this.associatedCourseButton.setOnClickListener(new ClickListener(AnalyticsAction.ASSOCIATE_SCHOOL_COURSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				openPage(new SelectCoursePage(mainView) {
					@Override
					protected void onCourseSelected(ObbeRix course) {
						// A null selection clears the course back to 0 and restores the default
						// label.
						if (course == null) {
							selectedCourseId = 0l;
							UserEventEditPage.this.associatedCourseButton.setText(R.string.associate_school_course);
						} else {
							selectedCourseId = course.id;
							UserEventEditPage.this.associatedCourseButton.setText(course.course_code);
						}
					}
					
				});
				actionCallback.done();
			}
		});
		this.reminderSpinner = new IntValueSpinner(controller.getMainActivity(), rootView,  R.id.subpage_user_event_reminder_spinner_container,  R.id.subpage_user_event_reminder_spinner,  R.array.eventReminderTimeStrings,  R.array.eventReminderTimeValues, AnalyticsAction.REMINDER_VALUE_SELECTED);
		if (this.eventId == null) {
			ValueSpinner valueSpinner = this.reminderSpinner;
			boolean b = UserEvent.UserEventType.isTodo(this.eventType) || this.eventType == 12;
			// New to-do and type 12 events default to a one-day reminder and others to one hour.
			// 86400000 millis fits in an int.
			int selectedValue = b ? ((int) DateUtils.DAY_IN_MILLIS) : ((int) DateUtils.HOUR_IN_MILLIS);
			valueSpinner.selectIndexForValue(selectedValue);
		}
		this.locationContainer = rootView.findViewById(R.id.subpage_user_event_select_location_container);
		this.locationView = new LocationPickerController(this.mainView, this, rootView, R.id.subpage_user_event_select_location_view, null, null, null);
		recurringContainerButton.setOnClickListener(new ClickListener(AnalyticsAction.RECURRING_OPTIONS_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
				UiHelper.hideKeyboard(controller.getMainActivity(), rootView);
				// Seeds the recurrence page with the current start and recurrence; its result goes
				// through updateRecurrenceText.
				openPage(new RecurringTimePage(mainView, startDateSelector.getSelectedMillis(), recurrence) {
					@Override
					protected void onRecurrenceSelected(RecurringDays recurring) {
						updateRecurrenceText(recurring);
					}
				});
				actionCallback.done();
			}
		});
		this.deleteButton = rootView.findViewById(R.id.subpage_user_event_delete_button);
		// The listener is attached here, and updateViewVisibility shows the delete button once
		// the loaded event is known to be deletable.
		if (!readOnly) {
			deleteButton.setOnClickListener(new ClickListener(AnalyticsAction.DELETE_USER_EVENT_BUTTON) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
					confirmDeleteIfAllowed(mainView, UserEventEditPage.this, eventId, event, userCalendar);
					actionCallback.done();
				}
			});
		} else {
			deleteButton.setVisibility(View.GONE);
		}
		GregorianCalendar greoCalendar;
		GregorianCalendar endDate;
		if (this.startMillis == null) {
			// Without a start time: today's date from the alarm scheduler, start hour set to now
			// plus one and end hour to now plus two, with minutes at zero. At 14:20 the hour
			// values set are 15 and 16.
			int h = new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 1;
			int endHour = new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 2;
			CalendarDate date = controller.getProfileService().getAlarmScheduler().getToday();
			greoCalendar = new GregorianCalendar(date.year, date.month, date.day);
			greoCalendar.set(Calendar.HOUR, h);
			endDate = new GregorianCalendar(date.year, date.month, date.day);
			endDate.set(Calendar.HOUR, endHour);
		} else {
			// Start is exactly startMillis; end is the same day one hour later at the same minute,
			// e.g. 09:45 gives 10:45.
			greoCalendar = new GregorianCalendar();
			greoCalendar.setTimeInMillis(this.startMillis);
			endDate = new GregorianCalendar(greoCalendar.get(Calendar.YEAR), greoCalendar.get(Calendar.MONTH), greoCalendar.get(Calendar.DAY_OF_MONTH));
			endDate.set(Calendar.HOUR_OF_DAY, greoCalendar.get(Calendar.HOUR_OF_DAY) + 1);
			endDate.set(Calendar.MINUTE, greoCalendar.get(Calendar.MINUTE));
		}
		
		this.startDateSelector = new StartDateSelector(controller.getMainActivity(), greoCalendar, rootView);
		
		this.endDayButton = (Button) rootView.findViewById(R.id.component_date_selector_end_day_button);
		this.endDateSelector = new EndDateSelector(controller.getMainActivity(), endDate, rootView);
		
		this.dateSelectorPair = new DateRangeLinker(startDateSelector, endDateSelector);
		
		this.dateSelectorPair.setListener(new DateRangeLinker.RangeChangeListener() {
			@Override
			public void onEndChanged() {
			}

			@Override
			public void onStartChanged() {
				// Re-running the recurrence check when the start moves drops a recurrence the new
				// start has passed.
				if (recurrence != null) {
					updateRecurrenceText(recurrence);
				}
			}
		});
		
		this.endTimeContainer = rootView.findViewById(R.id.subpage_user_event_end_time_container);
		this.allDayListener = new CheckedChangeListener(AnalyticsAction.USER_EVENT_ALL_DAY_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton compoundButton, boolean b, ActionCallback actionCallback) {
				// All-day hides both time pickers and unlinks the range. A change made while
				// populating does not call done.
				boolean bool = !b;
				startDateSelector.setTimeVisible(bool);
				endDateSelector.setTimeVisible(bool);
				dateSelectorPair.setEnabled(bool);
				if (!populating) {
					actionCallback.done();
				}
			}
		};
		loadEvent();
		updateViewVisibility();
	}
	
	@Override
	public void kill() {
		killed = true;
		LocationPickerController lpc = locationView;
		if (lpc == null) {
			return;
		}
		lpc.reset();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// The keyboard opens on the title only for a brand-new event.
		if ((event == null) && (eventId == null)) {
			UiHelper.focusAndShowKeyboard(controller.getMainActivity(), titleEditText);
		}
	}
}
