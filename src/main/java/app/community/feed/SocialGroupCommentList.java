/*
 * Adapts comments on a social group thread to PostCommentsPage. It maps SocialGroupComment fields
 * into the base class's accessors and loads comments, likers and the parent thread through the API
 * caller. The constructor subscribes to page model events, so comment additions, edits, moves,
 * removals and thread changes reach the base-class handlers. The comment's user_like value carries
 * both states the UI asks about: 1 means liked and -1 means flagged. Approval status is null and
 * rich text is true for every comment, and nested replies are never shown.
 */
package app.community.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.ProfileController;
import app.interaction.SocialGroupCommentDeleter;
import app.interaction.SocialGroupCommentLikeToggle;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.listeners.EmptySocialListener;
import app.util.ResultCallback;
import app.wall.edit.EditCommentPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import java.util.List;

public class SocialGroupCommentList extends PostCommentsPage<SocialGroupComment, SocialGroupThread> {

    protected SocialGroupCommentList(MainView host, BasePage page, PullToRefreshListViewContainer refreshContainer, WallPostListAdapter<SocialGroupThread> parent, @NonNull SocialGroupThread thread, Long filterId) {
        super(host, page, refreshContainer, parent, thread, filterId);
        // Each event passes its arguments unchanged to the matching base-class handler.
        page.addModelListener(new EmptySocialListener() {
            @Override
            public void onGroupCommentAdded(@NonNull SocialGroupComment item) {
                onCommentAdded(item);
            }

            @Override
            public void onGroupCommentChanged(SocialGroupComment item) {
                onCommentChanged(item);
            }

            @Override
            public void onItemMoved(long commentId, long newPostId) {
                onParentChanged(commentId, newPostId);
            }

            @Override
            public void onItemRemoved(long groupId) {
                onPostDeleted(groupId);
            }

            @Override
            public void onThreadChanged(@NonNull SocialGroupThread item) {
                updatePost(item);
            }
        });
    }

    @Override
    protected ReadyRichText getMessageRichText(SocialGroupComment item) {
        return item.comment;
    }

    @Override
    protected long getParentPostId(SocialGroupComment item) {
        // group_thread_id links a comment to its thread and is given to the base class as the
        // parent post id.
        return item.group_thread_id;
    }

    @Override
    protected String getAuthorInfoText(SocialGroupComment item) {
        return ProfileController.ProfileViews.getThumbUrl(item);
    }

    @Override
    protected CharSequence getAuthorName(SocialGroupComment item) {
        return item.display_name;
    }

    @Override
    protected long getItemId(SocialGroupComment item) {
        return item.id;
    }

    @Override
    protected boolean hasAuthorBadge(SocialGroupComment item) {
        return item.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean isFlaggedByCurrentUser(@NonNull SocialGroupComment item) {
        // user_like -1 marks a flag, and any value other than 1 or -1 counts as neither liked nor
        // flagged.
        return item.user_like == -1;
    }

    @Override
    protected boolean hasRichText(SocialGroupComment item) {
        return true;
    }

    @Override
    @Nullable
    protected Boolean getApprovalStatus(@NonNull SocialGroupComment item) {
        // Returns null for every comment, the no-status value of the nullable Boolean.
        return null;
    }

    @Override
    protected boolean isLikedByCurrentUser(SocialGroupComment item) {
        return item.user_like == 1;
    }

    @Override
    protected void loadLikers(@NonNull SocialGroupComment item, int offset, int limit, @NonNull ResultCallback<List<CommunityMemberInterface>> listener) {
        // Likers come from the thread comment likes call, keyed by the comment id alone.
        appSession.getApiCaller().getThreadCommentLikes(item.id, offset, limit, listener);
    }

    @Override
    protected void loadPostById(long threadId, final ResultCallback<SocialGroupThread> callback) {
        appSession.getApiCaller().getSocialGroupThread(threadId, new GetRequestCallBack<SocialGroupThread>() {
            @Override
            protected void requestResult(@Nullable SocialGroupThread thread) {
                ResultCallback.result(callback, thread);
            }
        });
    }

    @Override
    protected void loadComments(int page, int pageSize, Runnable onSuccess, Runnable onFailure, final ResultCallback<List<SocialGroupComment>> callback) {
        // Comments are fetched by the thread id alone. Results reach the caller only through
        // callback, with a null list for a null response.
        appSession.getApiCaller().getThreadComments(post.id, page, pageSize, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
            @Override
            protected void requestResult(ResourcesListResource<SocialGroupComment> commentsRes) {
                if (commentsRes == null) {
                    callback.result(null);
                } else {
                    callback.result(commentsRes.resourcesList);
                }
            }
        });
    }

    @Override
    protected ResourceDeleter createItemModel(@NonNull SocialGroupComment item) {
        // The deleter also receives the thread id.
        return new SocialGroupCommentDeleter(appSession, item, post.id);
    }

    @NonNull
    @Override
    protected LikeToggler createListItem(@NonNull SocialGroupComment item) {
        return new SocialGroupCommentLikeToggle(appSession, item);
    }

    @Override
    protected boolean isReplyAllowed(SocialGroupComment item) {
        // Replying is allowed on every comment, with no permission check.
        return true;
    }

    @Override
    protected boolean hasVisibleReplies(SocialGroupComment adapterItem) {
        return false;
    }

    @Override
    protected void openDetails(@NonNull SocialGroupComment item) {
        // The edit page needs the thread's group_id as well as the comment, and it opens in the
        // session's page container.
        pageOpener.openPage(new EditCommentPage(appSession.getPageContainer(), post.group_id, item));
    }

    @Override
    protected void flag(@NonNull SocialGroupComment item) {
        // Flagging is done through the comment like call with false and no callback.
        appSession.getApiCaller().setThreadCommentLiked(item.id, false, null);
    }

    @Override
    protected long getTimestampSeconds(@NonNull SocialGroupComment item) {
        // added_time is returned unchanged as the timestamp in seconds.
        return item.added_time;
    }

    @Override
    protected long getAuthorId(@NonNull SocialGroupComment item) {
        return item.user_id;
    }

    @NonNull
    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(@NonNull SocialGroupComment item) {
        // Authors of group comments are reported as USER in every case.
        return CommunityMemberInterface.CommunityMemberType.USER;
    }

    @Override
    protected int getReplyCount(SocialGroupComment item) {
        return 0;
    }

    @Override
    protected int getLikeCount(SocialGroupComment item) {
        return item.likes;
    }
}
