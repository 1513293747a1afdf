/*
 * Displays one read-only answer string in a white-background block. Params holds the text and its
 * color, with a dark_gray3 default, and applyParams pushes both onto the TextView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;

import app.ui.dialog.UiHelper;

public class UIBFormBlockMultiResponse extends AbstractUIB<UIBFormBlockMultiResponse.Params> {

    private TextView answerTextView;

    public UIBFormBlockMultiResponse(@NonNull Context context) {
        super(context);
    }

    // @formatter:off

    @Override
    protected void applyParams(@NonNull final Params params) {
        // Runs the base params first, then sets the text and color that only this block has.
        super.applyParams(params);
        answerTextView.setText(params.formBlockResponseAnswerText);
        answerTextView.setTextColor(params.answerTextColor);
    }

    @Override protected int getLayoutResId() { return R.layout.ui_block_form_block_response; }

    @Override
    protected void initView(final View contentView) {
        answerTextView = contentView.findViewById(R.id.ui_block_form_block_response_answer);
    }

    public static class Params extends AbstractUIBParams<UIBFormBlockMultiResponse> {

        @Nullable private String formBlockResponseAnswerText;
        @ColorInt private int answerTextColor;

        public Params(final @NonNull Context context) {
            // Sets defaults after the base constructor, so the background and color setters can
            // still override them.
            super(context);

            setBackgroundColor(Color.WHITE);
            answerTextColor = UiHelper.resolveColor(context, R.color.dark_gray3);
        }

        public Params setAnswerTextColor(final int answerTextColor) {
            this.answerTextColor = answerTextColor;
            return this;
        }

        /**
         * Resolves the string resource as soon as it is set, using the Params context.
         */
        public Params setFormBlockResponseAnswerText(@StringRes int textStringResId) {
            this.formBlockResponseAnswerText = context.getString(textStringResId);
            return this;
        }

        public Params setFormBlockResponseAnswerText(@Nullable String formBlockResponseAnswerText) {
            this.formBlockResponseAnswerText = formBlockResponseAnswerText;
            return this;
        }

    }

}
