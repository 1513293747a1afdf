package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.CampusServiceCategory;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.CampusTour;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.AppConfigurationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ArticleResourceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusLinkGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOICategoryGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusPOIGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusServiceProviderGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CampusTourGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMemberGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelMembershipRequestGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ChannelPostGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ClientGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseQuizGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.EventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.FormResponseGetParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.util.CommonUtils;
import app.task.SerialTaskQueue;
import java.util.List;

import app.tuple.NonNullPair;

// Public fetch methods for the student life API: list and single-item retrieval for campus,
// channel, form, event and user data, plus the current-user lookup.
public class SLMAPIBridge {

    /**
     * Null means no one is signed in. getClient and getCurrentUser branch on this value.
     */
    @Nullable
    Session currentSession = null;
    /**
     * One queue for every network action that depends on the session; tasks posted here run one
     * after another in posting order.
     */
    private final SerialTaskQueue sessionRelatedNetworkActionsQueue = new SerialTaskQueue("SLMAPIB-session-queue");

    // Fetches one page of a resource list; used to walk through a full list page by page.
    public abstract static class FullResourceListFetcher<R extends AbstractResource> {
        /**
         * Page size used when fetching a full list in batches.
         */
        private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        public abstract void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<R>> callback);
    }

    /**
     * need_feedback_only set to 1 limits the list to providers that still need a feedback rating.
     * There is no paging parameter, so one request returns the list.
     */
    public void getAllServiceProviderFeedbackNotRated(final GetRequestCallBack<ResourcesListResource<CampusServiceProvider>> back) {
        CampusServiceProviderGetRequestParamSet requestParams = new CampusServiceProviderGetRequestParamSet();
        requestParams.need_feedback_only.setValue(1);
        getResourceList(CampusServiceProvider.class, requestParams, back);
    }

    /**
     * The comment id is captured by the fetcher, so every page request is for the same parent
     * comment.
     */
    public void getAllSocialGroupCommentSubComments(final long _socialGroupCommentId, final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
        getFullResourceList(new FullResourceListFetcher<SocialGroupSubComment>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<SocialGroupSubComment>> back) {
                getSocialGroupCommentSubComments(_socialGroupCommentId, start, end, back);
            }
        }, back);
    }
    
    public void getAllUserCalendars(final GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
        getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserCalendar>> back) {
                getUserCalendars(start, end, back);
            }
        }, back);
    }
    
    public void getAllUserEvents(final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        getFullResourceList(new FullResourceListFetcher<UserEvent>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
                getUserEvents(start, end, back);
            }
        }, back);
    }
    
    /**
     * The school id, calendar and start time are fixed for all pages; only start and end change
     * from page to page.
     */
    public void getAllUserEventsForCalendarId(final Long _schoolIdForNSRequest, final long _calendarId, final long _startTimeEpochSeconds, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        getFullResourceList(new FullResourceListFetcher<UserEvent>() {
            @Override
            public void getResourceList(final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
                getUserEventsForCalendarId(_schoolIdForNSRequest, _calendarId, start, end, _startTimeEpochSeconds, back);
            }
        }, back);
    }


    public void getAppConfiguration(@Nullable final Long schoolId, @Nullable final Long personaId, @Nullable final GetRequestCallBack<AppConfiguration>... backs) {
        // The constructor gets whether a school id is present. school_id and school_persona_id are
        // set only when there is one; personaId is ignored without a school id.
        AppConfigurationGetRequestParamSet requestParams = new AppConfigurationGetRequestParamSet(schoolId != null);
        // Always asks for service status along with the configuration.
        requestParams.with_service_status.setValue(1);
        
        if (schoolId != null) {
            requestParams.school_id.setValue(schoolId);
            requestParams.school_persona_id.setValue(personaId);
        }
        
        getResource(AppConfiguration.class, requestParams, backs);
    }
    
    /**
     * Many methods take varargs callbacks, so one result can be sent to several listeners.
     */
    public void getArticleResourceById(@Nullable final Long schoolId, final long articleId, final GetRequestCallBack<ArticleResource>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.resource_id.setValue(articleId);
        
        getResource(ArticleResource.class, requestParams, backs);
    }
    
    public void getArticleResourcesForCalendar(@Nullable final Long schoolId, final long calendarId, final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<ArticleResource>>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.calendar_ids.setValue(Long.toString(calendarId));
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        // An empty search string is sent as null, so it never reaches the server as a filter.
        requestParams.search_str.setValue(CommonUtils.isEmpty(searchStr) ? null : searchStr);
        
        getResourceList(ArticleResource.class, requestParams, backs);
    }

    public void getArticleResourcesForStore(@Nullable final Long schoolId, final long storeId, final int start, final int end, @Nullable final String searchStr, final GetRequestCallBack<ResourcesListResource<ArticleResource>>... backs) {
        ArticleResourceGetRequestParamSet requestParams = new ArticleResourceGetRequestParamSet(schoolId);
        requestParams.store_ids.setValue(Long.toString(storeId));
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.search_str.setValue(CommonUtils.isEmpty(searchStr) ? null : searchStr);
        
        getResourceList(ArticleResource.class, requestParams, backs);
    }
    
    public void getAttendedUserEventsForCalendar(final Long schoolId, final long calendarId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<UserEvent>> back) {
        UserEventGetRequestParamSet requestParams = new UserEventGetRequestParamSet(schoolId != null);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.calendar_id.setValue(calendarId);
        // Only verified attendance is listed. The time window is opened from 0 to Long.MAX_VALUE
        // so that no event time range drops an attended event; paging is still bounded by start
        // and end.
        requestParams.verified_attended_only.setValue(1);
        requestParams.start.setValue(0L);
        requestParams.end.setValue(Long.MAX_VALUE);
        getResourceList(UserEvent.class, requestParams, back);
    }
    
    public void getCampusEvents(final Long schoolId, final int start, final int end, final String searchStr, final GetRequestCallBack<ResourcesListResource<Event>>... backs) {
        EventGetRequestParamSet requestParams = new EventGetRequestParamSet(schoolId != null);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.school_id.setValue(schoolId);
        // Empty search strings are left out here too; note that these methods use isEmpty, while
        // the channel methods use isBlank, which also drops whitespace-only strings.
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
     * Looks up a campus link by deep link path instead of by id; the path must not be null.
     */
    public void getCampusLinkFromDeepLink(@Nullable final Long schoolId, @NonNull String deepLinkPath, final GetRequestCallBack<CampusLink> back) {
        CampusLinkGetRequestParamSet requestParams = new CampusLinkGetRequestParamSet(schoolId != null);
        requestParams.school_id.setValue(schoolId);
        requestParams.deep_link_path.setValue(deepLinkPath);
        getResource(CampusLink.class, requestParams, back);
    }
    
    public void getGaldeVex(final Long schoolId, final int start, final int end, final List<Long> campusLinkIds, final GetRequestCallBack<ResourcesListResource<CampusLink>> back) {
        CampusLinkGetRequestParamSet requestParams = new CampusLinkGetRequestParamSet(schoolId != null);
        requestParams.school_id.setValue(schoolId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        // A null or empty id list sends no id filter, so the page covers all campus links of the
        // school.
        if (campusLinkIds != null && !campusLinkIds.isEmpty()) {
            requestParams.campus_link_ids.setValue(CommonUtils.joinWithComma(campusLinkIds));
        }
        getResourceList(CampusLink.class, requestParams, back);
    }
    
    /**
     * The campus tour id may be null, which leaves the POI unfiltered by tour.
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
     * Location type is sent as given, so a null value adds no filter.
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
    
    public void getCampusServices(@Nullable final Long schoolId, final String categoryIds, final String xCategoryIds, String name, final int start, final int end, final GetRequestCallBack<ResourcesListResource<CampusService>> back) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        
        // A non-blank category filter wins: when categoryIds is set, xCategoryIds is ignored, so
        // the two filters are never sent together. If both are blank, no category filter is sent.
        if (CommonUtils.isBlank(categoryIds)) {
            if (!CommonUtils.isBlank(xCategoryIds)) {
                requestParams.x_category_ids.setValue(xCategoryIds);
            }
        } else {
            requestParams.category_ids.setValue(categoryIds);
        }
        
        // The name is passed as given, null included, with no blank check like the one on the
        // category filters.
        requestParams.name.setValue(name);
        getResourceList(CampusService.class, requestParams, back);
    }
    
    public void getCampusServices(@Nullable final Long schoolId, @NonNull final List<Long> campusServiceIds, final GetRequestCallBack<ResourcesListResource<CampusService>>... backs) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        // The ids are joined with commas, for example [4, 9, 12] becomes "4,9,12". The list is
        // marked non-null; an empty list still sends the parameter.
        requestParams.campus_service_ids.setValue(CommonUtils.join(campusServiceIds, ","));
        getResourceList(CampusService.class, requestParams, backs);
    }
    
    public void getCampusServicesCategories(@Nullable final Long schoolId, final GetRequestCallBack<ResourcesListResource<CampusServiceCategory>> back) {
        CampusServiceGetRequestParamSet requestParams = new CampusServiceGetRequestParamSet(schoolId);
        requestParams.category_only.setValue(1);
        // The request goes to the campus service endpoint, but the list is parsed as
        // CampusServiceCategory; category_only set to 1 limits the result to categories.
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
    
    public void getChannel(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final long channelId, final GetRequestCallBack<Channel>... backs) {
        ChannelGetRequestParamSet requestParams = new ChannelGetRequestParamSet();
        // When acting as another member, the member type code and id are both sent. With null, the
        // request is made as the session user.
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
     * Lists the members who liked the post, paged by start and end.
     */
    public void getChannelPostLikes(final long channelId, final long channelPostId, final int start, final int end, final GetRequestCallBack<ResourcesListResource<ChannelMember>>... backs) {
        ChannelMemberGetRequestParamSet requestParams = new ChannelMemberGetRequestParamSet();
        requestParams.channel_id.setValue(channelId);
        requestParams.channel_post_id.setValue(channelPostId);
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.interaction_type.setValue(1);
        // The interaction data is the thumbs-up emoji written as a UTF-16 surrogate pair. Together
        // with interaction type 1, it limits the member list to those who reacted with it.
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
    
    public void getChannels(@Nullable final CommunityMemberInterface.UseAsMemberInfo useAsMemberInfo, final int start, final int end, final boolean membershipOnly, final @Nullable String searchStr, final GetRequestCallBack<ResourcesListResource<Channel>>... backs) {
        ChannelGetRequestParamSet requestParams = new ChannelGetRequestParamSet();
        if (useAsMemberInfo != null) {
            requestParams.as_member_type.setValue(useAsMemberInfo.memberType.typeCode);
            requestParams.as_member_id.setValue(useAsMemberInfo.memberId);
        }
        
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        // False leaves the parameter unset (null) instead of sending 0, so the filter is simply
        // absent.
        requestParams.membership_only.setValue(membershipOnly ? 1 : null);
        if (!CommonUtils.isBlank(searchStr)) {
            requestParams.search_str.setValue(searchStr);
        }
        
        getResourceList(Channel.class, requestParams, backs);
    }

    public void getClient(final long clientId, final GetRequestCallBack<Client>... backs) {
        // The constructor flag is true only when there is no session, so a client can be fetched
        // before sign-in.
        ClientGetRequestParamSet requestParams = new ClientGetRequestParamSet(currentSession == null);
        requestParams.client_id.setValue(clientId);
        getResource(Client.class, requestParams, backs);
    }

    public void getCompletedFormResponses(@Nullable final Long formId, final int start, final int end, @Nullable final Integer formCategory, @Nullable final Integer formXCategory, final GetRequestCallBack<ResourcesListResource<FormResponse>>... backs) {
        FormResponseGetParamSet requestParams = new FormResponseGetParamSet();
        requestParams.start_end.setValue(new NonNullPair<>(start, end));
        requestParams.form_id.setValue(formId);
        // Only responses marked completed are listed.
        requestParams.has_completed.setValue(1);
        
        // Each single category is sent as its decimal string, e.g. 3 becomes "3". A null category
        // adds no filter.
        if (formCategory != null) {
            requestParams.form_categories.setValue(Integer.toString(formCategory));
        }
        
        if (formXCategory != null) {
            requestParams.x_form_categories.setValue(Integer.toString(formXCategory));
        }
        
        getResourceList(FormResponse.class, requestParams, backs);
    }

    /**
     * Walks every page of completed forms for the given category filters and hands the combined
     * result to one callback.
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
    
    public @Nullable Session getCurrentSession() {
        return currentSession;
    }
    
    /**
     * Runs on the serial session queue, so the null check on currentSession is ordered against
     * other session-related actions posted to the same queue. Without a session, every callback is
     * completed with a result of status 401 and no request is sent.
     */
    public void getCurrentUser(final GetRequestCallBack<User>... _callbacks) {
        sessionRelatedNetworkActionsQueue.post(new Runnable() {
            @Override
            public void run() {
                // The field is read inside the task, not when the method is called, so a session
                // set or cleared by an earlier queued action is the one seen here.
                if (currentSession == null) {
                    AbstractRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(401), _callbacks);
                } else {
                    getCurrentUserRun(_callbacks);
                }
            }
        });
    }
}
