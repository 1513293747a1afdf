/*
 * Keeps a stack of pages whose views are layered inside the mainContent frame, sliding or fading
 * new pages in over the current one and animating removed pages out while the page beneath slides
 * back. The pages list holds the top page at index 0 and the root page at the end. pushPage,
 * closePage, removePage and setRootPage change that list and then recompute bottom margins, plus
 * visibility on push and removal, from its new order. Setup of a pushed page and the kill of a
 * removed page run when their animation ends, or at once when there is none. mainContent is only
 * found in onFinishInflate, so no page can be added before inflation.
 */
package com.jalladex.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.page.attendance.RatingSubPage;

import app.account2.TermsOfUseAcceptancePage;
import accessibility.AccessibilityFocusTask;
import accessibility.AccessibilityUtils;
import app.screens.AnalyticsAction;
import app.calvevex.EmergencyNotificationPage;
import app.deeplink.MainController;
import onboarding.OnboardingPage;

import java.util.ArrayList;
import java.util.List;

public class MainViewPagesContainer extends FrameLayout {
	
	/**
	 * Callbacks for changes to the stack; only fired when a listener has been set.
	 */
	public interface PageChangeListener {
		
		void onTopPageChanged(BasePage page);
		/**
		 * Receives the runtime class of the shown RootPage, called just before onTopPageChanged
		 * for the same page.
		 */
		void onRootPageChanged(Class<? extends RootPage> rootPageClass);
		/**
		 * Fired when a page is removed; the removed page itself is not passed on.
		 */
		void onPagesListChanged();
	}
	
	/**
	 * Ordered top first: index 0 is the visible top page and the last entry is where setRootPage
	 * keeps the root page. Returned live by getPagesList.
	 */
	private final List<BasePage> pages = new ArrayList<>();
	
	/**
	 * Starts true, so a first size callback that finds landscape counts as a rotation.
	 */
	private boolean portrait = true;
	
	private PageChangeListener pageChangeListener;
	
	/**
	 * Bottom margin in pixels left for the tab bar, read from resources once at construction.
	 */
	private int tabsContainerHeight;
	
	private FrameLayout mainContent;
	
	public MainViewPagesContainer(Context context) {
		super(context);
		initOrientationListener();
	}
	
	public MainViewPagesContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOrientationListener();
	}
	
	public MainViewPagesContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOrientationListener();
	}
	
	/**
	 * Runs only when a RootPage is pushed; it closes the sub-pages of every page except the four
	 * excluded page types, without animation. It iterates a snapshot so the loop stays valid even
	 * if closing changes pages.
	 */
	private void closeSubPagesForRoot(BasePage pageAdded) {
		if (!(pageAdded instanceof RootPage)) {
			return;
		}
		
		for (BasePage page : new ArrayList<BasePage>(pages)) {
			if (!(page instanceof EmergencyNotificationPage) && !(page instanceof TermsOfUseAcceptancePage) && !(page instanceof RatingSubPage) && !(page instanceof OnboardingPage)) {
				page.closeSubPageWithoutAnimation();
			}
		}
	}
	
	//Returns null if the current page is not a root page
	private RootPage getCurrentRootPage() {
		if (pages.isEmpty()) {
			return null;
		}
		
		// Checks the bottom entry, where setRootPage keeps the root page, not index 0.
		final BasePage lastPage = pages.get(pages.size() - 1);
		
		if (lastPage instanceof RootPage) {
			return (RootPage)lastPage;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Moves the page being covered while the new page enters: in code 0 it slides fully left, code
	 * 1 fully right; codes 2 to 4 leave it still. fillAfter is false, so the view snaps back to
	 * its place once the 300 ms end.
	 */
	private Animation createBackgroundPageAnimation(BasePage newPage, int containerWidth) {
		Animation animation = null;
		
		int inAnimation = newPage.getInAnimation();
		switch (inAnimation) {
			case 0: animation = new TranslateAnimation(0, -containerWidth, 0, 0);
			break;
			case 1:  animation = new TranslateAnimation(0, containerWidth, 0, 0);
			break;
		}
		
		if (animation != null) {
			animation.setDuration(300);
			animation.setFillAfter(false);
		}
		
		return animation;
	}
	
	/**
	 * Maps the new page's in-animation code to an entry: 0 from the right edge, 1 from the left, 2
	 * from the bottom, 3 from the top, 4 fade from 0 to 1 alpha. Any other code gives null and the
	 * page appears at once. fillAfter keeps the final position until pushPage clears it.
	 */
	private Animation createInAnimation(BasePage newPage, int containerWidth, int containerHeight) {
		Animation animation = null;
		
		int inAnimation = newPage.getInAnimation();
		switch (inAnimation) {
			case 0: animation = new TranslateAnimation(containerWidth, 0, 0, 0);
			break;
			case 1:  animation = new TranslateAnimation(-containerWidth, 0, 0, 0);
			break;
			case 2: animation = new TranslateAnimation(0, 0, containerHeight, 0);
			break;
			case 3:  animation = new TranslateAnimation(0, 0, -containerHeight, 0);
			break;
			case 4:  animation = new AlphaAnimation(0, 1);
			break;
		}
		
		if (animation != null) {
			animation.setDuration(300);
			animation.setFillAfter(true);
		}
		
		return animation;
	}
	
	//outgoingPage is used to check out-animation
	private Animation createBackOutAnimation(BasePage outgoingPage, int containerWidth, boolean applyAnimation) {
		if (!applyAnimation) {
			return null;
		}
		
		Animation animation = null;
		
		int backOutAnimation = outgoingPage.getOutAnimation();
		switch (backOutAnimation) {
			case 0: animation = new TranslateAnimation(containerWidth, 0, 0, 0);
			break;
			case 1:  animation = new TranslateAnimation(-containerWidth, 0, 0, 0);
			break;
		}
		
		if (animation != null) {
			animation.setDuration(300);
			animation.setFillAfter(false);
		}
		
		return animation;
	}
	
	/**
	 * Mirror of createInAnimation for leaving: 0 to the left, 1 to the right, 2 up, 3 down, 4 fade
	 * out. fillAfter holds the end state so the view stays off screen until its removal runs.
	 */
	private Animation createOutAnimation(BasePage currentTopPage, int containerWidth, int containerHeight, boolean applyAnimation) {
		if (!applyAnimation) {
			return null;
		}
		
		Animation animation = null;
		
		int outAnimation = currentTopPage.getOutAnimation();
		switch (outAnimation) {
			case 0:  animation = new TranslateAnimation(0, -containerWidth, 0, 0);
			break;
			case 1:   animation = new TranslateAnimation(0, containerWidth, 0, 0);
			break;
			case 2:   animation = new TranslateAnimation(0, 0, 0, -containerHeight);
			break;
			case 3: animation = new TranslateAnimation(0, 0, 0, containerHeight);
			break;
			case 4: animation = new AlphaAnimation(1, 0);
			break;
		}
		
		if (animation != null) {
			animation.setDuration(300);
			animation.setFillAfter(true);
		}
		
		return animation;
	}
	
	private void notifyPageRemoved(BasePage page) {
		if (pageChangeListener != null) {
			pageChangeListener.onPagesListChanged();
		}
	}
	
	/**
	 * The cast is guarded by the instanceof check just above.
	 */
	private void notifyPageShown(BasePage page) {
		if (pageChangeListener != null) {
			if (page instanceof RootPage) {
				pageChangeListener.onRootPageChanged((Class<? extends RootPage>)page.getClass());
				pageChangeListener.onTopPageChanged(page);
			}
			else {
				pageChangeListener.onTopPageChanged(page);
			}
		}
	}
	
	private void initOrientationListener() {
		tabsContainerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.main_view_tabs_container_height);
		
		// On each size change the orientation is read from the configuration rather than from w
		// and h, and margins are recomputed for the new size.
		new ViewSizeListener(this) {
			@Override
			protected void viewSizeChanged(int w, int h) {
				boolean portraitNow = MainViewPagesContainer.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				boolean portraitChanged = portraitNow != portrait; 
				portrait = portraitNow;
				
				updateLayoutMargins();
				
				// Logs 0 for portrait and 1 for landscape, only when the orientation flipped since
				// the last callback.
				if (portraitChanged) {
					MainController.trackAction(
							MainViewPagesContainer.this.getContext(),
							AnalyticsAction.SCREEN_ROTATION,
							portrait ? 0L : 1L);
				}
			}
		};
	}
	
	/**
	 * Expects page to be off the list already, so getTopPage here returns the page that will now
	 * be shown, not the one leaving.
	 */
	private void removePageWithAnimation(final BasePage page, boolean applyBackAnimationTransform) {
		final BasePage topPageBeforeChange = getTopPage();
		
		page.viewRemoved();
		
		updateVisibility();
		updateLayoutMargins();
		
		final int containerWidth  = getWidth();
		final int containerHeight = getHeight();
		
		// The view's clearAnimation and removeView are posted to a Handler so they run after the
		// current callback returns, while viewAnimationRemovalOver and kill run at once.
		final Runnable finishRemoval = new Runnable() { @Override public void run() {
			new Handler().post(new Runnable() { @Override public void run() {
				updateLayoutMargins();
				
				page.getView().clearAnimation();
				mainContent.removeView(page.getView());
			}});
			
			page.viewAnimationRemovalOver();
			page.kill();
		}};
		
		final Animation animation = createOutAnimation(page, containerWidth, containerHeight, applyBackAnimationTransform);
		
		if (animation == null) {
			// No out animation (removePage, or codes outside 0 to 4) finishes the removal
			// synchronously.
			finishRemoval.run();
		}
		else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					finishRemoval.run();
				}
				
				@Override public void onAnimationRepeat(Animation animation) {}
			});
			
			page.getView().startAnimation(animation);
		}
		
		// The page beneath is made visible and displayed right away, so it is already on screen
		// while the outgoing page animates out over it.
		if (topPageBeforeChange != null) {
			topPageBeforeChange.getView().setVisibility(View.VISIBLE);
			BasePage.setVisibleToAccessibility(topPageBeforeChange, true);
			
			topPageBeforeChange.viewDisplayed(false);
			
			Animation backAnimation = createBackOutAnimation(page, containerWidth, applyBackAnimationTransform);
			if (backAnimation != null) {
				topPageBeforeChange.getView().startAnimation(backAnimation);
			}
			
			topPageBeforeChange.applySoftInputMode();
		}
		
		notifyPageRemoved(page);
	}
	
	//Pages from the root up to the first full screen page keep room for the tabs container
	private void updateLayoutMargins() {
		boolean isLastPage = true;
		
		// Walks from the root upward; the first full-screen page flips the flag before its own
		// margin is set. With [A, B full-screen, R], R keeps tabsContainerHeight while B and A get
		// 0.
		for (int i = pages.size() - 1; i >= 0; i--) {
			BasePage page = pages.get(i);
			
			if (isLastPage && page.isFullScreen()) {
				isLastPage = false;
			}
			
			View pageView = page.getView();
			LayoutParams params = (LayoutParams)pageView.getLayoutParams();
			
			params.bottomMargin = isLastPage ? tabsContainerHeight : 0;
			params.width = LayoutParams.MATCH_PARENT;
			pageView.setLayoutParams(params);
		}
	}
	
	/**
	 * Walks from the top down; every page up to and including the first opaque full-screen page
	 * stays visible and all below it turn invisible. A transparent full-screen page does not hide
	 * the pages beneath it.
	 */
	private void updateVisibility() {
		boolean isTopPage = true;
		for (BasePage page : pages) {
			View pageView = page.getView();
			if (isTopPage) {
				pageView.setVisibility(View.VISIBLE);
			}
			else {
				pageView.setVisibility(View.INVISIBLE);
			}
			
			if (page.isFullScreen() && !page.isTransparent()) {
				isTopPage = false;
			}
		}
	}
	
	public void closeIntermediatePages() {
		if (pages.size() < 2) {
			return;
		}
		
		List<BasePage> pagesToClose = new ArrayList<>();
		// Takes indices 1 to size-2, skipping the top and the root. With [T, A, B, R], A and B
		// close silently, then handleBackButton closes T if it allows closing by back.
		for (int i = 1; i < pages.size() - 1; i++) {
			pagesToClose.add(pages.get(i));
		}
		
		for (BasePage page : pagesToClose) {
			page.closeSubPageWithoutAnimation();
		}
		
		handleBackButton();
	}
	
	/**
	 * Closes the pages between the top page and the target; the caller then closes the top page.
	 */
	public void goBackTo(BasePage targetPage) {
		List<BasePage> pagesToClose = new ArrayList<>();
		// Runs from index 1 up to the target, excluding both. A target that is not in the list
		// gives indexOf -1, so nothing is closed.
		for (int i = 1; i < pages.indexOf(targetPage); i++) {
			pagesToClose.add(pages.get(i));
		}
		
		for (BasePage page : pagesToClose) {
			page.closeSubPageWithoutAnimation();
		}
	}
	
	public List<BasePage> getPagesList() {
		return pages;
	}
	
	public BasePage getSecondTopPage() {
		if (pages.size() < 2) {
			return null;
		}
		else {
			return pages.get(1);
		}
	}
	
	@Nullable
	public BasePage getTopPage() {
		if (pages.isEmpty()) {
			return null;
		}
		else {
			return pages.get(0);
		}
	}
	
	/**
	 * Collects from the top down and stops at the first page whose view is not VISIBLE, even if
	 * deeper pages are visible.
	 */
	public List<BasePage> getTopVisiblePages() {
		List<BasePage> pageList = new ArrayList<>();
		
		for (BasePage page : pages) {
			if (page.getView().getVisibility() != View.VISIBLE) {
				break;
			}
			
			pageList.add(page);
		}
		
		return pageList;
	}
	
	//Notice that if closing a page, killing it should use animation
	public void closePage(BasePage targetPage) {
		if (pages.isEmpty()) {
			return;
		}
		
		List<BasePage> pagesToKill = new ArrayList<>();
		
		int targetPageIndex = pages.indexOf(targetPage);
		if (targetPageIndex == -1) {
			return;
		}
		
		// The target leaves the list before any removal runs, so each removePageWithAnimation call
		// below sees the already trimmed stack.
		pages.remove(targetPageIndex);
		
		//Applies the closing on all sub-pages of the provided page
		if (targetPage.isApplyClosingToSubPages()) {
			// Removes from just above the target up to index 0. With [C, B, T, R] and T at 2, B
			// and then C are removed, and R is left as the new top.
			for (int i = targetPageIndex - 1; i >= 0; i--) {
				pagesToKill.add(pages.remove(i));
			}
		}
		
		for (BasePage page : pagesToKill) {
			removePageWithAnimation(page, true);
		}
		
		removePageWithAnimation(targetPage, true);
	}
	
	public void removePage(BasePage targetPage) {
		// Removal without animation: createOutAnimation returns null, so the page is killed
		// synchronously and no back animation plays.
		pages.remove(targetPage);
		removePageWithAnimation(targetPage, false);
	}
	
	/** True if the back button is handled */
	public boolean handleBackButton() {
		BasePage topPage = getTopPage();
		if (topPage != null && topPage.canBeClosedWithBackButton()) {
			topPage.closeSubPage();
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Must run before pushPage or setRootPage, which add views to mainContent.
		mainContent = findViewById(R.id.main_view_main_content);
	}
	
	public <T extends BasePage> T findPage(Class<T> pageClass) {
		if (pageClass == null) {
			return null;
		}
		
		for (BasePage page : pages) {
			// Returns the page nearest the top whose class is pageClass or a subclass of it.
			if (pageClass.isAssignableFrom(page.getClass())) {
				return (T)page;
			}
		}
		
		return null;
	}
	
	/** True if the intercepted back button action is handled */
	public boolean isBackButtonIntercepted() {
		BasePage topPage = getTopPage();
		return topPage != null && topPage.interceptBackButtonAction();
	}
	
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	/** Kills all pages: this won't show any animation */
	public void killAllPages() {
		// Only kills the pages; the list and mainContent keep their entries and views.
		for (BasePage page : pages) {
			page.kill();
		}
	}
	
	public void pushPage(BasePage newPage) {
		if (newPage == null) {
			return;
		}
		
		//Removes an already existing page with the same ID
		String newPageId = newPage.getPageUniqueID();
		for (BasePage alreadyExistingPage : pages) {
			// Stops at the first match, which also ends the iteration right after removePage
			// changes the list.
			if (newPageId.equals(alreadyExistingPage.getPageUniqueID())) {
				removePage(alreadyExistingPage);
				break;
			}
		}
		
		// Closes previous sub-pages
		closeSubPagesForRoot(newPage);
		
		final BasePage previousPage = getTopPage();
		
		// Runs before the new page is inserted, so it updates the existing pages only; the new
		// view is added afterwards and shows on top.
		updateVisibility();
		
		pages.add(0, newPage);
		
		final int containerWidth  = getWidth();
		final int containerHeight = getHeight();
		
		//Adding the page view to the layout
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		final View newPageView = newPage.getView();
		// addView appends, so the new view is drawn above all earlier children of the frame.
		mainContent.addView(newPageView, params);
		
		updateLayoutMargins();
		
		final Runnable initNewPageRunnable = new Runnable() {
			@Override
			public void run() {
				// Margins are recomputed again, and the clearAnimation on the next line drops the
				// transform held by fillAfter before the page gets its lifecycle callbacks.
				updateLayoutMargins();
				
				newPageView.clearAnimation();
				
				
				newPage.viewAdded();
				newPage.applySoftInputMode();
				newPage.viewDisplayed(false);
				
				BasePage.setVisibleToAccessibility(previousPage, false);
				
				notifyPageShown(newPage);
			}
		};
		
		//Animating the removal of the previous page, and adding the new page
		Animation animation = createInAnimation(newPage, containerWidth, containerHeight);
		
		if (animation == null) {
			initNewPageRunnable.run();
		}
		else {
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					initNewPageRunnable.run();
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			newPageView.startAnimation(animation);
		}
		
		if (previousPage != null) {
			// Runs together with the in animation, so the covered page moves while the new one
			// enters.
			Animation backAnimation = createBackgroundPageAnimation(newPage, containerWidth);
			if (backAnimation != null) {
				previousPage.getView().startAnimation(backAnimation);
			}
		}
	}
	
	public void requestPageAccessibilityFocus() {
		if (!AccessibilityUtils.isAccessibilityEnabled()) {
			return;
		}
		
		// The top page is looked up when the task runs, not when it is created.
		new AccessibilityFocusTask(this) {
			@Override
			public void run() {
				BasePage topPage = MainViewPagesContainer.this.getTopPage();
				if (topPage == null) {
					return;
				}
				
				topPage.focusAccessibilityOnFirstView();
			}
		};
	}
	
	/**
	 * Sets the root page, replacing any existing one.
	 */
	public void setRootPage(BasePage newRootPage) {
		if (newRootPage == null) {
			return;
		}
		
		// Only an existing RootPage at the bottom of the list is replaced; its view is removed and
		// it is killed without animation.
		final RootPage previousRootPage = getCurrentRootPage();
		if (previousRootPage != null) {
			mainContent.removeView(previousRootPage.getView());
			previousRootPage.kill();
			pages.remove(pages.size() - 1);
		}
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		View newRootPageView = newRootPage.getView();
		// Inserted at child index 0 so the root view stays beneath any page views already stacked
		// above it.
		mainContent.addView(newRootPageView, 0, params);
		
		pages.add(pages.size(), newRootPage);
		updateLayoutMargins();
		
		newRootPage.viewAdded();
		
		// With other pages above, the root is added but not displayed and stays hidden from
		// accessibility until it becomes the top.
		if (pages.size() == 1) {
			newRootPage.applySoftInputMode();
			
			// Only when the root page is the top-most page
			newRootPage.viewDisplayed(false);
		}
		
		BasePage.setVisibleToAccessibility(newRootPage, pages.size() == 1);
		
		notifyPageShown(newRootPage);
	}
}
