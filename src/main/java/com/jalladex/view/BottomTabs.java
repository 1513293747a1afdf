/*
 * Builds the row of five bottom navigation tabs inside one container view. Each tab's click goes
 * to navigateTo with the root page class that tab stands for. The class also keeps the tabs'
 * unread badges, visibility, selection rendering and accessibility mode in step with app state.
 * The constructor registers three listeners on the controller's session data, user service and
 * account service; their callbacks refresh badges or rerun showTabs, and unregister removes those
 * same three objects. MainView builds one instance per tab container and forwards root-page
 * changes to updateSelection, so selectedPageClass follows what the page container reports rather
 * than what was tapped.
 */
package com.jalladex.view;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.model.SchoolState;

import app.account.ProfilePage;
import app.calvevex.CalveVexPage;
import app.community.CommunityPage;
import app.chat.view.InboxPage;
import app.announcement.NotificationCenterPage;
import app.screens.AnalyticsAction;
import app.listeners.SocialEventListener;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import app.callbacks.Callbacks;
import app.callbacks.NoOpCallbacks;
import app.deeplink.MainController;
import home.HomePage;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.RootPage;
import accessibility.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MainView constructs this for each of its two tab containers; unregister must be called before
 * the instance is dropped, or the three service listeners stay registered.
 */
class BottomTabs {
	@NonNull
	private final View container;

	private final MainViewBottomTab homeTab;
	private final MainViewBottomTab campusTab;
	private final MainViewBottomTab feedTab;
	private final MainViewBottomTab notificationsTab;
	private final MainViewBottomTab profileTab;

	private final SocialEventListener socialListener;
	private final NoOpListener noOpListener;
	private final Callbacks callbacks;

	private final MainController controller;

	/**
	 * Null until the first updateSelection call, so before then every tab tap takes the push path
	 * in navigateTo.
	 */
	private Class<? extends RootPage> selectedPageClass = null;

	private final MainView mainView;

	/**
	 * The container is looked up in the activity by resourceId and each tab by a fixed id inside
	 * it, so every container layout passed here must contain all five tab ids.
	 */
	BottomTabs(MainView mainView, int resourceId) {
		this.mainView = mainView;
		this.controller = mainView.getController();

		this.container = controller.getActivity().findViewById(resourceId);

		homeTab = container.findViewById(R.id.main_view_tab_home);
		homeTab.setOnClickListener(new ClickListener(AnalyticsAction.HOME_MAIN_TAB) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				navigateTo(HomePage.class, callback);
			}
		});

		campusTab = container.findViewById(R.id.main_view_tab_campus);
		campusTab.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_TAB) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				navigateTo(CalveVexPage.class, callback);
			}
		});

		feedTab = container.findViewById(R.id.main_view_tab_feed);
		feedTab.setVisibility(View.GONE); // hidden by default
		feedTab.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_FEED_TAB) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				// School state is read at click time: the tab opens CommunityPage when group or
				// channel walls are enabled and InboxPage otherwise, and updateSelection maps both
				// of them back to this tab.
				SchoolState schoolState = BottomTabs.this.controller.getSessionData().getSchoolState();

				Class<? extends RootPage> pageClass = schoolState.isGroupWallEnabled() || schoolState.isChannelWallEnabled() ?
						CommunityPage.class :
						InboxPage.class;

				navigateTo(pageClass, callback);
			}
		});

		notificationsTab = container.findViewById(R.id.main_view_tab_notifications);
		notificationsTab.setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_TAB) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				navigateTo(NotificationCenterPage.class, callback);
			}
		});

		profileTab = container.findViewById(R.id.main_view_tab_profile);

		// Only when the account service reports the helmet flag does the profile tab get the
		// helmet icon pair; otherwise it keeps the icons its layout defines.
		if (BottomTabs.this.controller.getAccountService().isHelmetIconEnabled() == true) {
			profileTab.setTabStateIcons(R.drawable.ic_helmet_solid, R.drawable.ic_helmet_outline);
		}
		profileTab.setOnClickListener(new ClickListener(AnalyticsAction.PROFILE_TAB) {
			@Override
			public void onClickImpl(View view, @NonNull ActionCallback callback) {
				navigateTo(ProfilePage.class, callback);
			}
		});

		// Each override refreshes only the badges or visibility its event affects; every other
		// event keeps the EmptySocialListener behaviour.
		socialListener = new EmptySocialListener() {
			@Override
			public void onSyncFinished() {
				updateFeedBadge();
			}

			@Override
			public void onResumed() {
				updateFeedBadge();
				updateNotificationBadge();
			}

			@Override
			public void onReloadRequested() {
				showTabs();
			}

			@Override
			public void onRestarted() {
				updateCampusBadge();
			}
		};

		noOpListener = new NoOpListener() {
			@Override
			public void onClear() {
				// When the user service reports session state 1 the clear event is ignored; any
				// other state refreshes the campus badge and tab visibility.
				if (BottomTabs.this.controller.getUserService().getSessionState() == 1) {
					return;
				}
				updateCampusBadge();
				showTabs();
			}
		};

		callbacks = new NoOpCallbacks() {
			@Override
			public void onFinish() {
				showTabs();
			}
		};

		// Registration comes after every tab field is assigned, because each callback touches
		// those fields; the calls below then set badges, visibility and accessibility without
		// waiting for an event.
		this.controller.getSessionData().addListener(socialListener);

		this.controller.getUserService().addListener(noOpListener);

		this.controller.getAccountService().addListener(callbacks);

		updateCampusBadge();
		updateFeedBadge();
		updateNotificationBadge();
		showTabs();
		updateAccessibility();
	}

	/**
	 * Tapping the already-selected tab only closes intermediate pages, and only when the top page
	 * is a ClosableSubPage. Tapping another tab pushes a fresh instance of its root page. The
	 * callback is completed on every path, including the early visitor return.
	 */
	private void navigateTo(Class<? extends RootPage> pageClass, ActionCallback callback) {
		if (selectedPageClass == pageClass) {
			BasePage topMostPageUI = mainView.getPagesContainer().getTopPage();
			if (topMostPageUI instanceof ClosableSubPage) {
				mainView.pagesContainer.closeIntermediatePages();
			}
		} else {
			// every tab except the campus guide is blocked while the controller handles the action itself
			if (pageClass != CalveVexPage.class) {
				// When handleVisitorAction returns true, no page is pushed, and the callback is
				// completed here because this return skips the completion at the end.
				if (controller.handleVisitorAction()) {
					callback.complete();
					return;
				}
			}

			if (selectedPageClass != pageClass) {
				// A new page object is created on each switch; a class outside these six pushes
				// nothing.
				if (pageClass == HomePage.class) {
					mainView.pushPageOnUiThread(new HomePage(mainView));

				} else if (pageClass == CalveVexPage.class) {
					mainView.pushPageOnUiThread(new CalveVexPage(mainView));

				} else if (pageClass == CommunityPage.class) {
					mainView.pushPageOnUiThread(new CommunityPage(mainView));

				} else if (pageClass == InboxPage.class) {
					mainView.pushPageOnUiThread(new InboxPage(mainView));

				} else if (pageClass == NotificationCenterPage.class) {
					mainView.pushPageOnUiThread(new NotificationCenterPage(mainView));

				} else if (pageClass == ProfilePage.class) {
					mainView.pushPageOnUiThread(new ProfilePage(mainView));
				}
			}
		}
		callback.complete();
	}

	private void updateCampusBadge() {
		// In session state 2 the campus badge is forced to 0 whatever the announcement count is.
		int counter = controller.getUserService().getSessionState() == 2 ? 0 : controller.getSessionData().getSocialState().getAnnouncementCount();
		campusTab.setUnreadCounter(controller.getActivity(), counter);
	}

	private void updateFeedBadge() {
		// Only the sources whose feature is enabled are summed. For example, walls on with 3
		// unread and chat on with 2 inbox items gives 5; walls off with chat on gives 2; both off
		// gives 0.
		int counter = 0;
		SchoolState schoolState = controller.getSessionData().getSchoolState();
		if (schoolState.isGroupWallEnabled() || schoolState.isChannelWallEnabled()) {
			counter += controller.getSessionData().getSocialState().getUnreadWallCount();
		}
		if (schoolState.isChatEnabled()) {
			counter += controller.getSessionData().getSocialState().getInboxCount();
		}
		feedTab.setUnreadCounter(controller.getActivity(), counter);
	}

	private void updateNotificationBadge() {
		// With no current user the badge shows 0 regardless of the stored notification count.
		int counter = controller.getUserService().getCurrentUser() == null ? 0 : controller.getSessionData().getSocialState().getNewNotificationCount();
		notificationsTab.setUnreadCounter(controller.getActivity(), counter);
	}

	/**
	 * Posted to the UI thread so the constructor and listener callbacks can call it from any
	 * thread. Only the feed tab's visibility depends on state, through isAnyCommunityEnabled, and
	 * the profile tab's visibility is not touched here.
	 */
	private void showTabs() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SchoolState schoolState = controller.getSessionData().getSchoolState();

				homeTab.setVisibility(View.VISIBLE);
				campusTab.setVisibility(View.VISIBLE);
				if (schoolState.isAnyCommunityEnabled()) {
					feedTab.setVisibility(View.VISIBLE);
				} else {
					feedTab.setVisibility(View.GONE);
				}
				notificationsTab.setVisibility(View.VISIBLE);
			}
		});
	}

	@NonNull
	public View getView() {
		return container;
	}

	public void unregister() {
		// Removes the exact instances the constructor added, then clears the page container's
		// change listener.
		controller.getSessionData().removeListener(socialListener);

		controller.getUserService().removeListener(noOpListener);

		controller.getAccountService().removeListener(callbacks);

		mainView.pagesContainer.setPageChangeListener(null);
	}

	void updateSelection(Class<? extends RootPage> selectionPageClass) {
		// Repeated notifications for the same class return here without re-rendering.
		if (selectedPageClass == selectionPageClass) return;

		selectedPageClass = selectionPageClass;

		List<MainViewBottomTab> allUIs = new ArrayList<>();
		allUIs.add(homeTab);
		allUIs.add(campusTab);
		allUIs.add(feedTab);
		allUIs.add(notificationsTab);
		allUIs.add(profileTab);

		MainViewBottomTab selectedUI = null;

		// CommunityPage and InboxPage both select the feed tab. An unmapped class leaves
		// selectedUI null, so the loop below renders every tab unselected.
		if (selectionPageClass == HomePage.class) {
			selectedUI = homeTab;
		} else if (selectionPageClass == CalveVexPage.class) {
			selectedUI = campusTab;
		} else if (selectionPageClass == CommunityPage.class ||
				selectionPageClass == InboxPage.class) {
			selectedUI = feedTab;
		} else if (selectionPageClass == NotificationCenterPage.class) {
			selectedUI = notificationsTab;
		} else if (selectionPageClass == ProfilePage.class) {
			selectedUI = profileTab;
		}

		if (selectedUI != null) {
			selectedUI.setSelectedRendering(true);

			allUIs.remove(selectedUI);
		}

		for (MainViewBottomTab ui : allUIs) {
			ui.setSelectedRendering(false);
		}
	}

	void updateAccessibility() {
		// With at most one page in the container the tabs use AUTO; once a page is stacked above
		// the root they switch to NO_HIDE_DESCENDANTS. All five tabs always get the same mode.
		AccessibilityUtils.AccessibilityMode mode = mainView.pagesContainer.getPagesList().size() <= 1 ?
				AccessibilityUtils.AccessibilityMode.AUTO :
				AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS;
		AccessibilityUtils.setImportantForAccessibility(homeTab, mode);
		AccessibilityUtils.setImportantForAccessibility(campusTab, mode);
		AccessibilityUtils.setImportantForAccessibility(feedTab, mode);
		AccessibilityUtils.setImportantForAccessibility(notificationsTab, mode);
		AccessibilityUtils.setImportantForAccessibility(profileTab, mode);
	}
}
