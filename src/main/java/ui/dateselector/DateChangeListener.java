package ui.dateselector;

/**
 * Told when the user picks a new date or time on a DateSelector.
 */
public interface DateChangeListener {
    /**
     * Takes no arguments, so a listener has to fetch the chosen date or time itself.
     */
    void onChanged();
}
