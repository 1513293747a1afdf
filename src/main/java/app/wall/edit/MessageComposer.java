package app.wall.edit;

import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;

import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message composer built from a text field and an upload pictures view.
 * <p>
 * It validates the message and sends the request created by {@link #createRequest()}.
 */
public abstract class MessageComposer {
	// ==================
	// UI
	// ==================
	@NonNull final EditText textField;

	@NonNull private final PicturesUploadsView uploadsView;
	
	private int maxLength = 0;
	
	
	// ==================
	// State
	// ==================
	private final MainController controller;
	// Used for closing the page and for keyboard management
	private final BasePage page;
	
	// Outsides can enqueue it's own cards
	private boolean hasCards = false;
	private boolean sending = false;
	
	// ==================
	// Codes
	// ==================
	protected MessageComposer(final MainController controller, final BasePage page, View rootPageView, @NonNull ComposerConfig config) {
		this.controller = controller;
		this.page = page;
		// ==================
		// View management/creation
		// ==================
		uploadsView = (PicturesUploadsView) rootPageView.findViewById(config.uploadsViewId);
		uploadsView.applyStyle(controller, page, config.uploadsConfig);
		// UI
		textField = (EditText) rootPageView.findViewById(config.textFieldId);

		// getMaxLength is called from the constructor, so overrides must not rely on subclass
		// state set later; null closes the page and skips all listener setup.
		Integer maxMessageLength = getMaxLength();
		if (maxMessageLength == null) {
			page.closeSubPage();
			return;
		}
		maxLength = maxMessageLength;
		// Zero or negative means no length limit, both here and in sendMessage.
		if (maxLength > 0) {
			textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}

		// UI callbacks to enable/disable send button
		uploadsView.setOnStateChangedRunnable(new Runnable() {
			@Override
			public void run() {
				updateSendButton();
			}
		});
		
		// UI input text change
		textField.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				updateSendButton();
			}
		});

		updateSendButton();
	}
	
	// ==================
	// Public methods
	// ==================
	public void openImagePicker() {
		uploadsView.pickImage(controller.getActivity());
	}
	
	// ==================
	// Callbacks
	// ==================
	private void handleSendResponse(int code, String error) {
		switch (code) {
		// Both 200 and 201 count as success: the draft is cleared and the page closed.
		case 200:
		case 201:
			// Publish to wall succeeded
			textField.setText("");
			uploadsView.reset();
			closePage();
			break;
		case 403:
			// Publish to wall forbidden
			if (!"user_verify".equals(error) && !"user_restricted".equals(error)) {
				UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.error_posting_not_allowed);
			}
			break;
		default:
			// A code of -1 shows no dialog.
			if(code != -1) {
				// Publish to wall failed
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
					.setTitleRes(R.string.generic_api_failure_title)
					.setMessageRes(R.string.generic_api_failure_message)
				);
			}
			break;
		}
		// Reset after every response so another send can be attempted.
		sending = false;
	}

	private void updateSendButton() {
		// Text, images or cards each make the message sendable.
		boolean hasContent = textField.getText().length() > 0 || !uploadsView.getImages().isEmpty() || hasCards;
		onValidityChanged(uploadsView.canAddImage(), hasContent);
	}
	
	// ==================
	// Message payload
	// ==================
	public final void sendMessage(ActionCallback actionCallback) {
		String messageText = getMessageText();
		// Blank text counts as empty here, while updateSendButton enables the button for any
		// non-empty text.
		if (CommonUtils.isBlank(messageText) && uploadsView.getImages().isEmpty() && !hasCards) {
			UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.message_text_cannot_be_empty);
			return;
		}
		if (maxLength > 0 && messageText.length() > maxLength) {
			UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.message_text_is_too_long);
			return;
		}
		if (uploadsView.isUploading()) {
			UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.waiting_for_image_upload);
			return;
		}
		// Guards against a second send while a request is still running; the flag is cleared once
		// the request finishes.
		if (sending) {
			return;
		}
		sending = true;
		actionCallback.execute();
		
		controller.showLoadingDialog(
				new MainController.DialogOptions().setTitleRes(R.string.please_wait).setMessageRes(R.string.sending_message)
						.setAction(new Runnable() {

							@Override
							public void run() {
								final SLMAPIWebServiceCaller.SLMAPIRequestResult<?> requestResult = createRequest().waitAndGetResult();
								final Integer code = SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(requestResult);
								// Without a response code, handleSendResponse is not reached, so
								// the flag is cleared and a generic failure is shown here.
								if (code == null) {
									controller.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											sending = false;
											UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
												.setTitleRes(R.string.generic_api_failure_title)
												.setMessageRes(R.string.generic_api_failure_message)
											);
										}
									});
									return;
								}
								
								// The request runs in the loading dialog's action and waits for
								// its result; the response is handled back on the UI thread.
								controller.getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										handleSendResponse(code, SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseBody(requestResult));
									}
								});
							}
						}));
	}

	// ==================
	// Abstract payload-related
	// ==================
	protected abstract void onValidityChanged(boolean canAdd, boolean isValid);

	@Nullable
	protected abstract Integer getMaxLength();
	
	/**
	 * Returns the text entered in the text field.
	 */
	@NonNull
	protected String getMessageText() {
		return textField.getText().toString();
	}

	/**
	 * Returns the images attached in the upload pictures view.
	 */
	protected List<WallImage> getAttachedImages() {
		return uploadsView.getImages();
	}

	/**
	 * Convenience method to extract a list of URL from a list of images.
	 */
	protected List<String> getImageUrls() {
		List<String> urls = new ArrayList<>();
		for(WallImage image : uploadsView.getImages()) {
			urls.add(image.url);
		}
		return urls;
	}
	
	/**
	 * Page close actions.
	 */
	protected abstract void closePage();

	/**
	 * Sets whether the message has cards attached; such a message can be sent without text nor photo.
	 */
	public void setHasCards(boolean hasCards) {
		this.hasCards = hasCards;
		updateSendButton();
	}

	public void setMessageImages(@NonNull List<WallImage> images) {
		uploadsView.setMessageImages(controller, images);
	}

	@NonNull
	protected abstract AbstractRequestCallBack<?> createRequest();
	
	
	// ==================
	// Aux.
	// ==================
	public final void hideKeyboard() {
		UiHelper.hideKeyboard(controller.getActivity(), textField);
	}

	public final static class ComposerConfig {
		final int uploadsViewId;
		final int textFieldId;
		final PicturesUploadsView.PictureLayoutOptions uploadsConfig;
		
		public ComposerConfig(int uploadsViewId, int textFieldId, PicturesUploadsView.PictureLayoutOptions uploadsConfig) {
			this.uploadsViewId = uploadsViewId;
			this.textFieldId = textFieldId;
			this.uploadsConfig = uploadsConfig;
		}
	}

	public void focusTextField() {
		UiHelper.showKeyboard(controller.getActivity(), textField);
	}
	
	void hidePageKeyboard(){
		UiHelper.hideKeyboard(controller.getActivity(), page.getView());
	}
}
