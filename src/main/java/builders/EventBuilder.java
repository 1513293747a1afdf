/*
 * Supplies the shared event fields for event builders, each set through a chained setter that
 * returns the builder cast to the subclass type T. Most fields are public and read directly.
 * Start, end and the reminder duration are private and are read only through getters that convert
 * them. Subclasses add the fields that identify the event.
 */
package builders;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.List;

/**
 * Collects event fields; start, end and duration are held in milliseconds and read back in
 * seconds, while extraId and refId are returned unconverted.
 */
public abstract class EventBuilder<T extends EventBuilder> extends ResourceBuilder<T, UserEvent> {

    @Nullable
    public String title;

    @Nullable
    public String location;

    @Nullable
    public String description;

    @Nullable
    public Boolean allDay;

    @Nullable
    private Long start;

    @Nullable
    private Long end;

    /**
     * Written only by setReminder; getDuration reads it back.
     */
    @Nullable
    private Integer duration;

    @Nullable
    public List<RecurringTimeInformation> recurrences;

    @Nullable
    public String url;

    @Nullable
    public Double latitude;

    @Nullable
    public Double longitude;

    @Nullable
    public Long extraId;

    @Nullable
    public Long refId;

    @Nullable
    public Long getStart() {
        // Goes through ResourceBuilder.toSeconds, so null stays null and -1 stays -1.
        return toSeconds(start);
    }

    @Nullable
    public Long getEnd() {
        return toSeconds(end);
    }

    public long getDuration() {
        // Null and -1 both give -1, and 0 gives 0. Any other value is divided by 1000 with integer
        // truncation, so 900000 gives 900 and 1999 gives 1. The result is a primitive long, so
        // unlike getStart and getEnd it never returns null.
        return duration == null || duration == -1
                ? -1
                : duration == 0
                ? 0
                : (duration / 1000);
    }

    public T setStart(@Nullable final Long start) {
        this.start = start;
        return (T) this;
    }

    public T setEnd(@Nullable final Long end) {
        this.end = end;
        return (T) this;
    }

    public T setLocation(@Nullable final String location) {
        this.location = location;
        return (T) this;
    }

    public T setAllDay(@Nullable final Boolean allDay) {
        this.allDay = allDay;
        return (T) this;
    }

    public T setTitle(@Nullable final String title) {
        this.title = title;
        return (T) this;
    }

    public T setExtraId(@Nullable final Long extraId) {
        this.extraId = extraId;
        return (T) this;
    }

    public T setDescription(@Nullable final String description) {
        this.description = description;
        return (T) this;
    }

    public T setLatitude(@Nullable final Double latitude) {
        this.latitude = latitude;
        return (T) this;
    }

    public T setUrl(@Nullable final String url) {
        this.url = url;
        return (T) this;
    }

    public T setLongitude(@Nullable final Double longitude) {
        this.longitude = longitude;
        return (T) this;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through the builder.
     */
    public T setRecurringTimeInfo(@Nullable final List<RecurringTimeInformation> recurrences) {
        this.recurrences = recurrences;
        return (T) this;
    }

    public T setRefId(@Nullable final Long refId) {
        this.refId = refId;
        return (T) this;
    }

    /**
     * Stores the reminder in duration, which getDuration reports in seconds.
     */
    public T setReminder(@Nullable final Integer duration) {
        this.duration = duration;
        return (T) this;
    }
}
