/*
 * A transparent, full-screen overlay with a branded search field on top and a list of matching
 * items below it. A SearchController watches the field and calls the subclass's performSearch. It
 * hands results to applyFilter, which keeps only the items matchesFilter accepts for the current
 * user's id. applyFilter then updates the list and the no-results label on the UI thread. Rows
 * highlight the query words in the title and details. Picking a row hides the keyboard, and a
 * loading dialog runs onItemSelected. Tapping outside, the back button or system back all close
 * the page.
 */
package app.search2;

import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uidatainfo.SearchController;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSearchField;
import com.jalladex.view.uicomponents.uiblock.UIBSearchHeader56dp;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import accessibility.AccessibilityUtils;
import app.branding.BrandingColorStore;
import app.deeplink.MainController;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.rowui.SelectableArrayAdapter;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page that displays a search bar at the top, and results below it.
 * @param <T> The type of search results
 */
public abstract class SearchOverlayPage<T> extends ClosableSubPage {
	@NonNull
	protected abstract String getHint();

	protected abstract boolean matchesFilter(long userId, T item);
	
	@NonNull
	protected View createRowView(@Nullable View convertView, @Nullable ViewGroup parent, @NonNull T item) {
		// Every space-separated word of the current query is highlighted in the title. The details
		// get the same treatment.
		Spanned title = highlight(getTitle(item), searchField.getText().toString());
		String subtitle = getSubtitle(item);
		String details = getDetails(item);
		CharSequence description = highlight(details, searchField.getText().toString());
		if (!CommonUtils.isEmpty(subtitle)) {
			if (!CommonUtils.isEmpty(details)) {
				// A separator is added only when both parts exist. For example, subtitle "Math"
				// with details "Room 5" becomes "Math - " followed by the details.
				subtitle = subtitle + " - ";
			}
			// The subtitle is highlighted using its own words, so each of them stands out
			// regardless of the query. It is placed in front of the details.
			description = TextUtils.concat(highlight(subtitle, subtitle), description);
		}

		DrawableUtils.IconSpec icon = new DrawableUtils.IconSpec(getImageUrl(item));
		// The row model gets empty subtitle and footer text. The real text and styling are set
		// directly on the holder below.
		View rowView = RowViewFactory.createRowView(controller, convertView, parent,
				new RowModel().setSize(getRowType()).setImageSize(40).setImage(icon).setSubtitle("").setFooter(""));

		// Relies on the factory storing a RowHolder as the row view's tag.
		RowViews.RowHolder holder = (RowViews.RowHolder) rowView.getTag();
		holder.subtitle.setTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.dark_gray3));
		holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		holder.subtitle.setTypeface(FontLoader.getTypeface(controller.getActivity()));
		// The highlighted title goes into the holder's subtitle view, styled at 16sp in the app
		// font.
		holder.subtitle.setText(title);

		// With neither subtitle nor details, the footer is removed so the row collapses to the
		// title alone.
		if (CommonUtils.isEmpty(description.toString())) {
			holder.footer.setVisibility(View.GONE);
		} else {
			holder.footer.setVisibility(View.VISIBLE);
			holder.footer.setTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.gray));
			holder.footer.setText(description);
		}
		return rowView;
	}

	protected abstract void onItemSelected(@NonNull T item);

	protected abstract long getItemId(@NonNull T item);

	protected abstract String getImageUrl(@NonNull T item);
	protected abstract String getTitle   (@NonNull T item);
	protected abstract String getSubtitle(@NonNull T item);
	protected abstract String getDetails (@NonNull T item);

	/**
	 * View model row type
	 */
	@SuppressWarnings({"WeakerAccess", "SameReturnValue"})
	@NonNull
	protected RowViews.RowSize getRowType() {
		return RowViews.RowSize.VERY_BIG_ROW;
	}

	@Nullable
	protected abstract String getNoResultsText();

	private SelectableArrayAdapter<T> adapter;

	private EditText    searchField;
	private TextView    noResultsView;

	protected SearchOverlayPage(MainView mainView) {
		super(mainView);
	}

	@Override
	public int getLayoutID() {
		return R.layout.subpage_search_overlay;
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public boolean isTransparent() { return true; }

	@Override
	protected int getSoftInputMode() { return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN; }

	@NonNull
	protected AbstractUIBSearchField createSearchField() {
		UIBSearchHeader56dp block = UIBlocksContainer.createUIBlock(controller.getActivity(), UIBSearchHeader56dp.class);
		// The header background takes the branding color.
		block.getInflatedView().setBackgroundColor(BrandingColorStore.getBrandingColor(controller.getActivity()));
		return block;
	}
	
	@Override
	public final void initComponents(View inflatedView) {
		View fullscreenView = inflatedView.findViewById(R.id.subpage_search_overlay_background_view);
		fullscreenView.setOnClickListener(new ClickListener(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});
		// The click-to-close background is marked as not relevant for accessibility.
		AccessibilityUtils.setAccessibilityMode(fullscreenView, AccessibilityUtils.AccessibilityMode.NO);

		FrameLayout searchHeaderContainer = inflatedView.findViewById(R.id.subpage_search_overlay_header_container);

		AbstractUIBSearchField searchBlock = createSearchField();
		searchBlock.backButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				closeSubPage();
				callback.complete();
			}
		});
		searchHeaderContainer.addView(searchBlock.getInflatedView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		searchField       = searchBlock.editText;
		searchField.setHint(getHint());

		REAListView resultsListView = inflatedView.findViewById(R.id.subpage_search_overlay_results_listview);
		noResultsView       = inflatedView.findViewById(R.id.subpage_search_overlay_no_results_textview);

		// If this returns null, the label keeps its layout visibility. If that visibility is GONE,
		// applyFilter never shows it.
		String noTextResultsText = getNoResultsText();
		if (noTextResultsText != null) {
			noResultsView.setText(noTextResultsText);
			noResultsView.setVisibility(View.INVISIBLE);
		}
		
		adapter = new SelectableArrayAdapter<T>(controller.getActivity(), android.R.layout.simple_list_item_1) {
			@Override
			@NonNull
			public View getViewInternal(int position, View convertView, ViewGroup parent) {
				T item = getItem(position);
				return createRowView(convertView, parent, item);
			}
		};
		resultsListView.setAdapter(adapter);
		// Passes the search field to the list so the keyboard can be hidden when scrolling
		// settles.
		resultsListView.hideKeyboardOnScrollIdle(searchField);
		resultsListView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
				@SuppressWarnings("unchecked")
				final T selectedItem = (T) resultsListView.getItemAtPosition(position);
				if (selectedItem == null) { return; }

				UiHelper.hideKeyboard(controller.getActivity(), searchField);
				// The selection work runs as the loading dialog's action. Once onItemSelected
				// returns, the item's id is handed to the analytics callback.
				controller.showLoadingDialog(new MainController.DialogOptions().setTitleRes(R.string.processing).setMessageRes(R.string.please_wait).setAction(new Runnable() {
					public void run() {
						onItemSelected(selectedItem);
						callback.executeWithExtra(getItemId(selectedItem));
					}					
				}));
			}
		});

		// With a minimum of 0, an empty query is searched straight away, so results appear before
		// any typing.
		int minQueryLength = getMinQueryLength();
		SearchController<T> searchList = new SearchController<T>(controller.getActivity(),
				inflatedView, minQueryLength, searchBlock.getEditTextViewId(), searchBlock.getProgressbarViewId(), searchBlock.getClearSearchButtonViewId()) {

			@Override
			protected void search(String query, ResultCallback<List<T>> resultsCallback) {
				SearchOverlayPage.this.performSearch(query, resultsCallback);
			}

			@Override
			protected void displayResults(List<T> results) {
				// A null result list is treated as empty, which clears the list.
				if (results == null) { results = new ArrayList<>(); }

				applyFilter(results);
			}
		};
		AccessibilityUtils.setTraversalBefore(searchBlock.getInflatedView(), resultsListView.getId());

		if (minQueryLength == 0) {
			searchList.performSearch();
		}
	}
	
	protected int getMinQueryLength() { return 1; } // default minimum query length is 1

	private static Spanned highlight(String text, String query) {
		// The query is split on single spaces, and each part is highlighted in opaque black.
		return UiHelper.highlightAll(text, 0xFF_00_00_00, query.split(" "));
	}

	private void applyFilter(@NonNull List<T> objects) {
		User mainUser = controller.getUserService().getCurrentUser();
		// With no signed-in user, 0 is passed as the user id to matchesFilter.
		long mainUserID = mainUser == null ? 0 : mainUser.id;

		// Both the adapter and the label are changed inside a runnable posted to the UI thread.
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.clear();
				for (T object : objects) {
					if (matchesFilter(mainUserID, object)) {
						adapter.add(object);
					}
				}
				adapter.notifyDataSetChanged();

				// A GONE label means no-results display is off, so its visibility is never
				// touched.
				if (noResultsView.getVisibility() == View.GONE) { return; }

				// Visibility depends on the unfiltered list and the field text. An empty result
				// for the query "xyz" shows the label, while an empty result for an empty query
				// hides it.
				if (objects.isEmpty() && !CommonUtils.isEmpty(searchField.getText().toString())) {
					// The early returns skip animating to a state the label is already in.
					if (noResultsView.getVisibility() == View.VISIBLE) { return; }
					UiHelper.setVisibilityAnimated(noResultsView, View.VISIBLE);
				} else {
					if (noResultsView.getVisibility() == View.INVISIBLE) { return; }
					UiHelper.setVisibilityAnimated(noResultsView, View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		// The keyboard opens when the overlay is attached, ready for typing.
		UiHelper.showKeyboard(controller.getActivity(), searchField);
	}
	
	@Override
	public boolean interceptBackButtonAction() {
		// Once the page is killed, the back press is not consumed.
		if (killed) { return false; }
		
		closeSubPage();
		return true;
	}

	protected abstract void performSearch(String query, ResultCallback<List<T>> resultsHandler);
}
