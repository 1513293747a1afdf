/*
 * Lists the user's pending channel invitations held in the session's social state, as image rows
 * without search. loadPage takes each pagination window from that in-memory list instead of
 * calling the API, and closes the page once the list is empty. A refresh request from the social
 * model reloads the list, and tapping an invitation opens the channel it belongs to.
 */
package channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.view.MainView;
import app.search2.ImageRowSearchPage;
import app.recycler.ItemAction;
import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.community.CommunityPermissions;
import app.ui.dialog.DrawableUtils;
import app.screens.Screen;

import java.util.ArrayList;
import java.util.List;

public class ChannelInvitationsPage extends ImageRowSearchPage<ChannelMembershipRequest> {
	
	public ChannelInvitationsPage(MainView mainView) {
		super(mainView);
	}
	
	/**
	 * Returns true when there is nothing to show. The page closes itself if it is on top;
	 * otherwise it is removed from the pages container on the UI thread, so it does not stay
	 * buried under another page.
	 */
	private boolean closeIfEmpty(@NonNull List<ChannelMembershipRequest> channelMembershipRequests) {
		if (channelMembershipRequests.isEmpty()) {
			if (mainView.getPagesContainer().getTopPage() == this) {
				closeSubPageAsAutomaticAction();
			}else {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mainView.getPagesContainer().removePage(ChannelInvitationsPage.this);
					}
				});
			}
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CHANNEL_INVITATIONS;
	}
	
	@Override
	public String getPageUniqueID() { return "ChannelInvitationsSubPage" + super.getPageUniqueID(); }
	
	@Override
	protected int getTitleStringResId() { return R.string.channel_invitations; }
	
	@Override
	public void initComponents(View contentView) {
		super.initComponents(contentView);
		// The search button is hidden because loadPage ignores the search string.
		setSearchButtonVisible(false);
		
		// Reloads on social model refresh requests so the list tracks the session's invites; an
		// emptied list then closes the page.
		addModelListener(new EmptySocialListener() {
			@Override
			public void onRefreshRequested() {
				refreshUI();
			}
		});
		
		setItemListener(new ItemAction<ChannelMembershipRequest>() {
			@Override
			public void handleClick(@Nullable ChannelMembershipRequest channelMembershipRequest, @NonNull ActionCallback actionCallback) {
				if (channelMembershipRequest == null) {return;}
				// Opens the channel by its channel_id, not the invitation's own id.
				openPage(new ChannelPage(mainView, channelMembershipRequest.channel_id));
				actionCallback.actionComplete();
			}
		});
	}
	
	@Override
	protected boolean hasImageOutline() { return false; }
	
	@Override
	protected void loadPage(int nextListIndex, int nextListIndexLimit, @NonNull final String searchString, @NonNull final ListCallback<ChannelMembershipRequest> callback) {
		List<ChannelMembershipRequest> channelMembershipRequests = controller.getSessionData().getSocialState().getChannelInvites();
		if (closeIfEmpty(channelMembershipRequests)) {return;}
		
		List<ChannelMembershipRequest> results = new ArrayList<>();
		// Converts the 1-based pagination indexes to 0-based with an inclusive limit. For example,
		// window 1 to 20 over 5 invites gives start 0 and lim 19, and the loop stops at size,
		// adding 5 items; when start equals lim, nothing is added.
		int start = nextListIndex - 1;
		int lim = nextListIndexLimit - 1;
		for (int i = start; start < lim && i <= lim && i >= 0 && i < channelMembershipRequests.size(); i++) {
			results.add(channelMembershipRequests.get(i));
		}
		callback.onList(results);
	}
	
	@Override
	protected long getId(@NonNull ChannelMembershipRequest resource) { return resource.id; }
	
	@Override
	protected String getTitle(@NonNull ChannelMembershipRequest resource) { return resource.channel_name; }
	
	@Override
	protected DrawableUtils.IconSpec getImage(@NonNull ChannelMembershipRequest resource) {
		// The row icon comes from the invited channel's image, not from the invitation.
		return CommunityPermissions.getIconForImage(resource.channel_image);
	}
	
	@Override
	protected String getDescription(@NonNull ChannelMembershipRequest resource) { return resource.channel_description; }
	
}
