/*
 * Builds and drives the left navigation drawer of the community page: a header, shortcut rows, an
 * optional hint and three foldable sections of channels and groups. Model events from the
 * CommunityPage listener, row clicks and section toggles all end in scheduleRebuild, which runs
 * rebuildItems on the UI thread to refresh CommunityListState from the current selection and
 * refill the adapter from scratch. Row clicks write the new selection back to the CommunityPage
 * and close the drawer. refreshOnUiThread lets outside callers pick a default selection again,
 * unless a refresh is already pending and the selection is still highlighted. The adapter and the
 * state object are shared by every rebuild, and the rebuild and selection logic is routed through
 * runOnUiThread.
 */
package community;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REDrawerLayout;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCategoryDrawerEntry;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityDrawerHeader;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBFoldableSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;

import app.community.CommunityPage;
import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.listeners.EmptySocialListener;
import app.screens.AnalyticsAction;
import app.social.pages.StoreUseAsPage;
import app.ui.dialog.DrawableUtils;
import channel.ChannelInvitationsPage;
import channel.FindChannelPage;
import notificationsettings.NotificationSettingsPage;

import java.util.List;

public class CommunityDrawerPresenter {
    /**
     * Host screen used to open the follow-up pages that drawer rows lead to.
     */
    @NonNull
    private final MainView activity;
    /**
     * Taken from the activity. It supplies the Android activity for runOnUiThread and resources,
     * the session social state and the persistence service.
     */
    @NonNull
    private final MainController dataProvider;
    /**
     * Owns the current selection: a Channel, a SocialGroup, the string "messages" or null. It also
     * emits the model events that trigger rebuilds.
     */
    @NonNull
    private final CommunityPage channelController;

    @NonNull
    private final REDrawerLayout drawerLayout;
    /**
     * Flat list of UI block params that rebuildItems rebuilds in full. Titles, rows, separators
     * and hints are all plain entries in it.
     */
    @NonNull
    private final UIBlockListAdapter adapter;
    /**
     * Holds the channels, groups, counts, permissions and fold flags. It is refreshed at the start
     * of every rebuild.
     */
    @NonNull
    private final CommunityListState drawerState;

    public CommunityDrawerPresenter(@NonNull MainView activity, @NonNull CommunityPage channelController,
                              @NonNull View pageView, @NonNull REIconButton drawerToggle) {
        this.activity = activity;
        this.dataProvider = activity.getController();
        this.channelController = channelController;

        // Both views are looked up inside pageView, so this presenter must be built after that
        // layout is inflated.
        this.drawerLayout = (REDrawerLayout) pageView.findViewById(R.id.page_community_channels_drawer);

        ListView drawerList = (ListView) pageView.findViewById(R.id.page_community_channels_drawer_listview);
        // Built-in dividers are turned off because addItem and addSection insert their own
        // separator rows.
        drawerList.setDivider(null);
        drawerList.setDividerHeight(0);

        this.adapter = createAdapter();
        this.drawerState = new CommunityListState(dataProvider);

        drawerList.setAdapter(adapter);

        // The toggle button opens and closes the drawer
        drawerToggle.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_DRAWER) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                // Acts on the current open state of the left drawer, so repeated taps alternate
                // between opening and closing it.
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }

                actionCallback.execute();
            }
        });

        // State changes are forwarded to the UI
        channelController.addModelListener(new EmptySocialListener() {
            @Override
            public void onSyncFinished() {
                scheduleRebuild();
            }

            @Override
            public void onRetry() {
                // Retry and update also queue handleModelChange after the rebuild. When that picks
                // a new selection, a second rebuild is scheduled to draw it.
                scheduleRebuild();
                refreshOnUiThread();
            }

            @Override
            public void onRefreshRequested() {
                scheduleRebuild();
            }

            @Override
            public void onResumed() {
                scheduleRebuild();
            }

            @Override
            public void onUpdateFinished() {
                scheduleRebuild();
                refreshOnUiThread();
            }
        });

        // Fills the drawer once at construction, before any model event arrives.
        scheduleRebuild();
    }

    // Rebuilds the drawer items on the UI thread
    private void scheduleRebuild() {
        // runOnUiThread runs the rebuild at once when the caller is already on the UI thread and
        // posts it otherwise. This means listener callbacks from other threads never touch the
        // adapter directly.
        dataProvider.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rebuildItems();
            }
        });
    }

    @UiThread
    private void rebuildItems() {
        // The state is refreshed first with the current selection, so every getter used below
        // reads the same snapshot.
        drawerState.refresh(channelController.getSelectedObject());

        // The add calls below run in the top-to-bottom order of the drawer. The list sees none of
        // the changes until the single notifyDataSetChanged at the end.
        adapter.clear();

        // Adds the header with the use-as and notification settings buttons
        addHeader();

        // Adds the messages row if users can create channels
        addMessagesEntry();

        // Adds the button to find channels if we can
        addFindChannelEntry();

        // Adds the row to see/accept/reject pending invitations
        addInvitationsEntry();

        // Adds a hint row only when the state returns one for the session's social state.
        addCommunityDescription();

        // Adds the public channels entry and/or channels depending on the folded state
        addSection(R.string.public_channels, drawerState.getChannelToggle(),
                drawerState.getUnreadChannelCount(),
                drawerState.getMemberChannels());

        // Adds the private channels entry and/or channels depending on the folded state
        addSection(R.string.private_channels, drawerState.getApprovalToggle(),
                drawerState.getUnreadPendingCount(),
                drawerState.getPendingChannels());

        // Adds the social groups entry and/or groups depending on the folded state
        addSection(R.string.groups, drawerState.getGroupToggle(),
                drawerState.getUnreadGroupCount(),
                drawerState.getSocialGroups());

        // Finalize this data set change
        adapter.notifyDataSetChanged();
    }

    /**
     * The hint is a string resource id, and null means no hint. The row goes straight into the
     * adapter, with neither the white background nor the separator that addItem adds.
     */
    private void addCommunityDescription() {
        // Find the hint to display
        final Integer hint = drawerState.getEmptyStateHint(
                dataProvider.getSessionData().getSocialState());
        if (hint == null) {
            return;
        }

        adapter.add(new UIBDescription.Params(dataProvider.getActivity()).setTextResId(hint));
    }

    /**
     * Shown only when the state allows joining. The click closes the drawer before opening
     * FindChannelPage, then runs the callback.
     */
    private void addFindChannelEntry() {
        if (!drawerState.canJoin()) {
            return;
        }

        addItem(new UIBCategoryDrawerEntry.Params(dataProvider.getActivity())
                .setIcon(new DrawableUtils.IconSpec(R.drawable.ic_search))
                .setCategoryName(dataProvider.getActivity().getString(R.string.find_a_channel))
                .setOnClickListener(
                new ClickListener(AnalyticsAction.ROW_SELECTION) {

                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        activity.openPage(new FindChannelPage(activity));
                        actionCallback.execute();
                    }
                }));
    }

    /**
     * Added without the white background and separator that addItem applies. Each of its two
     * buttons closes the drawer, opens its page, then runs the callback.
     */
    private void addHeader() {
        adapter.add(new UIBCommunityDrawerHeader.Params(dataProvider.getActivity())
                .setUseAsSelectionButtonAction(new ClickListener(AnalyticsAction.USE_AS_MENU) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        activity.openPage(new StoreUseAsPage(activity));
                        actionCallback.execute();
                    }
                })
                .setNotificationSettingsButtonAction(new ClickListener(AnalyticsAction.COMMUNITY_CHANNELS_SETTINGS) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        activity.openPage(new NotificationSettingsPage(activity));
                        actionCallback.execute();
                    }
                }));
    }

    /**
     * Shown only while approvals are pending. Its badge is the pending request count, not a
     * per-channel unread count.
     */
    private void addInvitationsEntry() {
        if (!drawerState.hasPendingApprovals()) {
            return;
        }

        addItem(new UIBCategoryDrawerEntry.Params(dataProvider.getActivity())
                .setIcon(new DrawableUtils.IconSpec(R.drawable.ic_invite))
                .setCategoryName(dataProvider.getActivity().getString(R.string.channel_invitations))
                .setUnreadCount(drawerState.getPendingRequestCount())
                .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        activity.openPage(new ChannelInvitationsPage(activity));
                        actionCallback.execute();
                    }
                }));
    }

    /**
     * Draws one foldable section. When every list is null or empty, nothing is drawn. Otherwise it
     * adds a title with the count and a separator, then one row per Channel or SocialGroup unless
     * the section is folded (flag enabled). Example: three member channels with the flag enabled
     * give 2 entries (title and separator); with it disabled they give 2 + 3 × 2 = 8 entries.
     */
    private void addSection(@StringRes int titleResId, @NonNull final ToggleFlag flag, int count,
                            @NonNull List<?>... rows) {
        if (areAllEmpty(rows)) {
            return;
        }

        // Add the section title with its count
        adapter.add(createSectionHeader(flag, titleResId, count));
        adapter.add(createSeparator());

        // If the toggle is turned ON, the elements are not drawn
        if (flag.enabled) {
            return;
        }

        // Add each row for channels and groups
        for (List<?> groups : rows) {
            // Null lists are skipped here, just as areAllEmpty ignores them.
            if (groups == null) {
                continue;
            }

            for (Object item : groups) {
                AbstractUIBParams<?> params = createRowParams(item);
                // Items that are neither a Channel nor a SocialGroup yield null and are dropped
                // without a row or separator.
                if(params == null) {
                    continue;
                }

                addItem(params);
            }
        }
    }

    /**
     * Shown only when the state allows creating channels. The row is selected while the state
     * reports messages enabled, and its badge is the session inbox count. Clicking it selects the
     * plain string "messages", the same value restoreSelection falls back to.
     */
    private void addMessagesEntry() {
        if (!drawerState.canCreate()) {
            return;
        }

        addItem(new UIBCategoryDrawerEntry.Params(dataProvider.getActivity())
                .setIcon(new DrawableUtils.IconSpec(R.drawable.ic_messages))
                .setCategoryName(dataProvider.getActivity().getString(R.string.messages))
                .setSelected(drawerState.isMessagesEnabled())
                .setUnreadCount(dataProvider.getSessionData().getSocialState().getInboxCount())
                .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {

                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        onRowClicked("messages", actionCallback);
                    }
                }));
    }

    /**
     * Every regular row gets a white background and its own separator, so each row takes two
     * adapter positions.
     */
    private void addItem(@NonNull AbstractUIBParams<?> item) {
        // Add the row on a white background followed by a separator
        adapter.add(item.setBackgroundColor(Color.WHITE));
        adapter.add(createSeparator());
    }

    /**
     * Picks the default selection again after a model change and records a refresh request. The
     * early return keeps the current selection when a refresh is already requested and that
     * selection is still highlighted, so repeated retry or update events do not reset it.
     */
    @UiThread
    private void handleModelChange() {
        Object selected = channelController.getSelectedObject();

        // Nothing to do when a refresh was requested and the selection is still highlighted
        if (drawerState.isRefreshRequested() && drawerState.isHighlighted(selected)) {
            return;
        }

        // Select a default entry and rebuild items in the left panel
        restoreSelection();
        // Recorded after the selection is restored, so the next call can take the early return
        // above.
        drawerState.requestRefresh();
    }

    /**
     * Prefers the first channel, then the first social group. With neither, it selects "messages"
     * when channels can be created, and otherwise clears the selection with null.
     */
    @UiThread
    private void restoreSelection() {
        AbstractResource entryToHighlight;
        // The assignments run left to right, so the group lookup happens only when there is no
        // first channel.
        if ((entryToHighlight = drawerState.getFirstChannel()) == null
                && (entryToHighlight = drawerState.getFirstSocialGroup()) == null) {
            // We have no channels or groups to select
            channelController.setSelectedObject(
                    drawerState.canCreate() ? "messages" : null);
        } else {
            channelController.setSelectedObject(entryToHighlight);
        }

        // Rebuilds so the new highlight is drawn.
        scheduleRebuild();
    }

    /**
     * The adapter is told the four param types it will hold. Only category entries and section
     * titles respond to clicks, so separators and hint rows stay inert.
     */
    private UIBlockListAdapter createAdapter() {
        return new UIBlockListAdapter(dataProvider.getActivity(),
                UIBFoldableSectionTitle.Params.class, UIBCategoryDrawerEntry.Params.class,
                UIBHorizontalSeparator.Params.class, UIBDescription.Params.class) {
            @Override
            protected boolean isRowClickable(int position) {
                AbstractUIBParams<?> params = getItem(position);
                return params instanceof UIBCategoryDrawerEntry.Params
                        || params instanceof UIBFoldableSectionTitle.Params;
            }
        };
    }

    /**
     * The highlight is decided against the selection read when the row is built. The click
     * listener captures the row object itself and hands it to onRowClicked.
     */
    @Nullable
    private AbstractUIBParams<?> createRowParams(@Nullable final Object rowObject) {
        Object selected = channelController.getSelectedObject();

        AbstractUIBParams<?> params = null;
        if (rowObject instanceof SocialGroup) {
            params = createGroupParams((SocialGroup) rowObject, selected);
        } else if (rowObject instanceof Channel) {
            params = createChannelParams((Channel) rowObject, selected);
        }
        if (params == null) {
            return null;
        }

        return params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                onRowClicked(rowObject, actionCallback);
            }
        });
    }

    @NonNull
    private AbstractUIBParams<?> createChannelParams(@NonNull Channel channel, @Nullable Object selected) {
        // A channel is highlighted only when the selection is a Channel with the same id; a
        // SocialGroup with an equal id does not match. Unread content means the state holds a
        // notification for this channel id.
        boolean highlighted = (selected instanceof Channel) && channel.id == ((Channel) selected).id;
        boolean hasUnreadContent = drawerState.getChannelNotification(channel.id) != null;

        return new UIBCategoryDrawerEntry.Params(dataProvider.getActivity())
                .setIcon(CommunityPermissions.getChannelIcon(channel))
                .setCategoryName(channel.name).setSelected(highlighted)
                .setHasUnreadContent(hasUnreadContent);
    }

    @NonNull
    private AbstractUIBParams<?> createGroupParams(@NonNull SocialGroup group, @Nullable Object selected) {
        // Same rules as for channels, matched against SocialGroup ids only, with a fixed groups
        // icon.
        boolean highlighted = (selected instanceof SocialGroup) && group.id == ((SocialGroup) selected).id;
        boolean hasUnreadContent = drawerState.getGroupNotification(group.id) != null;

        return new UIBCategoryDrawerEntry.Params(dataProvider.getActivity())
                .setIcon(new DrawableUtils.IconSpec(R.drawable.ic_groups))
                .setCategoryName(group.name).setSelected(highlighted)
                .setHasUnreadContent(hasUnreadContent);
    }

    /**
     * The analytics action is fixed when the header is built: a folded section reports an expand,
     * an open one a collapse. Each click toggles the shared flag and schedules a rebuild, so the
     * replacement header carries the opposite action.
     */
    @NonNull
    private UIBFoldableSectionTitle.Params createSectionHeader(final ToggleFlag flag,
                                                               @StringRes int stringTitle, int total) {
        // Section title with its count, clicking it folds or unfolds the section
        return (UIBFoldableSectionTitle.Params) new UIBFoldableSectionTitle.Params(dataProvider.getActivity())
                .setFoldedState(flag.enabled).setTitleTextResId(stringTitle)
                .setCount(total).setOnClickListener(new ClickListener(
                        flag.enabled ? AnalyticsAction.LIST_ROW_EXPAND : AnalyticsAction.LIST_ROW_COLLAPSE) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                        flag.toggle();
                        scheduleRebuild();

                        actionCallback.execute();
                    }
                });
    }

    /**
     * A new params object for each use, because every separator is its own adapter entry.
     */
    private UIBHorizontalSeparator.Params createSeparator() {
        return new UIBHorizontalSeparator.Params(dataProvider.getActivity());
    }

    /**
     * Returns true when every list is null or empty, and also when no lists are passed.
     */
    private boolean areAllEmpty(@NonNull List<?>... lists) {
        for (List<?> list : lists) {
            if ((list != null) && !list.isEmpty()) {
                return false;
            }
        }

        return true;
    }

    /**
     * For a Channel or SocialGroup, the id becomes the analytics extra and any notification for it
     * is marked read. For the "messages" string both stay null. The selection is then set, the
     * callback receives the id, the drawer closes and a rebuild redraws the highlight.
     */
    private void onRowClicked(Object rowItem, ActionCallback actionCallback) {
        Long userDataForAnalytics = null;
        UserNotification notification = null;
        if (rowItem instanceof SocialGroup) {
            userDataForAnalytics = ((SocialGroup) rowItem).id;
            notification = drawerState.getGroupNotification(userDataForAnalytics);
        } else if (rowItem instanceof Channel) {
            userDataForAnalytics = ((Channel) rowItem).id;
            notification = drawerState.getChannelNotification(userDataForAnalytics);
        }

        // Clean up the notification
        if(notification != null) {
            dataProvider.getPersistenceService().markNotificationAsRead(notification.id);
        }

        // Apply the selection and close the drawer
        channelController.setSelectedObject(rowItem);
        actionCallback.executeWithExtra(userDataForAnalytics);
        drawerLayout.closeDrawer(Gravity.LEFT);

        // Queue a rebuild on the UI thread
        scheduleRebuild();
    }

    /**
     * Locking uses LOCK_MODE_LOCKED_CLOSED, which holds the drawer closed against user gestures;
     * unlocking restores normal behaviour.
     */
    public void setDrawerLocked(boolean locked) {
        drawerLayout.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
                DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Callable from any thread. The selection check in handleModelChange always runs on the UI
     * thread.
     */
    public void refreshOnUiThread() {
        dataProvider.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleModelChange();
            }
        });
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Closes the left drawer only if it is open, and returns whether it did so that the caller can
     * tell if anything was dismissed.
     */
    public boolean dismissDrawer() {
        boolean isOpen = drawerLayout.isDrawerOpen(Gravity.LEFT);
        if(isOpen) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return true;
        }

        return false;
    }
}
