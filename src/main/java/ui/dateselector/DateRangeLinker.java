package ui.dateselector;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Links the start and end date selectors in their allowed date range
 */

public class DateRangeLinker {
    private final StartDateSelector startSelector;
    private final EndDateSelector endSelector;
    private final long minimumGapMillis;
    private boolean enabled = true;
    private RangeChangeListener changeListener;

    /**
     * Default gap is one hour, 3,600,000 ms.
     */
    public DateRangeLinker(final StartDateSelector startSelector, final EndDateSelector endSelector) {
        this(startSelector, endSelector, 60 * 60 * 1000);
    }

    public DateRangeLinker(final StartDateSelector startSelector, final EndDateSelector endSelector, final long minimumGapMillis) {
        this.startSelector = startSelector;
        this.endSelector = endSelector;
        this.minimumGapMillis = minimumGapMillis;

        // The linker replaces any change listener already set on each selector.
        this.startSelector.setChangeListener(new DateChangeListener() {
            @Override
            public void onChanged() {
                propagateChange(startSelector);
                if (changeListener != null) changeListener.onStartChanged();
            }
        });
        this.endSelector.setChangeListener(new DateChangeListener() {
            @Override
            public void onChanged() {
                propagateChange(endSelector);
                if (changeListener != null) changeListener.onEndChanged();
            }
        });
    }

    /**
     * The selector that was not edited moves, so the user's edit is kept.
     */
    private void propagateChange(final DateSelector origin) {
        if (!enabled) return;
        // An ongoing selector returns -1 for its millis, so in that case the other end is reset,
        // except that an ongoing end never resets the start.
        if (startSelector.isOngoing() || endSelector.isOngoing() || startSelector.getSelectedMillis() >= endSelector.getSelectedMillis()) {
            // Time-only millis count from midnight, so they are read back as a UTC time of day.
            final GregorianCalendar dateTime = origin.isTimeOnly() ? new GregorianCalendar(TimeZone.getTimeZone("UTC")) : new GregorianCalendar();
            if (origin == startSelector) {
                // If the start is ongoing, this gives -1 + gap millis, a moment near the epoch.
                dateTime.setTimeInMillis(startSelector.getSelectedMillis() + minimumGapMillis);
                endSelector.setDateTime(dateTime);
            } else if (origin == endSelector && !endSelector.isOngoing()) {
                dateTime.setTimeInMillis(endSelector.getSelectedMillis() - minimumGapMillis);
                startSelector.setDateTime(dateTime);
            }
        }
    }


    /**
     * On re-enable the end is treated as the origin, so the start is moved to fit the end.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            propagateChange(endSelector);
        } // we do not need to do anything in case of disabled processing
    }

    public void setListener(final RangeChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface RangeChangeListener {
        void onStartChanged();
        void onEndChanged();
    }
}
