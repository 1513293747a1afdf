/*
 * Calendar builder with a fixed integer type. Its constructor requires a title and sets it through
 * setTitle, which lets getTitle be redeclared non-null.
 */
package builders;

import androidx.annotation.NonNull;

public final class TypedCalendarBuilder extends CalendarBuilder<TypedCalendarBuilder> {
    public final int calendarType;

    public TypedCalendarBuilder(final int calendarType, @NonNull final String title) {
        this.calendarType = calendarType;

        super.setTitle(title);
    }

    @Override
    @NonNull
    public String getTitle() {
        return super.getTitle();
    }
}
