/*
 * Styles a school persona choice as a button whose look depends on whether it is selected: the
 * pair's Boolean marks selection and its String is the label.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.view.MainView;

import app.branding.BrandingColorStore;
import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;

public final class SchoolPersonaSelectionButtonViewHolder extends AbstractREViewHolder<NonNullPair<Boolean, String>> {

    public final REButton rowButton = rootView.findViewById(R.id.subpage_user_school_persona_edit__row_button);

    SchoolPersonaSelectionButtonViewHolder(MainView mainView, ViewGroup parentViewGroup) {
        super(mainView, parentViewGroup);

        // Top and bottom padding become 12 dp converted to pixels for this device, while left and
        // right keep the layout's values.
        final int buttonPadding = (int) UiHelper.dpToPx(controller.getActivity(), 12.0F);
        rowButton.setPadding(rowButton.getPaddingLeft(), buttonPadding, rowButton.getPaddingRight(), buttonPadding);
    }

    public static SchoolPersonaSelectionButtonViewHolder getViewHolder(MainView mainView, ViewGroup parentViewGroup, View convertView, NonNullPair<Boolean, String> data) {
        return getViewHolder(SchoolPersonaSelectionButtonViewHolder.class, mainView, parentViewGroup, convertView, data);
    }

    //region Implementation
    @Override
    protected int getLayoutResId() {
        return R.layout.subpage_user_school_persona_edit__row;
    }

    @Override
    public void setViewHolderContent(NonNullPair<Boolean, String> data) {

        // Selected uses the branding colour for fill and alt colour, style type 15 and white text;
        // not selected uses a white fill, gray for the alt and text colour, and style type 16.
        int color = BrandingColorStore.getUiBrandingColor(controller.getActivity());
        final int altColor;
        final int styleType;
        final int textColor;
        if (data.getFirst()) {
            altColor = color;
            styleType = 15;
            textColor = Color.WHITE;
        } else {
            altColor = UiHelper.resolveColor(controller.getActivity(), R.color.gray);
            textColor = altColor;
            color = Color.WHITE;
            styleType = 16;
        }
        // A new style is built on each bind with no attribute set, and its colours are overridden
        // before it is applied, so the branding colour read from the activity is used every time.
        RERippleTouchFeedbackView.Attrs style = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, styleType);
        style.color = color;
        style.altColor = altColor;
        rowButton.setREStyle(style);
        rowButton.setTextColor(textColor);

        rowButton.setText(data.getSecond());
    }
    //endregion Implementation
}
