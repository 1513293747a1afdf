package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.cache.UserCredentialsCache;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DealGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.DigitalIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FollettBookstoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormBlockIdGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FriendRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.HealthPassGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.IntegrationDataGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.JobListingGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolCampaignGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserInboxGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.task.TaskExecutor;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class SLMAPIBridge {

	private final UserCredentialsCache userCredentialsCache = new UserCredentialsCache();
	/**
	 * All network requests from this bridge are queued on this one executor. Callers return at
	 * once and results arrive through the callbacks.
	 */
	final TaskExecutor networkActionsExecutor = new TaskExecutor("SLMAPIB-query-executor-thread");
	private final SLMAPIBridgeProperties properties;

	public void getCurrentUserBlockList(final GetRequestCallBack<ResourcesListResource<User>> _callback) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		// Blocked users are listed through the inbox endpoint, filtered to blocked inboxes only.
		params.blocked_only.setValue(1);
		// Needed for each inbox to include the other user resource
		params.with_other_user_resource.setValue(1);
		getResourceList(UserInbox.class, params, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
			@Override
			protected void requestResult(final @NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserInbox>> result) {
				// Stays null when the inbox request failed, so the caller gets a null resource
				// rather than an empty list.
				List<User> userList = null;
				if (result.resource != null) {
					userList = new ArrayList<>();
					// Each blocked user is taken from the inbox's other_user. That is filled in
					// only because with_other_user_resource is set above, and it could be null if
					// the server leaves it out.
					for (UserInbox userInbox : result.resource.resourcesList)
						userList.add(userInbox.other_user);
				}
				// The inbox result's status is kept and only the resource is swapped for the
				// extracted user list. The callback is completed through RequestBatchCallBack, as
				// every caller does here.
				RequestBatchCallBack.callRequestCompletedOnCallbacks(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(result, userList != null ? new ResourcesListResource<>(userList) : null), _callback);
			}
		});
	}

	/**
	 * Supplies one window [start, end] of a list for getFullResourceList. Implementations must
	 * report results through the given callback so that paging can continue.
	 */
	public static abstract class FullResourceListFetcher<R extends AbstractResource> {
		/**
		 * Size of each paging window. A response with exactly this many items is read as a sign
		 * that more may follow.
		 */
		private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

		public abstract void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<R>> callBack);
	}

	public void getCurrentUserCalendars(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		getResourceList(UserCalendar.class, params, _callback);
	}

	/**
	 * Any failure is printed and turned into a null return, so callers must handle null.
	 */
	public String getCurrentUserCredentialsCacheToString() {
		try {
			return userCredentialsCache.getCacheContentToString();
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public void getCurrentUserEvents(final long userID, final long startTimeInSeconds, final long toTimeInSeconds, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> _callback) {
		UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		params.start.setValue(startTimeInSeconds);
		params.end.setValue(toTimeInSeconds);
		params.calendar_id.setValue(userID);
		getResourceList(UserEvent.class, params, _callback);
	}

	public void getCurrentUserInboxById(final long inboxId, final GetRequestCallBack<UserInbox> _callback) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		params.inbox_id.setValue(inboxId);
		// Includes the other user in the returned inbox, as the list query does.
		params.with_other_user_resource.setValue(1);
		getResource(UserInbox.class, params, _callback);
	}

	public void getCurrentUserInboxList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserInbox>>... _callbacks) {
		UserInboxGetRequestParamSet params = new UserInboxGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		params.with_other_user_resource.setValue(1);
		getResourceList(UserInbox.class, params, _callbacks);
	}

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
	 * A null storeId is passed through as is, so deals are not filtered by store.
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
		// The constructor flag is set only when a school id is given. With a null schoolId,
		// school_id is then set to null as well.
		EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
		params.event_id.setValue(eventId);
		params.school_id.setValue(schoolId);
		getResource(Event.class, params, _callback);
	}

	public void getEventVerifiedAttended(final int start, final int end, final GetRequestCallBack<ResourcesListResource<Event>>... _callbacks) {
		EventGetRequestParamSet params = new EventGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		// Both flags are set, so only events the user verifiably attended and has not yet given
		// feedback on are returned.
		params.verified_attended_only.setValue(1);
		params.no_feedback_only.setValue(1);
		getResourceList(Event.class, params, _callbacks);
	}

	public void getEventsForStoreId(final Long schoolId, final long storeID, final int start, final int end, final GetRequestCallBack<ResourcesListResource<Event>> _callback) {
		// Same rule as getEvent: the school-scoped flag follows whether schoolId is non-null.
		EventGetRequestParamSet params = new EventGetRequestParamSet(schoolId != null);
		params.store_id.setValue(storeID);
		params.start_end.setValue(new NonNullPair<>(start, end));
		params.school_id.setValue(schoolId);
		getResourceList(Event.class, params, _callback);
	}

	public void getFollettBookstore(final long followId, final GetRequestCallBack<FollettBookstore>... _callbacks) {
		getResource(FollettBookstore.class, new FollettBookstoreGetRequestParamSet(followId), _callbacks);
	}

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
	 * Looks up requests involving one user by id instead of by a paging window.
	 */
	public void getFriendRequestIncoming(final long otherUserId, final GetRequestCallBack<ResourcesListResource<FriendRequest>> _callback) {
		FriendRequestGetRequestParamSet params = new FriendRequestGetRequestParamSet();
		params.other_user_id.setValue(otherUserId);
		params.with_other_user_resource.setValue(1);
		getResourceList(FriendRequest.class, params, _callback);
	}

	/**
	 * Fetches every item by requesting windows of FULL_LIST_RETRIEVE_BATCH_COUNT items until a
	 * window comes back short. Items are appended to one shared list, and _callback fires once,
	 * either with the first failed result or with the whole list.
	 */
	public <R extends AbstractResource> void getFullResourceList(final FullResourceListFetcher<R> _resourcesFetcher,
			final GetRequestCallBack<ResourcesListResource<R>> _callback) {
		final ResourcesListResource<R> result = new ResourcesListResource<>(new ArrayList<R>());
		// Indices are 1-based and inclusive. The first window is 1..10000, the next 10001..20000,
		// and so on.
		_resourcesFetcher.getResourceList(1, FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT, new GetRequestCallBack<ResourcesListResource<R>>() {
			// The name says calendars, but this counts items of any type R. Its value is the start
			// offset of the next window.
			private int retrievedCalendarCount = 0;

			@Override
			protected void requestResult(@NonNull final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<R>> requestResult) {
				// A failure on any batch reports that failed result and drops the items gathered
				// so far. The caller never gets a partial list.
				if (requestResult.resource == null)
					_callback.requestCompleted(requestResult);
				else {
					result.resourcesList.addAll(requestResult.resource.resourcesList);
					retrievedCalendarCount += requestResult.resource.resourcesList.size();
					// A full batch means more items may remain: fetch the next batch
					if (requestResult.resource.resourcesList.size() == FullResourceListFetcher.FULL_LIST_RETRIEVE_BATCH_COUNT) {
						// Passing this callback again keeps the running count and the shared
						// result list. If a list has exactly 10000 items, one more request is made
						// and it comes back empty, which ends the loop.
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

	public void getIntegrationData(final long schoolId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<IntegrationData>>... _callbacks) {
		// Whether integration dev mode is on comes from the bridge properties, so results depend
		// on how the bridge was configured.
		IntegrationDataGetRequestParamSet params = new IntegrationDataGetRequestParamSet(schoolId, properties.isIntegrationDevEnv());
		params.start_end.setValue(new NonNullPair<>(start, end));
		getResourceList(IntegrationData.class, params, _callbacks);
	}

	/**
	 * A null searchStr is passed through as is, so listings are not filtered by text.
	 */
	public void getJobListings(final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<JobListing>> _callback) {
		JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		params.search_str.setValue(searchStr);
		getResourceList(JobListing.class, params, _callback);
	}

	public void getJobListings(final long jobListingId, final GetRequestCallBack<JobListing> _callback) {
		JobListingGetRequestParamSet params = new JobListingGetRequestParamSet();
		params.job_listing_id.setValue(jobListingId);
		getResource(JobListing.class, params, _callback);
	}

	public void getNextFormBlock(final long form_id, final long currentId, final String response, final GetRequestCallBack<FormBlockId>... _callbacks) {
		FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(form_id);
		params.current_id.setValue(currentId);
		params.response_data.setValue(response);
		getResource(FormBlockId.class, params, _callbacks);
	}

	public void getNextFormBlockByBlockContentId(final long form_id, final long currentId, final Collection<Long> responseBlockContentIds,
			final GetRequestCallBack<FormBlockId>... _callbacks) {
		FormBlockIdGetRequestParamSet params = new FormBlockIdGetRequestParamSet(form_id);
		params.current_id.setValue(currentId);
		// A null or empty collection leaves the parameter unset, so no empty id list is sent.
		// Several ids are sent comma-joined, for example [4, 9] becomes "4,9".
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

	/**
	 * The request runs on networkActionsExecutor. _targetClass selects the endpoint and
	 * _returnClass the type that results are parsed into.
	 */
	public <T extends AbstractResource, R extends AbstractResource> void getPaginatedResourceList(final Class<T> _targetClass, final Class<R> _returnClass,
			final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<PaginatedResourcesListResource<R>>... _callbacks) {
		networkActionsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				getPaginatedResourceListRun(_targetClass, _returnClass, _resourceGetRequestParams, _callbacks);
			}
		});
	}

	public <T extends AbstractResource> void getResource(final Class<T> targetClass, final AbstractGetRequestParamSet<T> _resourceGetRequestParams,
			final GetRequestCallBack<T>... _callbacks) {
		this.getResource(targetClass, targetClass, _resourceGetRequestParams, _callbacks);
	}

	/**
	 * The work runs later on the network executor, so params must not be changed after this call.
	 * Every callback in _callbacks receives the result.
	 */
	public <T extends AbstractResource, R extends AbstractResource> void getResource(final Class<T> _targetClass, final Class<R> _returnClass,
			final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<R>... _callbacks) {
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

	/**
	 * Same queuing as getResource. _returnClass lets a list query on one type be parsed as another
	 * type.
	 */
	public <T extends AbstractResource, R extends AbstractResource> void getResourceList(final Class<T> _targetClass, final Class<R> _returnClass,
			final AbstractGetRequestParamSet<T> _resourceGetRequestParams, final GetRequestCallBack<ResourcesListResource<R>>... _callbacks) {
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

	public void getSchool(final Double latitude, final Double longitude, final int getCount, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
		SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
		params.latitude.setValue(latitude);
		params.longitude.setValue(longitude);
		// The window always starts at 1, so getCount is the number of schools asked for. For
		// example, 20 gives window 1..20.
		params.start_end.setValue(new NonNullPair<>(1, getCount));
		getResourceList(School.class, params, _callback);
	}

	public void getSchool(final Double latitude, final Double longitude, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
		// Defaults to the 20 nearest matches.
		getSchool(latitude, longitude, 20, _callback);
	}

	public void getSchool(final String searchText, final int getCount, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
		SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
		params.name.setValue(searchText);
		params.start_end.setValue(new NonNullPair<>(1, getCount));
		getResourceList(School.class, params, _callback);
	}

	public void getSchool(final String searchText, final GetRequestCallBack<ResourcesListResource<School>> _callback) {
		// Defaults to 20 name matches.
		getSchool(searchText, 20, _callback);
	}

	public void getSchoolCalendars(final Long schoolId, final int type, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
		UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(schoolId);
		params.start_end.setValue(new NonNullPair<>(start, end));
		// The single calendar type is sent as its decimal string, for example 3 becomes "3".
		params.types.setValue(type + "");
		// Browsing mode, with the school id given both to the constructor and as a parameter.
		params.browse_calendars.setValue(1);
		params.school_id.setValue(schoolId);
		getResourceList(UserCalendar.class, params, _callback);
	}

	public void getSchoolCampaign(final Long schoolId, final long campaignId, final GetRequestCallBack<SchoolCampaign>... _callbacks) {
		// The school-scoped flag follows schoolId being non-null, matching the school_id value set
		// below.
		SchoolCampaignGetRequestParamSet params = new SchoolCampaignGetRequestParamSet(schoolId != null);
		params.school_campaign_id.setValue(campaignId);
		params.school_id.setValue(schoolId);
		getResource(SchoolCampaign.class, params, _callbacks);
	}

	public void getSchoolCampaigns(final Long schoolId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<SchoolCampaign>> _callback) {
		// Same school-scoped rule as getSchoolCampaign.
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

	public void getObbeRixAnnouncements(final Set<Long> courseIds, final int start, final int end,
			final GetRequestCallBack<ResourcesListResource<ObbeRixAnnouncement>>... _callbacks) {
		ObbeRixAnnouncementGetRequestParamSet params = new ObbeRixAnnouncementGetRequestParamSet();
		params.start_end.setValue(new NonNullPair<>(start, end));
		// courseIds is joined with commas and not checked for null or empty first, unlike
		// getNextFormBlockByBlockContentId.
		params.course_ids.setValue(CommonUtils.joinWithComma(courseIds));
		getResourceList(ObbeRixAnnouncement.class, params, _callbacks);
	}
}
