/*
 * Drives a one-to-one chat screen by wiring a list, an input box and two send buttons to a
 * paginated adapter that pulls message history from the API caller, and to a chat listener
 * registered with the session handler for live events. Outgoing text and images become
 * UserChatMessage objects that go through sendMessage, which hands them to the session handler and
 * appends them to the list once it returns a reference. Messages whose result callback reports
 * false wait in pendingMessages and are resent after a reconnect or block event reloads the
 * adapter. While the partner is typing, the EMPTY_MESSAGE sentinel row is kept in the list.
 * statusText and sendingInProgress are shared between these callbacks and the row builder, and
 * kill must run to remove the two listeners the constructor registers.
 */
package app.chat;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.account.ProfileController;
import accessibility.AccessibilityUtils;
import app.screens.AnalyticsAction;
import chatevents.EmptyRecordListener;
import chatevents.RecordListener;
import app.chat.view.ChatMessageRowViews;
import app.deeplink.MainController;
import events.EmptyListener;
import events.Listener;
import app.notification.NotificationData;
import app.records.BasicRecord;
import app.records.ExpiringRecord;
import app.records.LabeledRecord;
import app.records.PlainRecord;
import app.records.RecordBase;
import app.records.ScheduledRecord;
import app.records.TimedRecord;
import app.rowui.PaginatedListAdapter;
import app.listeners.EmptySocialListener;
import ui.ListAdapterWrapper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.Killable;
import app.util.ResultCallback;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ResizeListenableFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ResizeListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Killable so the owner can call kill, which unregisters the chat listener and the
 * activity listener added in the constructor.
 */
class ChatComponent implements Killable {

    // Sentinel row, recognised in the list by its id
    private static final UserChatMessage EMPTY_MESSAGE = new UserChatMessage(-1, null, 0, 0, null, 0, false, null, true);

    /**
     * Holds messages whose send callback reported false. On a reconnect or block event, the
     * runnable given to chatAdapter.reload copies and clears this list under its own lock, then
     * resends each copied message.
     */
    private final List<UserChatMessage> pendingMessages = new ArrayList<UserChatMessage>();

    @NonNull
    private final MainController  host;
    @NonNull
    private final MainView        pageNavigator;
    @NonNull
    private final BasePage        page;
    @NonNull
    private final AppConfiguration appConfig;
    @NonNull
    private final User            localUser;
    @NonNull
    private final User            chatPartner;

    private final ListView               chatList;
    private final View                   emptyMessageView;
    private final EditText               inputText;
    private final PaginatedListAdapter<UserChatMessage> chatAdapter;
    private final RecordListener         chatListener;
    private final Listener               refreshListener;

    /**
     * True between typing-started and typing-stopped events. While true, each newly added message
     * is followed by moveSentinelToEnd, so the sentinel stays with the newest rows.
     */
    private boolean autoScroll = false;
    /**
     * Set at the start of every sendMessage. Cleared when the send returns no reference, or when
     * its callback reports anything but false. getItemView passes it only to the row at position
     * 0.
     */
    private boolean sendingInProgress = false;
    /**
     * Shown only on row 0, and only when that row is the local user's. It stays null until the
     * first page arrives, is cleared by each send, and is otherwise a read label or a "sent at"
     * time.
     */
    private String  statusText = null;

    /**
     * Sets up views, the adapter and both listeners before the optional newMessageImage is sent,
     * so sendMessage finds the adapter and session listener already in place.
     */
    ChatComponent(@NonNull MainController host, @NonNull MainView pageNavigator, @NonNull BasePage page,
                  @NonNull AppConfiguration appConfig, @NonNull User localUser, @NonNull User chatPartner, View baseRoot, @Nullable Bitmap newMessageImage) {

        this.host = host;
        this.pageNavigator = pageNavigator;
        this.page = page;
        this.appConfig = appConfig;
        this.localUser = localUser;
        this.chatPartner = chatPartner;

        final View pageWaitView = baseRoot.findViewById(com.mcgill.R.id.page_wait_component);
        chatList = (ListView) baseRoot.findViewById(com.mcgill.R.id.page_component_chat_list);
        chatList.setDivider(null);
        chatList.setDividerHeight(0);

        // A muted chat hides the compose bar and shows a footer notice instead; onLoadFinished
        // also keeps the empty-chat view hidden in this case so the two never show together.
        if (isChatMuted()) {
            View chatBar = baseRoot.findViewById(com.mcgill.R.id.page_component_chat_bottom_compose_banner_container);
            if (chatBar != null) {
                chatBar.setVisibility(View.GONE);
            }
            chatList.addFooterView(UIBlocksContainer.createUIBlock(
                    host.getActivity(),
                    new UIBBaseRowItem.Params(host.getActivity())
                            .setDescriptionMaxLines(Integer.MAX_VALUE)
                            .setDescription(com.mcgill.R.string.error_message_not_allowed_user_has_muted)
                            .setDescriptionTextSizeSP(12f)).getInflatedView());
        }

        emptyMessageView = baseRoot.findViewById(com.mcgill.R.id.page_component_chat_empty_message_content);

        baseRoot.findViewById(com.mcgill.R.id.page_component_chat_send_image_button).setOnClickListener(new ClickListener(AnalyticsAction.CHAT_PICTURE_SEND) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                ChatComponent.this.host.showPhotoPickerDialog(3);
                actionCallback.complete();
            }
        });
        View tempSendTextButton = baseRoot.findViewById(com.mcgill.R.id.page_component_chat_send_text_button);
        // The button starts disabled and the text watcher enables it only while the field is
        // non-empty.
        tempSendTextButton.setEnabled(false);
        tempSendTextButton.setOnClickListener(new ClickListener(AnalyticsAction.CHAT_MESSAGE_SEND) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                sendTextMessage();
                actionCallback.complete();
            }
        });

        // A final copy, so the anonymous TextWatcher below can capture it.
        final View sendTextButton = tempSendTextButton;
        inputText = (EditText) baseRoot.findViewById(com.mcgill.R.id.page_component_chat_input_textview);
        // The filter caps typed or pasted input at chat_char_limit characters; sendTextMessage
        // checks the same limit again before sending.
        inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(appConfig.chat_char_limit) } );
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including the clear that sendTextMessage performs after a
                // send. That clear also disables the button again and sends one more typing
                // notification to the partner.
                sendTextButton.setEnabled(!"".equals(ChatComponent.this.inputText.getText().toString()));
                ChatComponent.this.host.getSessionHandler().sendTypingNotification(ChatComponent.this.chatPartner);
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        // Loads history in pages of 40 rows. Position 0 holds the newest message: fetchPage reads
        // the first item of page 1 as the most recent, and getItemView treats position 0 as the
        // last message.
        chatAdapter = new PaginatedListAdapter<UserChatMessage>(host.getActivity(), chatList) {

            @Override
            protected int getPageSize() {
                return 40;
            }

            @Override
            protected int getPrefetchCount() {
                return 100;
            }


            @Override
            protected void onLoadFinished() {

                // Posts to the UI thread before touching any view, so it works on whichever thread
                // the adapter calls it from.
                ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCount() == 0 && !isChatMuted()) {
                            emptyMessageView.setVisibility(View.VISIBLE);
                        } else {
                            emptyMessageView.setVisibility(View.GONE);
                        }

                        // The wait view only matters for the first load; later loads find it
                        // already gone.
                        if (pageWaitView.getVisibility() == View.VISIBLE) {
                            pageWaitView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            protected void fetchPage(final int index, final int count, final Runnable successCallback, final Runnable errorCallback) {
                // Asks for count messages of this conversation starting at index. The callback
                // either fails the page or feeds the result to loadPageFromResult.
                ChatComponent.this.host.getApiCaller().getChatMessages(ChatComponent.this.chatPartner.id, index, count, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {

                    @Override
                    protected void requestResult(ResourcesListResource<UserChatMessage> result) {
                        if (result == null) {
                            // A null result ends this page load as a failed fetch (loadPage
                            // hands the adapter a null list).
                            loadPage(index, count, successCallback, errorCallback);

                        } else {
                            // Only page 1 sets the status, and only when it has items. A read
                            // newest message gives the read label; otherwise the label is "sent
                            // at" with its time, converted from epoch seconds. getItemView still
                            // shows it only if that row is the local user's.
                            if (index == 1 && !result.resourcesList.isEmpty()) {
                                final UserChatMessage recentMessage = result.resourcesList.get(0);
                                if (recentMessage.is_read) {
                                    statusText = ChatComponent.this.host.getActivity().getText(com.mcgill.R.string.chat_message_status_read).toString();
                                } else {
                                    statusText = ChatComponent.this.host.getActivity().getString(
                                            com.mcgill.R.string.sent_at_time, RETimeFormatter.pastMessageTimeToString(
                                                    ChatComponent.this.host.getActivity(),
                                                    RETimeFormatter.EpochConverter.fromEpochSeconds(recentMessage.time)));
                                }
                            }
                            // The status is set before the rows are loaded, so rows built from
                            // this page already see it.
                            loadPageFromResult(index, count, successCallback, errorCallback, result);
                        }
                    }
                });
            }

            @Override
            protected View getItemView(int position, final UserChatMessage row, ViewGroup parent, View reuseView) {
                // The sentinel has no sender and is never treated as the local user's; every other
                // row counts as the local user's when from_user_id equals the local user id.
                boolean isEmptyMessage = row.id == EMPTY_MESSAGE.id;
                boolean isMyMessage = !isEmptyMessage && (localUser.id == row.from_user_id);
                boolean isLastMessage = (position == 0);

                int nextPosition = position + 1;
                // The next row is the next older message. Past the loaded rows it is null: with
                // getCount() of 3, position 2 gives nextPosition 3, which is not below 3, so
                // nextRow is null.
                UserChatMessage nextRow = nextPosition < getCount() ? getItem(nextPosition) : null;

                // The avatar and badge come from whoever sent the row. The sending indicator
                // appears only on position 0, and the status text only when position 0 is also the
                // local user's.
                return ChatMessageRowViews.createRowView(pageNavigator, ChatComponent.this.page, position, row,
                        nextRow, reuseView, parent, isMyMessage, isEmptyMessage,
                        ProfileController.ProfileViews.getThumbUrl(isMyMessage ? localUser : chatPartner),
                        (isMyMessage ? localUser : chatPartner).hasCCUserBadge(),
                        sendingInProgress && isLastMessage,
                        isMyMessage && isLastMessage ? statusText : null
                );
            }

            @Override
            protected int getHeaderCount() {
                return -1;
            }

            @Override
            protected long getStableId(UserChatMessage item) {
                return item.id;
            }

            @Override
            protected Integer getSelectionPosition() {
                return getCount() - 1;
            }

            @UiThread
            @Override
            protected void onItemsAppended(int previousCount, int appendedCount) {
                // With previousCount 40 and appendedCount 40, the selection goes to 80 and the
                // smooth scroll targets 79.
                int pos = previousCount + appendedCount;
                listView.setSelection(pos);
                listView.smoothScrollToPosition(pos - 1);
            }

            @Override
            public boolean isRowClickable(int position) {
                return false;
            }
        };

        // The list fills from its bottom edge. The wrapper, not chatAdapter itself, is what
        // chatList reports from getAdapter, so count checks below use the wrapper's count.
        chatList.setStackFromBottom(true);
        chatList.setAdapter(new ListAdapterWrapper(chatAdapter));

        ResizeListenableFrameLayout chatRoot = (ResizeListenableFrameLayout) baseRoot.findViewById(com.mcgill.R.id.page_component_chat_list_container);
        chatRoot.setOnResizeListener(new ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                // Only a shrinking container re-pins the list, and only if its last row was
                // visible; growing leaves the scroll position as is.
                if (oldh > h) {
                    scrollToBottomIfAtEnd();
                }
            }
        });

        page.addModelListener(new EmptySocialListener() {
            @Override
            public boolean onEventHandled(NotificationData notificationData) {
                // Claims a notification only when its type is -1, this page is on top, and its
                // userId equals the partner id. Long.valueOf boxes the id, so equals is true only
                // for a Long of the same value, and a null userId never matches.
                return notificationData.type == -1 &&
                        ChatComponent.this.pageNavigator.getPageManager().getTopPage() == ChatComponent.this.page &&
                        Long.valueOf(ChatComponent.this.chatPartner.id).equals(notificationData.userId);
            }
        });

        chatListener = new EmptyRecordListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                // Reloads the adapter and hands the resend runnable to reload instead of running
                // it now. Copying before clearing means a message that fails again during the
                // resend lands in the emptied list, not in the one being iterated.
                if (connected) {
                    final Runnable delayedMessageDeliveryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            synchronized (pendingMessages) {
                                final List<UserChatMessage> list = new ArrayList<>(pendingMessages);
                                pendingMessages.clear();
                                for (final UserChatMessage message : list) {
                                    sendMessage(message);
                                }
                            }
                        }
                    };
                    chatAdapter.reload(delayedMessageDeliveryRunnable);
                    ChatComponent.this.host.getSessionHandler().markChatRead("", chatPartner);
                }
            }

            @Override
            public void onMessageReceived(@Nullable final LabeledRecord record) {
                if (record == null) {
                    return;
                }
                // Null records and records from other conversations are dropped here;
                // isMessageForPartner returns false for both.
                if (!isMessageForPartner(record)) {
                    return;
                }

                final String note = record.note;

                // Builds the incoming message with id 0, record.tertiary, partner-to-local
                // direction, record.title as text and the current time in epoch seconds. A
                // non-null note sets the flag and fills the slot that sendImage fills with the
                // uploaded image url.
                final UserChatMessage message = new UserChatMessage(0, record.tertiary, chatPartner.id, localUser.id, record.title,
                        System.currentTimeMillis()/1000, note != null, note, true);

                // Marks the chat read with this record's tertiary value only while the activity is
                // resumed; otherwise it stays unread.
                if (ChatComponent.this.host.getActivity().isActivityResumed()) {
                    ChatComponent.this.host.getSessionHandler().markChatRead(record.tertiary, chatPartner);
                }

                ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatAdapter.addItemAndSelect(message);

                        // Only messages with text are announced; an image-only message with empty
                        // text is added silently.
                        if (!CommonUtils.isEmpty(message.message)) {
                            AccessibilityUtils.announce(ChatComponent.this.host.getActivity(), ChatComponent.this.host.getActivity().getString(
                                    com.mcgill.R.string.accessibility_received_new_chat_message_x, message.message));
                        }

                        if (autoScroll) {
                            moveSentinelToEnd();
                        }
                    }
                });
            }

            @Override
            public void onTypingStarted(PlainRecord record) {
                if (!isMessageForPartner(record)) {
                    return;
                }
                ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sets autoScroll before moving the sentinel, so messages that arrive
                        // while the partner types keep the sentinel after them.
                        autoScroll = true;
                        moveSentinelToEnd();

                        ChatComponent.this.page.getView().requestLayout();

                        // Keep the list pinned to the bottom when it was already there
                        if (chatList.getLastVisiblePosition() == chatList.getCount() - 1) {
                            chatList.post(new Runnable() {
                                @Override
                                public void run() {
                                    chatList.setSelection(chatList.getLastVisiblePosition());
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onMessageBlocked(final TimedRecord record) {
                ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final Runnable delayedMessageDeliveryRunnable = new Runnable() {
                            @Override
                            public void run() {
                                synchronized (pendingMessages) {
                                    List<UserChatMessage> list = new ArrayList<UserChatMessage>(pendingMessages);
                                    pendingMessages.clear();
                                    for (UserChatMessage message : list) {
                                        sendMessage(message);
                                    }
                                }
                            }
                        };

                        // Reloads and resends pending messages only when the record and its note
                        // are both non-null, but the blocked toast shows in every case.
                        if (record != null && record.note != null) {
                            chatAdapter.reload(delayedMessageDeliveryRunnable);
                            ChatComponent.this.host.getSessionHandler().markChatRead("", chatPartner);
                        }
                        UiHelper.showShortToastOnUiThread(ChatComponent.this.host.getActivity(), com.mcgill.R.string.chat_message_blocked_toast_message);
                    }
                });
            }

            @Override
            public void onTypingStopped(BasicRecord record) {
                if (!isMessageForPartner(record)) {
                    return;
                }

                ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        autoScroll = false;
                        // Clears autoScroll first so that later arrivals stop re-adding the
                        // sentinel, then removes it.
                        chatAdapter.remove(EMPTY_MESSAGE);
                        ChatComponent.this.page.getView().requestLayout();
                    }
                });
            }

			@Override
			public void onMessageRead(ScheduledRecord record) {
				if (!isMessageForPartner(record)) {
					return;
				}

				statusText = ChatComponent.this.host.getActivity().getText(com.mcgill.R.string.chat_message_status_read).toString();
				notifyAdapterChanged();
				scrollToBottomIfAtEnd();
			}

			@Override
			public void onMessageDelivered(final ExpiringRecord record) {
				if (!isMessageForPartner(record)) {
					return;
				}

				ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        // The "sent at" time comes from the record's expiresAt, read as epoch
                        // seconds, and replaces any earlier status before the rows are redrawn.
                        statusText = ChatComponent.this.host.getActivity().getString(com.mcgill.R.string.sent_at_time, RETimeFormatter.pastMessageTimeToString(ChatComponent.this.host.getActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(record.expiresAt)));
						notifyAdapterChanged();
						scrollToBottomIfAtEnd();
					}
				});
			}
        };
        // Registered here and removed in kill; until then every chat event for the session reaches
        // this component.
        host.getSessionHandler().addChatListener(chatListener);
        
        refreshListener = new EmptyListener() {
            @Override
            public void onActiveChanged(final boolean pageOpened) {
                // Each time the page becomes active again, the chat is marked read for this
                // partner.
                if (pageOpened) {
                    ChatComponent.this.host.getSessionHandler().markChatRead("", chatPartner);
                }
            }
        };
        host.getActivity().addListener(refreshListener);

        // An image handed in at construction is uploaded and sent right away through sendImage.
        if (newMessageImage != null) {
            sendImage(newMessageImage);
        }
    }

    /**
     * The sentinel is removed first so the end check below counts only real rows plus the
     * wrapper's extras. When the last row was visible, addItemAndSelect keeps the view following
     * it; otherwise addItemFirst adds it without selecting.
     */
    private void moveSentinelToEnd() {
        chatAdapter.remove(EMPTY_MESSAGE);
        if (chatList.getLastVisiblePosition() == chatList.getAdapter().getCount() - 1) {
            chatAdapter.addItemAndSelect(EMPTY_MESSAGE);
        } else {
            chatAdapter.addItemFirst(EMPTY_MESSAGE);
        }
    }

    private boolean isMessageForPartner(RecordBase r) {
        // Prefix match of the record's secondary field against the partner jid: with jid "a", a
        // secondary of "a/res" matches. A null record or null secondary gives false.
        return r != null && r.secondary != null && r.secondary.startsWith(chatPartner.jid);
    }

    private boolean isChatMuted() {
        // Muted when the local user's jid is empty by CommonUtils.isEmpty; the constructor and
        // onLoadFinished both branch on this.
        return CommonUtils.isEmpty(localUser.jid);
    }

    private void notifyAdapterChanged() {
        // Can be called from any thread; the notify itself always runs on the UI thread.
        ChatComponent.this.host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendMessage(final UserChatMessage message) {
        sendingInProgress = true;
        statusText = null;
        // The callback may run after this method returns. False parks the message for a later
        // resend and leaves sendingInProgress set; true or null clears the flag and redraws.
        String msg_ref = host.getSessionHandler().sendChatMessage(message.message, message.image_url, chatPartner, new ResultCallback<Boolean>() {
            @Override
            public void result(@Nullable Boolean result) {
                if (Boolean.FALSE.equals(result)) {
                    pendingMessages.add(message);
                } else {
                    sendingInProgress = false;
                    notifyAdapterChanged();
                }
            }
        });

        // A null reference means the session handler did not take the message, so it is neither
        // added to the list nor marked as sending.
        if (msg_ref == null) {
            sendingInProgress = false;

        } else {
            // The row is added on the UI thread, and the sentinel follows it while the partner is
            // typing. The reference id is stored on the same message object the row shows.
            host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addItemAndSelect(message);
                    if (autoScroll) {
                        moveSentinelToEnd();
                    }
                }
            });
            message.message_ref_id = msg_ref;
        }
    }

    private void scrollToBottomIfAtEnd() {
        // Compares against the wrapper's count and posts the selection, so it applies after any
        // pending layout pass.
        if (chatList.getLastVisiblePosition() == chatList.getAdapter().getCount()-1) {
            chatList.post(new Runnable() {
                @Override
                public void run() {
                    chatList.setSelection(chatList.getAdapter().getCount()-1);
                }
            });
        }
    }

    /**
     * Empty text is ignored. Text over the limit shows a dialog and stays in the field. Otherwise
     * the field is cleared and the send is posted through a Handler, so sendMessage runs after the
     * current click handling finishes.
     */
    private void sendTextMessage() {
        String text = inputText.getText().toString();
        if (CommonUtils.isEmpty(text)) {
            return;
        }

        if (text.length() > appConfig.chat_char_limit) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(host.getActivity()).setMessageRes(com.mcgill.R.string.cannot_send_chat_message_too_long));
            return;
        }
        inputText.setText("");

        // The outgoing text message gets id 0, local-to-partner direction, the current epoch
        // seconds and no image; sendMessage fills in its reference id later.
        final UserChatMessage message = new UserChatMessage(0, null, localUser.id, chatPartner.id, text, System.currentTimeMillis()/1000, false, null, false);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        });
    }

    /**
     * Refreshes the partner's avatar and badge in the header, refreshes the adapter's rows, and
     * marks the chat read.
     */
    void refreshHeader() {
        page.setHeaderAvatarButtonImage(ProfileController.ProfileViews.getThumbUrl(chatPartner));
        page.setHeaderAvatarButtonBadgeVisible(chatPartner.hasCCUserBadge());
        chatAdapter.refresh();
        host.getSessionHandler().markChatRead("", chatPartner);
    }

    @Override
    public void kill() {
        host.getSessionHandler().removeChatListener(chatListener);
        host.getActivity().removeListener(refreshListener);
    }

    void sendImage(Bitmap finalBitmap) {
        if (finalBitmap == null) {
            return;
        }

        // The picked bitmap is uploaded first. A null result returns without sending; otherwise an
        // image message with empty text and the uploaded url goes through sendMessage.
        host.getApiCaller().uploadImage(2, finalBitmap, 1, false, new PostRequestCallBack<UploadedImage>() {
            @Override
            public void requestResult(UploadedImage result, int httpStatusCode, String errorMessage) {
                if (result == null) {
                    return;
                }

                final UserChatMessage message = new UserChatMessage(0, null, localUser.id, chatPartner.id, "",
                        System.currentTimeMillis()/1000, true, result.image_url, false);
                sendMessage(message);
            }
        });
    }
}
