/*
 * First callback of the store-home refresh: it takes the Triple from loadStoreAndService and
 * either closes the page or starts loading article cards. It holds the page and the refresh's
 * onRefreshed, which every later link reaches through it.
 */
package app.storehome;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Store;

import app.tuple.Triple;
import app.util.NonNullResultCallback;

class StoreHomeRefreshCallback extends NonNullResultCallback<Triple<Store, CampusService, Integer>> {

    final StoreHomePage page;
    final Runnable onRefreshed;

    StoreHomeRefreshCallback(StoreHomePage page, Runnable onRefreshed) {
        this.page = page;
        this.onRefreshed = onRefreshed;
    }

    @Override
    public void result(@NonNull Triple<Store, CampusService, Integer> params) {
        Store store = params.getFirst();
        if (store == null) {
            // A null store means the store request failed; the third element is that request's
            // HTTP code.
            page.closeSubPageWithHttpErrorCode(params.getThird());
        } else {
            page.loadArticleItems(store, new FeaturedLoadCallback(this, store, params));
        }

    }
}
