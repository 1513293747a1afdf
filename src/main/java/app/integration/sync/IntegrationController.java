/*
 * Manages one user's linked academic account for an integration and runs its data syncs. The
 * account, username, password ciphertext, account status, sync times and per-kind sync statuses
 * live in preferences in the "integration_settings" store under an integration-specific key
 * prefix. integrationData and the syncing flag are held in memory only. The public entry points
 * hand their work to the executor. Account operations check and set syncing, move the account
 * status to 3 while their request is outstanding, and then, when the reply arrives, write the
 * outcome, clear syncing and notify the data store. The sync tasks in this package read and change
 * this state through the package-private getters and setters.
 */
package app.integration.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;

import app.task.SerialTaskQueue;
import app.tuple.Pair;
import app.util.CommonUtils;
import app.util.ResultCallback;

import prefs.NonNullIntegerPref;
import prefs.NonNullLongPref;
import prefs.StringPref;

public class IntegrationController {
    /**
     * Package-visible so the sync tasks can reach the API bridge, the data store and the push
     * manager.
     */
    @NonNull
    final REService service;
    /**
     * Every setter below and every public operation runs its body through runNowOrPost on this
     * queue.
     */
    @NonNull
    private final SerialTaskQueue executor;
    /**
     * Used only to build the preference key prefix and as the value returned by getUserId.
     */
    private final long integrationId;
    @NonNull
    private final AcademicAccountCache academicAccountSetting;
    @NonNull
    private final StringPref usernameSetting;
    @NonNull
    private final StringPref passwordSetting;
    @NonNull
    private final NonNullIntegerPref accountStatusSetting;
    /**
     * Held in memory only and null until setIntegrationData runs. While it is null, syncAccount
     * does nothing and runSyncs stops at once.
     */
    @Nullable
    private IntegrationData integrationData = null;
    @NonNull
    private final NonNullLongPref lastSyncSuccessTime;
    @NonNull
    private final NonNullLongPref lastSyncStartedClientTime;
    @NonNull
    private final NonNullLongPref lastSyncStartedServerTime;
    @NonNull
    private final NonNullIntegerPref userSyncStatus;
    @NonNull
    private final NonNullIntegerPref eventsSyncStatus;
    @NonNull
    private final NonNullIntegerPref coursesSyncStatus;
    /**
     * In-memory guard against overlapping account operations. startSync, syncAccount and
     * deleteAccount only notify the data store while it is set.
     */
    private boolean syncing = false;

    public IntegrationController(@NonNull REService service, @NonNull SerialTaskQueue executor, long integrationId) {
        this.service = service;
        this.executor = executor;
        this.integrationId = integrationId;
        // Keys append directly to the prefix with no separator; for example, integrationId 42
        // gives "integration_42username".
        String prefix = "integration_" + integrationId;
        this.academicAccountSetting = new AcademicAccountCache(service, "integration_settings", prefix + "course_academic_account", null);
        this.usernameSetting = new StringPref(service, "integration_settings", prefix + "username", "");
        this.passwordSetting = new StringPref(service, "integration_settings", prefix + "password_ciphertext", "");
        this.accountStatusSetting = new NonNullIntegerPref(service, "integration_settings", prefix + "account_status", 1);
        // Status 3 is written while a request is outstanding. A stored 3 is replaced by 4 here, so
        // a freshly built controller never reports 3.
        if (this.accountStatusSetting.getValue() == 3) {
            this.accountStatusSetting.setValue(4);
        }
        // The time preferences use -1 for never set, and getLastSyncTimeText shows the "never"
        // string for it.
        this.lastSyncSuccessTime = new NonNullLongPref(service, "integration_settings", prefix + "last_sync_success_time", -1L);
        this.lastSyncStartedClientTime = new NonNullLongPref(service, "integration_settings", prefix + "last_sync_started_client_time", -1L);
        this.lastSyncStartedServerTime = new NonNullLongPref(service, "integration_settings", prefix + "last_sync_started_server_time", -1L);
        this.userSyncStatus = new NonNullIntegerPref(service, "integration_settings", prefix + "sync_status_user", Integer.valueOf(0));
        this.eventsSyncStatus = new NonNullIntegerPref(service, "integration_settings", prefix + "sync_status_events", Integer.valueOf(0));
        NonNullIntegerPref nonNullIntegerPref = new NonNullIntegerPref(service, "integration_settings", prefix + "sync_status_courses", Integer.valueOf(0));
        this.coursesSyncStatus = nonNullIntegerPref;
    }

    @Nullable
    private String getStoredUsername() {
        return this.usernameSetting.getValue();
    }

    /**
     * Applies the server's reply to creating or updating the account. A 409 triggers a fetch of
     * the existing account. If none exists, the account is cleared and the status set to 2.
     * Otherwise the account is stored and then either handled again as a 201 (when auth_method is
     * 1) or sent as an update with no status to restore.
     */
    private void handleAccountResult(final long accountId, @NonNull final SyncCredentials credentials, @Nullable AcademicAccount resource, int httpResponseCode, String call_log_id, @Nullable final ResultCallback<Pair<Integer, String>> resultCallback) {
        if (httpResponseCode == 409) {
            final GetRequestCallBack academicGetCall = new GetRequestCallBack<AcademicAccount>() {
                @Override
                protected void requestResult(@Nullable AcademicAccount existing, int httpResponseCode,
                                      String call_log_id) {
                    if (existing == null) {
                        IntegrationController.this.setAcademicAccount(null);
                        IntegrationController.this.saveUsername(credentials.username);
                        IntegrationController.this.savePassword("");
                        IntegrationController.this.setAccountStatus(2);
                        IntegrationController.this.setSyncing(false);
                        IntegrationController.this.service.getDataStore().notifyChanged();
                        ResultCallback.result(resultCallback, new Pair<>(Integer.valueOf(httpResponseCode), call_log_id));
                        return;
                    }
                    IntegrationController.this.setAcademicAccount(existing);
                    if (IntegrationController.this.usesDefaultAuth()) {
                        IntegrationController.this.handleAccountResult(accountId, credentials, existing, 201, "", resultCallback);
                    } else {
                        IntegrationController.this.updateAccount(accountId, credentials, null, resultCallback);
                    }
                }
            };
            this.service.getApiBridge().getAcademicAccount(accountId, academicGetCall);
            academicGetCall.waitForRequestCompletion();
            return;
        }
        int status;
        // The status follows the reply. A 201 with a resource stores the account and its
        // password_ciphertext (null becomes "") and sets 4. A 403 with a resource clears the
        // account and sets 5. Anything else, including a 201 without a resource, clears the
        // account and sets 2. The username is saved in every branch.
        if (resource != null && httpResponseCode == 201) {
            setAcademicAccount(resource);
            saveUsername(credentials.username);
            String encrypted = resource.password_ciphertext;
            if (encrypted == null) {
                encrypted = "";
            }
            savePassword(encrypted);
            status = 4;
        } else if (resource != null && httpResponseCode == 403) {
            setAcademicAccount(null);
            saveUsername(credentials.username);
            savePassword("");
            status = 5;
        } else {
            setAcademicAccount(null);
            saveUsername(credentials.username);
            savePassword("");
            status = 2;
        }
        setAccountStatus(status);
        setSyncing(false);
        this.service.getDataStore().notifyChanged();
        // The caller receives the raw code and call log id before any follow-up sync starts.
        if (resultCallback != null) {
            resultCallback.result(new Pair<>(httpResponseCode, call_log_id));
        }
        // A successful link starts a data sync at once. setSyncing(false) is requested above
        // because startSync returns early while the flag is set. A 201 without a resource left the
        // status at 2, so startSync stops at its status check.
        if (httpResponseCode == 201) {
            startSync(credentials);
        }
    }

    /**
     * Creates the account on the server under the integration data id. Every reply, including a
     * 409 conflict, goes through handleAccountResult.
     */
    private void postAccount(final long accountId, @NonNull final SyncCredentials credentials, @Nullable final ResultCallback<Pair<Integer, String>> callback) {
        PostRequestCallBack postCallback = new PostRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(@Nullable AcademicAccount resource, int httpResponseCode,
                                  String call_log_id) {
                IntegrationController.this.handleAccountResult(accountId, credentials, resource, httpResponseCode, call_log_id, callback);
            }
        };
        this.service.getApiBridge().postAcademicAccount(accountId, credentials.username, credentials.password, postCallback);
        postCallback.waitForRequestCompletion();
    }


    private void saveUsername(@NonNull final String username) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.usernameSetting.setValue(username);
            }
        });
    }

    /**
     * Runs the enabled sync tasks one after another in a fixed order: user data, then courses,
     * then user events. Each task gets the same timestamp, the account's last_successful_sync_time
     * times 1000; for example, 1,700,000,000 becomes 1,700,000,000,000. completionStatus is the
     * account status the tasks write back.
     */
    private void runSyncs(@NonNull AcademicAccount academicAccount, @Nullable SyncCredentials syncCredentials, int completionStatus) {
        IntegrationData integrationData = getIntegrationData();
        // Without integration data nothing can run, so the saved status is restored and syncing is
        // cleared here.
        if (integrationData == null) {
            setAccountStatus(completionStatus);
            setSyncing(false);
            this.service.getDataStore().notifyChanged();
            return;
        }

        if (integrationData.has_user_data) {
            long timestamp = academicAccount.last_successful_sync_time * 1000L;
            IntegrationSyncTask task = new PutIntegrationSync(this);
            task.performSync(syncCredentials, timestamp, completionStatus);
        }
        if (integrationData.has_course_data) {
            long timestamp = academicAccount.last_successful_sync_time * 1000L;
            IntegrationSyncTask task = new CourseSyncTask(this);
            task.performSync(syncCredentials, timestamp, completionStatus);
        }
        if (integrationData.has_user_event_data) {
            long timestamp = academicAccount.last_successful_sync_time * 1000L;
            IntegrationSyncTask task = new PostIntegrationSync(this);
            task.performSync(syncCredentials, timestamp, completionStatus);
        }
    }

    /**
     * Refreshes the linked account from the server and, if it is found, runs the data syncs. Only
     * an existing account (id not 0) in status 4 is synced. The status is 3 during the request,
     * and the captured value, always 4 on this path, is passed on as the completion status.
     */
    private void startSync(@Nullable final SyncCredentials credentials) {
        if (this.syncing) {
            this.service.getDataStore().notifyChanged();
            return;
        }
        setSyncing(true);
        if (getAccountId() == 0 || getAccountStatus() != 4) {
            setSyncing(false);
            this.service.getDataStore().notifyChanged();
            return;
        }
        long syncAccountId = getAccountId();
        final int accountStatus = getAccountStatus();
        setAccountStatus(3);
        this.service.getDataStore().notifyChanged();
        GetRequestCallBack securityCallback = new GetRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(@Nullable AcademicAccount resource, int httpResponseCode,
                                  String call_log_id) {
                if (resource == null) {
                    // A code of -1 restores the earlier status and keeps the account. Any other
                    // code without a resource clears the account and password and sets status 5.
                    if (httpResponseCode == -1) {
                        IntegrationController.this.setAccountStatus(accountStatus);
                    } else {
                        IntegrationController.this.setAcademicAccount(null);
                        IntegrationController.this.savePassword("");
                        IntegrationController.this.setAccountStatus(5);
                    }

                    IntegrationController.this.setSyncing(false);
                    IntegrationController.this.service.getDataStore().notifyChanged();
                } else {
                    IntegrationController.this.setAcademicAccount(resource);
                    // Syncing stays set here, and runSyncs or the tasks it starts are left to
                    // clear it.
                    IntegrationController.this.runSyncs(resource, credentials, accountStatus);
                }
            }
        };
        IntegrationController.this.service.getApiBridge().getAcademicAccountById(syncAccountId, securityCallback);
        securityCallback.waitForRequestCompletion();
    }

    /**
     * Refreshes the account when no credentials were given. If the account is found, it is stored
     * with its username, the password is emptied and the status becomes 4. Otherwise the status
     * captured before the request is restored.
     */
    private void fetchAccount(long accountId, final int accountStatus) {
        GetRequestCallBack accountCallback = new GetRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(@Nullable AcademicAccount resource, int httpResponseCode,
                                  String call_log_id) {
                int status;
                if (resource == null) {
                    status = accountStatus;
                } else {
                    IntegrationController.this.setAcademicAccount(resource);
                    IntegrationController.this.saveUsername(resource.username);
                    IntegrationController.this.savePassword("");
                    status = 4;
                }
                IntegrationController.this.setAccountStatus(status);
                IntegrationController.this.setSyncing(false);
                IntegrationController.this.service.getDataStore().notifyChanged();
            }
        };
        this.service.getApiBridge().getAcademicAccount(accountId, accountCallback);
        accountCallback.waitForRequestCompletion();
    }

    /**
     * Sends new credentials for the current account. The PUT uses getAccountId(), while accountId
     * is only passed on to handleAccountResult. A reply without a resource restores accountStatus
     * when it is non-null (the 409 path passes null) and reports the code. A reply with a resource
     * is handled as a 201, so it is stored with status 4 and a sync starts.
     */
    private void updateAccount(final long accountId, @NonNull final SyncCredentials credentials, final Integer accountStatus, @Nullable final ResultCallback<Pair<Integer, String>> callback) {
        PutRequestCallBack updateCallback = new PutRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(@Nullable AcademicAccount resource, int status,
                                  String call_log_id) {
                if (resource == null) {
                    if (accountStatus != null) {
                        IntegrationController.this.setAccountStatus(accountStatus);
                    }
                    IntegrationController.this.setSyncing(false);
                    IntegrationController.this.service.getDataStore().notifyChanged();
                    ResultCallback.result(callback, new Pair<>(status, call_log_id));
                } else {
                    IntegrationController.this.setAcademicAccount(null);
                    IntegrationController.this.handleAccountResult(accountId, credentials, resource, 201, call_log_id, callback);
                }
            }
        };
        this.service.getApiBridge().putAcademicAccount(getAccountId(), credentials.username, credentials.password, updateCallback);
        updateCallback.waitForRequestCompletion();
    }

    /**
     * Work behind requestSync. With no integration data it returns without notifying the data
     * store or calling callback.
     */
    private void syncAccount(@Nullable final SyncCredentials credentials, @Nullable final ResultCallback<Pair<Integer, String>> callback) {
        IntegrationData integrationData = getIntegrationData();
        if (integrationData == null) {
            return;
        }

        if (this.syncing) {
            this.service.getDataStore().notifyChanged();
        } else {
            setSyncing(true);
            long syncAccountId = integrationData.id;
            int accountStatus = getAccountStatus();
            setAccountStatus(3);
            // The branch depends on local state: no credentials only refreshes the account, an
            // account id of 0 creates one, and otherwise the existing account is updated with the
            // given credentials.
            if (credentials == null) {
                fetchAccount(syncAccountId, accountStatus);
                return;
            }
            if (getAccountId() == 0) {
                postAccount(syncAccountId, credentials, callback);
            } else {
                updateAccount(syncAccountId, credentials, accountStatus, callback);
            }
        }
    }

    /**
     * Unlinks the account on the server. Only code -1 keeps the local account and restores the
     * previous status. Any other code, success or error, clears the account and password and sets
     * status 1.
     */
    private void deleteAccount() {
        if (this.syncing) {
            this.service.getDataStore().notifyChanged();
            return;
        }
        setSyncing(true);
        if (getAccountId() == 0) {
            setSyncing(false);
            this.service.getDataStore().notifyChanged();
            return;
        }
        final int accountStatus = getAccountStatus();
        setAccountStatus(3);
        DeleteRequestCallBack callback = new DeleteRequestCallBack<AcademicAccount>() {
            @Override
            protected void requestResult(
                    @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<AcademicAccount> requestResult) {
                int status;
                if (requestResult.getHttpResponseCode() == -1) {
                    status = accountStatus;
                } else {
                    IntegrationController.this.setAcademicAccount(null);
                    IntegrationController.this.savePassword("");
                    status = 1;
                }
                IntegrationController.this.setAccountStatus(status);
                IntegrationController.this.setSyncing(false);
                IntegrationController.this.service.getDataStore().notifyChanged();
            }
        };
        this.service.getApiBridge().deleteAcademicAccount(getAccountId(), callback);
        callback.waitForRequestCompletion();
    }

    @Nullable
    public AcademicAccount getAcademicAccount2() {
        return this.academicAccountSetting.getValue();
    }

    /**
     * 0 is the no-account value that startSync, syncAccount and deleteAccount test for.
     */
    long getAccountId() {
        AcademicAccount accountData = this.getAcademicAccount2();
        if (accountData == null) {
            return 0L;
        }

        return accountData.id;
    }

    public int getAccountStatus() {
        return this.accountStatusSetting.getValue();
    }

    String getPassword() {
        return this.passwordSetting.getValue();
    }

    /**
     * The password returned is the stored value, which handleAccountResult fills from the server's
     * password_ciphertext.
     */
    @NonNull
    public SyncCredentials getCredentials() {
        String username = getStoredUsername();
        return new SyncCredentials(username != null ? username : "", getPassword());
    }

    @Nullable
    public IntegrationData getIntegrationData() {
        return this.integrationData;
    }

    public long getUserId() {
        return this.integrationId;
    }

    long getLastSyncStartedServerTime() {
        return this.lastSyncStartedServerTime.getNonNullValue();
    }

    /**
     * Example: a stored -1 gives the localized never string, and any other value is formatted as
     * epoch milliseconds.
     */
    public String getLastSyncTimeText() {
        long lastSyncTime = this.lastSyncSuccessTime.getNonNullValue();
        if (lastSyncTime == -1) {
            return this.service.getString(R.string.never);
        }
        return RETimeFormatter.dateTimeToString(this.service,
                RETimeFormatter.EpochConverter.fromEpochMillis(lastSyncTime));
    }

    public int getCoursesSyncStatus() {
        return this.coursesSyncStatus.getValue();
    }

    public int getEventsSyncStatus() {
        return this.eventsSyncStatus.getValue();
    }

    public int getUserSyncStatus() {
        return this.userSyncStatus.getValue();
    }

    /**
     * CourseSyncTask uses this to choose between the stored password and the supplied credentials,
     * and sends the result to the server.
     */
    boolean hasStoredPassword() {
        return !CommonUtils.isEmpty(this.getPassword());
    }

    /**
     * True only when integration data is present and its auth_method is 1. handleAccountResult
     * uses it to choose how a 409 is resolved.
     */
    public boolean usesDefaultAuth() {
        IntegrationData integrationData = getIntegrationData();
        return integrationData != null && integrationData.auth_method == 1;
    }

    /**
     * AcademicAccountCache stores null as an empty string, and afterwards getAccountId returns 0.
     */
    void setAcademicAccount(@Nullable final AcademicAccount acct) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.academicAccountSetting.setValue(acct);
            }
        });
    }


    void setSyncing(final boolean isSyncing) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.syncing = isSyncing;
            }
        });
    }

    void setAccountStatus(final int status) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.accountStatusSetting.setValue(status);
            }
        });
    }

    void savePassword(@NonNull final String password) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.passwordSetting.setValue(password);
            }
        });
    }

    public void setIntegrationData(@Nullable final IntegrationData data) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.integrationData = data;
            }
        });
    }

    void setLastSyncStartedClientTime(final long timestamp) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.lastSyncStartedClientTime.setNonNullValue(timestamp);
            }
        });
    }

    void setLastSyncStartedServerTime(final long timestamp) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.lastSyncStartedServerTime.setNonNullValue(timestamp);
            }
        });
    }

    void setLastSyncSuccessTime(final long timestamp) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.lastSyncSuccessTime.setNonNullValue(timestamp);
            }
        });
    }

    void setCoursesSyncStatus(final int status) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.coursesSyncStatus.setValue(status);
            }
        });
    }

    void setEventsSyncStatus(final int status) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.eventsSyncStatus.setValue(status);
            }
        });
    }

    void setUserSyncStatus(final int status) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.userSyncStatus.setValue(status);
            }
        });
    }

    /**
     * startSync acts only on an existing account in status 4; in any other state it clears syncing
     * and just notifies the data store.
     */
    public void startSyncInBackground(@Nullable final SyncCredentials credentials) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.startSync(credentials);
            }
        });
    }

    /**
     * Returns the controller to the unlinked state, status 1. The username, the three sync
     * statuses and the two start times are left unchanged. The nested setters run inside an
     * executor task and each calls runNowOrPost again.
     */
    public final void reset() {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.setLastSyncSuccessTime(-1L);
                IntegrationController.this.setIntegrationData(null);
                IntegrationController.this.setAcademicAccount(null);
                IntegrationController.this.savePassword("");
                IntegrationController.this.setAccountStatus(1);
            }
        });
    }

    /**
     * callback receives the HTTP code and call log id once the account reply is handled. It is not
     * called when integration data is missing, another operation is running, or credentials is
     * null.
     */
    public void requestSync(@Nullable final SyncCredentials credentials, @Nullable final ResultCallback<Pair<Integer, String>> callback) {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.syncAccount(credentials, callback);
            }
        });
    }

    /**
     * deleteAccount does nothing but notify the data store when no account is linked or another
     * operation is running.
     */
    public void deleteAccountAsync() {
        executor.runNowOrPost(new Runnable() {
            @Override
            public void run() {
                IntegrationController.this.deleteAccount();
            }
        });
    }
}
