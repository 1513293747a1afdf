/*
 * Minimal contract for event-like items: all-day flag, start time, title, description, id and
 * thumbnail URL.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface EventInterface
{
    boolean isAllDay();
    long                    getStart();
    String                  getTitle();
    String                  getDescription();
    long                    getId();
    String                  getThumbImageUrl();
}
