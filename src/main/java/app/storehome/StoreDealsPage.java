/*
 * Deals page for one fixed store: the list is fetched by the store's id, the page ID ends in that
 * id, and opened deals receive the store object directly.
 */
package app.storehome;

import androidx.annotation.NonNull;

import app.screens.Screen;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainView;

public class StoreDealsPage extends BaseDealsPage {
	
	@NonNull
	private final Store store;
	
	StoreDealsPage(MainView mainView, @NonNull Store store) {
		super(mainView);
		this.store = store;
	}
	
	@NonNull @Override
	protected Store getStore() {
		return store;
	}

	@NonNull @Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STORE_DEALS_LIST;
	}

}
