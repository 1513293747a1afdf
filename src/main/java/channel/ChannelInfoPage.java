/*
 * Shows a channel's details with a short preview of its members in a closable sub-page. A refresh
 * shows the wait view, then on a background thread loadData fetches the channel and blocks for it.
 * If the channel's permissions allow listing members, it then fetches a few members, and it posts
 * the combined result to the UI thread for showDetails. A failed request closes the page with its
 * HTTP code. A channel in which the user holds no role closes the page and calls
 * onMembershipRemoved, which does nothing here; ChannelPage overrides it to refresh itself.
 */
package channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBCommunityChannelDetails;
import com.jalladex.view.uicomponents.uiblock.UIBVCommunityChannelDetails;
import app.screens.Screen;
import app.util.NonNullResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoPage extends ClosableSubPage {
	
	/**
	 * Used both for the channel request and as the extra id logged with the page view.
	 */
	private final long channelId;
	
	/**
	 * Assigned in initComponents and filled by showDetails once data has loaded.
	 */
	private UIBVCommunityChannelDetails detailsView;
	
	public ChannelInfoPage(@NonNull MainView mainView, long channelId) {
		super(mainView);
		this.channelId = channelId;
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CHANNEL_INFO;
	}
	
	@Nullable
	private List<ChannelMember> loadMembers(@Nullable GetRequestCallBack<ResourcesListResource<ChannelMember>> requestCallBack) {
		// A null callback means requestMembers skipped the fetch because neither member kind may
		// be listed; returning an empty list rather than null lets loadData still show the
		// details.
		if (requestCallBack == null) {return new ArrayList<>();}
		
		// Blocks the calling background thread until the members request finishes.
		SLMAPIRequestResult<ResourcesListResource<ChannelMember>> requestResult = requestCallBack.waitAndGetResult();
		ResourcesListResource<ChannelMember> result = SLMAPIRequestResult.getResource(requestResult);
		// A null resource means the request failed; the page closes with the HTTP code and null
		// tells loadData to stop.
		if (result == null) {
			closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(requestResult));
			return null;
		}
		
		return result.resourcesList;
	}
	
	@Nullable
	private Channel loadChannel() {
		GetRequestCallBack<Channel> requestCallBack = new GetRequestCallBack<>();
		controller.getApiCaller().getChannel(channelId, requestCallBack);
		// getChannel completes the callback asynchronously, so this call blocks the background
		// thread until the channel arrives.
		SLMAPIRequestResult<Channel> requestResult = requestCallBack.waitAndGetResult();
		
		Channel channel = SLMAPIRequestResult.getResource(requestResult);
		if (channel == null) {
			closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(requestResult));
			return null;
		}
		
		// role type -1: the user has no role in this channel
		if (channel.membership_data.role_type == -1) {
			// The page closes itself first, then onMembershipRemoved lets the opener react to the
			// lost membership.
			closeSubPageAsAutomaticAction();
			onMembershipRemoved();
			return null;
		}
		
		return channel;
	}
	
	@Nullable
	private GetRequestCallBack<ResourcesListResource<ChannelMember>> requestMembers(Channel channel) {
		ChannelPermissionData channelPermission = channel.membership_data.permission_data;
		// The fetch is skipped only when both list permissions are false; either one alone is
		// enough to request members.
		if (!channelPermission.can_list_user_member
				&& !channelPermission.can_list_non_user_member) {
			return null;
		}else {
			GetRequestCallBack<ResourcesListResource<ChannelMember>> requestCallBack = new GetRequestCallBack<>();
			// Passes 1 and 3 as the first index and index limit, the same slots ChannelMembersPage
			// fills from pagination, with no search string, so only a small preview is requested.
			controller.getApiCaller().getChannelMembers(channel.id, 1, 3, null, requestCallBack);
			return requestCallBack;
		}
	}
	
	private void loadData() {
		// The channel must load first because the members request depends on its permission data;
		// each step returns early after closing the page on failure.
		final Channel channel = loadChannel();
		if (channel == null) {return;}
		List<ChannelMember> channelMembers = loadMembers(requestMembers(channel));
		if (channelMembers == null) {return;}
		
		// View updates must run on the UI thread, so showDetails is posted there.
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDetails(channel, channelMembers);
			}
		});
		
		setWaitViewVisible(false);
	}
	
	private void showDetails(@NonNull Channel channel, @NonNull List<ChannelMember> channelMembers) {
		// The bottom action buttons appear only while the session's channel source is null, which
		// ChannelPage.viewAdded resets.
		detailsView.setParams(new UIBCommunityChannelDetails.Params(controller.getMainActivity())
				.setChannel(channel)
				.setChannelMembers(channelMembers)
				.setDisplayBottomActionButtons(controller.getSessionData().getSocialState().getChannelSource()==null)
				.setLoadingCallback(new NonNullResultCallback<Boolean>() {
					@Override
					public void result(@NonNull Boolean isLoading) {
						// True shows the wait view while an action runs; false means it finished,
						// so refreshUI reloads the channel and members.
						if (Boolean.TRUE.equals(isLoading)) {
							setWaitViewVisible(true);
						}else {
							refreshUI();
						}
					}
				}));
		}
	
	/**
	 * Hook called after the page closes because the user has no role in the channel; overridden by
	 * the opener.
	 */
	void onMembershipRemoved() {}
	
	//**************************************************************
	// Layout
	//**************************************************************
	
	@Override
	protected int getLayoutID() { return R.layout.subpage_channel_info; }

	@Override
	public void initComponents(View contentView) {
		detailsView = contentView.findViewById(R.id.subpage_channel_info_channel_details_uibv);
	}

	@Override
	protected int getTitleStringResId() { return R.string.channel_info; }
	
	@Override @Nullable
	protected Long getLogEventPageViewedExtraId() { return channelId; }
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onComplete) {
		// The wait view is shown before the background load; onComplete runs after loadData
		// returns, whether it showed data or closed the page.
		setWaitViewVisible(true);
		controller.runInBackground(new Runnable() {
			@Override
			public void run() {
				loadData();
				onComplete.run();
			}
		});
	}
	
}
