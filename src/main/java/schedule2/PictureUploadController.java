/*
 * Drives a single picture slot through the PictureUploadState values. The add and change buttons
 * open the host's photo picker and set a pending state. The page's activity-result listener then
 * uploads the chosen bitmap through the API, and the reply sets WITH_IMAGE or clears the slot.
 * Every state change goes through scheduleRefresh, which redraws the views on the UI thread. The
 * optional result listener receives false when an upload starts and true after every other change.
 */
package schedule2;

import android.graphics.Bitmap;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.PicturesUploadsView;
import com.jalladex.view.uicomponents.PicturesUploadsView.PictureLayoutOptions;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils.IconSpec;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.ChoiceItemStyle;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.ui.dialog.UiHelper.MultiChoiceDialogBuilder;
import app.ui.dialog.UiHelper.MultiChoiceStyle;
import app.util.CommonUtils;
import app.util.ResultCallback;

import events.EmptyListener;
import events.Listener.Result;

/**
 * A class that provides the behavior of a {@link PicturesUploadsView} component (with one picture upload view).
 */
public class PictureUploadController {

	/**
	 * PENDING_IMAGE_SELECTION and PENDING_IMAGE_RE_SELECTION mark that a picker is open. They are
	 * the only states in which activity results are handled, and updateViews leaves the views
	 * unchanged while in them.
	 */
	public enum PictureUploadState {
		DISABLED_EMPTY,
		ENABLED_EMPTY,
		PENDING_IMAGE_SELECTION,
		PENDING_IMAGE_RE_SELECTION,
		UPLOADING,
		WITH_IMAGE,
	}
	
	private final View container;
	
	private final View addButton;
	private final WebImageView imageView; 
	private final View progressBar;
	private final View changeButton;
	
	private final MainController host;
	
	@NonNull
	private PictureUploadState state;

	@NonNull 
	private final PictureLayoutOptions options;

	@Nullable
	private UploadedImage uploadedImage = null;

	@Nullable
	private ResultCallback<Boolean> resultListener = null;
	
	public PictureUploadController(MainController host, final BasePage page, View container, @NonNull PictureLayoutOptions options) {
		this.host = host;
		this.container = container;
		this.options = options;
		
		View sub_container = container.findViewById(R.id.component_pictures_upload_view__sub_container);
		MarginLayoutParams lp = (MarginLayoutParams) sub_container.getLayoutParams();
		lp.topMargin = options.getSpacingY();
		lp.leftMargin = options.getSpacingX();
		lp.rightMargin = options.getSpacingX();
		lp.bottomMargin = options.getSpacingX();
		sub_container.setLayoutParams(lp);
		addButton = container.findViewById(R.id.component_pictures_upload_view__picture_button_add_picture_button);
		imageView = container.findViewById(R.id.component_pictures_upload_view__picture_button_image);
		progressBar = container.findViewById(R.id.component_pictures_upload_view__picture_button_progressbar);
		changeButton = container.findViewById(R.id.component_pictures_upload_view__picture_button_change_picture_button);
			
		// startImageSelection always returns false, so callback.done() runs on every click.
		addButton.setOnClickListener(new ClickListener(AnalyticsAction.NEW_FEED_MESSAGE_ADD_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				if (startImageSelection()) {
					return;
				}
				callback.done();
			}
		});
		
		changeButton.setOnClickListener(new ClickListener(AnalyticsAction.NEW_FEED_MESSAGE_EDIT_PHOTO_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				MultiChoiceDialogBuilder multiChoiceBuilder = new MultiChoiceDialogBuilder(host.getActivity(), MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);

				// The alt-text edit entry is offered only when the layout options keep the aspect
				// ratio. The delete entry is always offered and clears the slot through
				// uploadImage(null).
				if (options.isKeepAspect()) {
					multiChoiceBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
							.setTextRes(R.string.edit_alt_text_action)
							.setStyle(ChoiceItemStyle.LIGHT_ROUNDED)
							.setAction(new Runnable() {@Override public void run() {
								editAltText();
							}});
				}
				multiChoiceBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
						.setTextRes(R.string.delete_image)
						.setStyle(ChoiceItemStyle.LIGHT_RED_ROUNDED)
						.setAction(new Runnable() {@Override public void run() {
							uploadImage(null);
						}});

				notifyResult(true);
				// The state is set before the picker is shown, so that the activity listener
				// accepts the result that comes back.
				state = PictureUploadState.PENDING_IMAGE_RE_SELECTION;
				host.showPhotoPickerWithOptions(multiChoiceBuilder, 0, false);
				callback.done();
			}
		});
		
		state = PictureUploadState.DISABLED_EMPTY;
		scheduleRefresh();

		page.addActivityListener(new EmptyListener() {
			@Override
			public void onResultReceived(final Result result) {
				// Results are ignored unless a picker opened by this controller is pending and
				// this page is on top of the page stack.
				if (state != PictureUploadState.PENDING_IMAGE_SELECTION &&
						state != PictureUploadState.PENDING_IMAGE_RE_SELECTION) {
					return;
				}

				if (host.getPageContainer().getPageStack().getTopPage() != page) {
					return;
				}
				
				// When a re-selection returns no bitmap, the existing image is kept and the state
				// goes back to WITH_IMAGE. In every other case an upload runs only if resultCode
				// is 0. A first selection with a null bitmap and resultCode 0 reaches
				// uploadImage(null) and clears the slot.
				if (!(result.bitmap == null && state == PictureUploadState.PENDING_IMAGE_RE_SELECTION)) {
					if (result.resultCode == 0) {
						uploadImage(result.bitmap);
					}
				} else {
					state = PictureUploadState.WITH_IMAGE;
					scheduleRefresh();
				}
			}
		});
	}
	
	/**
	 * Forwards to the optional listener through ResultCallback.result. Only the start of an upload
	 * passes false.
	 */
	private void notifyResult(boolean result) {
		ResultCallback.result(resultListener, result);
	}

	/**
	 * Run on UI Thread
	 */
	@UiThread
	private void editAltText() {
		// Captured so that the dialog callback keeps working on this image even if uploadedImage
		// changes before the user answers.
		final UploadedImage current = uploadedImage;
		if (current == null) {
			return;
		}

		UiHelper.showMessageDialog(new MessageDialogBuilder(host.getActivity())
				.setTitleRes(R.string.edit_alt_text_action)
				.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
				.setInputHintRes(R.string.enter_alt_text_hint)
				.setInputPrefill(current.alt_text)
				.setInputCallback(new ResultCallback<String>() {
					@Override
					public void result(@Nullable String altText) {
						// A null answer keeps the old alt text and an empty one removes it. Only
						// the alt text changes, and both URLs are copied from the current image.
						if (altText == null) {
							altText = current.alt_text;
						} else if (CommonUtils.isEmpty(altText)) {
							altText = null;
						}
						uploadedImage = new UploadedImage(current.image_url, current.image_thumb_url, altText);
						notifyResult(true);
					}

				})
				.setCancelTextRes(R.string.cancel));
	}

	/**
	 * Posts the redraw to the UI thread, so state changes made from API callbacks or clicks are
	 * drawn on a later pass.
	 */
	private void scheduleRefresh() {
		host.getActivity().runOnUiThread(new Runnable() {@Override public void run() {
			updateViews();
		}});
	}

	/**
	 * Run on UI
	 */
	private void updateViews() {
		// When the options make the slot invisible, the container is hidden in both empty states
		// and shown again during upload and with an image.
		if (state == PictureUploadState.DISABLED_EMPTY) {
			if (!options.isVisible()) {
				container.setVisibility(View.GONE);
			}
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(false);
			UiHelper.setViewAlpha(container, 0.4f);
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);

		} else if (state == PictureUploadState.ENABLED_EMPTY) {
			if (!options.isVisible()) {
				container.setVisibility(View.GONE);
			}
			addButton.setVisibility(View.VISIBLE);
			addButton.setEnabled(true);
			UiHelper.setViewAlpha(container, 1f);
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.GONE);

		} else if (state == PictureUploadState.UPLOADING) {
			if (!options.isVisible()) {
				container.setVisibility(View.VISIBLE);
			}
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiHelper.setViewAlpha(container, 1);
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			changeButton.setVisibility(View.VISIBLE);

		} else if (state == PictureUploadState.WITH_IMAGE) {
			if (!options.isVisible()) {
				container.setVisibility(View.VISIBLE);
			}
			addButton.setVisibility(View.GONE);
			addButton.setEnabled(false);
			UiHelper.setViewAlpha(container, 1f);
			imageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			changeButton.setVisibility(View.VISIBLE);
			changeButton.setEnabled(true);
			// WITH_IMAGE is the only state that enables the change button, so it returns before
			// the shared disable below. UPLOADING shows the change button but leaves it disabled.
			return;
		} else {
			return;
		}
		
		changeButton.setEnabled(false);
	}
	
	@NonNull
	public PictureUploadState getState() {
		return state;
	}
	
	public UploadedImage getUploadedImage() {
		return uploadedImage;
	}
	
	/**
	 * Notifies true, marks a pending selection and opens the picker. The result arrives later
	 * through the page's activity listener.
	 */
	public boolean startImageSelection() {
		notifyResult(true);
		state = PictureUploadState.PENDING_IMAGE_SELECTION;
		host.showPhotoPickerDialog(0);
		return false;
	}

	public void setState(@NonNull PictureUploadState newState) {
		state = newState;
		scheduleRefresh();
	}
	
	/**
	 * A null bitmap clears the image and moves to DISABLED_EMPTY, not ENABLED_EMPTY. A bitmap is
	 * shown as a preview right away while the upload runs.
	 */
	public void uploadImage(@Nullable Bitmap bitmap) {
		if (bitmap == null) {
			uploadedImage = null;
			imageView.setImage(null);
			state = PictureUploadState.DISABLED_EMPTY;
			scheduleRefresh();
			notifyResult(true);
			return;
		}
		
		imageView.setImage(new IconSpec(bitmap));
		state = PictureUploadState.UPLOADING;
		scheduleRefresh();
		notifyResult(false);
		
		host.getApiCaller().uploadImage(1, bitmap, 0, false, new PostRequestCallBack<UploadedImage> () {
			@Override
			public void requestResult(final UploadedImage result, final int resultCode, String errorMessage) {
				host.getActivity().runOnUiThread(new Runnable() {@Override public void run() {
					// A null result is handled as a failed upload and clears the slot through the
					// null-bitmap path.
					if (result == null) {
						uploadImage(null);
					} else {
						uploadedImage = result;
						state = PictureUploadState.WITH_IMAGE;
						scheduleRefresh();
						notifyResult(true);
					}
				}});
			}
		});
	}

	public void setResultListener(@Nullable ResultCallback<Boolean> resultListener) {
		this.resultListener = resultListener;
	}
	
	/**
	 * Sets the thumbnail and the image record but neither the state nor the views. The change
	 * controls only appear after setState(WITH_IMAGE).
	 */
	public void setExistingImage(@NonNull WallImage image) {
		imageView.setImage(new IconSpec(image.thumb_url));
		uploadedImage = new UploadedImage(image.url, image.thumb_url, image.alt_text);
	}
}
