/*
 * Drives a search field. Each text change, unless suppressed, calls performSearch. Queries shorter
 * than minLength clear the results. Longer ones go to the abstract search, with at most one search
 * in flight at a time. While a search is loading, newer text only updates lastQuery and sets
 * searchPending. When results return, deliverResults drops them if lastQuery changed and starts
 * the pending search; otherwise showResults displays them and runs any pending search. All of this
 * is serialized on lock. The class also manages a progress view, a clear button, right padding,
 * keyboard dismissal, and accessibility traversal order.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import accessibility.AccessibilityUtils;
import app.tracking.EventTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchController<T> {
	
	private final int minLength;
	private final int primaryId;
	private final int secondaryId;
	private boolean textWatcherEnabled = true;
	private boolean clearingText = false;
	private final Activity activity;

	@NonNull protected final EditText searchField;
	@NonNull private final View rootView;
	@Nullable private View clearButton;
	private final View progressView;
	private final int paddingRight;
	
	private final AbsListView.OnScrollListener listScrollListener;
	private final RecyclerView.OnScrollListener recyclerScrollListener;
	
	/**
	 * Guards loading, searchPending and lastQuery across performSearch, deliverResults and
	 * showResults. Java locks are reentrant, so these methods can call each other while holding
	 * it.
	 */
	private final Object lock = new Object();
	private boolean loading = false;
	private boolean searchPending = false; /* in case we do several requests, we just keep in mind if there was a search made. See how searchPending is set. */
	private String lastQuery = "";
	private boolean progressEnabled = true;

	
	public SearchController(Activity activity, View rootView, int layoutId, int searchViewId, int emptyViewId) {
		// Defaults the minimum query length to 3 characters.
		this(activity, rootView, 3, layoutId, searchViewId, emptyViewId);
	}
	
	public SearchController(Activity activity, @NonNull View rootView, int minLength, int layoutId, int searchViewId, int emptyViewId) {
		final SearchController<T> that = this;
		
		this.activity = activity;
		this.rootView = rootView;
		primaryId = layoutId;
		secondaryId = emptyViewId;
		this.minLength = minLength;

		searchField = (EditText) rootView.findViewById(layoutId);
		// The original right padding is kept for non-empty text. The empty field uses 8dp instead.
		paddingRight = searchField.getPaddingRight();
		UiHelper.setRightPaddingDp(searchField, 8);
		
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// The check is posted so it runs after focus settles. Comparing with hadFocus means
			// onSearchFocusChanged fires only on real transitions.
			private boolean hadFocus = searchField.hasFocus();

			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				SearchController.this.rootView.post(new Runnable() {

					@Override
					public void run() {
						boolean searchHasFocus = searchField.hasFocus();
						if (hadFocus == searchHasFocus) {
							return;
						}

						hadFocus = searchHasFocus;
						onSearchFocusChanged(searchHasFocus);
					}
				});
			}
		});
		
		searchField.addTextChangedListener(new SimpleTextWatcher() {
			// Caches the last seen text so a change event with identical content does not search
			// again.
			private String text = searchField.getText().toString();

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (text.equals(searchField.getText().toString())) {
					return;
				}

				text = searchField.getText().toString();
				if (CommonUtils.isEmpty(text)) {
					UiHelper.setRightPaddingDp(searchField, 8);
				} else {
					UiHelper.setRightPadding(searchField, paddingRight);
				}

				// Off only inside setTextSilently. Programmatic text still updates padding but
				// does not search, track, or toggle the clear button.
				if(textWatcherEnabled) {
					performSearch();

					// clearingText keeps an emptying done by clearSearch from being tracked here.
					// Only a user deleting to empty is tracked.
					if(!clearingText && searchField.getText().length() == 0){
						EventTracker.trackViewSimple(searchField, EventTracker.getQuinaryId());
					}
					if (clearButton != null) {
						clearButton.setVisibility(searchField.getText().length() == 0 ? View.GONE : View.VISIBLE);
						updateClearButton();
					}
				}
				
			}
		});
		
		searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The IME search action only hides the keyboard, because searching already happens
				// on each text change. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					UiHelper.hideKeyboard(that.activity, searchField);
					return true;
				}
				return false;
			}
		});
		
		progressView = rootView.findViewById(searchViewId);
		
		clearButton = rootView.findViewById(emptyViewId);
		if (clearButton != null) {
			clearButton.setOnClickListener(new ClickListener(EventTracker.getQuinaryId()) {
				@Override
				public void onClickImpl(View clicked, @NonNull ActionCallback onClickFinished) {
					clearSearch();
					onClickFinished.done();
				}
			});
			// Hidden at start. The text watcher shows it once the field has text.
			clearButton.setVisibility(View.GONE);
		}
		
		// Sets the initial progress visibility.
		setLoading(false);

		listScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Dismisses the keyboard as soon as the user starts dragging. This works only for
				// lists that attach the listener from getListScrollListener.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					dismissKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				/* ignore */
			}
		};

		recyclerScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
					dismissKeyboard();
				}
			}
		};
		
		// Sets the initial accessibility traversal order with the clear button hidden.
		updateClearButton();
	}
	
	
	/**
	 * when do you want to do this ? when you want to print a new searchField value and you don't want to perceive it as a search that you made yourself
	 */
	public final void setTextSilently(String text) {
		// The flag is off only for the duration of the call, so watcher callbacks fired while
		// setting the text skip searching.
		textWatcherEnabled = false; /* ignore textWatcher users */
		UiHelper.setTextSafely(searchField, text);
		textWatcherEnabled = true;
	}

	private void setLoading(final boolean newLoadingState) {
		// The flag changes at once, but visibility is posted to the UI thread because search
		// callbacks may come from another thread.
		loading = newLoadingState;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if(progressView == null) {
					return;
				}
				
				if(progressEnabled) {
					// INVISIBLE keeps the view's layout space while idle. When progress is
					// disabled the view is GONE. setProgressEnabled takes effect at the next
					// setLoading.
					progressView.setVisibility(newLoadingState ? View.VISIBLE : View.INVISIBLE);
				}else {
					progressView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setProgressEnabled(boolean progressEnabled){
		this.progressEnabled = progressEnabled;
	}

	private void dismissKeyboard() {
		UiHelper.hideKeyboard(activity, rootView);
		searchField.clearFocus();
	}

	public void performSearch() {
		synchronized (lock) {
			final String query = searchField.getText().toString();
			
			// Example with minLength 3: "ab" shows null results and stops loading. If "abc" is
			// still in flight, its results are later dropped because lastQuery is now "ab".
			if (query.length() < minLength) {
				displayResults(null);
				lastQuery = query;
				setLoading(false);
				return;
			}
			
			lastQuery = query; /* make sure we always remember the query, either after triggering a new search, or by saving it for later */
			
			// Example: while "abc" loads, typing "abcd" then "abcde" only sets searchPending, and
			// lastQuery ends as "abcde". When "abc" returns, one new search runs with the field's
			// current text.
			if(loading) {
				searchPending = true; /* in case we do several requests, we just keep in mind if there was a search made. See how searchPending is set. */
				return;
			}
			setLoading(true);
			
			// search must call the callback. Otherwise loading stays true, and every later query
			// only sets searchPending.
			search(query, new ResultCallback<List<T>>() {
				@Override
				public void result(@Nullable List<T> result) {
					deliverResults(query, result);
				}
			});
		}
	}

	protected abstract void search(String query, ResultCallback<List<T>> result);

	private void deliverResults(String query, List<T> results) {
		synchronized (lock) {
			setLoading(false);
			
			// Stale results are discarded. The pending search reads the field again rather than
			// lastQuery.
			if (!lastQuery.equals(query)) {
				if(searchPending) {
					searchPending = false;
					performSearch();
				}
				return; /* do nothing, we have a more recent search request comming */
			}
			
			// showResults also clears loading and starts any pending search.
			showResults(results);
		}
	}


	public final void updateClearButton() {
		// Only a present and visible clear button counts.
		boolean isVisible = clearButton != null && clearButton.getVisibility() == View.VISIBLE;
		updateGestureExclusion(rootView, isVisible);
	}

	protected void updateGestureExclusion(@NonNull View rootView, boolean isVisible) {
		/* hands the ordered ids of the search views to the accessibility helper */
		if(!AccessibilityUtils.isAccessibilityEnabled()) return;

		// Order is leading id, search field, clear button when visible, trailing id. Example: with
		// no leading or trailing id and a visible clear button, this gives [primaryId,
		// secondaryId].
		final List<Integer> ids = new ArrayList<>();

		Integer leadingId = getLeadingId();
		Integer trailingId = getTrailingId();

		if (leadingId != null) {
			ids.add(leadingId);
		}
		ids.add(primaryId);
		if (isVisible) {
			ids.add(secondaryId);
		}
		if (trailingId != null) {
			ids.add(trailingId);
		}

		int[] idsArray = CommonUtils.toIntArray(ids);
		AccessibilityUtils.setTraversalOrder(rootView, idsArray);
	}

	protected @Nullable Integer getLeadingId() {
		return null;
	}

	protected @Nullable Integer getTrailingId() {
		return null;
	}

	protected void clearSearch() {
		// setText("") still triggers the watcher. With a positive minLength this displays null
		// results and hides the clear button, but no tracking happens.
		clearingText = true;	
		searchField.setText("");
		clearingText = false;	
		dismissKeyboard();
	}
	
	/**
	 * Public so results can also be shown outside the search flow. A pending search still runs
	 * afterwards.
	 */
	public final void showResults(List<T> results) {
		synchronized(lock) {
			setLoading(false);
			displayResults(results);
			
			if(searchPending) {
				searchPending = false;
				performSearch();
			}
		}
	}
	
	@NonNull
	public final String getQuery(){
		return searchField.getText().toString();
	}
	
	public final AbsListView.OnScrollListener getListScrollListener() {
		return listScrollListener;
	}
	public final RecyclerView.OnScrollListener getRecyclerScrollListener() {
		return recyclerScrollListener;
	}
	
	public EditText getSearchField() {
		return searchField;
	}

	public final boolean isLoading() {
		// Read without the lock, so the value can already be outdated on return.
		return loading;
	}

	protected void onSearchFocusChanged(boolean hasFocus) {
		/* ok to ignore */
	}
	
	protected abstract void displayResults(List<T> results);

}
