/*
 * Wraps the student-life web API bridge so that screens can request and change server data while
 * the shared session, social and notification state stays in step with each response. Most methods
 * forward to the bridge, often adding the current account id or the member identity the user acts
 * as, and many attach a second callback that updates session state once a result arrives. init
 * obtains the bridge and registers session and activity listeners; onEnabledChanged later removes
 * them and can log out, and the closed flag keeps init from running again after that. Several
 * flows chain requests, and the academic login blocks a background thread until the session
 * changes state.
 */
package app.deeplink;

import com.jalladex.studentlifemobileapi.resource.subresource.ObbeRixTime;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.listener2.NoOpListener;
import app.model.DataModel;
import app.tuple.NonNullPair;
import app.tuple.NonNullTriple;
import app.tuple.Pair;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FormResponseId;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserFinance;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;
import com.jalladex.view.MainView;

import events.EmptyListener;
import events.Listener;

import home.HomePage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * The bridge field is package-visible, and getBridge also hands it out, so code outside this class
 * can reach the same bridge instance.
 */
public class StudentLifeApiFacade extends FeatureBase {
   /**
    * Assigned in init from the service; methods that dereference it need init to have run first.
    */
   SLMAPIBridge bridge;
   /**
    * Registered with the activity in init and removed in onEnabledChanged; it must be the same
    * instance in both places, or the removal has nothing to match.
    */
   private Listener pickerListener;
   /**
    * Session listener created in init; it is kept in a field so that onEnabledChanged can
    * unregister exactly the instance that was added.
    */
   private NoOpListener stateListener;
   /**
    * Becomes true the first time onEnabledChanged runs with a bridge present. After that, init
    * returns at once, so the facade cannot be brought back to life.
    */
   private boolean closed;

   /**
    * The facade starts open; bridge and listeners stay null until init is called with a service.
    */
   StudentLifeApiFacade(MainController controller, DataModel model) {
      super(controller, model);
      this.closed = false;
   }

   /**
    * Requests integration data only when both the client and its school group are known; otherwise
    * it reports null at once without a network call. On success the callback receives the same
    * client paired with the fetched list, and a failed fetch also ends in null, so callers cannot
    * tell a missing group from a failed request.
    */
   private void resolveIntegrationData(@Nullable final Client client, @Nullable SchoolGroup group, @NonNull final ResultCallback<NonNullPair<Client, List<IntegrationData>>> callback) {
      if (client != null && group != null) {
         this.bridge.getAllIntegrationData(group.id, new GetRequestCallBack<ResourcesListResource<IntegrationData>>() {
            @Override
            protected void requestResult(@Nullable ResourcesListResource<IntegrationData> resource) {
               if (resource == null) {
                  callback.result(null);
               } else {
                  callback.result(new NonNullPair<>(client, resource.resourcesList));
               }
            }
         });
         // The early return stops the null result below from also reaching the callback, which
         // would otherwise fire twice, once with null and once with the data.
         return;
      }
      callback.result(null);
   }

   /**
    * Returns the selected persona's id, or null when no persona is selected or its
    * login_requirement equals -1. This matches the filter in fetchSchoolPersonas, where personas
    * with that value are skipped. For example, a persona with id 7 and login_requirement 0 yields
    * 7, and the same persona with -1 yields null.
    */
   private Long currentPersonaId() {
      SchoolPersona persona = this.services.getAccountService().getSelectedPersona();
      return persona != null && persona.login_requirement != -1 ? Long.valueOf(persona.id) : null;
   }

   /**
    * Passes two callbacks to the bridge: an internal one that stores any returned user as the
    * current user, and the caller's one, which may be null when called from refreshUser.
    */
   private void fetchCurrentUser(GetRequestCallBack<User> back) {
      this.bridge.getCurrentUser(new GetRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            if (user != null) {
               StudentLifeApiFacade.this.services.getUserService().setCurrentUser(user);
            }

         }
      }, back);
   }

   /**
    * Builds a fresh member-identity object from the first element of the social state's channel
    * source, using its memberType and memberId. It returns null when there is no channel source,
    * and every channel call in this class passes that null on to the bridge unchanged.
    */
   @Nullable
   private CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo() {
      NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> member = this.services.getSessionData().getSocialState().getChannelSource();
      if (member == null) {
         return null;
      }
      return new CommunityMemberInterface.UseAsMemberInfo(member.getFirst().memberType, member.getFirst().memberId);
   }

   /**
    * This method and the three below share one shape: each profile field change goes through
    * userUpdateCallback, so an observer token is held until the response arrives and the returned
    * user replaces the stored one.
    */
   private void putAllowFriendRequests(boolean allow, PutRequestCallBack<User> back) {
      this.bridge.putCurrentUserAllowFriendRequests(allow, this.userUpdateCallback(), back);
   }

   private void putCoverPicture(String imageUrl, PutRequestCallBack<User> back) {
      this.bridge.putUserCoverPicture(imageUrl, this.userUpdateCallback(), back);
   }

   private void putHideProfile(boolean hide, PutRequestCallBack<User> back) {
      this.bridge.putCurrentUserHideProfile(hide, this.userUpdateCallback(), back);
   }

   private void putProfilePicture(String imageUrl, String thumbUrl, PutRequestCallBack<User> back) {
      this.bridge.putUserProfilePicture(imageUrl, thumbUrl, this.userUpdateCallback(), back);
   }

   /**
    * Edits both server lists in place rather than copying them. Category ids are first collected
    * from the POIs, so only categories in use can survive, and those must also have one of the
    * three listed type ids. Each removed category id is also dropped from the id set, and POIs are
    * then kept only if their category id is still in the set.
    */
   @NonNull
   private NonNullPair<List<CampusPOICategory>, List<CampusPOI>> pairPoisWithCategories(@NonNull ResourcesListResource<CampusPOICategory> categoryResource, @NonNull ResourcesListResource<CampusPOI> poiResource) {
      List<CampusPOICategory> categories = categoryResource.resourcesList;
      List<CampusPOI> pois = poiResource.resourcesList;
      // Raw TreeSet of the POI category ids, so duplicates collapse. Example: POIs in categories
      // 1, 1 and 3 give the set {1, 3}.
      Set categoryIds = new TreeSet<>();
      for (CampusPOI poi : pois) {
         categoryIds.add(poi.category_id);
      }

      // keep only used categories of the building, dining and location types
      Iterator<CampusPOICategory> categoryIterator = categories.iterator();
      while (categoryIterator.hasNext()) {
         CampusPOICategory category = categoryIterator.next();
         if (categoryIds.contains(category.id)) {
            long categoryTypeId = category.category_type_id;
            if (categoryTypeId == CampusPOICategory.CategoryType.BUILDING.categoryTypeId
                  || categoryTypeId == CampusPOICategory.CategoryType.DINING.categoryTypeId
                  || categoryTypeId == CampusPOICategory.CategoryType.LOCATION.categoryTypeId) {
               continue;
            }
         }
         // Reached both for unused categories and for used categories of another type. Example: if
         // category 3 is in use but not a building, dining or location type, it is removed here
         // and id 3 leaves the set, so its POIs are dropped in the next loop.
         categoryIterator.remove();
         // Removing an id that was never in the set is a no-op, which is what happens for unused
         // categories.
         categoryIds.remove(category.id);
      }

      // A POI whose category id never matched any category in the category list keeps its id in
      // the set, because only categories that were looked at remove ids, so such a POI survives
      // this pass.
      Iterator<CampusPOI> poiIterator = pois.iterator();
      while (poiIterator.hasNext()) {
         if (!categoryIds.contains(poiIterator.next().category_id)) {
            poiIterator.remove();
         }
      }

      return new NonNullPair<>(categories, pois);
   }

   /**
    * Adapts any list resource of members to the shared member interface with CommonUtils.castList.
    * A null callback makes this a no-op, and a null resource is delivered as null.
    */
   private void deliverMembers(@Nullable ResourcesListResource<? extends AbstractResource> resource, @Nullable ResultCallback<List<CommunityMemberInterface>> callback) {
      if (callback == null) {
         return;
      }
      callback.result(resource == null ? null : CommonUtils.castList(resource.resourcesList));
   }

   /**
    * Used by the picker listener: it uploads with progress tracking and no result callback.
    */
   private void uploadCoverPictureDefault(@Nullable Bitmap bitmap) {
      this.uploadCoverPicture(bitmap, true, null);
   }

   /**
    * Converts the group returned by the PUT into a success flag: true when the server returned a
    * group, false otherwise.
    */
   private void applyGroupMembership(long groupId, boolean join, final ResultCallback<Boolean> callback) {
      this.putGroupMembership(groupId, join, new PutRequestCallBack<SocialGroup>() {
         @Override
         protected void requestResult(SocialGroup group) {
            callback.result(Boolean.valueOf(group != null));
         }
      });
   }

   /**
    * Group ids of zero or less short-circuit to FALSE without contacting the server, whether
    * joining or leaving. Any positive id is forwarded with the same join flag it arrived with.
    */
   private void applyGroupMembershipChecked(long groupId, boolean join, ResultCallback<Boolean> callback) {
      boolean joinGroup;
      if (join) {
         if (groupId <= 0L) {
            callback.result(Boolean.FALSE);
            return;
         }

         joinGroup = true;
      } else {
         if (groupId <= 0L) {
            callback.result(Boolean.FALSE);
            return;
         }

         joinGroup = false;
      }

      this.applyGroupMembership(groupId, joinGroup, callback);
   }

   /**
    * The account id that most GET requests in this class send along; it comes from the user
    * service's school id for login and may be null.
    */
   private Long currentAccountId() {
      return this.services.getUserService().getSchoolIdForLogin();
   }

   /**
    * Counterpart of uploadCoverPictureDefault for the profile picture, used when the picker
    * delivers its own result code.
    */
   private void uploadProfilePictureDefault(Bitmap bitmap) {
      this.uploadProfilePicture(bitmap, true, null);
   }

   /**
    * Blocks the calling thread and must not run on the UI thread; loginAcademicAccount runs it
    * from the loading dialog's action. It first waits for the credential PUT. If that returns no
    * account, it reports (null, code) and stops. Otherwise it logs in with the returned account's
    * email and temporary password and waits until a session listener sees the session state differ
    * from 1, then reports the account with the PUT's response code.
    */
   private void authenticateAcademicAccount(long accountId, @Nullable String username, @NonNull String password, @Nullable NonNullResultCallback<Pair<AcademicAccount, Integer>> callback) {
      // Single-element arrays let the anonymous callbacks write results that this method reads
      // after waiting.
      final AcademicAccount[] accounts = {null};
      final Integer[] codes = {null};
      PutRequestCallBack authCallback = new PutRequestCallBack<AcademicAccount>() {
         @Override
         protected void requestResult(@Nullable AcademicAccount account, int code, String message) {
            accounts[0] = account;
            codes[0] = code;
         }
      };
      this.bridge.putAcademicAccountForAuth(accountId, username, password, authCallback);
      authCallback.waitForRequestCompletion();
      if (accounts[0] == null) {
         NonNullResultCallback.result(callback, new Pair<>(null, codes[0]));
         return;
      }
      // Holds null until the session listener fires, then true or false. The wait loop below
      // continues until it reads TRUE.
      final Boolean[] loggedIn = {null};
      // Registered before connectMD5 so that a state change caused by the login cannot be missed.
      // The listener is not removed in this method.
      this.services.getUserService().addListener(new NoOpListener() {
         @Override
         public void onClear() {
            byte state = StudentLifeApiFacade.this.services.getUserService().getSessionState();
            loggedIn[0] = state != 1;
            synchronized (loggedIn) {
               loggedIn.notifyAll();
            }
         }
      });
      // The monitor is taken before the login starts, so a notifyAll from the listener cannot slip
      // in between starting the login and waiting. The inner synchronized block on the same array
      // re-enters the monitor this thread already holds.
      synchronized (loggedIn) {
         AcademicAccount account = accounts[0];
         this.connectMD5(account.app_account_email, account.temp_password);
         synchronized (loggedIn) {
            // Looping on the flag guards against wake-ups that arrive while the state is still 1,
            // since each notification may set the flag to false.
            while (!Boolean.TRUE.equals(loggedIn[0])) {
               CommonUtils.waitQuietly(loggedIn);
            }
         }
      }
      // The PUT has already completed at this point, so this second wait returns without blocking
      // if the callback reports completion only once.
      authCallback.waitForRequestCompletion();
      if (callback != null) {
         callback.result(new Pair<>(accounts[0], codes[0]));
      }
   }

   private void putGroupMembership(long groupId, boolean join, PutRequestCallBack<SocialGroup> back) {
      this.bridge.putSocialGroupMembership(groupId, join, back);
   }

   /**
    * Polls every 15 milliseconds until the session state reaches 0 or until app configuration,
    * current user and selected persona are all loaded. When all three are present and the
    * configuration marks home as the default tab, the root page is replaced by a HomePage on the
    * UI thread. The loop then exits either way, so the home page is set at most once per call.
    */
   private void openHomeWhenReady() {
      while (this.services.getUserService().getSessionState() != 0) {
         AppConfiguration configuration = this.services.getSessionData().getSchoolState().getAppConfiguration();
         User user = this.services.getUserService().getCurrentUser();
         SchoolPersona persona = this.services.getAccountService().getSelectedPersona();
         if (configuration != null && user != null && persona != null) {
            if (configuration.is_home_default_tab) {
               // Page changes have to happen on the UI thread, while this loop runs on the
               // dialog's background action.
               this.services.getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     MainView pageContainer = StudentLifeApiFacade.this.services.getPageContainer();
                     pageContainer.setRootPageOnUiThread(new HomePage(pageContainer));
                  }
               });
            }
            break;
         }

         CommonUtils.sleepQuietly(15L);
      }
   }

   /**
    * Sums num_unread over every inbox in the resource. Example: inboxes with 2, 0 and 5 unread
    * give 7. An empty list gives 0.
    */
   private static int countUnread(@NonNull ResourcesListResource<UserInbox> resource) {
      int unread = 0;
      for (UserInbox inbox : resource.resourcesList) {
         unread += inbox.num_unread;
      }
      return unread;
   }

   /**
    * Each call registers a new token object with the user service and returns a callback that
    * removes that same token when the response arrives, whether it succeeded or not. A non-null
    * user in the response replaces the stored current user. Create one per request; sharing it
    * between requests would remove the token on the first reply.
    */
   private PutRequestCallBack<User> userUpdateCallback() {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      return new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
            if (user != null) {
               StudentLifeApiFacade.this.services.getUserService().setCurrentUser(user);
            }

         }
      };
   }

   /**
    * This and the other thin wrappers below pass their arguments straight to the bridge with the
    * caller's callback; session state is not touched.
    */
   public void cancelChannelMembershipRequest(long requestId, DeleteRequestCallBack<ChannelMembershipRequest> back) {
      this.bridge.deleteChannelMembershipRequest(requestId, back);
   }

   public void getSocialGroupComment(long commentId, GetRequestCallBack<SocialGroupComment> back) {
      this.bridge.getSocialGroupThreadComment(commentId, back);
   }

   /**
    * Holds an observer token for the length of the POST. Each favorite is reduced to an (obj_type,
    * obj_id) pair, in list order and including duplicates. Every favorite the server returns is
    * added to the social state before the token is removed. The caller's callback, which may be
    * null, is handed to the bridge as a second callback.
    */
   public void updateUserFavorites(@NonNull List<UserFavorite> favorites, @Nullable PostRequestCallBack<ResourcesListResource<UserFavorite>> back) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      ArrayList favoriteKeys = new ArrayList<>();
      for (UserFavorite favorite : favorites) {
         favoriteKeys.add(new NonNullPair<>(Integer.valueOf(favorite.obj_type), Long.valueOf(favorite.obj_id)));
      }

      // The internal callback removes the token even when the resource is null, so a failed
      // request does not leave the observer registered.
      this.bridge.postUserFavorite(favoriteKeys, new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<UserFavorite> resource, int code, String message) {
            if (resource != null) {
               for (UserFavorite favorite : resource.resourcesList) {
                  StudentLifeApiFacade.this.services.getSessionData().getSocialState().addFavorite(favorite);
               }
            }

            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      }, back);
   }

   /**
    * The session is told about the deletion only when the bridge reports success, so local lists
    * keep the post if the delete fails.
    */
   public void deleteChannelPost(final long postId, @NonNull DeleteRequestCallBack<ChannelPost> back) {
      this.bridge.deleteChannelPost(postId, back, new DeleteRequestCallBack<ChannelPost>() {
         @Override
         public void requestResult(boolean success) {
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostDeleted(postId);
            }

         }
      });
   }

   /**
    * Page, page size and the optional from and to bounds pass through unchanged; a null formId is
    * forwarded as is.
    */
   public void getFormResponses(@Nullable Long formId, int page, int pageSize, @Nullable Integer from, @Nullable Integer to, GetRequestCallBack<ResourcesListResource<FormResponse>> back) {
      this.bridge.getCompletedFormResponses(formId, page, pageSize, from, to, back);
   }

   /**
    * Reports the likers through the shared member interface: null on failure, otherwise the page's
    * users cast to that interface.
    */
   public void getThreadCommentLikes(long commentId, int page, int pageSize, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
      this.bridge.getSocialGroupThreadCommentLikes(commentId, page, pageSize, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
            StudentLifeApiFacade.this.deliverMembers(resource, callback);
         }
      });
   }

   /**
    * Single PUT with the caller's callback. Unlike loginAcademicAccount, it does not log in with
    * the returned account or wait for the session.
    */
   public void putAcademicAccountCredentials(long accountId, @Nullable String username, @NonNull String password, PutRequestCallBack<AcademicAccount> back) {
      this.bridge.putAcademicAccountForAuth(accountId, username, password, back);
   }

   public void deleteChatMessage(long messageId, DeleteRequestCallBack<UserChatMessage> back) {
      this.bridge.deleteChatMessage(messageId, back);
   }

   public void getForms(@Nullable Integer page, @Nullable Integer pageSize, GetRequestCallBack<ResourcesListResource<Form>> back) {
      this.bridge.getCompletedForms(page, pageSize, back);
   }

   /**
    * When page is not 1, null is passed as the second callback, so later pages never mark anything
    * as read.
    */
   public void getThreadComments(final long threadId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<SocialGroupComment>> back) {
      // the first page marks the thread comments as read
      GetRequestCallBack readCallback = page == 1 ? new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
         @Override
         protected void requestResult(ResourcesListResource<SocialGroupComment> resource) {
            if (resource == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onThreadCommentsRead(threadId);
         }
      } : null;

      this.bridge.getSocialGroupThreadComments(threadId, page, pageSize, back, readCallback);
   }

   /**
    * The reset request carries the controller's last selected id, which may be null, next to the
    * email.
    */
   public void requestPasswordReset(String email, PutRequestCallBack<PlainTextResource> back) {
      Long selectedId = this.services.getLastSelectedId();
      this.bridge.putAppConfigurationRequestResetPassword(selectedId, email, back);
   }

   public void deleteChatMessages(long conversationId, DeleteRequestCallBack<UserChatMessage> back) {
      this.bridge.deleteChatMessageBulk(conversationId, back);
   }

   /**
    * Combines the current account id and the user's school id with the course codes. The caller's
    * callback is wrapped in a one-element array for the bridge's varargs parameter.
    */
   public void getObbeRixMaterials(Set<String> courseCodes, GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>> back) {
      this.bridge.getObbeRixMaterial(this.currentAccountId(), this.services.getUserService().getSchoolId(), courseCodes, new GetRequestCallBack[]{back});
   }

   /**
    * Same conversion as getThreadCommentLikes, for likes on a thread.
    */
   public void getThreadLikes(long threadId, int page, int pageSize, @Nullable final ResultCallback<List<CommunityMemberInterface>> callback) {
      this.bridge.getSocialGroupThreadLikes(threadId, page, pageSize, new GetRequestCallBack<ResourcesListResource<SimpleUser>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<SimpleUser> resource) {
            StudentLifeApiFacade.this.deliverMembers(resource, callback);
         }
      });
   }

   public void submitServiceProviderScan(@NonNull AttendanceEntryInterface.AttendanceMethod method, String code, PutRequestCallBack<CampusServiceProviderScan> back) {
      this.bridge.putCampusServiceProviderAttendance(method, code, back);
   }

   /**
    * The two boolean flags are forwarded unchanged to the bridge.
    */
   public void deleteUser(String password, boolean first, boolean second, DeleteRequestCallBack<User> back) {
      this.bridge.deleteCurrentUser(password, first, second, back);
   }

   public void getCourseQuiz(long quizId, GetRequestCallBack<CourseQuiz> back) {
      this.bridge.getCourseQuiz(quizId, back);
   }

   /**
    * Only a successful first page dismisses social-group notifications; later pages and failed
    * requests leave them in place.
    */
   public void getSocialGroupThreads(long groupId, final int page, int pageSize, String query, GetRequestCallBack<ResourcesListResource<SocialGroupThread>> back) {
      this.bridge.getSocialGroupThreads(groupId, page, pageSize, query, back, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {
         @Override
         protected void requestResult(ResourcesListResource<SocialGroupThread> resource) {
            if (resource != null && page == 1) {
               StudentLifeApiFacade.this.services.getNotificationManager().dismissSocialGroupNotifications();
            }

         }
      });
   }

   public void putServiceProviderRating(long serviceId, long providerId, int rating, @Nullable String comment, PutRequestCallBack<CampusServiceProvider> back) {
      this.bridge.putCampusServiceProviderFeedback(serviceId, providerId, rating, comment, back);
   }

   /**
    * On success, the session removes the thread locally using the id captured here, since a delete
    * reply carries no thread body.
    */
   public void deleteSocialGroupThread(final long threadId, @NonNull DeleteRequestCallBack<SocialGroupThread> back) {
      this.bridge.deleteSocialGroupThread(threadId, back, new DeleteRequestCallBack<SocialGroupThread>() {
         @Override
         public void requestResult(boolean success) {
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onThreadDeleted(threadId);
            }

         }
      });
   }

   public void getStore(long storeId, GetRequestCallBack<Store> back) {
      this.bridge.getStore(this.currentAccountId(), storeId, back);
   }

   /**
    * The edit is sent as the member identity from useAsMemberInfo. A non-null returned comment is
    * pushed to the session so that screens showing it refresh.
    */
   public void putChannelComment(long commentId, @Nullable String text, @Nullable JSONObject content, @Nullable List<String> imageUrls, PutRequestCallBack<ChannelComment> back) {
      this.bridge.putChannelComment(this.useAsMemberInfo(), commentId, text, content, imageUrls, new PutRequestCallBack<ChannelComment>() {
         @Override
         protected void requestResult(@Nullable ChannelComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelCommentUpdated(comment);
         }
      }, back);
   }

   /**
    * The thread id is not sent to the server; it is kept only so the session knows which thread's
    * comment list to update after a successful delete.
    */
   public void deleteSocialGroupComment(final long threadId, final long commentId, @NonNull DeleteRequestCallBack<SocialGroupComment> back) {
      this.bridge.deleteSocialGroupThreadComment(commentId, back, new DeleteRequestCallBack<SocialGroupComment>() {
         @Override
         public void requestResult(boolean success) {
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onThreadCommentDeleted(threadId, commentId);
            }

         }
      });
   }

   public void getStoreAnnouncements(int page, int pageSize, GetRequestCallBack<ResourcesListResource<StoreAnnouncement>> back) {
      this.bridge.getStoreAnnouncements(this.currentAccountId(), page, pageSize, back);
   }

   /**
    * Sends the removal as the current member identity and pushes the updated comment into the
    * session, as putChannelComment does.
    */
   public void removeChannelCommentAutoResponse(long commentId, PutRequestCallBack<ChannelComment> back) {
      this.bridge.putChannelCommentAutoResponseRemoval(this.useAsMemberInfo(), commentId, new PutRequestCallBack<ChannelComment>() {
         @Override
         protected void requestResult(@Nullable ChannelComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelCommentUpdated(comment);
         }
      }, back);
   }

   /**
    * Holds an observer token until the DELETE finishes. The favorite leaves the social state only
    * on success, and the token is removed in both outcomes.
    */
   public void deleteUserFavorite(final long favoriteId, @Nullable DeleteRequestCallBack<UserFavorite> back) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.bridge.deleteUserFavorite(favoriteId, new DeleteRequestCallBack<UserFavorite>() {
         @Override
         public void requestResult(boolean success) {
            if (success) {
               StudentLifeApiFacade.this.services.getSessionData().getSocialState().removeFavorite(favoriteId);
            }

            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      }, back);
   }

   public void getBlockedUsers(GetRequestCallBack<ResourcesListResource<User>> back) {
      this.bridge.getCurrentUserBlockList(back);
   }

   /**
    * Category ids 0 and 16 are sent without coordinates. Any other category id, or a null one,
    * uses the loaded school's latitude and longitude, or 0.0 for both when no school is loaded.
    * Example: categoryId 5 with a school at (45.5, -73.6) sends those two values.
    */
   public void getStores(Long categoryId, int page, int pageSize, String query, GetRequestCallBack<ResourcesListResource<Store>> back) {
      Double latitude;
      Double longitude;
      if (categoryId != null && (categoryId.longValue() == 0L || categoryId.longValue() == 16L)) {
         latitude = null;
         longitude = null;
      } else {
         School school = this.services.getSessionData().getSchoolState().getSchool();
         if (school == null) {
            latitude = 0.0;
            longitude = 0.0;
         } else {
            latitude = school.latitude;
            longitude = school.longitude;
         }
      }

      this.bridge.getStores(this.currentAccountId(), categoryId, latitude, longitude, page, pageSize, query, back);
   }

   /**
    * Posts edits as the current member identity and publishes the returned post to the session. A
    * null reply only skips that update; the caller's callback still goes to the bridge.
    */
   public void putChannelPost(long postId, @Nullable String text, @Nullable JSONObject content, @Nullable List<String> imageUrls, PutRequestCallBack<ChannelPost> back) {
      this.bridge.putChannelPost(this.useAsMemberInfo(), postId, text, content, imageUrls, new PutRequestCallBack<ChannelPost>() {
         @Override
         protected void requestResult(@Nullable ChannelPost post) {
            if (post == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostUpdated(post);
         }
      }, back);
   }

   public void getAdvisors(int page, int pageSize, Long advisorType, GetRequestCallBack<ResourcesListResource<Advisor>> back) {
      this.bridge.getAdvisors(page, pageSize, advisorType, back);
   }

   /**
    * On success, the social state's inbox counter is set from the unread total of this page only.
    * Inboxes on other pages do not count, so the value depends on the page size used.
    */
   public void getUserInboxes(int page, int pageSize, GetRequestCallBack<ResourcesListResource<UserInbox>> back) {
      this.bridge.getCurrentUserInboxList(page, pageSize, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<UserInbox> resource) {
            if (resource == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionData().getSocialState().setInboxCounter(StudentLifeApiFacade.countUnread(resource));
         }
      }, back);
   }

   public void getUnifiedAttendanceLogs(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType type, @Nullable Long objectId, String query, int page, int pageSize, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> back) {
      this.bridge.getUnifiedAttendanceLog(type, objectId, query, page, pageSize, back);
   }

   /**
    * Mirrors removeChannelCommentAutoResponse for posts, refreshing the session copy of the
    * returned post.
    */
   public void removeChannelPostAutoResponse(long postId, PutRequestCallBack<ChannelPost> back) {
      this.bridge.putChannelPostAutoResponseRemoval(this.useAsMemberInfo(), postId, new PutRequestCallBack<ChannelPost>() {
         @Override
         protected void requestResult(@Nullable ChannelPost post) {
            if (post == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostUpdated(post);
         }
      }, back);
   }

   public void getAttendedEventsForStore(long storeId, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>> back) {
      this.bridge.getAllAttendedEventsForStoreId(storeId, back);
   }

   public void getUserInbox(long inboxId, GetRequestCallBack<UserInbox> back) {
      this.bridge.getCurrentUserInboxById(inboxId, back);
   }

   /**
    * Returns FALSE without any request when the channel wall is disabled. Otherwise it fetches one
    * store on page 1 and reports whether the list is non-empty, or null if the request failed.
    * Through searchStores, a user without an admin id always gets an empty list and so FALSE.
    */
   void checkStoresAvailable(@NonNull final ResultCallback<Boolean> callback) {
      if (!this.services.getSessionData().getSchoolState().isChannelWallEnabled()) {
         callback.result(Boolean.FALSE);
         return;
      }
      this.searchStores(1, 1, null, new GetRequestCallBack<ResourcesListResource<Store>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<Store> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(Boolean.valueOf(!resource.resourcesList.isEmpty()));
            }
         }
      });
   }

   /**
    * Liking sends a POST and unliking sends a DELETE. Both funnel into likeCallback, which passes
    * the outcome to the caller first and then, on success only, tells the session that the post
    * with postId was liked.
    */
   public void sendChannelCommentLike(final long postId, boolean like, @NonNull final NonNullResultCallback<Boolean> callback) {
      final NonNullResultCallback<Boolean> likeCallback = new NonNullResultCallback<Boolean>() {
         @Override
         public void result(@NonNull Boolean success) {
            NonNullResultCallback.result(callback, success);
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostLiked(postId);
            }

         }
      };
      if (like) {
         this.bridge.postChannelPostLike(postId, new PostRequestCallBack<ChannelPostInteraction>() {
            @Override
            protected void requestResult(@Nullable ChannelPostInteraction interaction) {
               likeCallback.result(Boolean.valueOf(interaction != null));
            }
         });
      } else {
         this.bridge.deleteChannelPostLikeReaction(postId, new DeleteRequestCallBack<ChannelPostInteraction>() {
            @Override
            protected void requestResult(boolean success) {
               likeCallback.result(Boolean.valueOf(success));
            }
         });
      }

   }

   public void getAttendedServiceProviders(long serviceId, GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> back) {
      this.bridge.getAllAttendedServiceProvidersByServiceId(serviceId, back);
   }

   /**
    * Looks at one page of up to 100 inboxes and reports their unread sum. A failed request reports
    * 0 rather than null, and a null callback is tolerated on both paths.
    */
   void countUnreadInbox(final NonNullResultCallback<Integer> callback) {
      this.bridge.getCurrentUserInboxList(1, 100, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
         @Override
         protected void requestResult(ResourcesListResource<UserInbox> resource) {
            if (resource == null) {
               if (callback != null) {
                  callback.result(Integer.valueOf(0));
               }
               return;
            }
            if (callback != null) {
               callback.result(Integer.valueOf(StudentLifeApiFacade.countUnread(resource)));
            }

         }
      });
   }

   /**
    * Only a user with an admin id queries the server. Other users, including when no user is
    * loaded, get a result built here: an empty list with HTTP status 200 and no session id. The
    * callback is therefore completed synchronously, on the calling thread.
    */
   public void searchStores(int page, int pageSize, String query, @NonNull GetRequestCallBack<ResourcesListResource<Store>> back) {
      User user = this.services.getUserService().getCurrentUser();
      if (user != null && user.hasCCAdminId()) {
         this.bridge.getUseAsHosts(page, pageSize, query, back);
      } else {
         // users without an admin id get an empty successful result
         back.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(new ResourcesListResource(new ArrayList<>()), new SLMAPIHTTPRequestResponse(200, null), null));
      }
   }

   public void changePassword(String oldPassword, String newPassword, PutRequestCallBack<User> back) {
      this.bridge.putUserPassword(oldPassword, newPassword, back);
   }

   /**
    * This and the next several wrappers add currentAccountId as the first argument; a null account
    * id is forwarded unchanged.
    */
   public void getAttendedUserEventsForCalendar(long calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
      this.bridge.getAllAttendedUserEventsForCalendar(this.currentAccountId(), calendarId, back);
   }

   public void getSchoolCourses(GetRequestCallBack<ResourcesListResource<ObbeRix>> back) {
      this.bridge.getCurrentUserSchoolCourses(back);
   }

   /**
    * The member identity is taken from the argument rather than from useAsMemberInfo, so callers
    * can list channels for any identity. The callback gets the plain list, or null on failure.
    */
   public void getMemberChannels(@Nullable CommunityMemberInterface.UseAsMemberInfo memberInfo, @NonNull final ResultCallback<List<Channel>> callback) {
      this.bridge.getAllChannelsAsMember(memberInfo, new GetRequestCallBack<ResourcesListResource<Channel>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(resource.resourcesList);
            }
         }
      });
   }

   public void getDeal(long dealId, GetRequestCallBack<Deal> back) {
      this.bridge.getDealById(this.currentAccountId(), dealId, back);
   }

   public void getUserCalendar(long calendarId, GetRequestCallBack<UserCalendar> back) {
      this.bridge.getUserCalendar(this.currentAccountId(), calendarId, back);
   }

   /**
    * getFullResourceList is given a fetcher that asks for verified-attended events page by page,
    * and a final callback with the combined list. Events whose rating_scale_maximum equals -1 are
    * dropped. Example: maxima 5, -1 and 10 leave two events. A failed fetch reports null instead
    * of an empty list.
    */
   public void getAllEvents(final ResultCallback<List<Event>> callback) {
      this.bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<Event>() {
         @Override
         public void getResourceList(int page, int pageSize, GetRequestCallBack<ResourcesListResource<Event>> back) {
            StudentLifeApiFacade.this.bridge.getEventVerifiedAttended(page, pageSize, back);
         }
      }, new GetRequestCallBack<ResourcesListResource<Event>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<Event> resource) {
            List<Event> events;
            if (resource == null) {
               events = null;
            } else {
               events = new ArrayList<>();
               for (Event event : resource.resourcesList) {
                  // only events that can be rated
                  if (event.rating_scale_maximum != -1L) {
                     events.add(event);
                  }
               }
            }

            callback.result(events);
         }
      });
   }

   public void getDeals(@Nullable Long storeId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<Deal>> back) {
      this.bridge.getDeals(this.currentAccountId(), storeId, page, pageSize, back);
   }

   public void getUserCalendarsOfType(int type, GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
      this.bridge.getUserCalendarsByType(type, back);
   }

   /**
    * Goes through userUpdateCallback, so the observer token and current-user refresh apply to this
    * name change.
    */
   public void putUserFirstName(String firstName, PutRequestCallBack<User> back) {
      this.bridge.putUserFirstName(firstName, this.userUpdateCallback(), back);
   }

   public void getGrades(@NonNull Set<Long> courseIds, @Nullable GetRequestCallBack<ResourcesListResource<Grade>> back) {
      this.bridge.getAllGrades(courseIds, back);
   }

   public void getDigitalId(@NonNull GetRequestCallBack<DigitalId> back) {
      this.bridge.getDigitalId(back);
   }

   /**
    * A disabled channel wall yields an empty list at once, while a failed request yields null, so
    * callers can tell the two cases apart.
    */
   public void getChannelInvites(final ResultCallback<List<ChannelMembershipRequest>> callback) {
      if (!this.services.getSessionData().getSchoolState().isChannelWallEnabled()) {
         callback.result(new ArrayList<>());
         return;
      }
      this.bridge.getUserChannelInvites(new GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<ChannelMembershipRequest> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(resource.resourcesList);
            }
         }
      });
   }

   public void getSchoolPersonas(long schoolId, GetRequestCallBack<ResourcesListResource<SchoolPersona>> back) {
      this.bridge.getAllSchoolPersonas(schoolId, back);
   }

   public void getEvent(long eventId, GetRequestCallBack<Event> back) {
      this.bridge.getEvent(this.currentAccountId(), eventId, back);
   }

   /**
    * Same pattern as getChannelInvites: an empty list when the wall is off, null on failure,
    * otherwise the server's list.
    */
   public void getUserChannels(@NonNull final ResultCallback<List<Channel>> callback) {
      if (!this.services.getSessionData().getSchoolState().isChannelWallEnabled()) {
         callback.result(new ArrayList<>());
         return;
      }
      this.bridge.getUserChannels(new GetRequestCallBack<ResourcesListResource<Channel>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<Channel> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(resource.resourcesList);
            }
         }
      });
   }

   public void putUserLastName(String lastName, PutRequestCallBack<User> back) {
      this.bridge.putUserLastName(lastName, this.userUpdateCallback(), back);
   }

   /**
    * Unwraps the list resource for the caller; null means the request failed.
    */
   public void getServiceProvidersNotRated(final ResultCallback<List<CampusServiceProvider>> callback) {
      this.bridge.getAllServiceProviderFeedbackNotRated(new GetRequestCallBack<ResourcesListResource<CampusServiceProvider>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<CampusServiceProvider> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(resource.resourcesList);
            }
         }
      });
   }

   public void getStoreEvents(long storeId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<Event>> back) {
      this.bridge.getEventsForStoreId(this.currentAccountId(), storeId, page, pageSize, back);
   }

   /**
    * Message notifications are dismissed only after a successful first page, matching the read
    * handling in getSocialGroupThreads.
    */
   public void getChatMessages(long conversationId, final int page, int pageSize, GetRequestCallBack<ResourcesListResource<UserChatMessage>> back) {
      this.bridge.getUserChatMessages(conversationId, page, pageSize, back, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
         @Override
         public void requestResult(ResourcesListResource<UserChatMessage> resource, int code, String message) {
            if (resource != null && page == 1) {
               StudentLifeApiFacade.this.services.getNotificationManager().dismissMessageNotifications();
            }

         }
      });
   }

   public void putUserStatus(String lookingFor, PutRequestCallBack<User> back) {
      this.bridge.putUserLookingFor(lookingFor, this.userUpdateCallback(), back);
   }

   public void getAllSocialGroupSubComments(long commentId, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
      this.bridge.getAllSocialGroupCommentSubComments(commentId, back);
   }

   public void getFollettBookstore(long bookstoreId, GetRequestCallBack<FollettBookstore> back) {
      this.bridge.getFollettBookstore(bookstoreId, back);
   }

   public void getCurricula(int page, int pageSize, long termId, GetRequestCallBack<ResourcesListResource<UserCurriculum>> back) {
      this.bridge.getUserCurriculum(page, pageSize, termId, back);
   }

   public void getUserCalendars(GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
      this.bridge.getAllUserCalendars(back);
   }

   public void fetchFormByKey(@NonNull String formId, GetRequestCallBack<Form> back) {
      this.bridge.getForm(formId, back);
   }

   /**
    * The first argument tells the bridge only whether an account id exists, not its value.
    */
   public void getUserEvent(long eventId, GetRequestCallBack<UserEvent> back) {
      this.bridge.getUserEvent(this.currentAccountId() != null, eventId, back);
   }

   /**
    * Three callbacks are handed to the bridge: the user update, a persistence refresh that runs
    * whatever the outcome, and the caller's, which may be null.
    */
   public void updateUserSchool(long schoolId, long personaId, @Nullable PutRequestCallBack<User> back) {
      this.bridge.putUserSchoolId(schoolId, personaId, this.userUpdateCallback(), new PutRequestCallBack<User>() {
         @Override
         protected void requestResult(@Nullable User user) {
            StudentLifeApiFacade.this.services.getPersistenceService().refresh();
         }
      }, back);
   }

   /**
    * Same paging and rating filter as getAllEvents, applied to the user's own events, whose
    * rating_scale_maximum is compared as an int.
    */
   public void getVerifiedAttendedUserEvents(final ResultCallback<List<UserEvent>> callback) {
      this.bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<UserEvent>() {
         @Override
         public void getResourceList(int page, int pageSize, GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
            StudentLifeApiFacade.this.bridge.getUserEventVerifiedAttended(page, pageSize, back);
         }
      }, new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<UserEvent> resource) {
            List<UserEvent> events;
            if (resource == null) {
               events = null;
            } else {
               events = new ArrayList<>();
               for (UserEvent event : resource.resourcesList) {
                  // only events that can be rated
                  if (event.rating_scale_maximum != -1) {
                     events.add(event);
                  }
               }
            }

            callback.result(events);
         }
      });
   }

   public void getFormBlocks(long formId, GetRequestCallBack<ResourcesListResource<FormBlock>> back) {
      this.bridge.getFormBlocks(formId, back);
   }

   /**
    * Varargs callbacks and the refresh flag pass straight through.
    */
   void getUserFavorites(boolean refresh, GetRequestCallBack<ResourcesListResource<UserFavorite>>... backs) {
      this.bridge.getUserFavorites(refresh, backs);
   }

   @Deprecated
   void fetchSchoolPersonas(final long schoolId, final NonNullResultCallback<NonNullPair<SchoolPersona, List<SchoolPersona>>> callback) {
      this.bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<SchoolPersona> resource) {
            if (resource == null) {
               return;
            }
            final List<SchoolPersona> personas = new ArrayList<>();
            SchoolPersona firstPersona = null;
            for (SchoolPersona persona : resource.resourcesList) {
               if (persona.login_requirement == -1) {
                  continue;
               }
               personas.add(persona);
               if (firstPersona == null) {
                  firstPersona = persona;
               }
            }

            if (firstPersona == null) {
               return;
            }
            // A final copy is needed so the nested PUT callback can capture the chosen persona.
            final SchoolPersona selectedPersona = firstPersona;
            StudentLifeApiFacade.this.bridge.putUserSchoolId(schoolId, firstPersona.id, StudentLifeApiFacade.this.userUpdateCallback(), new PutRequestCallBack<User>() {
               @Override
               protected void requestResult(@Nullable User user) {
                  if (user == null) {
                     return;
                  }
                  callback.result(new NonNullPair<>(selectedPersona, personas));
               }
            });
         }
      });
   }

   public void getUserEvents(GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
      this.bridge.getAllUserEvents(back);
   }

   public void getFormResponse(long responseId, GetRequestCallBack<FormResponse> back) {
      this.bridge.getFormResponse(responseId, back);
   }

   public void getUserFinance(GetRequestCallBack<UserFinance> back) {
      this.bridge.getUserFinance(back);
   }

   public void updateUserSchoolPersona(long personaId, PutRequestCallBack<User> back) {
      this.bridge.putUserSchoolPersonaId(personaId, this.userUpdateCallback(), back);
   }

   /**
    * When the account settings can answer the request from their own data, they return true and no
    * network call is made. Otherwise the explicit account and persona ids are sent.
    */
   public void getAppConfiguration(long accountId, long personaId, GetRequestCallBack<AppConfiguration> back) {
      if (this.services.getAccountSettings().fetchAppConfiguration(accountId, back)) {
         return;
      }
      this.bridge.getAppConfiguration(accountId, personaId, back);
   }

   public void getFriendRequests(long userId, GetRequestCallBack<ResourcesListResource<FriendRequest>> back) {
      this.bridge.getFriendRequestIncoming(userId, back);
   }

   public void getUserFriends(long userId, long schoolId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<User>> back) {
      this.bridge.getUserFriends(userId, schoolId, page, pageSize, back);
   }

   public void addSchoolEmail(String email, PutRequestCallBack<User> back) {
      this.bridge.putCurrentUserSecondaryEmailAdd(email, this.userUpdateCallback(), back);
   }

   /**
    * Like getAppConfiguration, but with a different account-settings check and the current account
    * id. The whole request result, including status and session id, is forwarded, not just the
    * resource.
    */
   public void fetchAppConfiguration(@Nullable Long personaId, final GetRequestCallBack<AppConfiguration> callback) {
      if (this.services.getAccountSettings().fetchSchoolAppConfiguration(callback)) {
         return;
      }
      Long accountId = this.currentAccountId();
      this.bridge.getAppConfiguration(accountId, personaId, new GetRequestCallBack<AppConfiguration>() {
         @Override
         protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<AppConfiguration> result) {
            callback.requestCompleted(result);
         }
      });
   }

   public void getHealthPass(GetRequestCallBack<HealthPass> back) {
      this.bridge.getHealthPass(back);
   }

   /**
    * When the id belongs to the current user, the request goes through fetchCurrentUser so that
    * the stored user is refreshed by the same response. Any other id, or no loaded user, uses a
    * plain lookup.
    */
   public void getUser(long userId, GetRequestCallBack<User> back) {
      User user = this.services.getUserService().getCurrentUser();
      if (user != null && user.id == userId) {
         this.fetchCurrentUser(back);
      } else {
         this.bridge.getUserFromId(userId, back);
      }

   }

   /**
    * Fire-and-forget apart from the user update: there is no caller callback, and only
    * userUpdateCallback sees the result.
    */
   public void removeSecondaryEmail(String email) {
      this.bridge.putCurrentUserSecondaryEmailRemove(email, this.userUpdateCallback());
   }

   public void getArticle(long articleId, GetRequestCallBack<ArticleResource> back) {
      this.bridge.getArticleResourceById(this.currentAccountId(), articleId, back);
   }

   /**
    * Two chained requests: categories first, then all POIs, both for the same account id captured
    * before the first call. A failure at either step reports null. On success, both lists are
    * filtered by pairPoisWithCategories, the image cache receives the kept categories, and the
    * pair goes to the caller.
    */
   public void getCampusPois(final ResultCallback<NonNullPair<List<CampusPOICategory>, List<CampusPOI>>> callback) {
      final Long accountId = this.currentAccountId();
      this.bridge.getCampusPOICategories(accountId, new GetRequestCallBack<ResourcesListResource<CampusPOICategory>>() {
         @Override
         protected void requestResult(@Nullable final ResourcesListResource<CampusPOICategory> categoryResource) {
            if (categoryResource == null) {
               callback.result(null);
               return;
            }
            StudentLifeApiFacade.this.bridge.getAllCampusPOIs(accountId, new GetRequestCallBack<ResourcesListResource<CampusPOI>>() {
               @Override
               protected void requestResult(@Nullable ResourcesListResource<CampusPOI> poiResource) {
                  if (poiResource == null) {
                     callback.result(null);
                     return;
                  }
                  NonNullPair<List<CampusPOICategory>, List<CampusPOI>> pois = StudentLifeApiFacade.this.pairPoisWithCategories(categoryResource, poiResource);
                  StudentLifeApiFacade.this.services.getPoiImageCache().setImageCategories(pois.getFirst());
                  callback.result(pois);
               }
            });
         }
      });
   }

   /**
    * This overload and searchCampusPois both call getCampusPOIs with the same order of arguments;
    * here the two ints are named start and end and the string locationType.
    */
   public void getCampusPois(int start, int end, String locationType, GetRequestCallBack<ResourcesListResource<CampusPOI>> back) {
      this.bridge.getCampusPOIs(this.currentAccountId(), start, end, locationType, back);
   }

   /**
    * The result limit of 50 is fixed here and cannot be changed by the caller.
    */
   public void searchUsers(String name, GetRequestCallBack<ResourcesListResource<User>> back) {
      this.bridge.getUserListFromName(name, 50, back);
   }

   public void putEventRating(long eventId, int rating, String comment, PutRequestCallBack<Event> back) {
      this.bridge.putEventBasicFeedback(eventId, rating, comment, back);
   }

   /**
    * Varargs callbacks are forwarded as one array, so several listeners can receive the same
    * calendar articles.
    */
   public void getCalendarArticles(long calendarId, int page, int pageSize, @Nullable String query, GetRequestCallBack<ResourcesListResource<ArticleResource>>... backs) {
      this.bridge.getArticleResourcesForCalendar(this.currentAccountId(), calendarId, page, pageSize, query, backs);
   }

   public void getNextFormBlock(long formId, long blockId, String answer, GetRequestCallBack<FormBlockId> back) {
      this.bridge.getNextFormBlock(formId, blockId, answer, back);
   }

   public void getUserNotificationSettings(GetRequestCallBack<ResourcesListResource<UserNotificationSetting>> back) {
      this.bridge.getUserNotificationSettings(back);
   }

   public void submitEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod method, String code, PutRequestCallBack<Event> back) {
      this.bridge.putEventAttendance(method, code, back);
   }

   public void getStoreArticles(long storeId, int page, int pageSize, @Nullable String query, GetRequestCallBack<ResourcesListResource<ArticleResource>> back) {
      this.bridge.getArticleResourcesForStore(this.currentAccountId(), storeId, page, pageSize, query, back);
   }

   /**
    * Like getNextFormBlock, but the next block is chosen from a collection of content ids instead
    * of a text answer.
    */
   public void getNextFormBlockByContentId(long formId, long blockId, Collection<Long> contentIds, GetRequestCallBack<FormBlockId> back) {
      this.bridge.getNextFormBlockByBlockContentId(formId, blockId, contentIds, back);
   }

   public void getOnboarding(GetRequestCallBack<UserOnboarding> back) {
      this.bridge.getUserOnboarding(back);
   }

   /**
    * After an accepted request that the server confirmed, the current user is refetched. The
    * persistence service is refreshed after every reply, including failures and declines.
    */
   public void sendFriendRequest(long userId, final boolean accept, PutRequestCallBack<PlainTextResource> back) {
      this.bridge.putFriendRequest(userId, accept, new PutRequestCallBack<PlainTextResource>() {
         @Override
         public void requestResult(PlainTextResource resource, int code, String message) {
            if (accept && resource != null) {
               StudentLifeApiFacade.this.refreshUser();
            }

            StudentLifeApiFacade.this.services.getPersistenceService().refresh();
         }
      }, back);
   }

   /**
    * Runs its body only once and only after init has set the bridge. It unregisters both listeners
    * added in init, marks the facade closed, and logs the bridge out only when asked to.
    */
   @Override
   void onEnabledChanged(boolean logout) {
      if (!this.closed && this.bridge != null) {
         this.closed = true;
         this.services.getUserService().removeListener(this.stateListener);
         this.services.getActivity().removeListener(this.pickerListener);
         if (logout) {
            this.bridge.logout();
         }

      }
   }

   public void getCampusEvents(int page, int pageSize, String query, GetRequestCallBack<ResourcesListResource<Event>> back) {
      this.bridge.getCampusEvents(this.currentAccountId(), page, pageSize, query, back);
   }

   public void getNotificationCategories(@NonNull GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> back) {
      this.bridge.getUserNotificationCategories(back);
   }

   /**
    * When the group wall is disabled, an empty list is returned without a request. Otherwise all
    * pages of social groups are fetched with a null query and the combined list is reported, or
    * null if the fetch failed.
    */
   void getSocialGroups(@NonNull final ResultCallback<List<SocialGroup>> callback) {
      if (!this.services.getSessionData().getSchoolState().isGroupWallEnabled()) {
         callback.result(new ArrayList<>());
         return;
      }
      this.bridge.getFullResourceList(new SLMAPIBridge.FullResourceListFetcher<SocialGroup>() {
         @Override
         public void getResourceList(int page, int pageSize, GetRequestCallBack<ResourcesListResource<SocialGroup>> back) {
            StudentLifeApiFacade.this.bridge.getSocialGroups(page, pageSize, null, back);
         }
      }, new GetRequestCallBack<ResourcesListResource<SocialGroup>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<SocialGroup> resource) {
            if (resource == null) {
               callback.result(null);
            } else {
               callback.result(resource.resourcesList);
            }
         }
      });
   }

   /**
    * The verification link is requested for the current user's id, which may be null if no user is
    * loaded.
    */
   void sendVerificationLink(String email, PutRequestCallBack<PlainTextResource> back) {
      Long userId = this.services.getUserService().getCurrentUserId();
      this.bridge.putSendVerificationLinkRequest(userId, email, back);
   }

   public void getJobListings(int page, int pageSize, @Nullable String query, GetRequestCallBack<ResourcesListResource<JobListing>> back) {
      this.bridge.getJobListings(page, pageSize, query, back);
   }

   /**
    * Example: at 1700000000 seconds since the epoch, since is 1698704000.
    */
   public void getCalendarEvents(long calendarId, GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
      // events of the last 15 days (1296000 seconds)
      long since = System.currentTimeMillis() / 1000L - 1296000L;
      this.bridge.getAllUserEventsForCalendarId(this.currentAccountId(), calendarId, since, back);
   }

   public void getUsersInGroup(long groupId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<User>> back) {
      this.bridge.getUsersFromSocialGroupId(groupId, page, pageSize, back);
   }

   /**
    * A non-null returned thread updates the session copy; the caller's callback is forwarded as
    * well.
    */
   public void putSocialGroupThread(long threadId, String text, List<String> imageUrls, PutRequestCallBack<SocialGroupThread> back) {
      this.bridge.putSocialGroupThread(threadId, text, imageUrls, new PutRequestCallBack<SocialGroupThread>() {
         @Override
         protected void requestResult(@Nullable SocialGroupThread thread) {
            if (thread == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onThreadUpdated(thread);
         }
      }, back);
   }

   /**
    * Uses the single-id overload of getJobListings to fetch one listing.
    */
   public void getJobListing(long jobListingId, GetRequestCallBack<JobListing> back) {
      this.bridge.getJobListings(jobListingId, back);
   }

   @Deprecated
   public SLMAPIBridge getBridge() {
      return this.bridge;
   }

   /**
    * putSocialGroupComment delegates here, so both entry points update the session the same way.
    */
   public void putSocialGroupThreadComment(long commentId, String text, List<String> imageUrls, PutRequestCallBack<SocialGroupComment> back) {
      this.bridge.putSocialGroupThreadComment(commentId, text, imageUrls, new PutRequestCallBack<SocialGroupComment>() {
         @Override
         protected void requestResult(@Nullable SocialGroupComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onThreadCommentUpdated(comment);
         }
      }, back);
   }

   public void getCampusLink(long linkId, GetRequestCallBack<CampusLink> back) {
      this.bridge.getCampusLink(this.currentAccountId(), linkId, back);
   }

   /**
    * Two chained requests: the school first, then its personas. A failure at either step reports
    * null, and on success the callback gets the school paired with the full, unfiltered persona
    * list.
    */
   public void fetchSchoolAndPersonas(final long schoolId, @NonNull final ResultCallback<NonNullPair<School, List<SchoolPersona>>> callback) {
      this.bridge.getSchool(schoolId, new GetRequestCallBack[]{new GetRequestCallBack<School>() {
         @Override
         protected void requestResult(@Nullable final School school) {
            if (school == null) {
               callback.result(null);
            } else {
               StudentLifeApiFacade.this.bridge.getAllSchoolPersonas(schoolId, new GetRequestCallBack<ResourcesListResource<SchoolPersona>>() {
                  @Override
                  protected void requestResult(@Nullable ResourcesListResource<SchoolPersona> resource) {
                     if (resource == null) {
                        callback.result(null);
                     } else {
                        callback.result(new NonNullPair<>(school, resource.resourcesList));
                     }
                  }
               });
            }

         }
      }});
   }

   /**
    * Gets the bridge from the service and registers a session listener and an activity listener,
    * then refetches the current user. Does nothing once the facade has been closed. Each call
    * creates new listener objects and overwrites the fields, so only the latest pair can be
    * removed by onEnabledChanged.
    */
   public void init(final REService service) {
      if (this.closed) {
         return;
      }
      this.bridge = service.getApiBridge();
      // When the session state equals 2 at the time the listener fires, the user email is saved
      // and the push manager's connectivity scheduler starts a download.
      this.stateListener = new NoOpListener() {
         @Override
         public void onClear() {
            if (StudentLifeApiFacade.this.services.getUserService().getSessionState() == 2) {
               StudentLifeApiFacade.this.services.saveUserEmail();
               service.getPushManager().getConnectivityScheduler().download();
            }

         }
      };
      this.services.getUserService().addListener(this.stateListener);
      // Handles two activity events: becoming active, and receiving a picker result carrying a
      // bitmap.
      this.pickerListener = new EmptyListener() {
         @Override
         public void onActiveChanged(boolean active) {
            // Only the transition to active acts. With session state 2 it refetches the user and
            // starts a download; with any other state it refreshes the alarm manager.
            if (active) {
               if (StudentLifeApiFacade.this.services.getUserService().getSessionState() == 2) {
                  StudentLifeApiFacade.this.refreshUser();
                  service.getPushManager().getConnectivityScheduler().download();
               } else {
                  service.getAlarmManager().refresh();
               }
            }

         }

         @Override
         public void onResultReceived(@NonNull Listener.Result result) {
            // Result code 1 uploads the bitmap as the cover picture and 2 as the profile picture.
            // Other codes are ignored, and a null bitmap is rejected by the upload methods.
            int resultCode = result.resultCode;
            if (resultCode == 1) {
               StudentLifeApiFacade.this.uploadCoverPictureDefault(result.bitmap);
            } else if (resultCode == 2) {
               StudentLifeApiFacade.this.uploadProfilePictureDefault(result.bitmap);
            }

         }
      };
      this.services.getActivity().addListener(this.pickerListener);
      this.refreshUser();
   }

   /**
    * The nullable like flag is forwarded as is. Success means the server returned a comment, and
    * the result goes to the caller through NonNullResultCallback, which accepts a null callback.
    */
   public void setThreadCommentLiked(long commentId, @Nullable Boolean like, @Nullable final NonNullResultCallback<Boolean> callback) {
      this.bridge.putSocialGroupThreadCommentLike(commentId, like, new PutRequestCallBack<SocialGroupComment>() {
         @Override
         protected void requestResult(@Nullable SocialGroupComment comment) {
            NonNullResultCallback.result(callback, Boolean.valueOf(comment != null));
         }
      });
   }

   public void getCampusLinkFromDeepLink(@NonNull String deepLink, GetRequestCallBack<CampusLink> back) {
      this.bridge.getCampusLinkFromDeepLink(this.currentAccountId(), deepLink, back);
   }

   public void searchSchools(String name, GetRequestCallBack<ResourcesListResource<School>> back) {
      this.bridge.getSchool(name, back);
   }

   /**
    * The raw POST result is held until the notification manager has refetched the channels, so the
    * caller sees an up-to-date channel list when its callback runs.
    */
   public void joinChannel(long channelId, final PostRequestCallBack<PlainTextResource> callback) {
      this.bridge.postChannelMembershipRequest(channelId, new PostRequestCallBack<PlainTextResource>() {
         @Override
         protected void requestResult(@NonNull final SLMAPIWebServiceCaller.SLMAPIRequestResult<PlainTextResource> result) {
            StudentLifeApiFacade.this.services.getNotificationManager().fetchChannels(new ResultCallback<Void>() {
               @Override
               public void result(@Nullable Void unused) {
                  callback.requestCompleted(result);
               }
            });
         }
      });
   }

   /**
    * Unlike setThreadCommentLiked, a success here also tells the session which thread was liked,
    * after the caller has been told.
    */
   public void setThreadLiked(final long threadId, @Nullable Boolean like, @Nullable final NonNullResultCallback<Boolean> callback) {
      this.bridge.putSocialGroupThreadLike(threadId, like, new PutRequestCallBack<SocialGroupThread>() {
         @Override
         protected void requestResult(@Nullable SocialGroupThread thread) {
            boolean success;
            if (thread != null) {
               success = true;
            } else {
               success = false;
            }

            NonNullResultCallback.result(callback, Boolean.valueOf(success));
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onThreadLiked(threadId);
            }

         }
      });
   }

   /**
    * Forwards the page, page size and id list together with the current account id.
    */
   public void getGaldeVex(int page, int pageSize, List<Long> linkIds, GetRequestCallBack<ResourcesListResource<CampusLink>> back) {
      this.bridge.getGaldeVex(this.currentAccountId(), page, pageSize, linkIds, back);
   }

   public void getSchool(long schoolId, GetRequestCallBack<School>... backs) {
      this.bridge.getSchool(schoolId, backs);
   }

   void killBridge() {
      this.bridge.kill();
   }

   /**
    * Goes through the controller's API caller, not the bridge directly. An observer token is held
    * until any response arrives, and this method does not store the returned user.
    */
   public void setAllowFriendRequests(boolean allow) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.services.getApiCaller().putAllowFriendRequests(allow, new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      });
   }

   public void getCampusPoi(long poiId, Long categoryId, GetRequestCallBack<CampusPOI> back) {
      this.bridge.getCampusPOI(this.currentAccountId(), poiId, categoryId, back);
   }

   public void getSchoolCalendars(int type, int page, int pageSize, GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
      this.bridge.getSchoolCalendars(this.currentAccountId(), type, page, pageSize, back);
   }

   /**
    * Mirrors joinChannel: the original DELETE result reaches the caller only after the channels
    * have been refetched.
    */
   public void leaveChannel(long memberId, @NonNull final DeleteRequestCallBack<ChannelMember> callback) {
      this.bridge.deleteChannelMember(memberId, new DeleteRequestCallBack<ChannelMember>() {
         @Override
         protected void requestResult(@NonNull final SLMAPIWebServiceCaller.SLMAPIRequestResult<ChannelMember> result) {
            StudentLifeApiFacade.this.services.getNotificationManager().fetchChannels(new ResultCallback<Void>() {
               @Override
               public void result(@Nullable Void unused) {
                  callback.requestCompleted(result);
               }
            });
         }
      });
   }

   /**
    * A returned user, which means the block succeeded, triggers a refetch of the current user.
    */
   public void blockUser(long userId, PutRequestCallBack<User> back) {
      this.bridge.putUserBlock(userId, new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            if (user != null) {
               StudentLifeApiFacade.this.refreshUser();
            }

         }
      }, back);
   }

   public void searchCampusPois(int page, int pageSize, String query, GetRequestCallBack<ResourcesListResource<CampusPOI>> back) {
      this.bridge.getCampusPOIs(this.currentAccountId(), page, pageSize, query, back);
   }

   public void getSchoolCampaign(long campaignId, GetRequestCallBack<SchoolCampaign> back) {
      this.bridge.getSchoolCampaign(this.currentAccountId(), campaignId, back);
   }

   /**
    * The caller's callback is wrapped in a TextSubmitCallback built with this facade before going
    * to the bridge.
    */
   public void respondToChannelMembershipRequest(long inviteId, boolean accept, @NonNull PutRequestCallBack<PlainTextResource> back) {
      this.bridge.putUserChannelInviteResponse(inviteId, accept, new TextSubmitCallback(this, back));
   }

   public void getCampusService(long serviceId, GetRequestCallBack<CampusService> back) {
      this.bridge.getCampusService(this.currentAccountId(), serviceId, back);
   }

   public void getSchoolCampaigns(int page, int pageSize, GetRequestCallBack<ResourcesListResource<SchoolCampaign>> back) {
      this.bridge.getSchoolCampaigns(this.currentAccountId(), page, pageSize, back);
   }

   /**
    * Creates the comment as the current member identity and announces it to the session when the
    * server returns it.
    */
   public void createChannelSubLevelPost(long channelId, long postId, String text, @Nullable JSONObject content, List<String> imageUrls, PostRequestCallBack<ChannelComment> back) {
      this.bridge.postChannelComment(this.useAsMemberInfo(), channelId, postId, text, content, imageUrls, new PostRequestCallBack<ChannelComment>() {
         @Override
         protected void requestResult(ChannelComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelCommentPosted(comment);
         }
      }, back);
   }

   public void getCampusServiceByStore(long storeId, GetRequestCallBack<CampusService> back) {
      this.bridge.getCampusServiceByStoreId(this.currentAccountId(), storeId, back);
   }

   public void getCourseAnnouncement(long announcementId, GetRequestCallBack<ObbeRixAnnouncement> back) {
      this.bridge.getObbeRixAnnouncement(announcementId, back);
   }

   /**
    * Same pattern as createChannelSubLevelPost, for a top-level post on the channel.
    */
   public void postChannelPost(long channelId, @Nullable String text, @Nullable JSONObject content, @Nullable List<String> imageUrls, PostRequestCallBack<ChannelPost> back) {
      this.bridge.postChannelPost(this.useAsMemberInfo(), channelId, text, content, imageUrls, new PostRequestCallBack<ChannelPost>() {
         @Override
         protected void requestResult(ChannelPost post) {
            if (post == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostPosted(post);
         }
      }, back);
   }

   /**
    * A null bitmap reports FALSE at once without registering a token. Otherwise the image is
    * uploaded through the API caller and its URL is then set as the cover picture. The observer
    * token is removed on both the failed-upload path and after the PUT, and the callback gets true
    * only when the PUT returned a user.
    */
   public void uploadCoverPicture(@Nullable Bitmap bitmap, boolean trackProgress, @Nullable final NonNullResultCallback<Boolean> callback) {
      if (bitmap == null) {
         NonNullResultCallback.result(callback, Boolean.FALSE);
         return;
      }
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.services.getApiCaller().uploadImage(4, bitmap, 3, trackProgress, new PostRequestCallBack<UploadedImage>() {
         @Override
         public void requestResult(UploadedImage image, int code, String message) {
            if (image == null) {
               StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
               if (callback != null) {
                  callback.result(Boolean.FALSE);
               }
               return;
            }
            StudentLifeApiFacade.this.services.getApiCaller().putCoverPicture(image.image_url, new PutRequestCallBack<User>() {
               @Override
               protected void requestResult(User user) {
                  StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
                  if (callback != null) {
                     callback.result(Boolean.valueOf(user != null));
                  }

               }
            });
         }
      });
   }

   /**
    * The category id is a string here, unlike the numeric ids elsewhere, and goes to the bridge
    * unchanged together with query and filter.
    */
   public void getCampusServices(String categoryId, String query, String filter, int page, int pageSize, GetRequestCallBack<ResourcesListResource<CampusService>> back) {
      this.bridge.getCampusServices(this.currentAccountId(), categoryId, query, filter, page, pageSize, back);
   }

   public void getObbeRixAnnouncements(long courseId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>> back) {
      this.bridge.getObbeRixAnnouncements(courseId, page, pageSize, new GetRequestCallBack[]{back});
   }

   public void getObbeRixAnnouncement(long announcementId, GetRequestCallBack<ObbeRixAnnouncement> back) {
      this.bridge.getObbeRixAnnouncement(announcementId, new GetRequestCallBack[]{back});
   }

   /**
    * Fire-and-forget: no callback, only the member identity and post id are sent.
    */
   public void recordChannelPostClick(long postId) {
      this.bridge.postChannelPostAutoResponseClick(this.useAsMemberInfo(), postId);
   }

   /**
    * An observer token is held until the PUT returns; the response itself is not used.
    */
   public void deleteCoverPhoto() {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.services.getApiCaller().putCoverPicture("", new PutRequestCallBack<User>() {
         @Override
         protected void requestResult(User user) {
            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      });
   }

   public void getCampusServicesByIds(@NonNull List<Long> serviceIds, GetRequestCallBack<ResourcesListResource<CampusService>> back) {
      this.bridge.getCampusServices(this.currentAccountId(), serviceIds, back);
   }

   public void getCourseAnnouncementsByIds(Set<Long> courseIds, int page, int pageSize, GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>> back) {
      this.bridge.getObbeRixAnnouncements(courseIds, page, pageSize, new GetRequestCallBack[]{back});
   }

   public void flagChannelPost(long postId) {
      this.bridge.postChannelPostFlag(postId);
   }

   public void putUserEventRating(long eventId, int rating, String comment, PutRequestCallBack<UserEvent> back) {
      this.bridge.putUserEventBasicFeedback(eventId, rating, comment, back);
   }

   public void getCampusServiceCategories(GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> back) {
      this.bridge.getCampusServicesCategories(this.currentAccountId(), back);
   }

   public void getObbeRix(long courseId, GetRequestCallBack<ObbeRix> back) {
      this.bridge.getSchoolCoursesById(courseId, back);
   }

   /**
    * Sends the course's times for the given calendar in one PUT.
    */
   public void putObbeRixAddTimes(long calendarId, long courseId, Collection<ObbeRixTime> times, PutRequestCallBack<ObbeRix> back) {
      this.bridge.putObbeRixAddTimes(calendarId, courseId, times, back);
   }

   /**
    * Sends both the currently selected persona id, which may be null, and the persona id passed by
    * the caller.
    */
   public void postUser(long schoolId, long personaId, String email, String password, PostRequestCallBack<User> back) {
      Long selectedPersonaId = this.services.getAccountService().getSelectedPersonaId();
      this.bridge.postUser(schoolId, selectedPersonaId, personaId, email, password, back);
   }

   public void submitUserEventAttendance(@NonNull AttendanceEntryInterface.AttendanceMethod method, String code, PutRequestCallBack<UserEvent> back) {
      this.bridge.putUserEventAttendance(method, code, back);
   }

   public void getCampusTour(long tourId, GetRequestCallBack<CampusTour> back) {
      this.bridge.getCampusTour(this.currentAccountId(), tourId, back);
   }

   public void searchSchoolCourses(String name, GetRequestCallBack<ResourcesListResource<ObbeRix>> back) {
      this.bridge.getSchoolCoursesByName(name, back);
   }

   /**
    * Same persona handling as postUser, but the account is created from first and last name
    * instead of a persona id.
    */
   public void createUser(long schoolId, String firstName, String lastName, String email, String password, PostRequestCallBack<User> back) {
      Long selectedPersonaId = this.services.getAccountService().getSelectedPersonaId();
      this.bridge.postUser(schoolId, selectedPersonaId, firstName, lastName, email, password, back);
   }

   /**
    * The caller always receives the HTTP code, even on failure. On success the social state's
    * favorites are replaced by the returned list in server order, and the observer token is
    * removed last.
    */
   public void setUserFavoritesOrder(@NonNull List<Long> favoriteIds, @Nullable final NonNullResultCallback<Integer> callback) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.bridge.putUserFavoritesOrder(favoriteIds, new PutRequestCallBack<ResourcesListResource<UserFavorite>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<UserFavorite> resource, int code, String message) {
            NonNullResultCallback.result(callback, Integer.valueOf(code));
            if (resource != null) {
               StudentLifeApiFacade.this.services.getSessionData().getSocialState().setUserFavorites(resource.resourcesList);
            }

            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      });
   }

   public void getCampusTours(int page, int pageSize, GetRequestCallBack<ResourcesListResource<CampusTour>> back) {
      this.bridge.getCampusTours(this.currentAccountId(), page, pageSize, back);
   }

   public void getExamTimes(String query, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
      this.bridge.getObbeRixExamTimes(this.currentAccountId(), query, back);
   }

   public void createExternalSession(PostRequestCallBack<ExternalSession> back) {
      this.bridge.postExternalSession(back);
   }

   /**
    * Same token pattern as setAllowFriendRequests, for the hide-profile flag.
    */
   public void setHideProfile(boolean hide) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.services.getApiCaller().putHideProfile(hide, new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      });
   }

   /**
    * The email is stored on the controller before connecting, so listeners that react to the
    * connection can read it.
    */
   public void connect(@Nullable Long selectedId, @Nullable Long schoolId, @Nullable Long personaId, String email, String password) {
      this.services.userEmail = email;
      this.bridge.connect(selectedId, schoolId, personaId, email, password);
   }

   public void getChannel(long channelId, GetRequestCallBack<Channel> back) {
      this.bridge.getChannel(this.useAsMemberInfo(), channelId, back);
   }

   public void getExamTimesByIds(Set<Long> courseIds, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
      this.bridge.getObbeRixExamTimes(this.currentAccountId(), courseIds, back);
   }

   public void submitFormResponses(long responseId, @NonNull List<FormBlockResponse> responses, PostRequestCallBack<PlainTextResource> back) {
      this.bridge.postFormBlockResponses(responseId, responses, back);
   }

   public void putUserNotificationSettings(long categoryId, List<UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry> entries, PutRequestCallBack<PlainTextResource> back) {
      this.bridge.putUserNotificationSettings(categoryId, entries, back);
   }

   /**
    * Connects using the last selected id, the loaded school's id or null, and the persona id from
    * currentPersonaId.
    */
   public void connectWithSchool(String email, String password) {
      Long selectedId = this.services.getLastSelectedId();
      School school = this.services.getSessionData().getSchoolState().getSchool();
      this.connect(selectedId, school == null ? null : Long.valueOf(school.id), this.currentPersonaId(), email, password);
   }

   /**
    * Like getThreadComments: only page 1 gets a read callback, which marks the post's comments as
    * read when the page loads.
    */
   public void getChannelComments(long channelId, final long postId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<ChannelComment>> back) {
      // the first page marks the post comments as read
      GetRequestCallBack readCallback = page == 1 ? new GetRequestCallBack<ResourcesListResource<ChannelComment>>() {
         @Override
         protected void requestResult(ResourcesListResource<ChannelComment> resource) {
            if (resource == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onChannelPostCommentsRead(postId);
         }
      } : null;

      this.bridge.getChannelComments(this.useAsMemberInfo(), channelId, postId, page, pageSize, back, readCallback);
   }

   public void getCourseRoster(long courseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>> back) {
      this.bridge.getObbeRixRoster(courseId, back);
   }

   public void createFormResponse(long formId, PostRequestCallBack<FormResponseId> back) {
      this.bridge.postFormResponse(formId, back);
   }

   /**
    * No callback: the onboarding PUT is sent and its outcome is ignored here.
    */
   public void putUserOnboarding(@NonNull UserOnboardingPutRequestParamSet paramSet) {
      this.bridge.putUserOnboarding(paramSet);
   }

   /**
    * Same inputs as connectWithSchool but uses the bridge's connectMD5.
    * authenticateAcademicAccount calls this with the temporary password returned by the server.
    */
   public void connectMD5(String email, String password) {
      MainController controller = this.services;
      controller.userEmail = email;
      School school = controller.getSessionData().getSchoolState().getSchool();
      Long personaId = this.currentPersonaId();
      this.bridge.connectMD5(this.services.getLastSelectedId(), school == null ? null : Long.valueOf(school.id), personaId, email, password);
   }

   public void getChannelMembers(long channelId, int page, int pageSize, @Nullable String query, GetRequestCallBack<ResourcesListResource<ChannelMember>> back) {
      this.bridge.getChannelMembers(channelId, page, pageSize, query, back);
   }

   public void postFriendRequest(long userId, PostRequestCallBack<FriendRequest> back) {
      this.bridge.postFriendRequest(userId, back);
   }

   /**
    * Shows a loading dialog whose action first runs the blocking authentication and then polls
    * until the home screen can be shown. openHomeWhenReady runs even when authentication reported
    * no account.
    */
   public void loginAcademicAccount(final long accountId, @Nullable final String username, @NonNull final String password, @Nullable final NonNullResultCallback<Pair<AcademicAccount, Integer>> callback) {
      this.services.showLoadingDialog(new MainController.DialogOptions().setMessageRes(R.string.connecting).setAction(new Runnable() {
         @Override
         public void run() {
            StudentLifeApiFacade.this.authenticateAcademicAccount(accountId, username, password, callback);
            StudentLifeApiFacade.this.openHomeWhenReady();
         }
      }));
   }

   public void getChannelMembershipRequest(long requestId, GetRequestCallBack<ChannelMembershipRequest> back) {
      this.bridge.getChannelMembershipRequest(requestId, back);
   }

   void fetchSchool(String environment, String code, long schoolId, GetRequestCallBack<School> back) {
      this.bridge.getSchoolOnOtherEnv(environment, code, schoolId, back);
   }

   /**
    * Always tracks progress; use uploadImage to turn progress tracking off.
    */
   public void postImage(int uploadType, Bitmap bitmap, int resizeMode, PostRequestCallBack<UploadedImage> back) {
      this.uploadImage(uploadType, bitmap, resizeMode, true, back);
   }

   /**
    * Same flow as uploadCoverPicture, but goes through this class's uploadImage and sets both the
    * image URL and the thumbnail URL on the profile.
    */
   public void uploadProfilePicture(Bitmap bitmap, boolean trackProgress, @Nullable final NonNullResultCallback<Boolean> callback) {
      if (bitmap == null) {
         NonNullResultCallback.result(callback, Boolean.FALSE);
         return;
      }
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.uploadImage(3, bitmap, 2, trackProgress, new PostRequestCallBack<UploadedImage>() {
         @Override
         public void requestResult(UploadedImage image, int code, String message) {
            if (image == null) {
               StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
               if (callback != null) {
                  callback.result(Boolean.FALSE);
               }
               return;
            }
            StudentLifeApiFacade.this.services.getApiCaller().putProfilePicture(image.image_url, image.image_thumb_url, new PutRequestCallBack<User>() {
               @Override
               public void requestResult(User user, int putCode, String putMessage) {
                  StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
                  if (callback != null) {
                     callback.result(Boolean.valueOf(user != null));
                  }

               }
            });
         }
      });
   }

   public void getChannelPost(long postId, GetRequestCallBack<ChannelPost> back) {
      this.bridge.getChannelPost(this.useAsMemberInfo(), postId, back);
   }

   public void getSearchResults(String query, GetRequestCallBack<ResourcesListResource<Search>> back) {
      this.bridge.getSearch(this.currentAccountId(), query, !this.services.getSessionData().getSchoolState().isAnyCommunityEnabled(), back);
   }

   /**
    * With progress tracking on, the page offset for this upload type is reset to 0 before the
    * background task starts. The upload itself runs in an ImageUploadTask off the calling thread.
    */
   public void uploadImage(int uploadType, Bitmap bitmap, int resizeMode, boolean trackProgress, PostRequestCallBack<UploadedImage> back) {
      if (trackProgress) {
         this.services.setPageOffset(uploadType, 0);
      }

      this.services.runInBackground(new ImageUploadTask(this, bitmap, resizeMode, trackProgress, uploadType, back));
   }

   /**
    * Sends two empty strings for the picture URLs and holds an observer token until the reply
    * arrives.
    */
   public void deleteProfilePicture() {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.services.getApiCaller().putProfilePicture("", "", new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
         }
      });
   }

   /**
    * Channel members who liked the post are passed on through the shared member interface, or null
    * on failure.
    */
   public void getChannelPostLikes(long channelId, long postId, int page, int pageSize, @NonNull final ResultCallback<List<CommunityMemberInterface>> callback) {
      this.bridge.getChannelPostLikes(channelId, postId, page, pageSize, new GetRequestCallBack<ResourcesListResource<ChannelMember>>() {
         @Override
         protected void requestResult(@Nullable ResourcesListResource<ChannelMember> resource) {
            StudentLifeApiFacade.this.deliverMembers(resource, callback);
         }
      });
   }

   public void getSocialGroup(long groupId, GetRequestCallBack<SocialGroup> back) {
      this.bridge.getSocialGroup(groupId, back);
   }

   public void reportUser(long userId, int reason, @Nullable String comment, @Nullable PostRequestCallBack<PlainTextResource> back) {
      this.bridge.postReportUser(userId, reason, comment, back);
   }

   /**
    * Accepting the terms goes through userUpdateCallback, so the stored user reflects the accepted
    * id once the server replies.
    */
   public void acceptLatestTermsOfUse(long touId, @NonNull PutRequestCallBack<User> back) {
      this.bridge.putUserTOUAccepted(touId, this.userUpdateCallback(), back);
   }

   /**
    * Holds an observer token through the whole operation. On success, social groups are refetched
    * and TRUE is reported only after that finishes. On failure, or for a non-positive group id,
    * the token is removed and the original result is passed on, which may be FALSE or null.
    */
   public void updateGroupMembership(long groupId, boolean join, final ResultCallback<Boolean> callback) {
      final Object pendingToken = new Object();
      this.services.getUserService().addObserver(pendingToken);
      this.applyGroupMembershipChecked(groupId, join, new ResultCallback<Boolean>() {
         @Override
         public void result(@Nullable Boolean success) {
            if (Boolean.TRUE.equals(success)) {
               StudentLifeApiFacade.this.services.getNotificationManager().fetchSocialGroups(new ResultCallback<Void>() {
                  @Override
                  public void result(@Nullable Void unused) {
                     StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
                     callback.result(Boolean.TRUE);
                  }
               });
            } else {
               StudentLifeApiFacade.this.services.getUserService().removeObserver(pendingToken);
               callback.result(success);
            }

         }
      });
   }

   /**
    * Posts are listed as the current member identity from the social state.
    */
   public void getChannelPosts(long channelId, int page, int pageSize, String query, GetRequestCallBack<ResourcesListResource<ChannelPost>> back) {
      this.bridge.getChannelPosts(this.useAsMemberInfo(), channelId, page, pageSize, query, back);
   }

   public void getCalendarSocialGroups(long calendarId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
      this.bridge.getSocialGroupByCalendarId(calendarId, backs);
   }

   @Deprecated
   public void postSession(long schoolId, long personaId, String email, String password, @Nullable PostRequestCallBack<Session> back) {
      this.bridge.postSession(schoolId, personaId, email, password, back);
   }

   public void unblockUser(long userId, PutRequestCallBack<User> back) {
      this.bridge.putUserUnblock(userId, back);
   }

   public void getChannels(int page, int pageSize, @Nullable String query, GetRequestCallBack<ResourcesListResource<Channel>> back) {
      this.bridge.getChannels(this.useAsMemberInfo(), page, pageSize, false, query, back);
   }

   public void getSocialGroupsByCourse(long courseId, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
      this.bridge.getSocialGroupByObbeRixId(courseId, backs);
   }

   /**
    * A non-null created thread is announced to the session.
    */
   public void postSocialGroupThread(long groupId, String text, List<String> imageUrls, PostRequestCallBack<SocialGroupThread> back) {
      this.bridge.postSocialGroupThread(groupId, text, imageUrls, new PostRequestCallBack<SocialGroupThread>() {
         @Override
         protected void requestResult(SocialGroupThread thread) {
            if (thread == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onThreadPosted(thread);
         }
      }, back);
   }

   /**
    * Mirrors blockUser: the current user is refetched after a successful unfriend.
    */
   public void removeFriend(long userId, PutRequestCallBack<User> back) {
      this.bridge.putUserUnfriend(userId, new PutRequestCallBack<User>() {
         @Override
         public void requestResult(User user, int code, String message) {
            if (user != null) {
               StudentLifeApiFacade.this.refreshUser();
            }

         }
      }, back);
   }

   /**
    * A sandbox client, if present, takes precedence and is resolved with its first sandbox school
    * group. With no client id and no school id, null is reported. With only a school id, the
    * school is fetched and this method runs again with the school's client id. With a client id,
    * the client is fetched and resolved with its first production school group.
    */
   public void fetchClientAndIntegrations(@Nullable Long clientId, @Nullable Long schoolId, @Nullable final ResultCallback<Void> onUnauthorized, @NonNull final ResultCallback<NonNullPair<Client, List<IntegrationData>>> callback) {
      Client client = this.services.getAccountService().getSandboxClient();
      if (client != null) {
         this.resolveIntegrationData(client, client.getFirstSandboxSchoolGroup(), callback);
         return;
      }
      if (clientId == null && schoolId == null) {
         callback.result(null);
         return;
      }
      if (clientId == null) {
         // When schoolId is given without clientId, the school is fetched first. If
         // school.client_id is null, the recursive call falls into the null-result branch above.
         this.bridge.getSchool(schoolId.longValue(), new GetRequestCallBack[]{new GetRequestCallBack<School>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<School> result) {
               School school = result.resource;
               if (school == null) {
                  ResultCallback.result(callback, null);
                  // Status 401 with no session id also triggers onUnauthorized, after the main
                  // callback has received null.
                  if (result.getHttpResponseCode() == 401 && result.sessionId == null) {
                     ResultCallback.result(onUnauthorized, null);
                  }
               } else {
                  StudentLifeApiFacade.this.fetchClientAndIntegrations(school.client_id, null, onUnauthorized, callback);
               }

            }
         }});
      } else {
         // The same 401 rule applies when the client itself cannot be fetched.
         this.bridge.getClient(clientId, new GetRequestCallBack<Client>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<Client> result) {
               Client fetchedClient = result.resource;
               if (fetchedClient == null) {
                  callback.result(null);
                  if (result.getHttpResponseCode() == 401 && result.sessionId == null) {
                     ResultCallback.result(onUnauthorized, null);
                  }
               } else {
                  StudentLifeApiFacade.this.resolveIntegrationData(fetchedClient, fetchedClient.getFirstProdSchoolGroup(), callback);
               }

            }
         });
      }

   }

   public void getSocialGroupsByStore(long storeId, int type, GetRequestCallBack<ResourcesListResource<SocialGroup>>... backs) {
      this.bridge.getSocialGroupByStoreId(storeId, type, backs);
   }

   /**
    * The group id may be null and is forwarded as is. A created comment is announced to the
    * session.
    */
   public void postSocialGroupComment(@Nullable Long groupId, long threadId, String text, List<String> imageUrls, PostRequestCallBack<SocialGroupComment> back) {
      this.bridge.postSocialGroupThreadComment(groupId, threadId, text, imageUrls, new PostRequestCallBack<SocialGroupComment>() {
         @Override
         protected void requestResult(SocialGroupComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onThreadCommentPosted(comment);
         }
      }, back);
   }

   /**
    * Refetches the current user with no caller callback; fetchCurrentUser's internal callback
    * stores the result.
    */
   public void refreshUser() {
      this.fetchCurrentUser(null);
   }

   public void getClient(long clientId, @NonNull GetRequestCallBack<Client> back) {
      this.bridge.getClient(clientId, back);
   }

   public void getSocialGroupSubComments(long commentId, int page, int pageSize, GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
      this.bridge.getSocialGroupCommentSubComments(commentId, page, pageSize, back);
   }

   /**
    * Same pattern as postSocialGroupComment, for a reply to a comment.
    */
   public void postSocialGroupSubComment(@Nullable Long groupId, long commentId, String text, PostRequestCallBack<SocialGroupSubComment> back) {
      this.bridge.postSocialGroupThreadSubComment(groupId, commentId, text, new PostRequestCallBack<SocialGroupSubComment>() {
         @Override
         protected void requestResult(@Nullable SocialGroupSubComment comment) {
            if (comment == null) {
               return;
            }
            StudentLifeApiFacade.this.services.getSessionImpl().onSubCommentPosted(comment);
         }
      }, back);
   }

   /**
    * On a successful delete, the session removes the comment from the given post's list.
    */
   public void deleteChannelComment(final long postId, final long commentId, @NonNull DeleteRequestCallBack<ChannelComment> back) {
      this.bridge.deleteChannelComment(commentId, back, new DeleteRequestCallBack<ChannelComment>() {
         @Override
         public void requestResult(boolean success) {
            if (success) {
               StudentLifeApiFacade.this.services.getSessionImpl().onChannelCommentDeleted(postId, commentId);
            }

         }
      });
   }

   /**
    * Reports null unless the school loads and has a client id that is neither null nor 0. In that
    * case it runs fetchClientAndIntegrations with no unauthorized handler and combines its client
    * and integrations with the school into a triple. A failure there also reports null.
    */
   public void getSchoolLoginData(long schoolId, @NonNull final ResultCallback<NonNullTriple<Client, School, List<IntegrationData>>> callback) {
      this.bridge.getSchool(schoolId, new GetRequestCallBack[]{new GetRequestCallBack<School>() {
         @Override
         protected void requestResult(@Nullable final School school) {
            if (school != null) {
               Long clientId = school.client_id;
               if (clientId != null && clientId.longValue() != 0L) {
                  StudentLifeApiFacade.this.fetchClientAndIntegrations(school.client_id, null, null, new ResultCallback<NonNullPair<Client, List<IntegrationData>>>() {
                     @Override
                     public void result(@Nullable NonNullPair<Client, List<IntegrationData>> clientData) {
                        if (clientData == null) {
                           callback.result(null);
                        } else {
                           callback.result(new NonNullTriple<>(clientData.getFirst(), school, clientData.getSecond()));
                        }

                     }
                  });
                  return;
               }
            }
            callback.result(null);
         }
      }});
   }

   public void putFriendRequestResponse(long requestId, boolean accept, PutRequestCallBack<PlainTextResource> back) {
      this.bridge.putFriendRequest(requestId, accept, back);
   }

   /**
    * Delegates to putSocialGroupThreadComment, so the session update behaves the same.
    */
   public void putSocialGroupComment(long commentId, String text, List<String> imageUrls, PutRequestCallBack<SocialGroupComment> back) {
      this.putSocialGroupThreadComment(commentId, text, imageUrls, back);
   }

   public void getSocialGroupThread(long threadId, GetRequestCallBack<SocialGroupThread> back) {
      this.bridge.getSocialGroupThread(threadId, back);
   }

   /**
    * Sends a single favorite through updateUserFavorites and turns the list reply into a
    * single-item result. The first returned favorite becomes the resource, or null when the list
    * is empty or missing, while the rest of the original result is kept. A null callback makes the
    * conversion a no-op.
    */
   public void addUserFavorite(@NonNull UserFavorite favorite, @Nullable final PostRequestCallBack<UserFavorite> callback) {
      this.updateUserFavorites(Collections.singletonList(favorite), new PostRequestCallBack<ResourcesListResource<UserFavorite>>() {
         @Override
         protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserFavorite>> result) {
            if (callback == null) {
               return;
            }
            ResourcesListResource<UserFavorite> resource = result.resource;
            SLMAPIWebServiceCaller.SLMAPIRequestResult<UserFavorite> favoriteResult;
            if (resource != null && !resource.resourcesList.isEmpty()) {
               favoriteResult = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(result, resource.resourcesList.get(0));
            } else {
               favoriteResult = new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(result, null);
            }

            callback.requestCompleted(favoriteResult);
         }
      });
   }
}
