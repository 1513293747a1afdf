/*
 * Shows the thread list of one social group, or a default list when no group is set, and drives
 * the empty-state view from what is loaded. setGroupId stores the group that fetchPage reads and
 * switches the list's divider and pull-to-refresh on the UI thread. For a group, fetchPage first
 * checks the group in the session's social state, then asks the API for one page of threads
 * filtered by the wall page's search query. The result is handed to the superclass loaders, and
 * only the first page decides whether the empty-state view is shown.
 */
package app.community.feed;

import app.search.AbstractWallPage;
import app.search.EmptyFeedView;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import java.util.ArrayList;

public class GroupThreadListPage extends SocialGroupThreadList {


	private final AbstractWallPage searchQueryProvider;
	private final PullToRefreshListViewContainer listContainer;
	/**
	 * Stays null until setGroupId is called, and while it is null fetchPage falls back to
	 * loadPage.
	 */
	private Long groupId = null;
	private final EmptyFeedView emptyStateView;

	public GroupThreadListPage(MainView mainView, BasePage listener, AbstractWallPage searchQueryProvider, PullToRefreshListViewContainer listContainer,
							   EmptyFeedView emptyStateView, Long groupId) {
		super(mainView, listener, listContainer, groupId);
		this.searchQueryProvider = searchQueryProvider;
		this.emptyStateView = emptyStateView;
		this.listContainer = listContainer;
	}

	public void setGroupId(Long groupId) {

		this.groupId = groupId;
		// List view changes run on the UI thread because setGroupId may be called from any thread.
		// With no group the divider height is 0 and pull-to-refresh is disabled.
		appSession.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.setDividerHeight(GroupThreadListPage.this.groupId == null ? 0 : 1);
				listContainer.setPullToRefreshMotionEnabled(GroupThreadListPage.this.groupId != null);
			}
		});
	}

	@Override
	public void onRefresh2() {
		// A refresh hides the empty-state view until the new first page decides it again.
		emptyStateView.updateState(appSession.getMainActivity(), false, -1, -1);
	}

	@Override
	protected void fetchPage(final int page, final int limit, final Runnable onSuccess, final Runnable onFailure) {

		final String searchQuery = searchQueryProvider.getSearchQuery();
		// The field is read once, so one fetch uses one group even if setGroupId runs during the
		// request.
		Long groupId = this.groupId;

		if (groupId == null) {
			loadPage(page, limit, onSuccess, onFailure);

		} else {

			SocialGroup group = appSession.getSessionData().getSocialState().findSocialGroupById(groupId);
			// An unknown group or a disabled wall yields an empty page and a hidden empty-state
			// view, with no API call.
			if (group == null || SocialGroup.isWallDisabled(group)) {

				loadPageWithItems(page, limit, onSuccess, onFailure, new ArrayList<SocialGroupThread>());
				emptyStateView.updateState(appSession.getMainActivity(), false, -1, -1);
				return;
			}

			appSession.getApiCaller().getSocialGroupThreads(groupId, page, limit, searchQuery, new GetRequestCallBack<ResourcesListResource<SocialGroupThread>>() {

				@Override
				protected void requestResult(final ResourcesListResource<SocialGroupThread> result) {

					loadPageFromResult(page, limit, onSuccess, onFailure, result);

					// Only the first page tells whether the whole list is empty, so later pages
					// leave the empty-state view alone.
					if (page == 1) {
						appSession.getMainActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A null result (failed request) hides the empty state rather than
								// showing a no-posts message.
								if (result == null || !result.resourcesList.isEmpty()) {
									emptyStateView.updateState(appSession.getMainActivity(), false, -1, -1);

								} else {

									// An empty search query gives the no-posts message, and a
									// query like "exam" gives the no-search-results message.
									int messageResId = CommonUtils.isEmpty(searchQuery) ? R.string.no_posts : R.string.no_search_results;
									emptyStateView.updateState(appSession.getMainActivity(), true, R.drawable.ic_posts_empty, messageResId);
								}
							}
						});
					}
				}
			});
		}

	}
}
