/*
 * Event builder bound to a fixed event id set once at construction.
 */
package builders;

public final class EventIdBuilder extends EventBuilder<EventIdBuilder> {
    public final long eventId;

    public EventIdBuilder(final long eventId) {
        this.eventId = eventId;
    }
}
