/*
 * Last link of the load chain when the store has a group and a user is signed in: it receives the
 * social group and finishes the refresh.
 */
package app.storehome;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.List;

class GroupResultCallback extends GetRequestCallBack<SocialGroup> {
    final ItemsResultCallback itemsCallback;
    final List items;

    GroupResultCallback(ItemsResultCallback itemsCallback, List items) {
        this.itemsCallback = itemsCallback;
        this.items = items;
    }

    @Override
    protected void requestResult(@Nullable SocialGroup group, int httpResponseCode, String rawHttpResponseV1) {
        // A failed group request closes the whole page with that request's HTTP code rather than
        // showing the store without its group.
        if (group == null) {
            itemsCallback.loadCallback.refreshCallback.page.closeSubPageWithHttpErrorCode(httpResponseCode);
        } else {
            // StoreHomeData is built from values saved along the chain: store and campus service
            // from FeaturedLoadCallback, deal or event cards in items, and article cards in
            // featuredItems, then handed over with the refresh's onRefreshed.
            itemsCallback.loadCallback.refreshCallback.page.runOnUiThreadThen(new StoreHomeData(itemsCallback.loadCallback.store, (CampusService) itemsCallback.loadCallback.params.getSecond(), itemsCallback.loadCallback.store.group_id, group, items, itemsCallback.featuredItems), itemsCallback.loadCallback.refreshCallback.onRefreshed);

        }
    }
}
