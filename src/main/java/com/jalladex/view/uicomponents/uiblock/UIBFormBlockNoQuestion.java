/*
 * Form block that takes no input. It needs no view setup or per-block configuration, and its
 * response always carries only the block id, so it is never rejected.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;

import app.deeplink.MainController;

import app.util.ResultCallback;

public class UIBFormBlockNoQuestion extends AbstractUIBFormBlock<UIBFormBlockNoQuestion.Params> {

    public UIBFormBlockNoQuestion(@NonNull Context context) {
        super(context);
    }
    // @formatter:off

    @Override protected int getSubLayoutResId() { return R.layout.ui_block_form_block_no_question; }

    @Override
    protected void applyFormBlockImpl(@NonNull final MainController controller, @NonNull final FormBlock formBlock) { }



    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock,
                                               @NonNull final ResultCallback<FormBlockResponse> callback) {
        // Unlike the other blocks, it does not check for a MainController before answering.
        callback.result(new FormBlockResponse(formBlock.id));
    }

    @Override
    protected void initSubView(final View contentView) { }

    public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockNoQuestion> {

        public Params(final @NonNull Context context) {
            super(context);
        }

    }

}
