/*
 * Base for blocks that render one form block. The outer layout is fixed and holds a rich-text body
 * and a hint; each subclass inflates its own input layout into the main container. applyParams
 * shows or hides the body and the hint, then hands the block to applyFormBlockImpl. Subclasses
 * report input changes through fireUserInputState, which forwards them to the callback held in the
 * current params, and they return the validated response through an asynchronous callback.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

public abstract class AbstractUIBFormBlock<P extends AbstractUIBFormBlock.Params> extends AbstractUIB<P> {
    
    private RERichTextView bodyRichTextView;
    private TextView hintTextView;
    
    AbstractUIBFormBlock(@NonNull Context context) {
        super(context);
    }
    
    @Override
    protected final int getLayoutResId() {
        // Final, so every form block shares the outer layout; subclasses supply only the inner one
        // through getSubLayoutResId.
        return R.layout.ui_block_form_block_abstract;
    }
    
    @Override
    protected final void initView(View inflatedView) {
        LinearLayout mainContainer = inflatedView.findViewById(R.id.uib_form_block_abstract_main_container);
        bodyRichTextView = inflatedView.findViewById(R.id.uib_form_block_abstract_body_rich_text_view);
        hintTextView = inflatedView.findViewById(R.id.uib_form_block_abstract_hint_textview);
        
        View subInflatedView = UiHelper.getLayoutInflater2(context).inflate(getSubLayoutResId(), null);
        // Added after the container's existing children, at full width and wrapped height.
        mainContainer.addView(subInflatedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // initSubView runs while the base constructor is still executing, so the same
        // field-initializer rule as initView applies to subclass fields.
        initSubView(subInflatedView);
    }
    
    protected abstract int getSubLayoutResId();
    protected abstract void initSubView(View subInflatedView);
    
    @Override
    protected final void applyParams(@NonNull P params) {
        super.applyParams(params);
        
        MainController controller = MainController.fromContext(context);
        // The base click and background wiring is already done by this point. Without a
        // controller, or without a form block, the body, the hint and the subclass content keep
        // whatever they showed before.
        if (controller == null) {
            return;
        }
        
        FormBlock formBlock = params.formBlock;
        if (formBlock == null) {
            return;
        }
        
        // body_json is dereferenced without a check, so a form block must always carry one. The
        // body is shown only if its v2 content exists and has children.
        RRTV2 rawBody = formBlock.body_json.v2;
        if (rawBody != null && !rawBody.children.isEmpty()) {
            bodyRichTextView.setContent(formBlock.body_json);
            bodyRichTextView.setVisibility(View.VISIBLE);
        } else {
            // The content is cleared as well as hidden, so a reused block does not keep the
            // previous body.
            bodyRichTextView.setContent(null);
            bodyRichTextView.setVisibility(View.GONE);
        }
        
        if (CommonUtils.isEmpty(formBlock.hint_text)) {
            hintTextView.setVisibility(View.GONE);
        } else {
            hintTextView.setText(formBlock.hint_text);
            hintTextView.setVisibility(View.VISIBLE);
        }
        
        applyFormBlockImpl(controller, formBlock);
    }
    
    protected abstract void applyFormBlockImpl(@NonNull MainController controller, @NonNull FormBlock formBlock);
    
    /**
     * The response is delivered through onResult, not returned, so subclasses can finish
     * validation later.
     */
    abstract void getValidatedUserFormBlockResponseData(@NonNull FormBlock formBlock, @NonNull ResultCallback<FormBlockResponse> onResult);
    
    final void fireUserInputState(boolean hasUserInput) {
        // Takes a local copy of the field so that one params object is used for both the null
        // check and the call. Before the first setParams, nothing is reported.
        P params = this.params;
        if (params == null) {
            return;
        }
        NonNullResultCallback.result(params.formBlockEmptyChangedCallback, Boolean.valueOf(hasUserInput));
    }
    
    public static abstract class Params<B extends AbstractUIBFormBlock> extends AbstractUIBParams<B> {
        
        @Nullable
        FormBlock formBlock;
        @Nullable
        NonNullResultCallback<Boolean> formBlockEmptyChangedCallback;
        
        public Params(@NonNull Context context) {
            super(context);
        }
        
        /**
         * Returns the raw Params type, so calls can be chained but lose the generic argument.
         */
        public Params setFormBlock(@Nullable FormBlock formBlock) {
            this.formBlock = formBlock;
            return this;
        }
        
        public Params setFormBlockEmptyChangedCallback(@Nullable NonNullResultCallback<Boolean> formBlockEmptyChangedCallback) {
            this.formBlockEmptyChangedCallback = formBlockEmptyChangedCallback;
            return this;
        }
    }
}
