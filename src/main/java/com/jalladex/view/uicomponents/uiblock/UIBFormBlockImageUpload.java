/*
 * Lets the user attach one picture to a form block and uploads it only when the form asks for the
 * block's response. Tapping the button runs selectPicture, which builds a choice dialog and passes
 * it to the page's ActivityImageLoader. Each chosen bitmap, or a delete request, goes through
 * updateSelectedBitmap, which swaps the icon, preview and label and reports whether the block is
 * empty. getValidatedUserFormBlockResponseData uploads the current bitmap once and caches the
 * returned URL until the picture changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.page.generic.ActivityImageLoader;

import app.deeplink.MainController;

import app.screens.AnalyticsAction;

import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;

import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import accessibility.AccessibilityUtils;
import accessibility.AccessibilityFocusTask;

public class UIBFormBlockImageUpload extends AbstractUIBFormBlock<UIBFormBlockImageUpload.Params> {

    /**
     * Passed to uploadImage unchanged, together with the fixed value 5 at the call site.
     */
    private static final int IMAGE_TYPE = 3;

    private View takePhotoButtonRoot;
    private View takePhotoButtonIcon;
    private ImageView takePhotoButtonImage;
    private TextView takePhotoButtonText;

    /**
     * Kept equal to currentlySelectedBitmap != null by updateSelectedBitmap; the click handler
     * reads it to choose between the change and add analytics actions.
     */
    private boolean pictureSelected;

    public UIBFormBlockImageUpload(@NonNull Context context) {
        super(context);
    }

    /**
     * The picture to submit, or null when none is chosen; only updateSelectedBitmap assigns it.
     */
    @Nullable
    private Bitmap currentlySelectedBitmap = null;
    /**
     * URL from the last successful upload of the current bitmap. updateSelectedBitmap clears it on
     * every change, so a new picture is uploaded again rather than answered with the old URL.
     */
    @Nullable
    private String uploadedPictureUrl = null;

    /**
     * Does nothing if no MainController can be found for the context.
     */
    private void selectPicture() {
        MainController controller = MainController.fromContext(context);
        if (controller == null) return;

        UiHelper.MultiChoiceDialogBuilder multiChoiceDialogBuilder = new UiHelper.MultiChoiceDialogBuilder(
                controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);

        // The delete option is offered only when there is a picture to delete; an
        // Integer.MAX_VALUE sort order puts it after any other item in the dialog.
        if (currentlySelectedBitmap != null) {
            multiChoiceDialogBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
                    .setSortOrder(Integer.MAX_VALUE)
                    .setTextRes(R.string.delete_image)
                    .setStyle(UiHelper.ChoiceItemStyle.LIGHT_RED_ROUNDED)
                    .setAction(new Runnable() {
                        @Override
                        public void run() {
                            updateSelectedBitmap(null);

                            // After the picture is removed, asks AccessibilityFocusTask, given the
                            // root view, to put accessibility focus back on the button.
                            new AccessibilityFocusTask(takePhotoButtonRoot.getRootView()) {
                                @Override
                                public void run() {
                                    AccessibilityUtils.setAccessibilityFocus(takePhotoButtonRoot, true);
                                }
                            };
                        }
                    });
        }

        // Without params or an image loader the builder is dropped here, so the method shows
        // nothing.
        if (params == null) return;

        ActivityImageLoader pageImageSelector = params.pageImageSelector;
        if (pageImageSelector == null) return;

        // Each bitmap the loader delivers through this callback replaces the current selection via
        // updateSelectedBitmap.
        pageImageSelector.loadImage(multiChoiceDialogBuilder,
                5, false, new NonNullResultCallback<Bitmap>() {
            @Override
            public void result(@NonNull Bitmap selectedPictureBitmap) {
                updateSelectedBitmap(selectedPictureBitmap);
            }
        });
    }

    /**
     * The only place that changes the selection, so the bitmap, the cached URL, the three views
     * and pictureSelected always change together; the views must already be bound by initSubView.
     */
    private void updateSelectedBitmap(@Nullable Bitmap selectedPictureBitmap) {
        currentlySelectedBitmap = selectedPictureBitmap;
        this.uploadedPictureUrl = null;

        if (selectedPictureBitmap == null) {
            takePhotoButtonIcon.setVisibility(View.VISIBLE);

            takePhotoButtonImage.setImageBitmap(null);
            takePhotoButtonImage.setVisibility(View.GONE);

            takePhotoButtonText.setText(R.string.add_image);
            pictureSelected = false;

        } else {
            takePhotoButtonIcon.setVisibility(View.GONE);

            DrawableUtils.setIcon(context, takePhotoButtonImage, new DrawableUtils.IconSpec(selectedPictureBitmap));
            takePhotoButtonImage.setVisibility(View.VISIBLE);

            takePhotoButtonText.setText(R.string.change_image);
            pictureSelected = true;

            // Scrolls only when a picture is shown, not when it is cleared.
            UiHelper.scrollToBottom(takePhotoButtonRoot);
        }
        // Passes true when no picture is held, the same sense in which the text block passes true
        // for empty input.
        fireUserInputState(selectedPictureBitmap == null);
    }
    // @formatter:off

    @Override protected int getSubLayoutResId() { return R.layout.ui_block_form_block_image_upload; }
    @Override protected void applyFormBlockImpl(@NonNull final MainController controller, @NonNull final FormBlock formBlock) { }

    /**
     * Answers in one of four ways: null when no controller is found, an id-only response when no
     * picture is chosen, the cached URL when this bitmap was already uploaded, or else the result
     * of a fresh upload.
     */
    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock,
                                               @NonNull final ResultCallback<FormBlockResponse> callback) {
        final MainController controller = MainController.fromContext(context);
        if (controller == null) {
            callback.result(null);
            return;
        }

        // Reads the fields into locals so the upload callback works with the values seen at call
        // time.
        final Bitmap selectedBitmap = currentlySelectedBitmap;
        if (selectedBitmap == null) { // no picture was selected yet
            callback.result(new FormBlockResponse(formBlock.id));
            return;
        }
        final String cachedUploadedPictureUrl = uploadedPictureUrl;
        if (cachedUploadedPictureUrl != null) {
            callback.result(new FormBlockResponse(formBlock, cachedUploadedPictureUrl));
            return;
        }

        controller.getApiCaller().uploadImage(5, selectedBitmap, IMAGE_TYPE, false,
                new PostRequestCallBack<UploadedImage>() {
            @Override
            protected void requestResult(@Nullable UploadedImage uploadedImage) {
                // A null upload result is reported as null and leaves the cache empty, so the next
                // call tries the upload again.
                if (uploadedImage == null)
                    callback.result(null);
                else {
                    // Caches the URL, so a repeated submission with the same bitmap skips the
                    // upload.
                    uploadedPictureUrl = uploadedImage.image_url;
                    callback.result(new FormBlockResponse(formBlock, uploadedPictureUrl));
                }
            }
        });
    }

    @Override
    protected void initSubView(final View contentView) {
        takePhotoButtonRoot = contentView.findViewById(R.id.ui_block_form_block_image_upload_photo_button_root);
        takePhotoButtonRoot.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
            @Override
            public void onClickImpl(View v, @NonNull final ActionCallback onClickCallback) {
                selectPicture();
                // Reads pictureSelected after selectPicture returns.
                onClickCallback.executeAction(pictureSelected ? AnalyticsAction.CHANGE_PICTURE : AnalyticsAction.ADD_PICTURE);
            }
        });

        takePhotoButtonIcon  = contentView.findViewById(R.id.ui_block_form_block_image_upload_iconview);
        takePhotoButtonImage = contentView.findViewById(R.id.ui_block_form_block_image_upload_photo_imageview);
        takePhotoButtonText  = contentView.findViewById(R.id.ui_block_form_block_image_upload_action_text);

        // Must run after the three views are found, because it dereferences them; it starts the
        // block in its empty "add image" state and fires that state.
        updateSelectedBitmap(null);
    }

    public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockImageUpload> {

        @Nullable private ActivityImageLoader pageImageSelector;

        public Params(final @NonNull Context context) {
            super(context);
        }

        /**
         * Returns this so calls can be chained.
         */
        public Params setPageImageSelector(@Nullable final ActivityImageLoader pageImageSelector) {
            this.pageImageSelector = pageImageSelector;
            return this;
        }

    }

}
