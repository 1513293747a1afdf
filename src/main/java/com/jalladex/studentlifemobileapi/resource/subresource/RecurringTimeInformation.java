/*
 * One weekly recurrence slot: a day of week plus start and end times, read from three required
 * JSON keys. The static helper turns a list of slots into quadruples. Each quadruple pairs a
 * slot's day with the event's overall start and end and the slot's start time shifted by a
 * time-zone offset.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.List;

import app.tuple.NonNullQuad;

import org.json.JSONObject;

public final class RecurringTimeInformation extends AbstractResource.AbstractSubResource {
    public final int recurring_day_of_week;
    public final long recurring_start_time;
    public final long recurring_end_time;

    public RecurringTimeInformation(final int recurring_day_of_week, final long recurring_start_time, final long recurring_end_time) {
        this.recurring_day_of_week = recurring_day_of_week;
        this.recurring_start_time = recurring_start_time;
        this.recurring_end_time = recurring_end_time;
    }

    public RecurringTimeInformation(final JSONObject data) {
        // getInt and getLong throw when a key is missing or not numeric, so a slot needs all three
        // values.
        this(
                data.getInt("recurring_day_of_week"),
                data.getLong("recurring_start_time"),
                data.getLong("recurring_end_time")
        );
    }

    /**
     * Output keeps the input order and size, one quadruple per slot, and recurring_end_time is not
     * carried into it. Example: a slot with start 36000 and an offset of 3600 yields a fourth
     * element of 32400.
     */
    public static List<NonNullQuad<Integer, Long, Long, Long>> recurringTimeInformationListToQuadrupletList(final UserEvent data, final List<RecurringTimeInformation> recurringTimeInformations, final long timeZoneOffset) {
        final List<NonNullQuad<Integer,Long,Long,Long>> recurringEventQuadruplets = new ArrayList<>();

        for (final RecurringTimeInformation recurringEventEntry : recurringTimeInformations) {
            final NonNullQuad<Integer,Long,Long,Long> item = new NonNullQuad<>(
                    recurringEventEntry.recurring_day_of_week,
                    data.start,
                    data.end,
                    // shift the recurring start time by the offset
                    recurringEventEntry.recurring_start_time - timeZoneOffset
            );

            recurringEventQuadruplets.add(item);
        }

        return recurringEventQuadruplets;
    }
}
