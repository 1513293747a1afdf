/*
 * Holds the shared title, start, end and color for calendar builders. Each setter stores its
 * argument and returns the builder cast to the subclass type T, so a chain keeps the subclass's
 * own methods. Start and end are stored as given and only converted when read back through
 * toSeconds.
 */
package builders;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import app.ui.dialog.UiHelper;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public abstract class CalendarBuilder<T extends CalendarBuilder> extends ResourceBuilder<T, UserCalendar> {

    @Nullable
    private String title;

    @Nullable
    private Long start;

    @Nullable
    private Long end;

    @Nullable
    @ColorInt
    private Integer color = null;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public Long getStart() {
        // The stored value is divided by 1000, so 90500 reads as 90, while null and -1 pass
        // through unchanged.
        return toSeconds(start);
    }

    @Nullable
    public Long getEnd() {
        return toSeconds(end);
    }

    public String getColorHex() {
        // An unset color yields an empty string rather than null, so callers get a String either
        // way.
        return color == null ? "" : UiHelper.toHexString(color);
    }

    public T setStart(@Nullable final Long start) {
        this.start = start;
        return (T) this;
    }

    public T setEnd(@Nullable final Long end) {
        this.end = end;
        return (T) this;
    }

    public T setColor(@Nullable final Integer color) {
        this.color = color;
        return (T) this;
    }

    public T setTitle(@Nullable final String title) {
        this.title = title;
        return (T) this;
    }
}
