/*
 * Binds a ScheduleDrawerListEntry to a drawer row with an optional checkbox, a title, an optional
 * description and an optional settings button. Each optional control is shown only when the entry
 * carries its listener or text and is otherwise set to GONE, so a reused row reflects only the
 * current entry.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.view.MainView;

public final class DrawerElementViewHolder extends AbstractREViewHolder<ScheduleDrawerListEntry> {

    private final View checkboxContainer;
    private final CheckBox checkbox;
    private final TextView titleTextView;
    private final TextView descriptionTextView;
    private final View settingsButton;

    DrawerElementViewHolder(@NonNull MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);
        checkboxContainer = rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox_container);
        checkbox = (CheckBox) rootView.findViewById(R.id.component_schedule_drawer_list_element_checkbox);
        titleTextView = (TextView) rootView.findViewById(R.id.component_schedule_drawer_list_element_title_textview);
        descriptionTextView = (TextView) rootView.findViewById(R.id.component_schedule_drawer_list_element_description_textview);
        settingsButton = rootView.findViewById(R.id.component_schedule_drawer_list_element_settings_button);
    }

    /**
     * Returns the row's root view from the base helper rather than the holder itself, unlike the
     * calendar holder's overload of the same name.
     */
    public static View getViewHolder(MainView mainView, ViewGroup parentViewGroup, View convertView, @Nullable ScheduleDrawerListEntry data) {
        return getViewHolderRootView(DrawerElementViewHolder.class, mainView, parentViewGroup, convertView, data);
    }

    //region Implementation
    @Override
    protected int getLayoutResId() {
        return R.layout.component_schedule_drawer_list_element;
    }

    @Override
    protected void setViewHolderContent(ScheduleDrawerListEntry data) {

        // With no listener the checkbox is also detached, so a reused row cannot call back into a
        // previous entry.
        if (data.onCheckedChangeListener == null) {
            checkboxContainer.setVisibility(View.GONE);
            checkbox.setOnCheckedChangeListener(null);
        } else {
            checkboxContainer.setVisibility(View.VISIBLE);
            checkbox.setOnCheckedChangeListener(null); // make sure listener not active to avoid false firing when we programmatically change the checkbox state
            // checkboxChecked holds the state the entry last recorded, so a row rebound after
            // scrolling shows what the user chose.
            checkbox.setChecked(data.checkboxChecked);
            checkbox.setOnCheckedChangeListener(data.onCheckedChangeListener);
        }

        titleTextView.setText(data.title);

        // Only null hides the description; an empty string leaves it visible.
        if (data.description == null) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setVisibility(View.VISIBLE);
            descriptionTextView.setText(data.description);
        }

        if (data.settingsButtonOnClickListener == null) {
            settingsButton.setVisibility(View.GONE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setOnClickListener(data.settingsButtonOnClickListener);
        }
    }
    //endregion Implementation
}
