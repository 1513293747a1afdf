/*
 * Describes one drawer list row: an optional checkbox with its checked state, a title, an optional
 * description, and optional item, add-button and settings-button listeners. Entries are made only
 * through the static factories, because the constructor is private. DrawerElementViewHolder reads
 * the package-private fields when it binds the row.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;

public final class ScheduleDrawerListEntry {
    @Nullable final CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Not final, because the wrapping checkbox listener writes the latest user choice here so that
     * rebinding restores it.
     */
    boolean checkboxChecked;

    @NonNull public final String title;
    @Nullable final String description;

    @Nullable public final ItemClickListener onItemClickListener;

    @Nullable public final ClickListener addButtonOnClickListener;
    @Nullable final ClickListener settingsButtonOnClickListener;

    private ScheduleDrawerListEntry(@Nullable final CheckedChangeListener checkedChangeListener, boolean checkboxChecked, @NonNull String title, @Nullable String description, @Nullable ItemClickListener onItemClickListener, @Nullable ClickListener addButtonOnClickListener, @Nullable ClickListener settingsButtonOnClickListener) {

        if (checkedChangeListener == null) {
            onCheckedChangeListener = null;
        } else {
            // The supplied listener is wrapped so the entry stores isChecked before the caller
            // hears of the change; a null listener leaves onCheckedChangeListener null, which
            // hides the checkbox when the row is bound.
            onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                //region Implementation
                @Override
                public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                    ScheduleDrawerListEntry.this.checkboxChecked = isChecked;
                    checkedChangeListener.onCheckedChanged(checkbox, isChecked);
                }
                //endregion Implementation
            };
        }
        this.checkboxChecked = checkboxChecked;

        this.title = title;
        this.description = description;

        this.onItemClickListener = onItemClickListener;

        this.addButtonOnClickListener = addButtonOnClickListener;
        this.settingsButtonOnClickListener = settingsButtonOnClickListener;
    }

    @NonNull
    public static ScheduleDrawerListEntry createCheckableEntry(@Nullable CheckedChangeListener checkedChangeListener, boolean checkboxChecked, String title, String description, @Nullable ItemClickListener onItemClickListener, @Nullable ClickListener addButtonOnClickListener, @Nullable ClickListener settingsButtonOnClickListener) {
        return new ScheduleDrawerListEntry(checkedChangeListener, checkboxChecked, title, description, onItemClickListener, addButtonOnClickListener, settingsButtonOnClickListener);
    }

    @NonNull
    public static ScheduleDrawerListEntry createCheckableEntry(String title, String description, @Nullable ItemClickListener onItemClickListener) {
        return createCheckableEntry(null, false, title, description, onItemClickListener, null, null);
    }

    @NonNull
    public static ScheduleDrawerListEntry createTitleListEntry(String title, @Nullable ClickListener addButtonOnClickListener) {
        return createCheckableEntry(null, false, title, null, null, addButtonOnClickListener, null);
    }
}
