/*
 * Applies a like or unlike to a resource at once and rolls it back if the server reports failure.
 * toggleLike posts the local change to the UI thread and refreshes the adapter, then sends the new
 * state; subclasses supply the request and the accessors for the liked state and the count. The
 * liked flag and the saved state and count are fields shared by the apply, send and revert steps,
 * so a toggler holds the snapshot of its latest toggle only.
 */
package app.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.community.feed.WallPostListAdapter;
import app.deeplink.MainController;
import app.util.NonNullResultCallback;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

public abstract class LikeToggler<T extends AbstractResource> {
    @NonNull
    final MainController context;
    @NonNull
    final T resource;

    /**
     * Whether the latest toggle turned the like on; it decides whether TRUE or null is sent.
     */
    private boolean liked;
    
    LikeToggler(@NonNull MainController context, @NonNull T resource) {
        this.context = context;
        this.resource = resource;
        likesCount = likedState = 0;
        liked = false;
    }

    private int likedState;
    private int likesCount;

    abstract void sendLikeState(@Nullable Boolean liked, @NonNull NonNullResultCallback<Boolean> callback);

    abstract int getUserLikeState();

    abstract void setUserLikeState(int userLike);

    abstract int getLikesCount();

    abstract void setLikesCount(int count);

    @UiThread
    private void applyLikeToggle() {
        likedState = getUserLikeState();
        likesCount = getLikesCount();
        // Any state below 1 counts as not liked. Example: state 0 with 5 likes becomes state 1
        // with 6; state 1 with 6 becomes state 0 with 5.
        int likeIncrement = (likedState < 1 ? 1 : -1);
        liked = likeIncrement == 1;
        setUserLikeState(liked ? 1 : 0);
        setLikesCount(likesCount + likeIncrement);
    }

    @UiThread
    private void revertLikeToggle() {
        // Writes back the state and count saved before the toggle.
        setUserLikeState(likedState);
        setLikesCount(likesCount);
    }

    public final void toggleLike(@NonNull final WallPostListAdapter adapter) {
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLikeToggle();
                adapter.notifyDataSetChanged();
            }
        });

        // A like sends TRUE and an unlike sends null rather than FALSE.
        sendLikeState(liked ? Boolean.TRUE : null, new NonNullResultCallback<Boolean>() {
            @Override
            public void result(@NonNull Boolean success) {
                if (Boolean.TRUE.equals(success)) {
                    // Like/Unlike works
                    return ;
                }

                context.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        revertLikeToggle();
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
