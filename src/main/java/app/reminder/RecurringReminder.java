package app.reminder;

import java.util.ArrayList;
import java.util.List;

import app.tuple.NonNullQuad;

/**
 * Reminder that fires weekly in the given time slots; it has no single start time.
 */
public class RecurringReminder extends Reminder {

	/** each time slot in the form <dayCode, startTime (in seconds), endTime (in seconds), duration (in seconds)> */
	public final List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> timeSlots;
	
	/**
	 * @param timeSlots each time slot is in the form {@code <dayCode, startTime (in seconds), endTime (in seconds), duration (in seconds)>}
	 */
	public RecurringReminder(
		long id, int type, String title, String message, long initialAlertTime,
		List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> timeSlots
	) {
		super(id, type, title, message, initialAlertTime);
		this.timeSlots = timeSlots;
	}

	/**
	 * Slots are joined with "|" and their four fields with ",", e.g. two slots give
	 * "2,100,200,300|4,100,200,600"; an empty list gives "".
	 */
	private static String serialize(List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> timeSlots) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */> entry : timeSlots) {
			if (first) {
				first = false;
			} else {
				sb.append("|");
			}
			sb.append(entry.getFirst());
			sb.append(",");
			sb.append(entry.getSecond());
			sb.append(",");
			sb.append(entry.getThird());
			sb.append(",");
			sb.append(entry.getFourth());
		}
		return sb.toString();
	}

	/**
	 * Reverses serialize; null or "" yields an empty list, and a malformed slot throws
	 * NumberFormatException or ArrayIndexOutOfBoundsException instead of being skipped.
	 */
	public static List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> parse(String in) {
		List<NonNullQuad<Integer /* dayCode */, Long /* startTime */, Long /* endTime */, Long /* duration */>> out = new ArrayList<>();
		if (in == null || "".equals(in)) {
			return out;
		}
		// The pipe is escaped because split takes a regular expression.
		String[] parts = in.split("\\|");
		for (String part : parts) {
			String[] info = part.split(",");
			int weekDay = Integer.parseInt(info[0]);
			long startTime = Long.parseLong(info[1]);
			long endTime = Long.parseLong(info[2]);
			long duration = Long.parseLong(info[3]);
			out.add(new NonNullQuad<>(weekDay, startTime, endTime, duration));
		}
		return out;
	}

	@Override
	public long getStartTime() {
		// Always 0; the fire time of a recurring reminder is worked out from timeSlots instead.
		return 0;
	}

	@Override
	public String getRecurringTimeInfo() {
		return serialize(timeSlots);
	}

	@Override
	public boolean isRecurring() {
		return true;
	}
}
