package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.ObbeRixSync;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserCurriculum;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.CourseRosterItemGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixExamTimeGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixMaterialGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.ObbeRixSyncGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SchoolGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SearchGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupSubCommentGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.SocialGroupThreadGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreAnnouncementGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.StoreGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedAttendanceLogRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UnifiedEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCalendarGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserChatMessageGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserCurriculumGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.UserEventGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.util.CommonUtils;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.tuple.NonNullPair;

public class SLMAPIBridge {

    private final SLMAPIBridgeProperties properties;

    /**
     * Supplies one page of resources for the start..end range. getFullResourceList uses it to
     * request successive batches until the whole list is collected.
     */
    public static abstract class FullResourceListFetcher<R extends AbstractResource> {
        // number of resources requested per batch when fetching a full list
        private static final int FULL_LIST_RETRIEVE_BATCH_COUNT = 10000;

        public abstract void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<R>> callback);
    }

    public void getObbeRixExamTimes(Long useAsSchoolId, long courseId, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        // The single course id is sent as a string because this parameter takes a comma-separated
        // list; here the list has one id.
        params.school_course_ids.setValue(courseId + "");

        getResourceList(ObbeRixExamTime.class, params, back);
    }

    public void getObbeRixExamTimes(Long useAsSchoolId, String searchStr, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        params.name.setValue(searchStr);

        getResourceList(ObbeRixExamTime.class, params, back);
    }

    /**
     * Joins the course ids into one comma-separated value, for example {3, 7} becomes "3,7". The
     * order follows the set's iteration order. An empty set sends an empty string instead of
     * skipping the filter.
     */
    public void getObbeRixExamTimes(Long useAsSchoolId, Set<Long> schoolCoursesToTarget, GetRequestCallBack<ResourcesListResource<ObbeRixExamTime>> back) {
        ObbeRixExamTimeGetRequestParamSet params = new ObbeRixExamTimeGetRequestParamSet(useAsSchoolId);
        StringBuilder schoolCoursesToTargetStr = new StringBuilder();
        if (!schoolCoursesToTarget.isEmpty()) {
            Iterator<Long> schoolCoursesToExamTimes = schoolCoursesToTarget.iterator();
            // Appending the comma after the hasNext check keeps a comma from trailing after the
            // last id.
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

    public void getObbeRixMaterial(Long useAsSchoolId, long schoolId, long obbeRixId, GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>>... backs) {
        // Only whether a school override exists is passed on, not its value. The school is chosen
        // through school_id instead.
        ObbeRixMaterialGetRequestParamSet params = new ObbeRixMaterialGetRequestParamSet(useAsSchoolId != null);
        params.school_id.setValue(schoolId);
        // One course id is sent in the comma-list form that school_course_ids expects.
        params.school_course_ids.setValue(Long.toString(obbeRixId));
        getResourceList(ObbeRixMaterial.class, params, backs);
    }


    public void getObbeRixMaterial(Long useAsSchoolId, @Nullable Long schoolId, Set<String> schoolCoursesToTargetStrCodes, GetRequestCallBack<ResourcesListResource<ObbeRixMaterial>>... backs) {
        ObbeRixMaterialGetRequestParamSet params = new ObbeRixMaterialGetRequestParamSet(useAsSchoolId != null);
        // schoolId may be null, in which case the school filter is set to null.
        params.school_id.setValue(schoolId);
        // The course codes are joined with commas into one parameter, in the set's iteration
        // order.
        params.school_course_codes.setValue(CommonUtils.joinWithComma(schoolCoursesToTargetStrCodes));
        getResourceList(ObbeRixMaterial.class, params, backs);
    }

    public void getObbeRixRoster(long courseId, GetRequestCallBack<ResourcesListResource<CourseRosterItem>>... backs) {
        getResourceList(CourseRosterItem.class, new CourseRosterItemGetRequestParamSet(courseId), backs);
    }

    public void getObbeRixSync(long courseId, GetRequestCallBack<ObbeRixSync> back) {
        // The course sync request follows the bridge's configured integration environment.
        getResource(ObbeRixSync.class, new ObbeRixSyncGetRequestParamSet(properties.isIntegrationDevEnv(), courseId), back);
    }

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
        ObbeRixGetRequestParamSet params = new ObbeRixGetRequestParamSet();

        getResourceList(ObbeRix.class, params, new GetRequestCallBack<ResourcesListResource<ObbeRix>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ObbeRix>> res) {
                List<ObbeRix> courses;
                // A failed or empty response leaves courses null, so the loop is skipped and the
                // callback still fires with a null course.
                if (res.resource == null) {
                    courses = null;
                } else {
                    courses = res.resource.resourcesList;
                }
                ObbeRix findObbeRix = null;
                if (courses != null) {
                    for (ObbeRix obbeRix : courses) {
                        // The ids are compared as primitive longs, and the first match wins, so if
                        // the list holds duplicate ids the later ones are ignored.
                        if (obbeRix.id == _obbeRixId) {
                            findObbeRix = obbeRix;
                            break;
                        }
                    }
                }
                // The new result is built from res, so the original outcome is kept and only the
                // resource is replaced by the found course (or null).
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
     * Targets another environment by overriding both the web service URL and the API key on this
     * single request. The bridge's own settings are left unchanged, and the integration flag still
     * comes from properties.
     */
    public void getSchoolOnOtherEnv(String otherEnvWSURL, String otherEnvAPIKey, long schoolId, GetRequestCallBack<School>... backs) {
        SchoolGetRequestParamSet params = new SchoolGetRequestParamSet(properties.isIntegrationDevEnv());
        params.setWSURLOverride(otherEnvWSURL);
        params.setAPIKeyOverride(otherEnvAPIKey);
        params.school_id.setValue(schoolId);
        getResource(School.class, params, backs);
    }

    /**
     * When returnOnlyStudyPlanObjTypes is set, users are left out of the searched object types.
     */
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

    /**
     * start and end set the page window, sent as one pair.
     */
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
     * Likes use the generic likes lookup; the first argument picks the object kind, and here it
     * differs from the one used for thread likes.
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
     * Same lookup as the comment likes, but with the object kind for threads.
     */
    public void getSocialGroupThreadLikes(long threadId, int start, int end, GetRequestCallBack<ResourcesListResource<SimpleUser>> back) {
        getUserLikesForObject(3, threadId, start, end, back);
    }

    public void getSocialGroupThreads(long groupId, int start, int end, String search, GetRequestCallBack<ResourcesListResource<SocialGroupThread>>... backs) {
        SocialGroupThreadGetRequestParamSet params = new SocialGroupThreadGetRequestParamSet();
        params.group_id.setValue(groupId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        // Blank search text, meaning whitespace only as well as empty or null, is dropped rather
        // than sent as a filter.
        if (!CommonUtils.isBlank(search)) {
            params.search_str.setValue(search);
        }

        getResourceList(SocialGroupThread.class, params, backs);
    }

    /**
     * A null groupType is passed as the group type value, which leaves that filter empty.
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

    public void getStores(Long useAsSchoolId, Long categoryId, Double latitude, Double longitude, int start, int end, String search, GetRequestCallBack<ResourcesListResource<Store>> back) {
        StoreGetRequestParamSet params = new StoreGetRequestParamSet(useAsSchoolId);
        params.start_end.setValue(new NonNullPair<>(start, end));
        // a category id of 0 is sent as -1
        params.category_id.setValue(categoryId == null ? null : Long.valueOf(categoryId.longValue() == 0L ? -1L : categoryId.longValue()));
        params.latitude.setValue(latitude);
        params.longitude.setValue(longitude);
        // An empty search string is not sent, so the results are not filtered by text.
        if (!CommonUtils.isEmpty(search)) {
            params.search_str.setValue(search);
        }
        getResourceList(Store.class, params, back);
    }

    public void getUnifiedAttendanceLog(@Nullable UnifiedAttendanceLog.UnifiedAttendanceLogType type, @Nullable Long parentId, String searchStr, int start, int end, GetRequestCallBack<ResourcesListResource<UnifiedAttendanceLog>>... backs) {
        UnifiedAttendanceLogRequestParamSet params = new UnifiedAttendanceLogRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        // A null type leaves the attendance type filter unset; otherwise the type's resourcePath
        // is sent.
        params.attendance_type.setValue(type == null ? null : type.resourcePath);
        params.parent_id.setValue(parentId);
        params.search_str.setValue(searchStr);

        getResourceList(UnifiedAttendanceLog.class, params, backs);
    }

    /**
     * Restricts the events to those whose attendance was verified.
     */
    public void getUnifiedEventsAttended(int start, int end, GetRequestCallBack<ResourcesListResource<UnifiedEvent>>... backs) {
        UnifiedEventGetRequestParamSet params = new UnifiedEventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.verified_attended_only.setValue(1);
        getResourceList(UnifiedEvent.class, params, backs);
    }

    public void getUseAsHosts(int start, int end, String searchStr, GetRequestCallBack<ResourcesListResource<Store>>... backs) {
        // No school override is given, so the listing uses the default school context.
        StoreGetRequestParamSet params = new StoreGetRequestParamSet(null);
        params.start_end.setValue(new NonNullPair<>(start, end));
        // An empty search string is left unset, so all matching hosts are returned.
        if (!CommonUtils.isEmpty(searchStr)) {
            params.search_str.setValue(searchStr);
        }
        // With post_as set, the store query returns the hosts the user can post as, rather than a
        // general store listing.
        params.post_as.setValue(1);
        getResourceList(Store.class, params, backs);
    }

    public void getUserCalendar(Long useAsSchoolId, long calendarId, GetRequestCallBack<UserCalendar> back) {
        UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet(useAsSchoolId);
        params.calendar_id.setValue(calendarId);

        getResource(UserCalendar.class, params, back);
    }

    /**
     * Loads every calendar through the batched full-list fetch and then keeps only those whose
     * type equals _calendarType. The server does not filter by type here; the filtering happens on
     * the client after all batches have arrived.
     */
    public void getUserCalendarsByType(int _calendarType, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
        getFullResourceList(new FullResourceListFetcher<UserCalendar>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<UserCalendar>> _callback) {
                UserCalendarGetRequestParamSet params = new UserCalendarGetRequestParamSet();
                params.start_end.setValue(new NonNullPair<>(start, end));

                // SLMAPIBridge.this is needed because the anonymous fetcher declares its own
                // getResourceList(int, int, callback), which would otherwise hide the bridge's
                // method of the same name.
                SLMAPIBridge.this.getResourceList(UserCalendar.class, params, _callback);
            }
        }, new GetRequestCallBack<ResourcesListResource<UserCalendar>>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserCalendar>> res) {
                // The list is filtered in place through the iterator, so the resource handed on is
                // the same object with the other types removed. A null resource is passed through
                // unfiltered.
                if (res.resource != null) {
                    Iterator<UserCalendar> calendarsIt = res.resource.resourcesList.iterator();
                    while (calendarsIt.hasNext()) {
                        if (calendarsIt.next().type != _calendarType) {
                            calendarsIt.remove();
                        }
                    }
                }
                // The outer _callback is checked for null before use. The inner parameter of the
                // same name shadows it only inside the fetcher's getResourceList.
                if (_callback != null) {
                    _callback.requestCompleted(res);
                }
            }
        });
    }

    /**
     * Gathers all of the user's channel membership requests in batches, then hands the complete
     * list to _callback.
     */
    public void getUserChannelInvites(GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> _callback) {
        getFullResourceList(new FullResourceListFetcher<ChannelMembershipRequest>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<ChannelMembershipRequest>> _callback) {
                getChannelMembershipRequests(start, end, _callback);
            }
        }, _callback);
    }

    /**
     * Collects the user's channels across every batch. The boolean argument passed to getChannels
     * is true and the other filters are null.
     */
    public void getUserChannels(GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
        getFullResourceList(new FullResourceListFetcher<Channel>() {
            @Override
            public void getResourceList(int start, int end, GetRequestCallBack<ResourcesListResource<Channel>> _callback) {
                getChannels(null, start, end, true, null, null, _callback);
            }
        }, _callback);
    }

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

    /**
     * Restricts to verified-attended events that have no feedback yet; both flags are sent as 1.
     */
    public void getUserEventVerifiedAttended(int start, int end, GetRequestCallBack<ResourcesListResource<UserEvent>>... backs) {
        UserEventGetRequestParamSet params = new UserEventGetRequestParamSet();
        params.start_end.setValue(new NonNullPair<>(start, end));
        params.verified_attended_only.setValue(1);
        params.no_feedback_only.setValue(1);
        getResourceList(UserEvent.class, params, backs);
    }
}
