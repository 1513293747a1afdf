/*
 * Alters API data for one fixed review account: when the signed-in user's email matches it
 * exactly, results are filtered or rewritten before they reach the caller's callback. App
 * configuration is fetched here, converted to JSON, has its health and wellness flags switched off
 * and its guide tiles recoloured with the branding color, then rebuilt. Store announcements,
 * favorites and notifications are filtered through wrap methods placed around other code's
 * callbacks. Each fetch and wrap method checks the account when it is called; for other users the
 * fetch methods return false and the wrap methods return the callback unchanged.
 */
package app.requestfilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.branding.BrandingColorStore;
import app.ui.dialog.UiHelper;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.factory.DataMutator;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewAccountFilter {
    
    /**
     * Supplies the session user, the stored school and the context for the branding color.
     */
    @NonNull
    private final REService reService;
    /**
     * Used by the fetch methods to request app configuration directly.
     */
    @NonNull
    private final SLMAPIBridge bridge;
    
    public ReviewAccountFilter(@NonNull REService reService, @NonNull SLMAPIBridge bridge) {
        this.reService = reService;
        this.bridge = bridge;
    }
    
    @Nullable
    private AppConfiguration filterAppConfiguration(@NonNull SLMAPIRequestResult<AppConfiguration> result) {
        AppConfiguration config = result.resource;
        // A result without a resource is passed on as null rather than rewritten.
        if (config == null) {
            return null;
        }
        
        // Modify config's JSONObject data before creating new AppConfiguration with modified data
        JSONObject json = config.toJSONObject();
        try {
            // The health flags are set before the tiles are recoloured; a missing key in either
            // step throws JSONException and ends the rewrite.
            mutateHealthConfig(json);
            mutateCalveVexTiles(json);
            return new AppConfiguration(json);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
    
    @Nullable
    private ResourcesListResource<StoreAnnouncement> filterStoreAnnouncements(@NonNull SLMAPIRequestResult<ResourcesListResource<StoreAnnouncement>> result) {
        ResourcesListResource<StoreAnnouncement> storeAnnouncements = result.resource;
        if (storeAnnouncements == null) {
            return null;
        }
        
        // Removing through the iterator avoids the ConcurrentModificationException a list remove
        // inside a for-each loop would cause; the same object is returned. Example: priorities 0,
        // 3, 0 leave only the announcement with priority 3.
        for (Iterator<StoreAnnouncement> iterator = storeAnnouncements.resourcesList.iterator(); iterator.hasNext(); ) {
            StoreAnnouncement storeAnnouncement = iterator.next();
            if (storeAnnouncement.priority == 0) {
                iterator.remove();
            }
        }
        
        return storeAnnouncements;
    }
    
    @Nullable
    private ResourcesListResource<UserFavorite> filterUserFavorites(@NonNull SLMAPIRequestResult<ResourcesListResource<UserFavorite>> result) {
        ResourcesListResource<UserFavorite> userFavorites = result.resource;
        if (userFavorites == null) {
            return null;
        }
        
        // Keeps only favorites whose obj_type is 2. Example: types 1, 2, 3 leave the single type 2
        // entry; an empty list stays empty.
        for (Iterator<UserFavorite> iterator = userFavorites.resourcesList.iterator(); iterator.hasNext(); ) {
            UserFavorite userFavorite = iterator.next();
            if (userFavorite.obj_type != 2) {
                iterator.remove();
            }
        }
        
        return userFavorites;
    }
    
    @Nullable
    private PaginatedResourcesListResource<UserNotification> filterUserNotifications(@NonNull SLMAPIRequestResult<PaginatedResourcesListResource<UserNotification>> result) {
        PaginatedResourcesListResource<UserNotification> userNotifications = result.resource;
        if (userNotifications == null) {
            return null;
        }
        
        // Drops notifications of type 901 or 902 and keeps all others in their order; only the
        // list changes, other fields of the paginated resource stay as they were.
        for (Iterator<UserNotification> iterator = userNotifications.resourcesList.iterator(); iterator.hasNext(); ) {
            UserNotification userNotification = iterator.next();
            int type = userNotification.notification_type;
            if (type == 902 || type == 901) {
                iterator.remove();
            }
        }
        
        return userNotifications;
    }
    
    private void mutateCalveVexTiles(@NonNull JSONObject json) throws JSONException {
        DataMutator mutator;
        {
            // One rule sets each tile's color field to the branding color as a hex string; the
            // color is read on each call, so a branding change applies to the next fetch.
            List<DataMutator.DataMutatorRule> mutatorRules = new ArrayList<>();
            {
                HashMap<String, Object> fieldToValueMap = new HashMap<>();
                fieldToValueMap.put("color", UiHelper.toHexString(BrandingColorStore.getUiBrandingColor(reService)));
                mutatorRules.add(new DataMutator.DataMutatorRule(CalveVexTile.class, fieldToValueMap));
            }
            mutator = new DataMutator(mutatorRules);
        }

        // personalized_guide must be an array of sections each holding a tiles array; getJSONArray
        // and getJSONObject throw JSONException when a key is missing or has another type, which
        // aborts the whole configuration rewrite.
        JSONArray jsonSectionTiles = json.getJSONArray("personalized_guide");
        for (int i = 0; i < jsonSectionTiles.length(); i++) {
            JSONArray jsonTiles = jsonSectionTiles.getJSONObject(i).getJSONArray("tiles");
            for (int j = 0; j < jsonTiles.length(); j++) {
                JSONObject jsonTile = jsonTiles.getJSONObject(j);
                // Each tile object is changed in place, so the enclosing JSON already carries the
                // new color when the configuration is rebuilt.
                mutator.performMutation(CalveVexTile.class, jsonTile);
            }
        }
    }
    
    private void mutateHealthConfig(@NonNull JSONObject json) throws JSONException {
        DataMutator mutator;
        {
            List<DataMutator.DataMutatorRule> mutatorRules = new ArrayList<>();
            {
                HashMap<String, Object> fieldToValueMap = new HashMap<>();

                // Both the health pass and health history flags are forced to false for the health
                // and wellness data.
                fieldToValueMap.put("ct_health_pass_enabled", false);
                fieldToValueMap.put("ct_health_history_enabled", false);
                mutatorRules.add(new DataMutator.DataMutatorRule(HealthAndWellnessConfig.class, fieldToValueMap));
            }
            mutator = new DataMutator(mutatorRules);
        }
        
        // The nested path feature_info then health_and_wellness must exist; otherwise the
        // JSONException propagates to filterAppConfiguration.
        JSONObject jsonHealthAndWellnessConfig = json.getJSONObject("feature_info").getJSONObject("health_and_wellness");
        
        mutator.performMutation(HealthAndWellnessConfig.class, jsonHealthAndWellnessConfig);
    }
    
    /**
     * Returns false without sending anything for other users, leaving the caller to fetch
     * normally; true means the request was sent with a filtering callback.
     */
    public boolean fetchAppConfiguration(long schoolId, @NonNull GetRequestCallBack<AppConfiguration> callback) {
        if (!isReviewAccount()) {
            return false;
        }
        
        bridge.getAppConfiguration(schoolId, -99L, wrapAppConfigCallback(callback));
        return true;
    }
    
    @NonNull
    private GetRequestCallBack<AppConfiguration> wrapAppConfigCallback(@NonNull GetRequestCallBack<AppConfiguration> callback) {
        // The new result keeps the original result's other data and carries the filtered
        // configuration, which is null when filtering fails.
        return new GetRequestCallBack<AppConfiguration>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<AppConfiguration> result) {
                callback.requestCompleted(new SLMAPIRequestResult<>(result, filterAppConfiguration(result)));
            }
        };
    }
    
    /**
     * Uses the school held in the data store instead of a given id; returns false when the user is
     * not the review account or no school is stored.
     */
    public boolean fetchSchoolAppConfiguration(@NonNull GetRequestCallBack<AppConfiguration> callback) {
        if (!isReviewAccount()) {
            return false;
        }
        
        School currentSchool = reService.getDataStore().schoolState.getSchool();
        if (currentSchool == null) {
            return false;
        }
        
        bridge.getAppConfiguration(currentSchool.id, -99L, new GetRequestCallBack<AppConfiguration>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<AppConfiguration> result) {
                // The wrapper is built when the response arrives and filters it exactly as
                // fetchAppConfiguration does.
                wrapAppConfigCallback(callback).requestCompleted(result);
            }
        });
        
        return true;
    }
    
    /**
     * Looser check that accepts any email with the fixed prefix and domain suffix; the filters
     * here use only the exact match in isReviewAccount.
     */
    public boolean isReviewAccountPrefix() {
        User currentUser = reService.getSessionState().getCurrentUser();
        return currentUser != null && currentUser.email.startsWith("demouser") && currentUser.email.endsWith("@vendor.example");
    }
    
    /**
     * Exact, case-sensitive comparison of the current user's email; with no signed-in user this
     * returns false.
     */
    public boolean isReviewAccount() {
        User currentUser = reService.getSessionState().getCurrentUser();
        return currentUser != null && currentUser.email.equals("demouser@vendor.example");
    }
    
    @Nullable
    GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> wrapStoreAnnouncementsCallback(@Nullable final GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> callback) {
        // The account is checked when wrapping, not when the response arrives, so a user change
        // during the request does not alter the choice.
        if (callback == null || !isReviewAccount()) {
            return callback;
        }
        return new GetRequestCallBack<ResourcesListResource<StoreAnnouncement>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<StoreAnnouncement>> result) {
                callback.requestCompleted(new SLMAPIRequestResult<>(result, filterStoreAnnouncements(result)));
            }
        };
    }
    
    @Nullable
    GetRequestCallBack<ResourcesListResource<UserFavorite>> wrapUserFavoritesCallback(@Nullable final GetRequestCallBack<ResourcesListResource<UserFavorite>> callback) {
        // Same rule as for announcements: no callback or another user means no filtering.
        if (callback == null || !isReviewAccount()) {
            return callback;
        }
        return new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<ResourcesListResource<UserFavorite>> result) {
                callback.requestCompleted(new SLMAPIRequestResult<>(result, filterUserFavorites(result)));
            }
        };
    }
    
    @Nullable
    GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> wrapUserNotificationsCallback(@Nullable final GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> callback) {
        // Same rule again, applied to the paginated notification callback.
        if (callback == null || !isReviewAccount()) {
            return callback;
        }
        return new GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIRequestResult<PaginatedResourcesListResource<UserNotification>> result) {
                callback.requestCompleted(new SLMAPIRequestResult<>(result, filterUserNotifications(result)));
            }
        };
    }
}
