/*
 * Renders a special event in a day header as a translucent background, a solid colour strip and
 * coloured title text, all derived from the event's single colour.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewDataSource;

import app.ui.dialog.UiHelper;

public final class DayHeaderSpecialEventViewHolder extends AbstractREViewHolder<WeekViewDataSource.WeekViewEvent> {

    /**
     * Looked up in field initializers, which run only after the base constructor has set rootView.
     */
    private final View      backgroundView   = rootView.findViewById(R.id.component_day_header_special_event_view_background);
    private final View      colorView        = rootView.findViewById(R.id.component_day_header_special_event_view_color_view);
    private final TextView  textView         = rootView.findViewById(R.id.component_day_header_special_event_view_textview);

    DayHeaderSpecialEventViewHolder(@NonNull MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);
    }

    /**
     * The returned view comes from the base getViewHolderRootView for this class, given the
     * convert view and event.
     */
    public static View getViewHolderRootView(MainView mainView, ViewGroup parentViewGroup, View convertView, WeekViewDataSource.WeekViewEvent data) {
        return getViewHolderRootView(DayHeaderSpecialEventViewHolder.class, mainView, parentViewGroup, convertView, data);
    }

    //region Implementation
    @Override
    protected int getLayoutResId() {
        return R.layout.component_day_header_special_event_view;
    }

    @Override
    protected void setViewHolderContent(WeekViewDataSource.WeekViewEvent data) {

        // The background is the event colour at half opacity (alpha factor 0.5), and the strip and
        // text use the full colour; data is read without a null check, so it must not be null.
        backgroundView.setBackgroundColor(UiHelper.withAlpha(data.color, 0.5f));
        colorView.setBackgroundColor(data.color);
        textView.setTextColor(data.color);
        textView.setText(data.title);
    }
    //endregion Implementation
}
