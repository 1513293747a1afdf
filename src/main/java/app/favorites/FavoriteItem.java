package app.favorites;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

/**
 * One favorite row of the favorites list. In reorder mode the row shows a drag handle; otherwise
 * it shows a star (filled when it is a favorite) when showStar is set.
 */
class FavoriteItem {
    @NonNull
    public final UserFavorite userFavorite;
    public final boolean draggable;
    public final boolean favorited;
    public final boolean showStar;

    public FavoriteItem(@NonNull UserFavorite userFavorite, boolean reorderMode, boolean favorited, boolean showStar) {
        this.userFavorite = userFavorite;
        // draggable just records reorder mode. All four fields are stored as given and never
        // change.
        this.draggable = reorderMode;
        this.favorited = favorited;
        this.showStar = showStar;
    }
}
