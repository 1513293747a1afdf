/*
 * Shows another user's profile and rebuilds its footer of friendship, chat, block and report
 * actions from a few state flags. initComponents must run first to find the views and wire the
 * accept and decline buttons. refreshChatPage then copies the relationship flags from
 * page.profileUser into fields and calls rebuildOptions. The button handlers and API callbacks
 * change those flags (responding, working, isFriend, requestReceived, requestSent) and call
 * refreshOptionsAsync, which runs rebuildOptions on the UI thread. Each rebuild clears the options
 * container and picks exactly one friendship branch before adding the chat, block and report rows.
 */
package app.chat;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.account.ProfileController;
import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftNeutralColorIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class OtherUserProfilePage extends UserPageStrategy {
    /**
     * Cleared and refilled on every rebuild, so it holds only the rows for the current state.
     */
    private LinearLayout optionsContainer;
    /**
     * Holds the accept and decline buttons; only the responding and requestReceived branches make
     * it visible.
     */
    private View friendRequestContainer;
    private View acceptButton;
    private View declineButton;
    private ProfileController.ProfileViews profileViews;

    @Nullable
    private Long userId = null;
    private boolean isFriend = false;
    private boolean requestReceived;
    private boolean requestSent;
    /**
     * True while an add-friend or unfriend request is in flight.
     */
    private boolean working = false;
    /**
     * True while an accept or decline request is in flight; keeps the request buttons shown but
     * disabled.
     */
    private boolean responding = false;

    OtherUserProfilePage(MainController controller, MainView mainView, UserProfilePage page) {
        super(controller, mainView, page);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.OTHER_USER_PROFILE;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_other_user_profile;
    }

    @Override
    public int getTitleStringResId() {
        return R.string.profile;
    }

    @Override
    public void initComponents(@NonNull View inflatedLayout) {
        profileViews = new ProfileController.ProfileViews(inflatedLayout);

        friendRequestContainer = inflatedLayout.findViewById(R.id.component_other_profile_footer_receive_friendship_request_container);
        acceptButton = inflatedLayout.findViewById(R.id.component_other_profile_footer_receive_friendship_request_accept_button);
        declineButton = inflatedLayout.findViewById(R.id.component_other_profile_footer_receive_friendship_request_decline_button);

        optionsContainer = inflatedLayout.findViewById(R.id.component_other_profile_footer_other_options_container);

        // On OK the handler sets responding and rebuilds, which disables both buttons, then sends
        // an accept. On success isFriend becomes true, and the friends branch hides the request
        // container. On failure only responding is cleared, so requestReceived still shows the
        // buttons, now enabled again.
        acceptButton.setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                final User user = page.profileUser;
                // With no profile loaded there is no id to respond to.
                if (user == null) {
                    return;
                }

                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                        .setMessageRes(R.string.confirm_request_question)
                        .setCancelTextRes(R.string.cancel)
                        .setOkTextRes(R.string.yes)
                        .setOkAction(new Runnable() {
                            @Override
                            public void run() {
                                responding = true;
                                refreshOptionsAsync();

                                FriendRequestHelper.respondToFriendRequest(controller, user.id, true,
                                        new NonNullResultCallback<Boolean>() {
                                            @Override
                                            public void result(@NonNull Boolean successful) {
                                                responding = false;
                                                if (Boolean.TRUE.equals(successful)) {
                                                    isFriend = true;
                                                }
                                                refreshOptionsAsync();
                                            }
                                        });
                            }
                        }));

                // Runs right after the dialog is shown, not after the user answers or the request
                // ends.
                actionCallback.done();
            }
        });
        declineButton.setOnClickListener(new ClickListener(AnalyticsAction.DECLINE) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                final User user = page.profileUser;
                if (user == null) {
                    return;
                }

                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                        .setMessageRes(R.string.decline_request_question)
                        .setCancelTextRes(R.string.cancel)
                        .setOkTextRes(R.string.yes)
                        .setOkAction(new Runnable() {
                            @Override
                            public void run() {
                                responding = true;
                                refreshOptionsAsync();

                                // Sends a decline with the same responding guard as accept. On
                                // success, clearing requestReceived lets the next rebuild fall
                                // through to the request-sent or add-friend branch.
                                FriendRequestHelper.respondToFriendRequest(controller, user.id, false,
                                        new NonNullResultCallback<Boolean>() {
                                            @Override
                                            public void result(@NonNull Boolean successful) {
                                                responding = false;

                                                if (Boolean.TRUE.equals(successful)) {
                                                    requestReceived = false;
                                                }

                                                refreshOptionsAsync();
                                            }
                                        });
                            }
                        }));

                actionCallback.done();
            }
        });
    }

    @Override
    public void refreshChatPage() {
        final User user = page.profileUser;
        // The header update runs before the null check, so it also runs when no profile is loaded.
        // In that case the relationship flags below keep their earlier values.
        ProfileController.runProfileUpdate(controller, profileViews, user, true);

        if (user == null) {
            return;
        }

        this.userId = user.id;
        // Boolean.TRUE.equals counts a null flag from the API as false.
        this.isFriend = Boolean.TRUE.equals(user.is_friend);
        this.requestReceived = Boolean.TRUE.equals(user.pending_friend_request_received);
        this.requestSent = Boolean.TRUE.equals(user.pending_friend_request_sent);

        rebuildOptions();
    }

    private void refreshOptionsAsync() {
        // Lets the dialog actions and API callbacks all rebuild the same way. runOnUiThread runs
        // the rebuild at once when already on the UI thread and posts it otherwise.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rebuildOptions();
            }
        });
    }

    /**
     * Adds one icon row followed by a separator. The status rows ("working", "request sent") pass
     * null as the listener.
     */
    private void addActionRow(LinearLayout parent, @StringRes int text, @DrawableRes int iconId, @Nullable ClickListener action) {
        View row = UIBlocksContainer.createUIBlock(controller.getActivity(),
                new UIBLeftNeutralColorIconRowItem.Params(controller.getActivity())
                        .setIconImageResId(iconId).setTitle(text).setOnClickListener(action))
                .getInflatedView();

        parent.addView(row);
        parent.addView(UIBlocksContainer.createUIBlock(controller.getActivity(),
                new UIBHorizontalSeparator.Params(controller.getActivity())).getInflatedView());
    }

    /**
     * The friendship branches are checked in this order: isFriend, responding, working,
     * requestReceived, requestSent, and finally the add-friend default. For example, when a
     * request was received and its acceptance is in flight, responding wins, so the container
     * stays visible with both buttons disabled. Once the accept succeeds, isFriend wins and a
     * friends row replaces the container.
     */
    private void rebuildOptions() {
        if (userId == null) {
            return;
        }

        // Without this, repeated rebuilds would append duplicate rows.
        optionsContainer.removeAllViews();

        if (isFriend) {
            friendRequestContainer.setVisibility(View.GONE);
            addActionRow(optionsContainer, R.string.friends, R.drawable.ic_check,
                    new ClickListener(AnalyticsAction.OPEN_REMOVE_FRIEND_DIALOG) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                            final User user = page.profileUser;
                            if (user == null) {
                                return;
                            }

                            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                    .setMessage(controller.getActivity().getString(R.string.unfriend_x_question, user.username))
                                    .setOkText(controller.getActivity().getString(R.string.unfriend))
                                    .setNeutralText(controller.getActivity().getString(R.string.cancel))
                                    .setOkAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // isFriend is checked before working, so the friends
                                            // row stays while this request runs. The working flag
                                            // only affects the footer once isFriend is false.
                                            working = true;
                                            refreshOptionsAsync();
                                            controller.getApiCaller().removeFriend(userId, new PutRequestCallBack<User>() {
                                                @Override
                                                protected void requestResult(@Nullable User result) {
                                                    // A non-null result counts as success; on null the
                                                    // user stays a friend and only working is cleared.
                                                    if (result != null) {
                                                        isFriend = false;
                                                    }

                                                    working = false;
                                                    refreshOptionsAsync();
                                                }
                                            });
                                        }
                                    }));

                            actionCallback.done();
                        }
                    });
        } else if (responding) {
            friendRequestContainer.setVisibility(View.VISIBLE);
            acceptButton.setEnabled(false);
            declineButton.setEnabled(false);
        } else if (working) {
            friendRequestContainer.setVisibility(View.GONE);
            addActionRow(optionsContainer, R.string.working, R.drawable.ic_add, null);
        } else if (requestReceived) {
            friendRequestContainer.setVisibility(View.VISIBLE);
            acceptButton.setEnabled(true);
            declineButton.setEnabled(true);
        } else if (requestSent) {
            friendRequestContainer.setVisibility(View.GONE);
            addActionRow(optionsContainer, R.string.friend_request_sent, R.drawable.ic_check, null);
        } else {
            friendRequestContainer.setVisibility(View.GONE);
            ClickListener addFriendAction = new ClickListener(AnalyticsAction.ADD_FRIEND) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    // Ignores extra taps while a request is already running.
                    if (working) {
                        return;
                    }

                    working = true;
                    refreshOptionsAsync();
                    controller.getApiCaller().postFriendRequest(userId, new PostRequestCallBack<FriendRequest>() {
                        @Override
                        protected void requestResult(@Nullable FriendRequest result, int responseCode, String errorMessage) {
                            // working is cleared for every outcome. A 403 shows the blocked-user
                            // dialog, and any other failure just rebuilds back to the add-friend
                            // row.
                            working = false;

                            if (result == null) {
                                if (responseCode == 403) {
                                    UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                            .setTitleRes(R.string.error)
                                            .setMessageRes(R.string.user_is_blocked_cannot_send_request));
                                }
                            } else {
                                requestSent = true;
                            }

                            refreshOptionsAsync();
                        }
                    });

                    actionCallback.done();
                }
            };

            // The add-friend row appears only when the profile allows requests; otherwise this
            // branch adds no friendship row.
            User user = page.profileUser;
            if (user != null && user.allow_friend_requests) {
                addActionRow(optionsContainer, R.string.add_friend, R.drawable.ic_add, addFriendAction);
            }
        }

        // The message row depends on the school's chat setting, not on friendship.
        if (controller.getSessionData().getSchoolState().isChatEnabled()) {
            ClickListener chatAction = new ClickListener(AnalyticsAction.OPEN_OTHER_USER_CHAT) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                    CommunityPermissions.openProfileOrPrompt(mainView, userId, 1);

                    actionCallback.done();
                }
            };
            addActionRow(optionsContainer, R.string.message, R.drawable.ic_all, chatAction);
        }

        User user = page.profileUser;
        if (user != null) {
            // A null is_blocked counts as not blocked. The flag picks the row label, the analytics
            // action and the target state passed to confirmBlockToggle.
            final boolean blocked = Boolean.TRUE.equals(user.is_blocked);
            addActionRow(optionsContainer, blocked ? R.string.unblock_user : R.string.block_user, R.drawable.ic_block,
                    new ClickListener(blocked ? AnalyticsAction.UNBLOCK_USER : AnalyticsAction.BLOCK_USER) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                            // Requests the opposite of the state shown when the row was built.
                            confirmBlockToggle(user, !blocked);
                            actionCallback.done();
                        }
                    });
            addActionRow(optionsContainer, R.string.action_report_user, R.drawable.ic_flag,
                    new ClickListener(AnalyticsAction.REPORT_USER) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                            // userId is non-null here because rebuildOptions returns early while
                            // it is null.
                            mainView.openPage(new ReportUserPage(mainView, userId));
                            actionCallback.done();
                        }
                    });
        }
    }

    /**
     * Only the OK action of the dialog triggers the change; cancel does nothing.
     */
    private void confirmBlockToggle(@NonNull final User user, final boolean block) {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                .setMessageRes(block ? R.string.block_user_question : R.string.unblock_user_question)
                .setOkText(controller.getActivity().getString(block ? R.string.block : R.string.unblock))
                .setNeutralText(controller.getActivity().getString(R.string.cancel))
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        applyBlockChange(user, block);
                    }
                }));
    }

    private void applyBlockChange(@NonNull final User user, final boolean block) {
        // The callback ignores the result and response code. It refreshes the page for any outcome
        // and, when blocking, always shows the blocklist message.
        page.setWaitViewVisible(true);
        final PutRequestCallBack<User> c = new PutRequestCallBack<User>() {
            @Override
            public void requestResult(User result, int responseCode, String errorMessage) {
                page.refreshUI();
                if (block) {
                    UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                            .setTitleRes(R.string.added_to_blocklist)
                            .setMessageRes(R.string.how_to_unblock_message));
                }
            }
        };
        if (block) {
            controller.getApiCaller().blockUser(user.id, c);
        } else {
            controller.getApiCaller().unblockUser(user.id, c);
        }
    }
}
