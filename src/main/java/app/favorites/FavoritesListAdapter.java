/*
 * Adapter for a drag-reorderable favorites list that mixes FavoriteItem and FavoriteHeaderItem
 * entries in one Object list. Both kinds are bound to the single row layout held by
 * FavoriteViewHolder. Binding shows the header or body part for each entry, sets accessibility
 * descriptions, and wires the star toggle and the accessibility previous/next arrows. An arrow
 * move updates mItemList, redraws, then reports to the subclass through onItemMoved. Star clicks
 * are passed on through toggleFavorite.
 */
package app.favorites;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;

import accessibility.AccessibilityUtils;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

/**
 * Concrete subclasses supply the reorder and favorite-toggle behavior; every list entry must be
 * one of the two item types, since binding and ids cast anything that is not a FavoriteItem to
 * FavoriteHeaderItem.
 */
public abstract class FavoritesListAdapter extends READragListView.DragAdapter<Object, FavoriteViewHolder> {

    @Override
    @NonNull
    protected FavoriteViewHolder createViewHolder(@NonNull View itemView) {
        return new FavoriteViewHolder(itemView, this);
    }

    @Override
    public int getDragHandleId() {
        return R.id.component_favorite_list_item_body_handle;
    }

    /**
     * Copies the dragged row's text and current image drawable onto the destination row and tints
     * its body very light gray. Only the views change here, not mItemList.
     */
    @Override
    protected void onItemDropped(View droppedView, View destinationView) {
        TextView droppedText         = droppedView    .findViewById(R.id.component_favorite_list_item_body_text);
        TextView destinationTextView = destinationView.findViewById(R.id.component_favorite_list_item_body_text);
        destinationTextView.setText(droppedText.getText());

        WebRoundImageView droppedImageView         = (WebRoundImageView) droppedView    .findViewById(R.id.component_favorite_list_item_body_image);
        WebRoundImageView destinationImageView     = (WebRoundImageView) destinationView.findViewById(R.id.component_favorite_list_item_body_image);
        // Reuses the already loaded drawable rather than a URL, so the destination shows the image
        // without a new load.
        destinationImageView.setImageDrawable(((RoundImageView) droppedImageView.getImageView()).getDrawable());

        View destinationBodyContainer = destinationView.findViewById(R.id.component_favorite_list_item_body);
        destinationBodyContainer.setBackgroundColor(UiHelper.resolveColor(destinationView.getContext(), R.color.very_light_gray));
    }

    /**
     * Favorites get a non-negative id packing the type in the high 32 bits and the id in the low
     * 32 bits, headers a negative id from the title hash, so the two never overlap.
     */
    @Override
    public long getUniqueItemId(int position) {
        Object itemObj = mItemList.get(position);
        if (itemObj instanceof FavoriteItem) {
            UserFavorite userFavorite = ((FavoriteItem) itemObj).userFavorite;
            // Type and id are widened to long and packed side by side, so distinct pairs stay distinct.
            return ((long) userFavorite.obj_type << 32) | (userFavorite.obj_id & 0xFFFFFFFFL);
        } else {
            // Masking the hash to 0..2^32-1 and subtracting from -1 gives -1 down to -2^32; for
            // example, a hash of 0 yields -1.
            return -1L - (((FavoriteHeaderItem) itemObj).title.hashCode() & 0xFFFFFFFFL);
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.component_favorite_list_item;
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, int position) {
        // Runs the base drag binding first; the rest of the method then overwrites the visible
        // content for this position.
        super.onBindViewHolder(holder, position);

        Object item = mItemList.get(position);
        if (item instanceof FavoriteItem) {
            FavoriteItem favorite = (FavoriteItem) item;
            boolean isStarred = favorite.showStar;

            Context context = holder.bodyContainer.getContext();
            String text = UIBUserFavorite.getFavoriteTitleText(context, favorite.userFavorite);

            // Favorites reuse the same layout as headers, so the header part must be hidden
            // explicitly on recycled rows.
            holder.titleContainer.setVisibility(View.GONE);

            holder.bodyContainer.setVisibility(View.VISIBLE);
            holder.bodyImage.setBitmapUrl(UIBUserFavorite.getFavoriteImageURL(favorite.userFavorite));
            holder.bodyText.setText(text);
            if (favorite.draggable) { // draggable favorite (with drag handle) are considered non-fixed (i.e. we want to differentiate them for accessibility)
                // Reads as position out of size minus one; with four list entries, the item at
                // position 2 is described as item 2 of 3, with its text.
                AccessibilityUtils.setContentDescription(holder.bodyText,
                        context.getString(R.string.accessibility_item_x_of_y_z, Integer.toString(position), Integer.toString(mItemList.size() - 1), text));
            } else {
                AccessibilityUtils.setContentDescription(holder.bodyText, text);
            }
            holder.dragHandle.setVisibility(favorite.draggable ? View.VISIBLE : View.GONE);
            if (favorite.draggable && AccessibilityUtils.isAccessibilityEnabled()) {
                // displays arrows for accessibility to move current item
                holder.accessibilityContainer.setVisibility(View.VISIBLE);

                // Called once for each direction; setupMoveControl picks the previous or next
                // button from whether the target is below or above the current position.
                setupMoveControl(holder, text, position, position - 1, mItemList.size());
                setupMoveControl(holder, text, position, position + 1, mItemList.size());

            } else {
                holder.accessibilityContainer.setVisibility(View.GONE);
            }

            // The listener is cleared along with hiding, so a recycled row never keeps a star
            // click from an earlier favorite.
            if (favorite.draggable || !isStarred) {
                holder.starContainer.setVisibility(View.GONE);
                holder.starContainer.setOnClickListener(null);

            } else {
                holder.starContainer.setVisibility(View.VISIBLE);
                int imgRes; int descriptionRes;
                if (favorite.favorited) {
                    imgRes = R.drawable.ic_starfilled_sml; descriptionRes = R.string.accessibility_remove_x_from_favorites;
                } else {
                    imgRes = R.drawable.ic_star_ol_unfilled_sml; descriptionRes = R.string.accessibility_add_x_to_favorites;
                }
                DrawableUtils.setIcon(context, holder.starImage, imgRes);

                CampusLink campusLink = favorite.userFavorite.getObjAsCampusLink();
                if (campusLink == null) {
                    // A favorite that is not a campus link has no name for the add/remove phrase,
                    // so the star gets an empty description.
                    AccessibilityUtils.setContentDescription(holder.starContainer, "");
                } else {
                    String description = context.getString(descriptionRes, campusLink.name);
                    AccessibilityUtils.setContentDescription(holder.starContainer, description);
                }
                holder.starContainer.setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_USER_FAVORITE) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        toggleFavorite(favorite.userFavorite.obj_type, favorite.userFavorite.obj_id);
                        // Sends 0 when the bound item's favorited flag is set and 1 otherwise,
                        // read from the item captured at bind time.
                        actionCallback.executeWithExtra(favorite.favorited ? 0L : 1L);
                    }
                });
            }

        } else { // isHeader
            FavoriteHeaderItem favoriteHeader = (FavoriteHeaderItem) item;

            holder.titleContainer.setVisibility(View.VISIBLE);
            holder.bodyContainer.setVisibility(View.GONE);

            // hasTitle also drives the hint alignment below: left-aligned beside a title, centered
            // when it stands alone.
            boolean hasTitle = ! CommonUtils.isEmpty(favoriteHeader.title);
            if (! hasTitle) {
                holder.titleText.setVisibility(View.GONE);
            } else {
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(favoriteHeader.title);
            }

            if (CommonUtils.isEmpty(favoriteHeader.hint)) {
                holder.titleHintText.setVisibility(View.GONE);
            } else {
                holder.titleHintText.setVisibility(View.VISIBLE);
                if (hasTitle) {
                    holder.titleHintText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    holder.titleHintText.setGravity(Gravity.CENTER);
                }
                holder.titleHintText.setText(favoriteHeader.hint);
            }
            // Both a non-empty action text and a listener are required; either one missing hides
            // the button.
            if (CommonUtils.isEmpty(favoriteHeader.actionText) || favoriteHeader.actionListener == null) {
                holder.titleActionButton.setVisibility(View.GONE);
            } else {
                holder.titleActionButton.setVisibility(View.VISIBLE);
                holder.titleActionButton.setText(favoriteHeader.actionText);
                holder.titleActionButton.setOnClickListener(favoriteHeader.actionListener);
            }
        }

        // Tags the row with its holder so code holding only the view can get back to its bound
        // holder.
        holder.itemView.setTag(holder);
    }

    /**
     * Sets up one arrow button for moving the item at fromPosition to toPosition, with
     * totalElement as the current list size. A null title is described as an empty string.
     */
    private void setupMoveControl(@NonNull FavoriteViewHolder holder, @Nullable String title, int fromPosition, int toPosition, int totalElement) {
        String text = title == null ? "" : title;
        View moveButton;
        if (toPosition > fromPosition) {
            moveButton = holder.moveToNextButton;
        } else {
            moveButton = holder.moveToPreviousButton;
        }

        View itemView = holder.itemView; // alias for listener
        Context context = holder.itemView.getContext(); // alias for listener

        // Position 0 and anything past the last index are never targets. With 5 entries, the
        // previous arrow at position 1 and the next arrow at position 4 are hidden.
        if (toPosition < 1 || fromPosition == toPosition || toPosition > totalElement - 1) {
            moveButton.setVisibility(View.GONE);

        } else {
            moveButton.setVisibility(View.VISIBLE);
            int messageId = toPosition < fromPosition ? R.string.accessibility_move_x_to_previous_position_y_of_z : R.string.accessibility_move_x_to_next_position_y_of_z;
            String msg = context.getString(messageId, text, Integer.toString(toPosition), Integer.toString(totalElement - 1));
            AccessibilityUtils.setContentDescription(moveButton, msg);

            moveButton.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback ignored) {
                    // Removing then inserting at toPosition moves the item. A full refresh then
                    // rebinds every row, so each arrow's visibility and description reflect the
                    // new order.
                    mItemList.add(toPosition, mItemList.remove(fromPosition)); // update displayed list
                    notifyDataSetChanged();
                    onItemMoved(fromPosition, toPosition);

                    // Middle targets get a spoken announcement. A move to position 1 or to the
                    // last index moves accessibility focus instead; with 5 entries, positions 2
                    // and 3 announce and positions 1 and 4 take focus.
                    if (toPosition > 1 && toPosition < totalElement - 1) {
                        AccessibilityUtils.announce(context, context.getString(R.string.accessibility_moved_x_to_position_y_of_z, text, Integer.toString(toPosition), Integer.toString(totalElement - 1)));
                    } else {
                        AccessibilityUtils.setAccessibilityFocus(itemView, true);
                    }
                }
            });
        }
    }

    /**
     * Called after mItemList has already been reordered by an arrow move.
     */
    abstract void onItemMoved(int fromPosition, int toPosition);

    /**
     * Receives the favorite's obj_type and obj_id from a star click.
     */
    protected abstract void toggleFavorite(int objType, long objId);
}
