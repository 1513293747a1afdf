/*
 * Displays a channel: members see its wall, and anyone else sees the details block. A refresh
 * shows the wait view, then on a background thread loadChannelAndDetails fetches the channel and,
 * only when the details block needs it, the pending membership request. It stores the channel and
 * posts showChannel to the UI thread. The info button, shown only to members, opens a
 * ChannelInfoPage whose membership-removed hook refreshes this page. viewAdded clears the
 * session's channel source before the first refresh.
 */
package channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;
import app.search.ChannelWallPage;
import app.social.pages.HasGroupId;
import app.screens.Screen;
import app.util.NonNullResultCallback;

public class ChannelPage extends ClosableSubPage implements HasGroupId {
	
	private final long channelId;
	/**
	 * Set only after a successful load; actionInfoButton opens nothing while it is null.
	 */
	@Nullable private Channel channel;

	private UIBVCommunityChannelDetails detailsView;
	private View wallContentView;
	private ChannelWallPage wallView;
	
	/**
	 * Returned as the group id; null when the two-argument constructor is used.
	 */
	@Nullable private final Long extraId;
	
	public ChannelPage(@NonNull MainView mainView, long channelId) {
		this(mainView, channelId, null);
	}
	
	public ChannelPage(@NonNull MainView mainView, long channelId, @Nullable Long analyticsParentOriginId) {
		super(mainView);
		this.channelId = channelId;
		this.extraId = analyticsParentOriginId;
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.COMMUNITY_CHANNEL;
	}
	
	/**
	 * Runs on a background thread with blocking waits; any failed request closes the page with its
	 * HTTP code and returns without running onDataLoadedRefreshRun.
	 */
	private void loadChannelAndDetails(@NonNull final Runnable onDataLoadedRefreshRun) {
		GetRequestCallBack<Channel> requestCallBack = new GetRequestCallBack<>();
		controller.getApiCaller().getChannel(channelId, requestCallBack);
		SLMAPIRequestResult<Channel> requestResult = requestCallBack.waitAndGetResult();
		
		final Channel channel = SLMAPIRequestResult.getResource(requestResult);
		if (channel == null) {
			closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(requestResult));
			return;
		}
		
		final ChannelMembershipRequest channelMembershipRequest;
		// The membership request is fetched only when the details block requires it; otherwise
		// null is passed to showChannel.
		if (UIBCommunityChannelDetails.requiresPendingMembershipObject(channel)) {
			GetRequestCallBack<ChannelMembershipRequest> membershipRequestCallBack = new GetRequestCallBack<>();
			controller.getApiCaller().getChannelMembershipRequest(channel.membership_data.pending_membership_request_id, membershipRequestCallBack);
			SLMAPIRequestResult<ChannelMembershipRequest> membershipRequestResult = membershipRequestCallBack.waitAndGetResult();
			channelMembershipRequest = SLMAPIRequestResult.getResource(membershipRequestResult);
			if (channelMembershipRequest == null) {
				closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(membershipRequestResult));
				return;
			}
		}else {
			channelMembershipRequest = null;
		}
		
		// Stored only after every needed request has succeeded, so the info button never acts on a
		// partial load.
		this.channel = channel;
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showChannel(channel, channelMembershipRequest);
			}
		});
		
		// Runs right after showChannel is posted, not after it has executed on the UI thread.
		onDataLoadedRefreshRun.run();
	}
	
	@UiThread
	private void showChannel(@NonNull Channel channel, @Nullable ChannelMembershipRequest channelMembershipRequest) {
		setTitleComponentText(channel.name);

		// role type -1: the user has no role in this channel
		boolean isMember = channel.membership_data.role_type != -1;
		// Members get the wall, with the title padded 48 dip on the right; non-members get the
		// details block with no padding.
		if (isMember) {
			detailsView.setVisibility(View.GONE);
			wallView.setChannelId(channel.id);
			wallContentView.setVisibility(View.VISIBLE);
			setTitleViewPaddingRightDipRun(48);
			// The wall refreshes only after its channel id has been set.
			wallView.refresh();
		}else {
			setTitleViewPaddingRightDipRun(0);
			detailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
					.setChannel(channel)
					.setChannelMembershipRequest(channelMembershipRequest)
					.setDisplayBottomActionButtons(controller.getSessionData().getSocialState().getChannelSource()==null)
					.setLoadingCallback(new NonNullResultCallback<Boolean>() {
						@Override
						public void result(@NonNull Boolean isLoading) {
							if (Boolean.TRUE.equals(isLoading)) {
								setWaitViewVisible(true);
							}else {
								// A finished action triggers a full refreshUI, which can switch
								// the page to the wall if membership changed.
								refreshUI();
							}
						}
					}));
			detailsView.setVisibility(View.VISIBLE);
			wallContentView.setVisibility(View.GONE);
		}
		
		setInfoButtonVisible(isMember);
		setWaitViewVisible(false);
	}
	
	@Override @Nullable
	public Long getGroupId() { return extraId; }
	
	@Override
	protected void actionInfoButton(@NonNull ActionCallback actionCallback) {
		if (channel != null) {
			// The anonymous subclass reloads this page when the info page finds the user no longer
			// holds a role.
			openPage(new ChannelInfoPage(mainView, channelId) {
				@Override
				protected void onMembershipRemoved() {
					refreshUI();
				}
			});
		}
		// Completed even when channel is null and no page opened.
		actionCallback.actionComplete();
	}
	
	//**************************************************************
	// Layout
	//**************************************************************
	
	@Override
	protected int getLayoutID() { return R.layout.subpage_channel; }

	@Override
	protected void initComponents(View contentView) {
		detailsView = contentView.findViewById(R.id.subpage_channel_info_uibv);
		wallContentView = contentView.findViewById(R.id.subpage_channel_wall_content);
		wallView = new ChannelWallPage(controller, mainView, this, wallContentView);
		wallView.setSearchFlags(48);
		
		// Placeholder title until showChannel replaces it with the channel name.
		setTitleComponentText(R.string.loading);
		setInfoButtonVisible(false);
	}
	
	@Override @Nullable
	protected Long getLogEventPageViewedExtraId() { return channelId; }
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Clearing the channel source here makes the details block display its bottom action
		// buttons.
		controller.getSessionData().getSocialState().setChannelSource(null);
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onFlowCompleteRun) {
		setWaitViewVisible(true);
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				loadChannelAndDetails(onFlowCompleteRun);
			}
		});
	}
}
