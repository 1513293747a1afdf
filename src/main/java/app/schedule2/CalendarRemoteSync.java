package app.schedule2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import builders.AllDayCalendarBuilder;
import builders.EventIdBuilder;
import builders.ResourceBuilder;
import builders.ObbeRixBuilder;
import builders.TypedCalendarBuilder;
import builders.UserEventBuilder;
import app.schedule.ScheduleHost;
import app.schedule.db.ScheduledItem;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import app.util3.SynchronizedLongSet;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import java.util.Map;
import java.util.Set;

/**
 * CalendarRemoteSync is responsible for editing a user's calendars, events and course times on the backend.
 * This class also handles refreshing of the underlying objects modified when relevant.
 */
public class CalendarRemoteSync extends ScheduleBase
{
    /**
     * Holds the ids of calendars with an update in flight. It is written on the operations queue
     * and read by isPendingCalendar on other threads.
     */
    @NonNull private final SynchronizedLongSet pendingEdits = new SynchronizedLongSet();

    /* =================================================================================================================================== */

    /**
     * Creates a new CalendarRemoteSync.
     *
     * @param service the object to share the service across classes
     */
    public CalendarRemoteSync(@NonNull final ScheduleHost service)
    {
        super(service);
    }

    /* =================================================================================================================================== */
    /* CALENDAR */
    /* =================================================================================================================================== */

    /**
     * Creates a new calendar on the backend. This will trigger a refresh, replacing the current
     * outdated timetable items.
     */
    private void createCalendar(@NonNull final TypedCalendarBuilder typedCalendarBuilder)
    {
        final PostRequestCallBack cb = new PostRequestCallBack<UserCalendar>();
        getBridge().postUserCalendar(typedCalendarBuilder.calendarType, typedCalendarBuilder.getTitle(), typedCalendarBuilder.getStart(),
            typedCalendarBuilder.getEnd(), typedCalendarBuilder.getColorHex(), cb);

        // Blocks until the backend answers, so this runs on the operations queue.
        handleCallbackResult(typedCalendarBuilder, cb);
    }

    /**
     * Modifies a calendar on the backend. This will also modify its state locally, invalidating
     * the current object.
     */
    private void updateCalendar(@NonNull final AllDayCalendarBuilder result)
    {
        final PutRequestCallBack<UserCalendar> cb = new PutRequestCallBack<UserCalendar>();
        // result.allDay selects the request: null edits title, color, access and sync settings,
        // TRUE subscribes and FALSE unsubscribes.
        if (result.allDay == null)
        {
            getBridge().putUserCalendar(result.calendarId, result.getTitle(), result.getStart(), result.getEnd(), result.getColorHex(), cb);
        }
        else if (Boolean.TRUE.equals(result.allDay))
        {
            getBridge().putCalendarSubscribe(result.calendarId, cb);
        }
        else
        {
            getBridge().putCalendarUnSubscribe(result.calendarId, cb);
        }

        handleCallbackResult(result, cb);
        // The cache is invalidated only after handleCallbackResult has returned.
        if (result.allDay != null)
        {
            /* A subscription change invalidates the calendar cache */
            owner.getConnectivityScheduler().download();
        }
    }

    /**
     * Updates a calendar in the background, by updating the title, color or subscription state accordingly.
     * The calendar is marked as pending while the update runs.
     */
    public void updateCalendarInBackground(@NonNull final AllDayCalendarBuilder calendarBuilder)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The calendar is marked pending and listeners are told before the request.
                // updateCalendar blocks, so the mark covers the whole request.
                pendingEdits.add(calendarBuilder.calendarId);
                owner.getScheduleListeners().onItemChanged(calendarBuilder.calendarId, true);

                updateCalendar(calendarBuilder);

                // The mark is cleared and listeners are told again only after the request and
                // local refresh have finished.
                pendingEdits.remove(calendarBuilder.calendarId);
                owner.getScheduleListeners().onItemChanged(calendarBuilder.calendarId, false);
            }
        });
    }

    /* =================================================================================================================================== */
    /* COURSES */
    /* =================================================================================================================================== */

    /**
     * Adds schedule items as course times, if any. If the field is not present or null, nothing will be done.
     *
     * @return True if an addition was done.
     */
    private boolean addObbeRixTimes(@NonNull final ObbeRixBuilder courseBuilder)
    {

        if (courseBuilder.times == null || courseBuilder.times.isEmpty())
        {
            return false;
        }

        // Course times are grouped by calendar id, one PUT per calendar. The outcome of each
        // request is not checked, so true only means requests were sent.
        final Map<Long, Set<ObbeRixTime>> sctMap = ObbeRix.sctSetAsCalIdToSctMap(courseBuilder.times);
        for (final Long calId : sctMap.keySet())
        {
            final Set<ObbeRixTime> sctList = sctMap.get(calId);
            final PutRequestCallBack updateCallback = new PutRequestCallBack<ObbeRix>();
            getBridge().putObbeRixAddTimes(calId, courseBuilder.courseId, sctList, updateCallback);
            updateCallback.waitAndGetResult();
        }

        return true;
    }

    /**
     * Removes schedule items as course times, if any. If the field is not present or null, nothing will be done. This is done by
     * first looking for the course and looking up the related schedule times.
     * <p>
     * The method returns false if the course was not found.
     *
     * @return True if a removal was done.
     */
    private boolean removeObbeRixTimes(@NonNull final ObbeRixBuilder courseBuilder)
    {
        if (courseBuilder.ids == null || courseBuilder.ids.isEmpty())
        {
            return false;
        }

        // Removal needs the local course to turn ids back into times; false when it is not in the
        // snapshot.
        final ObbeRix course = owner.getDataSource().getCourseById(courseBuilder.courseId);
        if (course == null)
        {
            return false;
        }

        final Set<ObbeRixTime> items = ObbeRix.sctIdsToSctSet(course, courseBuilder.ids);
        final Map<Long, Set<ObbeRixTime>> sctMap = ObbeRix.sctSetAsCalIdToSctMap(items);
        for (final Long calId : sctMap.keySet())
        {
            final Set<ObbeRixTime> times = sctMap.get(calId);
            if (times == null)
            {
                continue;
            }

            final Set<Long> sctIds = ObbeRix.sctSetToSctIdSet(times);
            final PutRequestCallBack updateCallback = new PutRequestCallBack<ObbeRix>();
            getBridge().putObbeRixRemoveTimes(calId, course.id, sctIds, updateCallback);
            updateCallback.waitAndGetResult();
        }

        return true;
    }

    /**
     * Modifies or creates a course on the backend. This will also modify its state locally, invalidating
     * the current object
     */
    private void syncObbeRix(@NonNull final ObbeRixBuilder courseBuilder)
    {
        // Removal runs before addition. Both look at the same builder, so one call can do both.
        final boolean removed = removeObbeRixTimes(courseBuilder);
        final boolean added = addObbeRixTimes(courseBuilder);
        final GetRequestCallBack cb;

        // Neither list had entries, so no request was sent and there is nothing to refresh.
        if (!removed && !added)
        {
            /* Nothing done, no reason to refresh */
            return;
        }

        cb = new GetRequestCallBack<ObbeRix>();
        getBridge().getSchoolCoursesByIdFullObject(courseBuilder.courseId, cb);
        final SLMAPIWebServiceCaller.SLMAPIRequestResult result = cb.waitAndGetResult();
        // A null resource with HTTP 200 means the course no longer exists, so it is removed
        // locally and null is reported. Every other outcome goes through handleCallbackResult.
        if (SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(result) == null
            && Integer.valueOf(200).equals(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(result)))
        {
            /* The course is gone: remove it locally before doing the callback */
            owner.getRefresher().removeResource(ScheduledItem.ResourceType.SCHOOL_COURSE, courseBuilder.courseId, new Runnable()
            {
                @Override
                public void run()
                {
                    if (courseBuilder.callback != null)
                    {
                        courseBuilder.callback.result(null);
                    }
                }
            });
        }
        else
        {
            handleCallbackResult(courseBuilder, cb);
        }
    }

    /* =================================================================================================================================== */
    /* EVENTS */
    /* =================================================================================================================================== */

    /**
     * Creates a new event on the backend in the given calendar.
     */
    private void createUserEvent(final long calendarId, @NonNull final UserEventBuilder eventBuilder)
    {
        final PostRequestCallBack cb = new PostRequestCallBack<UserEvent>();
        // A null sourceId or parentId is sent as 0.
        getBridge().postUserEvent(calendarId, eventBuilder.getDisplayType(), eventBuilder.title, eventBuilder.description,
            eventBuilder.url, Boolean.TRUE.equals(eventBuilder.allDay), eventBuilder.getStart(), eventBuilder.getEnd(), eventBuilder.getDuration(),
            eventBuilder.recurrences, eventBuilder.location, eventBuilder.latitude, eventBuilder.longitude, eventBuilder.extraId == null ? 0 : eventBuilder.extraId,
            eventBuilder.refId != null ? eventBuilder.refId : 0, 0, cb);

        handleCallbackResult(eventBuilder, cb);
    }

    /**
     * Creates a new event on the backend. If the event is a to do event, it goes to the current calendar,
     * which will first be created if needed.
     */
    private void createEvent(@NonNull final UserEventBuilder eventBuilder)
    {
        /* To do events are associated to the current calendar */
        long calendarId = 0;
        if (UserEvent.UserEventType.isTodo(eventBuilder.getDisplayType()))
        {
            final UserCalendar currentCalendar = owner.getAlarmScheduler().getCurrentCalendar();
            if (currentCalendar == null)
            {
                createCalendarInBackground(new TypedCalendarBuilder(3, "todos").setCallback(new ResultCallback<UserCalendar>()
                {
                    @Override
                    public void result(@Nullable final UserCalendar createdEvent)
                    {
                        if (createdEvent == null)
                        {
                            if (eventBuilder.callback != null)
                            {
                                eventBuilder.callback.result(null);
                            }
                        }
                        else
                        {
                            createUserEvent(createdEvent.id, eventBuilder);
                        }
                    }
                }));
                return;
            }

            calendarId = currentCalendar.id;
        }

        createUserEvent(calendarId, eventBuilder);
    }

    /**
     * Deletes the given event.
     */
    private void deleteEvent(final long eventId, @Nullable final NonNullResultCallback<Boolean> callback)
    {
        final DeleteRequestCallBack cb = new DeleteRequestCallBack<UserEvent>();
        getBridge().deleteUserEvent(eventId, cb);
        // On failure false is reported and local state is untouched. On success the event is
        // removed locally before true is reported.
        if (!cb.waitAndGetBooleanResult())
        {
            NonNullResultCallback.result(callback, false);
            return;
        }

        owner.getRefresher().removeResource(ScheduledItem.ResourceType.USER_EVENT, eventId, new Runnable()
        {
            @Override
            public void run()
            {
                NonNullResultCallback.result(callback, true);
            }
        });
    }

    /**
     * Deletes the given event, in the background.
     */
    public void deleteEventInBackground(final long eventId)
    {
        deleteEventInBackground(eventId, null);
    }

    /**
     * Deletes the given event, in the background, with feedback via a callback.
     */
    public void deleteEventInBackground(final long id, @Nullable final NonNullResultCallback<Boolean> callback)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                deleteEvent(id, callback);
            }
        });
    }

    /**
     * Creates an event asynchronously.
     */
    public void createEventInBackground(@NonNull final UserEventBuilder eventBuilder)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                createEvent(eventBuilder);
            }
        });
    }

    /**
     * Updates an event asynchronously.
     */
    public void updateEventInBackground(@NonNull final EventIdBuilder eventBuilder)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                updateUserEvent(eventBuilder);
            }
        });
    }

    /**
     * Updates an event on the remote server.
     */
    private void updateUserEvent(@NonNull final EventIdBuilder eventBuilder)
    {
        final PutRequestCallBack<UserEvent> cb = new PutRequestCallBack<UserEvent>();
        getBridge().putUserEvent(eventBuilder.eventId, eventBuilder.title, eventBuilder.description, eventBuilder.url, eventBuilder.allDay,
            eventBuilder.getStart(), eventBuilder.getEnd(), eventBuilder.getDuration(), eventBuilder.recurrences, eventBuilder.location,
            eventBuilder.latitude, eventBuilder.longitude, eventBuilder.extraId, null, null, cb);

        handleCallbackResult(eventBuilder, cb);
    }

    /**
     * Helper to create a partial event based on an event returned from a calendar. There is no merge happening,
     * the event is considered new but contributing the source ID so that it is the same object. The event's source ID has to be stored.
     */
    public void saveEventInBackground(@Nullable final Event event, final boolean createIfNotFound, @Nullable final ResultCallback<UserEvent> callback)
    {
        // A null event is ignored, and the callback is never called.
        if (event == null)
        {
            return;
        }

        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                createOrUpdateEvent(event, createIfNotFound, callback);
            }
        });
    }

    /**
     * Looks for the user event created from the given event. If found and the flag is set, the existing event is returned;
     * if found otherwise, it is deleted. If not found, a new user event is created from the given event.
     */
    private void createOrUpdateEvent(@NonNull final Event event, final boolean discardAdditionMessage, @Nullable final ResultCallback<UserEvent> callback)
    {
        // Finds an existing user event made from this event, keyed by the event's id.
        final UserEvent existing = owner.getAlarmScheduler().findEventByExtraId(event.id);
        if (existing != null)
        {
            // When set, the existing event is returned. Otherwise it is deleted, and null is
            // reported if the deletion succeeded or the existing event if it failed.
            if (discardAdditionMessage)
            {
                ResultCallback.result(callback, existing);
            }
            else
            {

                deleteEvent(existing.id, new NonNullResultCallback<Boolean>()
                {
                    @Override
                    public void result(@NonNull final Boolean eventForDeletionResult)
                    {
                        ResultCallback.result(callback, Boolean.TRUE.equals(eventForDeletionResult) ? null : existing);
                    }
                });
            }

            return;
        }

        final Double latitude;
        final Double longitude;

        // Coordinates of exactly (0, 0) are treated as no location.
        if (event.latitude == 0.0 && event.longitude == 0.0)
        {
            latitude = null;
            longitude = null;
        }
        else
        {
            latitude = event.latitude;
            longitude = event.longitude;
        }

        // Times are converted from seconds to ms. event.id is passed on here and is also the key
        // of the lookup above.
        createEvent(new UserEventBuilder(3, event.title, event.start * 1000L, event.end * 1000L)
            .setAllDay(event.is_all_day)
            .setDescription(event.description)
            .setUrl(event.getThumbImageUrl())
            .setLocation(event.location)
            .setLatitude(latitude)
            .setLongitude(longitude)
            .setExtraId(event.id)
            .setCallback(callback));
    }

    /* =================================================================================================================================== */
    /* CALENDAR */
    /* =================================================================================================================================== */

    /**
     * Called when the deletion of a calendar is successful.
     */
    private void onCalendarDeleted(final long calendarId, @Nullable final NonNullResultCallback<Boolean> callback)
    {
        owner.getRefresher().removeResource(ScheduledItem.ResourceType.USER_CALENDAR, calendarId, new Runnable()
        {
            @Override
            public void run()
            {
                NonNullResultCallback.result(callback, true);
            }
        });
    }

    /**
     * Deletes the given calendar.
     */
    private void deleteCalendar(final long id, @Nullable final NonNullResultCallback<Boolean> callback)
    {
        final DeleteRequestCallBack cb = new DeleteRequestCallBack<UserCalendar>();
        getBridge().deleteUserCalendar(id, cb);
        // Same rule as deleteEvent: false without local change on failure, local removal and then
        // true on success.
        if (!cb.waitAndGetBooleanResult())
        {
            NonNullResultCallback.result(callback, false);
            return;
        }

        onCalendarDeleted(id, callback);
    }

    /**
     * Deletes the given calendar.
     */
    public void deleteCalendarInBackground(final long calendarId)
    {
        deleteCalendarInBackground(calendarId, null);
    }

    /**
     * Synchronizes a course in the background, by adding or removing course times if any are present.
     * The remote course is then refreshed.
     */
    public void syncObbeRixInBackground(@NonNull final ObbeRixBuilder obbeRixBuilder)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                syncObbeRix(obbeRixBuilder);
            }
        });
    }

    /**
     * Checks if the given calendar has a pending edit.
     */
    public boolean isPendingCalendar(final long calendarId)
    {
        return pendingEdits.contains(calendarId);
    }

    /**
     * Deletes the given calendar, in the background, with feedback via a callback.
     */
    public void deleteCalendarInBackground(final long id, @Nullable final NonNullResultCallback<Boolean> callback)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                deleteCalendar(id, callback);
            }
        });
    }

    /**
     * Creates a calendar asynchronously.
     */
    public void createCalendarInBackground(@NonNull final TypedCalendarBuilder typedCalendarBuilder)
    {
        owner.getOperationsQueue().post(new Runnable()
        {
            @Override
            public void run()
            {
                createCalendar(typedCalendarBuilder);
            }
        });
    }

    /* =================================================================================================================================== */
    /* INNER */
    /* =================================================================================================================================== */

    /**
     * Handles a standard backend callback request strategy, and refresh the item associated to the builder to all listeners,
     * by forwarding a ResultCallback#result call to the eventual result callback of the builder.
     */
    private <T extends ResourceBuilder, C extends AbstractResource> void handleCallbackResult(@NonNull final ResourceBuilder<T, C> builder, @NonNull final AbstractRequestCallBack<C> callBack)
    {
        // Blocks until the backend answers, which is why every caller runs on the operations
        // queue.
        SLMAPIWebServiceCaller.SLMAPIRequestResult<C> result = callBack.waitAndGetResult();
        final AbstractResource resource = SLMAPIWebServiceCaller.SLMAPIRequestResult.getResource(result);
        // A missing resource means the request failed; the callback gets null and no local state
        // changes.
        if (resource == null)
        {
            if (builder.callback != null)
            {
                builder.callback.result(null);
            }

            return;
        }

        // On success the local copy is refreshed first, and the builder's callback gets the
        // resource only if that refresh succeeded.
        owner.getRefresher().updateResource(resource, new NonNullResultCallback<Boolean>()
        {
            @Override
            public void result(@NonNull final Boolean ok)
            {
                if (ok)
                {
                    if (builder.callback == null)
                    {
                        return;
                    }

                    // The cast is unchecked; the resource comes from a callback typed with C.
                    builder.callback.result((C) resource);
                }
                else
                {
                    if (builder.callback == null)
                    {
                        return;
                    }

                    builder.callback.result(null);
                }
            }
        });
    }
}
