package schedule2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeader56dp;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;

/**
 * Search bar of a page header: the page's search button opens a search field over the top of the
 * page, every change of its text runs search (an empty text too, so the page can go back to its
 * full list), and back or the bar's back arrow closes it again.
 */
public abstract class SearchHeaderController<T> extends SearchController<T> {
	@NonNull private final Activity activity;
	@NonNull private final BasePage page;
	@NonNull private final View pageRootView;
	@NonNull private final View searchBar;
	@Nullable private final View searchButton;
	private int flags;
	private boolean searching = false;
	private boolean enabled = true;

	public SearchHeaderController(@NonNull Activity activity, @NonNull BasePage page, @NonNull View rootView) {
		this(activity, page, rootView, 0);
	}

	public SearchHeaderController(@NonNull Activity activity, @NonNull BasePage page, @NonNull View rootView, int flags) {
		// super needs the bar before any field exists. The bar is therefore built in a static
		// method and recovered below through the edit text's tag.
		super(activity, createSearchBar(activity, rootView), 0,
				R.id.component_ui_block_search_header_56_dp_edit_text,
				R.id.component_ui_block_search_header_56_dp_progressbar,
				R.id.component_ui_block_search_header_56_dp_clear_search_button);
		this.activity = activity;
		this.page = page;
		this.pageRootView = rootView;
		this.flags = flags;
		// The tag set in createSearchBar is the only link from the edit text back to its bar.
		this.searchBar = (View) searchField.getTag(R.id.component_ui_block_search_header_56_dp_edit_text);

		searchBar.findViewById(R.id.component_ui_block_search_header_56_dp_back_button).setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				closeSearch();
				callback.done();
			}
		});

		searchButton = rootView.findViewById(R.id.header_search_button);
		if (searchButton != null) {
			searchButton.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					setSearchActive(true);
					callback.done();
				}
			});
		}
		// Registered with the page only after both click listeners are set.
		page.setTitleSearchInfo(this);
	}

	/**
	 * Puts a hidden search bar at the top of the page header (or of the page when it has no
	 * header container) and returns it.
	 */
	@NonNull
	private static View createSearchBar(@NonNull Activity activity, @NonNull View rootView) {
		final UIBSearchHeader56dp block = UIBlocksContainer.createUIBlock(activity, UIBSearchHeader56dp.class);
		final View bar = block.getInflatedView();
		bar.setVisibility(View.GONE);
		bar.setBackgroundColor(UiHelper.resolveColor(activity, R.color.white));
		block.editText.setTag(R.id.component_ui_block_search_header_56_dp_edit_text, bar);

		final View header = rootView.findViewById(R.id.component_header_container);
		final ViewGroup parent = (header instanceof ViewGroup) ? (ViewGroup) header : (ViewGroup) rootView;
		// Index 0 puts the bar above the header's other children. Without a ViewGroup header, the
		// root view itself must be a ViewGroup, or the cast throws.
		parent.addView(bar, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public void setSearchActive(final boolean active) {
		// A call that matches the current state does nothing, and so does opening while disabled.
		// searching changes at once, before the posted view change runs.
		if (active == searching || (active && !enabled)) { return; }
		searching = active;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (active) {
					searchBar.setVisibility(View.VISIBLE);
					UiHelper.showKeyboard(activity, searchField);
					onSearchOpened();
				} else {
					// The search text is cleared before the bar is hidden.
					clearSearch();
					searchBar.setVisibility(View.GONE);
					onSearchClosed();
				}
			}
		});
	}

	public void closeSearch() {
		setSearchActive(false);
	}

	public boolean isSearching() {
		return searching;
	}

	/**
	 * Shows or hides the page's search button; a disabled search is closed.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (searchButton != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reads the field when the Runnable runs, so with quick successive calls the
					// last setEnabled wins.
					searchButton.setVisibility(SearchHeaderController.this.enabled ? View.VISIBLE : View.GONE);
				}
			});
		}
		if (!enabled) { closeSearch(); }
	}

	/**
	 * Shows the search bar and the search button again as the current state says.
	 */
	public void refreshViews() {
		// Unlike setSearchActive and setEnabled, this touches the views directly, so it must be
		// called on the UI thread.
		searchBar.setVisibility(searching ? View.VISIBLE : View.GONE);
		if (searchButton != null) {
			searchButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
		}
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Back closes an open search instead of the page.
	 */
	public boolean interceptBackButton() {
		// Returns whether back was consumed.
		if (!searching) { return false; }
		closeSearch();
		return true;
	}

	/** Runs the current query again. */
	public void refreshResults() {
		performSearch();
	}

	@NonNull
	public String getSearchText() {
		return getQuery();
	}

	@NonNull
	public EditText getSearchEditText() {
		return searchField;
	}

	public RecyclerView.OnScrollListener getScrollListener() {
		return getRecyclerScrollListener();
	}

	/**
	 * @return id of the page's list that shows the results, or null when the page shows them itself
	 */
	@Nullable
	protected Integer getListViewId() {
		return null;
	}

	@Nullable
	public ListView getListView() {
		final Integer listViewId = getListViewId();
		// The view with that id must be a ListView, or this cast throws.
		return listViewId == null ? null : (ListView) pageRootView.findViewById(listViewId);
	}

	protected void onSearchOpened() {}

	protected void onSearchClosed() {}
}
