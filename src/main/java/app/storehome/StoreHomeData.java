package app.storehome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;

import app.events.CampusEventsPage;
import app.screens.AnalyticsAction;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the refresh chain of StoreHomePage gathered: the store, its campus service (service stores
 * only), its group (null when logged out or without a group), the deals or events and the articles.
 */
final class StoreHomeData {
	
	@NonNull private final Store store;
	@Nullable private final CampusService campusService;
	/**
	 * The group id is kept apart from group because a store can have an id whose group was not
	 * loaded.
	 */
	private final long groupId;
	@Nullable private final SocialGroup group;
	@Nullable private final List<UIBFeaturedItem.Params> firstItems;
	@Nullable private final List<UIBFeaturedItem.Params> secondItems;
	
	StoreHomeData(@NonNull Store store, @Nullable CampusService campusService, long groupId, @Nullable SocialGroup group, @Nullable List<UIBFeaturedItem.Params> firstItems, @Nullable List<UIBFeaturedItem.Params> secondItems) {
		this.store = store;
		this.campusService = campusService;
		this.groupId = groupId;
		this.group = group;
		this.firstItems = firstItems;
		this.secondItems = secondItems;
	}
	
	@NonNull
	Store getStore() {
		return store;
	}
	
	@Nullable
	CampusService getCampusService() {
		return campusService;
	}
	
	@Nullable
	SocialGroup getGroup() {
		return group;
	}
	
	String getTitle() {
		// The name is tested with isEmpty and the logo with isBlank. A whitespace-only service
		// name is used, but a whitespace-only logo falls back to the store's.
		return campusService != null && !CommonUtils.isEmpty(campusService.name) ? campusService.name : store.name;
	}
	
	String getImageUrl() {
		return campusService != null && !CommonUtils.isBlank(campusService.logo_url) ? campusService.logo_url : store.logo_url;
	}
	
	/**
	 * The group is only fetched for a logged-in user of a store with a group, so a loaded group can
	 * be joined.
	 */
	boolean isJoinable() {
		// Both are needed, because a positive id alone does not mean the group was loaded.
		return groupId > 0 && group != null;
	}
	
	boolean isPullToRefreshEnabled() {
		// Pull to refresh needs a loaded group whose wall is enabled.
		return group != null && !SocialGroup.isWallDisabled(group);
	}
	
	boolean canShowMembers() {
		return group != null && group.is_membership_visible;
	}
	
	@NonNull
	List<UIBFeaturedItem.Params> getFirstItems() {
		// With nothing gathered, each call returns a new empty list. Items added to it are not
		// kept.
		return firstItems == null ? new ArrayList<UIBFeaturedItem.Params>() : firstItems;
	}
	
	@NonNull
	List<UIBFeaturedItem.Params> getSecondItems() {
		return secondItems == null ? new ArrayList<UIBFeaturedItem.Params>() : secondItems;
	}
	
	int getFirstSectionTitleResId() {
		// Deals stores show a Deals section and every other store shows Events. Keep this in step
		// with getAnalyticsAction and openAllItems.
		return Store.isDealsStore(store) ? R.string.deals : R.string.events;
	}
	
	@NonNull
	AnalyticsAction getAnalyticsAction() {
		return Store.isDealsStore(store) ? AnalyticsAction.VIEW_ALL_RESOURCES : AnalyticsAction.SEE_ALL_EVENTS;
	}
	
	/**
	 * Opens the full list behind the first section: the store's deals, or its events.
	 */
	void openAllItems(@NonNull MainView mainView) {
		if (Store.isDealsStore(store)) {
			mainView.openPage(new StoreDealsPage(mainView, store));
		} else {
			mainView.openPage(new CampusEventsPage(mainView, store.id));
		}
	}
}
