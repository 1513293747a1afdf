/*
 * Builds and drives the paginated list of chat inboxes shown on a page. A PaginatedListAdapter
 * fetches pages of UserInbox items from the API, binds each one into a recycled row and reloads
 * single rows by id. The constructor resolves the list container and the action button, then
 * setupListeners wires everything up. A tap opens a chat, and a long press leads from a delete
 * menu to a confirmation dialog to the delete request. The action button opens the new-message
 * page, and page, session and model listeners either refresh the whole list or reload one
 * conversation's row. The adapter field is only created inside setupListeners, so every other use
 * of it depends on the constructor having run that call.
 */
package app.chat.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.listeners.ItemLongClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;
import app.account.ProfileController;
import app.branding.BrandingColorStore;
import app.chat.UserProfilePage;
import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.rowui.PaginatedListAdapter;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import ui.attrs.RowAlignmentUtils;

public class InboxList {

    /**
     * Kept for the page manager lookup in onModelEvent and for the permission check in openChat.
     */
    private final MainView controller;
    /**
     * Taken from the controller once and used throughout for the activity, the API caller and the
     * page container, including from the nested confirmation runnables through outer.host.
     */
    final MainController host;
    private final BasePage page;
    private final PullToRefreshListViewContainer listContainer;
    private final FloatingActionButton fab;

    /**
     * Not final because it is assigned in setupListeners rather than in the constructor.
     */
    private PaginatedListAdapter<Object> adapter;

    /**
     * The list container is looked up in parentView, but the button is looked up through the page,
     * so the two ids may live in different view trees. setupListeners runs last so both views
     * exist before the adapter and listeners use them.
     */
    public InboxList(MainView controller, BasePage page, View parentView, @IdRes int listContainerId, @IdRes int fabId) {
        this.controller = controller;
        host = controller.getController();
        this.page = page;
        listContainer = parentView.findViewById(listContainerId);
        fab = (FloatingActionButton) page.findViewById(fabId);

        setupListeners();
    }

    @NonNull
    private PaginatedListAdapter<Object> createAdapter() {
        // Anonymous subclass that supplies the inbox-specific fetching, row binding and
        // empty/error views to the generic paginated adapter.
        return new PaginatedListAdapter<Object>(host.getActivity(), listContainer) {

            @Override
            protected View createErrorView() {
                return createStatusViewWithRetry(host.getActivity(), host.getActivity().getString(R.string.refresh));
            }

            @Override
            protected long getStableId(Object item) {
                if (item instanceof UserInbox) {
                    return ((UserInbox) item).id;
                }
                else {
                    return 0;
                }
            }

            @Override
            protected boolean isAlreadyLoaded(Object o) {
                if (o instanceof UserInbox || o instanceof User) {
                    return super.isAlreadyLoaded(o);
                }
                return false;
            }

            @Override
            protected void fetchPage(final int offset, final int limit, final Runnable success, final Runnable failure) {
                host.getApiCaller().getUserInboxes(offset, limit, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
                    @Override
                    protected void requestResult(ResourcesListResource<UserInbox> result) {
                        loadPageFromResult(offset, limit, success, failure, result);
                    }
                });
            }

            @Override
            protected void updateItem(final long id, @NonNull final Object item) {
                host.getApiCaller().getUserInbox(id, new GetRequestCallBack<UserInbox>() {
                    @Override
                    public void requestResult(UserInbox result) {
                        replaceItemById(id, result);
                    }
                });
            }

            @Override
            protected View getItemView(int position, final Object item, ViewGroup parent, View convertView) {
                // Casts every item to UserInbox, so the adapter must only hold inboxes when rows
                // are drawn.
                return bindRow(host, convertView, parent,(UserInbox) item);
            }

            @Override
            protected View createEmptyView() {
                return UIBlocksContainer
                        .createUIBlock(host.getActivity(), new UIBEmptyStateListFooter.Params(host.getActivity())
                                .setIconImageResId(R.drawable.empty_discussions)
                                .setHintTitleText(R.string.no_messages)
                                .setHintBodyText(R.string.send_private_messages_to_other_students)
                        ).getInflatedView();
            }
        };
    }

    /**
     * Reuses convertView and the RowHolder stored in its tag, inflating and tagging a new row only
     * when no view is given. Every visible field is written on each call so a recycled row never
     * keeps values from the inbox it showed before.
     */
    private static View bindRow(MainController host, View convertView, ViewGroup parent, UserInbox userInbox) {
        View rowView;

        if (convertView != null) {
            rowView = convertView;
        } else {
            rowView = host.getActivity().getLayoutInflater().inflate(R.layout.component_inbox_list_element_display, parent, false);

            final RowHolder holder = new RowHolder(rowView);
            rowView.setTag(holder);
        }

        // The holder is read back from the tag after both branches, so fresh and recycled rows
        // follow the same binding path.
        final RowHolder holder = (RowHolder)rowView.getTag();

        holder.avatar.setBitmapUrl(ProfileController.ProfileViews.getThumbUrl(userInbox.other_user));
        holder.avatarBadge.setVisibility(userInbox.other_user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
        holder.userName.setText(userInbox.other_user.username);
        holder.messageContainer.setVisibility(View.VISIBLE);

        // A last_message_time of -1 marks an inbox with no messages yet: the row shows the "chat
        // with" text with the other user's first name and hides the date.
        if (userInbox.last_message_time == -1){
            holder.lastMessage.setText(host.getActivity().getString(R.string.chat_with, userInbox.other_user.firstname));
            holder.lastMessageDate.setVisibility(View.GONE);
        }else {
            // Image messages are shown as a camera emoji
            holder.lastMessage.setText(userInbox.last_message_is_image? "\uD83D\uDCF7" : userInbox.last_message);
            holder.lastMessageDate.setVisibility(View.VISIBLE);
            // last_message_time is in epoch seconds and is converted before being formatted as a
            // past message time.
            holder.lastMessageDate.setText(RETimeFormatter.pastMessageTimeToString(host.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(userInbox.last_message_time)));
        }

        // The hint carries the unread-count description built from num_unread.
        holder.lastMessage.setHint(RowAlignmentUtils.getCountDescription(host.getActivity(), userInbox.num_unread));

        // Only a positive unread count shows a badge; zero or a negative value hides the counter.
        if (userInbox.num_unread > 0)
            UiHelper.setBadgeOnUiThread(host.getActivity(), holder.unreadCounter, userInbox.num_unread);
        else
            holder.unreadCounter.setVisibility(View.GONE);

        return rowView;
    }

    /**
     * Caches the row's subviews so the findViewById lookups happen once per inflated row rather
     * than on every bind.
     */
    private static class RowHolder {
        final WebRoundImageView avatar;
        final View avatarBadge;
        final View messageContainer;
        final TextView userName;
        final TextView lastMessage;
        final TextView lastMessageDate;
        final TextView unreadCounter;

        RowHolder(View rowView) {
            avatar = rowView.findViewById(R.id.component_inbox_list_element_display_avatar_imageview);
            avatarBadge = rowView.findViewById(R.id.component_inbox_list_element_display_avatar_badge);
            messageContainer = rowView.findViewById(R.id.component_inbox_list_element_display_message_container);
            userName = rowView.findViewById(R.id.component_inbox_list_element_display_user_name);
            lastMessage = rowView.findViewById(R.id.component_inbox_list_element_display_last_message_textview);
            lastMessageDate = rowView.findViewById(R.id.component_inbox_list_element_display_last_message_date_textview);
            unreadCounter = rowView.findViewById(R.id.component_inbox_list_element_display_unread_counter_textview);
        }
    }

    /**
     * Shows a bottom overflow dialog with a single delete entry whose action opens the
     * confirmation step, then calls clickBlocker.execute once the dialog is shown.
     */
    private void showRowMenu(@NonNull ActionCallback clickBlocker, @NonNull final UserInbox userInbox) {
        UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(host.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
        builder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setTextRes(R.string.delete_conversation).setStyle(UiHelper.ChoiceItemStyle.LIGHT_RED_ROUNDED).setAction(new ConfirmDeleteRunnable(this, userInbox));

        UiHelper.showMultiChoiceDialog(builder);

        clickBlocker.execute();
    }

    /**
     * First step of deleting: run shows a yes/no dialog, and only the yes button runs
     * DeleteAction. That action calls deleteConversation on the stored InboxList with the stored
     * inbox, while the no button has no action attached.
     */
    private class ConfirmDeleteRunnable implements Runnable {
        final InboxList outer;
        final UserInbox inbox;

        ConfirmDeleteRunnable(InboxList outer, final UserInbox inbox) {
            this.outer = outer;
            this.inbox = inbox;
        }

        @Override
        public void run() {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(outer.host.getActivity())
                    .setTitleRes(R.string.delete_conversation)
                    .setMessageRes(R.string.delete_conversation_confirmation_message)
                    .setOkTextRes(R.string.yes)
                    .setNeutralTextRes(R.string.no)
                    .setOkAction(new DeleteAction(this))
            );
        }

        private class DeleteAction implements Runnable {
            final ConfirmDeleteRunnable confirm;

            DeleteAction(ConfirmDeleteRunnable confirm) {
                this.confirm = confirm;
            }

            @Override
            public void run() {
                confirm.outer.deleteConversation(confirm.inbox);
            }
        }
    }

    /**
     * Deletes the chat messages by the other user's id rather than by the inbox id. A true result
     * refreshes the whole list, and false shows a toast.
     */
    final void deleteConversation(@NonNull final UserInbox userInbox) {
        final long userId = userInbox.other_user_id;

        host.getApiCaller().deleteChatMessages(userId, new DeleteRequestCallBack<UserChatMessage>() {
            @Override
            public void requestResult(boolean result) {
                if (result) {
                    adapter.refresh();
                } else {
                    UiHelper.showShortToastOnUiThread(host.getActivity(), R.string.could_not_delete_chat_message);
                }
            }
        });
    }

    /**
     * Reacts only when the new top page is a UserProfilePage. It fetches that user's messages with
     * the arguments 1 and 1, and when a non-null result arrives it reloads the matching inbox row
     * through selectConversation.
     */
    private void openConversationIfNeeded(@NonNull BasePage p) {
        if (!(p instanceof UserProfilePage)) return;

        final long userId = ((UserProfilePage)p).getUserId();

        host.getApiCaller().getChatMessages(userId, 1, 1, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
            @Override
            protected void requestResult(ResourcesListResource<UserChatMessage> conversation) {
                if (conversation == null) return;

                selectConversation(userId);
            }
        });
    }

    /**
     * The adapter must be created before it is set on the container and before any listener can
     * call refresh; the final refresh starts the first load.
     */
    private void setupListeners() {
        adapter = createAdapter();

        listContainer.setAdapter(adapter);
        listContainer.getListView().setDivider(new ColorDrawable(UiHelper.resolveColor(host.getActivity(), R.color.separator_color)));
        // ListView divider height is in pixels, so the separator is one pixel tall.
        listContainer.getListView().setDividerHeight(1);
        listContainer.getListView().setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            protected void onItemClickImpl(AdapterView<?> adapterView, View view, int i, long l, ActionCallback clickBlocker) {
                // The item is read by position from the list view's adapter, and the instanceof
                // check ignores any row that is not an inbox.
                final Object item = listContainer.getListView().getAdapter().getItem(i);

                if (item instanceof UserInbox) {
                    final UserInbox userInbox = (UserInbox) item;
                    openChat(userInbox.other_user_id);
                    // Passes the other user's id to the click blocker as its extra value.
                    clickBlocker.executeWithExtra(userInbox.other_user_id);
                }
            }
        });
        listContainer.getListView().setOnItemLongClickListener(new ItemLongClickListener(AnalyticsAction.ROW_LONG_CLICK) {
            @Override
            protected boolean onItemLongClickImpl(AdapterView<?> adapterView, View view, int i, long l, @NonNull ActionCallback clickBlocker) {
                // Returning false leaves the long press unconsumed for non-inbox rows and for
                // inboxes whose last_message_time is -1; true is returned only after the menu is
                // shown.
                final Object itemWasClicked = listContainer.getListView().getItemAtPosition(i);

                if (!(itemWasClicked instanceof UserInbox)) return false;

                UserInbox inbox = (UserInbox) itemWasClicked;

                //Empty inbox can not be deleted
                if (inbox.last_message_time == -1)
                    return false;

                showRowMenu(clickBlocker, inbox);
                return true;
            }
        });

        fab.setOnClickListener(new ClickListener(AnalyticsAction.COMMUNITY_MESSAGES_NEW) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback clickBlocker) {
                host.getPageContainer().openPage(new NewMessagePage(host.getPageContainer()));
                clickBlocker.execute();
            }
        });
        // Tints the button with the branding color and white.
        UiHelper.tintFab(fab, BrandingColorStore.getUiBrandingColor(host.getActivity()), UiHelper.resolveColor(host.getActivity(), R.color.white));

        // Refreshes the list each time the page's session manager reports that loading has
        // finished.
        page.addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                refresh();
            }
        });

        // Forwards change notifications to onModelEvent and top-page changes to
        // openConversationIfNeeded.
        page.addModelListener(new EmptySocialListener() {
            @Override
            public void onChangeEvent(NotificationData notification) {
                onModelEvent(notification);
            }

            @Override
            public void onPageChanged(@NonNull BasePage newTopPage) {
                openConversationIfNeeded(newTopPage);
            }
        });

        adapter.refresh();
    }

    /**
     * Type -1 with a non-null userId reloads that user's inbox row, unless that user's profile
     * page is already on top. Type 201 refreshes the whole list, and any other type is ignored.
     */
    private void onModelEvent(@NonNull NotificationData notification) {
        switch (notification.type) {
            case -1:
                final BasePage topPage = controller.getPageManager().getTopPage();

                final Long userId = notification.userId;
                if (userId != null) {
                    // No need to refresh the conversation that is already on top
                    if (topPage instanceof UserProfilePage
                            && ((UserProfilePage) topPage).getUserId() == notification.userId) {
                        return;
                    }
                    selectConversation(userId);
                }

                break;
            case 201:
                adapter.refresh();
                break;
        }
    }

    /**
     * Posts the work to the UI thread, then scans the list view's adapter for the first inbox
     * whose other_user_id matches. That row is reloaded by its inbox id; for example, user 42
     * owning inbox 7 leads to reloadItemById(7). When nothing matches, nothing happens.
     */
    private void selectConversation(long userId) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // This local adapter shadows the field, which is why the reload below goes through
                // InboxList.this.adapter.
                Adapter adapter = listContainer.getListView().getAdapter();
                UserInbox toSelect = null;
                for(int i = 0; i < adapter.getCount(); i++) {
                    Object item = adapter.getItem(i);

                    if (item instanceof UserInbox) {
                        UserInbox userInbox = (UserInbox) item;

                        if (userInbox.other_user_id == userId) {
                            toSelect = userInbox;
                            break;
                        }
                    }
                }

                if (toSelect != null) {
                    InboxList.this.adapter.reloadItemById(toSelect.id);
                }
            }
        });
    }

    /**
     * Used both by row taps and by InboxPage.openChat; the permission helper decides whether the
     * profile opens or a prompt is shown.
     */
    void openChat(long userId) {
        CommunityPermissions.openProfileOrPrompt(controller, userId, 1);
    }

    public void refresh() {
        adapter.refresh();
    }
}
