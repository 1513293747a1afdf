/*
 * Answers per-post and per-channel permission questions, opens the page for a community member,
 * and picks the icon for a channel. Every permission check looks up the channel in social session
 * state and reads one flag from its membership permission data; when no channel is found, the
 * answer is false. For other people's posts, edit and delete choose the user-member or
 * non-user-member flag by the post's member type. Opening a user's profile first handles the
 * current user's own id, and other users' profiles depend on communities being enabled.
 */
package app.community;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface.CommunityMemberType;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.view.MainView;

import app.deeplink.MainController;
import app.storehome.StoreHomePage;
import app.account.ProfilePage;
import app.chat.UserProfilePage;
import school.calendar.SchoolCalendarDetailsPage;
import app.ui.dialog.DrawableUtils.IconSpec;
import app.ui.dialog.UiHelper;
import ui.textdraw.AutoSizeTextDrawable;
import app.util.CommonUtils;

public final class CommunityPermissions {
    public static boolean asBoolean(boolean flag) {
        return flag;
    }

    /**
     * Returns true only when the channel is found and its `can_create_sub_level_post` flag is set.
     */
    public static boolean canCreateSubLevelPost(@NonNull MainController controller, @Nullable Long channelId) {
        Channel channel = controller.getSessionData().getSocialState().findChannel(channelId);
        return channel != null && channel.membership_data.permission_data.can_create_sub_level_post;
    }

    /**
     * Own posts use only the self flag. Other posts whose member-type code maps to `USER` use the
     * user-member flag, and any other result, including an unrecognised code, falls to the
     * non-user-member flag.
     */
    public static boolean canDeletePost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isOwn) {
        Channel channel = controller.getSessionData().getSocialState().findChannel(post.channel_id);
        if (channel == null) {
            return false;
        }

        ChannelPermissionData permission = channel.membership_data.permission_data;
        if (isOwn) {
            return permission.can_delete_self_post;
        }

        CommunityMemberType memberType = CommunityMemberType.getForMemberTypeCode(post.member_type);
        if (memberType == CommunityMemberType.USER) {
            return permission.can_delete_user_member_post;
        }

        return permission.can_delete_non_user_member_post;
    }

    /**
     * Follows the same rules as `canDeletePost`, but reads the edit flags.
     */
    public static boolean canEditPost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isOwn) {
        Channel channel = controller.getSessionData().getSocialState().findChannel(post.channel_id);
        if (channel == null) {
            return false;
        }

        ChannelPermissionData permission = channel.membership_data.permission_data;
        if (isOwn) {
            return permission.can_edit_self_post;
        }

        CommunityMemberType memberType = CommunityMemberType.getForMemberTypeCode(post.member_type);
        if (memberType == CommunityMemberType.USER) {
            return permission.can_edit_user_member_post;
        }

        return permission.can_edit_non_user_member_post;
    }

    /**
     * A user's own post is never reportable; this is checked before the channel lookup, so no
     * lookup happens for own posts.
     */
    public static boolean canReportPost(@NonNull MainController controller, @NonNull AbstractChannelPost post, boolean isOwn) {
        if (isOwn) {
            return false;
        }

        Channel channel = controller.getSessionData().getSocialState().findChannel(post.channel_id);
        return channel != null && channel.membership_data.permission_data.can_report_post;
    }

    /**
     * A null post gives false before any channel lookup is made.
     */
    public static boolean canRecordClickActionOnPost(@NonNull MainController controller, @Nullable AbstractChannelPost post) {
        if (post == null) {
            return false;
        }

        Channel channel = controller.getSessionData().getSocialState().findChannel(post.channel_id);
        return channel != null && channel.membership_data.permission_data.can_record_click_action_on_post;
    }

    public static boolean canReactOnPost(@NonNull MainController controller, @Nullable Long channelId) {
        Channel channel = controller.getSessionData().getSocialState().findChannel(channelId);
        return channel != null && channel.membership_data.permission_data.can_react_on_post;
    }

    public static boolean canCreateTopLevelPost(@NonNull MainController controller, @Nullable Long channelId) {
        Channel channel = controller.getSessionData().getSocialState().findChannel(channelId);
        return channel != null && channel.membership_data.permission_data.can_create_top_level_post;
    }

    /**
     * Routes users to their profile (with the prompt rules of `openProfileOrPrompt`), stores to
     * their home page and calendars to their details page; any other member type opens nothing.
     */
    public static void openMemberPage(@NonNull MainView mainView, @NonNull CommunityMemberType memberType, long id) {
        if (memberType == CommunityMemberType.USER) {
            openUserProfile(mainView, id);
        } else if (memberType == CommunityMemberType.STORE) {
            mainView.openPage(new StoreHomePage(mainView, id));
        } else if (memberType == CommunityMemberType.CALENDAR) {
            mainView.openPage(new SchoolCalendarDetailsPage(mainView, id));
        }
    }

    public static void openCommunityMember(@NonNull MainView mainView, @NonNull CommunityMemberInterface member) {
        openMemberPage(mainView, member.getMemberType(), member.getId());
    }

    /**
     * Opens a profile with a from-type mask of 0.
     */
    public static void openUserProfile(@NonNull MainView mainView, long id) {
        openProfileOrPrompt(mainView, id, 0);
    }

    /**
     * Does nothing unless the id is positive and a current user exists. For the user's own id, a
     * yes/no dialog is shown and only "yes" opens `ProfilePage`; another user's id opens
     * `UserProfilePage`, carrying `fromTypeFlagMask`, only while some community is enabled.
     */
    public static void openProfileOrPrompt(@NonNull MainView mainView, long id, int fromTypeFlagMask) {
        MainController controller = mainView.getController();
        User user = controller.getUserService().getCurrentUser();
        if (id > 0 && user != null) {
            if (user.id == id) {
                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                        .setMessageRes(R.string.open_own_profile_confirmation)
                        .setOkTextRes(R.string.yes)
                        .setNeutralTextRes(R.string.no)
                        .setOkAction(new Runnable() {
                            @Override
                            public void run() {
                                mainView.openPage(new ProfilePage(mainView));
                            }
                        })
                );
            } else {
                if (controller.getSessionData().getSchoolState().isAnyCommunityEnabled()) {
                    mainView.openPage(new UserProfilePage(mainView, id, fromTypeFlagMask));
                }
            }
        }
    }

    /**
     * A null channel gets the general-category drawable; otherwise the icon comes from the
     * channel's image string.
     */
    @NonNull
    public static IconSpec getChannelIcon(@Nullable Channel channel) {
        if (channel == null) {
            return new IconSpec(R.drawable.ic_generalcategory);
        } else {
            return getIconForImage(channel.image);
        }
    }

    /**
     * Checked in order: an empty string gives the general-category drawable, and a two-character
     * value such as "AB" becomes an auto-sized text drawable.
     */
    @NonNull
    public static IconSpec getIconForImage(@Nullable String image) {
        IconSpec iconSpec = null;
        if (CommonUtils.isEmpty(image)) {
            iconSpec = new IconSpec(R.drawable.ic_generalcategory);
        } else if (image.length() == 2) { // two characters are drawn as text
            iconSpec = new IconSpec(new AutoSizeTextDrawable(image));
        } else if (image.startsWith("https://")) {
            iconSpec = new IconSpec(image);
        } else {
            iconSpec = new IconSpec(R.drawable.ic_generalcategory);
        }
        return iconSpec;
    }

}
