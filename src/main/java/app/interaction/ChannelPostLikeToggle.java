/*
 * Adapts a channel post to LikeToggler, mapping its liked flag to 1 or 0 and reading and writing
 * its like count directly on the post.
 */
package app.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.util.NonNullResultCallback;

import com.jalladex.studentlifemobileapi.resource.ChannelPost;

public class ChannelPostLikeToggle extends LikeToggler<ChannelPost> {
    public ChannelPostLikeToggle(@NonNull MainController context, @NonNull ChannelPost post) {
        super(context, post);
    }

    @Override
    void sendLikeState(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callback) {
        // A null like state, which LikeToggler sends for an unlike, is passed as false.
        context.getApiCaller().sendChannelCommentLike(resource.id, Boolean.TRUE.equals(like), callback);
    }

    @Override
    int getUserLikeState() {
        return resource.hasCurrentUserLiked() ? 1 : 0;
    }

    @Override
    void setUserLikeState(int userLike) {
        // Any positive value marks the post as liked; zero or a negative value clears the flag.
        resource.setHasCurrentUserLiked(userLike > 0);
    }

    @Override
    int getLikesCount() {
        return resource.getLikesCount();
    }

    @Override
    void setLikesCount(int likesCount) {
        resource.setLikesCount(likesCount);
    }
}
