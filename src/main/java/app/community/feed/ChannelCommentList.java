/*
 * Adapts channel comments to the shared PostCommentsPage machinery. Each override maps a
 * ChannelComment field or permission check into the form the base class asks for, and network
 * loads go through the session's API caller. The constructor registers a model listener on the
 * page, so comment additions, edits, moves to another post, parent-post changes and group
 * selection events are passed to the base-class handlers. Comment fetches use the channel_id and
 * id of the post given to the constructor, so that post must be the thread being shown. Nested
 * replies are not shown: hasVisibleReplies is false and getReplyCount is zero for every comment.
 */
package app.community.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.ProfileController;
import app.community.CommunityPermissions;
import app.interaction.ChannelCommentDeleter;
import app.interaction.ChannelCommentLikeToggle;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.listeners.EmptySocialListener;
import app.util.ResultCallback;
import app.wall.edit.EditChannelPostPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import java.util.List;

public class ChannelCommentList extends PostCommentsPage<ChannelComment, ChannelPost> {

    protected ChannelCommentList(MainView host, BasePage page, PullToRefreshListViewContainer refreshContainer, WallPostListAdapter<ChannelPost> parent, @NonNull ChannelPost post, Long filterId) {
        super(host, page, refreshContainer, parent, post, filterId);
        // Each callback passes its arguments straight to a base-class handler, and none of them
        // filters by this post's id here; the listener only receives events once it is added to
        // the page.
        page.addModelListener(new EmptySocialListener() {
            @Override
            public void onChannelCommentAdded(@NonNull ChannelComment item) {
                onCommentAdded(item);
            }

            @Override
            public void onItemsSwapped(long commentId, long newPostId) {
                // A comment moved to another post arrives as its id plus the new parent post id,
                // and both are handed on unchanged.
                onParentChanged(commentId, newPostId);
            }

            @Override
            public void onChannelCommentChanged(@NonNull ChannelComment item) {
                onCommentChanged(item);
            }

            @Override
            public void onChannelPostChanged(@NonNull ChannelPost item) {
                // A changed channel post is passed to updatePost, which refreshes the parent post.
                updatePost(item);
            }

            @Override
            public void onGroupSelected(long postId) {
                onPostDeleted(postId);
            }
        });
    }

    @Override
    protected ReadyRichText getMessageRichText(ChannelComment item) {
        return item.message_json;
    }

    @Override
    protected long getParentPostId(ChannelComment item) {
        return item.parent_post_id;
    }

    @Override
    protected String getAuthorInfoText(ChannelComment item) {
        return ProfileController.ProfileViews.getThumbUrl(item.member_info);
    }

    @Override
    protected CharSequence getAuthorName(ChannelComment item) {
        return item.getAuthorDisplayName();
    }

    @Override
    protected long getItemId(ChannelComment item) {
        return item.id;
    }

    @Override
    protected boolean hasAuthorBadge(ChannelComment item) {
        return item.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean isFlaggedByCurrentUser(@NonNull ChannelComment item) {
        return item.hasCurrentUserFlagged();
    }

    @Override
    protected boolean hasRichText(ChannelComment item) {
        return item.hasInterpolatedRichText;
    }

    @Override
    @Nullable
    protected Boolean getApprovalStatus(@NonNull ChannelComment item) {
        return item.is_approved;
    }

    @Override
    protected boolean isLikedByCurrentUser(ChannelComment item) {
        return item.hasCurrentUserLiked();
    }

    @Override
    protected boolean canDelete(ChannelComment item) {
        // The three permission checks share one shape: the session, the comment and whether the
        // current user wrote it. Comments are judged by the post rules of CommunityPermissions.
        return CommunityPermissions.canDeletePost(appSession, item, isAuthor(item));
    }

    @Override
    protected boolean canModerate(ChannelComment item) {
        return CommunityPermissions.canEditPost(appSession, item, isAuthor(item));
    }

    @Override
    protected boolean canReport(ChannelComment item) {
        return CommunityPermissions.canReportPost(appSession, item, isAuthor(item));
    }

    @Override
    protected void loadLikers(@NonNull ChannelComment item, int offset, int limit, @NonNull ResultCallback<List<CommunityMemberInterface>> listener) {
        // Likers of a comment are fetched with the channel post likes call, using the comment's
        // own channel_id and id, and offset and limit are passed straight through for paging.
        appSession.getApiCaller().getChannelPostLikes(item.channel_id, item.id, offset, limit, listener);
    }

    @Override
    protected void loadPostById(long postId, final ResultCallback<ChannelPost> callback) {
        // The loaded post, or null when the request yields nothing, reaches the caller through the
        // static ResultCallback.result helper.
        appSession.getApiCaller().getChannelPost(postId, new GetRequestCallBack<ChannelPost>() {
            @Override
            protected void requestResult(@Nullable ChannelPost post) {
                ResultCallback.result(callback, post);
            }
        });
    }

    @Override
    protected void loadComments(int page, int pageSize, final Runnable onSuccess, final Runnable onFailure, final ResultCallback<List<ChannelComment>> callback) {
        // Comments are requested by the parent post's channel and id, not by the comment. The
        // outcome reaches the caller only through callback, not through onSuccess or onFailure.
        appSession.getApiCaller().getChannelComments(post.channel_id, post.id, page, pageSize, new GetRequestCallBack<ResourcesListResource<ChannelComment>>() {
            @Override
            protected void requestResult(ResourcesListResource<ChannelComment> commentsRes) {
                // A null response becomes a null list rather than an empty one, so a failed
                // request and an empty page stay distinct for the caller.
                if (commentsRes == null) {
                    callback.result(null);
                } else {
                    callback.result(commentsRes.resourcesList);
                }
            }
        });
    }

    @Override
    protected ResourceDeleter createItemModel(@NonNull ChannelComment item) {
        // The deleter receives the parent post id as well as the comment.
        return new ChannelCommentDeleter(appSession, item, post.id);
    }

    @NonNull
    @Override
    protected LikeToggler createListItem(@NonNull ChannelComment item) {
        return new ChannelCommentLikeToggle(appSession, item);
    }

    @Override
    protected boolean isReplyAllowed(ChannelComment item) {
        // Reacting is decided per channel, so every comment in one channel gets the same answer.
        return CommunityPermissions.canReactOnPost(appSession, item.channel_id);
    }

    @Override
    protected boolean hasVisibleReplies(ChannelComment adapterItem) {
        return false;
    }

    @Override
    protected void openDetails(@NonNull ChannelComment item) {
        // Editing opens in the session's page container rather than in host, which is where
        // ChannelPostList opens its edit page.
        pageOpener.openPage(new EditChannelPostPage(appSession.getPageContainer(), item));
    }

    @Override
    protected void flag(@NonNull ChannelComment item) {
        // Comments are flagged by id through the same call that flags channel posts.
        appSession.getApiCaller().flagChannelPost(item.id);
    }

    @Override
    protected long getTimestampSeconds(@NonNull ChannelComment item) {
        return item.getAddedTimeEpochSeconds();
    }

    @Override
    protected long getAuthorId(@NonNull ChannelComment item) {
        return item.member_id;
    }

    @NonNull
    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(@NonNull ChannelComment item) {
        // member_type holds a code that getForMemberTypeCode turns into the enum value.
        return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(item.member_type);
    }

    @Override
    protected int getReplyCount(ChannelComment item) {
        return 0;
    }

    @Override
    protected int getLikeCount(ChannelComment item) {
        return item.getLikesCount();
    }
}
