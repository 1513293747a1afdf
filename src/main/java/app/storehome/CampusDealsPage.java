/*
 * Deals page for all stores: getStore returns null, so the list is unfiltered, the page ID ends in
 * 0 and each opened deal fetches its store by id.
 */
package app.storehome;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.Screen;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class CampusDealsPage extends BaseDealsPage {
	
	public CampusDealsPage(MainView mainView) {
		super(mainView);
	}
	
	@Nullable @Override
	protected Store getStore() {
		return null;
	}
	
	@NonNull @Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_DEALS_LIST;
	}
	
}
