package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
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
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AcademicAccountGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AdvisorGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.logging.Log2;
import app.task.SerialTaskQueue;
import app.task.TaskExecutor;
import app.tuple.NonNullPair;
import app.util.CommonUtils;

import java.util.Set;

@SuppressWarnings("unused")
public class SLMAPIBridge
{
   public static int ON_REQUEST_FAIL_ATTEMPTS_NUMBER = 5;

   public static abstract class FullResourceListFetcher<R extends AbstractResource>
   {
      private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

      public abstract void getResourceList(int _startIndex, int _endIndex, GetRequestCallBack<ResourcesListResource<R>> _callback);
   }

   private final SLMAPIBridgeProperties     properties;
   private final SLMAPIWebServiceCaller     wsCaller;
   private final UserCredentialsCache       userCredentialsCache = new UserCredentialsCache();
   @Nullable Session   currentSession = null;

   private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");
   final         TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");

   SLMAPICallBack callback;        // the callback used to monitor connection status (ie. connects and disconnects)

   private <T extends AbstractResource, R extends AbstractResource> void putResourceRun(final Class<T> targetClass, final Class<R> returnClass, final AbstractPutRequestParamSet<T> _resourcePutRequestParams, PutRequestCallBack<R>... _callbacks)
   {
      RequestBatchCallBack.callReinitRequestCompletedFlag(_callbacks);
      new SLMAPIRequestProcess<T, R>(this)
      {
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

      if (isSessionValid())
      {
         runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _schoolPersonaId);
      }
      else
      {
         callback.setConnectionState((byte) 1, userCredentialsCache.getUser());
         final int[] attemptsLeft = new int[] {ON_REQUEST_FAIL_ATTEMPTS_NUMBER};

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
      Log2.log(Log2.Category.WS_API_SESSION_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration));

      switch (finalLoginResponse.rawHttpResponse.responseCode)
      {
         case -1:
            Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

            CommonUtils.sleepQuietly(500L); //some time between each tentative

            if (attemptsLeft[0] > 0)
            {
               attemptsLeft[0]--;
               return true; //we restart the while
            }

            //no attempts left
            Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

            callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
            callback.networkErrorOccurred();
            return false;

         default:
            //http code

         case 503:
            //special handle for 503 - service unavailable
            if (finalLoginResponse.rawHttpResponse.responseCode == 503)
            {
               Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

               CommonUtils.sleepQuietly(1000L); //some time between each tentative
               return true; //we restart the while
            }

            if (finalLoginResponse.rawHttpResponse.responseCode == 201)
            {
               //login succeeded

               setCurrentSession(finalLoginResponse.resource);
               cacheCredentials.run();

               runAttemptSendConnectedStateToCallbackWithUser(_schoolId, _schoolPersonaId);
            }
            else
            {
               Log2.logEntry(Log2.Category.WS_API_CALLS, finalLoginResponse.toLogString(null, attemptsLeft[0], requestDuration), true);

               callback.connectionHttpErrorOccurred(finalLoginResponse.rawHttpResponse.responseCode, finalLoginResponse.rawHttpResponse.responseBody);

               //The login request was successful but login was denied, we must release the current session since we could not log in successfuly
               logoutRun();

               callback.setConnectionState((byte) 0, userCredentialsCache.getUser());
            }
            break;
      }

      return false;
   }


   private void runAttemptSendConnectedStateToCallbackWithUser(@Nullable Long _schoolId, @Nullable Long _schoolPersonaId)
   {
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


   private void setCurrentSession(Session _session)
   {
      throwExceptionIfNotInQueueThread();

      userCredentialsCache.setSession(_session);
      currentSession = _session;
   }


   //*********************************************** UTILS ***********************************************//
   private void throwExceptionIfNotInQueueThread()
   {
      if (!sessionRelatedNetworkActionsQueue.isCurrentThread())
      {
         throw new RuntimeException("Illegal thread access, this action must be made from the network session related queue thread !");
      }
   }

   public void connect(final @Nullable Long _schoolGroupId, final @Nullable Long _schoolId, final @Nullable Long _schoolPersonaId, final String _userEmail, final String _userPassword)
   {
      connectMD5(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, CommonUtils.md5Hex(_userPassword));
   }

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
         final Session pastSession = currentSession;

         sessionRelatedNetworkActionsQueue.drainAndWait(); //wait for the pending session tasks (logout, attempt connect)
         sessionRelatedNetworkActionsQueue.runAndWait(new Runnable()
         {
            public void run()
            {
               boolean wasNull = pastSession == null && currentSession != null;

               // refresh the session if there is none or if it is still the invalid one
               boolean pastSessionIsTheSame = currentSession == null || currentSession.id.equals(_invalidSessionId);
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

   public void connectMD5(final @Nullable Long _schoolGroupId, final @Nullable Long _schoolId, final @Nullable Long _schoolPersonaId, final String _userEmail, final String _userPasswordMD5Hash)
   {
      sessionRelatedNetworkActionsQueue.post(new Runnable(){
         public void run()
         {
            runAttemptConnect(_schoolGroupId, _schoolId, _schoolPersonaId, _userEmail, _userPasswordMD5Hash);
         }});
   }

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

   public void deleteChannelPostLikeReaction(final long _postId, DeleteRequestCallBack<ChannelPostInteraction>... _callbacks)
   {
      ChannelPostInteractionDeleteRequestParamSet param = new ChannelPostInteractionDeleteRequestParamSet(_postId);
      param.channel_post_id.setValue(_postId);
      param.interaction_type.setValue(1);
      param.interaction_data.setValue("\ud83d\udc4d");
      deleteResource(ChannelPostInteraction.class, param, _callbacks);
   }

   public void deleteChatMessage(long _messageId, DeleteRequestCallBack<UserChatMessage> _callback)
   {
      UserChatMessageDeleteRequestParamSet param = new UserChatMessageDeleteRequestParamSet();
      param.message_id.setValue(_messageId);
      deleteResource(UserChatMessage.class, param, _callback);
   }

   public void deleteChatMessageBulk(long _otherUserId, DeleteRequestCallBack<UserChatMessage> _callback)
   {
      UserChatMessageDeleteRequestParamSet param = new UserChatMessageDeleteRequestParamSet();
      param.other_user_id.setValue(_otherUserId);
      deleteResource(UserChatMessage.class, param, _callback);
   }

   public void deleteCurrentUser( String reason,  boolean deleteUserData,  boolean cascadeDelete, DeleteRequestCallBack<User> _callback)
   {
      UserDeleteRequestParamSet param = new UserDeleteRequestParamSet();
      param.reason.setValue(reason);
      param.cascade.setValue(cascadeDelete ? 1 : null);
      param.delete_user_data.setValue(deleteUserData ? 1 : null);
      deleteResource(User.class, param, _callback);
   }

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

   public void getAdvisors(int _startIndex, int _endIndex, Long _calendarId, GetRequestCallBack<ResourcesListResource<Advisor>>... _callbacks)
   {
      AdvisorGetRequestParamSet param = new AdvisorGetRequestParamSet();
      param.start_end.setValue(new NonNullPair<>(_startIndex, _endIndex));
      param.calendar_id.setValue(_calendarId);
      getResourceList(Advisor.class, param, _callbacks);
   }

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
}
