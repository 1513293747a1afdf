/*
 * Shows the automatic-response card attached to a channel post or comment and handles its two
 * actions. applyParams hides the block unless the post carries active auto-response data with a
 * campus link; otherwise it fills the title and message, and decides whether the card is a
 * clickable link or a static "noop" text. Tapping a clickable card opens the link and, when
 * permitted, records a click on the post. The remove button runs a chain: a confirmation dialog,
 * then a loading dialog whose action starts a PUT request and waits for it to finish. That request
 * targets either the post or the comment endpoint, depending on whether the post is top level.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;

import accessibility.AccessibilityUtils;
import accessibility.AccessibilityUtils.AccessibilityMode;
import app.screens.AnalyticsAction;
import app.galdevex.GaldeVexPage;
import app.community.CommunityPermissions;
import app.deeplink.MainController;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

public class UIBChannelPostAutoResponse extends AbstractUIB<UIBChannelPostAutoResponse.Params> {
	
	@Nullable private View topSeparator;
	@Nullable private TextView titleTextView;
	@Nullable private TextView messageTextView;
	@Nullable private View chevronIcon;
	@Nullable private View bgClickableButton;
	@Nullable private View bgView;
	@Nullable private View removeButton;
	
	
	public UIBChannelPostAutoResponse(@NonNull Context context) {
		super(context);
	}
	
	@Override protected int getLayoutResId() {
		return R.layout.ui_block_community_channel_post_auto_response;
	}
	
	/**
	 * The text views and separator are hidden from accessibility so that the single description
	 * set in applyParams on the background or button is read instead.
	 */
	@Override protected void initView(View rootView) {
		topSeparator = rootView.findViewById(R.id.uib_auto_response_top_separator);
		titleTextView = rootView.findViewById(R.id.uib_auto_response_title_textview);
		messageTextView = rootView.findViewById(R.id.uib_auto_response_message_textview);
		chevronIcon = rootView.findViewById(R.id.uib_auto_response_chevron_icon);
		
		AccessibilityUtils.setImportantForAccessibility(topSeparator, AccessibilityMode.NO);
		AccessibilityUtils.setImportantForAccessibility(titleTextView, AccessibilityMode.NO);
		AccessibilityUtils.setImportantForAccessibility(messageTextView, AccessibilityMode.NO);
		AccessibilityUtils.setImportantForAccessibility(chevronIcon, AccessibilityMode.NO);
		
		bgView = rootView.findViewById(R.id.uib_auto_response_bg_view);
		// Making the background focusable lets accessibility land on it when a noop card sets its
		// description there.
		bgView.setFocusable(true);
		bgClickableButton = rootView.findViewById(R.id.uib_auto_response_bg_clickable_button);
		
		removeButton = rootView.findViewById(R.id.uib_auto_response_remove_button);
	}
	
	@Override protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Each of the three early returns hides the whole block: no post, no active auto-response,
		// or no link to show.
		AbstractChannelPost channelPost = params.channelPost;
		if (channelPost == null) {
			setVisible(false);
			return;
		}
		
		ChannelPostAutoResponseData autoResponseData = channelPost.auto_response_data;
		if (autoResponseData == null || !autoResponseData.is_active) {
			setVisible(false);
			return;
		}
		
		CampusLink campusLink = autoResponseData.campus_link_data;
		if (campusLink == null) {
			setVisible(false);
			return;
		}
		setVisible(true);
		
		// Copied into finals so the click listeners below capture plain values rather than reading
		// params later.
		final long channelPostId = channelPost.id;
		final boolean isTopLevelPost = channelPost.isTopLevelPost();
		
		String title = campusLink.name;
		String message = campusLink.description;
		boolean isNoop = campusLink.isNoop();
		
		titleTextView.setText(title);
		// A blank description hides the message view entirely rather than leaving an empty gap.
		if (CommonUtils.isBlank(message)) {
			messageTextView.setVisibility(View.GONE);
		} else {
			messageTextView.setVisibility(View.VISIBLE);
			messageTextView.setText(message);
		}
		
		// A noop link gets no chevron and a disabled button, so nothing looks or acts tappable.
		chevronIcon.setVisibility(isNoop ? View.GONE : View.VISIBLE);
		bgClickableButton.setEnabled(!isNoop);
		
		// A noop link is read from the static background, otherwise from the clickable button
		String accessibilityDescription = context.getString(R.string.auto_response_x_accessibility_description, title + ". " + message);
		if (isNoop) {
			AccessibilityUtils.setImportantForAccessibility(bgView, AccessibilityMode.YES);
			AccessibilityUtils.setImportantForAccessibility(bgClickableButton, AccessibilityMode.NO);
			AccessibilityUtils.setContentDescription(bgView, accessibilityDescription);
		} else {
			AccessibilityUtils.setImportantForAccessibility(bgView, AccessibilityMode.NO);
			AccessibilityUtils.setImportantForAccessibility(bgClickableButton, AccessibilityMode.YES);
			AccessibilityUtils.setContentDescription(bgClickableButton, accessibilityDescription);
		}
		
		// A null listener for noop links clears any listener left by an earlier bind of this view.
		bgClickableButton.setOnClickListener(isNoop ? null : new ClickListener(AnalyticsAction.AUTO_RESPONSE_CLICK) {
			@Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
				MainController controller = MainController.fromContext(context);
				if (controller == null) {
					return;
				}
				
				GaldeVexPage.openLink(controller.getPageContainer(), campusLink);
				
				// The link is opened in every case, but the click is recorded through the API only
				// when the permission check passes.
				if (CommunityPermissions.canRecordClickActionOnPost(controller, channelPost)) {
					controller.getApiCaller().recordChannelPostClick(channelPost.id);
				}
				
				callback.executeWithExtra(channelPostId);
			}
		});
		
		removeButton.setVisibility(params.canRemoveAutoResponse ? View.VISIBLE : View.GONE);
		// The padding, 8dp horizontally and 12dp vertically, is converted to pixels and rounded to
		// whole pixels before it is applied.
		int removeButtonPaddingHorizontal = Math.round(UiHelper.dpToPx(context, 8));
		int removeButtonPaddingVertical = Math.round(UiHelper.dpToPx(context, 12));
		removeButton.setPadding(removeButtonPaddingHorizontal, removeButtonPaddingVertical, removeButtonPaddingHorizontal, removeButtonPaddingVertical);
		removeButton.setOnClickListener(!params.canRemoveAutoResponse ? null : new ClickListener(AnalyticsAction.REMOVE_AUTO_RESPONSE) {
			@Override public void onClickImpl(View v, @NonNull ActionCallback callback) {
				handleRemoveAutoResponseAction(channelPostId, isTopLevelPost);
				
				callback.executeWithExtra(channelPostId);
			}
		});
		
		topSeparator.setVisibility(params.hasTopSeparator ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Does nothing if no controller can be found from the context; the boxed parameters are
	 * checked for null before they are unboxed into the confirmed step.
	 */
	private void handleRemoveAutoResponseAction(@Nullable Long _channelPostId, @Nullable Boolean _isTopLevelPost) {
		MainController controller = MainController.fromContext(context);
		if (controller == null || _channelPostId == null || _isTopLevelPost == null) {
			return;
		}
		
		UiHelper.MessageDialogBuilder messageDialogBuilder = new UiHelper.MessageDialogBuilder(controller.getActivity())
				.setMessageRes(R.string.auto_response_remove_confirmation_message)
				.setOkAction(new Runnable() {
					@Override public void run() {
						handleRemoveAutoResponseActionConfirmed(controller, _channelPostId, _isTopLevelPost);
					}
				})
				.setOkTextRes(R.string.remove)
				.setOkListener(AnalyticsAction.REMOVE_BUTTON)
				.setCancelTextRes(R.string.cancel)
				;
		
		UiHelper.showMessageDialog(messageDialogBuilder);
	}
	
	/**
	 * Static, so the dialogs capture only the controller and ids and not this view.
	 */
	private static void handleRemoveAutoResponseActionConfirmed(@NonNull MainController _controller, long _channelPostId, boolean _isTopLevelPost) {
		MainController.DialogOptions options = new MainController.DialogOptions()
				.setMessageRes(R.string.loading)
				.setAction(new Runnable() {
					@Override public void run() {
						// Waiting inside the dialog action keeps the loading dialog on screen
						// until the request is done.
						PutRequestCallBack<?> putRequest = startRemoveAutoResponse(_controller, _channelPostId, _isTopLevelPost);
						putRequest.waitForRequestCompletion();
					}
				});
		_controller.showLoadingDialog(options);
	}
	
	/**
	 * Top-level posts use the post endpoint and replies use the comment endpoint; both return a
	 * callback the caller can wait on.
	 */
	private static PutRequestCallBack<? extends AbstractChannelPost> startRemoveAutoResponse(@NonNull MainController controller, long channelPostId, boolean isTopLevelPost) {
		if (isTopLevelPost) {
			return startRemoveAutoResponseForPost(controller, channelPostId);
		} else {
			return startRemoveAutoResponseForComment(controller, channelPostId);
		}
	}
	
	private static PutRequestCallBack<ChannelComment> startRemoveAutoResponseForComment(@NonNull final MainController _controller, long _channelCommentId) {
		PutRequestCallBack<ChannelComment> submitAnswerRequest = new PutRequestCallBack<ChannelComment>() {
			@Override protected void requestResult(ChannelComment result, int reqID, String error) {
				// A request id of 200 is success and needs no further step here; any other value
				// is handed to the controller's API error handling, and the result and error
				// string are not used.
				switch (reqID) {
				case 200:
					break;
				default:
					_controller.handleApiError(reqID);
					break;
				}
			}
		};
		_controller.getApiCaller().removeChannelCommentAutoResponse(_channelCommentId, submitAnswerRequest);
		return submitAnswerRequest;
	}
	
	private static PutRequestCallBack<ChannelPost> startRemoveAutoResponseForPost(@NonNull final MainController _controller, long _channelPostId) {
		PutRequestCallBack<ChannelPost> submitAnswerRequest = new PutRequestCallBack<ChannelPost>() {
			@Override protected void requestResult(ChannelPost result, int reqID, String error) {
				// Same handling as the comment request: 200 does nothing more, and any other value
				// goes to handleApiError.
				switch (reqID) {
				case 200:
					break;
				default:
					_controller.handleApiError(reqID);
					break;
				}
			}
		};
		_controller.getApiCaller().removeChannelPostAutoResponse(_channelPostId, submitAnswerRequest);
		return submitAnswerRequest;
	}
	
	public static final class Params extends AbstractUIBParams<UIBChannelPostAutoResponse> {
		
		private @Nullable AbstractChannelPost channelPost;
		private boolean canRemoveAutoResponse;
		private boolean hasTopSeparator;
		
		public Params(@NonNull Context nContext) {
			super(nContext);
		}
		
		/**
		 * Anything other than an AbstractChannelPost, null included, resets all three fields, so
		 * applyParams will hide the block.
		 */
		public Params setAutoResponseInfo(@Nullable WallPost post, boolean nCanRemoveAutoResponse, boolean nHasTopSeparator) {
			if (post instanceof AbstractChannelPost) {
				this.channelPost = (AbstractChannelPost) post;
				// The remove permission is passed through CommunityPermissions.asBoolean before it
				// is stored, and not saved as given.
				this.canRemoveAutoResponse = CommunityPermissions.asBoolean(nCanRemoveAutoResponse);
				this.hasTopSeparator = nHasTopSeparator;
			} else {
				this.channelPost = null;
				this.canRemoveAutoResponse = false;
				this.hasTopSeparator = false;
			}
			return this;
		}
		
	}
	
}
