/*
 * Adapts a social group comment to LikeToggler by reading and writing its integer like state and
 * like count fields directly, so stored values other than 0 and 1 pass through unchanged.
 */
package app.interaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.util.NonNullResultCallback;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

public class SocialGroupCommentLikeToggle extends LikeToggler<SocialGroupComment> {
    public SocialGroupCommentLikeToggle(@NonNull MainController context, @NonNull SocialGroupComment resource) {
        super(context, resource);
    }

    @Override
    void sendLikeState(@Nullable Boolean like, @NonNull NonNullResultCallback<Boolean> callback) {
        // The nullable like state is forwarded as is, so an unlike reaches the API caller as null.
        context.getApiCaller().setThreadCommentLiked(resource.id, like, callback);
    }

    @Override
    int getUserLikeState() {
        return resource.user_like;
    }

    @Override
    void setUserLikeState(int userLike) {
        resource.user_like = userLike;
    }

    @Override
    int getLikesCount() {
        return resource.likes;
    }

    @Override
    void setLikesCount(int likesCount) {
        resource.likes = likesCount;
    }
}
