/*
 * Drives a scrollable wall of posts. The constructor finds the pull-to-refresh list in the root
 * view, builds an optional search header, adds a compose header and an empty-feed footer, then
 * asks the subclass for the adapter. The constructor does not call setupListeners; each subclass
 * shown calls it right after super to wire the jump-to-top button, scroll forwarding, badge and
 * compose click. Every reload, including one started by a search, goes through reloadData, which
 * on the UI thread recomputes header visibility and makes the adapter clear and reload. Posting
 * rules, wall enablement and the composer come from the abstract canPost, isWallEnabled and
 * openComposer.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.community.feed.WallPostListAdapter;
import app.deeplink.MainController;
import app.logging.Log2;
import app.account.ProfileController;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;

import drawable.RippleBackgroundDrawable;

import schedule2.SearchHeaderController;

import java.util.List;

public abstract class AbstractWallPage<T extends WallPost> {
    final MainController host;
    final MainView navigator;
    @NonNull
    final BasePage page;
    /**
     * Header row holding the avatar, badge and compose button. setupHeader sets it during the
     * constructor, and refreshBadge and updateHeaderVisibility rely on it being non-null from then
     * on.
     */
    private View headerView;

    /**
     * Null until createAdapter returns inside the constructor, which is why the search callback
     * and the subclasses' reloadData guard against it.
     */
    final WallPostListAdapter<T> adapter;

    private final PullToRefreshListViewContainer listContainer;

    /**
     * Search bar shown above the wall list
     */
    @Nullable SearchHeaderController<String> searchInfo;

    /**
     * When a search starts, this method runs
     */
    @Nullable
    private Runnable searchStartedCallback;

    /**
     * When a search ends, this method runs
     */
    @Nullable
    private Runnable searchEndedCallback;

    /**
     * Latest query given to the search header; starts empty, is replaced on each search and is
     * read back through getSearchQuery.
     */
    private String searchQuery = "";

    /**
     * Order matters here. Search and header are set up first, and the empty-feed view is created
     * hidden, with its -1 resource ids ignored because main is false. The footer is attached
     * before the adapter is set, and subclass fields are still unset while createAdapter runs from
     * here.
     */
    AbstractWallPage(MainController host, MainView navigator, @NonNull BasePage page, View rootView) {
        this.host = host;
        this.navigator = navigator;
        this.page = page;
        this.listContainer = rootView.findViewById(R.id.page_wall_threads_list);
        listContainer.getListView().setDivider(null);
        listContainer.getListView().setDividerHeight(0);

        setupSearch(rootView);
        setupHeader();
        EmptyFeedView emptyFeedView = new EmptyFeedView(host.getActivity(), listContainer.getListView());
        emptyFeedView.updateState(host.getActivity(), false, -1, -1);
        adapter = createAdapter(emptyFeedView, listContainer);
        listContainer.getListView().addFooterView(emptyFeedView.getView());

        listContainer.setAdapter(adapter);
    }


    /**
     * Updates the header's avatar from getAvatarInfo and its badge from shouldShowBadge, both of
     * which subclasses may override. It must run on the UI thread, so off-thread callers use
     * refreshBadgeOnUiThread.
     */
    @UiThread
    private void refreshBadge() {
        WebRoundImageView avatarImageView = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_imageview);
        View badgeView = headerView.findViewById(R.id.page_wall_social_group_post_header_user_avatar_badge);

        avatarImageView.setImage(getAvatarInfo());
        badgeView.setVisibility(shouldShowBadge() ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates the header against the list without attaching it, adds it as a list header, then
     * applies RippleBackgroundDrawable.createStrokeSquare to it.
     */
    private void setupHeader() {
        headerView = inflateHeader(host, listContainer.getListView());
        listContainer.getListView().addHeaderView(headerView);

        RippleBackgroundDrawable.createStrokeSquare(headerView, true, -1, null);
    }

    @NonNull
    private View inflateHeader(MainController host, REAListView listView) {
        return UiHelper.getLayoutInflater2(host.getActivity()).inflate(R.layout.page_wall_social_group_post_header, listView, false);
    }

    /**
     * Builds the search header bound to this page. Any Throwable is logged and leaves searchInfo
     * null, which is why every later use of searchInfo checks for null.
     */
    private void setupSearch(View rootView) {
        try {
            searchInfo = new SearchHeaderController<String>(host.getActivity(), page, rootView) {
                @Override
                protected void search(String query, @NonNull final ResultCallback<List<String>> res) {
                    // Before the adapter exists there is nothing to reload, so the request is
                    // dropped without answering res.
                    if (adapter == null) {
                        return;
                    }

                    // The query is stored before reloadData, so getSearchQuery already returns it
                    // when the reload starts. res receives null only after the reload finishes,
                    // because results appear in the wall list itself rather than through
                    // displayResults.
                    searchQuery = query;
                    reloadData(new Runnable() {
                        @Override public void run() {
                            res.result(null);
                        }
                    });
                }

                @Override protected void displayResults(List<String> itemSelected) {
                    //do nothing
                }

                @Override
                protected Integer getListViewId() {
                    return R.id.page_wall_threads_list;
                }

                // Opening and closing let the base class act first, then run the optional started
                // or ended callback set through the setters below.
                @Override
                public void onSearchClosed() {
                    super.onSearchClosed();
                    runSafely(searchEndedCallback);
                }

                @Override
                protected void onSearchOpened() {
                    super.onSearchOpened();
                    runSafely(searchStartedCallback);
                }
            };
            // Flags and the inactive state are applied right after creation; setSearchFlags can
            // replace the flags later.
            searchInfo.setFlags(48);
            searchInfo.setSearchActive(false);

        } catch (Throwable e) {
            Log2.log(Log2.Category.MISC, "Could not init UISearchInfo");
        }
    }

    /**
     * Runs r only when one has been set, so unset search callbacks are skipped.
     */
    private static void runSafely(@Nullable Runnable r) {
        if (r == null) {
            return;
        }

        r.run();
    }

    /**
     * True only with a signed-in user whose hasCCUserBadge is true; ChannelWallPage narrows this
     * further.
     */
    boolean shouldShowBadge() {
        final User user = host.getUserService().getCurrentUser();
        return user != null && user.hasCCUserBadge();
    }

    protected abstract void openComposer();

    protected abstract WallPostListAdapter<T> createAdapter(EmptyFeedView emptyFeedView, PullToRefreshListViewContainer listContainer);

    public String getSearchQuery() {
        return searchQuery;
    }


    /**
     * Null when no user is signed in, otherwise an icon spec built from the user's thumbnail URL.
     */
    @Nullable
    DrawableUtils.IconSpec getAvatarInfo() {
        final User user = host.getUserService().getCurrentUser();
        if (user == null) {
            return null;
        }
        return new DrawableUtils.IconSpec(ProfileController.ProfileViews.getThumbUrl(user));
    }

    void setupListeners() {
        final Button upButton = ((View)listContainer.getParent()).findViewById(R.id.page_wall_up_button);
        upButton.setOnClickListener(new ClickListener(AnalyticsAction.FEED_JUMP_TO_START_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback onClickCompleted) {
                if (listContainer.getListView().getCount() > 1) {
                    UiHelper.cancelTouches(listContainer.getListView());
                    listContainer.getListView().setSelection(0);
                }
                onClickCompleted.complete();
            }
        });
        // Starts hidden; the scroll listener below decides when it appears.
        upButton.setVisibility(View.INVISIBLE);
        listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
            // Row position and pixel offset from the previous scroll event past the first ten
            // rows. They are not updated while the list is within those rows.
            private int lastFirstVisibleItem = -1;
            private int lastTopValue = 0;

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each scroll event goes to the search header's own listener before the up button
                // is handled.
                if (searchInfo != null) {
                    searchInfo.getListScrollListener().onScroll(v, firstVisibleItem, visibleItemCount, totalItemCount);
                }

                //show/hide the list scroll to top button
                if (firstVisibleItem < 10) {
                    // Within the first ten rows the button is always hidden.
                    UiHelper.setVisibilityAnimated(upButton, View.INVISIBLE);
                } else {
                    // Without a child there is no offset to compare, so the event is ignored and
                    // the stored values stay as they were.
                    View topChild = listContainer.getListView().getChildAt(0);
                    if (topChild == null) {
                        return;
                    }
                    // Distance in pixels that the top row has scrolled out of view; a larger value
                    // means further down the list.
                    int topValue = -topChild.getTop();

                    // Scrolling toward the start shows the button, for example from row 15 at
                    // offset 40 to row 15 at offset 20, or from row 16 to row 15. Scrolling toward
                    // the end hides it, and an unchanged row and offset changes nothing.
                    if (lastFirstVisibleItem > firstVisibleItem || lastFirstVisibleItem == firstVisibleItem && lastTopValue > topValue) {
                        UiHelper.setVisibilityAnimated(upButton, View.VISIBLE);
                    }
                    if (lastFirstVisibleItem < firstVisibleItem || lastFirstVisibleItem == firstVisibleItem && lastTopValue < topValue) {
                        UiHelper.setVisibilityAnimated(upButton, View.INVISIBLE);
                    }
                    lastFirstVisibleItem = firstVisibleItem;
                    lastTopValue = topValue;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (searchInfo != null) {
                    searchInfo.getListScrollListener().onScrollStateChanged(view, scrollState);
                }
            }
        });

        // The header views exist by now, so the badge is filled in directly on the calling thread.
        refreshBadge();

        final View composeButton = headerView.findViewById(R.id.page_wall_social_group_post_header_new_message_button);

        // Opens the subclass's composer only when canPost allows it at click time.
        composeButton.setOnClickListener(new ClickListener(AnalyticsAction.POST_MESSAGE_TEXT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback onClickCompleted) {
                if (!canPost()) {
                    return;
                }

                openComposer();

                onClickCompleted.complete();
            }
        });

        // Sets the initial header and search state; both subclasses recompute these on every
        // reload.
        updateHeaderVisibility(canPost());
        setSearchEnabled(isWallEnabled());

    }

    /**
     * False whenever the search header could not be created.
     */
    public boolean isSearching() {
        if (searchInfo == null) {
            return false;
        }
        return searchInfo.isSearching();
    }

    protected abstract boolean canPost();

    protected abstract boolean isWallEnabled();

    /**
     * Reloads with nothing to run afterwards.
     */
    public final void refresh() {
        reloadData(null);
    }

    /**
     * Posts to the UI thread, where header visibility is recomputed from canPost and then the
     * adapter is cleared and reloaded, with runWhenDone passed on to reload. Subclasses override
     * this to run their own UI updates first.
     */
    void reloadData(Runnable runWhenDone) {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateHeaderVisibility(canPost());

                if (adapter != null) {
                    adapter.clear();
                    adapter.reload(runWhenDone);
                }
            }
        });
    }

    public void setSearchFlags(int searchFlags) {
        if (searchInfo == null) {
            return;
        }
        searchInfo.setFlags(searchFlags);
    }

    /**
     * The header is visible only when the argument and canPost are both true, but its height
     * depends only on the argument: true keeps its natural height and false shrinks it to 1 pixel.
     * For example, true with canPost false leaves a blank full-height row.
     */
    void updateHeaderVisibility(boolean isLoadedAndLoggedIn) {
        final int visibility = isLoadedAndLoggedIn && canPost() ? 1 : 0;

        headerView.setVisibility(visibility == 0 ? View.INVISIBLE : View.VISIBLE);
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp != null) {
            lp.height = isLoadedAndLoggedIn ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
            headerView.setLayoutParams(lp);
        }
    }

    public void setSearchEndedCallback(@Nullable Runnable searchEndedCallback) {
        this.searchEndedCallback = searchEndedCallback;
    }

    public void setSearchStartedCallback(@Nullable Runnable searchStartedCallback) {
        this.searchStartedCallback = searchStartedCallback;
    }

    void setSearchEnabled(boolean enabled) {
        if (searchInfo == null) {
            return;
        }
        searchInfo.setEnabled(enabled);
    }

    /**
     * For callers off the UI thread; queues refreshBadge through the activity.
     */
    final void refreshBadgeOnUiThread() {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshBadge();
            }
        });
    }
}
