/*
 * Receives the deal or event cards, then either fetches the store's social group or finishes the
 * refresh at once.
 */
package app.storehome;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;

import app.util.ResultCallback;

import java.util.List;

class ItemsResultCallback extends ResultCallback<List<UIBFeaturedItem.Params>> {
    final FeaturedLoadCallback loadCallback;
    /**
     * Article cards from FeaturedLoadCallback, carried on into StoreHomeData.
     */
    final List featuredItems;

    ItemsResultCallback(FeaturedLoadCallback loadCallback, List featuredItems) {
        this.loadCallback = loadCallback;
        this.featuredItems = featuredItems;
    }

    @Override
    public void result(@Nullable List<UIBFeaturedItem.Params> items) {
        // The group is fetched only when group_id is positive and a user is signed in; otherwise
        // the data gets a null group, so the header then treats the user as a non-member. Example:
        // group_id 0 skips the request.
        if (loadCallback.store.group_id > 0 && loadCallback.refreshCallback.page.controller.getSessionManager().getCurrentUser() != null) {
            loadCallback.refreshCallback.page.controller.getApiClient().getSocialGroup(loadCallback.store.group_id, new GroupResultCallback(this, items));
        } else {
            loadCallback.refreshCallback.page.runOnUiThreadThen(new StoreHomeData(loadCallback.store, (CampusService) loadCallback.params.getSecond(), loadCallback.store.group_id, null, items, featuredItems), loadCallback.refreshCallback.onRefreshed);
        }
    }
}
