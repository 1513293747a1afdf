package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.task.SerialTaskQueue;
import app.task.TaskExecutor;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.SocialGroupSubCommentPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserCalendarPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventIntegrationSyncPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserFavoriteBulkPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.UserPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AcademicAccountPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.CampusServiceProviderScanPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelCommentPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelPostPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.EventPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FCMRegistrationIDPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.FriendRequestPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ObbeRixPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserCalendarPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestParam;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class SLMAPIBridge {
    private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");
    final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");
    private final SLMAPIBridgeProperties properties;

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

    public void postUserEventIntegrationSync(long _userEventId, String _password, int _passwordType, boolean _isCipherText,
        PostRequestCallBack<PlainTextResource>... _callbacks) {
        UserEventIntegrationSyncPostRequestParamSet params = new UserEventIntegrationSyncPostRequestParamSet(properties.isIntegrationDevEnv(), _userEventId);

        // password type 0 sends no password, 1 sends it as a temporary password
        if(_passwordType != 0) {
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

    public void postUserFavorite(@NonNull List<NonNullPair<Integer, Long>> _objectFavorites, PostRequestCallBack<ResourcesListResource<UserFavorite>>... _callbacks) {
        UserFavoriteBulkPostRequestParamSet params = new UserFavoriteBulkPostRequestParamSet(_objectFavorites);
        postResourceList(UserFavorite.class, params, _callbacks);
    }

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

    public void putAcademicAccount(long _accountId, @NonNull String _accountUsername, @NonNull String _accountPassword, PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv(), _accountId);
        params.account_username.setValue(_accountUsername);
        params.account_password.setValue(_accountPassword);
        putResource(AcademicAccount.class, params, _callbacks);
    }

    public void putAcademicAccountForAuth(long _schoolGroupIdNeededAtCreation, @Nullable String _accountUsername, @NonNull String _accountPassword,
          PutRequestCallBack<AcademicAccount>... _callbacks) {
        AcademicAccountPutRequestParamSet params = new AcademicAccountPutRequestParamSet(properties.isIntegrationDevEnv());
        params.school_group_id.setValue(_schoolGroupIdNeededAtCreation);
        params.account_username.setValue(_accountUsername);
        params.account_password.setValue(_accountPassword);
        putResource(AcademicAccount.class, params, _callbacks);
    }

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

    public void putCalendarUnSubscribe(long _calendarId, PutRequestCallBack<UserCalendar> _callback) {
        UserCalendarPutRequestParamSet params = new UserCalendarPutRequestParamSet(_calendarId);
        params.subscribe.setValue(0);
        putResource(UserCalendar.class, params, _callback);
    }

    public void putCampusServiceProviderAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod _attendanceMethod, String _verificationData,
            PutRequestCallBack<CampusServiceProviderScan>... _callbacks) {
        CampusServiceProviderScanPutRequestParamSet params = new CampusServiceProviderScanPutRequestParamSet();
        params.checkin_verification_method.setValue(_attendanceMethod.intCode);
        params.checkin_verification_data.setValue(_verificationData);
        putResource(CampusServiceProviderScan.class, params, _callbacks);
    }

    public void putCampusServiceProviderFeedback(long _serviceProviderId, long _serviceProviderScanAttendId, int _userRate, @Nullable String _feedback,
          PutRequestCallBack<CampusServiceProvider>... _callbacks) {
        CampusServiceProviderPutRequestParamSet params = new CampusServiceProviderPutRequestParamSet();
        params.service_provider_id.setValue(_serviceProviderId);
        params.verified_checkin_id.setValue(_serviceProviderScanAttendId);
        params.user_rating_percent.setValue(_userRate);
        params.user_feedback_text.setValue(_feedback);
        putResource(CampusServiceProvider.class, params, _callbacks);
    }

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

    public void putChannelPostAutoResponseRemoval(@Nullable CommunityMemberInterface.UseAsMemberInfo _useAsMemberInfo, long _channelCommentId, PutRequestCallBack<ChannelPost>... _callbacks) {
        ChannelPostPutRequestParamSet params = new ChannelPostPutRequestParamSet(_channelCommentId);
        if(_useAsMemberInfo != null) {
            params.as_member_type.setValue(_useAsMemberInfo.memberType.typeCode);
            params.as_member_id.setValue(_useAsMemberInfo.memberId);
        }
        params.remove_auto_response.setValue(true);
        putResource(ChannelPost.class, params, _callbacks);
    }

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

    public void putFCMRegistrationID(@Nullable Long _accountIdNeededAtCreation, String _fcmRegistrationID, boolean _isActivated,
          PutRequestCallBack<FCMRegistrationID> _callback) {
        FCMRegistrationIDPutRequestParamSet params = new FCMRegistrationIDPutRequestParamSet(_accountIdNeededAtCreation, _fcmRegistrationID);
        params.is_activated.setValue(_isActivated ? 1 : 0);
        putResource(FCMRegistrationID.class, params, _callback);
    }

    public void putFriendRequest(long _friendRequestId, boolean _isAccepted, PutRequestCallBack<PlainTextResource>... _callbacks) {
        FriendRequestPutRequestParamSet params = new FriendRequestPutRequestParamSet(_friendRequestId);
        params.answer.setValue(_isAccepted ? 1 : 0);
        putResource(FriendRequest.class, PlainTextResource.class, params, _callbacks);
    }

    public <T extends AbstractResource> void putResource(Class<T> _resourceClass, AbstractPutRequestParamSet<T> _resourcePutRequestParams,
          PutRequestCallBack<T>... _callbacks) {
        putResource(_resourceClass, _resourceClass, _resourcePutRequestParams, _callbacks);
    }

    public <T extends AbstractResource, R extends AbstractResource> void putResource(Class<T> _targetClass, Class<R> _returnClass,
          AbstractPutRequestParamSet<T> _resourcePutRequestParams, PutRequestCallBack<R>... _callbacks) {
        networkActionsExecutor.execute(new Runnable() {
            @Override
            public void run() {
                putResourceRun(_targetClass, _returnClass, _resourcePutRequestParams, _callbacks);
            }
        });
    }

    public void putObbeRixAddTimes(long _calendarId, long _courseId, Collection<ObbeRixTime> _obbeRixTimes, PutRequestCallBack<ObbeRix> _callback) {
        ObbeRixPutRequestParamSet params = new ObbeRixPutRequestParamSet(_courseId);

        PrimitiveObjectsArray courseTimeArray = new PrimitiveObjectsArray();
        PrimitiveObjectsArray courseExistingTimeIdsArray = new PrimitiveObjectsArray();
        boolean isCourseTimesEmpty = true;
        boolean isCourseExistingTimeIdsEmpty = true;
        if(_obbeRixTimes != null) {
            for(ObbeRixTime obbeRixTime : _obbeRixTimes) {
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
        if(!isCourseTimesEmpty) {
            params.times.setValue(courseTimeArray);
        }
        if(!isCourseExistingTimeIdsEmpty) {
            params.course_time_ids.setValue(courseExistingTimeIdsArray);
        }
        params.add_to_timetable.setValue(1);

        putResource(ObbeRix.class, params, _callback);
    }

    public void putObbeRixRemoveFromTimeTable(long _calendarId, long _obbeRixId, PutRequestCallBack<ObbeRix> _callback) {
        ObbeRixPutRequestParamSet params = new ObbeRixPutRequestParamSet(_obbeRixId);
        params.calendar_id.setValue(_calendarId);
        params.remove_from_timetable.setValue(1);
        params.auto_leave_group.setValue(1);

        putResource(ObbeRix.class, params, _callback);
    }

}
