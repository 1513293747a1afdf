/*
 * Builds the scrolling details screen for one community channel. applyParams checks that a channel
 * and a controller exist, creates a recycler adapter limited to seven row kinds, and fills it in
 * three passes (header, member preview, bottom actions) before attaching it to the list. Every
 * pass reads one bundle of final fields, ChannelDetailsAdapterSourceData, so the click handlers
 * created during the fill keep the same channel, controller and callback. The channel's membership
 * data picks the set of bottom actions. Each confirmed action calls the API and reports loading
 * true before the request and false when its result arrives.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.adapter.divider.DividerDrawableProvider;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;

import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.deeplink.MainController;
import app.account.ProfileController;
import app.screens.AnalyticsAction;
import app.community.CommunityPermissions;
import app.recycler.HeaderFooterAdapter;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import channel.ChannelMembersPage;

import java.util.ArrayList;
import java.util.List;

/**
 * UI Block to display details of a Community Channel
 */
public class UIBCommunityChannelDetails extends AbstractUIB<UIBCommunityChannelDetails.Params> {
	/**
	 * Set in initView and read by applyParams to attach the adapter, so applyParams would fail on
	 * setAdapter if initView had not run first.
	 */
	private RecyclerView mainListView;

	public UIBCommunityChannelDetails(@NonNull Context _context) {
		super(_context);
	}

	/**
	 * Groups everything the fill methods and click listeners need, so each takes one argument. One
	 * instance is built per applyParams call, and the listeners capture it for as long as the rows
	 * live.
	 */
	private static final class ChannelDetailsAdapterSourceData {
		@NonNull private final MainController       controller;
		@NonNull private final MainView             mainView;
		@NonNull private final SimpleUIBlockRecyclerAdapter rvAdapter;
		@NonNull private final Channel                      channel;
		@Nullable private final ChannelMembershipRequest    channelMembershipRequest;
		@NonNull  private final List<ChannelMember>         channelMembers;
		          private final boolean                     displayBottomActionButtons;
		@Nullable private final NonNullResultCallback<Boolean> loadingCallback;

		private ChannelDetailsAdapterSourceData(@NonNull MainController controller, @NonNull SimpleUIBlockRecyclerAdapter rvAdapter, @NonNull Channel channel,
				@Nullable ChannelMembershipRequest channelMembershipRequest, @Nullable List<ChannelMember> channelMembers, boolean displayBottomActionButtons,
				@Nullable NonNullResultCallback<Boolean> loadingCallback) {

			this.controller                  = controller;
			// The page container is fetched once here so member rows and "view all" can open pages
			// directly from mainView.
			this.mainView                    = controller.getPageContainer();
			this.rvAdapter                   = rvAdapter;
			this.channel                     = channel;
			this.channelMembershipRequest    = channelMembershipRequest;
			// A null member list becomes an empty one, so addMembersToAdapter can call isEmpty
			// without a null check. A non-null list is stored by reference as given.
			this.channelMembers              = channelMembers == null ? new ArrayList<>() : channelMembers;
			this.displayBottomActionButtons  = displayBottomActionButtons;
			this.loadingCallback             = loadingCallback;
		}
	}

	/**
	 * Builder-style settings that applyParams reads. Every setter returns this for chaining. Only
	 * channel is needed; without it applyParams adds nothing.
	 */
	public static final class Params extends AbstractUIBParams<UIBCommunityChannelDetails> {
		@Nullable private Channel                       channel;
		@Nullable private ChannelMembershipRequest      channelMembershipRequest;
		@Nullable private List<ChannelMember>           channelMembers;
		          private boolean                       displayBottomActionButtons;
		@Nullable private NonNullResultCallback<Boolean> loadingCallback;

		public Params(@NonNull Context _context) {
			super(_context);
		}

		public Params setChannel(@NonNull Channel channel) {
			this.channel = channel;
			return this;
		}

		public Params setChannelMembers(@Nullable List<ChannelMember> channelMembers) {
			this.channelMembers = channelMembers;
			return this;
		}

		public Params setChannelMembershipRequest(@Nullable ChannelMembershipRequest channelMembershipRequest) {
			this.channelMembershipRequest = channelMembershipRequest;
			return this;
		}

		/**
		 * Defaults to false, which skips the whole bottom block, including its leading empty
		 * section.
		 */
		public Params setDisplayBottomActionButtons(boolean displayBottomActionButtons) {
			this.displayBottomActionButtons = displayBottomActionButtons;
			return this;
		}

		/**
		 * Receives true when an API request starts and false when its result callback runs; may be
		 * left null.
		 */
		public Params setLoadingCallback(@Nullable NonNullResultCallback<Boolean> loadingCallback) {
			this.loadingCallback = loadingCallback;
			return this;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.ui_block_community_channel_details;
	}

	@Override
	protected void initView(View _mainView) {
		mainListView = _mainView.findViewById(R.id.ui_block_community_channel_details_listview);
	}

	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);

		Channel channel = _params.channel;
		// With no channel there is nothing to show, so the list is left without an adapter.
		if (channel == null) {return;}

		MainController controller = MainController.fromContext(context);
		if (controller == null) {return;}

		// The adapter only knows these row parameter classes, and every addItem call in this class
		// uses one of them.
		SimpleUIBlockRecyclerAdapter rvAdapter = new SimpleUIBlockRecyclerAdapter(controller.getActivity(),
				UIBWaitIndicator.Params.class,
				UIBListSectionTitle.Params.class,
				UIBImageRowItem.Params.class,
				UIBDescription.Params.class,
				UIBListEmptySection.Params.class,
				UIBButton.Params.class,
				UIBHorizontalSeparator.Params.class);

		// Don't render normal separators
		final int descriptionViewType = rvAdapter.getViewType(UIBDescription.Params.class);
		// View types are read once into finals so the anonymous divider provider below can compare
		// against them on each call.
		final int buttonViewType      = rvAdapter.getViewType(UIBButton.Params.class);
		final int separatorViewType   = rvAdapter.getViewType(UIBHorizontalSeparator.Params.class);
		rvAdapter.setDivider(new DividerDrawableProvider() {
			@Override
			@Nullable
			protected Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull HeaderFooterAdapter adapter, @NonNull View view, @NonNull Drawable drawable, int viewType) {
				// Returning null drops the automatic divider for these three types. Explicit
				// UIBHorizontalSeparator rows then mark section ends where the fill methods add
				// them, and all other row types fall back to the base provider's drawable.
				if (viewType == descriptionViewType || viewType == buttonViewType || viewType == separatorViewType) {
					return null; // No divider after descriptions, buttons and separators
				}
				else {
					return super.getDividerDrawable(parent, adapter, view, drawable, viewType);
				}
			}
		});

		// The adapter is filled completely before it is attached, so the list binds the finished
		// set of rows at once.
		fillListAdapter(new ChannelDetailsAdapterSourceData(controller, rvAdapter, channel,
				_params.channelMembershipRequest, _params.channelMembers, _params.displayBottomActionButtons, _params.loadingCallback));
		mainListView.setAdapter(rvAdapter);
	}

	private void fillListAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		// The call order sets the row order on screen: channel header, then the member preview,
		// then the membership actions.
		addHeaderInfoToAdapter(data);
		addMembersToAdapter(data);
		addBottomActionsToAdapter(data);
	}

	private void addHeaderInfoToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		// A max line count of Integer.MAX_VALUE lets a long channel name wrap fully instead of
		// being cut off.
		data.rvAdapter.addItem(
			new UIBImageRowItem.Params(data.controller.getActivity())
			.setImage(        CommunityPermissions.getChannelIcon(data.channel))
			.setHasImageOutline(false)
			.setTitle(        data.channel.name)
			.setTitleMaxLines(Integer.MAX_VALUE)
		);

		// The description row and its separator are added only for a non-empty description, so a
		// channel without one has the title row followed directly by the members section.
		if (!CommonUtils.isEmpty(data.channel.description)) {
			data.rvAdapter.addItem(
				new UIBDescription.Params(data.controller.getActivity())
				.setText(data.channel.description)
				.setBackgroundColor(Color.WHITE)
			);

			addSeparatorToAdapter(data);
		}
	}

	public static final int MAX_MEMBERS_PREVIEW_COUNT = 3;

	private void addMembersToAdapter(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// With no members, the spacer, the section title and the rows are all left out. Otherwise
		// one row is added per member, in list order.
		if (_sourceData.channelMembers.isEmpty() == false) {
			addEmptySectionToAdapter(_sourceData);

			_sourceData.rvAdapter.addItem(
				new UIBListSectionTitle.Params(_sourceData.controller.getActivity())
				.setTitleTextResId(R.string.members)
				.setActionButtonText(R.string.view_all)
				.setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_MEMBERS) {
					@Override
					public void onClickImpl(View view, @NonNull ActionCallback callback) {
						// Opens the full member page for this channel's id, then completes the
						// click callback.
						_sourceData.mainView.openPage(new ChannelMembersPage(_sourceData.mainView, _sourceData.channel.id));
						callback.complete();
					}
				})
				.setBackgroundColor(Color.WHITE)
			);

			// Because member is final per iteration, each row's listener opens the profile of its
			// own member.
			for (final ChannelMember member : _sourceData.channelMembers) {
				_sourceData.rvAdapter.addItem(
					new UIBImageRowItem.Params(_sourceData.controller.getActivity())
					.setImage(new DrawableUtils.IconSpec(ProfileController.ProfileViews.getThumbUrl(member.member_info)))
					.setHasCircularImage(true)
					.setTitle(member.member_info.name)
					.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback callback) {
							ChannelMembersPage.openMemberProfile(_sourceData.mainView, member);
							callback.complete();
						}
					})
				);
			}
		}
	}

	private void addBottomActionsToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		// When the block is hidden, return before the empty section so no trailing spacer is
		// added.
		if (!data.displayBottomActionButtons) {
			return;
		}

		addEmptySectionToAdapter(data);

		// A role_type of -1 is handled as "not a member", and any other value gets the leave
		// action. For non-members, a pending request id of -1 means no request, and
		// can_join_without_approval chooses a direct join or a join request. With a pending
		// request, type 1 shows accept and decline, type 2 shows cancel, and any other type adds
		// no button, leaving only the empty section added above. Example: role -1, request id -1
		// and approval required give a hint row plus "request to join".
		if (data.channel.membership_data.role_type == -1) {
			if ((data.channel.membership_data.pending_membership_request_id == -1)) {
				if (data.channel.membership_data.can_join_without_approval) {
					addBottomActionsToAdapterForNonMemberOpen(data);
				}
				else {
					addBottomActionsToAdapterForNonMemberClosed(data);
				}
			}
			else if (data.channel.membership_data.pending_membership_request_type == 1) {
				addBottomActionsToAdapterForNonMemberInvited(data);
			}
			else if (data.channel.membership_data.pending_membership_request_type == 2) {
				addBottomActionsToAdapterForNonMemberRequested(data);
			}
		}
		else {
			addBottomActionsToAdapterForMember(data);
		}
	}

	private void addBottomActionsToAdapterForMember(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// Leave is destructive and outlined, giving red text on a white background, and it asks
		// for confirmation before calling the API.
		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.leave_channel, true, false)
			.setOnClickListener(new ClickListener(AnalyticsAction.LEAVE_CHANNEL) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionLeaveChannel(_sourceData);
					callback.complete();
				}
			})
		);

		addSeparatorToAdapter(_sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberClosed(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// Unlike the open-channel path, a hint row comes before the button. Both paths call
		// actionJoinChannel and differ only in label, analytics action, hint and nothing else.
		addHintTextForButtonToAdapter(_sourceData, R.string.channel_join_action_hint);

		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.action_request_to_join, false, true)
			.setOnClickListener(new ClickListener(AnalyticsAction.REQUEST) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionJoinChannel(_sourceData);
					callback.complete();
				}
			})
		);

		addSeparatorToAdapter(_sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberInvited(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// The inviter name comes from the separately supplied request object. When that object is
		// null, no hint row is added, but both buttons still are.
		addInviterHintTextForButtonsToAdapter(_sourceData, _sourceData.channelMembershipRequest == null ? null : _sourceData.channelMembershipRequest.creator_info.name);

		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.accept, false, true)
			.setButtonMarginTopDIP(12)
			.setButtonMarginBottomDIP(4)
			.setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionRespondToChannelInvitation(_sourceData, true);
					callback.complete();
				}
			})
		);

		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.decline, true, true)
			.setButtonMarginTopDIP(4)
			.setButtonMarginBottomDIP(12)
			.setOnClickListener(new ClickListener(AnalyticsAction.DECLINE) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionRespondToChannelInvitation(_sourceData, false);
					callback.complete();
				}
			})
		);

		addSeparatorToAdapter(_sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberRequested(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// The cancel button is neither destructive nor filled, giving blue text on white. The
		// request is only deleted after the confirm dialog.
		addHintTextForButtonToAdapter(_sourceData, R.string.channel_cancel_request_action_hint);

		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.action_cancel_request, false, false)
			.setOnClickListener(new ClickListener(AnalyticsAction.CANCEL_BUTTON) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionCancelChannelJoinRequest(_sourceData);
					callback.complete();
				}
			})
		);

		addSeparatorToAdapter(_sourceData);
	}

	private void addBottomActionsToAdapterForNonMemberOpen(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		_sourceData.rvAdapter.addItem(
			createUIBParams(_sourceData, R.string.action_join_channel, false, true)
			.setOnClickListener(new ClickListener(AnalyticsAction.JOIN_CHANNEL) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback callback) {
					actionJoinChannel(_sourceData);
					callback.complete();
				}
			})
		);

		addSeparatorToAdapter(_sourceData);
	}

	@NonNull
	private UIBButton.Params createUIBParams(@NonNull ChannelDetailsAdapterSourceData data, @StringRes int textResId, boolean argIsDestructive, boolean argIsFilled) {
		// Destructive buttons use the red palette color and all others use blue. That single
		// action color drives both the fill and the text below.
		int actionColor = UiHelper.resolveColor(argIsDestructive ? data.controller.getActivity() : data.controller.getActivity(),
				argIsDestructive ? R.color.color_palette_red : R.color.blue);

		int feedbackTouchType;
		int feedbackBackgroundColor;
		int feedbackForegroundColor;

		// Filled buttons put white text on the action color; outlined buttons put action-colored
		// text on white. Example: (leave_channel, true, false) gives red text on a white
		// background.
		if (argIsFilled) {
			feedbackTouchType = 11;
			feedbackBackgroundColor = actionColor;
			feedbackForegroundColor = Color.WHITE;
		}
		else {
			feedbackTouchType = 12;
			feedbackBackgroundColor = Color.WHITE;
			feedbackForegroundColor = actionColor;
		}

		RERippleTouchFeedbackView.Attrs feedbackAttrs = new RERippleTouchFeedbackView.Attrs(data.controller.getActivity(), null, feedbackTouchType);
		feedbackAttrs.color	= feedbackBackgroundColor;
		// altColor is always the action color, whichever style is chosen.
		feedbackAttrs.altColor = actionColor;

		// The cast is needed because the chained setters return a base params type rather than
		// UIBButton.Params.
		return (UIBButton.Params) new UIBButton.Params(data.controller.getActivity())
				.setButtonMarginDIPH(16)
				.setButtonMarginDIPV(12)
				.setText(textResId)
				.setTextColor(feedbackForegroundColor)
				.setREStyle(feedbackAttrs)
				.setBackgroundColor(Color.WHITE)
		;
	}

	/**
	 * True for a pending request of type 1. For a non-member, that is the case that takes the
	 * invitation branch, the only branch that reads channelMembershipRequest. It does not look at
	 * role_type.
	 */
	public static boolean requiresPendingMembershipObject(@NonNull Channel channel) {
		return (channel.membership_data.pending_membership_request_id != -1) && (channel.membership_data.pending_membership_request_type == 1);
	}

	private void addSeparatorToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		data.rvAdapter.addItem(
			new UIBHorizontalSeparator.Params(context)
		);
	}

	private void addEmptySectionToAdapter(@NonNull ChannelDetailsAdapterSourceData data) {
		data.rvAdapter.addItem(
			new UIBListEmptySection.Params(context)
		);
	}

	private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @StringRes int textResId) {
		// Wraps the plain resource string as a Spanned so it shares the same row-building path as
		// the highlighted inviter hint.
		addHintTextForButtonToAdapter(data, new SpannedString(data.controller.getActivity().getString(textResId)));
	}

	private void addHintTextForButtonToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @Nullable Spanned hintText) {
		// A null hint adds no row, so callers may pass an absent text without checking it first.
		if (hintText == null) {
			return;
		}

		data.rvAdapter.addItem(
				new UIBDescription.Params(data.controller.getActivity())
				.setText(hintText)
				.setTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
				.setBackgroundColor(Color.WHITE)
		);
	}


	/**
	 * Passed as the format argument so that, after formatting, the spot where the name belongs can
	 * be found in the localized string whatever its word order.
	 */
	private static final String INVITER_PARAM_STRING_TOKEN = "___INVITER_NAME___";

	private void addInviterHintTextForButtonsToAdapter(@NonNull ChannelDetailsAdapterSourceData data, @Nullable String inviterName) {
		if (inviterName == null) {
			return;
		}

		// The token goes in through normal string formatting, then indexOf finds where the
		// resource placed it.
		String rawString       = data.controller.getActivity().getString(R.string.channel_pending_request_hint, INVITER_PARAM_STRING_TOKEN);
		int    tokenStringIndex = rawString.indexOf(INVITER_PARAM_STRING_TOKEN);

		// The token is spliced out and the name put in its place; the name then starts where the
		// token started. Example: if the formatted string were "By ___INVITER_NAME___.", the token
		// starts at 3 and is 18 characters long. A name "ABCD" then gives "By ABCD." with a
		// highlight range of 3 to 7.
		String hintText = rawString.substring(0, tokenStringIndex) + inviterName + rawString.substring(tokenStringIndex + INVITER_PARAM_STRING_TOKEN.length());
		int nameStartIndex = tokenStringIndex;
		int nameEndIndex   = tokenStringIndex + inviterName.length();

		// Only the inviter name is drawn in black within the hint.
		Spanned spanned = UiHelper.highlightRange(hintText, Color.BLACK, nameStartIndex, nameEndIndex);
		addHintTextForButtonToAdapter(data, spanned);
	}


	// =============================================================================================
	// Click Actions
	// =============================================================================================

	private void actionJoinChannel(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// Loading is reported before the request. The result handler ignores the returned value
		// and always reports false, so loading ends whatever the outcome.
		NonNullResultCallback.result(_sourceData.loadingCallback, true);

		_sourceData.controller.getApiCaller().joinChannel(_sourceData.channel.id,
				new PostRequestCallBack<PlainTextResource>() {
					@Override
					protected void requestResult(@Nullable PlainTextResource result) {
						NonNullResultCallback.result(_sourceData.loadingCallback, false);
					}
				}
		);
	}

	private void actionCancelChannelJoinRequest(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// Only the OK button, labelled as cancel, runs the delete. The neutral "no" button just
		// closes the dialog.
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(_sourceData.controller.getActivity())
				.setTitleRes(R.string.cancel_request_action_prompt_title)
				.setMessageRes(R.string.cancel_request_action_prompt_message)
				.setOkTextRes(R.string.cancel)
				.setNeutralTextRes(R.string.no)
				.setOkAction(new Runnable() {
					@Override
					public void run() {
						actionCancelChannelJoinRequestConfirm(_sourceData);
					}
				})
		);
	}

	private void actionCancelChannelJoinRequestConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		NonNullResultCallback.result(_sourceData.loadingCallback, true);

		// The request id comes from the channel's membership data, not from
		// channelMembershipRequest, so this works even when no request object was supplied.
		_sourceData.controller.getApiCaller().cancelChannelMembershipRequest(
				_sourceData.channel.membership_data.pending_membership_request_id,
				new DeleteRequestCallBack<ChannelMembershipRequest>() {
					@Override
					protected void requestResult(boolean isSuccess) {
						NonNullResultCallback.result(_sourceData.loadingCallback, false);
					}
				}
		);
	}

	private void actionLeaveChannel(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// Leaving requires confirmation; only the OK action reaches actionLeaveChannelConfirm.
		UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder( _sourceData.controller.getActivity())
				.setMessageRes(R.string.leave_channel_prompt_message)
				.setOkTextRes(R.string.action_leave)
				.setNeutralTextRes(R.string.cancel)
				.setOkAction(new Runnable() {
					@Override
					public void run() {
						actionLeaveChannelConfirm(_sourceData);
					}
				})
		);
	}

	private void actionLeaveChannelConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData) {
		// The same loading bracket as the join action: true now, then false in the delete
		// callback, whether isSuccess is true or false.
		NonNullResultCallback.result(_sourceData.loadingCallback, true);

		_sourceData.controller.getApiCaller().leaveChannel(_sourceData.channel.id,
				new DeleteRequestCallBack<ChannelMember>() {
					@Override
					protected void requestResult(boolean isSuccess) {
						NonNullResultCallback.result(_sourceData.loadingCallback, false);
					}
				}
		);
	}

	private void actionRespondToChannelInvitation(@NonNull ChannelDetailsAdapterSourceData _sourceData, boolean _accept) {
		// Accepting sends the response at once; declining first shows a confirm dialog, and
		// cancelling that dialog sends nothing.
		if (_accept) {
			actionRespondToChannelInvitationConfirm(_sourceData, true);
		}
		else {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(_sourceData.controller.getActivity())
					.setMessageRes(R.string.decline_invite_prompt_message)
					.setOkTextRes(R.string.decline)
					.setNeutralTextRes(R.string.cancel)
					.setOkAction(new Runnable() {
						@Override
						public void run() {
							actionRespondToChannelInvitationConfirm(_sourceData, false);
						}
					})
			);
		}
	}

	private void actionRespondToChannelInvitationConfirm(@NonNull ChannelDetailsAdapterSourceData _sourceData, boolean _accept) {
		NonNullResultCallback.result(_sourceData.loadingCallback, true);

		// The same pending request id serves both answers, and _accept tells the server which
		// answer was chosen. Loading is cleared in the result callback regardless of the returned
		// value.
		_sourceData.controller.getApiCaller().respondToChannelMembershipRequest(_sourceData.channel.membership_data.pending_membership_request_id, _accept,
				new PutRequestCallBack<PlainTextResource>() {
					@Override
					protected void requestResult(@Nullable PlainTextResource result) {
						NonNullResultCallback.result(_sourceData.loadingCallback, false);
					}
				}
		);
	}
}
