package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AppConfigurationPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.ChannelMembershipRequestPutRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import app.task.SerialTaskQueue;
import app.util.CommonUtils;
import java.util.Collection;
import java.util.List;

public class SLMAPIBridge {

	public abstract static class FullResourceListFetcher<R extends AbstractResource> {

		private final static int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;
		
		public abstract void getResourceList(int number_to_fetch, int offset, GetRequestCallBack<ResourcesListResource<R>> callback);
	}

	public abstract static class WebServiceCallerBuilder {

		public abstract SLMAPIWebServiceCaller buildWebServiceCaller(SLMAPIBridgeProperties properties);
	}

	//===============

	private final SLMAPIBridgeProperties properties;

	//===============

	private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();
	
	//==============

	@Nullable
	Session currentSession = null;

	private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");

	SLMAPICallBack callback;
	
	//===========
	
	public void putObbeRixRemoveTimes(Long calendarId, long obbeRixId, Collection<Long> courseTimesIdsToRemove, PutRequestCallBack<ObbeRix> callback) {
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
	
	public void putSendVerificationLinkRequest(@Nullable Long schoolId, @NonNull String email, @Nullable PutRequestCallBack<PlainTextResource> callback) {
		AppConfigurationPutRequestParamSet paramSet = new AppConfigurationPutRequestParamSet();
		
		paramSet.school_id.setValue(schoolId);
		paramSet.email.setValue(email);
		paramSet.request_verification_email.setValue(1);
		
		putResource(AppConfiguration.class, PlainTextResource.class, paramSet, callback);
	}
	
	public void putSocialGroupMembership(long groupId, boolean isJoin, PutRequestCallBack<SocialGroup>... _allCallbacks) {
		SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(groupId);
		
		((isJoin) ? paramSet.join : paramSet.leave).setValue(1);

		putResource(SocialGroup.class, paramSet, _allCallbacks);
	}
	
	public void putSocialGroupMembershipVisibility(long group_id, boolean isVisible, PutRequestCallBack<SocialGroup> callback) {
		SocialGroupPutRequestParamSet paramSet = new SocialGroupPutRequestParamSet(group_id);

		paramSet.is_membership_visible.setValue((isVisible) ? 1 : 0);
		
		putResource(SocialGroup.class, paramSet, callback);
	}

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

	public void putUserChannelInviteResponse(long id, boolean isAccept, PutRequestCallBack<PlainTextResource>... callbacks) {
		ChannelMembershipRequestPutRequestParamSet paramSet = new ChannelMembershipRequestPutRequestParamSet(id);

		paramSet.status.setValue(isAccept ? 1 : -1);

		putResource(ChannelMembershipRequest.class, PlainTextResource.class, paramSet, callbacks);
	}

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
		paramSet.location.setValue(location == null ? "" : location);
		paramSet.latitude.setValue(latitude == null ? 0.0 : latitude);
		paramSet.longitude.setValue(longitude == null ? 0.0 : longitude);

		paramSet.extra_id.setValue(extraId);
		paramSet.extra_status.setValue(extraStatus);
		paramSet.ref_id.setValue(refId);
		putResource(UserEvent.class, paramSet, callBack);
	}
	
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

	public void putUserFavoritesOrder(@NonNull List<Long> id_list, PutRequestCallBack<ResourcesListResource<UserFavorite>>... _allCallbacks) {
		putResourceListM(UserFavorite.class, UserFavorite.class, new UserFavoritePutRequestParamSet(id_list), _allCallbacks);
	}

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
	
	public void putUserNotification(@Nullable Long notif_id_read, PutRequestCallBack<PlainTextResource>... _allCallbacks) {
		putResourceListS(UserNotification.class, PlainTextResource.class, new UserNotificationPutRequestParamSet(notif_id_read), _allCallbacks);
	}
	
	public void putUserNotificationSettings(long type_id, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> sub_items, PutRequestCallBack<PlainTextResource>... _allCallbacks) {
		UserNotificationSettingPutRequestParamSet paramSet = new UserNotificationSettingPutRequestParamSet(type_id);
		
		paramSet.sub_items.addAll(sub_items);
		
		putResource(UserNotificationSetting.class, PlainTextResource.class, paramSet, _allCallbacks);
	}
	
	public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet onboardPutRequestParamSet, PutRequestCallBack<UserOnboarding>... _allCallbacks) {
		putResource(UserOnboarding.class, onboardPutRequestParamSet, _allCallbacks);
	}
	
	public void putUserPassword(String newPassword, String currentPasswordPlain, PutRequestCallBack<User> callback) {
		String currentPasswordMD5 = CommonUtils.toLowerCaseLocale(CommonUtils.md5Hex(currentPasswordPlain));
		
		putUserPasswordFromExistingPasswordMD5(newPassword, currentPasswordMD5, callback);
	}
	
	public void putUserPasswordFromExistingPasswordMD5(final String _newPassword, final String _currentPasswordMD5, final PutRequestCallBack<User> _callback) {
		sessionRelatedNetworkActionsQueue.post(new Runnable() {
			@Override
			public void run() {
				UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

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

	public void putUserSchoolPersonaId(long school_persona_id, final PutRequestCallBack<User>... _callbacks) {
		UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

		paramSet.school_persona_id.setValue(school_persona_id);

		putResource(User.class, paramSet, _callbacks);
	}

	public void putUserTOUAccepted(long toc_last_edit_epoch, final PutRequestCallBack<User>... _callbacks) {
		UserPutRequestParamSet paramSet = new UserPutRequestParamSet(properties.isIntegrationDevEnv());

		paramSet.tos_last_edit_epoch.setValue(toc_last_edit_epoch);
		paramSet.has_accepted_latest_tos.setValue(true);

		putResource(User.class, paramSet, _callbacks);
	}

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
