/*
 * Supplies the start-of-range container, button and label view ids and the start-time label to
 * DateSelector. The shared picker, storage and millis logic therefore runs on the start-side
 * views. DateRangeLinker pushes the end forward when this selector changes, and moves this one
 * back when the end changes. The constructors pass straight through, just as the end selector's
 * do.
 */
package ui.dateselector;

import android.app.Activity;
import android.view.View;

import com.mcgill.R;

import java.util.GregorianCalendar;

/**
 * Defines a time range start date selector
 */

public class StartDateSelector extends DateSelector {
    public StartDateSelector(Activity activity, int hour, int minute, View rootView) {
        super(activity, hour, minute, rootView);
    }

    public StartDateSelector(Activity activity, GregorianCalendar initialDate, View rootView) {
        super(activity, initialDate, rootView);
    }

    /**
     * defaultSelection picks the visible buttons and the ongoing state, as the base constructor
     * handles them.
     */
    public StartDateSelector(Activity activity, GregorianCalendar initialDate, View rootView, int defaultSelection) {
        super(activity, initialDate, rootView, defaultSelection);
    }

    @Override
    protected int getContainerId() {
        return R.id.component_date_selector_start_container;
    }

    @Override
    protected int getDayButtonId() {
        return R.id.component_date_selector_start_day_button;
    }

    @Override
    protected int getTimeButtonId() {
       return R.id.component_date_selector_start_time_button;
    }

    @Override
    protected int getLabelTextViewId() {
        return R.id.component_date_selector_start_textview;
    }

    @Override
    protected int getLabelResId() {
        return R.string.start_time;
    }
}
