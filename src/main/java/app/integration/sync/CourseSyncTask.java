/*
 * Runs the course part of an integration sync against the server in two phases. performSync first
 * reads the server's course sync state. If courses have not been pushed yet and credentials were
 * given, pushCourseSync posts a sync request; otherwise the task checks whether the server has
 * finished a sync newer than the one this client started. Both phases write their outcome to the
 * shared IntegrationController: the account status, the persisted courses sync status, and the
 * start and success times. Each phase ends by clearing the controller's syncing flag and notifying
 * the data store.
 */
package app.integration.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class CourseSyncTask extends IntegrationSyncTask {
    CourseSyncTask(@NonNull IntegrationController controller) {
        super(controller);
    }

    /**
     * Posts a course sync request. A stored password is used instead of the one in credentials,
     * and hasStoredPassword is sent along with it. On a 200 reply the client and server start
     * times are saved and the courses sync status becomes 2, which the next performSync treats as
     * a push waiting to finish. Ordinary failures set the courses sync status to 1.
     */
    private void pushCourseSync(@NonNull SyncCredentials credentials, long timestamp, int failureStatus) {
        final boolean hasStoredPassword = this.controller.hasStoredPassword();
        final PostRequestCallBack callback = new PostRequestCallBack<PlainTextResource>() {
            @Override
            protected void requestResult(PlainTextResource result, int httpResponseCode,
                                  String call_log_id) {
                // A 403 tagged with call_log_id "account_data" drops the local account and stored
                // password and sets status 5. Any other 403 is handled like an ordinary failure.
                if (httpResponseCode == 403) {
                    if ("account_data".equals(call_log_id)) {
                        CourseSyncTask.this.controller.setAcademicAccount(null);
                        CourseSyncTask.this.controller.savePassword("");
                        CourseSyncTask.this.controller.setAccountStatus(5);
                    } else {
                        CourseSyncTask.this.controller.setAccountStatus(failureStatus);
                        CourseSyncTask.this.setCoursesSyncStatus(1);
                    }
                } else if (httpResponseCode == 404) {
                    CourseSyncTask.this.controller.setAcademicAccount(null);
                    CourseSyncTask.this.controller.savePassword("");
                    CourseSyncTask.this.controller.setAccountStatus(2);
                } else if (httpResponseCode == 200) {
                    // timestamp is the account's last successful sync time captured before this
                    // push. performSync later compares it with a fresh value to tell whether a new
                    // sync has completed since.
                    CourseSyncTask.this.controller.setLastSyncStartedClientTime(System.currentTimeMillis());
                    CourseSyncTask.this.controller.setLastSyncStartedServerTime(timestamp);
                    CourseSyncTask.this.controller.setAccountStatus(failureStatus);
                    CourseSyncTask.this.setCoursesSyncStatus(2);
                } else {
                    CourseSyncTask.this.controller.setAccountStatus(failureStatus);
                    CourseSyncTask.this.setCoursesSyncStatus(1);
                }

                CourseSyncTask.this.controller.setSyncing(false);
                CourseSyncTask.this.controller.service.getDataStore().notifyChanged();
            }
        };
        IntegrationData integrationData = this.controller.getIntegrationData();
        // Without integration data there is no auth method to send. The callback is therefore
        // completed locally with response code -1 and no resource, and the server is not called.
        if (integrationData == null) {
            callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(null,
                    new SLMAPIHTTPRequestResponse(-1, null),
                    null));
        } else {
            this.controller.service.getApiBridge().postObbeRixSync(this.controller.getAccountId(),
                    hasStoredPassword ? this.controller.getPassword() : credentials.password,
                    integrationData.auth_method,
                    hasStoredPassword,
                    callback);
            callback.waitForRequestCompletion();
        }
    }

    /**
     * Reads the server's sync state for this account. When credentials is null, no push is ever
     * started and only completion of an earlier push is checked.
     */
    @Override
    public void performSync(@Nullable SyncCredentials credentials, long timestamp, int failureStatus) {
        GetRequestCallBack callback = new GetRequestCallBack<ObbeRixSync>() {
            @Override
            protected void requestResult(ObbeRixSync result, int httpResponseCode,
                                  String call_log_id) {
                if (httpResponseCode == 403) {
                    CourseSyncTask.this.controller.setAcademicAccount(null);
                    CourseSyncTask.this.controller.savePassword("");
                    CourseSyncTask.this.controller.setAccountStatus(5);
                } else if (httpResponseCode == 404) {
                    CourseSyncTask.this.controller.setAcademicAccount(null);
                    CourseSyncTask.this.controller.savePassword("");
                    CourseSyncTask.this.controller.setAccountStatus(2);
                } else if (httpResponseCode != 200 || result.course_sync_status != 0) {
                    CourseSyncTask.this.controller.setAccountStatus(failureStatus);
                } else {
                    // Status 2 means an earlier push was accepted. Example: the push saved
                    // 1,700,000,000,000 as the start server time. If timestamp is now
                    // 1,700,000,360,000, the two differ, so the success time is saved, the status
                    // becomes 3 and the connectivity scheduler's download runs. If timestamp is
                    // still 1,700,000,000,000, the status becomes 4.
                    if (CourseSyncTask.this.getCoursesSyncStatus() == 2) {
                        boolean isNew = timestamp != CourseSyncTask.this.controller.getLastSyncStartedServerTime();

                        if (isNew) {
                            CourseSyncTask.this.controller.setLastSyncSuccessTime(timestamp);
                            CourseSyncTask.this.setCoursesSyncStatus(3);
                            CourseSyncTask.this.controller.service.getPushManager().getConnectivityScheduler().download();
                        } else {
                            CourseSyncTask.this.setCoursesSyncStatus(4);
                        }
                    } else if (credentials != null) {
                        CourseSyncTask.this.pushCourseSync(credentials, timestamp, failureStatus);
                        // Returning here leaves clearing the syncing flag and notifying the data
                        // store to pushCourseSync's callback.
                        return;
                    }
                    // This line is reached after a completion check, and also when nothing was
                    // pushed and no credentials were given.
                    CourseSyncTask.this.controller.setAccountStatus(failureStatus);
                }

                CourseSyncTask.this.controller.setSyncing(false);
                CourseSyncTask.this.controller.service.getDataStore().notifyChanged();
            }
        };
        CourseSyncTask.this.controller.service.getApiBridge().getObbeRixSync(this.controller.getAccountId(), callback);
        callback.waitForRequestCompletion();
    }

    protected int getCoursesSyncStatus() {
        return this.controller.getCoursesSyncStatus();
    }

    protected void setCoursesSyncStatus(int status) {
        controller.setCoursesSyncStatus(status);
    }
}
