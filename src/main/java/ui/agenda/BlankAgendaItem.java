/*
 * Placeholder agenda entry that carries only a time range, no calendar data.
 */
package ui.agenda;

import androidx.annotation.NonNull;

import app.schedule4.CalendarDate;

public final class BlankAgendaItem extends AgendaItem {
    public BlankAgendaItem(@NonNull CalendarDate timeRange) {
        super(timeRange);
    }
}
