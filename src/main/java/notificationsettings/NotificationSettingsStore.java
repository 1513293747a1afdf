/*
 * Tracks, for one settings page, which notification settings are on and which sections are
 * collapsed, and sends toggles to the API. setRootSettings takes the page's settings. rebuildKeys
 * then gives each setting a string key built from the page's path and marks every key on unless
 * the setting says it is disabled. The page reads this state through isEnabled, isSubEnabled and
 * isCollapsed. toggle sends a nested update request built from the path and changes the local key
 * only after the request succeeds.
 */
package notificationsettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;
import app.util.NonNullResultCallback;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NotificationSettingsStore {
    
    /**
     * Ids whose sub items are keyed directly under the path prefix. It starts with the first root
     * setting's id and grows with the sub item ids of each root setting already in the set.
     */
    private final @NonNull Set<Long> parentIds = new HashSet<>();
    /**
     * Keys of settings that are currently on; a missing key means off.
     */
    private final @NonNull Set<String> enabledKeys = new HashSet<>();
    /**
     * Ids of folded sections. rebuildKeys does not clear it, so folding survives a rebuild.
     */
    private final @NonNull Set<Long> collapsedIds = new HashSet<>();
    /**
     * Maps each listed setting to its key. A setting without an entry counts as off and is not
     * changed locally.
     */
    private final @NonNull Map<UserNotificationSetting, String> keysBySetting = new HashMap<>();
    
    private final @NonNull List<UserNotificationSetting> rootSettings = new ArrayList<>();
    
    /**
     * Path of settings leading to the page. It gives the key prefix and the outer levels of update
     * requests.
     */
    private final @NonNull List<UserNotificationSetting> settings;
    private final @NonNull String keyPrefix;
    
    NotificationSettingsStore(@NonNull List<UserNotificationSetting> settings) {
        this.settings = settings;
        // Example: a path with ids 10 and 20 gives the prefix "10/20/", and an empty path gives an
        // empty prefix.
        this.keyPrefix = joinIds(settings);
    }
    
    /**
     * The request's root id is the path's first id, or mainSetting's id when the path is empty.
     * Every later path element and mainSetting become entries that hold only the next level, and
     * the innermost level gets the updated setting with its value. Example: path ids 1 and 2, main
     * 3, target 4, value true gives root 1 and {2: {3: {4 = true}}}. An empty path with main 3 and
     * target 4 gives root 3 and {4 = true}.
     */
    private static @NonNull NonNullPair<Long, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry>> buildPutParams(
            @NonNull List<UserNotificationSetting> /* if empty rely on mainSetting */ settings,
            @NonNull UserNotificationSetting mainSetting,
            @NonNull UserNotificationSetting settingToUpdate,
            boolean value
    ) {
        long rootID = settings.isEmpty() ? mainSetting.id : settings.get(0).id;
        
        
        List<UserNotificationSetting> allButTarget = new ArrayList<>(settings);
        allButTarget.add(mainSetting);
        
        List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> topParams = new ArrayList<>();
        List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> lastParams = topParams;
        
        // one nested entry per level below the root, the updated setting goes into the innermost one
        for (int i = 1; i < allButTarget.size(); i++) {
            UserNotificationSetting level = allButTarget.get(i);
            
            // intermediate levels carry no value, only their nested entries
            List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> newInnerParams = new ArrayList<>();
            lastParams.add(new UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry(level.id, null, newInnerParams));
            lastParams = newInnerParams;
        }
        
        lastParams.add(new UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry(settingToUpdate.id, value, null));
        return new NonNullPair<>(rootID, topParams);
    }
    
    private static String joinIds(@NonNull List<UserNotificationSetting> settings) {
        StringBuilder result = new StringBuilder();
        for (UserNotificationSetting setting : settings) {
            result.append(setting.id).append("/");
        }
        return result.toString();
    }
    
    /**
     * Id of the first root setting, or -1 when there are none.
     */
    private long rootId() {
        return !rootSettings.isEmpty() ? rootSettings.get(0).id : -1;
    }
    
    /**
     * Settings without a key are ignored.
     */
    private void setEnabledKey(@NonNull UserNotificationSetting setting, boolean enabled) {
        String key = keysBySetting.get(setting);
        if (key == null) {
            return;
        }
        
        if (enabled) {
            enabledKeys.add(key);
        } else {
            enabledKeys.remove(key);
        }
    }
    
    /**
     * Requests the opposite of the setting's current local state. The key changes only when the
     * response resource is non-null, and the nested callback gets true or false to match. The
     * analytics action is dispatched with the requested state right after the request is started,
     * whatever the outcome.
     */
    void toggle(@NonNull MainController controller, @NonNull final UserNotificationSetting parent, @NonNull final UserNotificationSetting setting, @NonNull ActionCallback actionCallback, final @Nullable NonNullResultCallback<Boolean> nestedCallback) {
        final boolean enabled = !isEnabled(setting);
        final NonNullPair<Long, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry>> params;
        params = buildPutParams(settings, parent, setting, enabled);
        controller.getApiCaller().putUserNotificationSettings(params.getFirst(), params.getSecond(), new PutRequestCallBack<PlainTextResource>() {
            @Override
            protected void requestResult(@Nullable PlainTextResource nullResource /* not null if success */) {
                if (nullResource != null) {
                    setEnabledKey(setting, enabled);
                }
                
                NonNullResultCallback.result(nestedCallback, nullResource != null);
            }
        });
        actionCallback.dispatch(enabled ? AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_ON : AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_OFF, null, setting.id);
    }
    
    @NonNull List<UserNotificationSetting> getRootSettings() {
        return rootSettings;
    }
    
    boolean isNotRoot(@NonNull UserNotificationSetting setting) {
        // Compares only ids, so any setting with the first root setting's id counts as root.
        return rootId() != setting.id;
    }
    
    boolean isCollapsed(@NonNull UserNotificationSetting setting) {
        return collapsedIds.contains(setting.id);
    }
    
    boolean isEnabled(@NonNull UserNotificationSetting setting) {
        String key = keysBySetting.get(setting);
        if (key == null) {
            return false;
        }
        
        return enabledKeys.contains(key);
    }
    
    // a sub setting is usable only while its parent is enabled
    boolean isSubEnabled(@NonNull UserNotificationSetting parent, @NonNull UserNotificationSetting subSetting) {
        if (!isEnabled(parent)) {
            return false;
        }

        // Rows in a section whose id is in parentIds depend only on that section's key.
        if (parentIds.contains(parent.id)) {
            return true;
        }
        
        // Otherwise, a sub item whose id is in parentIds also needs the prefix-plus-id key, which
        // is the key of the first root setting's matching sub item. Other sub items need only
        // their section.
        return parentIds.contains(subSetting.id) ? enabledKeys.contains(keyPrefix + subSetting.id) : true;
    }
    
    /**
     * Changes only local state and reports collapse or expand with the setting's id; the caller
     * must rebuild the list to show it.
     */
    void setCollapsed(@NonNull UserNotificationSetting setting, boolean collapsed, @NonNull ActionCallback actionCallback) {
        long id = setting.id;
        if (collapsed) {
            collapsedIds.add(id);
        } else {
            collapsedIds.remove(id);
        }
        actionCallback.dispatch(collapsed ? AnalyticsAction.LIST_ROW_COLLAPSE : AnalyticsAction.LIST_ROW_EXPAND, null, id);
    }
    
    @UiThread
    void rebuildKeys() {
        // Clears keys and parent ids but keeps the collapsed sections.
        parentIds.clear();
        enabledKeys.clear();
        keysBySetting.clear();
        
        parentIds.add(rootId());
        
        // every setting starts enabled, keyed by the path prefix plus its id
        for (UserNotificationSetting setting : rootSettings) {
            // Example with an empty prefix: first root setting 1 with sub item 5, and root setting
            // 2 with sub item 7. This gives keys "1", "5", "2" and "27", and parentIds ends as {1,
            // 5}.
            String prefixKey = keyPrefix + setting.id;
            if (parentIds.contains(setting.id)) {
                parentIds.add(setting.id);
            }
            
            enabledKeys.add(prefixKey);
            keysBySetting.put(setting, prefixKey);
            
            for (UserNotificationSetting inner : setting.sub_items) {
                String key;
                // Sub items of a section in parentIds are keyed by the prefix alone, so a root
                // setting with the same id shares their key and is switched by their toggle.
                if (parentIds.contains(setting.id)) {
                    parentIds.add(inner.id);
                    key = keyPrefix + inner.id;
                } else  {
                    key = prefixKey + inner.id;
                }
                
                enabledKeys.add(key);
                keysBySetting.put(inner, key);
            }
        }
        // then the settings explicitly disabled are removed
        for (UserNotificationSetting setting : rootSettings) {
            String key = keyPrefix + setting.id;
            
            // Only an explicit false turns a key off; a null is_enabled leaves it on.
            if (Boolean.FALSE.equals(setting.is_enabled)) {
                enabledKeys.remove(key);
            }
            
            for (UserNotificationSetting inner : setting.sub_items) {
                if (Boolean.FALSE.equals(inner.is_enabled)) {
                    // Builds the inner key by the rule of the first loop.
                    String innerKey = parentIds.contains(setting.id) ? (keyPrefix + inner.id) : (key + inner.id);
                    enabledKeys.remove(innerKey);
                }
            }
        }
    }
    
    /**
     * Copies the given entries into the store's own list in place of the previous ones. Keys stay
     * as they were until rebuildKeys runs.
     */
    void setRootSettings(@NonNull List<UserNotificationSetting> settings) {
        this.rootSettings.clear();
        this.rootSettings.addAll(settings);
    }
}
