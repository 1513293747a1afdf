/*
 * Caches category images in LocationCategoriesImages. setImageCategories stores the categories'
 * image URLs and starts a sync, and a sync that reports changes clears the channel cache.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import app.model.DataModel;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class LocationCategoryImageCache extends UrlFileCache {

    /**
     * Latest URL set; every read and write locks on this set itself.
     */
    private final Set<String> pendingImageUrls = new TreeSet<>();

    LocationCategoryImageCache(@NonNull final MainController services,
                               @NonNull final DataModel helper) {
        super(services, helper);
    }

    @NonNull
    private Set<String> collectImageUrls(@NonNull final List<CampusPOICategory> categoryList) {
        Set<String> imageUrls = new TreeSet<>();
        for (CampusPOICategory category : categoryList) {
            imageUrls.add(category.img_url);
        }
        return imageUrls;
    }

    @NonNull
    @Override
    protected String getCacheSubdirectory() {
        return "LocationCategoriesImages";
    }

    @Override
    void notifyChanged() {
        helper.clearChannelCache();
    }

    @Override
    protected void refresh() {
        Set<String> imageUrlsToCache;
        synchronized (pendingImageUrls) {
            // Copies under the lock so the sync iterates a snapshot that a later
            // setImageCategories cannot change.
            imageUrlsToCache = new TreeSet<>(pendingImageUrls);
        }
        requestSync(imageUrlsToCache);
    }

    void setImageCategories(@Nullable final List<CampusPOICategory> categoryList) {
        // A null list keeps the previous URLs and starts no sync; an empty list clears them and
        // syncs an empty set.
        if (categoryList == null)
            return;
        synchronized (pendingImageUrls) {
            pendingImageUrls.clear();
            pendingImageUrls.addAll(collectImageUrls(categoryList));
        }
        refresh();
    }
}
