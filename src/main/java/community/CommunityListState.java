package community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserNotification;

import app.deeplink.MainController;
import app.model.SchoolState;
import app.model.UserDataStore;
import app.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the community drawer shows, read from the model each time: the channels (the use-as host's
 * channels while acting as a host), split into public and private ones, the social groups, the
 * shortcut rows that apply, and the unread notification of each channel and group.
 */
class CommunityListState {
    @NonNull
    private final MainController dataProvider;

    private final ToggleFlag channelToggle = new ToggleFlag();
    private final ToggleFlag approvalToggle = new ToggleFlag();
    private final ToggleFlag groupToggle = new ToggleFlag();

    @Nullable
    private Object selected;
    /**
     * Set only by requestRefresh; nothing in this class resets it to false.
     */
    private boolean refreshRequested = false;

    CommunityListState(@NonNull MainController dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * Only records the selection. Every list below is read from the model on each call, so nothing
     * here goes stale.
     */
    void refresh(@Nullable Object selected) {
        this.selected = selected;
    }

    boolean isRefreshRequested() {
        return refreshRequested;
    }

    void requestRefresh() {
        refreshRequested = true;
    }

    @NonNull
    private UserDataStore getSocialState() {
        return dataProvider.getSessionData().getSocialState();
    }

    @NonNull
    private SchoolState getSchoolState() {
        return dataProvider.getSessionData().getSchoolState();
    }

    private boolean isUsingAsHost() {
        // Acting as a host means the social state holds a channel source. The pair's second item
        // is the host's channel list.
        return getSocialState().getChannelSource() != null;
    }

    @NonNull
    private List<Channel> getChannels(boolean approvalRequired) {
        List<Channel> result = new ArrayList<>();
        // With channel walls off, both channel lists are empty, whether or not the user is acting
        // as a host.
        if (!getSchoolState().isChannelWallEnabled()) {
            return result;
        }
        NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> source = getSocialState().getChannelSource();
        for (Channel channel : source == null ? getSocialState().getChannels() : source.getSecond()) {
            // Both lists filter the same source on this flag, so each channel lands in exactly one
            // of them.
            if (channel.member_approval_required == approvalRequired) {
                result.add(channel);
            }
        }
        return result;
    }

    @NonNull
    List<Channel> getMemberChannels() {
        return getChannels(false);
    }

    @NonNull
    List<Channel> getPendingChannels() {
        return getChannels(true);
    }

    @NonNull
    List<SocialGroup> getSocialGroups() {
        // Groups are hidden while acting as a host, even when group walls are on.
        if (isUsingAsHost() || !getSchoolState().isGroupWallEnabled()) {
            return Collections.emptyList();
        }
        return getSocialState().getSocialGroups();
    }

    @NonNull
    ToggleFlag getChannelToggle() {
        return channelToggle;
    }

    @NonNull
    ToggleFlag getApprovalToggle() {
        return approvalToggle;
    }

    @NonNull
    ToggleFlag getGroupToggle() {
        return groupToggle;
    }

    /**
     * Counts channels that have an unread notification, not notifications. A channel with three
     * unread posts adds 1.
     */
    private int countUnreadChannels(@NonNull List<Channel> channels) {
        int count = 0;
        for (Channel channel : channels) {
            if (getChannelNotification(channel.id) != null) {
                count++;
            }
        }
        return count;
    }

    int getUnreadChannelCount() {
        return countUnreadChannels(getMemberChannels());
    }

    int getUnreadPendingCount() {
        return countUnreadChannels(getPendingChannels());
    }

    int getUnreadGroupCount() {
        int count = 0;
        for (SocialGroup group : getSocialGroups()) {
            if (getGroupNotification(group.id) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The unread notification of a new post, comment or reaction in the channel (types 110, 111,
     * 112 and 114, whose post data names the channel).
     */
    @Nullable
    UserNotification getChannelNotification(long channelId) {
        // The first match wins. Each call scans the whole unread list, so counting n channels
        // scans it n times.
        for (UserNotification notification : dataProvider.getPersistenceService().getUnreadNotifications()) {
            int type = notification.notification_type;
            if ((type == 110 || type == 111 || type == 112 || type == 114) && notification.post_data != null && notification.post_data.channel_id == channelId) {
                return notification;
            }
        }
        return null;
    }

    /**
     * The unread notification of a new thread or thread like in the group (types 5 and 7, whose
     * extra object is the group).
     */
    @Nullable
    UserNotification getGroupNotification(long groupId) {
        for (UserNotification notification : dataProvider.getPersistenceService().getUnreadNotifications()) {
            int type = notification.notification_type;
            if ((type == 5 || type == 7) && notification.extra_obj_id == groupId) {
                return notification;
            }
        }
        return null;
    }

    /**
     * A hint for a drawer that lists no channel and no group; null when it lists any.
     */
    @Nullable
    Integer getEmptyStateHint(@NonNull UserDataStore socialState) {
        // The lists are read through this state, but the choice of hint reads the socialState
        // argument, not getSocialState().
        if (!getMemberChannels().isEmpty() || !getPendingChannels().isEmpty() || !getSocialGroups().isEmpty()) {
            return null;
        }
        return socialState.getChannelSource() == null ? R.string.community_empty_state_hint_as_user : R.string.community_empty_state_hint_as_host;
    }

    /**
     * Finding and joining channels is for the user acting as themself, with channel walls on.
     */
    boolean canJoin() {
        return !isUsingAsHost() && getSchoolState().isChannelWallEnabled() && dataProvider.getUserService().getCurrentUser() != null;
    }

    boolean hasPendingApprovals() {
        // Invites are not shown while acting as a host, however many there are.
        return !isUsingAsHost() && getPendingRequestCount() > 0;
    }

    int getPendingRequestCount() {
        return getSocialState().getChannelInvites().size();
    }

    /**
     * The messages row is for the user acting as themself, with chat on.
     */
    boolean canCreate() {
        return !isUsingAsHost() && getSchoolState().isChatEnabled();
    }

    boolean isMessagesEnabled() {
        // Only the "messages" string selects this row; any other object, or null, gives false.
        return "messages".equals(selected);
    }

    /**
     * True when the given selection is still one of the drawer's rows.
     */
    boolean isHighlighted(@Nullable Object selection) {
        // Matches by id, so a newer Channel object for the same channel still counts as
        // highlighted.
        if (selection instanceof Channel) {
            long id = ((Channel) selection).id;
            for (Channel channel : getMemberChannels()) {
                if (channel.id == id) return true;
            }
            for (Channel channel : getPendingChannels()) {
                if (channel.id == id) return true;
            }
            return false;
        } else if (selection instanceof SocialGroup) {
            long id = ((SocialGroup) selection).id;
            for (SocialGroup group : getSocialGroups()) {
                if (group.id == id) return true;
            }
            return false;
        }
        // A "messages" selection stays highlighted only while the messages row is shown. Any other
        // type, or null, gives false.
        return "messages".equals(selection) && canCreate();
    }

    @Nullable
    Channel getFirstChannel() {
        List<Channel> channels = getMemberChannels();
        // Member channels come first; pending channels are used only when there are no member
        // channels.
        if (channels.isEmpty()) {
            channels = getPendingChannels();
        }
        return channels.isEmpty() ? null : channels.get(0);
    }

    @Nullable
    SocialGroup getFirstSocialGroup() {
        List<SocialGroup> groups = getSocialGroups();
        return groups.isEmpty() ? null : groups.get(0);
    }
}
