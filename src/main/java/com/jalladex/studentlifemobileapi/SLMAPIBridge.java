/*
 * Turns the app's requests into calls on one SLMAPIWebServiceCaller and reports results to
 * callbacks. Each public method fills a typed request parameter set and hands it to a generic get,
 * post, put or delete helper. That helper runs an SLMAPIRequestProcess whose performRequest calls
 * the matching caller method and passes the result to a RequestBatchCallBack wrapping the given
 * callbacks. Ordinary requests run on networkActionsExecutor. Login, logout, cached reconnects and
 * many updates of the current user run one at a time on the session queue, the only thread
 * setCurrentSession accepts. A login authenticates with retries, stores the session, caches
 * credentials in UserCredentialsCache, then fetches or updates the user before reporting
 * connection state codes to SLMAPICallBack.
 */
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
import app.logging.Log2;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AcademicAccountDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelMemberDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelMembershipRequestDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelPostDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.ChannelPostInteractionDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupCommentDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.SocialGroupThreadDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserCalendarDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserChatMessageDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserEventDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.UserFavoriteDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AcademicAccountPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelMembershipRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelPostInteractionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ChannelPostPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.DeviceIdentifierPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ExternalSessionPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FCMRegistrationIDPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FormBlockResponseBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FormResponsePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.FriendRequestPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ObbeRixIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ObbeRixPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ProgressFileRequestBody;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ReportUserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupSubCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UploadedImagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserCalendarPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserFavoriteBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderScanPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelMembershipRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelPostPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.EventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FCMRegistrationIDPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ObbeRixPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.SocialGroupThreadPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserEventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserFavoritePutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserIntegrationSyncPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AcademicAccountGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AdvisorGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ArticleResourceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusLinkGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusTourGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMemberGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelPostGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseQuizGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseRosterItemGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DigitalIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FollettBookstoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.HealthPassGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixSyncGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCampaignGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationSettingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserOnboardingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestParam;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

/**
 * Class used as an intermediary between the server and the client. Reports the connection state to the given callback.
 *
 * The constructor does not actually make a connect request to the server.
 */
public class SLMAPIBridge {

    /**
     * Number of extra authentication attempts runAttemptConnect allows after a network error (-1)
     * or a 503 answer; both kinds share one counter copied from this value at the start of each
     * login, so with 5 a run of failures makes at most 6 authenticate calls. The field is public
     * and not final, so changing it affects only logins started afterwards.
     */
    public static int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 5;

    /**
     * Factory hook for the web service caller; the constructor calls WEBSERVICE_CALLER_BUILDER
     * exactly once, so each bridge keeps the caller it was built with for its whole life.
     */
    public static abstract class WebServiceCallerBuilder {
        public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties);
    }

    /**
     * Default builder, which wraps the properties in a new SLMAPIWebServiceCaller. The field is
     * public, static and mutable: assigning another builder before constructing a bridge changes
     * the caller of every bridge built afterwards, while bridges already built keep theirs.
     */
    public static WebServiceCallerBuilder WEBSERVICE_CALLER_BUILDER = new WebServiceCallerBuilder() {
        @Override
        public SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties) {
            return new SLMAPIWebServiceCaller(properties);
        }
    };

    /**
     * The retry sleeps in runAttemptConnectHandleResult use literals equal to these values (1000
     * after a 503, 500 after a network error), so editing these constants alone does not change
     * those sleeps.
     */
    static final long AFTER_503_ERROR_RETRY_COOLDOWN = 1000;
    static final long AFTER_NETWORK_ERROR_RETRY_COOLDOWN = 500;

    /**
     * Holds the cached user, session, school group id, school id, email and password hash; cached
     * reconnects, hasLoginCredentials and the cache export and import methods at the end of the
     * class all read from or write to it.
     */
    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    /**
     * Bridge configuration; it is handed to WEBSERVICE_CALLER_BUILDER at construction, and its
     * isIntegrationDevEnv() flag is passed into the User, school, academic account, integration
     * data and sync parameter sets.
     */
    private final SLMAPIBridgeProperties properties;

    /** Thread used to execute network operations.*/
    final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");

    /**
     * Performs the HTTP calls; every performRequest override and the authenticate call in
     * runAttemptConnect go through this single instance.
     */
    private final SLMAPIWebServiceCaller wsCaller;

    /**
     * Receives connection state codes and HTTP or network error reports; the constructor rejects
     * null, so the methods below call it without checking.
     */
    SLMAPICallBack callback;

    /**
     * Session from the last successful login, or null when logged out or never connected.
     * setCurrentSession changes it only on the session queue thread;
     * setCurrentUserCredentialsCache assigns it directly when a cache is restored. getClient,
     * getCurrentSession, getCurrentUser, logoutRun and isSessionValid read it.
     */
    @Nullable
    Session currentSession = null;

    /** Queue for all network actions related to the currentSession */
    private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");

    /**
     * No network request is made here; a login starts with connect, connectMD5 or a cached
     * reconnect. The web service caller is built before the callback check, so a null callback
     * still invokes the builder and then throws.
     */
    public SLMAPIBridge(SLMAPIBridgeProperties _properties, SLMAPICallBack _callback) {
        properties = _properties;

        wsCaller = WEBSERVICE_CALLER_BUILDER.buildWebServiceCaller(properties);

        if (_callback == null)
            throw new RuntimeException("Callback cannot be null");

        callback = _callback;
    }

    /**
     * Last step of a connect, fed by the user fetch or update that follows authentication. A null
     * user reports state 0 and then an HTTP error: code 0 when the request ended with -1, the code
     * the login path treats as a network error, and code 8 for any other response code, such as
     * 403 or 500. A non-null user is stored in the credentials cache before state 2 is reported
     * with it.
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

    /**
     * Schedules a bulk POST on the network executor and returns at once; used by postUserFavorite.
     */
    private <T extends AbstractResource> void postResourceList(final Class<T> _resourceClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<T>> ...  _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceListRun(_resourceClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

    /**
     * Same-class shortcut: the bulk POST answer is parsed as a list of the class that was posted.
     */
    private <T extends AbstractResource> void postResourceListRun(final Class<T> targetClass, final AbstractPostRequestParamSet<T> set, final PostRequestCallBack<ResourcesListResource<T>> ... backs)  {
        postResourceListRun(targetClass, targetClass, set, backs);
    }

    /**
     * Runs on the calling thread. runRequestProcess receives null as return class because the
     * parsed type is the ResourcesListResource wrapper, which wsCaller.postResourceList builds
     * from _returnClass; runRequestProcess supplies the base URL that performRequest posts to.
     */
    private <T extends AbstractResource, R extends AbstractResource> void postResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<ResourcesListResource<R>> ... backs) {
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.postResourceList(requestBaseUrl, _returnClass, _resourcePostRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePostRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * Single-resource POST on the calling thread. The callbacks first pass through
     * RequestBatchCallBack.callReinitRequestCompletedFlag, then are wrapped together in one
     * RequestBatchCallBack; performRequest posts the params and parses the answer with the clazz
     * argument it receives.
     */
    private <T extends AbstractResource, R extends AbstractResource> void postResourceRun(final Class<T> targetClass, final Class<R> returnClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<R> ... backs) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.postResource(requestBaseUrl, clazz, _resourcePostRequestParams);
            }
        }.runRequestProcess(targetClass, returnClass, _resourcePostRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * Executor entry for a PUT whose answer is parsed as a ResourcesListResource of _returnClass;
     * putUserFavoritesOrder is its caller, and this method returns before the request starts.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListM(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<ResourcesListResource<R>> ...  _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunM(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Runs on the calling thread; as in the other list variants, runRequestProcess gets null as
     * return class while wsCaller.putResourceList builds the list from _returnClass.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunM(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<ResourcesListResource<R>> ... backs)  {
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.putResourceList(requestBaseUrl, _returnClass, _resourcePutRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePutRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * Executor entry for a PUT whose answer is a single _returnClass resource; putUserNotification
     * uses it to get a PlainTextResource back from a UserNotification PUT.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListS(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ...  _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceListRunS(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Runs on the calling thread. wsCaller.putResource parses the answer with _returnClass
     * captured from the outer call, not with the clazz argument performRequest receives.
     */
    private <T extends AbstractResource, R extends AbstractResource> void putResourceListRunS(final Class<T> targetClass, final Class<R> _returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, final PutRequestCallBack<R> ... backs)  {
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.putResource(requestBaseUrl, _returnClass, _resourcePutRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourcePutRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * Same-class shortcut: the PUT answer is parsed as the class that was sent. The User updates
     * posted on the session queue call this directly, so their request starts on the session queue
     * thread, in order with logins and logouts.
     */
    private <T extends AbstractResource> void putResourceRun(final Class<T> targetClass, final AbstractPutRequestParamSet<T> set, final PutRequestCallBack<T> ... backs) {
        putResourceRun(targetClass, targetClass, set, backs);
    }

    /**
     * DELETE started on the calling thread, its answer typed as the deleted class.
     * wsCaller.deleteResource takes no class, so the clazz argument is unused. logoutRun calls
     * this with no callbacks, so nobody is told how the session deletion ended.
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
     * Same-class shortcut for getResourceRun; getCurrentUserRun uses it to fetch a User on
     * whatever thread it is running on.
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
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        // The anonymous process only supplies the HTTP call; runRequestProcess provides the base
        // URL and delivers the result to the batch callback built from backs.
        new SLMAPIRequestProcess<T, R>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String requestBaseUrl, Class<R> clazz) {
                return wsCaller.getResource(requestBaseUrl, clazz, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, returnClass, _resourceGetRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * List GET on the calling thread. The callbacks pass through callReinitRequestCompletedFlag
     * before every call; getFullResourceList relies on this path when it hands the same callback
     * object to each batch.
     */
    private <T extends AbstractResource, R extends AbstractResource> void getResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<ResourcesListResource<R>> ...  backs) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(backs);
        new SLMAPIRequestProcess<T, ResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> performRequest(String requestBaseUrl, Class<ResourcesListResource<R>> clazz) {
                return wsCaller.getResourceList(requestBaseUrl, _returnClass, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourceGetRequestParams, new RequestBatchCallBack<>(backs));
    }

    /**
     * Fetches one page; the params choose it (getUserNotifications sets pagination), and
     * wsCaller.getPaginatedResourceList parses the answer into a PaginatedResourcesListResource of
     * _returnClass.
     */
    private <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceListRun(final Class<T> targetClass, final Class<R> _returnClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<PaginatedResourcesListResource<R>> ..._backs) {
        RequestBatchCallBack.callReinitRequestCompletedFlag(_backs);
        new SLMAPIRequestProcess<T, PaginatedResourcesListResource<R>>(SLMAPIBridge.this) {
            @NonNull @Override
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<PaginatedResourcesListResource<R>> performRequest(String requestBaseUrl, Class<PaginatedResourcesListResource<R>> clazz) {
                return wsCaller.getPaginatedResourceList(requestBaseUrl, _returnClass, _resourceGetRequestParams);
            }
        }.runRequestProcess(targetClass, null, _resourceGetRequestParams, new RequestBatchCallBack<>(_backs));
    }

    /**
     * Runs on the session queue thread, which setCurrentSession enforces. The Session DELETE is
     * started with the old id before local state is cleared, then session and user are dropped.
     * After this, hasLoginCredentials is false, so cached reconnects return at once until the next
     * successful login. State 0 is reported through the three-argument setConnectionState
     * overload.
     */
    private void logoutRun() {
        if (currentSession != null) {
            deleteResourceRun(Session.class, new SessionDeleteRequestParamSet(currentSession.id));
        }
        setCurrentSession(null);
        userCredentialsCache.setUser(null);
        // School group id, school id and password hash become null; the email is read back from
        // the cache and stored again, so it is the only credential that survives a logout.
        userCredentialsCache.cacheUserInfos(null, null, userCredentialsCache.getUserEmail(), null);

        callback.setConnectionState((byte) 0, null, true);
    }

    /**
     * Cached reconnect; without an email and hash it does nothing. The session must be cleared
     * first, because runAttemptConnect skips authentication whenever isSessionValid() is true. The
     * persona id is null, so after login the user is fetched rather than updated with a school.
     */
    private void connectFromCachedCredentialsBlockingRun() {
        if (!hasLoginCredentials()) {
            return;
        }
        setCurrentSession(null);
        runAttemptConnect(
            userCredentialsCache.getSchoolGroupId(), userCredentialsCache.getSchoolId(), null, 
            userCredentialsCache.getUserEmail(), userCredentialsCache.getUserPasswordMD5Hash()
        );
    }

    /**
     * Fetches the current user on the calling thread. The inner callback is the only one given to
     * getResourceRun: it stores a returned user in the credentials cache before forwarding the
     * same result to callbacks, and a failed fetch leaves the cached user as it was.
     */
    private void getCurrentUserRun(GetRequestCallBack<User> ... callbacks) {
        getResourceRun(User.class, new UserGetRequestParamSet(properties.isIntegrationDevEnv()), new GetRequestCallBack<User>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> result) {
                if (result.resource != null) {
                    userCredentialsCache.setUser(result.resource);
                }
                RequestBatchCallBack.callRequestCompletedOnCallbacks(result, callbacks);
            }
        });
    }

    /**
     * One page of the user's events. start 0 and end Long.MAX_VALUE span the whole range the time
     * fields can take, so only the start_end page range limits the result; getAllUserEvents pages
     * through it.
     */
    private void getUserEvents(int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<UserEvent>> callback) {
        UserEventGetRequestParamSet p = new UserEventGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.start.setValue((long)0);
        p.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, p, callback);
    }

    /**
     * One page of the user's calendars with no type filter; getAllUserCalendars pages through it,
     * and getUserCalendarsByType filters such results afterwards.
     */
    private void getUserCalendars(int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<UserCalendar>> callback) {
        UserCalendarGetRequestParamSet p = new UserCalendarGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        getResourceList(UserCalendar.class, p, callback);
    }

    /**
     * One page of grades for the given set of ids, sent joined by CommonUtils.joinWithComma in
     * course_ids; getAllGrades calls it for each batch with the same set.
     */
    private void getGrades(@NonNull Set<Long> courseSectionIds, int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<Grade>> ... callbacks) {
        GradeGetRequestParamSet p = new GradeGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.course_ids.setValue(CommonUtils.joinWithComma(courseSectionIds));
        getResourceList(Grade.class, p, callbacks);
    }

    /**
     * One page of forms with has_completed 1. Each category filter is sent only when non-null, as
     * its decimal string, so 5 becomes "5"; the public getCompletedForms overload pages through
     * this one.
     */
    private void getCompletedForms(int listPageIndex, int itemMaxCount, @Nullable Integer formCategoryIds, @Nullable Integer xFormCategoryIds, GetRequestCallBack<ResourcesListResource<Form>> ... callbacks) {
        FormGetRequestParamSet p = new FormGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.has_completed.setValue(1);
        if (formCategoryIds != null) {
            p.form_categories.setValue(Integer.toString(formCategoryIds));
        }
        if (xFormCategoryIds != null) {
            p.x_form_categories.setValue(Integer.toString(xFormCategoryIds));
        }
        getResourceList(Form.class, p, callbacks);
    }

    /**
     * One page of channel membership requests, filtered with self_only 1 and request_type 1;
     * getUserChannelInvites collects every page through getFullResourceList.
     */
    private void getChannelMembershipRequests(
            int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> ...  callbacks
    ) {
        ChannelMembershipRequestGetRequestParamSet p = new ChannelMembershipRequestGetRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.self_only.setValue(1);
        p.request_type.setValue(1);
        getResourceList(ChannelMembershipRequest.class, p, callbacks);
    }

    /**
     * Attended providers of one campus service, filtered with verified_attended_only 1;
     * getAllAttendedServiceProvidersByServiceId calls it through getFullResourceList.
     */
    private void getAttendedServiceProvidersByServiceId(
            long campusServiceId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> callbacks
    ) {
        CampusServiceProviderGetRequestParamSet p = new CampusServiceProviderGetRequestParamSet();
        p.campus_service_id.setValue(campusServiceId);
        p.verified_attended_only.setValue(1);
        getResourceList(CampusServiceProvider.class, p, callbacks);
    }

    /**
     * One page of attendance log entries whose type is the campus event resourcePath and whose
     * parent is the store; getAllAttendedEventsForStoreId pages through it.
     */
    private void getAttendedEventsForStoreId(
            long storeId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> ...  callbacks
    ) {
        UnifiedAttendanceLogRequestParamSet p = new UnifiedAttendanceLogRequestParamSet();
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        p.attendance_type.setValue(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath);
        p.parent_id.setValue(storeId);
        getResourceList(UnifiedAttendanceLog.class, p, callbacks);
    }

    /**
     * One page of personas for one school; getAllSchoolPersonas pages through it.
     */
    private void getSchoolPersona(
            long schoolId, int listPageIndex, int itemMaxCount,
            GetRequestCallBack<ResourcesListResource<SchoolPersona>> ...  callbacks
    ) {
        SchoolPersonaGetRequestParamSet p = new SchoolPersonaGetRequestParamSet();
        p.school_id.setValue(schoolId);
        p.start_end.setValue(new NonNullPair<Integer, Integer>(listPageIndex, itemMaxCount));
        getResourceList(SchoolPersona.class, p, callbacks);
    }

    /**
     * Posted on the session queue, so it runs after any pending login or logout. One param set
     * serves both directions: is_remove_secondary_email is 0 when _add is true and 1 when it is
     * false.
     */
    private void putCurrentUserSecondaryEmail(String _secondaryEmail, boolean _add, PutRequestCallBack<User>[] _callbacks)
    {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet p = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                p.secondary_email.setValue(_secondaryEmail);
                p.is_remove_secondary_email.setValue(_add ? 0 : 1);

                putResourceRun(User.class, p, _callbacks);
            }
        });
    }

    /**
     * Lists SimpleUser entries for one liked object. Its callers pass type 3 for a social group
     * thread and 4 for a thread comment. The param set is held through
     * AbstractUserGetRequestParamSet, the type these liked_content_obj fields are reached through.
     */
    private void getUserLikesForObject(int contentObjType, long contentObjId, int listPageIndex, int itemMaxCount, GetRequestCallBack<ResourcesListResource<SimpleUser>> callbacks) {
        AbstractUserGetRequestParamSet p = new SimpleUserGetRequestParamSet(properties.isIntegrationDevEnv());
        p.start_end.setValue(new NonNullPair<>(listPageIndex, itemMaxCount));
        p.liked_content_obj_type.setValue(contentObjType);
        p.liked_content_obj_id.setValue(contentObjId);
        getResourceList(SimpleUser.class, p, callbacks);
    }

    /**
     * Page source for getFullResourceList: an implementation issues one range request for its own
     * filter and reports it to the callback it is given. getFullResourceList calls it with 1 and
     * 10000 first, then with the range following the items already received.
     */
    public static abstract class FullResourceListFetcher<R extends AbstractResource>
    {
        /**
         * Batch size: a batch of exactly this many items makes getFullResourceList request the
         * next range, and any smaller batch ends the loop. Private, yet read by the enclosing
         * class, which Java allows for nested members.
         */
        private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        public abstract void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<R>> _callback);
    }
          // the callback used to monitor connection status (ie. connects and disconnects)

    private <T extends AbstractResource, R extends AbstractResource> void putResourceRun(final Class<T> targetClass, final Class<R> returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, PutRequestCallBack<R>... _callbacks)
    {
        // The PUT path that the executor-based putResource and the session-queue User updates both
        // end in; it runs on the calling thread, after the callbacks pass through
        // callReinitRequestCompletedFlag.
        RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);
        new SLMAPIRequestProcess<T, R>(this)
        {
            // The performRequest parameter returnClass shadows the outer parameter of the same
            // name; here it is whatever class runRequestProcess passes in.
            @NonNull
            protected SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String path, Class<R> returnClass)
            {
                return wsCaller.putResource(path, returnClass, _resourcePutRequestParams);
            }

        }.runRequestProcess(targetClass, returnClass, _resourcePutRequestParams, new RequestBatchCallBack<>(_callbacks));

    }

    /**
     * Must be run from the session queue thread.
     */
    private void runAttemptConnect(final @Nullable Long _schoolGroupId, final @Nullable Long _schoolId, final @Nullable Long _schoolPersonaId, final String _userEmail, final String _userPasswordMD5Hash)
    {
        throwExceptionIfNotInQueueThread();

        // With a session already held, no authentication is made even if the email differs from
        // the one that created it; only the user step runs, and it still applies a school id and
        // persona id given now.
        if (isSessionValid())
        {
            runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _schoolPersonaId);
        }
        else
        {
            // State 1 is reported with whatever user is cached, possibly null, before the first
            // authenticate call.
            callback.setConnectionState((byte) 1, userCredentialsCache.getUser());
            // One-element array so runAttemptConnectHandleResult can decrement the count across
            // loop iterations.
            final int[] attemptsLeft = new int[] {ON_REQUEST_FAIL_ATTEMPTS_NUMBER};

            // Only the 201 branch runs this, so the new group, school, email and hash are cached
            // only once the server accepted them.
            Runnable cacheCredentials = new Runnable()
            {
                public void run()
                {
                    //login() worked, time to cache credentials
                    userCredentialsCache.cacheUserInfos(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash);
                }
            };

            //the authentication request is repeated as long as the result handler asks for a retry
            long requestStartTime;
            // Java evaluates arguments left to right, so wsCaller.authenticate finishes before the
            // elapsed time is computed; requestDuration therefore measures one authentication call
            // and restarts on every retry.
            do
            {
                requestStartTime = System.currentTimeMillis();
            }
            while (runAttemptConnectHandleResult(_schoolId, _schoolPersonaId, wsCaller.authenticate(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash), cacheCredentials, attemptsLeft, System.currentTimeMillis() - requestStartTime));
        }
    }

    /**
     * @return true if the authentication request must be retried
     */
    private boolean runAttemptConnectHandleResult(@Nullable Long _schoolId, @Nullable Long _schoolPersonaId, SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> loginResponse, Runnable cacheCredentials, final int[] attemptsLeft, final long requestDuration)
    {
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<Session> finalLoginResponse = loginResponse;
        // Every answer is logged with the attempts left and its duration before the response code
        // is examined.
        Log2.log(Log2.Category.WS_API_SESSION_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration));

        // -1 is handled on its own; any other code enters at default and falls into the 503 case,
        // so 503 retries, 201 success and every other HTTP code share the code below.
        switch (finalLoginResponse.rawHttpResponse.responseCode)
        {
            // Example with the default of 5: six -1 answers in a row make six authenticate calls,
            // each followed by a 500 sleep, and the sixth reports state 0 and
            // networkErrorOccurred.
            case -1:
                Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

                // The sleep comes before the count check, so the final failure also waits before
                // it is reported.
                CommonUtils.sleepQuietly(500L); //some time between each tentative

                if (attemptsLeft[0] > 0)
                {
                    attemptsLeft[0]--;
                    return true; //we restart the while
                }

                //no attempts left
                Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

                // The cached user and session are kept and no logout happens, so a later connect
                // or cached reconnect can still try again.
                callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
                callback.networkErrorOccurred();
                return false;

            // Falls through into case 503 with no statement of its own.
            default:
                //http code

            case 503:
                //special handle for 503 - service unavailable
                if (finalLoginResponse.rawHttpResponse.responseCode == 503 && attemptsLeft[0] > 0)
                {
                    // 503 retries draw on the same counter as -1 errors, so two network errors
                    // followed by 503 answers leave three 503 retries with the default of 5.
                    Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

                    CommonUtils.sleepQuietly(1000L); //some time between each tentative
                    attemptsLeft[0]--;
                    return true; //we restart the while
                }

                // Only 201 counts as success; 200 or any other code ends in the error branch
                // below, which logs out unless the code is 503.
                if (finalLoginResponse.rawHttpResponse.responseCode == 201)
                {
                    //login succeeded

                    setCurrentSession(finalLoginResponse.resource);
                    // The session is stored before the credentials are cached and before the user
                    // step, so currentSession is already set when the user request starts.
                    cacheCredentials.run();

                    runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _schoolPersonaId);
                }
                else
                {
                    // The HTTP code and response body reach connectionHttpErrorOccurred before any
                    // local state changes.
                    Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

                    callback.connectionHttpErrorOccurred(finalLoginResponse.rawHttpResponse.responseCode, finalLoginResponse.rawHttpResponse.responseBody);

                    //The login request was successful but login was denied, we must release the current session since we could not log in successfuly
                    //A 503 that outlasts the attempts denies nothing, so the session and the cached credentials are kept
                    if (finalLoginResponse.rawHttpResponse.responseCode != 503)
                        logoutRun();

                    // Sent after logoutRun, so a denied login reports the user as null here and
                    // state 0 arrives a second time; a 503 that outlasted the retries reports the
                    // still cached user once.
                    callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
                }
                break;
        }

        return false;
    }

    /**
     * Runs on the session queue thread after a login or when a session already exists. With both a
     * school id and a persona id, putUserSchoolId posts a new queue task, so the update runs after
     * the current connect task ends; otherwise getCurrentUserRun starts the fetch on this thread.
     * Both callbacks end in onAttemptSendConnectedStateToCallbackWithUserResult.
     */
    private void runAttemptSendConnectedStateToCallbackWithUser(@Nullable Long _schoolId, @Nullable Long _schoolPersonaId)
    {
        // State 1 is sent again here, also when the session was still valid and no authentication
        // happened.
        callback.setConnectionState((byte) 1, userCredentialsCache.getUser());

        // trigger a request on the current user
        if (_schoolId != null && _schoolPersonaId != null)
        {
            putUserSchoolId(_schoolId, _schoolPersonaId, new PutRequestCallBack<User>()
            {
                @Override
                protected void requestResult(@Nullable User resource, int responseCode, String message)
                {
                    onAttemptSendConnectedStateToCallbackWithUserResult(resource, responseCode);
                }
            });
        }
        else
        {
            getCurrentUserRun(new GetRequestCallBack<User>()
            {
                @Override
                public void requestResult(User resource, int responseCode, String message)
                {
                    onAttemptSendConnectedStateToCallbackWithUserResult(resource, responseCode);
                }
            });
        }
    }

    /**
     * The cache is updated before the field, so both hold the same session once this returns; null
     * clears both.
     */
    private void setCurrentSession(Session _session)
    {
        throwExceptionIfNotInQueueThread();

        userCredentialsCache.setSession(_session);
        currentSession = _session;
    }

    //*********************************************** UTILS ***********************************************//
    private void throwExceptionIfNotInQueueThread()
    {
        // Guard used by setCurrentSession and runAttemptConnect: calling them from the executor or
        // any other thread throws instead of racing with queued logins and logouts.
        if (!sessionRelatedNetworkActionsQueue.isCurrentThread())
        {
            throw new RuntimeException("Illegal thread access, this action must be made from the network session related queue thread !");
        }
    }

    /**
     * Hashes the plain password with CommonUtils.md5Hex and queues the login through connectMD5;
     * only the hash is passed on.
     */
    public void connect(final @Nullable Long _schoolGroupId, final @Nullable Long _schoolId, final @Nullable Long _schoolPersonaId, final String _userEmail, final String _userPassword)
    {
        connectMD5(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, CommonUtils.md5Hex(_userPassword));
    }

    /**
     * Blocks until a reconnect attempt from cached credentials ends, then returns the current
     * session, possibly null. On the session queue thread it reconnects at once, whatever
     * _invalidSessionId is. From any other thread it waits for queued session tasks, then decides
     * on the queue itself so the decision cannot interleave with a login or logout.
     */
    Session connectFromCachedCredentialsBlocking(final @Nullable String _invalidSessionId)
    {
        final Session[] res = new Session[] {null};
        if (sessionRelatedNetworkActionsQueue.isCurrentThread())
        {
            connectFromCachedCredentialsBlockingRun();
            res[0] = currentSession;
        }
        else
        {
            // Captured before waiting, so the queued task can tell whether a session appeared
            // meanwhile.
            final Session pastSession = currentSession;

            sessionRelatedNetworkActionsQueue.drainAndWait(); //wait for the pending session tasks (logout, attempt connect)
            sessionRelatedNetworkActionsQueue.runAndWait(new Runnable()
            {
                public void run()
                {
                    // True when there was no session before waiting but one exists now: a queued
                    // login succeeded in between, so its session is returned without another
                    // login.
                    boolean wasNull = pastSession == null && currentSession != null;

                    // refresh the session if there is none or if it is still the invalid one
                    boolean pastSessionIsTheSame = currentSession == null || currentSession.id.equals(_invalidSessionId);
                    // Example: a request failed with session id "A". If the current id is still
                    // "A", or there is no session, a reconnect runs; if another task already
                    // replaced it with "B", "B" is returned unchanged. A null _invalidSessionId
                    // never equals a live session's id, so then no reconnect happens.
                    if (!wasNull && pastSessionIsTheSame)
                    {
                        connectFromCachedCredentialsBlockingRun();
                    }

                    res[0] = currentSession;
                }
            });
        }
        return res[0];
    }

    /**
     * Queues a login with an already hashed password and returns at once; the outcome arrives only
     * through callback state and error reports. Logins queued back to back run one at a time, and
     * a later one that finds a session skips authentication.
     */
    public void connectMD5(final @Nullable Long _schoolGroupId, final @Nullable Long _schoolId, final @Nullable Long _schoolPersonaId, final String _userEmail, final String _userPasswordMD5Hash)
    {
        sessionRelatedNetworkActionsQueue.post(new Runnable(){
            public void run()
            {
                runAttemptConnect(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, _userPasswordMD5Hash);
            }});
    }

    /**
     * The integration environment flag from properties goes into the param set together with the
     * account id.
     */
    public void deleteAcademicAccount(final long accountId, DeleteRequestCallBack<AcademicAccount> _callback)
    {
        deleteResource(AcademicAccount.class, new AcademicAccountDeleteRequestParamSet(properties.isIntegrationDevEnv(), accountId), _callback);
    }

    public void deleteChannelComment(long _commentId, @NonNull DeleteRequestCallBack<ChannelComment>... _callbacks)
    {
        deleteResource(ChannelComment.class, new ChannelCommentDeleteRequestParamSet(_commentId), _callbacks);
    }

    public void deleteChannelMember(long _membershipId, DeleteRequestCallBack<ChannelMember>... _callbacks)
    {
        deleteResource(ChannelMember.class, new ChannelMemberDeleteRequestParamSet(_membershipId), _callbacks);
    }

    public void deleteChannelMembershipRequest(long _requestId, DeleteRequestCallBack<ChannelMembershipRequest>... _callbacks)
    {
        deleteResource(ChannelMembershipRequest.class, new ChannelMembershipRequestDeleteRequestParamSet(_requestId), _callbacks);
    }

    public void deleteChannelPost(long _postId, @NonNull DeleteRequestCallBack<ChannelPost>... _callbacks)
    {
        deleteResource(ChannelPost.class, new ChannelPostDeleteRequestParamSet(_postId), _callbacks);
    }

    /**
     * The post id goes both to the constructor and to channel_post_id; interaction type 1 and the
     * interaction_data string are the same pair postChannelPostLike sends and getChannelPostLikes
     * filters on.
     */
    public void deleteChannelPostLikeReaction(final long _postId, DeleteRequestCallBack<ChannelPostInteraction>... _callbacks)
    {
        ChannelPostInteractionDeleteRequestParamSet param = new ChannelPostInteractionDeleteRequestParamSet(_postId);
        param.channel_post_id.setValue(_postId);
        param.interaction_type.setValue(1);
        param.interaction_data.setValue("\ud83d\udc4d");
        deleteResource(ChannelPostInteraction.class, param, _callbacks);
    }

    /**
     * Deletes one message by message_id; deleteChatMessageBulk uses the same param set with
     * other_user_id instead.
     */
    public void deleteChatMessage(long _messageId, DeleteRequestCallBack<UserChatMessage> _callback)
    {
        UserChatMessageDeleteRequestParamSet param = new UserChatMessageDeleteRequestParamSet();
        param.message_id.setValue(_messageId);
        deleteResource(UserChatMessage.class, param, _callback);
    }

    /**
     * Same param set as deleteChatMessage, but only other_user_id is set and message_id is left
     * unset.
     */
    public void deleteChatMessageBulk(long _otherUserId, DeleteRequestCallBack<UserChatMessage> _callback)
    {
        UserChatMessageDeleteRequestParamSet param = new UserChatMessageDeleteRequestParamSet();
        param.other_user_id.setValue(_otherUserId);
        deleteResource(UserChatMessage.class, param, _callback);
    }

    /**
     * Each optional flag is set to 1 when true and to null when false, never to 0; the reason is
     * sent as given.
     */
    public void deleteCurrentUser( String reason,  boolean deleteUserData,  boolean cascadeDelete, DeleteRequestCallBack<User> _callback)
    {
        UserDeleteRequestParamSet param = new UserDeleteRequestParamSet();
        param.reason.setValue(reason);
        param.cascade.setValue(cascadeDelete ? 1 : null);
        param.delete_user_data.setValue(deleteUserData ? 1 : null);
        deleteResource(User.class, param, _callback);
    }

    /**
     * Public entry for any DELETE: it schedules deleteResourceRun on the network executor and
     * returns before the request starts.
     */
    public <T extends AbstractResource> void deleteResource(final Class<T> _resourceClass, final AbstractDeleteRequestParamSet<T> _resourceDeleteRequestParams, final DeleteRequestCallBack<T>... _callbacks)
    {
        networkActionsExecutor.execute(new Runnable() { public void run(){ deleteResourceRun(_resourceClass, _resourceDeleteRequestParams, _callbacks); }});
    }

    public void deleteSocialGroupThread(long _threadId, DeleteRequestCallBack<SocialGroupThread>... _callbacks)
    {
        deleteResource(SocialGroupThread.class, new SocialGroupThreadDeleteRequestParamSet(_threadId), _callbacks);
    }

    public void deleteSocialGroupThreadComment(long _commentId, DeleteRequestCallBack<SocialGroupComment>... _callbacks)
    {
        deleteResource(SocialGroupComment.class, new SocialGroupCommentDeleteRequestParamSet(_commentId), _callbacks);
    }

    public void deleteUserCalendar(long _calendarId, DeleteRequestCallBack<UserCalendar> _callback)
    {
        deleteResource(UserCalendar.class, new UserCalendarDeleteRequestParamSet(_calendarId), _callback);
    }

    public void deleteUserEvent(long _eventId, DeleteRequestCallBack<UserEvent> _callback)
    {
        deleteResource(UserEvent.class, new UserEventDeleteRequestParamSet(_eventId), _callback);
    }

    public void deleteUserFavorite(long _favoriteId, DeleteRequestCallBack<UserFavorite>... _callbacks)
    {
        deleteResource(UserFavorite.class, new UserFavoriteDeleteRequestParamSet(_favoriteId), _callbacks);
    }

    /**
     * Looks the account up by integration_data_id; getAcademicAccountById sets account_id instead.
     */
    public void getAcademicAccount(final long integrationDataId, GetRequestCallBack<AcademicAccount> _callback)
    {
        AcademicAccountGetRequestParamSet param = new AcademicAccountGetRequestParamSet(properties.isIntegrationDevEnv());
        param.integration_data_id.setValue(integrationDataId);
        getResource(AcademicAccount.class, param, _callback);
    }

    public void getAcademicAccountById(final long accountId, GetRequestCallBack<AcademicAccount>... _callbacks)
    {
        AcademicAccountGetRequestParamSet param = new AcademicAccountGetRequestParamSet(properties.isIntegrationDevEnv());
        param.account_id.setValue(accountId);
        getResource(AcademicAccount.class, param, _callbacks);
    }

    /**
     * _calendarId may be null, and calendar_id is then set to null.
     */
    public void getAdvisors(int _startIndex, int _endIndex, Long _calendarId, GetRequestCallBack<ResourcesListResource<Advisor>>... _callbacks)
    {
        AdvisorGetRequestParamSet param = new AdvisorGetRequestParamSet();
        param.start_end.setValue(new NonNullPair<>(_startIndex, _endIndex));
        param.calendar_id.setValue(_calendarId);
        getResourceList(Advisor.class, param, _callbacks);
    }

    /**
     * Collects every batch of attended events for the store through getFullResourceList; _callback
     * gets one merged list, or the first failed batch result.
     */
    public void getAllAttendedEventsForStoreId(final long _storeId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<UnifiedAttendanceLog>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> _subCallback)
            {
                getAttendedEventsForStoreId(_storeId, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * Same paging pattern as getAllAttendedEventsForStoreId, for the providers of one campus
     * service.
     */
    public void getAllAttendedServiceProvidersByServiceId(final long _serviceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<CampusServiceProvider>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> _subCallback)
            {
                getAttendedServiceProvidersByServiceId(_serviceId, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * Pages through getAttendedUserEventsForCalendar with the same school id and calendar for
     * every batch.
     */
    public void getAllAttendedUserEventsForCalendar(final Long _schoolIdForNSRequest, final long _calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<UserEvent>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<UserEvent>> _subCallback)
            {
                getAttendedUserEventsForCalendar(_schoolIdForNSRequest, _calendarId, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * Every batch goes to getCampusPOIs with a null location type.
     */
    public void getAllCampusPOIs(final @Nullable Long _schoolIdForNSRequest, GetRequestCallBack<ResourcesListResource<CampusPOI>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<CampusPOI>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<CampusPOI>> _subCallback)
            {
                getCampusPOIs(_schoolIdForNSRequest, _startIndex, _endIndex, null, _subCallback);
            }
        }, _callback);
    }

    /**
     * Every batch asks getChannels for membership_only channels with no search string; member
     * info, when given, goes with each request.
     */
    public void getAllChannelsAsMember(final @Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, GetRequestCallBack<ResourcesListResource<Channel>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<Channel>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<Channel>> _subCallback)
            {
                getChannels(_useAsMemberInfo, _startIndex, _endIndex, true, null, _subCallback);
            }
        }, _callback);
    }

    /**
     * The id set is reused unchanged for every batch request of getGrades.
     */
    public void getAllGrades(final @NonNull Set<Long> _obbeRixIds, GetRequestCallBack<ResourcesListResource<Grade>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<Grade>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<Grade>> _subCallback)
            {
                getGrades(_obbeRixIds, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * _schoolGroupId is passed on as the schoolId argument of getIntegrationData for each batch.
     */
    public void getAllIntegrationData(final long _schoolGroupId, GetRequestCallBack<ResourcesListResource<IntegrationData>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<IntegrationData>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<IntegrationData>> _subCallback)
            {
                getIntegrationData(_schoolGroupId, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * Pages through getSchoolPersona for one school.
     */
    public void getAllSchoolPersonas(final long _schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>> _callback)
    {
        getFullResourceList(new FullResourceListFetcher<SchoolPersona>()
        {
            public void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<SchoolPersona>> _subCallback)
            {
                getSchoolPersona(_schoolId, _startIndex, _endIndex, _subCallback);
            }
        }, _callback);
    }

    /**
     * Unlike the other getAll methods, this makes one request with no range; only
     * need_feedback_only 1 is set.
     */
    public void getAllServiceProviderFeedbackNotRated(final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> back) {
        CampusServiceProviderGetRequestParamSet requestParams = new CampusServiceProviderGetRequestParamSet();
        requestParams.need_feedback_only.setValue(1);
        getResourceList(CampusServiceProvider.class, requestParams, back);
    }

    /**
     * The fetcher's callback parameter shadows the outer back: each batch reports to the callback
     * getFullResourceList supplies, and the outer back receives the merged list.
     */
    public void getAllSocialGroupCommentSubComments(final long _socialGroupCommentId, final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
        getFullResourceList(new FullResourceListFetcher<SocialGroupSubComment>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
                getSocialGroupCommentSubComments(_socialGroupCommentId, start, end, back);
            }
        }, back);
    }

    /**
     * Pages through getUserCalendars; the inner back is the paging callback, the outer one gets
     * the merged list.
     */
    public void getAllUserCalendars(final GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
        getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
                getUserCalendars(start, end, back);
            }
        }, back);
    }

    /**
     * Pages through getUserEvents, whose time window covers every start and end value.
     */
    public void getAllUserEvents(final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        getFullResourceList(new FullResourceListFetcher<UserEvent>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
                getUserEvents(start, end, back);
            }
        }, back);
    }

    /**
     * For every batch, _startTimeEpochSeconds becomes the start field of
     * getUserEventsForCalendarId's request, whose end is Long.MAX_VALUE.
     */
    public void getAllUserEventsForCalendarId(final Long _schoolIdForNSRequest, final long _calendarId, final long _startTimeEpochSeconds, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        getFullResourceList(new FullResourceListFetcher<UserEvent>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
                getUserEventsForCalendarId(_schoolIdForNSRequest, _calendarId, start, end, _startTimeEpochSeconds, back);
            }
        }, back);
    }

    /**
     * The param set flag is true only when a school id is given; with_service_status is always 1.
     * The persona id is sent only alongside a school id, so a persona id without school id is
     * dropped.
     */
    public void getAppConfiguration(@Nullable final Long schoolId, @Nullable final Long personaId, @Nullable final GetRequestCallBack<AppConfiguration>... backs) {
        AppConfigurationGetRequestParamSet requestParams = new AppConfigurationGetRequestParamSet(schoolId != null);
        requestParams.with_service_status.setValue(1);

        if (schoolId != null) {
            requestParams.school_id.setValue(schoolId);
            requestParams.school_persona_id.setValue(personaId);
        }

        getResource(AppConfiguration.class, requestParams, backs);
    }

    /**
     * The nullable schoolId goes straight to the param set constructor.
     */
    public void getArticleResourceById(@Nullable final Long schoolId, final long articleId, final GetRequestCallBack<ArticleResource>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.resource_id.setValue(articleId);

        getResource(ArticleResource.class, requestParams, backs);
    }

    /**
     * An empty search string is replaced by null before it is set; the calendar id is sent as its
     * decimal string in calendar_ids.
     */
    public void getArticleResourcesForCalendar(@Nullable final Long schoolId, final long calendarId, final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<ArticleResource>>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.calendar_ids.setValue(Long.toString(calendarId));
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.search_str.setValue(CommonUtils.isEmpty(searchStr) ? null : searchStr);

        getResourceList(ArticleResource.class, requestParams, backs);
    }

    /**
     * Same as getArticleResourcesForCalendar, filtered by store_ids instead of calendar_ids.
     */
    public void getArticleResourcesForStore(@Nullable final Long schoolId, final long storeId, final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<ArticleResource>>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.store_ids.setValue(Long.toString(storeId));
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.search_str.setValue(CommonUtils.isEmpty(searchStr) ? null : searchStr);

        getResourceList(ArticleResource.class, requestParams, backs);
    }

    /**
     * Verified attended events of one calendar over the full time window, 0 to Long.MAX_VALUE;
     * getAllAttendedUserEventsForCalendar pages through it.
     */
    public void getAttendedUserEventsForCalendar(final Long schoolId, final long calendarId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        UserEventGetRequestParamSet requestParams = new UserEventGetRequestParamSet(schoolId != null);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.calendar_id.setValue(calendarId);
        requestParams.verified_attended_only.setValue(1);
        requestParams.start.setValue(0L);
        requestParams.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, requestParams, back);
    }

    /**
     * school_id is set even when null, while the constructor flag tells whether one was given;
     * search_str is set only for a non-empty string.
     */
    public void getCampusEvents(final Long schoolId, final int start, final int end, final String searchStr, final GetRequestCallBack<ResourcesListResource<Event>>... backs) {
        EventGetRequestParamSet requestParams = new EventGetRequestParamSet(schoolId != null);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.school_id.setValue(schoolId);
        if (!CommonUtils.isEmpty(searchStr)) {
            requestParams.search_str.setValue(searchStr);
        }
        getResourceList(Event.class, requestParams, backs);
    }

    public void getCampusLink(final Long schoolId, final long campusLinkId, final GetRequestCallBack<CampusLink> back) {
        CampusLinkGetRequestParamSet requestParams = new CampusLinkGetRequestParamSet(schoolId != null);
        requestParams.school_id.setValue(schoolId);
        requestParams.campus_link_id.setValue(campusLinkId);
        getResource(CampusLink.class, requestParams, back);
    }

    /**
     * Same param set as getCampusLink, but the link is found by deep_link_path instead of
     * campus_link_id.
     */
    public void getCampusLinkFromDeepLink(@Nullable final Long schoolId, @NonNull String deepLinkPath, final GetRequestCallBack<CampusLink> back) {
        CampusLinkGetRequestParamSet requestParams = new CampusLinkGetRequestParamSet(schoolId != null);
        requestParams.school_id.setValue(schoolId);
        requestParams.deep_link_path.setValue(deepLinkPath);
        getResource(CampusLink.class, requestParams, back);
    }

    /**
     * Lists CampusLink resources for a range; campus_link_ids is sent, joined with commas, only
     * for a non-null, non-empty id list.
     */
    public void getGaldeVex(final Long schoolId, final int start, final int end, final List<Long> campusLinkIds, final GetRequestCallBack<ResourcesListResource<CampusLink>> back) {
        CampusLinkGetRequestParamSet requestParams = new CampusLinkGetRequestParamSet(schoolId != null);
        requestParams.school_id.setValue(schoolId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        if (campusLinkIds != null && !campusLinkIds.isEmpty()) {
            requestParams.campus_link_ids.setValue(CommonUtils.joinWithComma(campusLinkIds));
        }
        getResourceList(CampusLink.class, requestParams, back);
    }

    /**
     * schoolId both builds the param set and is sent as school_id; campusTourId may be null.
     */
    public void getCampusPOI(final Long schoolId, final long buildingId, final Long campusTourId, final GetRequestCallBack<CampusPOI> back) {
        CampusPOIGetRequestParamSet requestParams = new CampusPOIGetRequestParamSet(schoolId);
        requestParams.building_id.setValue(buildingId);
        requestParams.campus_tour_id.setValue(campusTourId);
        requestParams.school_id.setValue(schoolId);
        getResource(CampusPOI.class, requestParams, back);
    }

    public void getCampusPOICategories(@Nullable final Long schoolId, final GetRequestCallBack<ResourcesListResource<CampusPOICategory>> back) {
        CampusPOICategoryGetRequestParamSet requestParams = new CampusPOICategoryGetRequestParamSet(schoolId);
        getResourceList(CampusPOICategory.class, requestParams, back);
    }

    /**
     * locationType may be null, which is what getAllCampusPOIs passes.
     */
    public void getCampusPOIs(final Long schoolId, final int start, final int end, final String locationType, final GetRequestCallBack<ResourcesListResource<CampusPOI>> back) {
        CampusPOIGetRequestParamSet requestParams = new CampusPOIGetRequestParamSet(schoolId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.school_id.setValue(schoolId);
        requestParams.location_type.setValue(locationType);
        getResourceList(CampusPOI.class, requestParams, back);
    }

    public void getCampusService(@Nullable final Long schoolId, final long campusServiceId, final GetRequestCallBack<CampusService>... backs) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.campus_service_id.setValue(campusServiceId);
        getResource(CampusService.class, requestParams, backs);
    }

    public void getCampusServiceByStoreId(@Nullable final Long schoolId, final long storeId, final GetRequestCallBack<CampusService>... backs) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.school_id.setValue(schoolId);
        requestParams.store_id.setValue(storeId);
        getResource(CampusService.class, requestParams, backs);
    }

    /**
     * A non-blank categoryIds is sent and xCategoryIds ignored; xCategoryIds is sent only when
     * categoryIds is blank. Example: ("3,4", "9") sends category_ids "3,4" only; ("", "9") sends
     * x_category_ids "9"; both blank sends neither. name is set in every case, possibly null.
     */
    public void getCampusServices(@Nullable final Long schoolId, final String categoryIds, final String xCategoryIds, String name, final int start, final int end, final GetRequestCallBack<ResourcesListResource<CampusService>> back) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));

        if (CommonUtils.isBlank(categoryIds)) {
            if (!CommonUtils.isBlank(xCategoryIds)) {
                requestParams.x_category_ids.setValue(xCategoryIds);
            }
        } else {
            requestParams.category_ids.setValue(categoryIds);
        }

        requestParams.name.setValue(name);
        getResourceList(CampusService.class, requestParams, back);
    }

    /**
     * Fetches several services in one request, the ids joined with "," by CommonUtils.join.
     */
    public void getCampusServices(@Nullable final Long schoolId, @NonNull final List<Long> campusServiceIds, final GetRequestCallBack<ResourcesListResource<CampusService>>... backs) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.campus_service_ids.setValue(CommonUtils.join(campusServiceIds, ","));
        getResourceList(CampusService.class, requestParams, backs);
    }

    /**
     * Requests the CampusService resource with category_only 1 but parses the list items as
     * CampusServiceCategory, through the two-class getResourceList.
     */
    public void getCampusServicesCategories(@Nullable final Long schoolId, final GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> back) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.category_only.setValue(1);
        getResourceList(CampusService.class, CampusServiceCategory.class, requestParams, back);
    }

    public void getCampusTour(final Long schoolId, final long campusTourId, final GetRequestCallBack<CampusTour> back) {
        CampusTourGetRequestParamSet requestParams = new CampusTourGetRequestParamSet(schoolId != null);
        requestParams.campus_tour_id.setValue(campusTourId);
        requestParams.school_id.setValue(schoolId);
        getResource(CampusTour.class, requestParams, back);
    }

    public void getCampusTours(final Long schoolId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<CampusTour>> back) {
        CampusTourGetRequestParamSet requestParams = new CampusTourGetRequestParamSet(schoolId != null);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.school_id.setValue(schoolId);
        getResourceList(CampusTour.class, requestParams, back);
    }

    /**
     * Member info, when given, adds as_member_type (the member type's typeCode) and as_member_id;
     * the other channel methods below repeat this pattern.
     */
    public void getChannel(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final long channelId, final GetRequestCallBack<Channel>... backs) {
        ChannelGetRequestParamSet requestParams = new ChannelGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }
        requestParams.channel_id.setValue(channelId);
        getResource(Channel.class, requestParams, backs);
    }

    public void getChannelComments(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final long channelId, final long parentPostId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<ChannelComment>>... backs) {
        ChannelCommentGetRequestParamSet requestParams = new ChannelCommentGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }
        requestParams.channel_id.setValue(channelId);
        requestParams.parent_post_id.setValue(parentPostId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        getResourceList(ChannelComment.class, requestParams, backs);
    }

    /**
     * search_str is set only for non-blank text; the range and channel id always are.
     */
    public void getChannelMembers(final long channelId, final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<ChannelMember>>... backs) {
        ChannelMemberGetRequestParamSet requestParams = new ChannelMemberGetRequestParamSet();
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.channel_id.setValue(channelId);
        if (!CommonUtils.isBlank(searchStr)) {
            requestParams.search_str.setValue(searchStr);
        }
        getResourceList(ChannelMember.class, requestParams, backs);
    }

    public void getChannelMembershipRequest(final long membershipRequestId, final GetRequestCallBack<ChannelMembershipRequest>... backs) {
        ChannelMembershipRequestGetRequestParamSet requestParams = new ChannelMembershipRequestGetRequestParamSet();
        requestParams.membership_request_id.setValue(membershipRequestId);
        getResource(ChannelMembershipRequest.class, requestParams, backs);
    }

    public void getChannelPost(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final long channelPostId, final GetRequestCallBack<ChannelPost>... backs) {
        ChannelPostGetRequestParamSet requestParams = new ChannelPostGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }

        requestParams.channel_post_id.setValue(channelPostId);
        getResource(ChannelPost.class, requestParams, backs);
    }

    /**
     * Lists the channel members who reacted to one post with interaction type 1 and the same
     * interaction_data string postChannelPostLike sends.
     */
    public void getChannelPostLikes(final long channelId, final long channelPostId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<ChannelMember>>... backs) {
        ChannelMemberGetRequestParamSet requestParams = new ChannelMemberGetRequestParamSet();
        requestParams.channel_id.setValue(channelId);
        requestParams.channel_post_id.setValue(channelPostId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.interaction_type.setValue(1);
        requestParams.interaction_data.setValue("\ud83d\udc4d");
        getResourceList(ChannelMember.class, requestParams, backs);
    }

    public void getChannelPosts(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final long channelId, final int start, final int end, final String searchStr, final GetRequestCallBack<ResourcesListResource<ChannelPost>>... backs) {
        ChannelPostGetRequestParamSet requestParams = new ChannelPostGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }

        requestParams.channel_id.setValue(channelId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));

        if (!CommonUtils.isBlank(searchStr)) {
            requestParams.search_str.setValue(searchStr);
        }

        getResourceList(ChannelPost.class, requestParams, backs);
    }

    /**
     * membership_only is 1 when true and null when false; getUserChannels and
     * getAllChannelsAsMember always pass true.
     */
    public void getChannels(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final int start, final int end, final boolean membershipOnly, final @Nullable String searchStr, final GetRequestCallBack<ResourcesListResource<Channel>>... backs) {
        ChannelGetRequestParamSet requestParams = new ChannelGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }

        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.membership_only.setValue(membershipOnly ? 1 : null);
        if (!CommonUtils.isBlank(searchStr)) {
            requestParams.search_str.setValue(searchStr);
        }

        getResourceList(Channel.class, requestParams, backs);
    }

    /**
     * The param set constructor receives true when currentSession is null at call time, read from
     * the calling thread.
     */
    public void getClient(final long clientId, final GetRequestCallBack<Client>... backs) {
        ClientGetRequestParamSet requestParams = new ClientGetRequestParamSet(currentSession == null);
        requestParams.client_id.setValue(clientId);
        getResource(Client.class, requestParams, backs);
    }

    /**
     * Completed responses, optionally for one form; each category filter is sent only when
     * non-null, as its decimal string.
     */
    public void getCompletedFormResponses(@Nullable final Long formId, final int start, final int end, @Nullable final Integer formCategory, @Nullable final Integer formXCategory, final GetRequestCallBack<ResourcesListResource<FormResponse>>... backs) {
        FormResponseGetParamSet requestParams = new FormResponseGetParamSet();
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.form_id.setValue(formId);
        requestParams.has_completed.setValue(1);

        if (formCategory != null) {
            requestParams.form_categories.setValue(Integer.toString(formCategory));
        }

        if (formXCategory != null) {
            requestParams.x_form_categories.setValue(Integer.toString(formXCategory));
        }

        getResourceList(FormResponse.class, requestParams, backs);
    }

    /**
     * Public paging wrapper: every batch goes through the private getCompletedForms overload with
     * the same category filters, and back gets one merged list.
     */
    public void getCompletedForms(final @Nullable Integer _formCategoryCode, final @Nullable Integer _formXCategoryCode, final GetRequestCallBack<ResourcesListResource<Form>> back) {
        getFullResourceList(new FullResourceListFetcher<Form>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<Form>> back) {
                getCompletedForms(start, end, _formCategoryCode, _formXCategoryCode, back);
            }
        }, back);
    }

    public void getCourseQuiz(final long courseQuizId, final GetRequestCallBack<CourseQuiz>... backs) {
        CourseQuizGetRequestParamSet requestParams = new CourseQuizGetRequestParamSet();
        requestParams.course_quiz_id.setValue(courseQuizId);
        getResource(CourseQuiz.class, requestParams, backs);
    }

    /**
     * Returns the field as read from the calling thread, without waiting for queued session tasks.
     */
    public @Nullable Session getCurrentSession() {
        return currentSession;
    }

    /**
     * Posted on the session queue, so a call made right after connect sees the outcome of that
     * login. Without a session the callbacks complete at once with a 401 result and no request is
     * sent; otherwise the user is fetched and cached.
     */
    public void getCurrentUser(final GetRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                if (currentSession == null) {
                    // The result is built from the code 401 alone, through the raw
                    // SLMAPIRequestResult type.
                    AbstractRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(401), _callbacks);
                } else {
                    getCurrentUserRun(_callbacks);
                }
            }
        });
    }

    /**
     * Builds the block list from inboxes: each blocked inbox contributes its other_user, in inbox
     * order. The new result keeps the HTTP data of the inbox request; a failed request gives a
     * null list, a successful one with no inboxes an empty list.
     */
    public void getCurrentUserBlockList(final GetRequestCallBack<ResourcesListResource<User>> _callback) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
        params.blocked_only.setValue(1);
        // Needed for each inbox to include the other user resource
        params.with_other_user_resource.setValue(1);
        getResourceList(UserInbox.class, params, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
            @Override
            protected void requestResult(final @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserInbox>> result) {
                // Stays null when the inbox request failed.
                List<User> userList = null;
                if (result.resource != null) {
                    userList = new ArrayList<>();
                    for (UserInbox userInbox : result.resource.resourcesList)
                        userList.add(userInbox.other_user);
                }
                // A ResourcesListResource is built only around a non-null user list.
                RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(result, userList != null ? new ResourcesListResource<>(userList) : null), _callback);
            }
        });
    }

    public void getCurrentUserCalendars(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        getResourceList(UserCalendar.class, params, _callback);
    }

    /**
     * Any Throwable while exporting is printed and turned into null, so callers must handle a null
     * string.
     */
    public String getCurrentUserCredentialsCacheToString() {
        try {
            return userCredentialsCache.getCacheContentToString();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * userID is sent as calendar_id, and the two time bounds as start and end alongside the
     * start_end range.
     */
    public void getCurrentUserEvents(final long userID, final long startTimeInSeconds, final long toTimeInSeconds, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.start.setValue(startTimeInSeconds);
        params.end.setValue(toTimeInSeconds);
        params.calendar_id.setValue(userID);
        getResourceList(UserEvent.class, params, _callback);
    }

    /**
     * with_other_user_resource 1 is set, as in the other inbox requests, for the inbox to include
     * the other user resource.
     */
    public void getCurrentUserInboxById(final long inboxId, final GetRequestCallBack<UserInbox> _callback) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
        params.inbox_id.setValue(inboxId);
        params.with_other_user_resource.setValue(1);
        getResource(UserInbox.class, params, _callback);
    }

    public void getCurrentUserInboxList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserInbox>>... _callbacks) {
        UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.with_other_user_resource.setValue(1);
        getResourceList(UserInbox.class, params, _callbacks);
    }

    /**
     * No filter field is set, so the param set's defaults decide what is returned.
     */
    public void getCurrentUserSchoolCourses(final GetRequestCallBack<ResourcesListResource<ObbeRix>> _callback) {
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();
        getResourceList(ObbeRix.class, params, _callback);
    }

    public void getDealById(final Long schoolId, final long dealId, final GetRequestCallBack<Deal> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(schoolId);
        params.deal_id.setValue(dealId);
        getResource(Deal.class, params, _callback);
    }

    /**
     * storeId may be null, and store_id is then set to null.
     */
    public void getDeals(final Long schoolId, @Nullable final Long storeId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<Deal>> _callback) {
        DealGetRequestParamSet params = new DealGetRequestParamSet(schoolId);
        params.store_id.setValue(storeId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        getResourceList(Deal.class, params, _callback);
    }

    public void getDigitalId(final GetRequestCallBack<DigitalId>... _callbacks) {
        getResource(DigitalId.class, new DigitalIdGetRequestParamSet(), _callbacks);
    }

    public void getEvent(final Long schoolId, final long eventId, final GetRequestCallBack<Event> _callback) {
        EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
        params.event_id.setValue(eventId);
        params.school_id.setValue(schoolId);
        getResource(Event.class, params, _callback);
    }

    /**
     * Both verified_attended_only and no_feedback_only are 1.
     */
    public void getEventVerifiedAttended(final int start, final int end, final GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
        EventGetRequestParamSet params = new EventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.verified_attended_only.setValue(1);
        params.no_feedback_only.setValue(1);
        getResourceList(Event.class, params, _callbacks);
    }

    public void getEventsForStoreId(final Long schoolId, final long storeID, final int start, final int end, final GetRequestCallBack<ResourcesListResource<Event>> _callback) {
        EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
        params.store_id.setValue(storeID);
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.school_id.setValue(schoolId);
        getResourceList(Event.class, params, _callback);
    }

    public void getFollettBookstore(final long followId, final GetRequestCallBack<FollettBookstore>... _callbacks) {
        getResource(FollettBookstore.class, new FollettBookstoreGetRequestParamSet(followId), _callbacks);
    }

    /**
     * The form id is a String here, while getFormBlocks and getNextFormBlock take a long.
     */
    public void getForm(@NonNull final String form_id, final GetRequestCallBack<Form>... _callbacks) {
        FormGetRequestParamSet params = new FormGetRequestParamSet();
        params.form_id.setValue(form_id);
        getResource(Form.class, params, _callbacks);
    }

    public void getFormBlocks(final long form_id, final GetRequestCallBack<ResourcesListResource<FormBlock>>... _callbacks) {
        getResourceList(FormBlock.class, new FormBlockGetRequestParamSet(form_id), _callbacks);
    }

    public void getFormResponse(final long formResponseId, final GetRequestCallBack<FormResponse>... _callbacks) {
        FormResponseGetParamSet params = new FormResponseGetParamSet();
        params.form_response_id.setValue(formResponseId);
        getResource(FormResponse.class, params, _callbacks);
    }

    public void getFriendRequestIncoming(final int start, final int end, final GetRequestCallBack<ResourcesListResource<FriendRequest>> _callback) {
        FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.with_other_user_resource.setValue(1);
        getResourceList(FriendRequest.class, params, _callback);
    }

    /**
     * Overload by user: filters on other_user_id instead of a start_end range.
     */
    public void getFriendRequestIncoming(final long otherUserId, final GetRequestCallBack<ResourcesListResource<FriendRequest>> _callback) {
        FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
        params.other_user_id.setValue(otherUserId);
        params.with_other_user_resource.setValue(1);
        getResourceList(FriendRequest.class, params, _callback);
    }

    /**
     * Pages through a list with _resourcesFetcher and delivers everything in one
     * ResourcesListResource. The first range is 1 to 10000; after 10000 then 2500 items, the
     * second request asks 10001 to 20000 and 12500 items are delivered. A batch shorter than 10000
     * ends the loop, so a total of exactly 10000 costs one more request that comes back short.
     * Each batch is requested only after the previous one answered.
     */
    public <R extends AbstractResource> void getFullResourceList(final FullResourceListFetcher<R> _resourcesFetcher,
            final GetRequestCallBack<ResourcesListResource<R>> _callback) {
        // Accumulator shared by every batch of this one call.
        final ResourcesListResource<R> result = new ResourcesListResource<>(new ArrayList<R>());
        // The same anonymous callback object is passed to every batch request, so its counter
        // carries over between batches; each getFullResourceList call creates a fresh one.
        _resourcesFetcher.getResourceList(1, FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT, new GetRequestCallBack<ResourcesListResource<R>>() {
            // Items received over all batches so far, whatever resource type is being listed.
            private int retrievedCalendarCount = 0;

            @Override
            protected void requestResult(@NonNull final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> requestResult) {
                // A failure at any batch is passed to _callback unchanged, and the items of
                // earlier batches are dropped.
                if (requestResult.resource == null)
                    _callback.requestCompleted(requestResult);
                else {
                    result.resourcesList.addAll(requestResult.resource.resourcesList);
                    retrievedCalendarCount += requestResult.resource.resourcesList.size();
                    // A full batch means more items may remain: fetch the next batch
                    if (requestResult.resource.resourcesList.size() == FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT) {
                        // The next range starts right after the items already received, and this
                        // same callback handles it.
                        _resourcesFetcher.getResourceList(retrievedCalendarCount + 1, retrievedCalendarCount + FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT, this);
                    } else
                        _callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(requestResult, result));
                }
            }
        });
    }

    public void getHealthPass(final GetRequestCallBack<HealthPass>... _callbacks) {
        getResource(HealthPass.class, new HealthPassGetRequestParamSet(), _callbacks);
    }

    /**
     * Both schoolId and the integration flag go to the param set constructor;
     * getAllIntegrationData passes a school group id here.
     */
    public void getIntegrationData(final long schoolId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<IntegrationData>>... _callbacks) {
        IntegrationDataGetRequestParamSet params = new IntegrationDataGetRequestParamSet(schoolId, properties.isIntegrationDevEnv());
        params.start_end.setValue(new NonNullPair<>(start, end));
        getResourceList(IntegrationData.class, params, _callbacks);
    }

    public void getJobListings(final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<JobListing>> _callback) {
        JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.search_str.setValue(searchStr);
        getResourceList(JobListing.class, params, _callback);
    }

    /**
     * Overload by id: job_listing_id selects one listing instead of a range.
     */
    public void getJobListings(final long jobListingId, final GetRequestCallBack<JobListing> _callback) {
        JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
        params.job_listing_id.setValue(jobListingId);
        getResource(JobListing.class, params, _callback);
    }

    /**
     * Sends the current block id and the response string as response_data; the answer is parsed as
     * FormBlockId.
     */
    public void getNextFormBlock(final long form_id, final long currentId, final String response, final GetRequestCallBack<FormBlockId>... _callbacks) {
        FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(form_id);
        params.current_id.setValue(currentId);
        params.response_data.setValue(response);
        getResource(FormBlockId.class, params, _callbacks);
    }

    /**
     * Variant that sends block content ids joined with commas instead of a response string;
     * nothing is added for a null or empty collection.
     */
    public void getNextFormBlockByBlockContentId(final long form_id, final long currentId, final Collection<Long> responseBlockContentIds,
            final GetRequestCallBack<FormBlockId>... _callbacks) {
        FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(form_id);
        params.current_id.setValue(currentId);
        if (responseBlockContentIds != null && !responseBlockContentIds.isEmpty())
            params.response_form_block_content_ids.setValue(CommonUtils.joinWithComma(responseBlockContentIds));
        getResource(FormBlockId.class, params, _callbacks);
    }

    public void getOtherUserSchoolCourses(final long otherUserId, final GetRequestCallBack<ResourcesListResource<ObbeRix>> _callback) {
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();
        params.user_id.setValue(otherUserId);
        getResourceList(ObbeRix.class, params, _callback);
    }

    public <T extends AbstractResource> void getPaginatedResourceList(final Class<T> targetClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
            final GetRequestCallBack<PaginatedResourcesListResource<T>>... _callbacks) {
        this.getPaginatedResourceList(targetClass, targetClass, _resourceGetRequestParams, _callbacks);
    }

    public <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceList(final Class<T> _targetClass, final Class<R> _returnClass,
            final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<PaginatedResourcesListResource<R>>... _callbacks) {
        // Returns at once; the paginated GET and its callbacks run from the network executor.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getPaginatedResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    /**
     * The one-class form parses the answer as the requested class; the two-class form below lets
     * the answer type differ, which getCampusServicesCategories uses.
     */
    public <T extends AbstractResource> void getResource(final Class<T> targetClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
            final GetRequestCallBack<T>... _callbacks) {
        this.getResource(targetClass, targetClass, _resourceGetRequestParams, _callbacks);
    }

    public <T extends AbstractResource, R extends AbstractResource> void getResource(final Class<T> _targetClass, final Class<R> _returnClass,
            final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<R>... _callbacks) {
        // Schedules getResourceRun on the network executor and returns before the request starts.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    public <T extends AbstractResource> void getResourceList(final Class<T> targetClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
            final GetRequestCallBack<ResourcesListResource<T>>... _callbacks) {
        this.getResourceList(targetClass, targetClass, _resourceGetRequestParams, _callbacks);
    }

    public <T extends AbstractResource, R extends AbstractResource> void getResourceList(final Class<T> _targetClass, final Class<R> _returnClass,
            final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<ResourcesListResource<R>>... _callbacks) {
        // Schedules getResourceListRun on the network executor; the fetchers used by
        // getFullResourceList come through here for each batch.
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
            }
        });
    }

    public void getSchool(final long schoolId, final GetRequestCallBack<School>... _callbacks) {
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        params.school_id.setValue(schoolId);
        getResource(School.class, params, _callbacks);
    }

    /**
     * At most getCount schools near the coordinates: the range is 1 to getCount.
     */
    public void getSchool(final Double latitude, final Double longitude, final int getCount, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        params.latitude.setValue(latitude);
        params.longitude.setValue(longitude);
        params.start_end.setValue(new NonNullPair<>(1, getCount));
        getResourceList(School.class, params, _callback);
    }

    /**
     * Uses a default count of 20.
     */
    public void getSchool(final Double latitude, final Double longitude, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
        getSchool(latitude, longitude, 20, _callback);
    }

    /**
     * Name search, range 1 to getCount.
     */
    public void getSchool(final String searchText, final int getCount, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        params.name.setValue(searchText);
        params.start_end.setValue(new NonNullPair<>(1, getCount));
        getResourceList(School.class, params, _callback);
    }

    public void getSchool(final String searchText, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
        getSchool(searchText, 20, _callback);
    }

    /**
     * type is sent as its decimal string in types, so 2 becomes "2"; browse_calendars is 1 and
     * school_id may be null.
     */
    public void getSchoolCalendars(final Long schoolId, final int type, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(schoolId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.types.setValue(type + "");
        params.browse_calendars.setValue(1);
        params.school_id.setValue(schoolId);
        getResourceList(UserCalendar.class, params, _callback);
    }

    public void getSchoolCampaign(final Long schoolId, final long campaignId, final GetRequestCallBack<SchoolCampaign>... _callbacks) {
        SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(schoolId != null);
        params.school_campaign_id.setValue(campaignId);
        params.school_id.setValue(schoolId);
        getResource(SchoolCampaign.class, params, _callbacks);
    }

    public void getSchoolCampaigns(final Long schoolId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<SchoolCampaign>> _callback) {
        SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(schoolId != null);
        params.school_id.setValue(schoolId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        getResourceList(SchoolCampaign.class, params, _callback);
    }

    public void getObbeRixAnnouncement(final long announcementId, final GetRequestCallBack<ObbeRixAnnouncement>... _callbacks) {
        ObbeRixAnnouncementGetRequestParamSet params = new ObbeRixAnnouncementGetRequestParamSet();
        params.course_announcement_id.setValue(announcementId);
        getResource(ObbeRixAnnouncement.class, params, _callbacks);
    }

    public void getObbeRixAnnouncements(final long course_id, final int start, final int end, final GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>>... _callbacks) {
        ObbeRixAnnouncementGetRequestParamSet params = new ObbeRixAnnouncementGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.course_id.setValue(course_id);
        getResourceList(ObbeRixAnnouncement.class, params, _callbacks);
    }

    /**
     * Set overload: course_ids holds the ids joined with commas instead of one course_id.
     */
    public void getObbeRixAnnouncements(final Set<Long> courseIds, final int start, final int end,
            final GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>>... _callbacks) {
        ObbeRixAnnouncementGetRequestParamSet params = new ObbeRixAnnouncementGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.course_ids.setValue(CommonUtils.joinWithComma(courseIds));
        getResourceList(ObbeRixAnnouncement.class, params, _callbacks);
    }

    public void getObbeRixExamTimes(Long useAsSchoolId, long courseId, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        params.school_course_ids.setValue(courseId + "");

        getResourceList(ObbeRixExamTime.class, params, back);
    }

    public void getObbeRixExamTimes(Long useAsSchoolId, String searchStr, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        params.name.setValue(searchStr);

        getResourceList(ObbeRixExamTime.class, params, back);
    }

    /**
     * Builds the comma list by hand: each id is appended and a comma is added only when another
     * follows, so {3, 8} gives "3,8" in the set's iteration order, and an empty set sends an empty
     * string.
     */
    public void getObbeRixExamTimes(Long useAsSchoolId, Set<Long> schoolCoursesToTarget, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        StringBuilder schoolCoursesToTargetStr = new StringBuilder();
        // The check is needed because calling next() on the iterator of an empty set would throw.
        if (!schoolCoursesToTarget.isEmpty()) {
            Iterator<Long> schoolCoursesToExamTimes = schoolCoursesToTarget.iterator();
            while (true) {
                schoolCoursesToTargetStr.append(schoolCoursesToExamTimes.next());
                if (!schoolCoursesToExamTimes.hasNext()) {
                    break;
                }
                schoolCoursesToTargetStr.append(",");
            }
        }
        params.school_course_ids.setValue(schoolCoursesToTargetStr.toString());
        getResourceList(ObbeRixExamTime.class, params, back);
    }

    /**
     * The single id is sent as its decimal string in school_course_ids; the param set constructor
     * only learns whether useAsSchoolId is non-null.
     */
    public void getObbeRixMaterial(Long useAsSchoolId, long schoolId, long obbeRixId, GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>>... backs) {
        ObbeRixMaterialGetRequestParamSet params = new ObbeRixMaterialGetRequestParamSet(useAsSchoolId != null);
        params.school_id.setValue(schoolId);
        params.school_course_ids.setValue(Long.toString(obbeRixId));
        getResourceList(ObbeRixMaterial.class, params, backs);
    }

    /**
     * Variant keyed by course codes joined with commas instead of ids; schoolId may be null.
     */
    public void getObbeRixMaterial(Long useAsSchoolId, @Nullable Long schoolId, Set<String> schoolCoursesToTargetStrCodes, GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>>... backs) {
        ObbeRixMaterialGetRequestParamSet params = new ObbeRixMaterialGetRequestParamSet(useAsSchoolId != null);
        params.school_id.setValue(schoolId);
        params.school_course_codes.setValue(CommonUtils.joinWithComma(schoolCoursesToTargetStrCodes));
        getResourceList(ObbeRixMaterial.class, params, backs);
    }

    public void getObbeRixRoster(long courseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>>... backs) {
        getResourceList(CourseRosterItem.class, new CourseRosterItemGetRequestParamSet(courseId), backs);
    }

    /**
     * Uses the integration flag from properties, unlike getUserEvent, which takes it from the
     * caller.
     */
    public void getObbeRixSync(long courseId, GetRequestCallBack<ObbeRixSync> back) {
        getResource(ObbeRixSync.class, new ObbeRixSyncGetRequestParamSet(properties.isIntegrationDevEnv(), courseId), back);
    }

    /**
     * Asks for one ObbeRix by course_id; getSchoolCoursesByIdFullObject instead fetches the list
     * and picks the match.
     */
    public void getSchoolCoursesById(long obbeRixId, GetRequestCallBack<ObbeRix> back) {
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();
        params.course_id.setValue(obbeRixId);

        getResource(ObbeRix.class, params, back);
    }

    /**
     * Fetches the course list and picks out the entry whose id equals _obbeRixId, instead of
     * asking for a single course. The callback always runs once: with the matching course, or with
     * a null resource when the request failed or no id matched.
     */
    public void getSchoolCoursesByIdFullObject(long _obbeRixId, GetRequestCallBack<ObbeRix> _callback) {
        // No field is set on the params, the same request getCurrentUserSchoolCourses makes.
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();

        getResourceList(ObbeRix.class, params, new GetRequestCallBack<ResourcesListResource<ObbeRix>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ObbeRix>> res) {
                List<ObbeRix> courses;
                if (res.resource == null) {
                    courses = null;
                } else {
                    courses = res.resource.resourcesList;
                }
                ObbeRix findObbeRix = null;
                if (courses != null) {
                    for (ObbeRix obbeRix : courses) {
                        // The first entry with the requested id is taken and the search stops.
                        if (obbeRix.id == _obbeRixId) {
                            findObbeRix = obbeRix;
                            break;
                        }
                    }
                }
                // The new result keeps the HTTP data of the list request, with the found entry or
                // null.
                RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(res, findObbeRix), _callback);
            }
        });
    }

    public void getSchoolCoursesByName(String searchTxt, GetRequestCallBack<ResourcesListResource<ObbeRix>> back) {
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();
        params.name.setValue(searchTxt);

        getResourceList(ObbeRix.class, params, back);
    }

    /**
     * Overrides the web service URL and API key on this param set only, so this one call goes to
     * another environment while other requests keep the bridge's settings.
     */
    public void getSchoolOnOtherEnv(String otherEnvWSURL, String otherEnvAPIKey, long schoolId, GetRequestCallBack<School>... backs) {
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        params.setWSURLOverride(otherEnvWSURL);
        params.setAPIKeyOverride(otherEnvAPIKey);
        params.school_id.setValue(schoolId);
        getResource(School.class, params, backs);
    }

    public void getSearch(Long useAsSchoolId, String searchStr, boolean returnOnlyStudyPlanObjTypes, GetRequestCallBack<ResourcesListResource<Search>> back) {
        SearchGetRequestParamSet params = new SearchGetRequestParamSet(useAsSchoolId);
        params.obj_types.setValue(returnOnlyStudyPlanObjTypes ? Search.ALL_OBJ_TYPES_EXCEPT_USERS : Search.ALL_OBJ_TYPES);
        params.search_str.setValue(searchStr);

        getResourceList(Search.class, params, back);
    }

    public void getSocialGroup(long groupId, GetRequestCallBack<SocialGroup> back) {
        SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
        params.group_id.setValue(groupId);

        getResource(SocialGroup.class, params, back);
    }

    public void getSocialGroupByCalendarId(long calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
        SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
        params.calendar_id.setValue(calendarId);

        getResourceList(SocialGroup.class, params, backs);
    }

    public void getSocialGroupByObbeRixId(long obbeRixId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
        SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
        params.course_id.setValue(obbeRixId);

        getResourceList(SocialGroup.class, params, backs);
    }

    public void getSocialGroupByStoreId(long storeId, int groupType, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
        SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
        params.store_id.setValue(storeId);
        params.group_type.setValue(groupType);

        getResourceList(SocialGroup.class, params, backs);
    }

    public void getSocialGroupCommentSubComments(long groupCommentId, int start, int end, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>>... backs) {

        SocialGroupSubCommentGetRequestParamSet params = new SocialGroupSubCommentGetRequestParamSet();
        params.comment_id.setValue(groupCommentId);
        params.start_end.setValue(new NonNullPair<>(start, end));

        getResourceList(SocialGroupSubComment.class, params, backs);
    }

    public void getSocialGroupThread(long threadId, GetRequestCallBack<SocialGroupThread> back) {
        SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet();
        params.thread_id.setValue(threadId);

        getResource(SocialGroupThread.class, params, back);
    }

    public void getSocialGroupThreadComment(long commentId, GetRequestCallBack<SocialGroupComment>... backs) {
        SocialGroupCommentGetRequestParamSet params = new SocialGroupCommentGetRequestParamSet();
        params.comment_id.setValue(commentId);

        getResource(SocialGroupComment.class, params, backs);
    }

    /**
     * Object type 4 in getUserLikesForObject; thread likes use 3.
     */
    public void getSocialGroupThreadCommentLikes(long commentId, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>> back) {
        getUserLikesForObject(4, commentId, start, end, back);
    }

    public void getSocialGroupThreadComments(long threadId, int start, int end, GetRequestCallBack<ResourcesListResource<SocialGroupComment>>... backs) {
        SocialGroupCommentGetRequestParamSet params = new SocialGroupCommentGetRequestParamSet();
        params.thread_id.setValue(threadId);
        params.start_end.setValue(new NonNullPair<>(start, end));

        getResourceList(SocialGroupComment.class, params, backs);
    }

    /**
     * Object type 3 in getUserLikesForObject; comment likes use 4.
     */
    public void getSocialGroupThreadLikes(long threadId, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>> back) {
        getUserLikesForObject(3, threadId, start, end, back);
    }

    /**
     * search_str is set only for non-blank text.
     */
    public void getSocialGroupThreads(long groupId, int start, int end, String search, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... backs) {
        SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet();
        params.group_id.setValue(groupId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        if (!CommonUtils.isBlank(search)) {
            params.search_str.setValue(search);
        }

        getResourceList(SocialGroupThread.class, params, backs);
    }

    /**
     * groupType may be null, and group_type is then set to null.
     */
    public void getSocialGroups(int start, int end, Integer groupType, GetRequestCallBack<ResourcesListResource<SocialGroup>> back) {
        SocialGroupGetRequestParamSet params = new SocialGroupGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.group_type.setValue(groupType);

        getResourceList(SocialGroup.class, params, back);
    }

    public void getStore(Long useAsSchoolId, long storeId, GetRequestCallBack<Store> back) {
        StoreGetRequestParamSet params = new StoreGetRequestParamSet(useAsSchoolId);
        params.store_id.setValue(storeId);

        getResource(Store.class, params, back);
    }

    public void getStoreAnnouncements(Long useAsSchoolId, int start, int end, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> back) {
        StoreAnnouncementGetRequestParamSet params = new StoreAnnouncementGetRequestParamSet(useAsSchoolId);
        params.start_end.setValue(new NonNullPair<>(start, end));

        getResourceList(StoreAnnouncement.class, params, back);
    }

    /**
     * Every filter is optional: a null category or coordinates set those fields to null, and an
     * empty search leaves search_str unset.
     */
    public void getStores(Long useAsSchoolId, Long categoryId, Double latitude, Double longitude, int start, int end, String search, GetRequestCallBack<ResourcesListResource<Store>> back) {
        StoreGetRequestParamSet params = new StoreGetRequestParamSet(useAsSchoolId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        // a category id of 0 is sent as -1
        params.category_id.setValue(categoryId == null ? null : Long.valueOf(categoryId.longValue() == 0L ? -1L : categoryId.longValue()));
        params.latitude.setValue(latitude);
        params.longitude.setValue(longitude);
        if (!CommonUtils.isEmpty(search)) {
            params.search_str.setValue(search);
        }
        getResourceList(Store.class, params, back);
    }

    /**
     * A null type sends a null attendance_type, otherwise the type's resourcePath; searchStr is
     * set as given, even when empty or null.
     */
    public void getUnifiedAttendanceLog(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType type, @Nullable Long parentId, String searchStr, int start, int end, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... backs) {
        UnifiedAttendanceLogRequestParamSet params = new UnifiedAttendanceLogRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.attendance_type.setValue(type == null ? null : type.resourcePath);
        params.parent_id.setValue(parentId);
        params.search_str.setValue(searchStr);

        getResourceList(UnifiedAttendanceLog.class, params, backs);
    }

    /**
     * Only verified attendance, through verified_attended_only 1.
     */
    public void getUnifiedEventsAttended(int start, int end, GetRequestCallBack<ResourcesListResource<UnifiedEvent>>... backs) {
        UnifiedEventGetRequestParamSet params = new UnifiedEventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.verified_attended_only.setValue(1);
        getResourceList(UnifiedEvent.class, params, backs);
    }

    /**
     * Lists stores with post_as 1 from a param set built with a null school id; search_str is sent
     * only for non-empty text.
     */
    public void getUseAsHosts(int start, int end, String searchStr, GetRequestCallBack<ResourcesListResource<Store>>... backs) {
        StoreGetRequestParamSet params = new StoreGetRequestParamSet(null);
        params.start_end.setValue(new NonNullPair<>(start, end));
        if (!CommonUtils.isEmpty(searchStr)) {
            params.search_str.setValue(searchStr);
        }
        params.post_as.setValue(1);
        getResourceList(Store.class, params, backs);
    }

    public void getUserCalendar(Long useAsSchoolId, long calendarId, GetRequestCallBack<UserCalendar> back) {
        UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(useAsSchoolId);
        params.calendar_id.setValue(calendarId);

        getResource(UserCalendar.class, params, back);
    }

    /**
     * Fetches every calendar without a type filter and drops the other types on the client. The
     * fetcher's _callback parameter shadows the outer one: batches use the paging callback, and
     * the outer _callback sees only the filtered, merged list. Example: calendars of types 1, 2
     * and 1 with _calendarType 1 leave two entries.
     */
    public void getUserCalendarsByType(int _calendarType, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
                UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
                params.start_end.setValue(new NonNullPair<>(start, end));

                // SLMAPIBridge.this is required because the fetcher declares its own
                // getResourceList method, which hides the outer overloads of that name.
                SLMAPIBridge.this.getResourceList(UserCalendar.class, params, _callback);
            }
        }, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserCalendar>> res) {
                // A failed fetch is passed on unchanged.
                if (res.resource != null) {
                    Iterator<UserCalendar> calendarsIt = res.resource.resourcesList.iterator();
                    while (calendarsIt.hasNext()) {
                        if (calendarsIt.next().type != _calendarType) {
                            // Iterator.remove lets the list shrink while it is being walked, which
                            // a for-each loop would not allow.
                            calendarsIt.remove();
                        }
                    }
                }
                // A null _callback is accepted; the fetch still runs and its result is dropped.
                if (_callback != null) {
                    _callback.requestCompleted(res);
                }
            }
        });
    }

    public void getUserChannelInvites(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> _callback) {
        getFullResourceList(new FullResourceListFetcher<ChannelMembershipRequest>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> _callback) {
                getChannelMembershipRequests(start, end, _callback);
            }
        }, _callback);
    }

    /**
     * Same as getAllChannelsAsMember with no member info.
     */
    public void getUserChannels(GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
        getFullResourceList(new FullResourceListFetcher<Channel>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
                getChannels(null, start, end, true, null, _callback);
            }
        }, _callback);
    }

    /**
     * userChatId is sent as user_id.
     */
    public void getUserChatMessages(long userChatId, int start, int end, GetRequestCallBack<ResourcesListResource<UserChatMessage>>... backs) {
        UserChatMessageGetRequestParamSet params = new UserChatMessageGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.user_id.setValue(userChatId);
        getResourceList(UserChatMessage.class, params, backs);
    }

    public void getUserCurriculum(int start, int end, long userCalendarId, GetRequestCallBack<ResourcesListResource<UserCurriculum>>... backs) {
        UserCurriculumGetRequestParamSet params = new UserCurriculumGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.calendar_id.setValue(userCalendarId);
        getResourceList(UserCurriculum.class, params, backs);
    }

    /**
     * The integration environment flag comes from the caller here, not from properties as in
     * getObbeRixSync.
     */
    public void getUserEvent(boolean integrationDevEnv, long eventId, GetRequestCallBack<UserEvent>... backs) {
        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet(integrationDevEnv);
        params.event_id.setValue(eventId);
        getResource(UserEvent.class, params, backs);
    }

    public void getUserEventVerifiedAttended(int start, int end, GetRequestCallBack<ResourcesListResource<UserEvent>>... backs) {
        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.verified_attended_only.setValue(1);
        params.no_feedback_only.setValue(1);
        getResourceList(UserEvent.class, params, backs);
    }

    /**
     * The param set flag is whether integrationDataId is non-null; the id itself is not sent.
     * userId is sent as calendar_id, and untilDateInMs as the start of a window that runs to
     * Long.MAX_VALUE.
     */
    public void getUserEventsForCalendarId(Long integrationDataId, long userId, int start, int end, long untilDateInMs, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
        UserEventGetRequestParamSet eventsGetRequestParamSet = new UserEventGetRequestParamSet(integrationDataId != null);
        eventsGetRequestParamSet.start_end.setValue(new NonNullPair<>(start, end));
        eventsGetRequestParamSet.calendar_id.setValue(userId);
        eventsGetRequestParamSet.start.setValue(untilDateInMs);
        eventsGetRequestParamSet.end.setValue(Long.MAX_VALUE);

        getResourceList(UserEvent.class, eventsGetRequestParamSet, _callback);
    }

    /**
     * all is set to 1 only when includeTeachers is true; otherwise it stays unset.
     */
    public void getUserFavorites(boolean includeTeachers, GetRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
        UserFavoriteGetRequestParamSet userFavoritesGetRequestParams = new UserFavoriteGetRequestParamSet();
        if (includeTeachers) {
            userFavoritesGetRequestParams.all.setValue(1);
        }
        getResourceList(UserFavorite.class, userFavoritesGetRequestParams, _callbacks);
    }

    public void getUserFinance(GetRequestCallBack<UserFinance>... _callbacks) {
        getResource(UserFinance.class, new UserFinanceGetRequestParamSet(), _callbacks);
    }

    /**
     * Two paths with the same outcome type. When viewer and owner are the same user, friends are
     * listed directly with friends_only. Otherwise the owner's User is fetched with with_friends
     * and the range as start and end, and its friend_list is repackaged as a
     * ResourcesListResource.
     */
    public void getUserFriends(long viewerUserId, long ownerUserId, int start, int end,
                               GetRequestCallBack<ResourcesListResource<User>> _callback) {
        boolean isViewerUserIdSameAsOwnerUserId = viewerUserId == ownerUserId;
        if (isViewerUserIdSameAsOwnerUserId) {
            UserGetRequestParamSet userGetRequestParamSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
            userGetRequestParamSet.start_end.setValue(new NonNullPair<>(start, end));
            userGetRequestParamSet.friends_only.setValue(1);
            getResourceList(User.class, userGetRequestParamSet, _callback);
        } else {
            UserGetRequestParamSet userGetRequestParamSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
            userGetRequestParamSet.user_id.setValue(ownerUserId);
            userGetRequestParamSet.with_friends.setValue(1);
            userGetRequestParamSet.start.setValue(start);
            userGetRequestParamSet.end.setValue(end);

            getResource(User.class, userGetRequestParamSet, new GetRequestCallBack<User>() {
                @Override
                protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> result) {
                    // A successful answer without friend_list gives a null resource, as a failed
                    // request does; the HTTP response and session id are carried over either way.
                    ResourcesListResource<User> friendList = null;
                    if (result.resource != null) {
                        if (result.resource.friend_list != null) {
                            friendList = new ResourcesListResource<>(result.resource.friend_list);
                        }
                    }
                    RequestBatchCallBack.callRequestCompletedOnCallbacks(
                            new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(friendList, result.rawHttpResponse, result.sessionId),
                            _callback
                    );
                }
            });
        }
    }

    /**
     * with_friends 1 also asks for the embedded friend_list that getUserFriends reads.
     */
    public void getUserFromId(long userId, GetRequestCallBack<User> _callback) {
        UserGetRequestParamSet userGetRequestParamSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
        userGetRequestParamSet.user_id.setValue(userId);
        userGetRequestParamSet.with_friends.setValue(1);
        getResource(User.class, userGetRequestParamSet, _callback);
    }

    /**
     * At most resultLimit users, range 1 to resultLimit.
     */
    public void getUserListFromName(String partialName, int resultLimit, GetRequestCallBack<ResourcesListResource<User>> _callback) {
        UserGetRequestParamSet userGetRequestParamSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
        userGetRequestParamSet.name.setValue(partialName);
        userGetRequestParamSet.start_end.setValue(new NonNullPair<>(1, resultLimit));

        getResourceList(User.class, userGetRequestParamSet, _callback);
    }

    public void getUserNotificationCategories(GetRequestCallBack<ResourcesListResource<UserNotificationCategory>>... _callbacks) {
        getResourceList(UserNotificationCategory.class, new UserNotificationCategoryGetRequestParamSet(), _callbacks);
    }

    public void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>>... _callbacks) {
        getResourceList(UserNotificationSetting.class, new UserNotificationSettingGetRequestParamSet(), _callbacks);
    }

    /**
     * Paginated rather than ranged: page is sent as pagination, and the param set is built with
     * null.
     */
    public void getUserNotifications(int page, GetRequestCallBack<PaginatedResourcesListResource<UserNotification>>... _callbacks) {
        UserNotificationGetRequestParamSet userNotificationGetRequestParamSet = new UserNotificationGetRequestParamSet(null);
        userNotificationGetRequestParamSet.pagination.setValue(page);
        getPaginatedResourceList(UserNotification.class, userNotificationGetRequestParamSet, _callbacks);
    }

    public void getUserOnboarding(GetRequestCallBack<UserOnboarding>... _callbacks) {
        getResource(UserOnboarding.class, new UserOnboardingGetRequestParamSet(), _callbacks);
    }

    public void getUsersFromSocialGroupId(long socialGroupServerId, int start, int end, GetRequestCallBack<ResourcesListResource<User>>... _callbacks) {
        UserGetRequestParamSet usersGetRequestParams = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
        usersGetRequestParams.start_end.setValue(new NonNullPair<>(start, end));
        usersGetRequestParams.group_id.setValue(socialGroupServerId);
        getResourceList(User.class, usersGetRequestParams, _callbacks);
    }

    public boolean hasLoginCredentials() {
        // just returns whether the credentials have previously been set, do not test their validity
        return userCredentialsCache.getUserEmail() != null && userCredentialsCache.getUserPasswordMD5Hash() != null;
    }

    /**
     * True whenever a session object is held; the server is not asked whether it is still valid.
     */
    boolean isSessionValid() {
        return currentSession != null;
    }

    // stops both the query executor and the session queue
    public void kill() {
        networkActionsExecutor.shutdown();
        sessionRelatedNetworkActionsQueue.stop();
    }

    /**
     * The logout task is posted with postPriority, then drainAndWait blocks the caller until
     * queued session tasks, this one included, have run, so once logout returns, logoutRun has
     * cleared the local session.
     */
    public void logout() {
        sessionRelatedNetworkActionsQueue.postPriority(new Runnable() {
            @Override
            public void run() {
                logoutRun();
            }
        });
        sessionRelatedNetworkActionsQueue.drainAndWait();
    }

    /**
     * The account username and password are sent as given, without hashing.
     */
    public void postAcademicAccount(long integrationDataId, String accountUsername, String accountPassword, PostRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPostRequestParamSet academicAccountPostRequestParamSet = new AcademicAccountPostRequestParamSet(properties.isIntegrationDevEnv());
        academicAccountPostRequestParamSet.integration_data_id.setValue(integrationDataId);
        academicAccountPostRequestParamSet.account_username.setValue(accountUsername);
        academicAccountPostRequestParamSet.account_password.setValue(accountPassword);
        postResource(AcademicAccount.class, academicAccountPostRequestParamSet, _callbacks);
    }

    /**
     * One POST carries a batch of app events for one device; the answer is parsed as plain text.
     */
    public void postAppEventBatch(long deviceUniqueId, @NonNull AppEventPostRequestParamSet.AppEventPostBatchedParams requestParams,
                                  List<AppEvent> appEventsList, PostRequestCallBack<PlainTextResource> _callback) {
        AppEventPostRequestParamSet appEventPostRequestParamSet = new AppEventPostRequestParamSet(requestParams);
        appEventPostRequestParamSet.device_identifier.setValue(deviceUniqueId);
        appEventPostRequestParamSet.setAppEventsList(appEventsList);
        postResource(AppEvent.class, PlainTextResource.class, appEventPostRequestParamSet, _callback);
    }

    /**
     * When messageJSON is non-null only message_json is sent; otherwise the plain message is,
     * possibly null. Image URLs go through WallImage.imageUrlsToPrimitiveObjectsArray.
     */
    public void postChannelComment(@Nullable CommunityMemberInterface.UseAsMemberInfo asMemberInfo, long channelId,
                                   long parentPostId, @Nullable String message, @Nullable JSONObject messageJSON,
                                   List<String> imagesUrls, PostRequestCallBack<ChannelComment>... _callbacks) {
        ChannelCommentPostRequestParamSet channelCommentPostRequestParamSet = new ChannelCommentPostRequestParamSet();
        if (asMemberInfo != null) {
            channelCommentPostRequestParamSet.as_member_type.setValue(asMemberInfo.memberType.typeCode);
            channelCommentPostRequestParamSet.as_member_id.setValue(asMemberInfo.memberId);
        }
        channelCommentPostRequestParamSet.channel_id.setValue(channelId);
        channelCommentPostRequestParamSet.parent_post_id.setValue(parentPostId);
        if (messageJSON == null) {
            channelCommentPostRequestParamSet.message.setValue(message);
        } else {
            channelCommentPostRequestParamSet.message_json.setValue(messageJSON);
        }
        channelCommentPostRequestParamSet.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imagesUrls));
        postResource(ChannelComment.class, channelCommentPostRequestParamSet, _callbacks);
    }

    public void postChannelMembershipRequest(long channelId, PostRequestCallBack<PlainTextResource>... _callbacks) {
        postResource(ChannelMembershipRequest.class, PlainTextResource.class,
                new ChannelMembershipRequestPostRequestParamSet(channelId), _callbacks);
    }

    /**
     * parent_post_id 0 is sent for a new post. A JSON message replaces the text, and a blank or
     * null text is sent as an empty string.
     */
    public void postChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo asMemberInfo, long channelId,
                                @Nullable String message, @Nullable JSONObject messageJSON, @Nullable List<String> imagesUrls,
                                PostRequestCallBack<ChannelPost>... _callbacks) {
        ChannelPostPostRequestParamSet channelPostPostRequestParamSet = new ChannelPostPostRequestParamSet();
        channelPostPostRequestParamSet.channel_id.setValue(channelId);
        if (asMemberInfo != null) {
            channelPostPostRequestParamSet.as_member_type.setValue(asMemberInfo.memberType.typeCode);
            channelPostPostRequestParamSet.as_member_id.setValue(asMemberInfo.memberId);
        }
        channelPostPostRequestParamSet.parent_post_id.setValue(0l);
        if (messageJSON == null) {
            if (CommonUtils.isBlank(message)) {  // message is always set, never null
                channelPostPostRequestParamSet.message.setValue("");
            } else {
                channelPostPostRequestParamSet.message.setValue(message);
            }
        } else {
            channelPostPostRequestParamSet.message_json.setValue(messageJSON);
        }
        channelPostPostRequestParamSet.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(imagesUrls));
        postResource(ChannelPost.class, channelPostPostRequestParamSet, _callbacks);
    }

    /**
     * Interaction type 3 with no interaction data; member info, when given, adds the as_member
     * fields.
     */
    public void postChannelPostAutoResponseClick(@Nullable CommunityMemberInterface.UseAsMemberInfo asMemberInfo, long channelPostId,
                                                 PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
        ChannelPostInteractionPostRequestParamSet requestParamSet = new ChannelPostInteractionPostRequestParamSet();
        if (asMemberInfo != null) {
            requestParamSet.as_member_type.setValue(asMemberInfo.memberType.typeCode);
            requestParamSet.as_member_id.setValue(asMemberInfo.memberId);
        }
        requestParamSet.channel_post_id.setValue(channelPostId);
        requestParamSet.interaction_type.setValue(3);
        postResource(ChannelPostInteraction.class, requestParamSet, _callbacks);
    }

    /**
     * Interaction type 2, with no member info and no interaction data.
     */
    public void postChannelPostFlag(long channelPostId, PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
        ChannelPostInteractionPostRequestParamSet requestParamSet = new ChannelPostInteractionPostRequestParamSet();
        requestParamSet.channel_post_id.setValue(channelPostId);
        requestParamSet.interaction_type.setValue(2);
        postResource(ChannelPostInteraction.class, requestParamSet, _callbacks);
    }

    /**
     * Interaction type 1 plus an interaction_data string; deleteChannelPostLikeReaction and
     * getChannelPostLikes use the same pair.
     */
    public void postChannelPostLike(long channelPostId, PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
        ChannelPostInteractionPostRequestParamSet channelPostInteractionPostRequestParamSet = new ChannelPostInteractionPostRequestParamSet();
        channelPostInteractionPostRequestParamSet.channel_post_id.setValue(channelPostId);
        channelPostInteractionPostRequestParamSet.interaction_type.setValue(1);
        channelPostInteractionPostRequestParamSet.interaction_data.setValue("\ud83d\udc4d");
        postResource(ChannelPostInteraction.class, channelPostInteractionPostRequestParamSet, _callbacks);
    }

    public void postDeviceIdentifier(String osVersion, String deviceModel, PostRequestCallBack<DeviceIdentifier> _callback) {
        DeviceIdentifierPostRequestParamSet deviceIdentifierPostRequestParamSet = new DeviceIdentifierPostRequestParamSet();
        deviceIdentifierPostRequestParamSet.os_ver.setValue(osVersion);
        deviceIdentifierPostRequestParamSet.device_model.setValue(deviceModel);
        postResource(DeviceIdentifier.class, deviceIdentifierPostRequestParamSet, _callback);
    }

    public void postExternalSession(PostRequestCallBack<ExternalSession>... _callbacks) {
        postResource(ExternalSession.class, new ExternalSessionPostRequestParamSet(), _callbacks);
    }

    /**
     * All block responses of one form travel in a single bulk POST; the answer is plain text.
     */
    public void postFormBlockResponses(long formId, @NonNull List<FormBlockResponse> formBlockResponses, PostRequestCallBack<PlainTextResource>... _callbacks) {
        postResource(FormBlockResponse.class, PlainTextResource.class,
                new FormBlockResponseBulkPostRequestParamSet(formId, formBlockResponses), _callbacks);
    }

    /**
     * Creates the response record and parses the answer as FormResponseId.
     */
    public void postFormResponse(long formId, PostRequestCallBack<FormResponseId>... _callbacks) {
        postResource(FormResponse.class, FormResponseId.class, new FormResponsePostRequestParamSet(formId), _callbacks);
    }

    public void postFriendRequest(long userId, PostRequestCallBack<FriendRequest> _callback) {
        postResource(FriendRequest.class, new FriendRequestPostRequestParamSet(userId), _callback);
    }

    /**
     * The file length is read once before upload. Progress is a whole percentage computed in long
     * arithmetic, so 300000 of 1200000 bytes gives 25. A zero-length file reports no progress,
     * which also avoids a division by zero. The same callbacks get progress updates and the final
     * result.
     */
    public void postImage(File imageFile, int maxSizeKB, final PostRequestCallBack<UploadedImage>... _callbacks) {
        final long fileSize = imageFile.length();
        postResource(UploadedImage.class, new UploadedImagePostRequestParamSet(imageFile, maxSizeKB, new ProgressFileRequestBody.ProgressListener() {
            @Override
            public void transferred(long transferredBytes) {
                if (fileSize != 0) {
                    // transferredBytes * 100 is computed as a long before the division, then cast
                    // to int.
                    PostRequestCallBack.callRequestProgressOnCallbacks((int) (transferredBytes * 100 / fileSize), _callbacks);
                }
            }
        }), _callbacks);
    }

    /**
     * deviceRegistrationId may be null; it goes to the constructor together with the token.
     */
    public void postPushNotificationsRegistration(@Nullable Long deviceRegistrationId, String gcmRegistrationToken,
                                                  String osVersion, String deviceModel, PostRequestCallBack<FCMRegistrationID> _callback) {
        FCMRegistrationIDPostRequestParamSet fcmRegistrationIDPostRequestParamSet =
                new FCMRegistrationIDPostRequestParamSet(deviceRegistrationId, gcmRegistrationToken);

        fcmRegistrationIDPostRequestParamSet.os_ver.setValue(osVersion);
        fcmRegistrationIDPostRequestParamSet.device_model.setValue(deviceModel);

        postResource(FCMRegistrationID.class, fcmRegistrationIDPostRequestParamSet, _callback);
    }

    /**
     * reasonMessage may be null; the answer is parsed as plain text.
     */
    public void postReportUser(long userId, int reasonCode, @Nullable String reasonMessage, PostRequestCallBack<PlainTextResource>... _callbacks) {
        ReportUserPostRequestParamSet reportUserPostRequestParamSet = new ReportUserPostRequestParamSet();
        reportUserPostRequestParamSet.user_id.setValue(userId);
        reportUserPostRequestParamSet.reason_code.setValue(reasonCode);
        reportUserPostRequestParamSet.reason_message.setValue(reasonMessage);
        postResource(UserReport.class, PlainTextResource.class, reportUserPostRequestParamSet, _callbacks);
    }

    public <T extends AbstractResource> void postResource(Class<T> _targetClass, AbstractPostRequestParamSet<T> _resourcePostRequestParams, PostRequestCallBack<T>... _callbacks) {
        postResource(_targetClass, _targetClass, _resourcePostRequestParams, _callbacks);
    }

    /**
     * Schedules postResourceRun on the network executor and returns before the request starts.
     */
    public <T extends AbstractResource, R extends AbstractResource> void postResource(final Class<T> _targetClass, final Class<R> _returnClass, final AbstractPostRequestParamSet<T> _resourcePostRequestParams, final PostRequestCallBack<R>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                postResourceRun(_targetClass, _returnClass, _resourcePostRequestParams, _callbacks);
            }
        });
    }

    public void postObbeRix(String defaultIntegrationIdentifier, String courseName, String programName, PostRequestCallBack<ObbeRix> _callback) {
        ObbeRixPostRequestParamSet obbeRixPostRequestParamSet = new ObbeRixPostRequestParamSet(defaultIntegrationIdentifier);
        obbeRixPostRequestParamSet.course_name.setValue(courseName);
        obbeRixPostRequestParamSet.program_name.setValue(programName);
        postResource(ObbeRix.class, obbeRixPostRequestParamSet, _callback);
    }

    /**
     * passwordType 0 sends no password. Otherwise an encrypted password goes to
     * password_ciphertext whatever its type; a plain one goes to temp_password for type 1, only
     * when non-empty, and to account_password for any other type. Example: type 2, plain "x" sets
     * account_password; type 1, plain "" sets no password field.
     */
    public void postObbeRixSync(long integrationDataId, String password,
                                     int passwordType, boolean isEncrypted,
                                     PostRequestCallBack<PlainTextResource>... _callbacks) {
        ObbeRixIntegrationSyncPostRequestParamSet obbeRixIntegrationSyncPostRequestParamSet =
                new ObbeRixIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), integrationDataId);

        if (passwordType != 0) {
            if (isEncrypted) {
                obbeRixIntegrationSyncPostRequestParamSet.password_ciphertext.setValue(password);
            } else {
                if (passwordType == 1) {
                    if (!CommonUtils.isEmpty(password)) {
                        obbeRixIntegrationSyncPostRequestParamSet.temp_password.setValue(password);
                    }
                } else {
                    obbeRixIntegrationSyncPostRequestParamSet.account_password.setValue(password);
                }
            }
        }

        postResource(ObbeRixSync.class, PlainTextResource.class, obbeRixIntegrationSyncPostRequestParamSet, _callbacks);
    }

    /**
     * Authenticates on the session queue but only forwards the authenticate result to the
     * callback; currentSession, the credentials cache and the connection state are left untouched,
     * unlike connect.
     */
    @Deprecated
    public void postSession(final long _schoolGroupId, final long _schoolId, final String _userEmail, final String _userPassword, final @Nullable PostRequestCallBack<Session> _sessionPostRequestCallBack) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                String _userPasswordMD5Hash = CommonUtils.md5Hex(_userPassword);
                AbstractRequestCallBack.requestCompleted(
                        wsCaller.authenticate(_schoolGroupId, _schoolId, _userEmail, _userPasswordMD5Hash),
                        _sessionPostRequestCallBack
                );
            }
        });
    }

    /**
     * imageList is wrapped in a PrimitiveObjectsArray whatever its size.
     */
    public void postSocialGroupThread(long groupId, String message, List<String> imageList, PostRequestCallBack<SocialGroupThread>... _callbacks) {
        SocialGroupThreadPostRequestParamSet socialGroupThreadPostRequestParamSet = new SocialGroupThreadPostRequestParamSet();
        socialGroupThreadPostRequestParamSet.group_id.setValue(groupId);
        socialGroupThreadPostRequestParamSet.message.setValue(message);
        socialGroupThreadPostRequestParamSet.message_image_url_list.setValue(new PrimitiveObjectsArray(imageList));
        postResource(SocialGroupThread.class, socialGroupThreadPostRequestParamSet, _callbacks);
    }

    /**
     * POSTs a new User from academic account credentials, sent as given; the persona id may be
     * null.
     */
    public void postUser(long _schoolId, @Nullable Long _schoolPersonaId, long _integrationDataId, String _accountUsername, String _accountPassword,
          PostRequestCallBack<User> _callback) {
        UserPostRequestParamSet params = new UserPostRequestParamSet(properties.isIntegrationDevEnv());
        params.school_id.setValue(_schoolId);
        params.school_persona_id.setValue(_schoolPersonaId);
        params.integration_data_id.setValue(_integrationDataId);
        params.academic_account_username.setValue(_accountUsername);
        params.academic_account_password.setValue(_accountPassword);
        postResource(User.class, params, _callback);
    }

    /**
     * POSTs a new User with email; the password is hashed with md5Hex like connect, while email
     * and names go as given.
     */
    public void postUser(long _schoolId, @Nullable Long _schoolPersonaId, String _email, String _password, String _firstname, String _lastname,
          PostRequestCallBack<User> _callback) {
        UserPostRequestParamSet params = new UserPostRequestParamSet(properties.isIntegrationDevEnv());
        params.school_id.setValue(_schoolId);
        params.school_persona_id.setValue(_schoolPersonaId);
        params.password.setValue(CommonUtils.md5Hex(_password));
        params.email.setValue(_email);
        params.firstname.setValue(_firstname);
        params.lastname.setValue(_lastname);
        postResource(User.class, params, _callback);
    }

    /**
     * The active range is sent only when both bounds are non-null and neither is -1: (100, 200)
     * sends both, while (100, -1) or (null, 200) sends neither.
     */
    public void postUserCalendar(int _rangePickType, String _name, @Nullable Long _activeFrom, @Nullable Long _activeUntil, String _color,
        PostRequestCallBack<UserCalendar> _callback) {
        UserCalendarPostRequestParamSet params = new UserCalendarPostRequestParamSet(_name);
        params.type.setValue(_rangePickType);
        if(_activeFrom != null && _activeUntil != null && _activeFrom != -1 && _activeUntil != -1) {
            params.active_from.setValue(_activeFrom);
            params.active_until.setValue(_activeUntil);
        }
        params.color.setValue(_color);
        postResource(UserCalendar.class, params, _callback);
    }

    /**
     * A negative _reminder leaves alert_time unset. Each recurrence becomes a three-value array of
     * day of week, start and end inside times_to_add; latitude and longitude may be null.
     */
    public void postUserEvent(long _calendarId, int _type, String _title, String _description, String _imageUrl, boolean _isAllDay, long _start,
        long _end, long _reminder, List<RecurringTimeInformation> _recurrences,
        String _location, @Nullable Double _latitude, @Nullable Double _longitude, long _relUserCourseEventId, long _relCourseEventId,
        int _relUserCourseEventType, PostRequestCallBack<UserEvent> _callback) {
        UserEventPostRequestParamSet params = new UserEventPostRequestParamSet();
        params.calendar_id.setValue(_calendarId);
        params.type.setValue(_type);
        params.title.setValue(_title);
        params.description.setValue(_description);
        params.image_url.setValue(_imageUrl);
        params.is_all_day.setValue(_isAllDay ? 1 : 0);
        params.start.setValue(_start);
        params.end.setValue(_end);
        if(_reminder >= 0) {
            params.alert_time.setValue(_reminder);
        }

        // is_recurring becomes 1 only with at least one recurrence; a null or empty list sends 0.
        if(_recurrences != null && !_recurrences.isEmpty()) {
            PrimitiveObjectsArray recurrenceTimes = new PrimitiveObjectsArray();
            for(RecurringTimeInformation item : _recurrences) {
                PrimitiveObjectsArray recurrenceTimeArray = new PrimitiveObjectsArray();
                recurrenceTimeArray.addInteger(item.recurring_day_of_week);
                recurrenceTimeArray.addLong(item.recurring_start_time);
                recurrenceTimeArray.addLong(item.recurring_end_time);
                recurrenceTimes.addArray(recurrenceTimeArray);
            }
            params.is_recurring.setValue(1);
            params.times_to_add.setValue(recurrenceTimes);
        }
        else {
            params.is_recurring.setValue(0);
        }
        params.location.setValue(_location);
        params.latitude.setValue(_latitude);
        params.longitude.setValue(_longitude);
        params.extra_id.setValue(_relUserCourseEventId);
        params.ref_id.setValue(_relCourseEventId);
        params.extra_status.setValue(_relUserCourseEventType);
        postResource(UserEvent.class, params, _callback);
    }

    /**
     * The cipher text check comes first, so an encrypted password goes to password_ciphertext
     * whatever its type; unlike postObbeRixSync, a temporary password is sent even when empty.
     */
    public void postUserEventIntegrationSync(long _userEventId, String _password, int _passwordType, boolean _isCipherText,
        PostRequestCallBack<PlainTextResource>... _callbacks) {
        UserEventIntegrationSyncPostRequestParamSet params = new UserEventIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), _userEventId);

        // password type 0 sends no password, 1 sends it as a temporary password
        if(_passwordType != 0) {
            // One field is chosen, then set once with _password.
            AbstractHTTPRequestParam swapParam;
            if(_isCipherText) {
                swapParam = params.password_ciphertext;
            }
            else if(_passwordType == 1){
                swapParam = params.temp_password;
            }
            else {
                swapParam = params.account_password;
            }
            swapParam.setValue(_password);
        }

        postResource(UserEvent.class, PlainTextResource.class, params, _callbacks);
    }

    /**
     * Each (Integer, Long) pair goes to the bulk param set; the answer is the list of favorites
     * created.
     */
    public void postUserFavorite(@NonNull List<NonNullPair<Integer, Long>> _objectFavorites, PostRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
        UserFavoriteBulkPostRequestParamSet params = new UserFavoriteBulkPostRequestParamSet(_objectFavorites);
        postResourceList(UserFavorite.class, params, _callbacks);
    }

    /**
     * _accountId may be null; image URLs are sent only for a non-empty list.
     */
    public void postSocialGroupThreadComment(@Nullable Long _accountId, long _socialGroupThreadId, String _commentText, List<String> _imgUrlList,
          PostRequestCallBack<SocialGroupComment>... _callbacks) {
        SocialGroupCommentPostRequestParamSet params = new SocialGroupCommentPostRequestParamSet();
        params.academic_account_id.setValue(_accountId);
        params.thread_id.setValue(_socialGroupThreadId);
        params.comment.setValue(_commentText);
        if(_imgUrlList != null && !_imgUrlList.isEmpty()) {
            PrimitiveObjectsArray imgUrlArray = new PrimitiveObjectsArray(_imgUrlList);
            params.comment_image_url_list.setValue(imgUrlArray);
        }
        postResource(SocialGroupComment.class, params, _callbacks);
    }

    public void postSocialGroupThreadSubComment(@Nullable Long _accountId, long _socialGroupCommentId, String _subCommentText,
          PostRequestCallBack<SocialGroupSubComment>... _callbacks) {
        SocialGroupSubCommentPostRequestParamSet params = new SocialGroupSubCommentPostRequestParamSet();
        params.academic_account_id.setValue(_accountId);
        params.comment_id.setValue(_socialGroupCommentId);
        params.comment.setValue(_subCommentText);
        postResource(SocialGroupSubComment.class, params, _callbacks);
    }

    /**
     * Updates an existing account by id with credentials sent as given.
     */
    public void putAcademicAccount(long _accountId, @NonNull String _accountUsername, @NonNull String _accountPassword, PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv(), _accountId);
        params.account_username.setValue(_accountUsername);
        params.account_password.setValue(_accountPassword);
        putResource(AcademicAccount.class, params, _callbacks);
    }

    /**
     * The param set is built without an account id; the school group id is sent instead, and the
     * username may be null.
     */
    public void putAcademicAccountForAuth(long _schoolGroupIdNeededAtCreation, @Nullable String _accountUsername, @NonNull String _accountPassword,
          PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv());
        params.school_group_id.setValue(_schoolGroupIdNeededAtCreation);
        params.account_username.setValue(_accountUsername);
        params.account_password.setValue(_accountPassword);
        putResource(AcademicAccount.class, params, _callbacks);
    }

    /**
     * Sets both reset_password and force_reset_password to 1 for the email; the group id may be
     * null and the answer is plain text.
     */
    public void putAppConfigurationRequestResetPassword(@Nullable Long _schoolGroupId, @NonNull String _email, @Nullable PutRequestCallBack<PlainTextResource>... _callbacks) {
        AppConfigurationPutRequestParamSet params = new AppConfigurationPutRequestParamSet();
        params.school_group_id.setValue(_schoolGroupId);
        params.email.setValue(_email);
        params.reset_password.setValue(1);
        params.force_reset_password.setValue(1);
        putResource(AppConfiguration.class, PlainTextResource.class, params, _callbacks);
    }

    public void putCalendarSubscribe(long _calendarId, PutRequestCallBack<UserCalendar> _callback) {
        UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(_calendarId);
        params.subscribe.setValue(1);
        putResource(UserCalendar.class, params, _callback);
    }

    /**
     * subscribe 0, the counterpart of putCalendarSubscribe.
     */
    public void putCalendarUnSubscribe(long _calendarId, PutRequestCallBack<UserCalendar> _callback) {
        UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(_calendarId);
        params.subscribe.setValue(0);
        putResource(UserCalendar.class, params, _callback);
    }

    /**
     * The attendance method is sent as its intCode, with the verification data as given.
     */
    public void putCampusServiceProviderAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod _attendanceMethod, String _verificationData,
            PutRequestCallBack<CampusServiceProviderScan>... _callbacks) {
        CampusServiceProviderScanPutRequestParamSet params = new CampusServiceProviderScanPutRequestParamSet();
        params.checkin_verification_method.setValue(_attendanceMethod.intCode);
        params.checkin_verification_data.setValue(_verificationData);
        putResource(CampusServiceProviderScan.class, params, _callbacks);
    }

    /**
     * _userRate goes to user_rating_percent and the scan id to verified_checkin_id; _feedback may
     * be null.
     */
    public void putCampusServiceProviderFeedback(long _serviceProviderId, long _serviceProviderScanAttendId, int _userRate, @Nullable String _feedback,
          PutRequestCallBack<CampusServiceProvider>... _callbacks) {
        CampusServiceProviderPutRequestParamSet params = new CampusServiceProviderPutRequestParamSet();
        params.service_provider_id.setValue(_serviceProviderId);
        params.verified_checkin_id.setValue(_serviceProviderScanAttendId);
        params.user_rating_percent.setValue(_userRate);
        params.user_feedback_text.setValue(_feedback);
        putResource(CampusServiceProvider.class, params, _callbacks);
    }

    /**
     * Unlike postChannelComment, message, message_json and image_list are all set, each possibly
     * null.
     */
    public void putChannelComment(@Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, long _channelCommentId, @Nullable String _message,
          @Nullable JSONObject _messageJson, @Nullable List<String> _imageUrls, PutRequestCallBack<ChannelComment>... _callbacks) {
        ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(_channelCommentId);
        if(_useAsMemberInfo != null) {
            params.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_useAsMemberInfo.memberId);
        }
        params.message.setValue(_message);
        params.message_json.setValue(_messageJson);
        params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(_imageUrls));
        putResource(ChannelComment.class, params, _callbacks);
    }

    /**
     * Only remove_auto_response true and the member fields are sent.
     */
    public void putChannelCommentAutoResponseRemoval(@Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, long _channelCommentId, PutRequestCallBack<ChannelComment>... _callbacks) {
        ChannelCommentPutRequestParamSet params = new ChannelCommentPutRequestParamSet(_channelCommentId);
        if(_useAsMemberInfo != null) {
            params.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_useAsMemberInfo.memberId);
        }
        params.remove_auto_response.setValue(true);
        putResource(ChannelComment.class, params, _callbacks);
    }

    public void putChannelPost(@Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, long _channelPostId, @Nullable String _message,
          @Nullable JSONObject _messageJson, @Nullable List<String> _imageUrls, PutRequestCallBack<ChannelPost>... _callbacks) {
        ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(_channelPostId);
        if(_useAsMemberInfo != null) {
            params.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_useAsMemberInfo.memberId);
        }
        params.message.setValue(_message);
        params.message_json.setValue(_messageJson);
        params.image_list.setValue(WallImage.imageUrlsToPrimitiveObjectsArray(_imageUrls));
        putResource(ChannelPost.class, params, _callbacks);
    }

    /**
     * _channelCommentId is used as the channel post id of the ChannelPostPutRequestParamSet.
     */
    public void putChannelPostAutoResponseRemoval(@Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, long _channelCommentId, PutRequestCallBack<ChannelPost>... _callbacks) {
        ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(_channelCommentId);
        if(_useAsMemberInfo != null) {
            params.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_useAsMemberInfo.memberId);
        }
        params.remove_auto_response.setValue(true);
        putResource(ChannelPost.class, params, _callbacks);
    }

    /**
     * Posted on the session queue like the other User updates below that call putResourceRun, so
     * it runs after a pending login or logout.
     */
    public void putCurrentUserAllowFriendRequests(boolean _allowFriendRequests, PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                params.allow_friend_requests.setValue(_allowFriendRequests);
                putResourceRun(User.class, params, _callbacks);
            }
        });
    }
    public void putCurrentUserHideProfile(boolean _hideProfile, PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet params = new UserPutRequestParamSet(properties.isIntegrationDevEnv());
                params.hide_profile.setValue(_hideProfile);
                putResourceRun(User.class, params, _callbacks);
            }
        });
    }

    /**
     * true selects adding; the remove wrapper below passes false.
     */
    public void putCurrentUserSecondaryEmailAdd(String _email, PutRequestCallBack<User>... _callbacks) {
        putCurrentUserSecondaryEmail(_email, true, _callbacks);
    }

    public void putCurrentUserSecondaryEmailRemove(String _email, PutRequestCallBack<User>... _callbacks) {
        putCurrentUserSecondaryEmail(_email, false, _callbacks);
    }

    public void putDeviceIdentifier(@NonNull DeviceIdentifierPutRequestParamSet _deviceIdentifierPutRequestParamSet,
          PutRequestCallBack<DeviceIdentifier> _callback) {
        putResource(DeviceIdentifier.class, _deviceIdentifierPutRequestParamSet, _callback);
    }

    /**
     * The param set is built without an event id; only the method code and verification data are
     * sent.
     */
    public void putEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod _attendanceMethod, String _verificationData, PutRequestCallBack<Event>... _callbacks) {
        EventPutRequestParamSet params = new EventPutRequestParamSet();
        params.attend_verification_method.setValue(_attendanceMethod.intCode);
        params.attend_verification_data.setValue(_verificationData);
        putResource(Event.class, params, _callbacks);
    }

    public void putEventBasicFeedback(long _eventId, int _userRate, String _feedback, PutRequestCallBack<Event>... _callbacks) {
        EventPutRequestParamSet params = new EventPutRequestParamSet(_eventId);
        params.user_rating_percent.setValue(_userRate);
        params.user_feedback_text.setValue(_feedback);
        putResource(Event.class, params, _callbacks);
    }

    /**
     * is_activated is 1 or 0; the account id may be null.
     */
    public void putFCMRegistrationID(@Nullable Long _accountIdNeededAtCreation, String _fcmRegistrationID, boolean _isActivated,
          PutRequestCallBack<FCMRegistrationID> _callback) {
        FCMRegistrationIDPutRequestParamSet params = new FCMRegistrationIDPutRequestParamSet(_accountIdNeededAtCreation, _fcmRegistrationID);
        params.is_activated.setValue(_isActivated ? 1 : 0);
        putResource(FCMRegistrationID.class, params, _callback);
    }

    /**
     * answer is 1 to accept and 0 to decline; the result is plain text.
     */
    public void putFriendRequest(long _friendRequestId, boolean _isAccepted, PutRequestCallBack<PlainTextResource>... _callbacks) {
        FriendRequestPutRequestParamSet params = new FriendRequestPutRequestParamSet(_friendRequestId);
        params.answer.setValue(_isAccepted ? 1 : 0);
        putResource(FriendRequest.class, PlainTextResource.class, params, _callbacks);
    }

    public <T extends AbstractResource> void putResource(Class<T> _resourceClass, AbstractPutRequestParamSet<T> _resourcePutRequestParams,
          PutRequestCallBack<T>... _callbacks) {
        putResource(_resourceClass, _resourceClass, _resourcePutRequestParams, _callbacks);
    }

    /**
     * Schedules the four-argument putResourceRun on the network executor and returns before the
     * request starts.
     */
    public <T extends AbstractResource, R extends AbstractResource> void putResource(Class<T> _targetClass, Class<R> _returnClass,
          AbstractPutRequestParamSet<T> _resourcePutRequestParams, PutRequestCallBack<R>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceRun(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    /**
     * Splits the times: an id above 0 marks an existing time, sent in course_time_ids; any other
     * time is described by six values (day of week, start time, end time, location, latitude,
     * longitude) in times. Each array is sent only when it received an entry, so a list of
     * existing times only sends no times field. add_to_timetable is always 1.
     */
    public void putObbeRixAddTimes(long _calendarId, long _courseId, Collection<ObbeRixTime> _obbeRixTimes, PutRequestCallBack<ObbeRix> _callback) {
        ObbeRixPutRequestParamSet params = new ObbeRixPutRequestParamSet(_courseId);

        PrimitiveObjectsArray courseTimeArray = new PrimitiveObjectsArray();
        PrimitiveObjectsArray courseExistingTimeIdsArray = new PrimitiveObjectsArray();
        boolean isCourseTimesEmpty = true;
        boolean isCourseExistingTimeIdsEmpty = true;
        if(_obbeRixTimes != null) {
            for(ObbeRixTime obbeRixTime : _obbeRixTimes) {
                // Ids of 0 or below, including negative ones, count as new times.
                if(obbeRixTime.id > 0) {
                    isCourseExistingTimeIdsEmpty = false;
                    courseExistingTimeIdsArray.addLong(obbeRixTime.id);
                }
                else {
                    isCourseTimesEmpty = false;
                    PrimitiveObjectsArray obbeRixTimeDesc = new PrimitiveObjectsArray();
                    obbeRixTimeDesc.addInteger(obbeRixTime.day_of_week);
                    obbeRixTimeDesc.addInteger(obbeRixTime.start_time);
                    obbeRixTimeDesc.addInteger(obbeRixTime.end_time);
                    obbeRixTimeDesc.addString(obbeRixTime.location);
                    obbeRixTimeDesc.addDouble(obbeRixTime.latitude);
                    obbeRixTimeDesc.addDouble(obbeRixTime.longitude);
                    courseTimeArray.addArray(obbeRixTimeDesc);
                }
            }
        }

        params.calendar_id.setValue(_calendarId);
        // The two flags track emptiness because an empty array would otherwise be sent.
        if(!isCourseTimesEmpty) {
            params.times.setValue(courseTimeArray);
        }
        if(!isCourseExistingTimeIdsEmpty) {
            params.course_time_ids.setValue(courseExistingTimeIdsArray);
        }
        params.add_to_timetable.setValue(1);

        putResource(ObbeRix.class, params, _callback);
    }

    /**
     * Sends remove_from_timetable 1 and auto_leave_group 1 for the calendar, without time ids.
     */
    public void putObbeRixRemoveFromTimeTable(long _calendarId, long _obbeRixId, PutRequestCallBack<ObbeRix> _callback) {
        ObbeRixPutRequestParamSet params = new ObbeRixPutRequestParamSet(_obbeRixId);
        params.calendar_id.setValue(_calendarId);
        params.remove_from_timetable.setValue(1);
        params.auto_leave_group.setValue(1);

        putResource(ObbeRix.class, params, _callback);
    }

    //===========

    public void putObbeRixRemoveTimes(Long calendarId, long obbeRixId, Collection<Long> courseTimesIdsToRemove, PutRequestCallBack<ObbeRix> callback) {
        // course_time_ids is always sent, empty for a null or empty collection; calendarId may be
        // null.
        ObbeRixPutRequestParamSet paramSet = new ObbeRixPutRequestParamSet(obbeRixId);

        PrimitiveObjectsArray course_times_list = new PrimitiveObjectsArray();
        if (courseTimesIdsToRemove != null) {
            for (Long id :  courseTimesIdsToRemove) {
                course_times_list.addLong(id);
            }
        }

        paramSet.calendar_id.setValue(calendarId);
        paramSet.course_time_ids.setValue(course_times_list);
        paramSet.remove_from_timetable.setValue(1);

        putResource(ObbeRix.class, paramSet, callback);
    }

    /**
     * Asks for a verification email with request_verification_email 1; schoolId may be null and
     * the answer is plain text.
     */
    public void putSendVerificationLinkRequest(@Nullable Long schoolId, @NonNull String email, @Nullable PutRequestCallBack<PlainTextResource> callback) {
        AppConfigurationPutRequestParamSet paramSet = new AppConfigurationPutRequestParamSet();

        paramSet.school_id.setValue(schoolId);
        paramSet.email.setValue(email);
        paramSet.request_verification_email.setValue(1);

        putResource(AppConfiguration.class, PlainTextResource.class, paramSet, callback);
    }

    /**
     * isJoin picks whether join or leave is set to 1; the other field stays unset.
     */
    public void putSocialGroupMembership(long groupId, boolean isJoin, PutRequestCallBack<SocialGroup>... _allCallbacks) {
        SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(groupId);

        ((isJoin) ? paramSet.join : paramSet.leave).setValue(1);

        putResource(SocialGroup.class, paramSet, _allCallbacks);
    }

    /**
     * is_membership_visible is 1 or 0.
     */
    public void putSocialGroupMembershipVisibility(long group_id, boolean isVisible, PutRequestCallBack<SocialGroup> callback) {
        SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(group_id);

        paramSet.is_membership_visible.setValue((isVisible) ? 1 : 0);

        putResource(SocialGroup.class, paramSet, callback);
    }

    /**
     * The constructor receives group_id, and the image list is wrapped as given.
     */
    public void putSocialGroupThread(long group_id, String message, List<String> message_image_url_list, PutRequestCallBack<SocialGroupThread>... _allCallbacks) {
        SocialGroupThreadPutRequestParamSet paramSet = new SocialGroupThreadPutRequestParamSet(group_id);

        paramSet.message.setValue(message);
        paramSet.message_image_url_list.setValue(new PrimitiveObjectsArray(message_image_url_list));

        putResource(SocialGroupThread.class, paramSet, _allCallbacks);
    }

    public void putSocialGroupThreadComment(long thread_id, String comment, List<String> comment_image_url_list, PutRequestCallBack<SocialGroupComment>... _allCallbacks) {
        SocialGroupCommentPutRequestParamSet paramSet = new SocialGroupCommentPutRequestParamSet(thread_id);

        paramSet.comment.setValue(comment);
        paramSet.comment_image_url_list.setValue(new PrimitiveObjectsArray(comment_image_url_list));

        putResource(SocialGroupComment.class, paramSet, _allCallbacks);
    }

    /**
     * Three-state like: null sends 0, true 1 and false -1.
     */
    public void putSocialGroupThreadCommentLike(long comment_id, @Nullable Boolean value, PutRequestCallBack<SocialGroupComment>... _allCallbacks) {
        SocialGroupCommentPutRequestParamSet paramSet = new SocialGroupCommentPutRequestParamSet(comment_id);

        paramSet.like.setValue((value == null ? 0 : (value ? 1 : -1)));

        putResource(SocialGroupComment.class, paramSet, _allCallbacks);
    }

    public void putSocialGroupThreadLike(long thread_id, @Nullable Boolean value, PutRequestCallBack<SocialGroupThread>... _allCallbacks) {
        SocialGroupThreadPutRequestParamSet paramSet = new SocialGroupThreadPutRequestParamSet(thread_id);

        paramSet.like.setValue((value == null ? 0 : (value ? 1 : -1)));

        putResource(SocialGroupThread.class, paramSet, _allCallbacks);
    }

    /**
     * Same password rules as postObbeRixSync: mode 0 sends nothing, an encrypted password goes to
     * password_ciphertext, a plain mode 1 password to temp_password when non-empty, and other
     * modes to account_password.
     */
    public void putUserAcademicAccountSync(long userId, String password, int passwordMode, boolean isEncrypted, PutRequestCallBack<User>... _allCallbacks) {
        UserIntegrationSyncPutRequestParamSet paramSet = new UserIntegrationSyncPutRequestParamSet(properties.isIntegrationDevEnv(), userId);

        if (passwordMode == 0) {
            // no password update
        } else {
            if (isEncrypted) {
                paramSet.password_ciphertext.setValue(password);
            } else {
                if (passwordMode == 1) {
                    // temporary password, only sent when not empty
                    if (!CommonUtils.isEmpty(password)) {
                        paramSet.temp_password.setValue(password);
                    }
                } else {
                    paramSet.account_password.setValue(password);
                }
            }
        }

        putResource(User.class, paramSet, _allCallbacks);
    }

    /**
     * Targets another user by id with block 1; posted on the session queue.
     */
    public void putUserBlock(final long _userId, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv(), _userId);

                paramSet.block.setValue(1);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * Name and color are always set, possibly null; each active bound only when non-null.
     */
    public void putUserCalendar(long id, String name, Long activeFrom, Long activeUntil, String color, PutRequestCallBack<UserCalendar> callBack) {
        UserCalendarPutRequestParamSet paramSet = new UserCalendarPutRequestParamSet(id);

        paramSet.name.setValue(name);
        if (activeFrom != null) {
            paramSet.active_from.setValue(activeFrom);
        }
        if (activeUntil != null) {
            paramSet.active_until.setValue(activeUntil);
        }
        paramSet.color.setValue(color);
        putResource(UserCalendar.class, paramSet, callBack);
    }

    /**
     * status is 1 to accept and -1 to decline; the answer is plain text.
     */
    public void putUserChannelInviteResponse(long id, boolean isAccept, PutRequestCallBack<PlainTextResource>... callbacks) {
        ChannelMembershipRequestPutRequestParamSet paramSet = new ChannelMembershipRequestPutRequestParamSet(id);

        paramSet.status.setValue(isAccept ? 1 : -1);

        putResource(ChannelMembershipRequest.class, PlainTextResource.class, paramSet, callbacks);
    }

    /**
     * Posted on the session queue; only cover_photo_url is set.
     */
    public void putUserCoverPicture(final String _imageUrl, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.cover_photo_url.setValue(_imageUrl);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * Unlike postUserEvent, alert_time is always sent and recurrences go to times_to_replace.
     * is_all_day is sent only when given; start and end are set even when null.
     */
    public void putUserEvent(long eventId, String title, String description, String imageUrl, 
            @Nullable Boolean isAllDaySetNullable, @Nullable Long startDateNullable, @Nullable Long endDateNullable, long notificationTime, List<RecurringTimeInformation> recurringTimeList, String location, 
            Double latitude, Double longitude, @Nullable Long extraId, @Nullable Long refId, @Nullable Integer extraStatus, PutRequestCallBack<UserEvent> callBack) {
        UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet(eventId);

        paramSet.title.setValue(title);
        paramSet.description.setValue(description);
        paramSet.image_url.setValue(imageUrl);
        if (isAllDaySetNullable != null) {
            paramSet.is_all_day.setValue(isAllDaySetNullable ? 1 : 0);
        }
        paramSet.start.setValue(startDateNullable);
        paramSet.end.setValue(endDateNullable);
        paramSet.alert_time.setValue(notificationTime);
        if (recurringTimeList != null && !recurringTimeList.isEmpty()) {
            PrimitiveObjectsArray recurringTimeListParam = new PrimitiveObjectsArray();
            for (RecurringTimeInformation recurrentTime : recurringTimeList) {
                PrimitiveObjectsArray recurrentTimeParam = new PrimitiveObjectsArray();
                recurrentTimeParam.addInteger(recurrentTime.recurring_day_of_week);
                recurrentTimeParam.addLong(recurrentTime.recurring_start_time);
                recurrentTimeParam.addLong(recurrentTime.recurring_end_time);
                recurringTimeListParam.addArray(recurrentTimeParam);
            }
            paramSet.is_recurring.setValue(1);
            paramSet.times_to_replace.setValue(recurringTimeListParam);
        } else {
            paramSet.is_recurring.setValue(0);
        }
        // A null location or coordinates are replaced by "" and 0.0 rather than sent as null.
        paramSet.location.setValue(location == null ? "" : location);
        paramSet.latitude.setValue(latitude == null ? 0.0 : latitude);
        paramSet.longitude.setValue(longitude == null ? 0.0 : longitude);

        paramSet.extra_id.setValue(extraId);
        paramSet.extra_status.setValue(extraStatus);
        paramSet.ref_id.setValue(refId);
        putResource(UserEvent.class, paramSet, callBack);
    }

    /**
     * The param set is built without an event id; only the method code and verification data are
     * sent.
     */
    public void putUserEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod attendanceValidationMethod, String verificationData, PutRequestCallBack<UserEvent>... _allCallbacks) {
        UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet();

        paramSet.attend_verification_method.setValue(attendanceValidationMethod.intCode);

        paramSet.attend_verification_data.setValue(verificationData);

        putResource(UserEvent.class, paramSet, _allCallbacks);
    }

    public void putUserEventBasicFeedback(long eventId, int rating_percent, String feedback_text, PutRequestCallBack<UserEvent>... _allCallbacks) {
        UserEventPutRequestParamSet paramSet = new UserEventPutRequestParamSet(eventId);

        paramSet.user_rating_percent.setValue(rating_percent);
        paramSet.user_feedback_text.setValue(feedback_text);

        putResource(UserEvent.class, paramSet, _allCallbacks);
    }

    /**
     * Sends the new order as the id list through putResourceListM; the answer is the favorite
     * list.
     */
    public void putUserFavoritesOrder(@NonNull List<Long> id_list, PutRequestCallBack<ResourcesListResource<UserFavorite>>... _allCallbacks) {
        putResourceListM(UserFavorite.class, UserFavorite.class, new UserFavoritePutRequestParamSet(id_list), _allCallbacks);
    }

    /**
     * Posted on the session queue, as are the last name and looking-for updates below.
     */
    public void putUserFirstName(final String _firstName, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.firstname.setValue(_firstName);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    public void putUserLastName(final String _lastName, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.lastname.setValue(_lastName);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    public void putUserLookingFor(final String _lookingFor, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.looking_for.setValue(_lookingFor);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * notif_id_read may be null; the answer is plain text, through putResourceListS.
     */
    public void putUserNotification(@Nullable Long notif_id_read, PutRequestCallBack<PlainTextResource>... _allCallbacks) {
        putResourceListS(UserNotification.class, PlainTextResource.class, new UserNotificationPutRequestParamSet(notif_id_read), _allCallbacks);
    }

    /**
     * sub_items are appended to the param set's own list.
     */
    public void putUserNotificationSettings(long type_id, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> sub_items, PutRequestCallBack<PlainTextResource>... _allCallbacks) {
        UserNotificationSettingPutRequestParamSet paramSet = new UserNotificationSettingPutRequestParamSet(type_id);

        paramSet.sub_items.addAll(sub_items);

        putResource(UserNotificationSetting.class, PlainTextResource.class, paramSet, _allCallbacks);
    }

    public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet onboardPutRequestParamSet, PutRequestCallBack<UserOnboarding>... _allCallbacks) {
        putResource(UserOnboarding.class, onboardPutRequestParamSet, _allCallbacks);
    }

    /**
     * Hashes the current plain password with md5Hex and lowercases it with
     * CommonUtils.toLowerCaseLocale, the same form the new password gets below.
     */
    public void putUserPassword(String newPassword, String currentPasswordPlain, PutRequestCallBack<User> callback) {
        String currentPasswordMD5 = CommonUtils.toLowerCaseLocale(CommonUtils.md5Hex(currentPasswordPlain));

        putUserPasswordFromExistingPasswordMD5(newPassword, currentPasswordMD5, callback);
    }

    /**
     * Posted on the session queue. On success the internal callback stores the returned user and
     * replaces the cached hash with the new one, keeping group, school and email, so later cached
     * reconnects use the new password; a failed change leaves the cache as it was. _callback
     * receives the same result.
     */
    public void putUserPasswordFromExistingPasswordMD5(final String _newPassword, final String _currentPasswordMD5, final PutRequestCallBack<User> _callback) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                // Computed once and used both in the request and in the cache update.
                String newPasswordMD5 = CommonUtils.toLowerCaseLocale(CommonUtils.md5Hex(_newPassword));
                paramSet.new_password.setValue(newPasswordMD5);
                paramSet.current_password.setValue(_currentPasswordMD5);

                putResourceRun(User.class, paramSet, new PutRequestCallBack<User>() {
                    @Override
                    public void requestResult(User result, int resultCode, String serverComment) {
                        if (result != null) {
                            userCredentialsCache.setUser(result);

                            userCredentialsCache.cacheUserInfos(userCredentialsCache.getSchoolGroupId(), 
                                    userCredentialsCache.getSchoolId(), 
                                    userCredentialsCache.getUserEmail(), 
                                    newPasswordMD5);
                        }
                    }
                }, _callback);
            }
        });
    }

    public void putUserProfilePicture(final String _imageUrl, final String _imageThumbUrl, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.avatar_url.setValue(_imageUrl);
                paramSet.avatar_thumb_url.setValue(_imageThumbUrl);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * Posted as a new queue task; when the connect path calls it from inside a running session
     * task, it runs only after that task ends.
     */
    public void putUserSchoolId(final long _schoolId, long _schoolPersonaId, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

                paramSet.school_id.setValue(_schoolId);
                paramSet.school_persona_id.setValue(_schoolPersonaId);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * Unlike putUserSchoolId, this goes straight to the network executor, not through the session
     * queue.
     */
    public void putUserSchoolPersonaId(long school_persona_id, final PutRequestCallBack<User>... _callbacks) {
        UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

        paramSet.school_persona_id.setValue(school_persona_id);

        putResource(User.class, paramSet, _callbacks);
    }

    /**
     * Also sent through the network executor; has_accepted_latest_tos true goes with the terms
     * edit time.
     */
    public void putUserTOUAccepted(long toc_last_edit_epoch, final PutRequestCallBack<User>... _callbacks) {
        UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

        paramSet.tos_last_edit_epoch.setValue(toc_last_edit_epoch);
        paramSet.has_accepted_latest_tos.setValue(true);

        putResource(User.class, paramSet, _callbacks);
    }

    /**
     * block 0 on the same per-user param set putUserBlock uses; posted on the session queue.
     */
    public void putUserUnblock(final long _userId, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv(), _userId);

                paramSet.block.setValue(0);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * unfriend 1 for the given user; posted on the session queue.
     */
    public void putUserUnfriend(final long _userId, final PutRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv(), _userId);

                paramSet.unfriend.setValue(1);

                putResourceRun(User.class, paramSet, _callbacks);
            }
        });
    }

    /**
     * Restores the cache and the session in it, assigning currentSession directly without the
     * queue thread check. Returns true only when a user was restored, and only then calls
     * setInitialConnectionState. Any Throwable is printed and gives false, possibly after the
     * session had already been restored.
     */
    public boolean setCurrentUserCredentialsCache(String cacheContent, int cacheVersion) {
        boolean result = false;
        try {
            userCredentialsCache.setCacheContent(cacheContent, cacheVersion);
            currentSession = userCredentialsCache.getSession();
            result = userCredentialsCache.getUser() != null;
            if (result) {
                callback.setInitialConnectionState();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }
}
