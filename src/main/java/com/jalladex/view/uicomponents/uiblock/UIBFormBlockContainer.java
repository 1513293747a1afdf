/*
 * Hosts one form question and drives the step to the next one. applyParams replaces the hosted
 * block view with a new one chosen by block type, links its empty-state callback to the Next
 * button's enabled state, and labels the button Done or Next. A click runs onNextClicked, which
 * asks the block for a validated answer, then asks the server for the next block id by chosen
 * content ids or by answer text. The result goes to the params callback on the UI thread, while
 * requestPending and the formBlockUIB identity check stop a second click or a stale block from
 * starting another request.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.generic.ActivityImageLoader;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

/**
 * One block of a form: the form block matching the block type, and the Next button. Next
 * validates the answer, asks the server for the following block and reports both, or the HTTP
 * error, through the params callback; on a terminal block it only reports. A required block
 * keeps Next disabled while it has no answer.
 */
public class UIBFormBlockContainer extends AbstractUIB<UIBFormBlockContainer.Params> {
	
	/**
	 * The outcome of Next: the following block's id and the user's answer, or (both null) the
	 * HTTP code and body of the failed request.
	 */
	public static final class NextButtonActionResult {
		/**
		 * Set only on success, from the id the server returned; null for a terminal block and for
		 * a failed request.
		 */
		@Nullable public final Long formBlockId;
		@Nullable public final FormBlockResponse userResponse;
		/**
		 * Filled on every server reply, success or failure; null only for a terminal block.
		 */
		@Nullable public final Integer httpErrorCode;
		@Nullable public final String responseBody;
		
		NextButtonActionResult(@Nullable Long formBlockId, @Nullable FormBlockResponse userResponse, @Nullable Integer httpErrorCode, @Nullable String responseBody) {
			this.formBlockId = formBlockId;
			this.userResponse = userResponse;
			this.httpErrorCode = httpErrorCode;
			this.responseBody = responseBody;
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBFormBlockContainer> {
		
		@Nullable Form form;
		@Nullable FormBlock formBlock;
		@Nullable ActivityImageLoader pageImageSelector;
		@Nullable NonNullResultCallback<NextButtonActionResult> nextButtonActionResultCallback;
		
		public Params(@NonNull Context context) { super(context); }
		
		public Params setForm(@Nullable Form form) {
			this.form = form;
			return this;
		}
		
		public Params setFormBlock(@Nullable FormBlock formBlock) {
			this.formBlock = formBlock;
			return this;
		}
		
		public Params setPageImageSelector(@Nullable ActivityImageLoader pageImageSelector) {
			this.pageImageSelector = pageImageSelector;
			return this;
		}
		
		public Params setNextButtonActionResultCallback(@Nullable NonNullResultCallback<NextButtonActionResult> nextButtonActionResultCallback) {
			this.nextButtonActionResultCallback = nextButtonActionResultCallback;
			return this;
		}
	}
	
	private FrameLayout formBlockContainer;
	private TextView nextButton;
	/**
	 * The block currently shown; a click whose block is not this one is ignored.
	 */
	@Nullable private AbstractUIBFormBlock formBlockUIB;
	/**
	 * True from the start of validation until the server reply is reported or validation fails; a
	 * Next click while it is true does nothing.
	 */
	private boolean requestPending = false;
	
	UIBFormBlockContainer(@NonNull Context context) { super(context); }
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_form_block_container; }
	
	@Override
	protected void initView(View view) {
		formBlockContainer = view.findViewById(R.id.component_ui_block_form_block_container_block_container);
		nextButton = view.findViewById(R.id.component_ui_block_form_block_container_next_button);
	}
	
	/**
	 * The form block for a block type: no answer, choices (1 single, 2 multiple), an image, or
	 * text (short text, numbers, date).
	 */
	@NonNull
	private AbstractUIBFormBlock createFormBlockUIB(@NonNull FormBlock block) {
		// Single and multiple choice types share UIBFormBlockMultiChoice; any type not listed,
		// including unknown ones, falls back to a text block.
		switch (block.block_type) {
		case FormBlock.FORM_BLOCK_TYPE_NO_ANSWER:
			return new UIBFormBlockNoQuestion(context);
		case FormBlock.FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON:
		case FormBlock.FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER:
			return new UIBFormBlockMultiChoice(context);
		case FormBlock.FORM_BLOCK_TYPE_IMAGE_URL:
			return new UIBFormBlockImageUpload(context);
		default:
			return new UIBFormBlockText(context);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void applyParams(@NonNull final Params params) {
		super.applyParams(params);
		
		// The old block view and its reference are dropped first, so a null block leaves an empty
		// container with Next hidden.
		formBlockContainer.removeAllViews();
		formBlockUIB = null;
		final FormBlock block = params.formBlock;
		if (block == null) {
			nextButton.setVisibility(View.GONE);
			return;
		}
		
		final AbstractUIBFormBlock uib = createFormBlockUIB(block);
		AbstractUIBFormBlock.Params blockParams;
		// The params class must match the block class chosen above; only the image upload block
		// receives the page image selector.
		if (uib instanceof UIBFormBlockImageUpload) {
			blockParams = new UIBFormBlockImageUpload.Params(context).setPageImageSelector(params.pageImageSelector);
		} else if (uib instanceof UIBFormBlockMultiChoice) {
			blockParams = new UIBFormBlockMultiChoice.Params(context);
		} else if (uib instanceof UIBFormBlockNoQuestion) {
			blockParams = new UIBFormBlockNoQuestion.Params(context);
		} else {
			blockParams = new UIBFormBlockText.Params(context);
		}
		blockParams.setFormBlock(block).setFormBlockEmptyChangedCallback(new NonNullResultCallback<Boolean>() {
			@Override
			public void result(@NonNull Boolean empty) {
				// Recomputed on each change of the answer: a required block with an empty answer
				// disables Next, and anything else enables it. For example, a required choice
				// question turns Next on once the first choice is picked.
				setNextButtonEnabled(!(block.is_required && empty));
			}
		});
		uib.setParams(blockParams);
		formBlockContainer.addView(uib.getInflatedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		formBlockUIB = uib;
		
		// Reset on each apply, so a request left pending by an earlier block cannot lock Next for
		// the new one.
		requestPending = false;
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setText(block.is_terminal ? R.string.done : R.string.next);
		// A required question starts without an answer.
		setNextButtonEnabled(block.block_type == FormBlock.FORM_BLOCK_TYPE_NO_ANSWER || block.is_terminal || !block.is_required);
		nextButton.setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				onNextClicked(params, block, uib);
				callback.execute();
			}
		});
	}
	
	private void setNextButtonEnabled(boolean enabled) {
		nextButton.setEnabled(enabled);
		// A disabled button is also dimmed to 40 percent opacity.
		nextButton.setAlpha(enabled ? 1f : 0.4f);
	}
	
	private void report(@NonNull final Params params, @NonNull final NextButtonActionResult result) {
		// View.post runs the reset and the callback on the UI thread, whichever thread delivers
		// the server reply.
		nextButton.post(new Runnable() {
			@Override
			public void run() {
				requestPending = false;
				NonNullResultCallback.result(params.nextButtonActionResultCallback, result);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void onNextClicked(@NonNull final Params params, @NonNull final FormBlock block, @NonNull AbstractUIBFormBlock uib) {
		// The uib != formBlockUIB check catches a click that fires after applyParams has replaced
		// the block this listener was made for.
		if (requestPending || uib != formBlockUIB) {
			return;
		}
		if (block.is_terminal) {
			// A terminal block reports at once with all four fields null, with no validation and
			// no server call.
			NonNullResultCallback.result(params.nextButtonActionResultCallback, new NextButtonActionResult(null, null, null, null));
			return;
		}
		final MainController controller = MainController.fromContext(context);
		final Form form = params.form;
		// Without a controller or a form nothing happens and requestPending stays false, so the
		// user can tap again.
		if (controller == null || form == null) {
			return;
		}
		requestPending = true;
		uib.getValidatedUserFormBlockResponseData(block, new ResultCallback<FormBlockResponse>() {
			@Override
			public void result(@Nullable final FormBlockResponse response) {
				// A rejected answer has shown its own message.
				if (response == null) {
					requestPending = false;
					return;
				}
				GetRequestCallBack<FormBlockId> nextBlockCallback = new GetRequestCallBack<FormBlockId>() {
					@Override
					protected void requestResult(@Nullable FormBlockId nextBlock, int httpResponseCode, String httpResponseBody) {
						// A null next block counts as a failure: the result carries no id or
						// answer, only the HTTP code and body.
						if (nextBlock == null) {
							report(params, new NextButtonActionResult(null, null, httpResponseCode, httpResponseBody));
						} else {
							report(params, new NextButtonActionResult(nextBlock.id, response, httpResponseCode, httpResponseBody));
						}
					}
				};
				// Choices lead on by the chosen contents, every other answer by its text.
				if (response.response_data == null && response.response_form_block_content_ids != null) {
					// Otherwise response_data is sent as it is, which may be null when neither
					// field is set.
					controller.getApiCaller().getNextFormBlockByContentId(form.id, block.id, response.response_form_block_content_ids, nextBlockCallback);
				} else {
					controller.getApiCaller().getNextFormBlock(form.id, block.id, response.response_data, nextBlockCallback);
				}
			}
		});
	}
}
