/*
 * Immutable header row for the favorites list: a required title plus an optional hint and an
 * optional action. The adapter shows the action button only when both actionText and
 * actionListener are set.
 */
package app.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;

class FavoriteHeaderItem {
    @NonNull
    public final String title;
    @Nullable
    public final String hint;
    @Nullable
    public final String actionText;
    @Nullable
    public final ClickListener actionListener;

    /**
     * Title-only header: the hint, action text and listener all stay null.
     */
    public FavoriteHeaderItem(@NonNull String title) {
        this(title, null, null, null);
    }

    public FavoriteHeaderItem(@NonNull String title, @Nullable String hint, @Nullable String actionText, @Nullable ClickListener actionListener) {
        this.title = title;
        this.hint = hint;
        this.actionText = actionText;
        this.actionListener = actionListener;
    }

    /**
     * Header with a hint line but no action button.
     */
    public FavoriteHeaderItem(@NonNull String title, @NonNull String hint) {
        this(title, hint, null, null);
    }
}
