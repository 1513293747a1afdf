/*
 * Second link of the store-home load chain: it receives the article cards from loadArticleItems
 * and asks the page for deal or event cards. The article list travels on inside an
 * ItemsResultCallback, and GroupResultCallback later reads this object's fields.
 */
package app.storehome;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;

import app.tuple.Triple;
import app.util.ResultCallback;

import java.util.List;

class FeaturedLoadCallback extends ResultCallback<List<UIBFeaturedItem.Params>> {

    final StoreHomeRefreshCallback refreshCallback;
    final Store store;
    /**
     * Result of loadStoreAndService; its second element is the campus service, read when
     * StoreHomeData is built.
     */
    final Triple params;

    FeaturedLoadCallback(StoreHomeRefreshCallback refreshCallback, Store store, Triple params) {
        this.refreshCallback = refreshCallback;
        this.store = store;
        this.params = params;
    }

    @Override
    public void result(@Nullable List<UIBFeaturedItem.Params> resources) {
        refreshCallback.page.loadFeaturedItems(store, new ItemsResultCallback(this, resources));
    }
}
