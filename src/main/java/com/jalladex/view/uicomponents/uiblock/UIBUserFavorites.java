/*
 * Lays out the user's favorites as horizontal pages inside a pager and works out from the display
 * width how many fit on a page. Each applyParams rebuilds everything. setFavorites clears the
 * pager, picks the item count and width, splits the list with createFavoritePagesContent, builds
 * one LinearLayout of UIBUserFavorite blocks per page, and shows tabs only when there are several
 * pages. Then the stored page index is restored and the page-change callback is attached again. A
 * ViewSizeListener set up in initView reruns applyParams with the last params whenever the pager's
 * size changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.PagerPageListener;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.deeplink.MainController;

import app.ui.dialog.UiHelper;

import app.util.CommonUtils;

import app.util.NonNullResultCallback;

import java.util.ArrayList;
import java.util.List;

public class UIBUserFavorites extends AbstractUIB<UIBUserFavorites.Params> {

	/**
	 * Item width bounds in dp. The minimum decides which counts fit in the first round of
	 * setFavorites, and the maximum caps the final width.
	 */
	private static final int MIN_FAV_WIDTH_DIP = 80;
	private static final int MAX_FAV_WIDTH_DIP = 94;
	
	/**
	 * Candidate counts per page. Index 0 of the MIN array is the default, and setFavorites tries
	 * the rest in order, stopping at the first one that no longer fits.
	 */
	private static final int[] FAV_COUNT_PER_PAGE_MIN_ENFORCED = {3, 4};
	private static final int[] FAV_COUNT_PER_PAGE_MAX_ENFORCED = {6, 12};
	
	public static final class Params extends AbstractUIBParams<UIBUserFavorites> {
		
		/**
		 * Holds its own list, refilled by setUserFavorites, so later changes to the caller's list
		 * do not reach it.
		 */
		@NonNull private final List<UserFavorite> userFavorites = new ArrayList<>();
		/**
		 * Cap on the number of favorites; the special item is added only while the list is shorter
		 * than this.
		 */
		private int maxFavoritesCount = 4;
		private int pageIndex = 0;
		@Nullable private NonNullResultCallback<Integer> pageIndexChangedCallback = null;
		
		public Params(@NonNull Context context) { super(context); }
		
		/**
		 * Compares only the count, the page index and the favorites; the page callback and any
		 * fields of the parent class are ignored.
		 */
		@Override
		public boolean equals(Object t) {
			if (!(t instanceof Params)) { return false; }

			Params o = (Params) t;
			return maxFavoritesCount == o.maxFavoritesCount && pageIndex == o.pageIndex && CommonUtils.collectionsEqual(userFavorites, o.userFavorites);
		}
		
		public Params setUserFavorites(@NonNull List<UserFavorite> userFavorites) {
			this.userFavorites.clear();
			this.userFavorites.addAll(userFavorites);
			return this;
		}
		public Params setMaxFavoritesCount(int maxFavoritesCount) {
			this.maxFavoritesCount = maxFavoritesCount;
			return this;
		}
		public Params setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
			return this;
		}
		public Params setPageIndexChangedCallback(@Nullable NonNullResultCallback<Integer> pageIndexChangedCallback) {
			this.pageIndexChangedCallback = pageIndexChangedCallback;
			return this;
		}
	}
	
	UIBUserFavorites(@NonNull Context context) { super(context); }

	private REViewPagerWrapper viewPagerWrapper;
	
	@Override protected int getLayoutResId() { return R.layout.component_ui_block_user_favorites; }

	@Override
	protected void initView(View view) {
		viewPagerWrapper = view.findViewById(R.id.component_ui_block_user_favorites_view_pager);
		
		new ViewSizeListener(viewPagerWrapper) {
			@Override protected void viewSizeChanged(int pWidth, int pHeight) {
				UIBUserFavorites thisUIBUserFavorites = UIBUserFavorites.this;
				// Size changes that arrive before the first applyParams are ignored, because there
				// is nothing yet to apply again.
				if (thisUIBUserFavorites.params == null) { return; }

				thisUIBUserFavorites.applyParams(thisUIBUserFavorites.params);
			}
		};
		/* N.B. setCurrentPageByIndex() part of applyParams() */
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);

		MainController ctrl = MainController.fromContext(context);
		if (ctrl == null) { return; }

		setFavorites(ctrl.getPageContainer(), _params.userFavorites, _params.maxFavoritesCount);
		// Must come after setFavorites, which clears and rebuilds the pages, so that the index
		// points into the new pages.
		setCurrentPageByIndex(_params.pageIndex);
		setOnPageIndexChangedCallback(_params.pageIndexChangedCallback);
	}

	@NonNull
	private List<List<UserFavorite>> createFavoritePagesContent(@NonNull List<UserFavorite> _userFavorites, int _favoritesCountPerPage, int _maxFavoritesCount) {
		List<List<UserFavorite>> pagesContent = new ArrayList<>();
		
		List<UserFavorite> leftFavoritesInput = new ArrayList<>(_userFavorites);
		List<UserFavorite> newFavoritesPageInput = new ArrayList<>();
		
		/* first add favorites if any */
		while (!leftFavoritesInput.isEmpty()) {
			UserFavorite curFavorite = leftFavoritesInput.remove(0);
			
			// A page is closed only when another item arrives, so the loop always leaves the last
			// page open.
			if (newFavoritesPageInput.size() >= _favoritesCountPerPage) {
				pagesContent.add(newFavoritesPageInput);
				newFavoritesPageInput = new ArrayList<>();
			}
			
			newFavoritesPageInput.add(curFavorite);
		}
		
		/* close the current page if full, so the special item starts a new one */
		if (newFavoritesPageInput.size() >= _favoritesCountPerPage) {
			pagesContent.add(newFavoritesPageInput);
			newFavoritesPageInput = new ArrayList<>();
		}
		
		if (_userFavorites.size() < _maxFavoritesCount) { /* add special item only if any more room */
			/* "get started" item when there are no favorites yet, "add favorite" item otherwise */
			newFavoritesPageInput.add(_userFavorites.isEmpty() ? new UserFavorite(UIBUserFavorite.FAVORITE_ID_GET_STARTED) : new UserFavorite(UIBUserFavorite.FAVORITE_ID_ADD_FAVORITE));
		}
		
		if (!newFavoritesPageInput.isEmpty()) {
			pagesContent.add(newFavoritesPageInput);
		}
		
		return pagesContent;
	}

	@NonNull
	private View createFavoritesPage(@NonNull MainView mainView, @NonNull List<UserFavorite> _userFavorites, float _favoritePageItemWidthDip, float _favoritePageItemMarginDip) {
		int favoritePageItemWidthPx = (int) UiHelper.dpToPx(context, _favoritePageItemWidthDip);
		int favoritePageItemMarginPx = (int) UiHelper.dpToPx(context, _favoritePageItemMarginDip);
		
		LinearLayout favoritePage = new LinearLayout(context);
		favoritePage.setOrientation(LinearLayout.HORIZONTAL);

		for (UserFavorite curUserFavorite : _userFavorites) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(favoritePageItemWidthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = favoritePageItemMarginPx;
			
			View curFavoriteUIB = UIBlocksContainer.createUIBlock(mainView.getController().getActivity(), new UIBUserFavorite.Params(context, curUserFavorite)).getInflatedView();
			favoritePage.addView(curFavoriteUIB, lp);
		}
		
		return favoritePage;
	}
	
	/**
	 * Worked example at 400dp. The first round tries 4 per page: 100dp is at least 80, so it is
	 * taken. The second round tries 6: 66.7dp is below 94, so it stops. The width is then clamped
	 * to 94, and the margin is (400 - 376) / 5 = 4.8dp. At 300dp, 75dp is below 80 at once, so it
	 * keeps 3 items of 80dp with margins of (300 - 240) / 4 = 15dp.
	 */
	private void setFavorites(@NonNull MainView mainView, @NonNull List<UserFavorite> _userFavorites, int _maxFavoritesCount) {
		viewPagerWrapper.clearPages();
		
		float displayWidthDip = UiHelper.pxToDp(context, UiHelper.getDisplayWidth(mainView.getController().getActivity()));
		
		int selectedFavoritesCountPerPage = FAV_COUNT_PER_PAGE_MIN_ENFORCED[0];
		float selectedFavoritePageItemWidthDip = MIN_FAV_WIDTH_DIP;
		boolean maxFitFound = false;

		/* first round based on MIN favorite width */
		for (int i=1; i<FAV_COUNT_PER_PAGE_MIN_ENFORCED.length && !maxFitFound; i++) {
			int curFavoritesCountPerPage = FAV_COUNT_PER_PAGE_MIN_ENFORCED[i];
			float curFavoritePageItemWidthDip = displayWidthDip / curFavoritesCountPerPage;

			if (curFavoritePageItemWidthDip >= MIN_FAV_WIDTH_DIP) {
				selectedFavoritesCountPerPage = curFavoritesCountPerPage;
				selectedFavoritePageItemWidthDip = curFavoritePageItemWidthDip;
			}
			else {
				maxFitFound = true;
			}
		}

		/* then round based on MAX favorite width */
		for (int i=0; i<FAV_COUNT_PER_PAGE_MAX_ENFORCED.length && !maxFitFound; i++) {
			int curFavoritesCountPerPage = FAV_COUNT_PER_PAGE_MAX_ENFORCED[i];
			float curFavoritePageItemWidthDip = displayWidthDip / curFavoritesCountPerPage;

			if (curFavoritePageItemWidthDip >= MAX_FAV_WIDTH_DIP) {
				selectedFavoritesCountPerPage = curFavoritesCountPerPage;
				selectedFavoritePageItemWidthDip = curFavoritePageItemWidthDip;
			}
			else {
				maxFitFound = true;
			}
		}
		
		if (selectedFavoritePageItemWidthDip > MAX_FAV_WIDTH_DIP) { selectedFavoritePageItemWidthDip = MAX_FAV_WIDTH_DIP; }
		// Spreads the leftover width over count + 1 equal gaps: one before each item and one after
		// the last.
		float favoritePageItemMarginDip = ((displayWidthDip - selectedFavoritesCountPerPage * selectedFavoritePageItemWidthDip) / (selectedFavoritesCountPerPage + 1));

		List<List<UserFavorite>> favoritePagesContent = createFavoritePagesContent(_userFavorites, selectedFavoritesCountPerPage, _maxFavoritesCount);
		
		for (List<UserFavorite> curFavoritePageItemContent : favoritePagesContent) {
			viewPagerWrapper.addPage(createFavoritesPage(mainView, curFavoritePageItemContent, selectedFavoritePageItemWidthDip, favoritePageItemMarginDip));
		}
		
		// Tabs appear only when there is more than one page to switch between.
		viewPagerWrapper.setTabsVisible(favoritePagesContent.size() > 1);
	}

	private void setCurrentPageByIndex(int pageIndex) {
		viewPagerWrapper.setCurrentPageByIndex(pageIndex);
	}
	
	private void setOnPageIndexChangedCallback(@Nullable final NonNullResultCallback<Integer> _pageIndexChangedCallback) {
		// The listener is replaced on every apply and starts from the pager's current page index.
		viewPagerWrapper.setOnPageChangeListener(new PagerPageListener(viewPagerWrapper, viewPagerWrapper.getCurrentPageByIndex()) {

			@Override protected void onPageChangedImpl(int position) { NonNullResultCallback.result(_pageIndexChangedCallback, position); }

			// Only page changes are passed on; scroll events are ignored.
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }
		});
	}
}
