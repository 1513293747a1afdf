package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SessionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceProviderGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMembershipRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.GradeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolPersonaGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SimpleUserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedAttendanceLogRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.util.CommonUtils;

import app.task.TaskExecutor;
import app.task.SerialTaskQueue;
import java.util.Set;

import app.tuple.NonNullPair;

/**
 * Class used as an intermediary between the server and the client. Reports the connection state to the given callback.
 *
 * The constructor does not actually make a connect request to the server.
 */
public class SLMAPIBridge {
        
    /**
     * Public and mutable, so any change affects every bridge that reads it afterwards.
     */
    public static int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 5;
    
    public static abstract class WebServiceCallerBuilder {
        public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties);
    }
    
    /**
     * Replaceable hook for creating the web service caller. It is read only in the constructor, so
     * replacing it affects only bridges built afterwards.
     */
    public static WebServiceCallerBuilder WEBSERVICE_CALLER_BUILDER = new WebServiceCallerBuilder() {
        @Override
        public SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties) {
            return new SLMAPIWebServiceCaller(properties);
        }
    };
    
    /**
     * The retry wait after a 503 response is twice as long as the one after a network error.
     */
    static final long AFTER_503_ERROR_RETRY_COOLDOWN = 1000;
    static final long AFTER_NETWORK_ERROR_RETRY_COOLDOWN = 500;
    
    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();
    
    private final SLMAPIBridgeProperties properties;
    
    /** Thread used to execute network operations.*/
    final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");
    
    private final SLMAPIWebServiceCaller wsCaller;
    
    SLMAPICallBack callback;
    
    @Nullable
    Session currentSession = null;

    /** Queue for all network actions related to the currentSession */
    private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");
    
    /**
     * Builds the web service caller but sends nothing to the server. The caller is built before
     * the null check, so a null callback still throws after it has been built.
     */
    public SLMAPIBridge(SLMAPIBridgeProperties _properties, SLMAPICallBack _callback) {
        properties = _properties;
        
        wsCaller = WEBSERVICE_CALLER_BUILDER.buildWebServiceCaller(properties);
        
        // Every state report goes through callback, so it is required up front rather than checked
        // on each use.
        if (_callback == null)
            throw new RuntimeException("Callback cannot be null");
        
        callback = _callback;
    }
    
    /**
     * Turns a connect attempt's outcome into callback calls. A null user always reports state 0
     * and then an HTTP error: code 0 when errorCode is -1, code 8 for any other errorCode. A
     * non-null user is cached before state 2 is reported, so the callback can already read it from
     * the cache.
     */
    private void onAttemptSendConnectedStateToCallbackWithUserResult(User user, int errorCode) {
        if (user == null) {
            callback.setConnectionState((byte) 0, null);
            if (errorCode == -1) {
                callback.connectionHttpErrorOccurred(0, null);
            }
            else {
                callback.connectionHttpErrorOccurred(8, null);
            }
        }
        else {
            userCredentialsCache.setUser(user);
            callback.setConnectionState((byte) 2, user);
        }
    }
    
    private <T extends AbstractResource> void postResourceList(final Class<T> _resourceClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<T>> ...  _callbacks) {
        // Runs on the single network executor thread, so the caller returns at once and results
        // come only through the callbacks.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceListRun(_resourceClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }
    
    /**
     * Overload for when the list items have the same class as the posted resource.
     */
    private <T extends AbstractResource> void postResourceListRun(final Class<T> targetClass, final AbstractPostRequestParamSet<T> set, final PostRequestCallBack<ResourcesListResource<T>> ... backs)  {
        postResourceListRun(targetClass, targetClass, set, backs);
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void postResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<R>> ... backs) {
        // The list result type cannot be expressed as a Class object, so runRequestProcess
        // receives null for it. performRequest ignores its clazz argument and parses into
        // ResourcesListResource of _returnClass instead.
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.postResourceList(requestBaseUrl, _returnClass, _resourcePostRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePostRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void postResourceRun(final Class<T> targetClass, final Class<R> returnClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<R> ... backs) {
        // Resets the completed flag on each callback before the request starts, so a callback
        // object reused from an earlier request is not treated as already finished.
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.postResource(requestBaseUrl, clazz, _resourcePostRequestParams);
            }
        }.runRequestProcess(targetClass, returnClass, _resourcePostRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListM(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<ResourcesListResource<R>> ...  _callbacks) {
        // Queued on the network executor; the call returns before the request is sent.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunM(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunM(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<ResourcesListResource<R>> ... backs)  {
        // As in postResourceListRun, the return class passed on is null and _returnClass is used
        // directly by the web service caller.
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.putResourceList(requestBaseUrl, _returnClass, _resourcePutRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePutRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListS(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ...  _callbacks) {
        // Queued on the network executor; the result reaches the callbacks asynchronously.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunS(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunS(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ... backs)  {
        // The return class passed to runRequestProcess is null here too, even for a single
        // resource. The result is parsed with _returnClass captured from the enclosing call.
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.putResource(requestBaseUrl, _returnClass, _resourcePutRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePutRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    /**
     * Convenience overload that parses the result into the same class that was sent.
     */
    private <T extends AbstractResource> void putResourceRun(final Class<T> targetClass, final AbstractPutRequestParamSet<T> set, final PutRequestCallBack<T> ... backs) {
        putResourceRun(targetClass, targetClass, set, backs);
    }
        
    /**
     * The deleted resource class also serves as the result type passed to the callbacks.
     */
    private <T extends AbstractResource> void deleteResourceRun(final Class<T> targetClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams, final DeleteRequestCallBack<T> ... backs)  {
        new SLMAPIRequestProcess<T, T>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<T> performRequest(String requestBaseUrl, Class<T> clazz) {
                return wsCaller.deleteResource(requestBaseUrl, _resourceDeleteRequestParams);
            }
            
        }.runRequestProcess(targetClass, targetClass, _resourceDeleteRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    /**
     * Convenience overload for when the result is parsed into the same class that was requested.
     */
    private <T extends AbstractResource> void getResourceRun(final Class<T> targetClass, final AbstractGetRequestParamSet<T> set, final GetRequestCallBack<T> ... backs)  {
        getResourceRun(targetClass, targetClass, set, backs);
    }
    
    /** Sends a GET request for 'targetClass' and passes the result, parsed as 'returnClass', to the given callbacks 'backs'.
     *
     * @param targetClass class of the requested resource
     * @param returnClass class the result is parsed into
     * @param _resourceGetRequestParams parameters of the request
     * @param backs callbacks notified with the result
     */
    private <T extends AbstractResource, R extends AbstractResource> void getResourceRun(final Class<T> targetClass, final Class<R> returnClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<R> ... backs)  {
        // Same reset as in postResourceRun; without it, callbacks reused across requests could be
        // skipped.
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.getResource(requestBaseUrl, clazz, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, returnClass, _resourceGetRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void getResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<ResourcesListResource<R>> ...  backs) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        // List requests pass null as the return class; the element type travels through
        // _returnClass instead.
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.getResourceList(requestBaseUrl, _returnClass, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourceGetRequestParams, new RequestBatchCallBack<>(backs));
    }
    
    private <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<PaginatedResourcesListResource<R>> ..._backs) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_backs);
        // Same pattern as getResourceListRun, but the result also carries pagination data.
        new SLMAPIRequestProcess<T, PaginatedResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<R>> performRequest(String requestBaseUrl, Class<PaginatedResourcesListResource<R>> clazz) {
                return wsCaller.getPaginatedResourceList(requestBaseUrl, _returnClass, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourceGetRequestParams, new RequestBatchCallBack<>(_backs));
    }
    
    private void logoutRun() {
        if (currentSession != null) {
            // The session id must be read before setCurrentSession(null) below clears it.
            // deleteResourceRun runs in the calling thread with no callbacks, so the delete result
            // is not reported to anyone, and local logout goes ahead whatever the server answers.
            deleteResourceRun(Session.class, new SessionDeleteRequestParamSet(currentSession.id));
        }
        setCurrentSession(null);
        userCredentialsCache.setUser(null);
        // Only the email is kept in the cache; the other cached fields are passed as null. The
        // next login form can then be prefilled, but hasLoginCredentials-based reconnection cannot
        // reuse the old password hash.
        userCredentialsCache.cacheUserInfos(null, null, userCredentialsCache.getUserEmail(), null);
        
        // The extra true argument marks this state change as coming from logout, unlike the
        // two-argument calls in onAttemptSendConnectedStateToCallbackWithUserResult.
        callback.setConnectionState((byte) 0, null, true);
    }
    
    private void connectFromCachedCredentialsBlockingRun() {
        // Returns without any callback notification when no credentials are cached, so callers get
        // no connection state change in that case.
        if (!hasLoginCredentials()) {
            return;
        }
        // Drops the current session before reconnecting, so requests during the attempt do not use
        // the old session.
        setCurrentSession(null);
        runAttemptConnect(
            userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), null, 
            userCredentialsCache.getUserEmail(), userCredentialsCache.getUserPasswordMD5Hash()
        );
    }
    
    
    private void getCurrentUserRun(GetRequestCallBack<User> ... callbacks) {
        // Wraps the caller's callbacks so every successful fetch refreshes the cached user first.
        // The caller's callbacks are only notified through this wrapper.
        getResourceRun(User.class, new UserGetRequestParamSet(properties.isIntegrationDevEnv()), new GetRequestCallBack<User>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> result) {
                // A failed request leaves the previously cached user untouched rather than
                // clearing it.
                if (result.resource != null) {
                    userCredentialsCache.setUser(result.resource);
                }
                // Runs after the cache update, so the callbacks see the new user when they query
                // the cache.
                RequestBatchCallBack.callRequestCompletedOnCallbacks(result, callbacks);
            }
        });
    }
    
    private void getUserEvents(int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
        UserEventGetRequestParamSet p = new UserEventGetRequestParamSet();
        // The pair holds the page index and the maximum item count, in that order.
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.start.setValue((long)0);
        // A start of 0 and an end of Long.MAX_VALUE request events over the widest time range the
        // fields can hold.
        p.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, p, callback);
    }
    
    private void getUserCalendars(int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
        UserCalendarGetRequestParamSet p = new UserCalendarGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        getResourceList(UserCalendar.class, p, callback);
    }
    
    private void getGrades(@NonNull Set<Long> courseSectionIds, int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<Grade>> ... callbacks) {
        GradeGetRequestParamSet p = new GradeGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        // The ids are sent as one comma-joined string, for example {12, 40} becomes "12,40".
        p.course_ids.setValue(CommonUtils.joinWithComma(courseSectionIds));
        getResourceList(Grade.class, p, callbacks);
    }
    
    private void getCompletedForms(int listPageIndex, int itemMaxCount, @Nullable Integer formCategoryIds, @Nullable Integer xFormCategoryIds, GetRequestCallBack<ResourcesListResource<Form>> ... callbacks) {
        FormGetRequestParamSet p = new FormGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        // Restricts the result to forms that are already completed.
        p.has_completed.setValue(1);
        if (formCategoryIds != null) {
            // The nullable parameter holds one category id, sent as its decimal string; when it is
            // null the filter is omitted.
            p.form_categories.setValue(Integer.toString(formCategoryIds));
        }
        if (xFormCategoryIds != null) {
            p.x_form_categories.setValue(Integer.toString(xFormCategoryIds));
        }
        getResourceList(Form.class, p, callbacks);
    }
    
    private void getChannelMembershipRequests(
            int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> ...  callbacks
    ) {
        ChannelMembershipRequestGetRequestParamSet p = new ChannelMembershipRequestGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        // Limits results to the current user's own requests, of request type 1.
        p.self_only.setValue(1);
        p.request_type.setValue(1);
        getResourceList(ChannelMembershipRequest.class, p, callbacks);
    }
    
    private void getAttendedServiceProvidersByServiceId(
            long campusServiceId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callbacks
    ) {
        CampusServiceProviderGetRequestParamSet p = new CampusServiceProviderGetRequestParamSet();
        p.campus_service_id.setValue(campusServiceId);
        p.verified_attended_only.setValue(1);
        getResourceList(CampusServiceProvider.class, p, callbacks);
    }
    
    private void getAttendedEventsForStoreId(
            long storeId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> ...  callbacks
    ) {
        UnifiedAttendanceLogRequestParamSet p = new UnifiedAttendanceLogRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        // Filters attendance logs to the campus event type, using that type's resource path as the
        // filter value.
        p.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
        p.parent_id.setValue(storeId);
        getResourceList(UnifiedAttendanceLog.class, p, callbacks);
    }
    
    private void getSchoolPersona(
            long schoolId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<SchoolPersona>> ...  callbacks
    ) {
        SchoolPersonaGetRequestParamSet p = new SchoolPersonaGetRequestParamSet();
        p.school_id.setValue(schoolId);
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        getResourceList(SchoolPersona.class, p, callbacks);
    }
    
    private void putCurrentUserSecondaryEmail(String _secondaryEmail, boolean _add, PutRequestCallBack<User>[] _callbacks)
    {
        // Posted to the session queue rather than run directly, so this update is serialized with
        // the other session-related actions.
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet p = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                
                p.secondary_email.setValue(_secondaryEmail);
                // The flag is inverted: adding sends 0 and removing sends 1.
                p.is_remove_secondary_email.setValue(_add ? 0 : 1);
                
                putResourceRun(User.class, p, _callbacks);
            }
        });
    }
    
    private void getUserLikesForObject(int contentObjType, long contentObjId, int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<SimpleUser>> callbacks) {
        AbstractUserGetRequestParamSet p = new SimpleUserGetRequestParamSet(properties.isIntegrationDevEnv());
        p.start_end.setValue(new NonNullPair<>(listPageIndex, itemMaxCount));
        p.liked_content_obj_type.setValue(contentObjType);
        p.liked_content_obj_id.setValue(contentObjId);
        getResourceList(SimpleUser.class, p, callbacks);
    }
}
