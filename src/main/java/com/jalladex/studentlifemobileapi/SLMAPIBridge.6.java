package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ProgressFileRequestBody;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ReportUserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ObbeRixIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.ObbeRixPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupThreadPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UploadedImagePostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFavoriteGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserFinanceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationCategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationSettingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserOnboardingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.util.CommonUtils;

import app.task.TaskExecutor;
import app.task.SerialTaskQueue;

import java.io.File;
import java.util.List;

import app.tuple.NonNullPair;

import org.json.JSONObject;

public class SLMAPIBridge {

    private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();

    @Nullable
    Session currentSession = null;

    private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");
    final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");

    private final SLMAPIBridgeProperties properties;
    private final SLMAPIWebServiceCaller wsCaller;

    public void getUserEventsForCalendarId(Long integrationDataId, long userId, int start, int end, long untilDateInMs, GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
        UserEventGetRequestParamSet eventsGetRequestParamSet = new UserEventGetRequestParamSet(integrationDataId != null);
        eventsGetRequestParamSet.start_end.setValue(new NonNullPair<>(start, end));
        eventsGetRequestParamSet.calendar_id.setValue(userId);
        eventsGetRequestParamSet.start.setValue(untilDateInMs);
        eventsGetRequestParamSet.end.setValue(Long.MAX_VALUE);

        getResourceList(UserEvent.class, eventsGetRequestParamSet, _callback);
    }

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

    public void getUserFromId(long userId, GetRequestCallBack<User> _callback) {
        UserGetRequestParamSet userGetRequestParamSet = new UserGetRequestParamSet(properties.isIntegrationDevEnv());
        userGetRequestParamSet.user_id.setValue(userId);
        userGetRequestParamSet.with_friends.setValue(1);
        getResource(User.class, userGetRequestParamSet, _callback);
    }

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

    boolean isSessionValid() {
        return currentSession != null;
    }

    // stops both the query executor and the session queue
    public void kill() {
        networkActionsExecutor.shutdown();
        sessionRelatedNetworkActionsQueue.stop();
    }

    public void logout() {
        sessionRelatedNetworkActionsQueue.postPriority(new Runnable() {
            @Override
            public void run() {
                logoutRun();
            }
        });
        sessionRelatedNetworkActionsQueue.drainAndWait();
    }

    public void postAcademicAccount(long integrationDataId, String accountUsername, String accountPassword, PostRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPostRequestParamSet academicAccountPostRequestParamSet = new AcademicAccountPostRequestParamSet(properties.isIntegrationDevEnv());
        academicAccountPostRequestParamSet.integration_data_id.setValue(integrationDataId);
        academicAccountPostRequestParamSet.account_username.setValue(accountUsername);
        academicAccountPostRequestParamSet.account_password.setValue(accountPassword);
        postResource(AcademicAccount.class, academicAccountPostRequestParamSet, _callbacks);
    }

    public void postAppEventBatch(long deviceUniqueId, @NonNull AppEventPostRequestParamSet.AppEventPostBatchedParams requestParams,
                                  List<AppEvent> appEventsList, PostRequestCallBack<PlainTextResource> _callback) {
        AppEventPostRequestParamSet appEventPostRequestParamSet = new AppEventPostRequestParamSet(requestParams);
        appEventPostRequestParamSet.device_identifier.setValue(deviceUniqueId);
        appEventPostRequestParamSet.setAppEventsList(appEventsList);
        postResource(AppEvent.class, PlainTextResource.class, appEventPostRequestParamSet, _callback);
    }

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

    public void postChannelPostFlag(long channelPostId, PostRequestCallBack<ChannelPostInteraction>... _callbacks) {
        ChannelPostInteractionPostRequestParamSet requestParamSet = new ChannelPostInteractionPostRequestParamSet();
        requestParamSet.channel_post_id.setValue(channelPostId);
        requestParamSet.interaction_type.setValue(2);
        postResource(ChannelPostInteraction.class, requestParamSet, _callbacks);
    }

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

    public void postFormBlockResponses(long formId, @NonNull List<FormBlockResponse> formBlockResponses, PostRequestCallBack<PlainTextResource>... _callbacks) {
        postResource(FormBlockResponse.class, PlainTextResource.class,
                new FormBlockResponseBulkPostRequestParamSet(formId, formBlockResponses), _callbacks);
    }

    public void postFormResponse(long formId, PostRequestCallBack<FormResponseId>... _callbacks) {
        postResource(FormResponse.class, FormResponseId.class, new FormResponsePostRequestParamSet(formId), _callbacks);
    }

    public void postFriendRequest(long userId, PostRequestCallBack<FriendRequest> _callback) {
        postResource(FriendRequest.class, new FriendRequestPostRequestParamSet(userId), _callback);
    }

    public void postImage(File imageFile, int maxSizeKB, final PostRequestCallBack<UploadedImage>... _callbacks) {
        final long fileSize = imageFile.length();
        postResource(UploadedImage.class, new UploadedImagePostRequestParamSet(imageFile, maxSizeKB, new ProgressFileRequestBody.ProgressListener() {
            @Override
            public void transferred(long transferredBytes) {
                if (fileSize != 0) {
                    PostRequestCallBack.callRequestProgressOnCallbacks((int) (transferredBytes * 100 / fileSize), _callbacks);
                }
            }
        }), _callbacks);
    }

    public void postPushNotificationsRegistration(@Nullable Long deviceRegistrationId, String gcmRegistrationToken,
                                                  String osVersion, String deviceModel, PostRequestCallBack<FCMRegistrationID> _callback) {
        FCMRegistrationIDPostRequestParamSet fcmRegistrationIDPostRequestParamSet =
                new FCMRegistrationIDPostRequestParamSet(deviceRegistrationId, gcmRegistrationToken);

        fcmRegistrationIDPostRequestParamSet.os_ver.setValue(osVersion);
        fcmRegistrationIDPostRequestParamSet.device_model.setValue(deviceModel);

        postResource(FCMRegistrationID.class, fcmRegistrationIDPostRequestParamSet, _callback);
    }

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

    public void postSocialGroupThread(long groupId, String message, List<String> imageList, PostRequestCallBack<SocialGroupThread>... _callbacks) {
        SocialGroupThreadPostRequestParamSet socialGroupThreadPostRequestParamSet = new SocialGroupThreadPostRequestParamSet();
        socialGroupThreadPostRequestParamSet.group_id.setValue(groupId);
        socialGroupThreadPostRequestParamSet.message.setValue(message);
        socialGroupThreadPostRequestParamSet.message_image_url_list.setValue(new PrimitiveObjectsArray(imageList));
        postResource(SocialGroupThread.class, socialGroupThreadPostRequestParamSet, _callbacks);
    }
}
