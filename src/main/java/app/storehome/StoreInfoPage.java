/*
 * Builds a store's info blocks (description, phone, e-mail, website, link previews, activity log
 * entry and location) in a block container, preferring the campus service's fields over the
 * store's where the service has them. createInfoContent is static so it can fill any container;
 * this page calls it from initComponents and keeps the returned location block, which kill
 * releases after the base page is killed.
 */
package app.storehome;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.attendance.StoreAttendancePage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBEmail;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPhone;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;
import identity.ItemRef;

/**
 * The store's description, contacts, links and location. StoreHomePage shows the same content in
 * its header when the store has no joinable group.
 */
public class StoreInfoPage extends ClosableSubPage {
	
	/**
	 * Already-loaded store data; this page fetches nothing itself.
	 */
	@NonNull private final StoreHomeData data;
	/**
	 * Set in initComponents and read by kill; stays null if the page is killed before its
	 * components are built.
	 */
	private UIBLocation locationBlock;
	
	StoreInfoPage(@NonNull MainView mainView, @NonNull StoreHomeData data) {
		super(mainView);
		this.data = data;
	}
	
	/**
	 * Fills the container with the store's info blocks, the service's contacts taking over the
	 * store's where it has them. The caller owns the returned location block and must kill it.
	 */
	static UIBLocation createInfoContent(@NonNull MainController controller, @NonNull MainView mainView, @NonNull StoreHomeData data, @NonNull UIBlocksContainer container) {
		Store store = data.getStore();
		CampusService service = data.getCampusService();
		// When a service exists it alone supplies the location string below, with no fallback to
		// the store.
		AbstractResourceWithLocation place = service != null ? service : store;
		// One params object is shared by every block but the last, so each gets a separator after
		// it, while the location block, added without it, gets none.
		UIBlocksContainer.UIBAddParams separatorParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		container.clearContent();
		
		// Text fields fall back one field at a time: for example, a service with an empty
		// description but a phone of its own shows the store's description and the service's
		// phone.
		String description = service != null && !CommonUtils.isEmpty(service.description) ? service.description : store.description;
		UIBDescription descriptionBlock = container.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, separatorParams);
		descriptionBlock.setText(description);
		// Link clicks inside the description are tagged with the store id even when the text came
		// from the service.
		descriptionBlock.setLinkClickAnalyticsActionParams(new ItemRef(store.id));
		// The block is always added and only hidden when empty, unlike the website row, which is
		// left out entirely.
		descriptionBlock.setVisible(!CommonUtils.isEmpty(description));
		
		container.addUIBlockItem(controller.getMainActivity(), new UIBPhone.Params(controller.getMainActivity())
				.setPhoneNumber(service != null && !CommonUtils.isEmpty(service.phone) ? service.phone : store.phone), separatorParams);
		container.addUIBlockItem(controller.getMainActivity(), new UIBEmail.Params(controller.getMainActivity())
				.setEmail(service != null && !CommonUtils.isEmpty(service.email) ? service.email : store.email), separatorParams);
		
		final String website = service != null && !CommonUtils.isEmpty(service.website) ? service.website : store.website;
		if (!CommonUtils.isEmpty(website)) {
			container.addUIBlockItem(controller.getMainActivity(), new UIBBaseRowItem.Params<>(controller.getMainActivity())
					.setTitle(website)
					.setOnClickListener(new ClickListener(AnalyticsAction.TEXT_LINK_CLICK) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback cb) {
							controller.openWebUrl(website);
							// Passes the store id as the click's extra, after the URL has been
							// opened.
							cb.executeWithExtra(store.id);
						}
					}), separatorParams);
		}
		
		// Link previews come only from the store's metadata, never from the service.
		if (!store.metadata.isEmpty()) {
			container.addUIBlockItem(controller.getMainActivity(), new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
					.setLinksMetadataList(store.metadata)
					.setLinkClickAnalyticsActionParams(new ItemRef(store.id)), separatorParams);
		}
		
		// Stores that keep an event attendance log offer the user's activity with them.
		if (store.has_event_attendance_log) {
			container.addUIBlockItem(controller.getMainActivity(), new UIBMyActivity.Params(controller.getMainActivity())
					.setTitle(R.string.my_activity)
					.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_MY_ACTIVITIES) {
						@Override
						public void onClickImpl(View v, @NonNull ActionCallback cb) {
							mainView.openPage(new StoreAttendancePage(mainView, store.id));
							cb.executeWithExtra(store.id);
						}
					}), separatorParams);
		}
		
		UIBLocation locationBlock = container.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		// Coordinates are taken from the service whenever one exists, even when its values are
		// null; unlike the text fields they do not fall back to the store.
		Double latitude = service != null ? service.latitude : store.latitude;
		Double longitude = service != null ? service.longitude : store.longitude;
		locationBlock.setLocationInfo(controller, AbstractResourceWithLocation.getLocationString(place), latitude, longitude);
		return locationBlock;
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STORE_INFO;
	}
	
	@Override
	protected int getLayoutID() {
		return R.layout.subpage_store_info;
	}
	
	@Override
	protected int getTitleStringResId() {
		return R.string.about;
	}
	
	@Override
	protected void initComponents(View view) {
		// Uses the same title rule as StoreHomeData: the service name when non-empty, else the
		// store name.
		setTitleComponentText(data.getTitle());
		UIBlocksContainer container = view.findViewById(R.id.subpage_store_info__content_ui_block);
		// Kept so kill can release it, as createInfoContent requires of its caller.
		locationBlock = createInfoContent(controller, mainView, data, container);
	}
	
	@Override
	public synchronized void kill() {
		super.kill();
		UIBLocation.kill(locationBlock);
	}
}
