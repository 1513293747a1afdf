/*
 * Android service that owns the app's managers and the API bridge. onCreate builds them,
 * initialises them, then starts a subset; the bridge callbacks feed connection events into the
 * session manager. Start commands mark the service running and pass push intents to handleIntent.
 * That method forwards pushes to the current MainActivity and shows a notification when the
 * activity is not resumed. setActivity swaps in a new MainActivity and finishes the one it
 * replaces. Components in the package reach shared state through the package-private fields.
 */
package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

import app.requestfilter.ReviewAccountBridge;
import app.requestfilter.ReviewAccountFilter;
import ui.attrs.AppInfo;
import app.model.DataModel;
import app.notification.NotificationData;
import app.reminder.ReminderManager;
import app.schedule.ScheduleComponents;
import app.schedule.ScheduleManager;
import app.task.SerialTaskQueue;
import app.ui.dialog.UiHelper;

@SuppressLint("Registered")
public class REService extends AbstractMainService<MainActivity> {
    ///////////////////////////
    ////// LOCAL BINDER //////
    //////////////////////////
    
    public class LocalBinder extends Binder {
        /**
         * Lets clients bound through onBind call the service instance directly, which works only
         * within the same process.
         */
        public REService getService() {
            return REService.this;
        }
    }
    
    
    ///////////////////
    ////// VARS //////
    //////////////////
    
    private static boolean serviceRunning;
    
    private RegistrationManager                     authManager;
    
    private NotificationCenter                   alarmManager;
    
    private AnalyticsUploader                 syncManager;
    
    private DirectionsLoader                   jobManager;
    
    private AcademicAccountManager                   accountManager;
    
    private ScheduleManager               pushManager;
    
    private MainActivity mainActivity;
    SerialTaskQueue queue;
    
    UserSessionManager sessionState;
    
    SLMAPIBridge apiBridge;
    
    private ReviewAccountFilter                    apiManager;
    
    /**
     * Assigned only after every manager's init and before any start call, so only start and later
     * code can rely on it being non-null.
     */
    DataModel                   dataStore;
    
    SettingsStore integrationManager;
    
    
    /////////////////
    ////// GET //////
    /////////////////
    
    public static boolean isServiceRunning() {
        return serviceRunning;
    }
    
    public AcademicAccountManager getAccountManager() {
        return accountManager;
    }
    
    public AnalyticsUploader getSyncManager() {
        return syncManager;
    }
    
    @Override
    public MainActivity getMainActivity() {
        return mainActivity;
    }
    
    /** @return user_id tied to the session */
    public long getSessionUserId() {
        // A value of -1 is what handleIntent treats as having no valid session.
        return sessionState.getCurrentUserId();
    }
    
    /** @return current active school_group_id */
    public @Nullable Long getSchoolGroupId() {
        // Picks the first school group whose sandbox flag matches whether a sandbox client is set.
        // For example, groups A (sandbox) and B (not) with no sandbox client give B's id. Returns
        // null with no client or no match.
        Client client = getDataStore().getSchoolState().getClient();
        if (client == null)
            return null;
        
        boolean needSandboxSchoolId = getIntegrationManager().hasSandboxClient();
        for (SchoolGroup schoolGroup : client.school_groups) {
            if (schoolGroup.is_sandbox == needSandboxSchoolId)
                return schoolGroup.id;
        }
        return null;
    }
    
    public ReviewAccountFilter getApiManager() {
        return apiManager;
    }
    
    public String getAuthToken() {
        // Returns the FCM registration id held by the registration manager, not a session token.
        return authManager.getFcmRegistrationId();
    }
    
    public DirectionsLoader getLocationManager() {
        return jobManager;
    }
    
    public DataModel getDataStore() {
        return dataStore;
    }
    
    public NotificationCenter getAlarmManager() {
        return alarmManager;
    }

    public com.jalladex.view.MainProgressController getMainProgressController() {
        // Needs an activity set through setActivity; with none, mainActivity is null and this call
        // throws a NullPointerException.
        return mainActivity.getScreenController().getPageContainer().getOverlay();
    }
    
    public ReminderManager getNotificationHelper() {
        // Returns the shared ReminderManager instance rather than a field of this service.
        return ReminderManager.getInstance(REService.this);
    }
    
    public ScheduleComponents getPushManager() {
        return pushManager;
    }
    
    
    ///////////////////////////////
    ////// LIFECYCLE METHODS //////
    ///////////////////////////////
    
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so every resource this service loads uses the app's enforced
        // locale.
        super.attachBaseContext(UiHelper.createLocalizedContext(base, AppInfo.getEnforcedLocale(base)));
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        //first instantiate all the managers
        alarmManager = new NotificationCenter(this);
        authManager = new RegistrationManager(REService.this);
        // isIntegrationDevEnv reads integrationManager each time it is called, and that field is
        // assigned only further down, so the bridge must not query it before then.
        SLMAPIBridgeProperties properties = new SLMAPIBridgeProperties(AppInfo.getApiUrl(this), AppInfo.getClientId(this), AppInfo.getVersionName(this), AppInfo.getApiKey(this)) {
            @Override
            public boolean isIntegrationDevEnv() {
                return REService.this.integrationManager.isIntegrationDevEnv();
            }
        };
        // The callbacks dereference sessionState, which is created a few steps later, so they rely
        // on no callback firing during onCreate.
        apiBridge = new ReviewAccountBridge(this, properties, new SLMAPICallBack() {
            @Override
            public void connectionErrorOccurred(int errorCode, Object data) {
                REService.this.sessionState.onConnectionError(errorCode, data);
            }
            
            @Override
            public void connectionStateChanged(byte state, User user, boolean userChanged) {
                // A user is recorded only for state 2 with a non-null user; every state is still
                // passed on to setSessionState below.
                if (state == 2 && user != null)
                    REService.this.sessionState.setCurrentUser(user);
                
                //resets the session related managers once the new state is applied
                Runnable onStateApplied = userChanged ? new Runnable() {
                    @Override
                    public void run() {
                        REService.this.sessionState.stop();
                        REService.this.accountManager.stop();
                        REService.this.pushManager.stop();
                        REService.this.dataStore.clearSocialGroupData();
                        NotificationHelper.cancelAllNotifications(REService.this);
                    }
                } : null;
                REService.this.sessionState.setSessionState(state, onStateApplied);
            }
            
            @Override
            public void networkErrorOccurred() {
                REService.this.sessionState.onNetworkError();
            }
            
            @Override
            public void userRestrictedErrorOccurred() {
                REService.this.sessionState.onUserRestricted();
            }
            
            @Override
            public void userVerifyErrorOccurred() {
                REService.this.sessionState.onUserVerifyError();
            }
        });
        apiManager = new ReviewAccountFilter(this, apiBridge);
        queue = new SerialTaskQueue("REService - queue");
        sessionState = new UserSessionManager(this);
        syncManager = new AnalyticsUploader(this);
        integrationManager = new SettingsStore(this);
        jobManager = new DirectionsLoader(REService.this);
        accountManager = new AcademicAccountManager(REService.this);
        pushManager = new ScheduleManager(this);
        
        //init managers
        sessionState.init();
        syncManager.init();
        alarmManager.init();
        authManager.init();
        integrationManager.reload();
        ReminderManager.getInstance(this).setContext(this);
        jobManager.init();
        pushManager.init();
        
        // Created after all init calls and before any start, because AcademicAccountManager.start
        // registers a listener on it.
        dataStore = new DataModel(REService.this);
        
        //start managers
        alarmManager.start();
        authManager.start();
        syncManager.start();
        accountManager.start();
    }
    
    @Override
    public void onDestroy() {
        // The flag is cleared first, so pushes arriving during shutdown make
        // REFirebaseMessagingService show the notification itself.
        serviceRunning = false;
        pushManager.shutdown();
        super.onDestroy();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        
        // Set only by a start command, not by onCreate, so a service that has only been bound does
        // not count as running.
        serviceRunning = true;
        
        // Any failure while handling an intent is printed and swallowed so it cannot crash the
        // service.
        try {
            handleIntent(intent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        // START_NOT_STICKY: if the system kills the process, the service is not recreated just to
        // receive a null intent.
        return START_NOT_STICKY;
    }
    
    
    /////////////////////
    ////// SUPPORT //////
    /////////////////////
    
    public UserSessionManager getSessionState() {
        return sessionState;
    }
    
    public SettingsStore getIntegrationManager() {
        return integrationManager;
    }
    
    public SLMAPIBridge getApiBridge() {
        return apiBridge;
    }
    
    /**
     * Without a current user, only announcement types pass, and only when a school id is known.
     * For example, an announcement with no user but a school id returns true. If parsing throws,
     * the method falls through and returns true.
     */
    public boolean shouldHandleNotification(@NonNull Bundle data) {
        //make sure we only show notifications if we are ready for it
        try {
            NotificationData notificationData = new NotificationData(data);
            if (sessionState.getCurrentUser() == null) {
                if (sessionState.getSchoolId() == null || !NotificationData.ANNOUNCEMENT_TYPES.contains(notificationData.type))
                    return false;
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }

        return true;
    }
    
    private void handleIntent(@Nullable Intent intent) {
        // A user id of -1 marks no valid session; without a user the id is 0, so pushes still
        // reach shouldHandleNotification, which lets announcements through.
        if (intent == null || sessionState.getCurrentUserId() == -1)
            return;
        
        Bundle data = intent.getExtras();
        if (data == null)
            return;
        
        NotificationData notificationData = new NotificationData(data);
        
        // Only the push action set by REFirebaseMessagingService is handled; other actions are
        // parsed and then ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String messageData = data.getString("oll_intent_message");
            String extraData = data.getString("oll_intent_extra_data");

            // The type and target id are read before the focus check; a null target id below means
            // no notification is shown.
            String notificationType = notificationData.getTypeName();
            Long targetId = notificationData.getTargetId();

            //forward the message into the app's event handlers
            if (mainActivity != null)
                mainActivity.forwardIntent(0, data, !mainActivity.isActivityResumed());
            
            //only show notifications if the application doesn't have the focus
            if ((mainActivity == null || !mainActivity.isActivityResumed()) && messageData != null && extraData != null && shouldHandleNotification(data)) {
                // This point is reached only when the activity is absent or not resumed, both
                // entries are present, and shouldHandleNotification agrees.
                if (targetId != null) {
                    String title = AppInfo.getAppName(this);
                    NotificationHelper.showNotification(this, notificationType, targetId, title, messageData, extraData);
                }
            }
        }
    }

    /**
     * Stops only the alarm and registration managers and resets the settings store; the session,
     * account and schedule managers keep running.
     */
    public void clearUserData(){
        // the user's own cached data (counters, groups, channels, favorites, credentials)
        dataStore.socialState.clearAll();

        ReminderManager.getInstance(REService.this).clearAll();

        //managers
        alarmManager.stop();
        authManager.stop();
        integrationManager.reset();
    }
    
    /**
     * The swap happens under the service lock, and the old activity is finished outside it.
     * Passing null clears the reference without finishing the old activity.
     */
    public void setActivity(MainActivity activity) {
        Activity oldActivity;
        synchronized (this) {
            oldActivity = mainActivity;
            mainActivity = activity;
        }
        
        //finish the old activity, it was replaced
        if (activity != null && oldActivity != null)
            oldActivity.finish();
        
        // With an activity present, a connectivity download is triggered and foreground use is
        // reported.
        if (mainActivity != null) {
            pushManager.getConnectivityScheduler().download();
            syncManager.reportForeground();
        }
    }
}
