/*
 * Lists deals in a pull-to-refresh recycler and opens a detail page for a tapped deal. Subclasses
 * choose the scope through getStore: a store limits both the fetch and the page ID to that store,
 * while null covers every store. The adapter is built in initComponents and pages through the
 * webservice, and refreshUIRun reloads it.
 */
package app.storehome;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pagination.ListCallback;
import app.recycler.ItemAction;
import app.ui.dialog.DrawableUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.ResourceAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

abstract class BaseDealsPage extends ClosableSubPage {

	/**
	 * Assigned only in initComponents, so refreshUIRun relies on that having run first.
	 */
	private ResourceAdapter<Deal> dealsAdapter;
	
	BaseDealsPage(MainView mainView) {
		super(mainView);
	}

	// null lists the deals of all stores
	@Nullable
	protected abstract Store getStore();

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_deals;
	}
	
	@Override
	public String getPageUniqueID() {
		Store store = getStore();
		// Without a store the suffix is 0, so a store with id 42 yields the base ID plus "42" and
		// the all-stores page yields the base ID plus "0".
		long id = (store == null ? 0 : store.id);
		return super.getPageUniqueID() + id;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.deals;
	}

	@Override
	protected void initComponents(final View view) {
		REPullRecyclerView dealStoresListView = view.findViewById(R.id.subpage_deal_stores_list_pulllistview);
		
		dealStoresListView.setAdapter(dealsAdapter = new ResourceAdapter<Deal>(controller.getMainActivity(), dealStoresListView) {
			@Override
			protected void fetchObjects(int startIndex, int limit, @NonNull final ListCallback<Deal> callback) {
				Store store = getStore();
				// A null store id asks for the deals of all stores; the startIndex/limit window is
				// passed through, and the result, which may be null, goes straight to the list
				// callback.
				Long storeId = store == null ? null : Long.valueOf(store.id);
				controller.getWebserviceAPI().getDeals(storeId, startIndex, limit, new GetRequestCallBack<ResourcesListResource<Deal>>() {
					@Override protected void requestResult(@Nullable ResourcesListResource<Deal> dealsResourceList) {
						callback.onResult(dealsResourceList);
					}
				});
			}
			@Override protected long getObjectId(@NonNull Deal r) { return r.id; }
			// Each row shows the deal's thumbnail, title and description.
			@Override @NonNull protected AbstractUIBParams createParams(@NonNull Deal r) {
				return new UIBImageRowItem.Params(controller.getMainActivity()).
						setImage(new DrawableUtils.IconSpec(r.image_thumb_url)).
						setTitle(r.title).
						setDescription(r.description);
			}
		});
		
		dealsAdapter.setClickAction(new ItemAction<AbstractUIBParams>() {
			@Override
			public void handleClick(@Nullable AbstractUIBParams item, @NonNull ActionCallback onClickFinishedCallback) {
				// A click with no associated deal returns early without calling
				// onClickFinishedCallback.
				Deal deal = (Deal) AbstractUIBParams.getAssociatedObject(item);
				if (deal == null) {
					return;
				}
				
				final Store store = getStore();
				// Without a store object the detail page gets only the deal's store_id and must
				// fetch the store itself; with one, the store is passed in and no store request is
				// needed.
				if (store == null) {
					DealDetailsPage page = new DealDetailsPage(mainView, deal.store_id, deal.id);
					openPage(page);
				} else {
					DealDetailsPage page = new DealDetailsPage(mainView, store, deal.id);
					openPage(page);
				}
				// Reports the deal id as the click's extra after the detail page is opened.
				onClickFinishedCallback.executeWithExtra(deal.id);
			}
		});
        
        refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		dealsAdapter.refresh();
	}

}
