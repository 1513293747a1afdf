/*
 * Shows a horizontal row of four picture slots, each driven by a PictureUploadController, and
 * keeps the list of images held by the filled slots. The constructors read the item size and
 * spacing attributes. applyStyle must then be called once; it builds the slot views on the UI
 * thread, and the public methods that index the first slot need that to have happened. Each slot
 * reports back through a result callback. A true result runs updateImagesFromItems on the UI
 * thread, which packs filled slots to the front, enables only the first empty one and rebuilds the
 * images list, while any other result only fires the state-changed runnable.
 */
package com.jalladex.view.uicomponents;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.view.page.BasePage;

import ui.attrs.AttrIds;
import app.deeplink.MainController;
import schedule2.PictureUploadController;
import schedule2.PictureUploadController.PictureUploadState;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PicturesUploadsView extends REAHorizontalScrollView {
    private boolean initialized = false;
    /**
     * Holds the attribute spacing after readAttributes. applyStyle then swaps in the caller's
     * options after copying that spacing into them, and initViews hands this same object to every
     * slot controller.
     */
    @NonNull
    private PictureLayoutOptions spacing = new PictureLayoutOptions();
    /**
     * Slot controllers in the same order as the container's children. updateImagesFromItems moves
     * a controller and its child view together so the two stay aligned by index.
     */
    private final List<PictureUploadController> pictureItems = new ArrayList<>();
    /**
     * Rebuilt by updateImagesFromItems from the filled slots in front-to-back order. getImages
     * hands out this list itself, so callers see later rebuilds.
     */
    private final List<WallImage> images = new ArrayList<>();
    @Nullable
    private LinearLayout container = null;
    /**
     * Package-private so PostResizeRunnable can overwrite it after a resize. It feeds every slot's
     * width and height.
     */
    int itemSize;
    @Nullable
    private Runnable stateChangedRunnable;

    public PicturesUploadsView(Context context) {
        super(context);
        readAttributes(null);
    }

    public PicturesUploadsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Reapplies the slot size to every existing child: the width is itemSize + 2 × spacingX and
     * the height is itemSize + spacingY + spacingX. For example, itemSize 100, spacingX 8 and
     * spacingY 4 give 116 by 112. It does nothing before initViews has created the container.
     */
    @UiThread
    final void updateChildLayoutParams() {
        if (container == null)
            return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) child.getLayoutParams();
            p.width = itemSize+spacing.getSpacingX()* 2;
            p.height = itemSize+spacing.getSpacingY()+spacing.getSpacingX();
            child.setLayoutParams(p);
        }
    }

    /**
     * Fits four items plus ten spacing gaps across the display width: with a 1080 px display and
     * spacing 8, (1080 - 80) / 4 = 250. The view's context must be an Activity, or the cast throws
     * ClassCastException.
     */
    final int computeItemSize(int spacing) {
        return (UiHelper.getDisplayWidth((Activity) getContext()) - spacing * 2 * 5) / 4;
    }

    private void notifyStateChanged() {
        if (stateChangedRunnable != null)
            stateChangedRunnable.run();
    }

    /**
     * Attribute indexes 0, 1 and 2 hold spacing X, item size and spacing Y, and each reads -1 when
     * absent. The TypedArray is recycled in finally even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, AttrIds.picturesUploadsViewAttrs, 0, 0);
    
        int size, spX, spY;
        try {
            size = styledAttributes.getDimensionPixelSize(1, -1);
            spX = styledAttributes.getDimensionPixelSize(0, -1);
            spY = styledAttributes.getDimensionPixelSize(2, -1);
        } finally {
            styledAttributes.recycle();
        }
    
        // A missing or non-positive size makes the item size follow the display width, and a
        // watcher on this view recomputes it whenever the view's size changes.
        if (size <= 0) {
            this.itemSize = computeItemSize(spX);
            new ItemSizeWatcher(this, this, spX);
        } else {
            this.itemSize = size;
        }
    
        // A negative spacing means the attribute was absent, so it defaults to 8 dp on that axis.
        if (spX < 0) spX = (int) UiHelper.dpToPx(getContext(), 8.0F);
        if (spY < 0) spY = (int) UiHelper.dpToPx(getContext(), 8.0F);
        this.spacing.setSpacingX(spX);
        this.spacing.setSpacingY(spY);
    }

    /**
     * Builds the container and four slots, each sized from the current itemSize and spacing. It is
     * reached through applyStyle on the UI thread and throws RuntimeException on a second call.
     */
    private void initViews(@NonNull MainController context, BasePage hostPage) {
        if (initialized)
            throw new RuntimeException("PicturesUploadsView - init called more than once");
        initialized = true;

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < 4; i++) {
            View itemView = UiHelper.getLayoutInflater2(getContext())
                    .inflate(R.layout.component_pictures_upload_view__picture_button, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize+spacing.getSpacingX()* 2, itemSize+spacing.getSpacingY()+spacing.getSpacingX());
            container.addView(itemView, lp);
            PictureUploadController item = new PictureUploadController(context, hostPage, itemView, spacing);
            item.setResultListener(new ResultCallback<Boolean>() {
                @Override
                public void result(@Nullable Boolean result) {
                    // A null result counts as not true, so it only notifies the listener and
                    // leaves the slots as they are.
                    if(Boolean.TRUE.equals(result)) {
                        refreshOnUiThread(context);
                    }
                    else {
                        notifyStateChanged();
                    }
                }
            });
            pictureItems.add(item);
        }

        // The first slot passes through ENABLED_EMPTY and ends in PENDING_IMAGE_SELECTION. The
        // other three keep whatever state their controller starts in.
        pictureItems.get(0).setState(PictureUploadState.ENABLED_EMPTY);
        pictureItems.get(0).setState(PictureUploadState.PENDING_IMAGE_SELECTION);
    }

    /**
     * Runs on the activity's UI thread because updateImagesFromItems removes and re-adds child
     * views.
     */
    private void refreshOnUiThread(@NonNull MainController context) {
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateImagesFromItems();
            }
        });
    }

    private void updateImagesFromItems() {
        if (container == null)
            return;
        images.clear();
        boolean stillCollectingImages = false;
        // Walking from the last slot down, once any filled slot has been seen, every earlier empty
        // slot is moved to the end together with its view and layout params. For example, [A,
        // empty, B, empty] becomes [A, B, empty, empty]. Moving to the end never shifts indices
        // below i, so the downward loop stays correct.
        for (int i = pictureItems.size() - 1; i >= 0; i--) {
            PictureUploadController item = pictureItems.get(i);
            if (item.getUploadedImage() != null)
                stillCollectingImages = true;
            else if (stillCollectingImages) {
                PictureUploadController removed = pictureItems.remove(i);
                View child = container.getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                container.removeView(child);
                pictureItems.add(removed);
                container.addView(child, lp);
            }
        }

        // Only the first empty slot may stay enabled; any later slot that is ENABLED_EMPTY becomes
        // DISABLED_EMPTY. After the packing above, no filled slot follows an empty one, so no
        // image is skipped.
        boolean disbleNext = false;
        for (int i = 0; i < pictureItems.size(); i++) {
            PictureUploadController item = pictureItems.get(i);
            if (disbleNext) {
                if (item.getState() == PictureUploadState.ENABLED_EMPTY)
                    item.setState(PictureUploadState.DISABLED_EMPTY);
            } else {
                UploadedImage image = item.getUploadedImage();
                if (image == null) {
                    disbleNext = true;
                    // Re-enables the first empty slot if it was disabled, so the next picture can
                    // be picked there.
                    if (item.getState() == PictureUploadState.DISABLED_EMPTY)
                        item.setState(PictureUploadState.ENABLED_EMPTY);
                } else {
                    images.add(new WallImage(image.image_url, image.image_thumb_url, image.alt_text));
                }
            }
            // Pending states are settled on every refresh: PENDING_IMAGE_SELECTION becomes
            // ENABLED_EMPTY and PENDING_IMAGE_RE_SELECTION becomes WITH_IMAGE.
            if (item.getState() == PictureUploadState.PENDING_IMAGE_SELECTION)
                item.setState(PictureUploadState.ENABLED_EMPTY);
            else if (item.getState() == PictureUploadState.PENDING_IMAGE_RE_SELECTION)
                item.setState(PictureUploadState.WITH_IMAGE);
        }
        notifyStateChanged();
    }

    public List<WallImage> getImages() {
        return images;
    }

    /**
     * While any slot is uploading, only a toast is shown. Otherwise selection starts on the first
     * slot in order that is ENABLED_EMPTY or PENDING_IMAGE_SELECTION, and nothing happens if there
     * is none.
     */
    public void pickImage(@NonNull Activity activity) {
        if (isUploading())
            UiHelper.showShortToastOnUiThread(activity, R.string.waiting_for_image_upload);
        else {
            for (PictureUploadController item : pictureItems) {
                if (item.getState() == PictureUploadState.ENABLED_EMPTY
                        || item.getState() == PictureUploadState.PENDING_IMAGE_SELECTION) {
                    item.startImageSelection();
                    break;
                }
            }
        }
    }

    /**
     * Clears and disables every slot from last to first, then marks slot 0 as pending selection.
     * pictureItems.get(0) throws IndexOutOfBoundsException if the slots have not been built yet.
     */
    public void reset() {
        for (int i = pictureItems.size() - 1; i >= 0; i--) {
            PictureUploadController item = pictureItems.get(i);
            item.uploadImage(null);
            item.setState(PictureUploadState.DISABLED_EMPTY);
        }
        pictureItems.get(0).setState(PictureUploadState.PENDING_IMAGE_SELECTION);
    }

    /**
     * Calls reset, then fills the first min(images.size(), slot count) slots with the given images
     * in order, dropping any extra images. With 6 images, all four slots fill and the refresh runs
     * at once. With 2, slots 2 and 3 get uploadImage(null) instead and no refresh is scheduled
     * here.
     */
    public void setMessageImages(@NonNull MainController context, @NonNull List<WallImage> images) {
        reset();
        int startEmpty = Math.min(images.size(), pictureItems.size());
        for (int i = 0; i < startEmpty; i++) {
            PictureUploadController item = pictureItems.get(i);
            item.setExistingImage(images.get(i));
            item.setState(PictureUploadState.WITH_IMAGE);
        }
        if (startEmpty >= pictureItems.size()) {
            refreshOnUiThread(context);
            return;
        }
        for (int ll = startEmpty; ll < pictureItems.size(); ll++)
            pictureItems.get(ll).uploadImage(null);
    }

    public void setOnStateChangedRunnable(@Nullable Runnable stateChangedRunnable) {
        this.stateChangedRunnable = stateChangedRunnable;
    }

    public boolean isUploading() {
        for (PictureUploadController item : pictureItems) {
            if (item.getState() == PictureUploadState.UPLOADING)
                return true;
        }
        return false;
    }

    /**
     * The caller's options object is kept, not copied, and its spacing is overwritten with the
     * values read by readAttributes, since spacing cannot be set from outside this package.
     * initViews is posted to the UI thread, so the slots appear only after this returns, and a
     * second call makes that posted initViews throw.
     */
    public void applyStyle(MainController context, BasePage hostPage, @NonNull PictureLayoutOptions options) {
        options.setSpacingY(spacing.spacingY);
        options.setSpacingX(spacing.spacingX);
        spacing = options;
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(context, hostPage);
            }
        });
    }

    /**
     * True when no slot is uploading and some slot is ENABLED_EMPTY or PENDING_IMAGE_SELECTION,
     * which is exactly when pickImage would start a selection.
     */
    public boolean canAddImage() {
        if (isUploading())
            return false;
        for (PictureUploadController item : pictureItems) {
            if (item.getState() == PictureUploadState.ENABLED_EMPTY
                    || item.getState() == PictureUploadState.PENDING_IMAGE_SELECTION)
                return true;
        }
        return false;
    }

    /**
     * Layout settings shared with the slot controllers, with setters that return this for
     * chaining. The defaults are visible, no kept aspect and zero spacing, and applyStyle replaces
     * the spacing.
     */
    public static final class PictureLayoutOptions {
        boolean visible=true;
        private int spacingY = 0, spacingX = 0;
        private boolean keepAspect;

        public int getSpacingX() {
            return spacingX;
        }

        public int getSpacingY() {
            return spacingY;
        }

        public boolean isKeepAspect() {
            return keepAspect;
        }

        public boolean isVisible() {
            return visible;
        }

        public PictureLayoutOptions setKeepAspect(boolean keepAspect) {
            this.keepAspect = keepAspect;
            return this;
        }

        PictureLayoutOptions setSpacingX(int spacingX) {
            this.spacingX = spacingX;
            return this;
        }

        public PictureLayoutOptions setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        PictureLayoutOptions setSpacingY(int spacingY) {
            this.spacingY = spacingY;
            return this;
        }
    }
}
