/*
 * Keeps one IntegrationController for each integration in the data store's school state, and
 * resets the controllers whose integration has disappeared. start registers two listeners. One
 * rebuilds the list on the serial queue when the data store reports a favorites change. The other
 * requests syncs when the session reports a clear. start then loads the accounts and resumes syncs
 * left in status 4. The other public methods answer capability questions; some read the
 * controllers and some read the raw integration list, so the two kinds can differ until a reload
 * has run. The reload and the start loops lock the accounts list itself.
 */
package com.jalladex.controller.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;

import app.integration.sync.IntegrationController;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import app.task.SerialTaskQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcademicAccountManager extends ServiceComponent {
    /**
     * Reloads posted by refreshAccounts run on this queue. The same queue is passed to every
     * IntegrationController created in reloadAccounts.
     */
    private final SerialTaskQueue queue = new SerialTaskQueue("AcademicAccountManager");
    
    /**
     * Replaced wholesale by reloadAccounts. getAccounts returns this live list, so callers see its
     * contents change after each reload.
     */
    @NonNull private final List<IntegrationController> accounts = new ArrayList<>();
    
    AcademicAccountManager(@NonNull REService service) {
        super(service);
    }
    
    /**
     * Posts the reload to the queue instead of running it on the thread that delivered the data
     * store callback.
     */
    private void refreshAccounts() {
        queue.post(new Runnable() {
            @Override
            public void run() {
                reloadAccounts();
            }
        });
    }
    
    /**
     * Rebuilds the list from the current integrations. For example, old controllers for user ids 5
     * and 7 and new integrations 7 and 9 give fresh controllers for 7 and 9, and only controller 5
     * is reset; the old controller 7 is dropped without a reset. Matching relies on getUserId
     * equalling the integration id the controller was built with.
     */
    private void reloadAccounts() {
        synchronized (accounts) {
            //mapping of the old accounts
            Map<Long, IntegrationController> delAccounts = new HashMap<>();
            for (IntegrationController account : accounts)
                delAccounts.put(account.getUserId(), account);
            
            List<IntegrationData> integrations = service.dataStore.getSchoolState().getIntegrations();
            // The list is cleared only after the old controllers are copied into the map, so they
            // stay reachable for the reset below.
            accounts.clear();
            
            // With a null integration list the accounts list stays empty and every old controller
            // is reset.
            if (integrations != null) {
                for (IntegrationData integration : integrations) {
                    // A new controller is created even for an id that already had one; the earlier
                    // controller is not reused.
                    IntegrationController account = new IntegrationController(service, queue, integration.id);
                    account.setIntegrationData(integration);
                    accounts.add(account);
                    
                    //account still valid
                    delAccounts.remove(integration.id);
                }
            }
            
            //reset the accounts that no longer exist
            for (IntegrationController account : delAccounts.values())
                account.reset();
        }
    }
    
    /**
     * Reads the integration list directly instead of the controllers, so the answer is current
     * even before a queued reload has run.
     */
    public boolean hasFinancialData() {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if (integrations == null)
            return false;
        
        for (IntegrationData integration : integrations) {
            if (integration.has_financial_data)
                return true;
        }
        return false;
    }
    
    /**
     * Depends on getExtraConfig returning the first matching entry's config, so a first type 3
     * entry with no config data gives false.
     */
    public boolean hasTypeThreeConfig() {
        return getExtraConfig(3) != null;
    }
    
    public boolean hasGradesData() {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if (integrations == null)
            return false;
        
        for (IntegrationData integrationData : integrations) {
            if (integrationData.has_grades_data)
                return true;
        }
        
        return false;
    }
    
    public boolean hasRosterData() {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if (integrations == null)
            return false;
        
        for (IntegrationData integrationData : integrations) {
            if (integrationData.has_roster_data)
                return true;
        }
        
        return false;
    }
    
    /**
     * Both checks go through the controllers, so this is false until reloadAccounts has filled the
     * list.
     */
    public boolean hasCourseOrEventData() {
        return hasCourseData() || hasUserEventData();
    }
    
    public boolean hasUserEventData() {
        return getUserEventAccount() != null;
    }
    
    
    @Override
    void start() {
        //reload the accounts when the data store notifies a change
        service.dataStore.addListener(new EmptySocialListener() {
            @Override
            public void onFavoritesChanged() {
                refreshAccounts();
            }
        });
        
        
        service.sessionState.addListener(new NoOpListener() {
            @Override
            public void onClear() {
                // Acts only if the session state is 2 at the moment the clear is reported; any
                // other state leaves the accounts untouched.
                if (service.sessionState.getSessionState() == 2) {
                    //trigger a sync for every account that has data to retrieve
                    synchronized (accounts) {
                        // The lock makes a queued reloadAccounts wait, so the controllers being
                        // synced are not swapped out mid-loop.
                        for (IntegrationController account : getAccounts()) {
                            IntegrationData integration = account.getIntegrationData();
                            if (integration == null)
                                continue;
                            
                            // Integrations that need a sign-in (non-zero auth method) are skipped;
                            // the later accounts are still synced.
                            if (integration.auth_method != 0)
                                continue;
                            
                            // Integrations that have only other kinds of data, such as grades or
                            // roster data, are not synced here.
                            boolean hasNewData = integration.has_user_data || integration.has_course_data || integration.has_user_event_data;
                            if (!hasNewData)
                                continue;
                            
                            // Each sync is requested first and then started in the background with
                            // the controller's own credentials.
                            account.requestSync(null, null);
                            account.startSyncInBackground(account.getCredentials());
                        }
                    }
                }
            }
        });
        
        // The load and the resume loop share one lock, so a reload posted by the listener above
        // cannot replace the controllers between them.
        synchronized (accounts) {
            //load current accounts
            reloadAccounts();
            
            //resume the sync of the accounts left in the syncing state
            for (IntegrationController account : accounts) {
                if (account.getAccountStatus() == 4) {
                    IntegrationData integration = account.getIntegrationData();
                    // This test differs from the one in onClear: here every auth method except 1
                    // is resumed. For example, method 0 and method 2 both restart, and method 1
                    // waits.
                    if(integration != null && integration.auth_method != 1)
                        account.startSyncInBackground(account.getCredentials());
                }
            }
        }
    }
    
    /**
     * Resets every controller but leaves them in the list, so getters keep returning the reset
     * controllers until the next reload.
     */
    @Override
    protected void stop() {
        for (IntegrationController account : accounts)
            account.reset();
    }
    
    
    /////////////
    ////// GET //////
    /////////////
    
    @NonNull
    public List<IntegrationController> getAccounts() {
        return accounts;
    }
    
    /**
     * Returns the first match in list order, so when several integrations allow app auth, the
     * earlier one wins.
     */
    public @Nullable IntegrationController getAppAuthAccount() {
        for (IntegrationController account : accounts) {
            IntegrationData integration = account.getIntegrationData();
            if (integration != null && integration.allow_app_auth)
                return account;
        }
        return null;
    }
    
    public @Nullable IntegrationController getCourseAccount() {
        for (IntegrationController account : accounts) {
            IntegrationData integration = account.getIntegrationData();
            if (integration != null && integration.has_course_data)
                return account;
        }
        return null;
    }
    
    /**
     * Scans the integrations in order and returns on the first extra data entry of the given type,
     * even when its config_data is null; later matches are never reached.
     */
    public @Nullable IntegrationConfigData getExtraConfig(int id) {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if(integrations != null) {
            for(IntegrationData integration : integrations) {
                List<IntegrationExtraData> extraDatas = integration.extra_data;
                for(IntegrationExtraData extraData : extraDatas) {
                    if(extraData.extra_data_type == id)
                        return extraData.config_data;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the first integration that allows registration, or null when none does or the list
     * is null.
     */
    public IntegrationData getRegistrationData() {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if (integrations == null)
            return null;
        
        for (IntegrationData integrationData : integrations) {
            if (integrationData.allow_registration)
                return integrationData;
        }
        return null;
    }
    
    public @Nullable IntegrationController getUserEventAccount() {
        for (IntegrationController account : accounts) {
            IntegrationData integration = account.getIntegrationData();
            if (integration != null && integration.has_user_event_data)
                return account;
        }
        return null;
    }
    
    /**
     * Unlike hasDiscussionData, this checks the controllers, so it reports false before the first
     * reload.
     */
    public boolean hasAnnouncementData() {
        for (IntegrationController account : accounts) {
            IntegrationData integration = account.getIntegrationData();
            if (integration != null && integration.has_announcement_data)
                return true;
        }
        return false;
    }
    
    public boolean hasDiscussionData() {
        List<IntegrationData> integrations = service.getDataStore().getSchoolState().getIntegrations();
        if (integrations == null)
            return false;
        
        for (IntegrationData integration : integrations) {
            if (integration.has_discussion_data)
                return true;
        }
        return false;
    }
    
    public boolean hasCourseData() {
        return getCourseAccount() != null;
    }
    
    public boolean hasQuizData() {
        for (IntegrationController account : accounts) {
            IntegrationData integration = account.getIntegrationData();
            if (integration != null && integration.has_quiz_data)
                return true;
        }
        return false;
    }
}
