/*
 * Supplies the end-of-range container, button and label view ids and the end-time label to
 * DateSelector. The shared picker, storage and millis logic therefore runs on the end-side views.
 * DateRangeLinker moves this selector when the start reaches or passes it. The constructors pass
 * straight through: hour and minute make a time-only selector, and a calendar alone shows both
 * buttons.
 */
package ui.dateselector;

import android.app.Activity;
import android.view.View;

import com.mcgill.R;

import java.util.GregorianCalendar;

/**
 * Defines a time range end date selector
 */

public class EndDateSelector extends DateSelector {
    public EndDateSelector(Activity activity, int hour, int minute, View rootView) {
        super(activity, hour, minute, rootView);
    }

    public EndDateSelector(Activity activity, GregorianCalendar initialDate, View rootView) {
        super(activity, initialDate, rootView);
    }

    /**
     * defaultSelection picks the visible buttons and the ongoing state, as the base constructor
     * handles them.
     */
    public EndDateSelector(Activity activity, GregorianCalendar initialDate, View rootView, int defaultSelection){
        super(activity, initialDate, rootView, defaultSelection);
    }

    @Override
    protected int getContainerId() {
        return R.id.component_date_selector_end_container;
    }

    @Override
    protected int getDayButtonId() {
        return R.id.component_date_selector_end_day_button;
    }

    @Override
    protected int getTimeButtonId() {
        return R.id.component_date_selector_end_time_button;
    }

    @Override
    protected int getLabelTextViewId() {
        return R.id.component_date_selector_end_textview;
    }

    @Override
    protected int getLabelResId() {
        return R.string.end_time;
    }
}
