/*
 * Implements the hooks of a search overlay for global search results, where each row is a Search
 * value identified by its obj_type and id. performSearch sends the keyword to the API and passes
 * the returned list to the callback. The row hooks build the title, subtitle, details and image
 * for each row, and matchesFilter decides which rows are kept. When a row is picked,
 * onItemSelected branches on obj_type. Some types open a page at once, while others first fetch
 * the full object and open a page only when the fetch returns one, passing failures to
 * controller.handleApiError.
 */
package app.calvevex;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostReference;
import com.jalladex.view.page.community.wall.comments.SocialGroupThreadCommentsPage;

import app.screens.Screen;
import app.article.ArticleDetailPage;
import app.campus.LocationsMapPage;
import app.campus.PoiFilter;
import app.campus2.CampusServiceDetailPage;
import app.galdevex.GaldeVexPage;
import app.community.CommunityPermissions;
import app.events.EventDetailPage;
import app.joblisting.JobDetailsPage;
import app.search2.SearchOverlayPage;
import app.storehome.StoreHomePage;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.List;

public class SearchResultsPage extends SearchOverlayPage<Search> {
	
	protected SearchResultsPage(MainView mainView) {
		super(mainView);
	}
	
	@Override
	protected void onItemSelected(@NonNull final Search search) {
		// Only the channel post, resource and campus_service branches assign this; every other
		// matched branch returns before the shared openPage call at the end.
		BasePage result_page_to_open = null;

		// obj_type must be non-null here because equals is called on it. campus_service is handled
		// in the outer else; the other types are tested in this order.
		if (!search.obj_type.equals("campus_service")) {
			if (search.obj_type.equals("event")) {
				// The event page is built from search.id rather than the fetched Event, so here
				// the fetch only decides between opening the page and reporting the error type.
				GetRequestCallBack<Event> callback = new GetRequestCallBack<Event>() {
					@Override
					protected void requestResult(@Nullable Event event, int erroType, String errorMessage) {
						if (event == null) {
							controller.handleApiError(erroType);
						} else {
							openPage(new EventDetailPage(mainView, search.id));
						}
					}
				};
				controller.getApiCaller().getEvent(search.id, callback);
				callback.waitForRequestCompletion();
				return;
			} else if (search.obj_type.equals("job_listing")) {
				// Unlike the event branch, the job page receives the fetched JobListing object
				// itself.
				GetRequestCallBack<JobListing> callback = new GetRequestCallBack<JobListing>() {
					@Override
					protected void requestResult(@Nullable JobListing jobListing, int erroType, String errorMessage) {
						if (jobListing == null) {
							controller.handleApiError(erroType);
						} else {
							openPage(new JobDetailsPage(mainView, jobListing));
						}
					}
				};
				controller.getApiCaller().getJobListing(search.id, callback);
				callback.waitForRequestCompletion();
				return;
			} else if (search.obj_type.equals("campus_link")) {
				GetRequestCallBack<CampusLink> callback = new GetRequestCallBack<CampusLink>() {
					@Override
					protected void requestResult(@Nullable CampusLink link, int erroType, String errorMessage) {
						if (link == null) {
							controller.handleApiError(erroType);
						} else {
							// Links do not open a page here. GaldeVexPage.openLink decides how
							// the fetched link is shown.
							GaldeVexPage.openLink(mainView, link);
						}
					}
				};
				
				controller.getApiCaller().getCampusLink(search.id, callback);
				callback.waitForRequestCompletion();
				return;
			} else if (search.obj_type.equals("store")) {
				// Stores, map points and user profiles open straight from the search row, with no
				// fetch and so no error path.
				mainView.openPage(new StoreHomePage(mainView, search.id));
				return;
			} else if (search.obj_type.equals("campus_poi")) {
				// The map is opened with a PoiFilter whose category id is the result's id.
				mainView.openPage(new LocationsMapPage(mainView, new PoiFilter().setCategoryId(search.id)));
				return;
			} else if (search.obj_type.equals("user")) {
				CommunityPermissions.openUserProfile(mainView, search.id);
				return;
			} else if (search.obj_type.equals("group_thread")) {
				// The thread page is opened with the id carried by the fetched thread.
				GetRequestCallBack<SocialGroupThread> callback = new GetRequestCallBack<SocialGroupThread>() {
					@Override
					protected void requestResult(@Nullable SocialGroupThread thread, int errorType, String errorMessage) {
						if (thread == null) {
							controller.handleApiError(errorType);
						} else {
							openPage(new SocialGroupThreadCommentsPage(mainView, thread.id));
						}
					}
				};
				controller.getApiCaller().getSocialGroupThread(search.id, callback);
				callback.waitForRequestCompletion();
				return;
			} else if (search.obj_type.equals("group_comment")) {
				GetRequestCallBack<SocialGroupComment> callback = new GetRequestCallBack<SocialGroupComment>() {
					@Override
					protected void requestResult(@Nullable SocialGroupComment comment, int errorType, String errorMessage) {
						if (comment == null) {
							controller.handleApiError(errorType);
						} else {
							// A comment result opens its parent thread's comments page, built from
							// the thread id stored on the fetched comment plus the comment's own
							// id.
							openPage(new SocialGroupThreadCommentsPage(mainView, comment.group_thread_id, comment.id));
						}
					}
				};
				controller.getApiCaller().getSocialGroupComment(search.id, callback);
				callback.waitForRequestCompletion();
				return;
			} else if (search.obj_type.equals("channel_top_level_post")) {
				// Channel posts and resources build their page without a fetch and fall through to
				// the shared openPage call below.
				result_page_to_open = new ChannelPostCommentsPage(mainView, ChannelPostReference.ofPostId(search.id));
			} else if (search.obj_type.equals("channel_sub_level_post")) {
				result_page_to_open = new ChannelPostCommentsPage(mainView, ChannelPostReference.ofReplyId(search.id, search.id));
			} else if (search.obj_type.equals("resource")) {
				result_page_to_open = new ArticleDetailPage(mainView, search.id);
				
			} else {
				// Any obj_type not matched above opens nothing.
				return;
			}
		} else {
			// campus_service result
			result_page_to_open = new CampusServiceDetailPage(mainView, search.id);
		}
		
		openPage(result_page_to_open);
	}
	
	@Override
	protected long getItemId(@NonNull Search search) {
		return search.id;
	}
	
	@Override
	protected String getImageUrl(@NonNull Search search) {
		// Uses img_url unless it is blank; otherwise a type-based placeholder drawable is
		// converted to a URL. For example, a store with category 16 and an empty img_url gets the
		// athletics club placeholder.
		return !CommonUtils.isBlank(search.img_url) ? search.img_url : DrawableUtils.getDrawableUrl(placeholderResourceFor(search));
	}
	
	@Override
	protected String getDetails(@NonNull Search item) {
		return item.description;
	}
	
	@Override
	protected String getSubtitle(@NonNull Search search) {
		// res holds a string resource id, and -1 marks an obj_type with no label.
		int res;
		if (search.obj_type.equals("campus_service")) {
			res = R.string.search_result_type_campus_service;
		} else if (search.obj_type.equals("event")) {
			res = R.string.search_result_type_event;
		} else if (search.obj_type.equals("job_listing")) {
			res = R.string.search_result_type_job_opportunity;
		} else if (search.obj_type.equals("campus_link")) {
			res = R.string.search_result_type_link;
		} else if (search.obj_type.equals("store")) {
			// For stores, category -1 maps to the campus club label, 16 to the athletics club
			// label, and anything else to the plain store label.
			if (search.category == -1) {
				res = R.string.search_result_type_campus_club;
			} else if (search.category == 16) {
				res = R.string.search_result_type_athletics_club;
			} else {
				res = R.string.search_result_type_store;
			}
		} else if (search.obj_type.equals("campus_poi")) {
			// A campus_poi with category 3 is labelled as a bus route; any other category is
			// labelled as a location.
			if (search.category == 3) {
				res = R.string.search_result_type_bus_route;
			} else {
				res = R.string.search_result_type_location;
			}
		} else if (search.obj_type.equals("user")) {
			res = R.string.search_result_type_profile;
		} else if (search.obj_type.equals("group_thread")) {
			res = R.string.search_result_type_wall_post;
		} else if (search.obj_type.equals("group_comment")) {
			res = R.string.search_result_type_wall_post_comment;
		} else if (search.obj_type.equals("channel_top_level_post")) {
			// Channel posts share the wall post labels used by group threads and group comments.
			res = R.string.search_result_type_wall_post;
		} else if (search.obj_type.equals("channel_sub_level_post")) {
			res = R.string.search_result_type_wall_post_comment;
		} else if (search.obj_type.equals("resource")) {
			res = R.string.search_result_type_resource;
		} else {
			res = -1;
		}
		
		// An unknown type yields an empty subtitle instead of a resource lookup.
		if (res == -1) {
			return "";
		} else {
			return controller.getActivity().getString(res);
		}
	}
	
	/**
	 * The comparisons are written as literal.equals(obj_type), so a null search or a null obj_type
	 * falls back to the generic placeholder. campus_link and resource share the link hint, and all
	 * four post types share the post hint. The store category split matches the one in
	 * getSubtitle.
	 */
	private static @DrawableRes int placeholderResourceFor(Search search) {
		if (search == null) {
			return R.drawable.ic_search_result_placeholder;
		} else if ("campus_service".equals(search.obj_type)) {
			return R.drawable.ic_search_result_placeholder_hint_service;
		} else if ("event".equals(search.obj_type)) {
			return R.drawable.ic_search_result_placeholder_hint_event;
		} else if ("job_listing".equals(search.obj_type)) {
			return R.drawable.ic_search_result_placeholder_hint_job;
		} else if ("campus_link".equals(search.obj_type) || "resource".equals(search.obj_type)) {
			return R.drawable.ic_search_result_placeholder_hint_link;
		} else if ("store".equals(search.obj_type)) {
			if (search.category == -1) {
				return R.drawable.ic_search_result_placeholder_hint_campus_club;
			} else if (search.category == 16) {
				return R.drawable.ic_search_result_placeholder_hint_athletics_club;
			} else {
				return R.drawable.ic_search_result_placeholder_hint_store;
			}
		} else if ("user".equals(search.obj_type)) {
			return R.drawable.default_profile_image;
		} else if ("group_thread".equals(search.obj_type) || "group_comment".equals(search.obj_type)
				|| "channel_top_level_post".equals(search.obj_type) || "channel_sub_level_post".equals(search.obj_type)) {
			return R.drawable.ic_search_result_placeholder_hint_post;
		} else {
			return R.drawable.ic_search_result_placeholder;
		}
	}
	
	@Override
	protected String getTitle(@NonNull Search search) {
		return search.name;
	}
	
	@Override
	protected boolean matchesFilter(long user_id, Search search) {
		// Drops null rows, keeps every non-user row, and keeps a user row only when its id differs
		// from user_id. For example, with user_id 42 a user result with id 42 is dropped, but an
		// event with id 42 is kept.
		return (search != null) && (!"user".equals(search.obj_type) || ((search.id != user_id)));
	}
	
	@Override
	public @NonNull
	Screen getAnalyticsCurrentContext() {
		// Global search reports itself under this analytics screen.
		return Screen.GLOBAL_SEARCH;
	}
	
	@Override
	protected @Nullable String getNoResultsText() {
		return controller.getActivity().getString(R.string.no_search_results);
	}
	
	@Override
	protected @NonNull String getHint() {
		return controller.getActivity().getString(R.string.search);
	}
	
	@Override
	protected void performSearch(String keyword, final ResultCallback<List<Search>> callback) {
		// Unlike the fetch callbacks above, this overload takes only the result. A null response
		// is forwarded to the callback as null; otherwise the inner resourcesList is passed on
		// unchanged.
		controller.getApiCaller().getSearchResults(keyword, new GetRequestCallBack<ResourcesListResource<Search>>() {
			@Override
			protected void requestResult(ResourcesListResource<Search> resourcesList) {
				if (resourcesList == null) {
					callback.result(null);
				} else {
					callback.result(resourcesList.resourcesList);
				}
			}
		});
	}
}
