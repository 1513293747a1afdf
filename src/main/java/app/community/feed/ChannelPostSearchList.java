/*
 * Channel post list driven by a search page. Each page fetch reads the current query from the
 * AbstractWallPage and, when a channel filter is set, asks the API for that channel's posts
 * matching the query. The filter set through setFilterId also switches list dividers and
 * pull-to-refresh. The first page of each response decides whether the EmptyFeedView shows a
 * no-posts or a no-results message. With no filter, the fetch goes through loadPage instead.
 */
package app.community.feed;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import app.search.AbstractWallPage;
import app.search.EmptyFeedView;
import app.util.CommonUtils;

import java.util.ArrayList;

public class ChannelPostSearchList extends ChannelPostList {
    private final AbstractWallPage searchModel;
    private final EmptyFeedView emptyStateView;
    private final PullToRefreshListViewContainer refreshContainer;
    /**
     * Null means no channel filter. The field starts null whatever filterChannelId the constructor
     * received, because that value goes only to the superclass; only setFilterId changes it.
     */
    private Long filterId = null;

    public ChannelPostSearchList(MainView host, BasePage page, final AbstractWallPage searchModel, PullToRefreshListViewContainer refreshContainer, EmptyFeedView emptyStateView, Long filterChannelId) {
        super(host, page, refreshContainer, filterChannelId);
        this.searchModel = searchModel;
        this.emptyStateView = emptyStateView;
        this.refreshContainer = refreshContainer;
    }

    public void setFilterId(final Long filterChannelId) {
        this.filterId = filterChannelId;
        // View changes are posted to the UI thread, so this method may be called from any thread.
        // The field is set first, and the runnable reads it when it runs: with a filter there are
        // 1-pixel dividers and pull-to-refresh, without one 0 and disabled.
        appSession.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
            listView.setDividerHeight(filterId == null ? 0 : 1);
            refreshContainer.setPullToRefreshMotionEnabled(filterId != null);
        } });
    }

    @Override
    public void onRefresh2() {
        // A refresh hides the empty-state message; the -1 values go with the hidden state.
        emptyStateView.updateState(appSession.getActivity(), false, -1, -1);
    }

    @Override
    protected void fetchPage(final int page, final int pageSize, final Runnable onSuccess, final Runnable onFailure) {
        final String searchQuery = searchModel.getSearchQuery();
        // The query and filter are captured once, so the whole fetch, callback included, uses the
        // same values even if setFilterId runs meanwhile.
        final Long filter = filterId;

        if (filter == null) {
            loadPage(page, pageSize, onSuccess, onFailure);
        } else if (appSession.getSessionData().getSocialState().findChannel(filter) == null) {
            // unknown channel: show an empty list
            loadPageWithItems(page, pageSize, onSuccess, onFailure, new ArrayList<ChannelPost>());
            emptyStateView.updateState(appSession.getActivity(), false, -1, -1);
        } else {
            appSession.getApiCaller().getChannelPosts(filter, page, pageSize, searchQuery, new GetRequestCallBack<ResourcesListResource<ChannelPost>>() {
                @Override
                protected void requestResult(final ResourcesListResource<ChannelPost> result) {
                    loadPageFromResult(page, pageSize, onSuccess, onFailure, result);

                    // Only the first page decides the empty state. A null result or any items hide
                    // it, while an empty first page shows no_posts when CommonUtils.isEmpty
                    // reports the query empty, or no_search_results otherwise.
                    if (page == 1) {
                        appSession.getActivity().runOnUiThread(new Runnable() { @Override public void run() {
                            if (result == null || !result.resourcesList.isEmpty()) {
                                emptyStateView.updateState(appSession.getActivity(), false, -1, -1);
                            } else {
                                int noResults = CommonUtils.isEmpty(searchQuery) ? R.string.no_posts : R.string.no_search_results;
                                emptyStateView.updateState(appSession.getActivity(), true, R.drawable.ic_posts_empty, noResults);
                            }
                        } });
                    }
                }
            });
        }
    }
}
