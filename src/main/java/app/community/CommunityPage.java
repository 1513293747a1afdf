/*
 * Hosts the community tab as a root page that shows one of four panes: a social group wall, a
 * channel wall, the message inbox or an empty-state block. `initComponents` must run first,
 * because it looks up the views and builds the wall, inbox and drawer controllers that every later
 * method uses. After that, `setSelectedObject` decides which pane is visible, sets the title and
 * its click action, and reorders accessibility traversal. Both walls share one pair of search
 * callbacks that lock the drawer while a search runs. The unread dot on the header is recomputed
 * from session state on sync, on resume and on each `refreshUI` call.
 */
package app.community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.search.AbstractWallPage;
import app.search.ChannelWallPage;
import app.search.SocialGroupWallPage;
import app.model.UserDataStore;
import app.util.CommonUtils;
import app.listeners.EmptySocialListener;
import app.tuple.NonNullPair;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.storehome.StoreHomePage;
import app.social.pages.HasGroupId;
import app.social.pages.StoreUseAsPage;
import app.chat.view.InboxList;
import app.ui.dialog.UiHelper;
import drawable.RippleBackgroundDrawable;
import community.CommunityDrawerPresenter;
import channel.ChannelInfoPage;
import channel.FindChannelPage;
import school.calendar.SchoolCalendarDetailsPage;
import accessibility.AccessibilityUtils;
import ui.attrs.RowAlignmentUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainView;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

public final class CommunityPage extends RootPage implements HasGroupId {
    /**
     * The public constructor passes null here, so a page built through it reports a null group id
     * from `getGroupId`.
     */
    private final Long groupId;

    private REIconButton drawerButton;
    private TextView titleView;
    private View socialGroupWall;
    private View channelWall;
    private View inboxView;

    private UIBlocksContainer emptyStateContainer;

    private SocialGroupWallPage socialGroupWallController;
    private ChannelWallPage channelWallController;
    private InboxList inboxController;

    /**
     * Nullable because it is only assigned in `initComponents`; `interceptBackButtonAction` checks
     * it before use.
     */
    @Nullable
    private CommunityDrawerPresenter headerController;

    /**
     * Holds a `SocialGroup`, a `Channel`, the string "messages", or anything else (including
     * null), which selects the empty state in `setSelectedObject`.
     */
    private Object selectedObject;

    public CommunityPage(MainView mainView) {
        this(mainView, null);
    }

    private CommunityPage(MainView mainView, Long groupId) {
        super(mainView);

        this.groupId = groupId;
    }

    @Override
    public int getLayoutID() {
        return R.layout.page_community;
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.COMMUNITY;
    }

    @Override
    protected int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.main_tab_community;
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }

    @Override
    protected void getViewedNotification(List<NonNullPair<NotificationHelper.NotificationType, Long>> typesAndIds) {
        // The same fixed id is paired with both thread notification types, and the pairs are
        // appended to the caller's list without clearing it.
        Long sentinelId = Long.valueOf(-2);

        typesAndIds.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD, sentinelId));
        typesAndIds.add(new NonNullPair<>(NotificationHelper.NotificationType.NEW_SOCIAL_GROUP_THREAD_LIKE, sentinelId));
    }

    /**
     * Looks up the header and the three content panes, builds their controllers, wires the search
     * callbacks and model listener, then paints the header once. The header controller is created
     * after `drawerButton` is found because it receives that button.
     */
    @Override
    public void initComponents(View view) {
        drawerButton = view.findViewById(R.id.header_drawer_button);
        titleView = getTitleView();
        socialGroupWall = view.findViewById(R.id.page_community_social_group_wall_content);
        channelWall = view.findViewById(R.id.page_community_channel_wall_content);
        inboxView = view.findViewById(R.id.page_community_inbox_content);

        // All panes start hidden, so nothing shows until `setSelectedObject` makes exactly one of
        // them visible.
        socialGroupWall.setVisibility(View.GONE);
        channelWall.setVisibility(View.GONE);
        inboxView.setVisibility(View.GONE);

        socialGroupWallController = new SocialGroupWallPage(controller, mainView, this, socialGroupWall);
        channelWallController = new ChannelWallPage(controller, mainView, this, channelWall);
        socialGroupWallController.setSearchFlags(0);
        channelWallController.setSearchFlags(48);

        // The inbox controller receives the inbox pane plus the ids of its list and FAB overlay,
        // which it finds inside that pane.
        inboxController = new InboxList(mainView, this, inboxView, R.id.page_community_inbox_list, R.id.page_community_inbox_fab_menu_overlay);

        emptyStateContainer = view.findViewById(R.id.page_community_empty_state_uib_container);

        headerController = new CommunityDrawerPresenter(mainView, this, view, drawerButton);

        // When a search starts, the drawer is closed before it is locked, so it cannot stay open
        // underneath the search, and the header views are marked through `setWallsHidden(true)`.
        Runnable onSearchStartedCallback = new Runnable() {
            @Override
            public void run() {
                headerController.closeDrawer();
                headerController.setDrawerLocked(true);
                CommunityPage.this.setWallsHidden(true);
            }
        };

        // Ending a search only unlocks the drawer and restores header accessibility; it does not
        // reopen a drawer that `onSearchStartedCallback` closed.
        Runnable onSearchEndedCallback = new Runnable() {
            @Override
            public void run() {
                headerController.setDrawerLocked(false);
                CommunityPage.this.setWallsHidden(false);
            }
        };

        // Both walls get the same two runnables, so a search in either wall locks the drawer in
        // the same way.
        socialGroupWallController.setSearchStartedCallback(onSearchStartedCallback);
        socialGroupWallController.setSearchEndedCallback(onSearchEndedCallback);
        channelWallController.setSearchStartedCallback(onSearchStartedCallback);
        channelWallController.setSearchEndedCallback(onSearchEndedCallback);

        // The header is recomputed when a sync finishes and when the page resumes, so unread
        // counts changed elsewhere show on return.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onSyncFinished() {
                updateHeader();
            }

            @Override
            public void onResumed() {
                updateHeader();
            }
        });

        updateHeader();

        // Runs after the first `updateHeader` so the drawer presenter refreshes once the initial
        // counts are applied.
        headerController.refreshOnUiThread();
    }

    /**
     * The drawer button's accessibility text is the menu button name followed by a count
     * description of unread wall posts. The unread dot shows when inbox plus unread wall counts
     * exceed zero.
     */
    private void updateHeader(){
        UserDataStore userDataStore = controller.getSessionData().getSocialState();

        AccessibilityUtils.setContentDescription(drawerButton, controller.getActivity().getString(R.string.header_menu_button_name)
                 + RowAlignmentUtils.getCountDescription(controller.getActivity(), userDataStore.getUnreadWallCount()));

        // Inbox messages only count while some community is enabled; for example, an inbox count
        // of 3 with communities disabled and 0 unread wall posts gives a total of 0, so the dot is
        // hidden.
        int inboxCount = controller.getSessionData().getSchoolState().isAnyCommunityEnabled() ? userDataStore.getInboxCount() : 0;

        int totalUnreadCount = inboxCount + userDataStore.getUnreadWallCount();
        setUnreadDotLeftVisible(totalUnreadCount > 0);
    }

    @Override
    public synchronized void kill() {
        super.kill();

        controller.getSessionData().getSocialState().setChannelSource(null);
    }

    /**
     * Only a social group of the store-club or calendar type gets a title click, opening the store
     * home or calendar details page for the group's `related_obj_id`. Any other type, or null,
     * leaves the listener null.
     */
    private void actionTitleClick(@Nullable SocialGroup socialGroup) {
        SocialGroup.SocialGroupType bannerType = SocialGroup.SocialGroupType.getSocialGroupType(socialGroup);
        ClickListener listener = null;
        if (bannerType != null) {
            if (bannerType == SocialGroup.SocialGroupType.TYPE_STORE_CLUB) {
                listener = new ClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback callback) {
                        openPage(new StoreHomePage(mainView, socialGroup.related_obj_id));
                        callback.complete();
                    }
                };
            }else if(bannerType == SocialGroup.SocialGroupType.TYPE_CALENDAR){
                listener = new ClickListener(AnalyticsAction.COMMUNITY_TITLE_CLICK, socialGroup.id) {
                    @Override
                    public void onClickImpl(View view, @NonNull ActionCallback callback) {
                        openPage(new SchoolCalendarDetailsPage(mainView, socialGroup.related_obj_id));
                        callback.complete();
                    }
                };
            }
        }
        // Clearing the background when there is no listener removes the ripple, and setting a null
        // listener drops any click left from an earlier selection.
        if(titleView != null) {
            if (listener == null) {
                UiHelper.setViewBackground(titleView, null);
            } else {
                RippleBackgroundDrawable.createCenteredDefault(titleView);
            }
            titleView.setOnClickListener(listener);
        }
    }

    /**
     * Despite the name, this only dismisses the community, channel, social group and message
     * notifications; it is called on every `viewAdded`.
     */
    private void resetControllers() {
        controller.getNotificationManager().dismissCommunityNotifications();
        controller.getNotificationManager().dismissChannelNotifications();
        controller.getNotificationManager().dismissSocialGroupNotifications();
        controller.getNotificationManager().dismissMessageNotifications();
    }

    /**
     * Sets up the title click first, then points the social group wall at this group, and finally
     * shows the group name as the title.
     */
    private void showSocialGroup(SocialGroup socialGroup) {
        actionTitleClick(socialGroup);
        socialGroupWallController.setGroupId(socialGroup.id);

        setTitleComponentText(socialGroup.name);
    }

    /**
     * A channel title never gets a click action; the channel's id drives its wall and its name
     * becomes the title.
     */
    private void showChannel(@NonNull Channel channel) {
        actionTitleClick(null);
        channelWallController.setChannelId(channel.id);

        setTitleComponentText(channel.name);
    }

    /**
     * Reloads the inbox each time the messages pane is chosen, since `refreshUI` only refreshes
     * the walls.
     */
    private void showMessages() {
        actionTitleClick(null);
        setTitleComponentText(R.string.messages);

        inboxController.refresh();
    }

    /**
     * Builds a single empty-state block whose hint and button depend on whether a channel source
     * is set in social state.
     */
    private void showCommunityEmptyState() {
        actionTitleClick(null);
        setTitleComponentText(R.string.main_tab_community);

        UIBEmptyStateListFooter.Params params = new UIBEmptyStateListFooter.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_posts_empty);

        // With no channel source, the hint is the user text and the button opens
        // `FindChannelPage`; otherwise the hint is the host text and the button opens
        // `StoreUseAsPage`.
        if (controller.getSessionData().getSocialState().getChannelSource() == null) {
            ClickListener clickListener = new ClickListener(AnalyticsAction.FIND_A_CHANNEL_BUTTON) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback callback) {
                    mainView.openPage(new FindChannelPage(mainView));
                    callback.complete();
                }
            };

            params.setHintBodyText(Integer.valueOf(R.string.community_empty_state_hint_as_user))
                    .setButtonText(Integer.valueOf(R.string.find_a_channel))
                    .setOnButtonClickAction(clickListener);
        } else {
            ClickListener clickListener = new ClickListener(AnalyticsAction.CHANGE_HOST_BUTTON) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback callback) {
                    mainView.openPage(new StoreUseAsPage(mainView));
                    callback.complete();
                }
            };

            params.setHintBodyText(Integer.valueOf(R.string.community_empty_state_hint_as_host))
                    .setButtonText(Integer.valueOf(R.string.change_host))
                    .setOnButtonClickAction(clickListener);
        }

        // Clearing first keeps repeated calls from stacking several empty-state blocks in the
        // container.
        emptyStateContainer.clearContent();
        emptyStateContainer.addUIBlockItem(controller.getActivity(), params);
    }

    /**
     * Acts on the drawer button and the title view, not on the walls: `true` applies
     * `NO_HIDE_DESCENDANTS` and `false` restores `YES`.
     */
    private void setWallsHidden(boolean isHidden) {
        AccessibilityUtils.AccessibilityMode mode = isHidden
                ? AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS
                : AccessibilityUtils.AccessibilityMode.YES;
        AccessibilityUtils.setImportantForAccessibility(mode, drawerButton, titleView);
    }

    /**
     * Does nothing unless a screen reader is on. It picks the social group wall if that is
     * visible; otherwise it picks the channel wall unless only the inbox is visible. Traversal
     * then goes from drawer, title and the wall's search button to the info button (channel wall
     * only, null otherwise), the messages button and the wall's pull-to-refresh view.
     */
    @Override
    protected void applyAccTravOrderRun() {
        if (!AccessibilityUtils.isScreenReaderEnabled()) {
            return;
        }
        View wall;
        if(socialGroupWall.getVisibility() == View.VISIBLE){
            wall = socialGroupWall;
        }else if(channelWall.getVisibility() == View.VISIBLE || inboxView.getVisibility() != View.VISIBLE) {
            wall = channelWall;
        } else {
            wall = inboxView;
        }

        AccessibilityUtils.setTraversalOrder(getView().findViewById(R.id.header_drawer_button),
                getView().findViewById(R.id.header_title_textview),
                wall.findViewById(R.id.header_search_button),
                wall == channelWall ? getView().findViewById(R.id.header_info_button) : null,
                getView().findViewById(R.id.header_messages_button),
                wall.findViewById(R.id.pull_to_refresh_internal_view));
    }

    /**
     * Checked in order with short-circuiting: a drawer dismissal is tried first, and the search
     * states are only read when no drawer was dismissed. The result is true when any one of the
     * three applies.
     */
    @Override
    public boolean interceptBackButtonAction() {
        return (headerController != null && headerController.dismissDrawer())
                || channelWallController.isSearching()
                || socialGroupWallController.isSearching();
    }

    public Object getSelectedObject() {
        return selectedObject;
    }

    /**
     * Every pane and the info button default to hidden, and only the branch matching
     * `selectedObject` turns one on. Its `show` method runs before the new visibilities are
     * applied, then the title padding, info button, traversal order and accessibility focus are
     * updated.
     */
    public void setSelectedObject(@Nullable Object selectedObject) {
        this.selectedObject = selectedObject;

        int socialGroupVisibility = View.GONE;
        int channelVisibility = View.GONE;
        int inboxVisibility = View.GONE;
        int emptyStateVisibility = View.GONE;

        int infoButtonVisibility = View.GONE;
        int titleViewPaddingRightDip = 0;

        if (selectedObject instanceof SocialGroup) {
            socialGroupVisibility = View.VISIBLE;
            showSocialGroup((SocialGroup) selectedObject);
        } else if (selectedObject instanceof Channel) {
            channelVisibility = View.VISIBLE;
            infoButtonVisibility = View.VISIBLE;
            // A channel is the only case with the info button, and it also gets 48 dip of right
            // padding on the title; every other case resets the padding to 0.
            titleViewPaddingRightDip = 48;
            showChannel((Channel) selectedObject);
        } else if (CommonUtils.objectsEqual(selectedObject, "messages")) {
            inboxVisibility = View.VISIBLE;
            showMessages();
        }else {
            emptyStateVisibility = View.VISIBLE;
            showCommunityEmptyState();
        }
        this.socialGroupWall.setVisibility(socialGroupVisibility);
        this.channelWall.setVisibility(channelVisibility);
        this.inboxView.setVisibility(inboxVisibility);
        this.emptyStateContainer.setVisibility(emptyStateVisibility);
        setTitleViewPaddingRightDipRun(titleViewPaddingRightDip);
        setInfoButtonVisible(infoButtonVisibility == View.VISIBLE);
        // Traversal order and accessibility focus are set last, after the visibilities they depend
        // on are final.
        applyAccTravOrder();
        focusAccessibilityOnFirstView();
    }

    /**
     * Opens channel info only when a `Channel` is selected; for any other selection nothing
     * happens.
     */
    @Override
    protected void actionInfoButton(@NonNull ActionCallback infoCallback) {
        if (selectedObject instanceof Channel) {
            Channel channel = (Channel) selectedObject;
            openPage(new ChannelInfoPage(mainView, channel.id));
        }
    }

    /**
     * Always recomputes the header, but only the channel or social group wall is reloaded; the
     * inbox and the empty state return early.
     */
    @Override
    public void refreshUI() {
        updateHeader();

        AbstractWallPage wallController;
        if(selectedObject instanceof Channel) {
            wallController = channelWallController;
        } else if(selectedObject instanceof SocialGroup){
            wallController = socialGroupWallController;
        } else {
            return;
        }
        wallController.refresh();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        resetControllers();
    }
}
