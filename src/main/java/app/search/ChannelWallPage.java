/*
 * Shows the posts of one channel on the shared wall page, with channelId choosing the channel that
 * the ChannelPostSearchList adapter filters by. The constructor wires the shared listeners and
 * subscribes to model events that refresh, add, reload or remove single items. It also reloads
 * after a session clear in one session state, then applies a null channel. setChannelId updates
 * the adapter filter and triggers reloadData, which updates header visibility, accessibility order
 * and search views on the UI thread before the base class reloads the list. Avatar and badge
 * switch to the channel source's identity when the session has one.
 */
package app.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.community.CommunityPermissions;
import app.community.feed.ChannelPostSearchList;
import app.community.feed.WallPostListAdapter;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.social.pages.HasGroupId;
import app.tuple.NonNullPair;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import app.wall.edit.EditChannelPostPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import java.util.List;

public class ChannelWallPage extends AbstractWallPage<ChannelPost> {

    /**
     * Null until a channel is chosen. While null, openComposer does nothing, new posts are ignored
     * and the header and search stay off.
     */
    private Long channelId;

    public ChannelWallPage(MainController host, MainView navigator, @NonNull BasePage page, View rootView) {
        super(host, navigator, page, rootView);

        // Runs after super so the header and adapter built by the base constructor already exist.
        setupListeners();

        //add listeners to the page to refresh the listview when things change.
        page.addModelListener(new EmptySocialListener() {
            // Refreshes the changed post in place; unlike additions, this call is not moved onto
            // the UI thread here.
            @Override
            public void onChannelPostChanged(@NonNull ChannelPost post) {
                adapter.refreshItem(post);
            }

            @Override
            public void onChannelPostAdded(@NonNull ChannelPost post) {
                // Posts for another channel, or any post while no channel is set, are ignored.
                if (channelId == null || post.channel_id != channelId) {
                    return;
                }

                // Inserting and selecting touch the list, so both are posted to the UI thread,
                // followed by onRefresh2.
                host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addItemAndSelect(post);
                        adapter.onRefresh2();
                    }
                });
            }

            @Override
            public void onChannelCommentChanged(@NonNull ChannelComment channelComment) {
                adapter.reloadItemById(channelComment.parent_post_id);
            }

            // Removes the list item whose id equals groupId, on the UI thread.
            @Override
            public void onGroupSelected(final long groupId) {
                host.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        adapter.removeItemById(groupId);
                    }
                });
            }

            @Override
            public void onItemsSwapped(long selectedGroupId, long selectedUserId) {
                adapter.reloadItemById(selectedGroupId);
            }

            @Override
            public void onItemDeleted(long groupId) {
                adapter.reloadItemById(groupId);
            }

            @Override
            public void onRetry() {
                refresh();
            }

            @Override
            public void onChannelSelected(long selectedItemId) {
                adapter.reloadItemById(selectedItemId);
            }

            // For notifications of type 111 that carry an extra object id, reloads that item;
            // returns false in every case.
            @Override public boolean onEventHandled(NotificationData notification) {
                if (notification.type == 111) {
                    if (notification.extraObjId != null) {
                        adapter.reloadItemById(notification.extraObjId);
                    }
                }
                return false;
            }
        });

        // After a session clear, reloads only when the user service reports session state 2.
        page.addSessionManagerListener(new NoOpListener() {
            @Override public void onClear() {
                if (host.getUserService().getSessionState() == 2) {
                    refresh();
                }
            }
        });

        // Sends the initial null through setChannelId, which always queues a badge refresh. The
        // filter change and reload run only if the id differs from the stored one.
        setChannelId(null);
    }

    /**
     * Queued on the UI thread: visibility, then page.applyAccTravOrder, then the search header's
     * views if the header exists.
     */
    private void reloadAll() {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                updateVisibility();
                page.applyAccTravOrder();
                if (searchInfo != null) {
                    searchInfo.refreshViews();
                }
            }
        });
    }

    /**
     * Without a channel or a signed-in user, both header and search are off. Otherwise the header
     * follows canPost and search follows isWallEnabled, which is always true here.
     */
    private void updateVisibility() {
        User user = host.getUserService().getCurrentUser();
        if (channelId == null) {
            updateHeaderVisibility(false);
            setSearchEnabled(false);

        } else if (user == null) {
            setSearchEnabled(false);
            updateHeaderVisibility(false);

        } else {
            updateHeaderVisibility(canPost());
            setSearchEnabled(isWallEnabled());
        }
    }

    /**
     * When the session has a channel source, the avatar shows that source and the badge is hidden;
     * otherwise the base rule applies.
     */
    @Override
    protected boolean shouldShowBadge() {
        return
                host.getSessionData().getSocialState().getChannelSource() == null &&
                super.shouldShowBadge();
    }

    public void setChannelId(Long channelId) {
        // Queued before the equality check, so the badge is refreshed even when the id is
        // unchanged.
        refreshBadgeOnUiThread();

        if (CommonUtils.objectsEqual(this.channelId, channelId)) {
            return; //already up to date
        }

        this.channelId = channelId;

        // The cast holds because createAdapter below builds a ChannelPostSearchList.
        ChannelPostSearchList channelPostSearchList = (ChannelPostSearchList) adapter;
        channelPostSearchList.setFilterId(channelId);

        // Reloads through this class's reloadData override.
        refresh();
    }


    @Override
    public void openComposer() {
        if (channelId == null) {
            return;
        }

        page.openPage(new EditChannelPostPage(navigator, channelId));
    }

    /**
     * Runs from the base constructor, before channelId has any value. The page must implement
     * HasGroupId or the cast throws ClassCastException.
     */
    @Override
    protected WallPostListAdapter<ChannelPost> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        HasGroupId hasGroupId = (HasGroupId)page;
        return new ChannelPostSearchList(navigator, page, this, listContainer, emptyFeedView, hasGroupId.getGroupId());
    }

    @Nullable
    @Override
    protected DrawableUtils.IconSpec getAvatarInfo() {
        // When a channel source exists, its first element's avatarImageUrl is used; otherwise the
        // signed-in user's thumbnail, or null.
        NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> pageHeader = host.getSessionData().getSocialState().getChannelSource();
        if (pageHeader == null) {
            return super.getAvatarInfo();
        }

        return new DrawableUtils.IconSpec(pageHeader.getFirst().avatarImageUrl);
    }

    @Override
    protected boolean canPost() {
        return CommunityPermissions.canCreateTopLevelPost(host, channelId);
    }

    /**
     * Search is allowed for every channel here; updateVisibility still disables it when there is
     * no channel or no user.
     */
    @Override
    protected boolean isWallEnabled() {
        return true;
    }

    /**
     * Does nothing before the adapter exists. Both steps post to the UI thread in order, so
     * visibility and search views update before the list is cleared and reloaded.
     */
    @Override
    public void reloadData(Runnable runWhenDone) {
        if (adapter == null) {
            return;
        }

        reloadAll();
        super.reloadData(runWhenDone);
    }
}
