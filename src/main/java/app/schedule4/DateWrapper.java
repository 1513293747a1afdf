/*
 * Holds one CalendarDate inside a separate final wrapper type.
 */
package app.schedule4;

import androidx.annotation.NonNull;

public final class DateWrapper {
	@NonNull
	public final CalendarDate date;
	
	public DateWrapper(@NonNull CalendarDate date) {
		this.date = date;
	}
}
