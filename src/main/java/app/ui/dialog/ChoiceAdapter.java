/*
 * Builds the rows of the multi-choice dialog, one LinearLayout per item holding a single REButton.
 * The button's text color and ripple background follow the item's ChoiceItemStyle and the branding
 * color. Each row gets a ChoiceClickListener bound to this adapter and its item, and that listener
 * reaches the builder, the shared flag array and the dialog through this adapter's fields.
 * showMultiChoiceDialogNow creates the adapter after the AlertDialog exists, so a click can
 * dismiss the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.branding.BrandingColorStore;
import app.rowui.SelectableArrayAdapter;
import com.jalladex.androidutils.view.uicomponents.REButton;
import drawable.RippleBackgroundDrawable;

import java.util.List;

class ChoiceAdapter extends SelectableArrayAdapter<UiHelper.ChoiceItem> {

    /**
     * Supplies the activity used for creating views and reading resources, fonts and colors.
     */
    final UiHelper.MultiChoiceDialogBuilder builder;
    /**
     * One-element array shared with the dialog's cancel listener; ChoiceClickListener sets element
     * 0 when an item's action runs, and the cancel listener then returns without tracking.
     */
    final boolean[] selectedFlags;
    /**
     * Dismissed by ChoiceClickListener once an item's action has run.
     */
    final AlertDialog dialog;

    ChoiceAdapter(Context context, int resource, List<UiHelper.ChoiceItem> objects, UiHelper.MultiChoiceDialogBuilder builder, boolean[] selectedFlags, AlertDialog dialog) {
        super(context, resource, objects);

        this.builder = builder;
        this.selectedFlags = selectedFlags;
        this.dialog = dialog;
    }

    @NonNull
    @Override
    public View getViewInternal(int position, View convertView, ViewGroup parent) {
        UiHelper.ChoiceItem choice = getItem(position);
        // Stays 0 unless the LIGHT_RED_ROUNDED branch sets it; the value is then applied as the
        // stroke of the DARK_ROUNDED, LIGHT_RED_ROUNDED and LIGHT_NO_BORDERS backgrounds.
        int strokeColor = 0;

        LinearLayout.LayoutParams layoutParams;
        View targetView;
        REButton button;
        // A new row is built and styled only when no recycled view is passed in; a recycled row
        // keeps the button and styling it already has, and only its text and click listener are
        // replaced further down.
        if (convertView == null) {
            targetView = new LinearLayout(builder.activity);

            button = new REButton(builder.activity);
            button.setMinimumHeight(builder.activity.getResources().getDimensionPixelSize(DimenResIds.listItemMinHeight));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            button.setTypeface(FontLoader.getTypeface(builder.activity, FontLoader.FontStyle.BOLD));

            int brandingColor = BrandingColorStore.getUiBrandingColor(builder.activity);
            // LIGHT_ROUNDED gives branding-colored text on a white, stroke-only background whose
            // outline is also the branding color.
            if (choice.style == UiHelper.ChoiceItemStyle.LIGHT_ROUNDED) {
                button.setTextColor(brandingColor);
                final RippleBackgroundDrawable rippleBackgroundDrawable = RippleBackgroundDrawable.createStrokeOnly(button, true, Color.WHITE, UiHelper.resolveColor(builder.activity, ColorResIds.ripple));
                rippleBackgroundDrawable.setStrokeColor(brandingColor);

            } else {
                final RippleBackgroundDrawable rippleBackgroundDrawable;
                // DARK_ROUNDED fills the button with the branding color and uses white text.
                if (choice.style == UiHelper.ChoiceItemStyle.DARK_ROUNDED) {
                    button.setTextColor(Color.WHITE);

                    rippleBackgroundDrawable = RippleBackgroundDrawable.createRippleWithColors(button, true, brandingColor, UiHelper.resolveColor(builder.activity, ColorResIds.ripple));

                } else if (choice.style == UiHelper.ChoiceItemStyle.LIGHT_RED_ROUNDED) {
                    // LIGHT_RED_ROUNDED uses the red color resource as the text color, the ripple
                    // color and the stroke.
                    strokeColor = UiHelper.resolveColor(builder.activity, ColorResIds.red);
                    button.setTextColor(strokeColor);

                    rippleBackgroundDrawable = RippleBackgroundDrawable.createRippleWithColors(button, true, Color.WHITE, strokeColor);

                } else { //ChoiceItemStyle.LIGHT_NO_BORDERS
                    // Every style not matched above falls into this branch and gets a square white
                    // background.
                    button.setTextColor(UiHelper.resolveColor(builder.activity, ColorResIds.noBorderText));

                    rippleBackgroundDrawable = RippleBackgroundDrawable.createStrokeSquare(button, true, Color.WHITE, UiHelper.resolveColor(builder.activity, ColorResIds.ripple));
                }
                rippleBackgroundDrawable.setStrokeColor(strokeColor);
            }

            layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 16dp side margins and 8dp vertical margins are converted to pixels for the
            // current density and truncated to int.
            int leftMargin = (int)UiHelper.dpToPx(builder.activity, 16);
            int verticalMargin = (int)UiHelper.dpToPx(builder.activity, 8);
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = leftMargin;
            layoutParams.topMargin = verticalMargin;
            layoutParams.bottomMargin = verticalMargin;

            ((LinearLayout)targetView).addView(button, layoutParams);

        } else {
            targetView = (LinearLayout) convertView;
            // A recycled row is expected to come from this method, so its button is the first
            // child of the LinearLayout.
            button = (REButton) ((LinearLayout)targetView).getChildAt(0);
        }

        button.setText(choice.text);

        // A new listener is set on every bind, so a recycled row reports the item at its current
        // position.
        button.setOnClickListener(new ChoiceClickListener(this, choice));

        return targetView;
    }
}
