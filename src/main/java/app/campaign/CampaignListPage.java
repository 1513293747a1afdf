/*
 * Lists school campaigns in a pull-to-refresh recycler view and opens a CampaignDetailsPage for
 * the one tapped. A ResourceAdapter pages through the API: it asks fetchObjects for each offset
 * and limit window, keys items by campaign id and turns each campaign into an image row with its
 * image, name and description. Both the first load and any model error go through refreshUI, which
 * only re-runs the adapter's refresh.
 */
package app.campaign;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listeners.EmptySocialListener;
import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public class CampaignListPage extends ClosableSubPage {

	/**
	 * Built in initComponents, and refreshUI relies on it being set, so refreshUI must not run
	 * before that.
	 */
	private ResourceAdapter<SchoolCampaign> campaignList;

	public CampaignListPage(MainView mainView) {
		super(mainView);
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPAIGN_LIST;
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_campaigns;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.campaigns;
	}

	@Override
	public void initComponents(View view) {
		REPullRecyclerView campaignListView = (REPullRecyclerView) view.findViewById(R.id.page_campaigns_pulllistview);

		campaignList = new ResourceAdapter<SchoolCampaign>(mainView.getController().getActivity(), campaignListView) {
			@Override
			protected void fetchObjects(int offset, int limit, @NonNull final ListCallback<SchoolCampaign> callback) {
				// The API result is handed to the adapter's callback as is, with no checks here.
				controller.getApiCaller().getSchoolCampaigns(offset, limit, new GetRequestCallBack<ResourcesListResource<SchoolCampaign>>() {
					@Override
					protected void requestResult(ResourcesListResource<SchoolCampaign> campaign) {
						callback.onResult(campaign);
					}
				});
			}


			@Override
			protected long getObjectId(@NonNull SchoolCampaign resource) {
				return resource.id;
			}

			@Override
			@NonNull
			protected AbstractUIBParams createParams(@NonNull SchoolCampaign resource) {
				return new UIBImageRowItem.Params(controller.getActivity()).setImage(new DrawableUtils.IconSpec(resource.campaign_image_url)).setTitle(resource.name).setDescription(resource.description);
			}
		};
		campaignListView.setAdapter(campaignList);
		campaignList.setClickAction(new ItemAction<AbstractUIBParams>() {
			@Override
			public void handleClick(@Nullable AbstractUIBParams params, @NonNull ActionCallback actionCallback) {
				// The row's params carry the campaign they were built from, and a row without one
				// is ignored.
				SchoolCampaign campaign = (SchoolCampaign) AbstractUIBParams.getAssociatedObject(params);
				if (campaign == null) {
					return;
				}
				// Passes the full campaign, so the details page shows it without fetching it
				// again; the campaign id goes to the click callback as an extra.
				openPage(new CampaignDetailsPage(mainView, campaign));
				actionCallback.executeWithExtra(campaign.id);
			}
		});

		addModelListener(new EmptySocialListener() {
			@Override
			public void onErrorOccurred() {
				// On any model error, the list is fetched from the API again.
				refreshUI();
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {
		campaignList.refresh();
	}

}
