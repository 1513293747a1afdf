/*
 * Bottom-sheet page for entering up to 225 characters of text and submitting them through a
 * request that the subclass defines. The content is built in this order: optional header blocks, a
 * two-line input field, a remaining-character counter, optional extra blocks and a submit button
 * docked at the bottom. Each keystroke updates the stored text and the counter. Submitting shows
 * the loading overlay, disables the button and calls startRequest, and its result is handled on
 * the UI thread, where it either closes the page or restores the form.
 */
package com.jalladex.view.page.generic;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import app.screens.AnalyticsAction;
import app.branding.BrandingColorStore;
import app.ui.PaddingInsets;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.REEditText;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class TextEntryPage<T> extends BottomSheetPage {
	
	/**
	 * Set from the submit click until the request is refused or a failed result arrives; it drives
	 * the overlay, the progress bar and the button state.
	 */
	protected boolean submitting = false;
	
	protected REEditText inputField;
	private UIBDescription counterDescription;
	private UIBButton submitButton;
	
	/**
	 * Last text seen by the text watcher; it stays empty until the user types.
	 */
	@NonNull
	protected String text = "";
	
	public TextEntryPage(@NonNull MainView mainView) {
		super(mainView);
	}
	
	/**
	 * The button params are rebuilt on every state change, so colour and text are resolved again
	 * each time; a null getButtonColor falls back to the branding colour.
	 */
	@NonNull
	private UIBButton.Params buildSubmitButtonParams(boolean enabled) {
		Integer buttonColor = getButtonColor();
		RERippleTouchFeedbackView.Attrs buttonStyle = new RERippleTouchFeedbackView.Attrs(controller.getActivity(), null, 11);
		buttonStyle.color = buttonColor == null ? Integer.valueOf(BrandingColorStore.getUiBrandingColor(controller.getActivity())) : buttonColor;
		return new UIBButton.Params(controller.getActivity())
			.setREStyle(buttonStyle)
			.setText(getButtonTextResId())
			.setButtonMarginTopDIP(16)
			.setButtonMarginDIPH(32)
			.setButtonEnabled(enabled)
			.setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					submit();
					callback.done();
				}
			});
	}
	
	/** Override **/
	protected final void populateContent(@NonNull UIBlocksContainer container) {
		
		addHeaderBlocks(container);
		
		inputField = new REEditText(controller.getActivity());
		inputField.setBackground(UiHelper.getDrawableById(inputField.getContext(), R.drawable.component_edit_text_box));
		inputField.setHint(getHintResId());
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The length filter, the initial counter text and updateCounter all use 225, so changing
		// the limit means changing all three.
		inputField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(225)});
		inputField.setMinLines(2);
		inputField.setMaxLines(2);
		inputField.configureTouchScroll();
		inputField.addTextChangedListener(new SimpleTextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateCounter(s.toString());
			}
		});
		container.addViewAsUIBlock(inputField);
		
		ViewGroup.MarginLayoutParams inputMLP = (ViewGroup.MarginLayoutParams) inputField.getLayoutParams();
		// Margins of 16 dp on top and 32 dp on each side are converted to pixels and rounded; the
		// 32 dp sides line up with the counter padding and the button margins.
		inputMLP.topMargin = Math.round(UiHelper.dpToPx(controller.getActivity(), 16));
		inputMLP.leftMargin = Math.round(UiHelper.dpToPx(controller.getActivity(), 32));
		inputMLP.rightMargin = Math.round(UiHelper.dpToPx(controller.getActivity(), 32));
		
		counterDescription = container.addUIBlockItem(controller.getActivity(), new UIBDescription.Params(controller.getActivity())
			.setTextGravity(Gravity.RIGHT)
			.setTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.gray))
			.setTextSizeSP(12)
			.setPaddingValues(new PaddingInsets(32, 4, 32, 0))
			.setText("225"));
		
		addExtraBlocks(container);
		
		// The button's first enabled state comes from isButtonEnabled, but later updates through
		// updateSubmitState depend only on the submitting flag.
		submitButton = container.addUIBlockItem(controller.getActivity(), buildSubmitButtonParams(isButtonEnabled()), new UIBlocksContainer.UIBAddParams().setBottomDocked(true));
	}
	
	@StringRes
	protected abstract int getHintResId();
	
	@Nullable
	protected Integer getButtonColor() { return null; }
	
	@StringRes
	protected abstract int getButtonTextResId();
	
	protected void addExtraBlocks(@NonNull UIBlocksContainer container) {}
	
	/** Override **/
	protected void addHeaderBlocks(@NonNull UIBlocksContainer container) {}
	
	/** Override **/
	protected boolean isButtonEnabled() { return true; }
	
	@UiThread
	protected void onTextEdited(@NonNull String text) {}
	
	@UiThread
	private void updateCounter(@NonNull String text) {
		this.text = text;
		// Example: 200 typed characters leave 25 in the counter; the subclass hook runs after the
		// counter has been updated.
		int remaining = 225 - text.length();
		counterDescription.setText(remaining + "");
		onTextEdited(text);
	}
	
	/**
	 * Outcome of a submit request: value is the payload, success decides whether the page closes,
	 * and a non-null messageResId is passed to the API error handler first.
	 */
	public static final class Result<R> {
		@Nullable public final R value;
		public final boolean success;
		@Nullable public final Integer messageResId;
		public Result(@Nullable R value, boolean success, @Nullable Integer messageResId) {
			this.value = value;
			this.success = success;
			this.messageResId = messageResId;
		}
	}
	
	@UiThread
	protected abstract void onSubmitSuccess(@NonNull Result<T> result);
	
	protected abstract boolean startRequest(@NonNull NonNullResultCallback<Result<T>> callback);
	
	@UiThread
	private void onSubmitResult(@NonNull Result<T> r) {
		// The message is reported whether or not the request succeeded, and onSubmitSuccess runs
		// in both cases, after the page has been closed or the form re-enabled.
		if (r.messageResId != null) {
			controller.handleApiError(r.messageResId);
		}
		if (r.success) {
			closeSubPageAsAutomaticAction();
		} else {
			submitting = false;
			updateSubmitState();
		}
		onSubmitSuccess(r);
	}
	
	@UiThread
	private void submit() {
		submitting = true;
		updateSubmitState();
		// A false return from startRequest restores the form at once; the result callback is moved
		// onto the UI thread because onSubmitResult changes views.
		if (!startRequest(new NonNullResultCallback<Result<T>>() {
			public void result(@NonNull Result<T> r) {
				controller.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						onSubmitResult(r);
					}
				});
			}
		})) {
			submitting = false;
			updateSubmitState();
		}
	}
	
	@UiThread
	private void updateSubmitState() {
		loadingOverlay.setVisibility(submitting ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(submitting ? View.VISIBLE : View.GONE);
		updateSubmitButton(!submitting);
	}
	
	@UiThread
	protected void setInputVisible(boolean visible) {
		inputField.setVisibility(visible ? View.VISIBLE : View.GONE);
		counterDescription.setVisible(visible);
	}
	
	@UiThread
	protected final void updateSubmitButton(boolean enabled) {
		submitButton.setParams(buildSubmitButtonParams(enabled));
	}
}
