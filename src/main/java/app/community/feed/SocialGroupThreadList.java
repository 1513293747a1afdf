/*
 * Base for lists of social group threads. It maps thread fields, like and flag state, deleters and
 * page navigation onto WallPostListAdapter, and the class is abstract. Whether replies show
 * depends on the group found in the session's social state, so a thread whose group is not found
 * there shows none. updateItem fetches a thread again by id and swaps it in through
 * replaceItemById when the response arrives. As with group comments, user_like 1 means liked and
 * -1 means flagged.
 */
package app.community.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.account.ProfileController;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.interaction.SocialGroupThreadDeleter;
import app.interaction.SocialGroupThreadLikeToggle;
import app.util.ResultCallback;
import app.wall.edit.EditThreadPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.SocialGroupThreadCommentsPage;

import java.util.List;

public abstract class SocialGroupThreadList extends WallPostListAdapter<SocialGroupThread> {

    protected SocialGroupThreadList(MainView host, BasePage page, PullToRefreshListViewContainer refreshContainer, Long filterId) {
        super(host, page, refreshContainer, filterId);
    }

    @Override
    protected boolean isComment() {
        return false;
    }

    @Override
    protected ResourceDeleter createItemModel(@NonNull SocialGroupThread item) {
        return new SocialGroupThreadDeleter(appSession, item);
    }

    @NonNull
    @Override
    protected LikeToggler createListItem(@NonNull SocialGroupThread item) {
        return new SocialGroupThreadLikeToggle(appSession, item);
    }

    @Override
    protected boolean isReplyAllowed(SocialGroupThread item) {
        return true;
    }

    @Override
    protected boolean hasVisibleReplies(SocialGroupThread item) {
        SocialGroup group = appSession.getSessionData().getSocialState().findSocialGroupById(item.group_id);
        // Replies show when the user's member_type reaches the group's min_commenting_member_type
        // or the thread already has comments. For example, member_type 1 with a minimum of 2 and
        // comment_count 0 gives false, while comment_count 4 gives true; an unknown group gives
        // false.
        return group != null && (group.member_type >= group.min_commenting_member_type || item.comment_count != 0);
    }

    @Override
    protected void openComments(SocialGroupThread item) {
        // Unlike channel posts, the comments page takes the thread object directly.
        pageOpener.openPage(new SocialGroupThreadCommentsPage(host, item));
    }

    @Override
    protected void openDetails(@NonNull SocialGroupThread item) {
        pageOpener.openPage(new EditThreadPage(host, item));
    }

    @Override
    protected void flag(@NonNull SocialGroupThread item) {
        // Flagging is done through the thread like call with false and no callback.
        appSession.getApiCaller().setThreadLiked(item.id, false, null);
    }

    @Override
    protected long getTimestampSeconds(@NonNull SocialGroupThread item) {
        return item.added_time;
    }

    @Override
    protected long getAuthorId(@NonNull SocialGroupThread item) {
        return item.user_id;
    }

    @NonNull
    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(@NonNull SocialGroupThread item) {
        return CommunityMemberInterface.CommunityMemberType.USER;
    }

    @Override
    protected int getReplyCount(SocialGroupThread item) {
        // comment_count serves as the reply count and is also tested against zero in
        // hasVisibleReplies.
        return item.comment_count;
    }

    @Override
    protected int getLikeCount(SocialGroupThread item) {
        return item.likes;
    }

    @Override
    protected ReadyRichText getMessageRichText(SocialGroupThread item) {
        return item.message;
    }

    @Override
    protected String getAuthorInfoText(SocialGroupThread item) {
        return ProfileController.ProfileViews.getThumbUrl(item);
    }

    @Override
    protected CharSequence getAuthorName(SocialGroupThread item) {
        return item.display_name;
    }

    @Override
    protected long getItemId(SocialGroupThread item) {
        return item.id;
    }

    @Override
    protected boolean hasAuthorBadge(SocialGroupThread item) {
        return item.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean isFlaggedByCurrentUser(@NonNull SocialGroupThread item) {
        // user_like -1 marks a flag and 1 a like, so one thread cannot show as both.
        return item.user_like == -1;
    }

    @Override
    protected boolean hasRichText(SocialGroupThread item) {
        return true;
    }

    @Override
    @Nullable
    protected Boolean getApprovalStatus(@NonNull SocialGroupThread item) {
        return null;
    }

    @Override
    protected boolean isLikedByCurrentUser(SocialGroupThread item) {
        return item.user_like == 1;
    }

    @Override
    protected void loadLikers(@NonNull SocialGroupThread item, int offset, int limit, @NonNull ResultCallback<List<CommunityMemberInterface>> listener) {
        appSession.getApiCaller().getThreadLikes(item.id, offset, limit, listener);
    }

    @Override
    protected void updateItem(long itemId, @NonNull SocialGroupThread item) {
        // The request is asynchronous; whatever it returns, null included, is passed to
        // replaceItemById with the original itemId.
        appSession.getApiCaller().getSocialGroupThread(itemId, new GetRequestCallBack<SocialGroupThread>() {
            @Override
            public void requestResult(SocialGroupThread thread) {
                replaceItemById(itemId, thread);
            }
        });
    }
}
