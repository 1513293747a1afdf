/*
 * Event builder whose constructor requires type, title, start and end, so getStart and getEnd are
 * redeclared non-null.
 */
package builders;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public final class UserEventBuilder extends EventBuilder<UserEventBuilder> {
    private final int type;

    public UserEventBuilder(final int type, @NonNull final String title, final long start, final long end) {
        this.type = type;

        super.setTitle(title);
        super.setStart(start);
        super.setEnd(end);
    }

    public int getDisplayType() {
        return UserEvent.UserEventType.isTodo(type)
                ? ((extraId != null && extraId != 0)
                ? 8 : 13)
                : type;
    }

    @NonNull
    @Override
    public Long getEnd() { return super.getEnd(); }

    @NonNull @Override
    public Long getStart() { return super.getStart(); }
}
