/*
 * Builds and binds the rows of a chat message list, reusing recycled row views through a RowHolder
 * kept in each view's tag. createRowView either draws a typing-indicator row or turns the message
 * into a RowData, which puts its content on the left for the other person or on the right for the
 * user. populateRow then sets visibility, text, images, the timestamp and the send status. Each
 * text and image view carries its RowData as a tag, which the long-click listener reads to offer
 * copy and delete. Deleting asks for confirmation, then calls the API by id, or first looks the id
 * up by reference id.
 */
package app.chat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.chat.UserProfilePage;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.generic.FullImagePage;

import com.mcgill.R;

import identity.HasId;

public class ChatMessageRowViews {
	/**
	 * Immutable snapshot of one message, split into a left slot (other person) and a right slot
	 * (self); exactly one slot gets the text, image, avatar and badge.
	 */
	static final class RowData {
		@Nullable
		final Long id;
		@Nullable
		final String refId;
		final long time;
		final String avatarUrl;
		final boolean showBadge;
		final String text;
		final String imageUrl;
		final String rightText;
		final String rightImageUrl;
		final String rightAvatarUrl;
		final boolean showRightBadge;
		
		/**
		 * isSelf picks the slot: for isSelf true and message text "hi", rightText is "hi" and text
		 * is null; for false, the reverse.
		 */
		RowData(@NonNull UserChatMessage message, boolean isSelf, String avatarUrl, boolean showBadge) {
			this(
					message.id,
					message.message_ref_id,
					message.time,
					isSelf ? null : avatarUrl,
					!isSelf && showBadge,
					isSelf ? null : message.message, // left text
					isSelf ? null : message.image_url, // left image
					isSelf ? message.message : null, // right text
					isSelf ? message.image_url : null, // right image
					isSelf ? avatarUrl : null, // right avatar
					isSelf && showBadge // right badge
			);
		}
		
		private RowData(long id,
						@Nullable String refId,
						long time,
						String avatarUrl,
						boolean showBadge,
						String text,
						String imageUrl,
						String rightText,
						String rightImageUrl,
						String rightAvatarUrl,
						boolean showRightBadge
		) {
			// An id of 0 is stored as null, so hasContent and deleteMessage treat it as having no
			// server id.
			this.id = id == 0 ? null : id;
			this.refId = refId;
			this.time = time;
			// Empty URLs become null, so populateRow's null checks pick the placeholder or text
			// branch for them as well.
			this.avatarUrl = nullIfBlank(avatarUrl);
			this.showBadge = showBadge;
			this.text = text;
			this.imageUrl = nullIfBlank(imageUrl);
			this.rightText = rightText;
			this.rightImageUrl = nullIfBlank(rightImageUrl);
			this.rightAvatarUrl = nullIfBlank(rightAvatarUrl);
			this.showRightBadge = showRightBadge;
		}
		
		private static String nullIfBlank(String text) {
			return CommonUtils.isEmpty(text) ? null : text;
		}
		
		/**
		 * Decides whether the long-click menu offers delete; a row needs a server id or a
		 * reference id to be found on the server.
		 */
		boolean hasContent() {
			return id != null || refId != null;
		}
	}
	
	/**
	 * Typing-indicator row using the same layout as message rows; every right-side, content,
	 * timestamp and status view is hidden because a recycled view may still show them from an
	 * earlier message.
	 */
	private static View createComposingRow(MainView mainView, @Nullable View convertView, ViewGroup parent, String avatarUrl, boolean showBadge) {
		MainController controller = mainView.getController();
		if (convertView == null) {
			convertView = controller.getActivity().getLayoutInflater().inflate(R.layout.component_chat_list_element_display, parent, false);
			convertView.setTag(new RowHolder(convertView));
		}
		RowHolder holder = (RowHolder)convertView.getTag();
		holder.timestampView.setVisibility(View.GONE);
		
		holder.leftContainer.setVisibility(View.VISIBLE);
		holder.leftContainer.setBackgroundResource(R.drawable.oll4inputcomposing);
		holder.leftAvatar.setVisibility(View.VISIBLE);
		holder.leftBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
		
		holder.rightContainer.setVisibility(View.GONE);
		holder.rightText.setVisibility(View.GONE);
		holder.rightAvatar.setVisibility(View.GONE);
		holder.rightBadge.setVisibility(View.GONE);
		
		holder.leftAvatar.setBitmapUrl(avatarUrl);
		holder.leftText.setVisibility(View.GONE);
		holder.leftImage.setVisibility(View.GONE);
		
		holder.statusContainer.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * When isComposingTargetAPerson is true, message and previousMessage are ignored and only the
	 * typing row is drawn.
	 */
	public static View createRowView(MainView mainView,
									 final BasePage page,
									 final int position,
									 UserChatMessage message,
									 @Nullable UserChatMessage previousMessage,
									 @Nullable View convertView,
									 ViewGroup parent,
									 boolean isSelf,
									 boolean isComposingTargetAPerson,
									 String targetProfileImageUrl,
									 boolean showTargetProfileBadge,
									 boolean isSending,
									 String statusText
	) {
		if (isComposingTargetAPerson) {
			return createComposingRow(mainView, convertView, parent, targetProfileImageUrl, showTargetProfileBadge);
		}
		RowData rowData = new RowData(message, isSelf, targetProfileImageUrl, showTargetProfileBadge);
		// The previous row is built only so populateRow can compare its formatted time with this
		// row's.
		RowData previousRowData = previousMessage == null ? null : new RowData(previousMessage, isSelf, targetProfileImageUrl, showTargetProfileBadge);
		
		return populateRow(mainView, page, position, rowData, previousRowData, convertView, parent, isSending, statusText);
	}
	
	private static View populateRow(MainView mainView, final BasePage page, final int position, final RowData row, @Nullable RowData previousRow, @Nullable View convertView, ViewGroup parent, boolean isSending, String statusText) {
		MainController controller = mainView.getController();
		// A null convertView means a fresh inflate; the RowHolder is stored in the tag so the cast
		// below works for recycled views too.
		if (convertView == null) {
			convertView = controller.getActivity().getLayoutInflater().inflate(R.layout.component_chat_list_element_display, parent, false);
			convertView.setTag(new RowHolder(convertView));
		}
		RowHolder holder = (RowHolder) convertView.getTag();
		
		final String bubbleText = formatTimestamp(controller.getActivity(), row.time);
		// The timestamp is hidden when it formats to the same string as the previous message's, so
		// a run of messages with equal formatted times shows one label above the first.
		if (previousRow != null && formatTimestamp(controller.getActivity(), previousRow.time).equals(bubbleText)) {
			holder.timestampView.setVisibility(View.GONE);
		} else {
			holder.timestampView.setVisibility(View.VISIBLE);
			holder.timestampView.setText(bubbleText);
		}
		
		// A self message with null text and an image has a null rightText but a rightImageUrl, so
		// it is drawn on the right.
		if (row.rightText == null && row.rightImageUrl == null) { // if right text and image not set, we assume this is from the other user (not from self)
			holder.leftContainer.setVisibility(View.VISIBLE);
			holder.leftContainer.setBackgroundResource(R.drawable.oll4chatbubble);
			holder.leftAvatar.setVisibility(View.VISIBLE);
			holder.leftBadge.setVisibility(row.showBadge ? View.VISIBLE : View.GONE);
			
			holder.rightContainer.setVisibility(View.GONE);
			holder.rightText.setVisibility(View.GONE);
			holder.rightAvatar.setVisibility(View.GONE);
			holder.rightBadge.setVisibility(View.GONE);
			
			// No avatar URL (null or empty) shows the default person icon instead of loading an
			// image.
			if (row.avatarUrl == null) {
				holder.leftAvatar.setImageResource(R.drawable.ic_person_solid);
			} else {
				holder.leftAvatar.setBitmapUrl(row.avatarUrl);
			}
			if (row.imageUrl == null) {
				holder.leftText.setVisibility(View.VISIBLE);
				holder.leftImage.setVisibility(View.GONE); // maybe we reused layout previously
				setTextValue(holder.leftText, row.text);
				holder.leftText.setTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.default_text_color));
			}
			else {
				holder.leftText.setVisibility(View.GONE);
				holder.leftImage.setVisibility(View.VISIBLE);
				holder.leftImage.setBitmapUrl(row.imageUrl);
				// Tapping the image opens it full screen and passes the message id, possibly null,
				// to the action callback.
				holder.leftImage.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						page.openPage(new FullImagePage(mainView, row.imageUrl));
						callback.executeWithExtra(row.id);
					}
				});
			}
		} else {
			// Self-message branch: hide the left side and show the right bubble with text or
			// image.
			holder.leftContainer.setVisibility(View.GONE);
			holder.leftAvatar.setVisibility(View.GONE);
			holder.leftBadge.setVisibility(View.GONE);
			holder.leftText.setVisibility(View.GONE);
			
			holder.rightContainer.setVisibility(View.VISIBLE);
			holder.rightAvatar.setVisibility(View.VISIBLE);
			holder.rightBadge.setVisibility(row.showRightBadge ? View.VISIBLE : View.GONE);
			if (row.rightImageUrl == null) {
				holder.rightText.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.GONE); // maybe we reused layout previously
				setTextValue(holder.rightText, row.rightText);
				holder.rightAvatar.setBitmapUrl(row.rightAvatarUrl);
			} else {
				holder.rightText.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightImage.setBitmapUrl(row.rightImageUrl);
				holder.rightImage.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
					@Override
					public void onClickImpl(View clickedView, @NonNull ActionCallback callback) {
						page.openPage(new FullImagePage(mainView, row.rightImageUrl));
						callback.executeWithExtra(row.id);
					}
				});
			}
			
		}
		final View statusContainer = holder.statusContainer;
		// Three states: sending shows the progress indicator and keeps the status text's space
		// with INVISIBLE; no status text hides the whole container; otherwise the text and check
		// mark show and progress is hidden.
		if (isSending) {
			statusContainer.setVisibility(View.VISIBLE);
			holder.sendProgress.setVisibility(View.VISIBLE);
			holder.statusCheck.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.INVISIBLE);
		} else if (statusText == null) {
			statusContainer.setVisibility(View.GONE);
			holder.statusCheck.setVisibility(View.GONE);
		} else {
			statusContainer.setVisibility(View.VISIBLE);
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText(statusText);
			holder.statusCheck.setVisibility(View.VISIBLE);
			holder.sendProgress.setVisibility(View.GONE);
		}
		
		// Tags are reset on every bind because a recycled view still holds the previous message's
		// RowData, which the long-click listener would otherwise act on.
		holder.leftText.setTag(row);
		holder.leftImage.setTag(row);
		holder.rightText.setTag(row);
		holder.rightImage.setTag(row);
		// Listeners are replaced on each bind so they carry this row's current list position, used
		// by deleteMessage to search around it.
		setRowLongClickListener(controller, page, holder.leftText, position);
		setRowLongClickListener(controller, page, holder.leftImage, position);
		setRowLongClickListener(controller, page, holder.rightText, position);
		setRowLongClickListener(controller, page, holder.rightImage, position);
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views, looked up once per inflated view instead of on every bind.
	 */
	final static class RowHolder {
		final TextView timestampView;
		//
		final View leftContainer;
		final WebRoundImageView leftAvatar;
		final View leftBadge;
		final TextView leftText;
		final WebImageView leftImage;
		//
		final View rightContainer;
		final TextView rightText;
		final WebImageView rightImage;
		final WebRoundImageView rightAvatar;
		final View rightBadge;
		//
		final View statusContainer;
		final TextView statusText;
		final /*check mark*/View statusCheck;   
		final View sendProgress;
		
		
		RowHolder(View convertView) {
			timestampView = (TextView)convertView.findViewById(R.id.component_chat_list_element_timestamp_textview);
			//
			leftContainer = convertView.findViewById(R.id.component_chat_list_element_left_container);
			leftAvatar = (WebRoundImageView)convertView.findViewById(R.id.component_chat_list_element_left_avatar_imageview);
			leftBadge = convertView.findViewById(R.id.component_chat_list_element_left_avatar_badge_view);
			leftText = (TextView)convertView.findViewById(R.id.component_chat_list_element_left_textview);
			leftImage = (WebImageView)convertView.findViewById(R.id.component_chat_list_element_left_imageView);
			//
			rightContainer = convertView.findViewById(R.id.component_chat_list_element_right_container);
			rightText = (TextView)convertView.findViewById(R.id.component_chat_list_element_right_textview);
			rightImage = (WebImageView)convertView.findViewById(R.id.component_chat_list_element_right_imageView);
			rightAvatar = (WebRoundImageView)convertView.findViewById(R.id.component_chat_list_element_right_avatar_imageview);
			rightBadge = convertView.findViewById(R.id.component_chat_list_element_right_avatar_badge_view);
			//
			statusContainer = convertView.findViewById(R.id.component_chat_list_element_message_status_container);
			statusText = (TextView)convertView.findViewById(R.id.component_chat_list_element_read_message_status);
			statusCheck = convertView.findViewById(R.id.component_chat_list_element_read_message_status_check);
			sendProgress = convertView.findViewById(R.id.component_chat_list_element_send_message_progressbar);
		}
	}
	
	private static void setTextValue(TextView textView, String value) {
		textView.setText(value);
	}
	
	/**
	 * Long-press handler for one text or image view; it builds a centered choice dialog from the
	 * RowData tagged on that view.
	 */
	private static class MessageLongClickListener extends LongClickListener {
		final View rowView;
		final MainController controller;
		final BasePage page;
		final int position;
		
		MessageLongClickListener(HasId v, View rowView, MainController controller, BasePage page, int position) {
			super(v);
			this.rowView = rowView;
			this.controller = controller;
			this.page = page;
			this.position = position;
		}
		
		@Override
		public boolean onLongClickImpl(View v, ActionCallback callback) {
			Object tag = rowView.getTag();
			// Without a RowData tag the long click is not consumed and no dialog appears.
			if (!(tag instanceof RowData)) {
				return false;
			}
			final RowData row = (RowData)tag;
			
			String rowText = null;
			// Only text views give text to copy; image views never get the copy item.
			if (rowView instanceof TextView) {
				rowText = ((TextView)rowView).getText().toString();
			}
			
			UiHelper.MultiChoiceDialogBuilder builder = new UiHelper.MultiChoiceDialogBuilder(controller.getActivity(), UiHelper.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
			
			// With neither copyable text nor a server or reference id, the dialog is shown with no
			// items.
			if(!CommonUtils.isEmpty(rowText)) {
				final String copyText = rowText;
				builder.addItem(AnalyticsAction.COPY_TO_CLIPBOARD)
						.setTextRes(R.string.copy_to_clipboard)
						.setAction(new Runnable() {
							public void run() {
								UiHelper.copyToClipboard(controller.getActivity(), copyText);
							}
						});
			}
			
			if (row.hasContent()) {
				builder.addItem(AnalyticsAction.DELETE_CHAT_MESSAGE)
						.setTextRes(R.string.delete_chat_message)
						.setStyle(UiHelper.ChoiceItemStyle.LIGHT_RED_ROUNDED)
						.setAction(new ShowDeleteDialogRunnable(row));
			}
			
			// The callback runs after the dialog is shown, whatever the user later picks.
			UiHelper.showMultiChoiceDialog(builder);
			callback.execute();
			return true;
		}
		
		/**
		 * Delete item action: shows a yes/no confirmation, and only yes runs deleteMessage with
		 * this row and the listener's position.
		 */
		final class ShowDeleteDialogRunnable implements Runnable {
			final RowData rowData;
			
			ShowDeleteDialogRunnable(RowData rowData) {
				this.rowData = rowData;
			}
			
			@Override
			public void run() {
				UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
						.setTitleRes(R.string.delete_chat_message)
						.setMessageRes(R.string.delete_chat_message_confirmation)
						.setOkTextRes(R.string.yes)
						.setNeutralTextRes(R.string.no)
						.setOkAction(new DeleteMessageRunnable()));
			}
			
			final class DeleteMessageRunnable implements Runnable {
				@Override
				public void run() {
					deleteMessage(controller, page, position, rowData);
				}
			}
		}
	}
	
	/**
	 * Attaches a fresh listener tagged with the row long-click action.
	 */
	private static void setRowLongClickListener(MainController controller, BasePage page, View rowView, int position) {
		rowView.setOnLongClickListener(new MessageLongClickListener(AnalyticsAction.ROW_LONG_CLICK, rowView, controller, page, position));
	}
	
	/**
	 * Message times are read as epoch seconds, not milliseconds, before formatting.
	 */
	private static String formatTimestamp(@NonNull Context context, long epochTime) {
		return RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.EpochConverter.fromEpochSeconds(epochTime));
	}
	
	/**
	 * Deletes a message on the server and refreshes the page on success or shows a toast on
	 * failure.
	 */
	static void deleteMessage(final MainController controller, final BasePage page, final int position, final RowData row) {
		DeleteRequestCallBack callback = new DeleteRequestCallBack<UserChatMessage>() {
			public void requestResult(boolean result) {
				// A true result reloads the page so the removed message disappears.
				if (result) {
					page.refreshUI();
				} else {
					UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.could_not_delete_chat_message); 
				}
			}
		};
		
		// The chat partner's id is known only when the page is a UserProfilePage; without it the
		// callback is completed at once with an empty status-0 response and no request is sent.
		Long targetProfileId = page instanceof UserProfilePage ? ((UserProfilePage) page).getUserId() : null;
		if(targetProfileId == null) {
			callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));
			return;
		}
		
		// A server id allows a direct delete; otherwise the id must be found from the reference
		// id.
		if (row.id != null) {
			controller.getApiCaller().deleteChatMessage(row.id, callback);
		}
		else if (row.refId != null) {
			// search the messages around this row's position for the one with the same reference id
			final int startIndex = Math.max(1, position + 1 - 10);
			final int endIndex = position + 1 + 10;
			controller.getApiCaller().getChatMessages(targetProfileId, startIndex, endIndex,
					new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
				@Override
				protected void requestResult(@Nullable ResourcesListResource<UserChatMessage> result, int status, String errorMessage) {
					// A failed fetch is reported through the delete callback with the same empty
					// status-0 response.
					if (result == null){
						callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(null, new SLMAPIHTTPRequestResponse(0, null), null));
						return;
					}
					// The first fetched message with the same reference id is deleted by its
					// server id, then the search stops.
					for (UserChatMessage message : result.resourcesList) {
						if (CommonUtils.objectsEqual(message.message_ref_id, row.refId)) {
							controller.getApiCaller().deleteChatMessage(message.id, callback);
							break;
						}
					}
				}
			});
		}
	}
}
