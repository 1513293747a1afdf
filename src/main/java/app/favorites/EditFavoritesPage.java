/*
 * Shows the user's favorites alongside the other items they could favorite, and lets them add,
 * remove, drag to reorder and search those items. refreshUIImpl loads every item from the server
 * and fills allFavorites, favorites and the id map. rebuildItems turns those lists into the header
 * and item rows in displayItems, which refreshList hands to the adapter. Each edit takes a
 * before/after snapshot and goes through applyChanges, which sends one add, delete or reorder
 * request at a time and queues later edits in pendingChanges while a save is running. onSaveResult
 * then applies the next queued edit, or on failure drops the queue and restores the snapshot. The
 * saving flag and the queue are only changed while holding the pendingChanges lock, and list and
 * view updates are posted to the UI thread.
 */
package app.favorites;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;
import com.woxthebox.draglistview.DragListView;

import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.messages.MessageUtils;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import home.FavoriteWelcomeSubPage;
import schedule2.SearchHeaderController;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditFavoritesPage extends ClosableSubPage {
    private TextView closeButton;
    private View progressBar;
    private FavoritesListAdapter adapter;

    /**
     * Default cap, replaced by the app configuration value on each successful load; it feeds the
     * count label and decides whether non-favorite rows are draggable.
     */
    private int maxFavorites = 12;
    /**
     * Three states: null means the search bar is closed, an empty string means it is open with no
     * query, and any other value is an active query. rebuildItems and refreshList branch on each
     * of these.
     */
    @Nullable private String searchText = null;

    /**
     * Every favoritable item returned by the server, whether favorited or not.
     */
    @NonNull private final List<UserFavorite> allFavorites      = new ArrayList<>();
    /**
     * The favorited subset in the user's order; the UI edits it directly and it is restored from a
     * snapshot when a save fails.
     */
    @NonNull private final List<UserFavorite> favorites         = new ArrayList<>();
    /**
     * Flat list of FavoriteHeaderItem and FavoriteItem rows, cleared and rebuilt by each
     * rebuildItems call.
     */
    @NonNull private final List<Object>       displayItems      = new ArrayList<>();
    /**
     * While true, only the favorites section is built and the search button is hidden.
     */
    private boolean reorderMode;
    /**
     * True while a server request for an edit is in flight; read and written under the
     * pendingChanges lock so concurrent edits queue instead of sending requests in parallel.
     */
    private boolean saving    = false;
    /**
     * Each pair holds (favorites before, favorites after) one edit, queued in arrival order and
     * taken from the front by onSaveResult.
     */
    @NonNull private final    List<NonNullPair<List<UserFavorite>, List<UserFavorite>>> pendingChanges   = new ArrayList<>();
    /**
     * Maps the "type-id" code from getFavoriteCode to the server id of the favorite; no entry
     * means this page does not know the item as a server-side favorite.
     */
    @NonNull private final    Map<String, Long>                allFavoritesIdMap = new HashMap<>();

    public EditFavoritesPage(@NonNull MainView mainView) {
        super(mainView);
    }

    /**
     * Appends an optional header followed by one row per favorite. rebuildItems passes a null
     * sectionNameId while a query is active, so search results appear without section headers.
     */
    @UiThread
    private void addSection(@NonNull List<UserFavorite> sectionFavorites, @Nullable Integer sectionNameId, boolean clickable, boolean draggable, @Nullable String headerRight, @Nullable String extraRight, @Nullable ClickListener extraRightClick) {
        if (sectionNameId != null) {
            displayItems.add(new FavoriteHeaderItem(controller.getActivity().getString(sectionNameId),
                    headerRight,
                    extraRight,
                    extraRightClick));
        }

        for (UserFavorite favorite : sectionFavorites) {
            displayItems.add(new FavoriteItem(favorite, reorderMode, clickable, draggable));
        }
    }

    /**
     * Classifies the edit by comparing sizes: a shorter new list is a removal, a longer one is an
     * addition, and an equal size is a reorder. Only the first differing element is sent, so each
     * call covers a single-item change. Callers from the UI pass false, which either queues the
     * edit if a save is running or claims the saving flag. onSaveResult passes true because it
     * already holds the flag.
     */
    private void applyChanges(@NonNull List<UserFavorite> oldFavorites, @NonNull List<UserFavorite> newFavorites, boolean fromPendingList) {
        if (!fromPendingList) {
            synchronized (pendingChanges) {
                if (saving) {
                    pendingChanges.add(new NonNullPair<>(oldFavorites, newFavorites));
                    return;
                } else {
                    setSaving(true);
                }
            }
        }

        if (oldFavorites.size() > newFavorites.size()) {
            final UserFavorite changed = findChangedFavorite(oldFavorites, newFavorites);
            // With no differing element found, the page reloads everything from the server instead
            // of sending a request.
            if (changed == null) {
                refreshUI();
                return;
            }
            removeFavorite(oldFavorites, changed);

        } else if (oldFavorites.size() < newFavorites.size()) {
            final UserFavorite changed = findChangedFavorite(newFavorites, oldFavorites);
            if (changed == null) {
                refreshUI();
                return;
            }
            addFavorite(oldFavorites, changed);

        } else {
            saveOrder(oldFavorites, newFavorites);
        }
    }

    private void addFavorite(@NonNull List<UserFavorite> oldFavorites, @NonNull UserFavorite newFavorite) {
        controller.getApiCaller().addUserFavorite(newFavorite, new PostRequestCallBack<UserFavorite>() {
            @Override
            protected void requestResult(@Nullable UserFavorite resource, int httpStatusCode, String errMessage) {
                // The server id of the new favorite is recorded so that a later delete or reorder
                // can refer to it.
                if (resource != null) {
                    // Store returned id
                    setFavoriteId(newFavorite, resource.id);
                }

                // The server answers a creation with 201; it is mapped to 200 because onSaveResult
                // treats every status other than 200 as a failure.
                int statusCode = (httpStatusCode == HttpURLConnection.HTTP_CREATED)
                        ? HttpURLConnection.HTTP_OK
                        : httpStatusCode;
                onSaveResult(statusCode, oldFavorites);
            }
        });
    }

    private void removeFavorite(@NonNull List<UserFavorite> oldFavorites, @NonNull UserFavorite deletedFavorite) {
        // A delete needs the server id; without one, the edit is reported as 404, which shows the
        // error and reverts the list.
        Long id = getFavoriteId(deletedFavorite);
        if (id == null) {
            onSaveResult(HttpURLConnection.HTTP_NOT_FOUND, oldFavorites);
            return;
        }

        controller.getApiCaller().deleteUserFavorite(id, new DeleteRequestCallBack<UserFavorite>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<UserFavorite> requestResult) {
                int statusCode;
                // Only 204 counts as a successful delete. The id mapping is then removed, so
                // getFavoriteId returns null for this item until it is added again.
                if (requestResult.getHttpResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    setFavoriteId(deletedFavorite, null);

                    statusCode = HttpURLConnection.HTTP_OK;
                } else {
                    statusCode = requestResult.getHttpResponseCode();
                }
                onSaveResult(statusCode, oldFavorites);
            }
        });
    }

    /**
     * Converts the new order into server ids. If any favorite has no known id, no request is sent
     * and the edit is reverted through the 404 path.
     */
    private void saveOrder(@NonNull List<UserFavorite> oldFavorites, @NonNull List<UserFavorite> newFavorites) {
        List<Long> newOrder = new ArrayList<>();

        for (UserFavorite newFavorite : newFavorites) {
            Long id = getFavoriteId(newFavorite);

            if (id == null) {
                onSaveResult(HttpURLConnection.HTTP_NOT_FOUND, oldFavorites);
                return;
            }

            newOrder.add(id);
        }

        controller.getApiCaller().setUserFavoritesOrder(newOrder, new NonNullResultCallback<Integer>() {
            @Override
            public void result(@NonNull Integer httpStatusCode) {
                onSaveResult(httpStatusCode, oldFavorites);
            }
        });
    }

    @Nullable
    private UserFavorite findChangedFavorite(@NonNull List<UserFavorite> largeFavorites, @NonNull List<UserFavorite> smallFavorites) {
        if (largeFavorites.size() <= smallFavorites.size()) {
            return null;
        }

        if (smallFavorites.isEmpty()) {
            return largeFavorites.get(0);
        }

        for (int i = 0; i < smallFavorites.size(); i++) {
            UserFavorite l = largeFavorites.get(i);
            UserFavorite s = smallFavorites.get(i);

            if (l.obj_type != s.obj_type || l.obj_id != s.obj_id) {
                return l;
            }
        }
        return largeFavorites.get(smallFavorites.size());
    }

    // region Find functions

    @Nullable
    @UiThread
    private FavoriteItem findDisplayItem(int objType, long objId) {
        // Linear scan of the rows shown, skipping header rows, matching by object type and object
        // id.
        for (Object obj : displayItems) {
            if (!(obj instanceof FavoriteItem)) {
                continue;
            }

            FavoriteItem favoriteItem = (FavoriteItem) obj;

            if (favoriteItem.userFavorite.obj_type == objType && favoriteItem.userFavorite.obj_id == objId) {
                return favoriteItem;
            }
        }

        return null;
    }

    @Nullable
    private Long getFavoriteId(@NonNull UserFavorite favorite) {
        return allFavoritesIdMap.get(getFavoriteCode(favorite));
    }

    @NonNull
    private String getFavoriteCode(@NonNull UserFavorite favorite) {
        // Builds the id map key, for example obj_type 3 and obj_id 42 give "3-42".
        return favorite.obj_type + "-" + favorite.obj_id;
    }

    @NonNull
    @UiThread
    private List<UserFavorite> filterBySearch(@NonNull List<UserFavorite> unfiltered) {
        // Returns the input list itself, not a copy, when there is no query.
        if (CommonUtils.isEmpty(searchText)) {
            return unfiltered;
        }

        List<UserFavorite> filtered = new ArrayList<>();

        for (UserFavorite favorite : unfiltered) {
            // Matching is a case-insensitive substring test on the title the row displays; items
            // with a null title are left out whenever a query is active.
            String diplayName = UIBUserFavorite.getFavoriteTitleText(controller.getActivity(), favorite);

            if (diplayName != null) {
                String fCase = CommonUtils.toLowerCaseLocale(diplayName);
                String sCase = CommonUtils.toLowerCaseLocale(searchText);
                if (fCase.contains(sCase)) {
                    filtered.add(favorite);
                }
            }
        }

        return filtered;
    }

    @Nullable
    @UiThread
    private UserFavorite findFavorite(int objType, long objId) {
        // Matches by type and object id rather than by instance, because favorites may hold
        // different UserFavorite objects than the rows do.
        for (UserFavorite favorite : favorites) {
            if (favorite.obj_type == objType && favorite.obj_id == objId) {
                return favorite;
            }
        }

        return null;
    }

    @NonNull
    private String getCountLabel() {
        // Example: 5 favorites with a cap of 12 give "(5/12)".
        return "(" + favorites.size() + "/" + maxFavorites + ")";
    }

    // endregion

    private void toggleFavorite(@NonNull FavoriteItem item, int objType, long objId) {
        List<UserFavorite> oldFavorites = new ArrayList<>(favorites);

        if (item.favorited) {
            // Remove
            UserFavorite removedFavorite = findFavorite(objType, objId);
            if (removedFavorite == null) {
                return;
            }

            favorites.remove(removedFavorite);

        } else {
            // Add
            favorites.add(item.userFavorite);
        }

        applyChanges(oldFavorites, new ArrayList<>(favorites), false);
        refreshList();
    }

    /**
     * On any status other than 200 it shows the error message (except for -1), drops all queued
     * edits, releases the saving flag and restores the snapshot taken before the failing edit.
     * Later edits in the queue are therefore discarded as well. On success it either releases the
     * flag or takes the next queued edit.
     */
    private void onSaveResult(int httpStatusCode, @NonNull List<UserFavorite> oldFavorites) {
        if (httpStatusCode != HttpURLConnection.HTTP_OK) {
            if (httpStatusCode != -1) {
                MessageUtils.showMessage(controller.getActivity(), R.string.favorites_save_error_message);
            }

            // Clearing the queue and releasing the flag in one locked block keeps a concurrent
            // applyChanges from queueing an edit that would never be sent.
            synchronized (pendingChanges) {
                pendingChanges.clear();
                setSaving(false);
            }

            controller.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    favorites.clear();
                    favorites.addAll(oldFavorites);
                    refreshList();
                }
            });

        } else {
            NonNullPair<List<UserFavorite>, List<UserFavorite>> pending = null;

            // The next edit is removed while saving is still true, so new edits keep queueing
            // behind it instead of starting their own request.
            synchronized (pendingChanges) {
                if (pendingChanges.isEmpty()) {
                    setSaving(false);
                } else {
                    pending = pendingChanges.remove(0);
                }
            }

            if (pending != null) {
                // Passes true so the edit skips the saving check and runs with the flag this
                // method already holds.
                applyChanges(pending.getFirst(), pending.getSecond(), true);
            }
        }
    }

    @UiThread
    private void refreshList() {
        // The close button stays hidden the whole time the search bar is open, including while the
        // query is empty.
        setSearchButtonVisible(!reorderMode);
        closeButton.setVisibility(searchText == null ? View.VISIBLE : View.GONE);

        rebuildItems();
        adapter.setItemList(displayItems);
    }

    /**
     * A null id removes the mapping instead of storing null, so getFavoriteId and a missing entry
     * agree.
     */
    private void setFavoriteId(@NonNull UserFavorite favorite, @Nullable Long id) {
        String code = getFavoriteCode(favorite);
        if (id == null) {
            allFavoritesIdMap.remove(code);
        } else {
            allFavoritesIdMap.put(code, id);
        }
    }

    /**
     * The flag is set at once on the calling thread, while the button and progress bar updates are
     * posted to the UI thread. The close button is disabled while saving, so the page cannot be
     * closed by that button during a request.
     */
    private void setSaving(boolean saving) {
        this.saving = saving;

        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (saving) {
                    closeButton.setText(R.string.loading_text_saving);
                    progressBar.setVisibility(View.VISIBLE);
                    closeButton.setEnabled(false);

                } else {
                    closeButton.setText(R.string.close);
                    progressBar.setVisibility(View.GONE);
                    closeButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Positions come from the drag list, where the "My favorites" header takes position 0, hence
     * the -1 on both. Example: dragging the row at position 1 to position 3 moves favorites[0] to
     * index 2. Nothing is sent when the position does not change.
     */
    private void moveFavorite(int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return;
        }

        List<UserFavorite> oldFavorites = new ArrayList<>(favorites);

        UserFavorite movedFavorite = favorites.remove(oldPosition - 1); // -1 for header
        favorites.add(newPosition - 1, movedFavorite); // -1 for header

        applyChanges(oldFavorites, new ArrayList<>(favorites), false);
        MainController.startTrackedAction(controller.getActivity(), null, AnalyticsAction.FAVORITE_REORDER_DROP, null);
    }

    /**
     * Rows are built in this order: a search results header when there is a query, the favorites,
     * then, unless in reorder mode, campus guide tiles and campus links that are not already shown
     * as favorites, and finally a no-results row when a query matched nothing.
     */
    @UiThread
    private void rebuildItems() {
        displayItems.clear();

        boolean searching = searchText != null;
        boolean hasQuery = searchText != null && searchText.length() > 0;

        //region Search header
        if (hasQuery) {
            displayItems.add(new FavoriteHeaderItem(controller.getActivity().getString(R.string.search_results)));
        }
        //endregion

        Set<NonNullPair<Integer, Long>> displayedFavorites = new HashSet<>();

        //region Favorites
        List<UserFavorite> filtered = filterBySearch(favorites);
        {
            if (!filtered.isEmpty()) {
                String rightExtra;
                ClickListener rightExtraClick;
                // The reorder or done toggle is offered only while search is closed and more than
                // one favorite is shown.
                if (!searching && filtered.size() != 1) {
                    rightExtra = controller.getActivity().getString(reorderMode ? R.string.done : R.string.reorder);

                    rightExtraClick = new ClickListener(reorderMode ? AnalyticsAction.STOP_FAVORITES_REORDER : AnalyticsAction.START_FAVORITES_REORDER) {
                        @Override
                        public void onClickImpl(View v, @NonNull ActionCallback callback) {
                            // Toggle reorder mode
                            reorderMode = !reorderMode;
                            refreshList();
                            callback.done();
                        }
                    };
                } else {
                    rightExtra = null;
                    rightExtraClick = null;
                }

                for (UserFavorite favorite : filtered) {
                    // Records the favorites shown so the non-favorite sections below skip the same
                    // type and id pairs.
                    displayedFavorites.add(new NonNullPair<>(favorite.obj_type, favorite.obj_id));
                }

                // While a query is active, the section header and the count label are both
                // omitted.
                addSection(filtered, hasQuery ? null : R.string.my_favorites, true, true, hasQuery ? null : getCountLabel(), rightExtra, rightExtraClick);
            }
        }
        //endregion

        if (reorderMode) {
            return;
        }

        //region Non-favorites

        List<UserFavorite> calveVex = new ArrayList<>();
        List<UserFavorite> myProfile = new ArrayList<>();

        for (UserFavorite favorite : allFavorites) {
            if (displayedFavorites.contains(new NonNullPair<>(favorite.obj_type, favorite.obj_id))) {
                continue; // Already added as favorite
            }

            // Only these two types get a section; non-favorited items of any other type are not
            // shown.
            if (favorite.obj_type == UserFavorite.TYPE_CAMPUS_GUIDE_TILE) {
                calveVex.add(favorite);
            } else if (favorite.obj_type == UserFavorite.TYPE_CAMPUS_LINK) {
                myProfile.add(favorite);
            }
        }

        List<UserFavorite> calveVexFiltered = filterBySearch(calveVex);
        List<UserFavorite> myProfileFiltered = filterBySearch(myProfile);

        // This value becomes the draggable flag of the non-favorite rows, so once favorites reach
        // the cap they can no longer be dragged.
        boolean addable = !reorderMode && favorites.size() < maxFavorites;

        if (!calveVexFiltered.isEmpty()) {
            addSectionWithoutSelection(calveVexFiltered, hasQuery ? null : R.string.campus_guide, addable);
        }

        if (!myProfileFiltered.isEmpty()) {
            addSectionWithoutSelection(myProfileFiltered, hasQuery ? null : R.string.my_profile, addable);
        }

        if (hasQuery) {
            // The no-results row appears only for a non-empty query when all three filtered lists
            // are empty.
            if (filtered.isEmpty() && calveVexFiltered.isEmpty() && myProfileFiltered.isEmpty()) {
                displayItems.add(new FavoriteHeaderItem("", controller.getActivity().getString(R.string.no_results)));
            }
        }
        //endregion
    }

    @UiThread
    private void addSectionWithoutSelection(@NonNull List<UserFavorite> sectionFavorites, @Nullable Integer sectionNameId, boolean addable) {
        addSection(sectionFavorites, sectionNameId, false, addable, null, null, null);
    }

    /**
     * Loads the page only once. It loads right away if the session state is not 1, otherwise it
     * waits for the session listener to report enabled=false with a state other than 1. The
     * one-element array acts as a mutable flag for the anonymous listener and also as its lock.
     * Checking it both outside and inside the lock means only one of the two paths calls
     * refreshUI.
     */
    public void loadWhenSignedIn() {
        final boolean[] loaded = {false};

        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (enabled) {
                    return;
                }

                // Checked without the lock first to skip locking in the common case, then checked
                // again under the lock before claiming the load.
                if (loaded[0] || controller.getUserService().getSessionState() == 1) {
                    return;
                }

                synchronized (loaded) {
                    if (loaded[0] || controller.getUserService().getSessionState() == 1) {
                        return;
                    }

                    loaded[0] = true;
                }

                refreshUI();
            }
        });

        synchronized (loaded) {
            if (loaded[0]) {
                return;
            }

            if (controller.getUserService().getSessionState() == 1) {
                return;
            }

            loaded[0] = true;
        }

        refreshUI();
    }

    //region Accessibility Traversal Order

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return R.id.drag_listview_internal_view;
    }

    @Override
    protected void getAccTravOrderViewIds(@NonNull List<Integer> filledList) {
        super.getAccTravOrderViewIds(filledList);
        filledList.add(R.id.subpage_my_favorites_close_button);
    }

    //endregion

    @Override
    protected int getTitleStringResId() {
        return R.string.favorites;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_my_favorites;
    }

    @Override
    protected void initComponents(View rootView) {
        // Connects the drag list, the adapter, the close button and the search header. All of them
        // send changes back through moveFavorite, toggleFavorite and searchText.
        READragListView listView = rootView.findViewById(R.id.subpage_my_favorites_draglistview);
        listView.configureRecyclerView();

        listView.setDragListCallback(new DragListView.DragListCallback() {
            // Only favorites can be dragged
            private boolean isDraggable(int position) {
                // Position 0 is the header and positions 1 to favorites.size() are favorite rows.
                // Example: with 3 favorites, only positions 1 to 3 can be dragged or dropped onto.
                return position != 0 && (position - 1) < favorites.size();
            }

            @Override
            public boolean canDropItemAtPosition(int position) {
                return isDraggable(position);
            }

            @Override
            public boolean canDragItemAtPosition(int position) {
                return isDraggable(position);
            }
        });

        listView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int oldPosition, int newPosition) {
                moveFavorite(oldPosition, newPosition);
            }
        });

        adapter = new FavoritesListAdapter() {
            @Override
            protected void toggleFavorite(int objType, long objId) {
                // Looks up the row first because toggleFavorite needs its favorited state, then
                // posts to the UI thread because toggling changes lists that rebuildItems reads.
                final FavoriteItem item = findDisplayItem(objType, objId);
                if (item == null) {
                    return;
                }

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EditFavoritesPage.this.toggleFavorite(item, objType, objId);
                    }
                });
            }

            @Override
            protected void onItemMoved(int oldPosition, int newPosition) {
                moveFavorite(oldPosition, newPosition);
            }
        };

        listView.setAdapter(adapter);

        closeButton = rootView.findViewById(R.id.subpage_my_favorites_close_button);
        progressBar = rootView.findViewById(R.id.subpage_my_favorites_progressbar);

        closeButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                closeSubPage();
                callback.done();
            }
        });

        // Search text is filtered locally in rebuildItems: opening the bar sets searchText to an
        // empty string, closing sets it to null, and each query sets it to that text. Each change
        // is applied on the UI thread and followed by a list refresh, so displayResults has
        // nothing to do.
        new SearchHeaderController<Object>(controller.getActivity(), this, rootView, 0) {
            @Override
            public void onSearchClosed() {
                super.onSearchClosed();
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchText = null;
                        refreshList();
                    }
                });
            }

            @Override
            protected void onSearchOpened() {
                super.onSearchOpened();
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchText = "";
                        refreshList();
                    }
                });
            }

            @Override
            protected void displayResults(List<Object> results) {

            }

            @Override
            protected void search(String query, ResultCallback<List<Object>> callback) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchText = query;
                        refreshList();
                    }
                });
                // Reports back to the search controller at once, without waiting for the posted
                // refresh.
                callback.result(null);
            }
        };
    }

    @Override protected int getSoftInputMode() { return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; }

    @Override public void viewAdded() {
        super.viewAdded();

        // Shows the welcome sub-page on top and then starts the first load, which may wait for the
        // session.
        FavoriteWelcomeSubPage.show(mainView);
        loadWhenSignedIn();
    }

    /**
     * Drops queued edits so nothing more is sent after the page is killed; a request already sent
     * is not cancelled here.
     */
    @Override public synchronized void kill() {
        super.kill();
        synchronized (pendingChanges) {
            pendingChanges.clear();
        }
    }

    /**
     * Queued edits are dropped because a reload replaces the lists they were based on. A null
     * resource closes the page with the HTTP code, and a missing app configuration closes it too.
     * On success all three collections are rebuilt from scratch on the UI thread, and the success
     * callback runs only after the list is shown.
     */
    @Override protected void refreshUIImpl(@NonNull final Runnable callOnUISuccess) {
        setWaitViewVisible(true);
        synchronized (pendingChanges) {
            pendingChanges.clear();
        }

        final GetRequestCallBack<ResourcesListResource<UserFavorite>> getResourceCallback = new GetRequestCallBack<ResourcesListResource<UserFavorite>>() {

            @Override protected void requestResult(@Nullable final ResourcesListResource<UserFavorite> resource, int httpStatusCode, String errMessage) {
                if (resource == null) {
                    closeSubPageWithHttpErrorCode(httpStatusCode);
                    return;
                }

                final AppConfiguration appconfig = controller.getSessionData().getSchoolState().getAppConfiguration();
                if (appconfig == null) {
                    closeSubPage();
                    return;
                }

                // Set on the callback thread before the UI rebuild, so the count label and the
                // addable check in that rebuild already use the new cap.
                maxFavorites = appconfig.max_num_user_favorites;

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        allFavorites.clear();
                        favorites.clear();
                        allFavoritesIdMap.clear();

                        for (UserFavorite f : resource.resourcesList) {
                            allFavorites.add(f);
                            // Since the map was just cleared, a null id leaves no entry, which
                            // marks the item as not favorited.
                            setFavoriteId(f, f.id);

                            if (f.id != null) {
                                favorites.add(f); // if id != null, it means it's a favorite
                            }
                        }

                        refreshList();
                        setWaitViewVisible(false);
                        callOnUISuccess.run();
                    }
                });
            }
        };

        controller.getNotificationManager().loadFavoriteList(true, getResourceCallback);
    }

    //region Analytics

    @NonNull @Override public Screen getAnalyticsCurrentContext() {
        // Reports this page as the edit favorites screen for analytics.
        return Screen.EDIT_USER_FAVORITES;
    }

    //endregion
}
