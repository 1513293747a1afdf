/*
 * Fills a schedule event row from a ScheduleEntry: a colour band, title, optional note, time text,
 * optional location, optional instructor, and a directions button that appears only when the entry
 * has coordinates. The static getViewHolder overloads pass this class and the convert view on to
 * the base getViewHolder. Each optional piece is set to GONE when its value is missing and to
 * VISIBLE otherwise, so a reused row does not show a section left over from earlier data.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;

import schedule.ScheduleEntry;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

public final class CalendarEventViewHolder extends AbstractREViewHolder<ScheduleEntry> {

    /**
     * Field initializers run after the base constructor returns, so each lookup relies on rootView
     * being set there.
     */
    public final View                    colorBandView                = rootView.findViewById(R.id.component_event_row_view_color_band);
    public final TextView                titleTextView                = rootView.findViewById(R.id.component_event_row_view_title_textview);
    public final View                    infoTextContainer            = rootView.findViewById(R.id.component_event_row_view_info_text_container);
    public final TextView                infoTextTextView             = rootView.findViewById(R.id.component_event_row_view_info_text_textview);
    public final TextView                timeTextView                 = rootView.findViewById(R.id.component_event_row_view_time_textview);
    public final View                    locationContainer            = rootView.findViewById(R.id.component_event_row_view_location_container);
    public final TextView                locationTextView             = rootView.findViewById(R.id.component_event_row_view_location_textview);
    public final View                    instructorContainer          = rootView.findViewById(R.id.component_event_row_view_instructor_container);
    public final TextView                instructorTextView           = rootView.findViewById(R.id.component_event_row_view_instructor_textview);
    public final View                    directionsButton             = rootView.findViewById(R.id.subpage_school_course_time_get_directions_button);

    public CalendarEventViewHolder(MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);
    }

    public static CalendarEventViewHolder getViewHolder(MainView mainView, ViewGroup parentViewGroup, View convertView) {
        return getViewHolder(mainView, parentViewGroup, convertView, null);
    }

    public static CalendarEventViewHolder getViewHolder(MainView mainView, ViewGroup parentViewGroup, View convertView, @Nullable ScheduleEntry data) {
        return getViewHolder(CalendarEventViewHolder.class, mainView, parentViewGroup, convertView, data);
    }

    /**
     * Convenience for list adapters that need only the root view.
     */
    public static View getViewHolderRootView(MainView mainView, ViewGroup parentViewGroup, View convertView, ScheduleEntry data) {
        return getViewHolder(mainView, parentViewGroup, convertView, data).rootView;
    }

    //region Implementation
    @Override
    protected int getLayoutResId() {
        return R.layout.component_event_row_view;
    }

    @Override
    public void setViewHolderContent(@Nullable ScheduleEntry data) {

        if (data == null) {
            return;
        }

        // The int from getEndMinute is used as the band colour; further down, getStartMinute
        // colours the time text, whose content comes from getType.
        colorBandView.setBackgroundColor(data.getEndMinute());

        titleTextView.setText(data.getSubtitle());

        // A null note hides the whole container, but an empty string still shows it.
        final String infoTextText = data.getNote();
        if (infoTextText == null) {
            infoTextContainer.setVisibility(View.GONE);
        } else {
            infoTextContainer.setVisibility(View.VISIBLE);
            infoTextTextView.setText(infoTextText);
        }

        timeTextView.setText(data.getType());

        timeTextView.setTextColor(data.getStartMinute());

        // The location line comes from getIconUrl, and null hides it.
        final String locationText = data.getIconUrl();
        if (locationText == null) {
            locationContainer.setVisibility(View.GONE);
        } else {
            locationContainer.setVisibility(View.VISIBLE);
            locationTextView.setText(locationText);
        }

        final LatLng directionsDestination = data.getLocation();
        if (directionsDestination == null) {
            directionsButton.setVisibility(View.GONE);
        } else {
            directionsButton.setVisibility(View.VISIBLE);
            // The listener captures this entry's coordinates, so each rebind installs a new one; a
            // click opens directions through the controller and then reports completion on the
            // callback.
            directionsButton.setOnClickListener(new ClickListener(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback doneHandler) {
                    controller.openDirections(directionsDestination.latitude, directionsDestination.longitude);
                    doneHandler.done();
                }
            });
        }

        // The instructor name is read from getTitle and goes through CommonUtils.isEmpty rather
        // than the plain null checks used for the note and location.
        final String instructor = data.getTitle();
        if (CommonUtils.isEmpty(instructor)) {
            instructorContainer.setVisibility(View.GONE);
        } else {
            instructorContainer.setVisibility(View.VISIBLE);
            instructorTextView.setText(instructor);
        }
    }
    //endregion Implementation
}
