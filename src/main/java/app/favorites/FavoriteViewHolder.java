/*
 * Holds the views of one favorites list row, whose single layout carries both a header part and a
 * favorite body part. The header part has a title, a hint and an action button. The body part has
 * an image, text, a star, accessibility move arrows and a drag handle. The adapter makes one part
 * visible and hides the other for each entry. All lookups run once in the constructor, so each
 * later bind reuses these references instead of searching the view tree again.
 */
package app.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.view.uicomponents.READragListView;

class FavoriteViewHolder extends READragListView.DragItemViewHolder {
    /**
     * Header part: made visible only for FavoriteHeaderItem entries.
     */
    final View    titleContainer;
    final TextView    titleText;
    final TextView    titleHintText;
    final TextView    titleActionButton;

    /**
     * Body part: made visible only for FavoriteItem entries.
     */
    final View            bodyContainer;
    final WebRoundImageView bodyImage;
    final TextView          bodyText;
    /**
     * Star toggle, shown only for non-draggable favorites whose showStar is set.
     */
    final View    starContainer;
    final ImageView    starImage;
    /**
     * Wraps the previous/next arrows, shown only for draggable favorites while accessibility is
     * enabled.
     */
    final View    accessibilityContainer;
    final View    moveToPreviousButton;
    final View    moveToNextButton;
    /**
     * Same view id as the adapter's getDragHandleId.
     */
    final View    dragHandle;

    /**
     * The row itself takes no click or long click but stays focusable, so it can still receive
     * accessibility focus while the star, action and arrow views handle their own clicks.
     */
    FavoriteViewHolder(View itemView, @NonNull READragListView.DragAdapter adapter) {
        super(itemView, adapter);

        this.itemView.setClickable(false);
        this.itemView.setLongClickable(false);
        this.itemView.setFocusable(true);

        this.titleContainer     = itemView.findViewById(R.id.component_favorite_list_item_title);
        this.titleText          = itemView.findViewById(R.id.component_favorite_list_item_title_text);
        this.titleHintText      = itemView.findViewById(R.id.component_favorite_list_item_title_hint_text);
        this.titleActionButton  = itemView.findViewById(R.id.component_favorite_list_item_title_action_button);

        this.bodyContainer                  = itemView.findViewById(R.id.component_favorite_list_item_body);
        this.bodyImage                      = itemView.findViewById(R.id.component_favorite_list_item_body_image);
        this.bodyText                       = itemView.findViewById(R.id.component_favorite_list_item_body_text);
        this.starContainer                  = itemView.findViewById(R.id.component_favorite_list_item_body_star_container);
        this.starImage                      = itemView.findViewById(R.id.component_favorite_list_item_body_star);
        this.accessibilityContainer         = itemView.findViewById(R.id.component_favorite_list_item_body_accessibility_container);
        this.moveToPreviousButton           = itemView.findViewById(R.id.component_favorite_list_item_body_accessibility_to_previous);
        this.moveToNextButton               = itemView.findViewById(R.id.component_favorite_list_item_body_accessibility_to_next);
        this.dragHandle                     = itemView.findViewById(R.id.component_favorite_list_item_body_handle);
    }
}
