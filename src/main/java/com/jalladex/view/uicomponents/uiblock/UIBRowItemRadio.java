/*
 * Builds a selectable row from two nested child views: a base row item for the title and a radio
 * button for the checked state. Params owns one Params object for each child, and its setters
 * forward to them. applyParams hands each child its Params. The row gets a white background, and
 * the base row item is transparent so that white shows through.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;

public class UIBRowItemRadio extends AbstractUIB<UIBRowItemRadio.Params> {

    private UIBVBaseRowItem mBaseRowItem;
    private UIBVRadioButton mRadioButton;

    /* package */ UIBRowItemRadio(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.component_ui_block_row_item_radio;
    }

    /***********************************************************************************************
     * View initialization
     **********************************************************************************************/

    @Override
    protected void initView(View rootView) {
        mBaseRowItem = rootView.findViewById(R.id.component_ui_block_row_item_radio_base);
        mRadioButton = rootView.findViewById(R.id.component_ui_block_row_item_radio_button);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);

        // Both child Params are created in the Params constructor, so they are never null here.
        mBaseRowItem.setParams(params.baseRowItemParams);
        mRadioButton.setParams(params.radioButtonParams);
    }

    /***********************************************************************************************
     * Params
     **********************************************************************************************/

    public static final class Params extends AbstractUIBParams<UIBRowItemRadio> {

        /**
         * Created once with the row's context and handed to the base row item on every
         * applyParams.
         */
        @NonNull final UIBBaseRowItem.Params baseRowItemParams;
        @NonNull final UIBRadioButton.Params radioButtonParams;

        public Params(@NonNull Context _fromContext) {
            super(_fromContext);
            // The outer row is white, and the base row item is set transparent just below so the
            // row appears in one color.
            setBackgroundColor(Color.WHITE);
            baseRowItemParams = new UIBBaseRowItem.Params(_fromContext);
            baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
            radioButtonParams = new UIBRadioButton.Params(_fromContext);
        }

        /**
         * Only the radio button's checked state changes; the title stays in the base row item's
         * Params.
         */
        public Params setSelected(boolean _selected) {
            radioButtonParams.setSelected(_selected);
            return this;
        }

        public Params setTitle(@StringRes int _titleStringResId) {
            baseRowItemParams.setTitle(_titleStringResId);
            return this;
        }

        public Params setTitle(@Nullable String _title) {
            baseRowItemParams.setTitle(_title);
            return this;
        }

    }

}
