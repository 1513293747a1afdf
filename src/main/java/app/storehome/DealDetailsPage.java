/*
 * Shows one deal with its store: a banner, a time line, a "hosted by" row, location and
 * description. refreshUI loads in two steps: when no store object was passed in, it first fetches
 * the store by storeId, keeps it in the store field and calls itself again; then it fetches the
 * deal and fills the blocks in showDeal on the UI thread. initComponents must create the blocks
 * before showDeal runs, and viewAdded starts the loading.
 */
package app.storehome;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBTimeOneLine;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class DealDetailsPage extends ClosableSubPage {
	
	/**
	 * Always set; used to fetch the store when the store field is null.
	 */
	private final long storeId;
	/**
	 * Null until fetched when the page was opened with only a store id; set by the store request's
	 * callback.
	 */
	@Nullable
	private Store store;
	private final long dealId;
	
	private UIBImageBanner bannerBlock;
	private UIBTimeOneLine timeBlock;
	private UIBImageRowItem logoRowBlock;
	private UIBDescription descriptionBlock;
	private UIBLocation locationBlock;

	DealDetailsPage(MainView mainView, long storeId, long dealId) {
		this(mainView, storeId, null, dealId);
	}
	/**
	 * Shared by both package constructors; the store-object constructor takes storeId from
	 * store.id so the two stay consistent.
	 */
	private DealDetailsPage(MainView mainView, long storeId, @Nullable Store store, long dealId) {
		super(mainView);
		this.storeId = storeId;
		this.store = store;
		this.dealId = dealId;
	}
	DealDetailsPage(MainView mainView, @NonNull Store store, long dealId) {
		this(mainView, store.id, store, dealId);
	}
	
	private void showDeal(final Store store, final Deal deal) {
		// A missing deal closes the page instead of leaving the blocks empty.
		if (deal == null) {
			closeSubPage();
			return;
		}
		
		// A deal without a thumbnail falls back to the store's logo for the banner.
		String imageUrl = CommonUtils.isEmpty(deal.image_thumb_url) ? store.logo_url : deal.image_thumb_url;
		
		bannerBlock.setParams(new UIBImageBanner.Params(controller.getMainActivity()).
				setTitleText(deal.title).
				setImageUrl(imageUrl));
		
		logoRowBlock.setParams((UIBImageRowItem.Params) new UIBImageRowItem.Params(controller.getMainActivity()).applyFaintTitleStyle().
				setImage(new DrawableUtils.IconSpec(store.logo_url)).
				setTitle(R.string.hosted_by).
				setDescription(store.name).
				setOnClickListener(new ClickListener(AnalyticsAction.STORE_ORG_LOGO_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback onClickFinishedCallback) {
						BasePage secondToTopPage = mainView.getPagesContainer().getSecondTopPage();
						// came from the store's deals list: go back to it instead of opening the store page
						if (secondToTopPage instanceof StoreDealsPage) {
							parent.goBackTo(secondToTopPage);
							closeSubPage();
							onClickFinishedCallback.execute();
						} else {
							// Otherwise a new store home page is opened and the store id is
							// reported as the click's extra; the go-back path above reports no
							// extra.
							long storeId = store.id;
							mainView.openPage(new StoreHomePage(mainView, storeId));
							onClickFinishedCallback.executeWithExtra(storeId);
						}
					}
				}));
		
		// -1 means no start or no expiration date
		String timeText;
		// Four cases, with times in epoch seconds: both -1 gives the ongoing text; only expiration
		// -1 gives "starts" plus the start date; only start -1 gives the until_x_time text with
		// the expiration date; both set gives a start-with-duration string.
		if (deal.expiration == -1 && deal.start == -1) {
			timeText = controller.getMainActivity().getString(R.string.ongoing);
		}
		else if (deal.expiration == -1) {
			timeText = controller.getMainActivity().getString(R.string.starts) + " " + RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(deal.start));
		}
		else if (deal.start == -1) {
			timeText = controller.getMainActivity().getString(R.string.until_x_time, RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(deal.expiration)));
		}
		else {
			timeText = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.EpochConverter.fromEpochSeconds(deal.start), RETimeFormatter.EpochConverter.fromEpochSeconds(deal.expiration));
		}
		timeBlock.setParams((UIBTimeOneLine.Params) new UIBTimeOneLine.Params(controller.getMainActivity()).
				setTitle(timeText));
		
		descriptionBlock.setText(deal.description);
		
		// Location text and coordinates come from the store, not the deal.
		locationBlock.setLocationInfo(controller, AbstractResourceWithLocation.getLocationString(this.store), store.latitude, store.longitude);
	}

	@NonNull @Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.DEAL_DETAILS;
	}
	
	@Override
	public int getLayoutID() {
		return R.layout.subpage_deal_details;
	}
	
	@Override @Nullable
	protected Long getLogEventPageViewedExtraId() {
		return dealId;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.deal_details;
	}
	
	@Override
	public void initComponents(View view) {
		// One separator-after params object is shared by the time, logo row and description
		// blocks; banner and location are added without it.
		UIBlocksContainer.UIBAddParams uibSeparatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		UIBlocksContainer mainContainer = view.findViewById(R.id.subpage_deal_uiblock);
		// Blocks are added in display order: banner, time, logo row, location, description;
		// showDeal fills them in a different order.
		bannerBlock = mainContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		timeBlock = mainContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeOneLine.class, uibSeparatorParams);
		logoRowBlock = mainContainer.addUIBlockItem(controller.getMainActivity(), UIBImageRowItem.class, uibSeparatorParams);
		locationBlock = mainContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		descriptionBlock = mainContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, uibSeparatorParams);
	}
	
	@Override
	public void kill() {
		super.kill();
		
		// Releases the location block after the base teardown.
		UIBLocation.kill(locationBlock);
	}
	
	@Override
	public void refreshUI() {
		setWaitViewVisible(true);
		
		// The store is fetched first because showDeal needs its logo, name and coordinates. On
		// failure the field stays null and the page closes with the HTTP error code; on success
		// refreshUI runs again and takes the deal branch.
		if (store == null) {
			controller.getWebserviceAPI().getStore(storeId, new GetRequestCallBack<Store>() {
				@Override protected void requestResult(@Nullable Store store, int errorCode, String errorString) {
					DealDetailsPage.this.store = store;
					if (store == null) {
						closeSubPageWithHttpErrorCode(errorCode);
						return;
					}
					
					refreshUI();
				}
			});
			// Returning here means the deal is requested only once the store is known.
			return;
		}
		controller.getWebserviceAPI().getDeal(dealId, new GetRequestCallBack<Deal>() {
			@Override
			public void requestResult(final Deal deal) {
				// showDeal updates views, so it is posted to the UI thread; it receives the deal
				// even when null and closes the page in that case.
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showDeal(store, deal);
					}
				});
				
				setWaitViewVisible(false);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		// Loading starts when the view is added.
		refreshUI();
	}

}
