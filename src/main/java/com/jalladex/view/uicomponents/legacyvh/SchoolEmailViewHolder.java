/*
 * Shows a school email string in a rounded label whose background is green when matching is true
 * and gray otherwise.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.view.MainView;

public class SchoolEmailViewHolder extends AbstractREViewHolder<String> {

    final TextView      displayTextView;

    SchoolEmailViewHolder(@NonNull MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);
        displayTextView = (TextView) rootView.findViewById(R.id.component_school_email_list_element_display_textview);
    }

    /**
     * If the base getViewHolder returns null, this returns null and sets no background; otherwise
     * matching is applied after the holder has been obtained with the data.
     */
    public static View getViewHolderRootView(MainView mainView, ViewGroup parentViewGroup, View convertView, String data, boolean matching) {

        final SchoolEmailViewHolder holder = getViewHolder(SchoolEmailViewHolder.class, mainView, parentViewGroup, convertView, data);

        if (holder == null) {
            return null;
        }

        holder.setMatching(matching);
        return holder.rootView;
    }

    /**
     * Runs on every fetch, so a reused row always has its background reset to fit the current
     * flag.
     */
    void setMatching(boolean matching) {

        if (matching) {
            displayTextView.setBackgroundResource(R.drawable.background_round_green);
        } else {
            displayTextView.setBackgroundResource(R.drawable.background_round_gray);
        }
    }

    //region Implementation
    @Override
    protected int getLayoutResId() {
        return R.layout.component_school_email_list_element_display;
    }

    @Override
    protected void setViewHolderContent(String data) {

        displayTextView.setText(data);
    }
    //endregion Implementation
}
