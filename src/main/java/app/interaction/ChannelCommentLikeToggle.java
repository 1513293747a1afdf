/*
 * Adapts a channel comment to LikeToggler: its liked flag is exposed as 1 or 0, any positive value
 * written back counts as liked, and the like count is read and written directly on the comment.
 */
package app.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.util.NonNullResultCallback;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;

public class ChannelCommentLikeToggle extends LikeToggler<ChannelComment> {
    public ChannelCommentLikeToggle(@NonNull MainController context, @NonNull ChannelComment resource) {
        super(context, resource);
    }

    @Override
    void sendLikeState(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callback) {
        // LikeToggler sends null for an unlike, and Boolean.TRUE.equals turns that null into false
        // before it reaches the API caller.
        context.getApiCaller().sendChannelCommentLike(resource.id, Boolean.TRUE.equals(like), callback);
    }

    @Override
    int getUserLikeState() {
        return resource.hasCurrentUserLiked() ? 1 : 0;
    }

    @Override
    void setUserLikeState(int userLike) {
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
