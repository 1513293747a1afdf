/*
 * Shows a searchable, paged directory of channels fetched from the API, grouped under public and
 * private section titles. loadPage forwards the pagination window and search string to
 * getChannels, and createParams builds a row carrying its Channel. The section adapter reads that
 * channel back to decide the row's section, and tapping a row opens its ChannelPage.
 */
package channel;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.SectionTitleAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import app.search2.ResourceSearchPage;
import app.recycler.ItemAction;
import app.pagination.ListCallback;
import app.screens.Screen;
import app.community.CommunityPermissions;
import app.datasource.DataSourceListener;

public class FindChannelPage extends ResourceSearchPage<Channel> {
	
	public FindChannelPage(@NonNull MainView mainView) {
		// Both section-title and image-row params are registered, because the section adapter
		// inserts title rows between the channel rows.
		super(mainView, UIBListSectionTitle.Params.class, UIBImageRowItem.Params.class);
	}
	
	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.FIND_A_CHANNEL;
	}
	
	@Override @Nullable
	protected DataSourceListener<AbstractUIBParams> createFooter() {
		return new SectionTitleAdapter<AbstractUIBParams>(controller.getMainActivity()) {
			@Override
			@NonNull protected String getTitleText(@NonNull String sectionKey) {
				// Maps the two keys from getSectionKey to their title strings; any other key gets
				// an empty title.
				if ("public".equals(sectionKey)) {
					return controller.getMainActivity().getString(R.string.public_channels);
				} else if ("private".equals(sectionKey)) {
					return controller.getMainActivity().getString(R.string.private_channels);
				} else {
					return "";
				}
			}
			
			@Override @NonNull
			public String getSectionKey(@Nullable AbstractUIBParams abstractParams) {
				Channel channel = AbstractUIBParams.getAssociatedObject(abstractParams);
				// A channel that needs member approval goes under the private title; a row with no
				// associated Channel falls back to public.
				return channel != null && channel.member_approval_required ? "private" : "public";
			}
		};
	}
	
	@Override
	public String getPageUniqueID() { return "FindChannelSubPage" + super.getPageUniqueID(); }
	
	@Override
	protected int getTitleStringResId() { return R.string.find_a_channel; }
	
	@Override
	public void initComponents(View contentView) {
		super.initComponents(contentView);
		
		setItemListener(new ItemAction<Channel>() {
			@Override
			public void handleClick(@Nullable Channel channel, @NonNull ActionCallback actionCallback) {
				// A null channel returns without opening a page or completing the callback.
				if (channel == null) {return;}
				
				openPage(new ChannelPage(mainView, channel.id));
				actionCallback.actionComplete();
			}
		});
	}
	
	@Override
	protected void loadPage(int nextListIndex, int nextListIndexLimit, @NonNull String searchString, @NonNull final ListCallback<Channel> callback) {
		controller.getApiCaller().getChannels(nextListIndex, nextListIndexLimit, searchString, new GetRequestCallBack<ResourcesListResource<Channel>>() {
			@Override
			protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
				// The resource may be null; it is passed on to the list callback unchanged.
				callback.onResult(resource);
			}
		});
	}

	@Override
	protected long getId(@NonNull Channel resource) { return resource.id; }

	@Override
	protected AbstractUIBParams createParams(@NonNull Channel resource) {
		return new UIBImageRowItem.Params(controller.getMainActivity())
				.setImage(CommunityPermissions.getChannelIcon(resource))
				.setHasImageOutline(false)
				.setTitle(resource.name)
				.setDescription(resource.description)
				.setAssociatedObject(resource);
	}
	
}
