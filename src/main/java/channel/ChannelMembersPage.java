/*
 * Shows a paged, searchable list of a channel's members fetched from the API, each as an image row
 * with a circular thumbnail. loadPage forwards the pagination window and search string to
 * getChannelMembers and hands the raw result to the list callback. createParams attaches each
 * member to its row, so a tap can recover the member and open the matching profile page.
 */
package channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import app.community.CommunityPermissions;
import app.account.ProfileController;
import app.ui.dialog.DrawableUtils;
import app.screens.Screen;
import app.recycler.ItemAction;
import app.pagination.ListCallback;
import app.search2.ResourceSearchPage;

public class ChannelMembersPage extends ResourceSearchPage<ChannelMember> {
	
	private final long channelId;
	
	public ChannelMembersPage(@NonNull MainView mainView, long channelId) {
		// Only image-row params are registered, so the list has no section titles.
		super(mainView, UIBImageRowItem.Params.class);
		this.channelId = channelId;
	}
	
	/**
	 * Static so other pages can open a member's profile too; a null member does nothing, and the
	 * member_type code picks which kind of member page opens.
	 */
	public static void openMemberProfile(@NonNull MainView mainView, @Nullable ChannelMember channelMember) {
		if (channelMember == null) {return;}
		CommunityPermissions.openMemberPage(mainView, CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(channelMember.member_type), channelMember.member_id);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CHANNEL_MEMBERS_LIST;
	}
	
	@Override @Nullable
	protected Long getLogEventPageViewedExtraId() { return channelId; }
	
	@Override
	public String getPageUniqueID() { return "ChannelMembersSubPage" + super.getPageUniqueID(); }
	
	@Override
	protected int getTitleStringResId() { return R.string.members; }
	
	@Override
	public void initComponents(View contentView) {
		super.initComponents(contentView);
		setResultListener(new ItemAction<AbstractUIBParams>() {
			@Override
			public void handleClick(@Nullable AbstractUIBParams params, @NonNull ActionCallback actionCallback) {
				// Recovers the ChannelMember that createParams attached to the tapped row.
				ChannelMember channelMember = AbstractUIBParams.getAssociatedObject(params);
				openMemberProfile(mainView, channelMember);
				actionCallback.actionComplete();
			}
		});
	}
	
	@Override
	protected void loadPage(int nextListIndex, int nextListIndexLimit, @NonNull String searchString, @NonNull final ListCallback<ChannelMember> callback) {
		// ChannelInfoPage calls the same endpoint with a fixed window of 1 to 3 for its preview.
		controller.getApiCaller().getChannelMembers(channelId, nextListIndex, nextListIndexLimit, searchString, new GetRequestCallBack<ResourcesListResource<ChannelMember>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<ChannelMember> result) {
				// The result may be null; it is passed on to the list callback unchanged.
				callback.onResult(result);
			}
		});
	}

	@Override
	protected long getId(@NonNull ChannelMember channelMember) { return channelMember.member_id; }

	@Override
	protected AbstractUIBParams createParams(@NonNull ChannelMember channelMember) {
		// The thumbnail URL and title both come from the member's member_info.
		return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(new DrawableUtils.IconSpec(ProfileController.ProfileViews.getThumbUrl(channelMember.member_info)))
				.setTitle(channelMember.member_info.name)
				.setHasCircularImage(true)
				.setAssociatedObject(channelMember);
	}

}
