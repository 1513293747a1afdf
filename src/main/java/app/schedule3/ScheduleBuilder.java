/*
 * Turns stored schedule items into typed calendars, user events and courses, and adds events read
 * from the device calendar. Each resource is kept both in a list and in a map by id. setSources
 * and setSyncInfo are meant to be called before build(), which clears and reloads every collection
 * from the current sources and sync info, then hands itself to ScheduleIndexBuilder.
 * ScheduleIndexBuilder, ScheduleWindow and ScheduleSnapshot read these lists and maps directly and
 * hold the same instances. A later build() therefore clears and refills collections that an
 * earlier snapshot still points to.
 */
package app.schedule3;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import calendar.CalendarManager;
import calendar.Event2;
import permissions.PermissionManager;
import app.schedule.db.ScheduledItem;
import app.schedule4.CalendarDate;
import ui.attrs.AppInfo;

/**
 * An object that creates the parts of a schedule, building resources & indexes.
 */
public final class ScheduleBuilder {

    /**
     * Sync settings. The ids are passed as the device calendar ids to query. Every tag is passed
     * as an excluded key for device events, and ScheduleWindow reads each tag without the
     * "SYSTEM-" prefix as a numeric calendar id to leave out.
     */
    public static final class SyncInfo {

        @NonNull private final Context context;
        @NonNull final Set<Long> ids;
        @NonNull final Set<String> tags;

        public SyncInfo(@NonNull Context context, @NonNull Set<Long> ids, @NonNull Set<String> tags) {
            this.context = context;
            this.ids = ids;
            this.tags = tags;
        }
    }

    /**
     * timeMillis is only copied into the snapshot. day is the date ScheduleWindow centres its
     * 728-day window on.
     */
    final long timeMillis;
    @NonNull final CalendarDate day;

    @Nullable SyncInfo syncInfo;

    /**
     * Not final so setSources can swap it. The list passed in is held as is, not copied.
     */
    @NonNull private List<ScheduledItem> sources;

    @NonNull final List<UserCalendar> calendars;
    @NonNull final List<UserEvent> events;
    @NonNull final List<Event2> externalEvents;
    @NonNull final List<ObbeRix> courses;

    @NonNull final Map<Long, UserCalendar> calendarsById;
    @NonNull final Map<Long, UserEvent> eventsById;
    @NonNull final Map<Long, ObbeRix> coursesById;

    public ScheduleBuilder(long timeMillis, @NonNull CalendarDate day) {
        this.timeMillis = timeMillis;
        this.day = day;

        this.sources = new ArrayList<>();

        this.calendars = new ArrayList<>();
        this.events = new ArrayList<>();
        this.externalEvents = new ArrayList<>();
        this.courses = new ArrayList<>();

        this.calendarsById = new HashMap<>();
        this.eventsById = new HashMap<>();
        this.coursesById = new HashMap<>();
    }

    /**
     * Clears before loading, so repeated builds do not pile up resources. Items are parsed in
     * source order, and the device calendar events come last.
     */
    private void loadResources() {
        // clear old resources
        calendars.clear();
        events.clear();
        externalEvents.clear();
        courses.clear();

        calendarsById.clear();
        eventsById.clear();
        coursesById.clear();

        // load resources from schedule items
        for (ScheduledItem item: sources) {
            // Maps the stored type code to a resource class. A null result means the code has no
            // known class.
            Class<? extends AbstractResource> clazz = ScheduledItem.ResourceType.getResourceClass(item.resourceType);
            if (clazz == null) {
                // An unknown resource type is skipped, so later items and the system
                // calendar events are still loaded.
                continue;
            }

            AbstractResource resource;

            try {
                // A JSON parse failure only drops this one item. The null resource is ignored by
                // addResource because instanceof is false for null.
                resource = ResourceFactory.createResourceFromJSON(clazz, item.resourceJson);
            }
            catch (Throwable t) {
                t.printStackTrace();
                resource = null;
            }

            addResource(resource);
        }

        // Adds nothing without sync info or calendar permission.
        addSystemCalendarEvents();
    }

    private void addSystemCalendarEvents() {
        if (syncInfo == null) {
            return;
        }

        Context context = syncInfo.context;

        if (!PermissionManager.hasPermission(context, PermissionManager.PermissionType.CALENDAR_PERMISSION)) {
            return;
        }

        // The query spans 728 days centred on the current clock, not on the builder's day.
        long now = System.currentTimeMillis();
        long then = now - 31449600000L; // 364 days before now
        long someTime = now + 31449600000L; // 364 days after now

        // If getEvents throws, addAll never runs, so a failed query leaves externalEvents empty
        // rather than partly filled.
        try {
            externalEvents.addAll(
                    CalendarManager.getEvents(
                            context, new CalendarManager.EventQuery(then, someTime)
                                    .setKeyPrefix("SYSTEM-")
                                    .setExcludedUri(AppInfo.getAppName(context))
                                    .setCalendarIds(syncInfo.ids)
                                    .setExcludedKeys(syncInfo.tags)
                    )
            );
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Only the three known resource types are kept, and anything else is dropped. With duplicate
     * ids, both copies stay in the list but the map keeps the last one added.
     */
    private void addResource(AbstractResource resource) {
        if (resource instanceof UserCalendar) {
            UserCalendar calendar = (UserCalendar) resource;
            calendars.add(calendar);
            calendarsById.put(calendar.id, calendar);
        }
        else if (resource instanceof UserEvent) {
            UserEvent event = (UserEvent) resource;
            events.add(event);
            eventsById.put(event.id, event);
        }
        else if (resource instanceof ObbeRix) {
            ObbeRix course = (ObbeRix) resource;
            courses.add(course);
            coursesById.put(course.id, course);
        }
    }

    /**
     * The index is built only after loadResources, because ScheduleIndexBuilder reads the freshly
     * filled lists and maps.
     */
    public ScheduleSnapshot build() {
        loadResources();
        ScheduleIndex index = new ScheduleIndexBuilder(this).build();

        return new ScheduleSnapshot(this, index);
    }

    public ScheduleBuilder setSyncInfo(@Nullable SyncInfo syncInfo) {
        this.syncInfo = syncInfo;
        return this;
    }

    /**
     * The caller's list is kept by reference, so changes to it before build() show up in the
     * result.
     */
    public ScheduleBuilder setSources(@NonNull List<ScheduledItem> sources) {
        this.sources = sources;
        return this;
    }
}
