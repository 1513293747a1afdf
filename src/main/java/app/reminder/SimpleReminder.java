/*
 * One-shot reminder fixed at startTime; ReminderManager schedules its alarm directly at that time,
 * with no recurrence info.
 */
package app.reminder;

public class SimpleReminder extends Reminder {

	private final long startTime;
	
	public SimpleReminder(long id, int type, String title, String message, long startTime, long initialAlertTime) {
		super(id, type, title, message, initialAlertTime);
		this.startTime = startTime;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}
	
	@Override
	public String getRecurringTimeInfo() {
		// Saved as the recuringTimeInfo column value.
		return "";
	}
	
	@Override
	public boolean isRecurring() {
		return false;
	}
}
