/*
 * A single edit text that answers a form block as free text, a signed decimal or a signed integer,
 * depending on block_type. applyFormBlockImpl sets the keyboard type, line limits and character
 * cap. initSubView reports empty or non-empty input as the user types and keeps the field scrolled
 * into view while it has focus. getValidatedUserFormBlockResponseData trims the text, checks
 * numeric formats, shows an error dialog and returns null on failure, and otherwise returns the
 * text.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.REEditText;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;

import app.deeplink.MainController;

import app.ui.dialog.UiHelper;

import app.util.CommonUtils;
import app.util.ResultCallback;

public class UIBFormBlockText extends AbstractUIBFormBlock<UIBFormBlockText.Params> {

    /**
     * Maximum characters for text blocks, enforced by a LengthFilter; numeric blocks use the
     * 16-character cap below.
     */
    private static final int    TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT   = 255;
    private static final int    NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT = 16;
    /**
     * Text blocks start at one line and grow up to this many before they scroll.
     */
    private static final int    FLEXIBLE_MULTILINE_LINES_COUNT     = 4;

    private REEditText editText;

    private boolean isRequired  = false;
    private boolean isNumeric   = false;
    private boolean isNumericInteger = false;

    public UIBFormBlockText(@NonNull Context context) {
        super(context);
    }

    /**
     * Accepts anything Double.parseDouble parses. For example, "2.5" and "-3" pass and "abc"
     * fails.
     */
    private static boolean isValidNumber(@NonNull final String enteredText) {
        try {
            Double.parseDouble(enteredText);
            return true;
        } catch (final Throwable e) {
            // not a number
            return false;
        }
    }

    /**
     * Long.parseLong also accepts a leading sign, so "-42" and "+7" pass.
     */
    private static boolean isValidIntegerNumber(@NonNull final String enteredText) {
        try {
            Long.parseLong(enteredText);
            return true;
        } catch (final Throwable e) {
            // not a number
            return false;
        }
    }

    /**
     * Scrolls only while the field has focus, so size changes elsewhere on the page do not pull it
     * into view.
     */
    @UiThread
    private void onEditTextRelatedViewSizeChanged() {
        if (editText.hasFocus())
            UiHelper.scrollToBottom(editText);
    }
    // @formatter:off

    @Override protected int getSubLayoutResId() { return R.layout.ui_block_form_block_text; }

    @Override
    protected void applyFormBlockImpl(@NonNull final MainController controller, @NonNull final FormBlock formBlock) {
        isRequired = formBlock.is_required;
        editText.setHint(formBlock.getFirstFormBlockContentHintText());

        // Block type 4 gets a signed decimal keyboard and block type 6 a signed integer one; any
        // other type is treated as multi-line text.
        if (formBlock.block_type == 4) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            isNumeric = true;
            isNumericInteger = false;

        } else if (formBlock.block_type == 6) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            isNumeric = true;
            isNumericInteger = true;

        } else { // TEXT
            editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            editText.setMinLines(1);
            editText.setMaxLines(FLEXIBLE_MULTILINE_LINES_COUNT);
            editText.configureTouchScroll();

            isNumeric = false;
            isNumericInteger = false;
        }

        // Chosen after the branch, from isNumeric; setFilters replaces any earlier filters, so
        // reapplying a block does not stack limits.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(isNumeric ? NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT : TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT) });
    }



    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock,
                                               @NonNull final ResultCallback<FormBlockResponse> callback) {
        final MainController controller = MainController.fromContext(context);
        if (controller == null) {
            callback.result(null);
            return;
        }

        final String text = editText.getTextAsString().trim();

        // Without braces, the body of this condition is only the numeric checks, and the final
        // result line runs in every case that passes. An optional empty field, "  " trimmed to "",
        // skips validation and is returned as an empty answer.
        if (isRequired || !CommonUtils.isEmpty(text))
            if (isNumeric) {
                // An empty required numeric field fails here because "" does not parse.
                if (!isValidNumber(text)) {
                    UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                            .setTitleRes(R.string.form_number_validation_error_title)
                            .setMessageRes(R.string.form_number_validation_error_message));
                    callback.result(null);
                    return;
                }

                // For example, "3.5" passes the decimal check above but fails this one, so the
                // integer-specific message is shown.
                if (isNumericInteger) { // we must ensure the text is a valid integer text (could go overflow outside of Long range, or be decimal)
                    if (!isValidIntegerNumber(text)) {
                        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                .setTitleRes(R.string.form_number_validation_error_title)
                                .setMessageRes(R.string.form_number_integer_validation_error_message));
                        callback.result(null);
                        return;
                    }
                }
            }


        // Returns the trimmed text, not what the user typed.
        callback.result(new FormBlockResponse(formBlock, text));
    }
    @Override
    protected void initSubView(final View contentView) {
        editText = (REEditText) contentView.findViewById(R.id.ui_block_form_block_text_edittext);
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Uses the trimmed text, so input made only of spaces counts as empty.
                fireUserInputState(CommonUtils.isEmpty(editText.getTextAsString().trim()));
            }
        });
        // if text size changes, scroll accordingly
        new ViewSizeListener(editText) {
            @Override protected void viewSizeChanged(final int newWidth, final int newHeight) {
                onEditTextRelatedViewSizeChanged();
            }
        };
        // The page-container listener is added only when a controller is found; the edit-text
        // listener above is always added.
        MainController controller = MainController.fromContext(context);
        if (controller != null)
            // if the content view height changes, scroll accordingly
            new ViewSizeListener(controller.getPageContainer().getPagesContainer()) {
                @Override protected void viewSizeChanged(final int newWidth, final int newHeight) {
                    onEditTextRelatedViewSizeChanged();
                }
            };
    }

    public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockText> {

        public Params(final @NonNull Context context) {
            super(context);
        }

    }

}
