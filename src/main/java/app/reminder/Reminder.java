package app.reminder;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

/**
 * Base of the reminders kept by ReminderManager; the triple (eventId, eventType, current user) is
 * the storage key, so two reminders with the same id but different types coexist.
 */
public abstract class Reminder {

	final int eventType;
	final long eventId;
	public final String title;
	public final String message;
	private final long initialAlertTime;
	
	Reminder(long id, int type, String title, String message, long initialAlertTime) {
		this.eventId = id;
		this.eventType = type;
		this.title = title;
		this.message = message;
		this.initialAlertTime = initialAlertTime;
	}
	
	/**
	 * Maps an event to the notification category that onAlarmReceived expects as its type: 2
	 * to-do, 3 exam, 4 campus event, 1 otherwise.
	 */
	public static int categoryOf(@NonNull UserEvent userEvent) {
		return categoryForType(userEvent.type);
	}
	
	// 2: to-do, 3: exam, 4: campus event, 1: any other event (see the notification types in ReminderManager)
	private static int categoryForType(int type) {
		// To-do is checked first, so a to-do type always wins over the exam and campus codes
		// below.
		if (UserEvent.UserEventType.isTodo(type)) {
			return 2;
		} else if (type == 12 || type == 36) {
			return 3;
		} else if (type == 3) {
			return 4;
		} else {
			return 1;
		}
	}
	
	public abstract long getStartTime();
	
	/** @return empty String if this reminder is not recurring, otherwise more info about the recurrence */
	public abstract String getRecurringTimeInfo();
	
	public abstract boolean isRecurring();

	long getInitialAlertTime() {
		return initialAlertTime;
	}
}
