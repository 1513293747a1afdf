/*
 * Binds the shared wall page to one social group, whose id the GroupThreadListPage adapter uses as
 * its filter. The constructor wires the shared listeners and subscribes to model events that
 * reload, refresh, add or remove single threads. It also reloads after a session clear in one
 * session state, then applies a null group. Posting and search availability are read from the
 * group found in the session's social state. A cached membership flag lets a login skip the reload
 * when membership has not changed.
 */
package app.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.community.feed.GroupThreadListPage;
import app.community.feed.WallPostListAdapter;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.social.pages.HasGroupId;
import app.util.CommonUtils;
import app.wall.edit.EditThreadPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

/**
 * Displays the wall of a social group
 */
public class SocialGroupWallPage extends AbstractWallPage<SocialGroupThread> {

    /**
     * Null until a group is set. While null, new threads are ignored, openComposer does nothing
     * and the header and search stay off.
     */
    private Long groupId;
    /**
     * Membership in groupId, recorded when the group was set or at the last login that changed it;
     * null while no group is set.
     */
    @Nullable
    private Boolean cachedMembership = null;

    public SocialGroupWallPage(MainController host, MainView navigator, @NonNull BasePage page, View rootView) {
        super(host, navigator, page, rootView);

        setupListeners();

        //add listeners to the page to refresh the listview when things change.
        page.addModelListener(new EmptySocialListener() {
            @Override
            public void onGroupCommentChanged(SocialGroupComment c) {
                // Reloads the thread the changed comment belongs to.
                adapter.reloadItemById(c.group_thread_id);
            }

            @Override
            public void onLoggedIn() {
                //only need to refresh if the membership in the group changed
                boolean isMember = host.getSessionData().getSocialState().hasSocialGroup(groupId);

                // Compares fresh membership with the cached value. For example, cached false and
                // now a member gives true, so the cache becomes true and the wall reloads; a later
                // login with the same membership does nothing.
                if (!CommonUtils.objectsEqual(isMember, cachedMembership)) {
                    cachedMembership = isMember;
                    refresh();
                }
            }

            @Override
            public boolean onEventHandled(NotificationData notification) {
                // For notifications of type 6 with an extra object id, reloads that thread; the
                // method returns false in every case.
                if (notification.type == 6) {
                    if (notification.extraObjId != null) {
                        adapter.reloadItemById(notification.extraObjId);
                    }
                }
                return false;
            }

            @Override
            public void onItemUpdated(long selectedGroupId) {
                adapter.reloadItemById(selectedGroupId);
            }

            @Override
            public void onItemRemoved(final long selectedGroupId) {
                // Removal touches the list, so it is posted to the UI thread.
                host.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        adapter.removeItemById(selectedGroupId);
                    }
                });
            }

            @Override
            public void onItemMoved(long selectedGroupId, long selectedUserId) {
                adapter.reloadItemById(selectedGroupId);
            }

            @Override
            public void onThreadChanged(@NonNull SocialGroupThread socialGroupThread) {
                adapter.refreshItem(socialGroupThread);
            }

            @Override
            public void onThreadAdded(final SocialGroupThread thread) {
                // Threads for other groups, or any thread while no group is set, are ignored.
                // Matching ones are inserted and selected on the UI thread.
                if (groupId == null || thread.group_id != groupId) {
                    return;
                }

                host.getActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        adapter.addItemAndSelect(thread);
                        adapter.onRefresh2();
                    }
                });
            }

            @Override
            public void onThreadSelected(long selectedGroupId) {
                adapter.reloadItemById(selectedGroupId);
            }
        });

        // After a session clear, reloads only when the session state is 2.
        page.addSessionManagerListener(new NoOpListener() {
            @Override public void onClear() {
                if (host.getUserService().getSessionState() == 2) {
                    refresh();
                }
            }
        });

        // Sends the initial null through setGroupId; the adapter update and reload happen only if
        // it differs from the stored id.
        setGroupId(null);
    }

    /**
     * On the UI thread, recomputes visibility, calls page.applyAccTravOrder and refreshes the
     * search header's views when the header exists.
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
     * No group or no signed-in user turns both header and search off; otherwise they follow
     * canPost and isWallEnabled.
     */
    private void updateVisibility() {
        User user = host.getUserService().getCurrentUser();
        if (groupId == null) {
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

    public Long getGroupId() {
        return groupId;
    }

    /**
     * Unlike the channel page, no badge refresh happens here. A new id records current membership,
     * passes the id to the adapter and reloads.
     */
    public void setGroupId(Long groupId) {
        if (CommonUtils.objectsEqual(this.groupId, groupId)) {
            return; //already up to date
        }

        this.groupId = groupId;

        cachedMembership = groupId == null ? null : host.getSessionData().getSocialState().hasSocialGroup(groupId);

        // The cast holds because createAdapter builds a GroupThreadListPage.
        GroupThreadListPage groupFeedListPage = (GroupThreadListPage) adapter;
        groupFeedListPage.setGroupId(this.groupId);

        refresh();
    }

    @Override
    public void openComposer() {
        if (groupId == null) {
            return;
        }

        page.openPage(new EditThreadPage(navigator, groupId));
    }

    /**
     * Called from the base constructor before groupId is set. The page must implement HasGroupId,
     * and its id seeds the adapter.
     */
    @Override
    protected WallPostListAdapter<SocialGroupThread> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer) {
        HasGroupId hasGroupId = (HasGroupId)page;
        return new GroupThreadListPage(navigator, page, this, listContainer, emptyFeedView, hasGroupId.getGroupId());
    }

    @Override
    protected boolean canPost() {
        // Posting needs the group to be found and its member_type to reach
        // min_posting_member_type. For example, 2 against 1 allows posting and 0 against 1 denies
        // it.
        final SocialGroup group = host.getSessionData().getSocialState().findSocialGroupById(groupId);
        return (group != null && group.member_type >= group.min_posting_member_type);
    }

    @Override
    protected boolean isWallEnabled() {
        // Search stays off when the group is missing or SocialGroup.isWallDisabled reports it
        // disabled.
        final SocialGroup group = host.getSessionData().getSocialState().findSocialGroupById(groupId);
        return (group != null && !SocialGroup.isWallDisabled(group));
    }

    /**
     * Skips everything before the adapter exists. Both steps post to the UI thread in order, so
     * visibility and search views update before the list is cleared.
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
