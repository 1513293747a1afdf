/*
 * Base for wall lists of top-level channel posts. It supplies WallPostListAdapter with field
 * mapping, permission checks, deleters, like toggles and page navigation for each post. The class
 * is abstract, and ChannelPostSearchList supplies the page fetching. isComment is false, so items
 * are handled as posts, and openComments opens a comment page built from a ChannelPostReference of
 * the post. updateItem refreshes a single row by fetching the post again by id and handing the
 * result to replaceItemById.
 */
package app.community.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.ProfileController;
import app.community.CommunityPermissions;
import app.interaction.ChannelPostDeleter;
import app.interaction.ChannelPostLikeToggle;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.util.ResultCallback;
import app.wall.edit.EditChannelPostPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostReference;

import java.util.List;

public abstract class ChannelPostList extends WallPostListAdapter<ChannelPost> {

    protected ChannelPostList(MainView host, BasePage page, PullToRefreshListViewContainer refreshContainer, Long filterId) {
        super(host, page, refreshContainer, filterId);
    }

    @Override
    protected boolean isComment() {
        return false;
    }

    @Override
    protected ResourceDeleter createItemModel(@NonNull ChannelPost item) {
        return new ChannelPostDeleter(appSession, item);
    }

    @NonNull
    @Override
    protected LikeToggler createListItem(@NonNull ChannelPost item) {
        return new ChannelPostLikeToggle(appSession, item);
    }

    @Override
    protected boolean isReplyAllowed(ChannelPost item) {
        return CommunityPermissions.canReactOnPost(appSession, item.channel_id);
    }

    @Override
    protected boolean hasVisibleReplies(ChannelPost item) {
        // The reply control shows when the user may create a sub-level post in the channel or the
        // post already has direct children. For example, num_direct_child_posts 3 without create
        // permission still gives true, while 0 without permission gives false.
        return CommunityPermissions.canCreateSubLevelPost(appSession, item.channel_id) ||
                item.num_direct_child_posts != 0;
    }

    @Override
    protected void openComments(ChannelPost item) {
        // The comments page is addressed by a reference built from the post rather than by the
        // post object.
        pageOpener.openPage(new ChannelPostCommentsPage(host, ChannelPostReference.ofPost(item)));
    }

    @Override
    protected void openDetails(@NonNull ChannelPost item) {
        pageOpener.openPage(new EditChannelPostPage(host, item));
    }

    @Override
    protected void flag(@NonNull ChannelPost item) {
        // Flags the post through the API facade.
        appSession.getApiCaller().flagChannelPost(item.id);
    }

    @Override
    protected long getTimestampSeconds(@NonNull ChannelPost item) {
        return item.getAddedTimeEpochSeconds();
    }

    @Override
    protected long getAuthorId(@NonNull ChannelPost item) {
        return item.member_id;
    }

    @NonNull
    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(@NonNull ChannelPost item) {
        return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(item.member_type);
    }

    @Override
    protected int getReplyCount(ChannelPost item) {
        // The reply count is num_direct_child_posts, the same field that hasVisibleReplies
        // compares with zero.
        return item.num_direct_child_posts;
    }

    @Override
    protected int getLikeCount(ChannelPost item) {
        return item.getLikesCount();
    }

    @Override
    protected ReadyRichText getMessageRichText(ChannelPost item) {
        return item.message_json;
    }

    @Override
    protected String getAuthorInfoText(ChannelPost item) {
        return ProfileController.ProfileViews.getThumbUrl(item.member_info);
    }

    @Override
    protected CharSequence getAuthorName(ChannelPost item) {
        // The name is read straight from member_info, so member_info must be non-null for every
        // post shown; getAuthorInfoText reads the same object.
        return item.member_info.name;
    }

    @Override
    protected long getItemId(ChannelPost item) {
        return item.id;
    }

    @Override
    protected boolean hasAuthorBadge(ChannelPost item) {
        return item.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean isFlaggedByCurrentUser(@NonNull ChannelPost item) {
        return item.hasCurrentUserFlagged();
    }

    @Override
    protected boolean hasRichText(ChannelPost item) {
        return item.hasInterpolatedRichText;
    }

    @Override
    @Nullable
    protected Boolean getApprovalStatus(@NonNull ChannelPost item) {
        return item.is_approved;
    }

    @Override
    protected boolean isLikedByCurrentUser(ChannelPost item) {
        return item.hasCurrentUserLiked();
    }

    @Override
    protected boolean canDelete(ChannelPost item) {
        // Permission checks take the session, the post and whether the current user wrote it.
        return CommunityPermissions.canDeletePost(appSession, item, isAuthor(item));
    }

    @Override
    protected boolean canModerate(ChannelPost item) {
        return CommunityPermissions.canEditPost(appSession, item, isAuthor(item));
    }

    @Override
    protected boolean canReport(ChannelPost item) {
        return CommunityPermissions.canReportPost(appSession, item, isAuthor(item));
    }

    @Override
    protected void loadLikers(@NonNull ChannelPost item, int offset, int limit, @NonNull ResultCallback<List<CommunityMemberInterface>> listener) {
        appSession.getApiCaller().getChannelPostLikes(item.channel_id, item.id, offset, limit, listener);
    }

    @Override
    protected void updateItem(long itemId, @NonNull ChannelPost item) {
        // The fresh copy is fetched by itemId, and whatever the request returns, null included,
        // goes to replaceItemById. The row changes only when the asynchronous response arrives.
        appSession.getApiCaller().getChannelPost(itemId, new GetRequestCallBack<ChannelPost>() {
            @Override
            public void requestResult(ChannelPost post) {
                replaceItemById(itemId, post);
            }
        });
    }
}
