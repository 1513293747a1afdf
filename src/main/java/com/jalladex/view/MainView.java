/*
 * Sets the activity's content layout and owns the page container, the progress controller and two
 * BottomTabs sets. updateTabsVisibility shows at most one tab set, chosen by the container's width
 * and whether login is required while no user exists. The constructor wires the page container's
 * change listener to both tab sets and registers listeners on session data, the activity, the user
 * service and the account service. It ends by pushing the start page. Page pushes are posted to
 * the activity's UI thread, and unregisterListeners removes each registered listener, kills all
 * pages and unregisters both tab sets.
 */
package com.jalladex.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.RootPage;
import com.jalladex.view.page.attendance.RatingSubPage;

import app.model.DataModel;

import app.deeplink.MainController;

import app.account2.TermsOfUseAcceptancePage;

import java.util.ArrayList;

import app.screens.AnalyticsAction;
import app.screens.Screen;

import app.util.CommonUtils;
import crop.CropRequest;
import app.ui.dialog.FontLoader;
import app.ui.dialog.UiHelper;
import app.login.LoginPage;
import app.registration.SignUpPage;
import app.calvevex.CalveVexPage;
import app.calvevex.EmergencyNotificationPage;
import app.callbacks.NoOpCallbacks;
import app.listeners.EmptySocialListener;
import app.listener2.NoOpListener;
import events.EmptyListener;
import events.Listener;
import home.HomePage;
import identity.IdSource;
import onboarding.OnboardingPage;
import welcome.WelcomePage;
import ui.attrs.AppInfo;
import accessibility.AccessibilityUtils;
import com.jalladex.androidutils.view.uicomponents.ViewSizeListener;

public class MainView implements PageContainer {
	private final MainController controller;

	@NonNull
	final MainViewPagesContainer pagesContainer;

	private final BottomTabs tabsNormal;
	private final BottomTabs tabsLarge;

	private final MainProgressController progressController;

	private final Listener activeListener;
	private final NoOpListener listener;
	private final NoOpCallbacks callbacks;

	private final EmptySocialListener socialListener;

	/**
	 * Order matters here. setContentView must come before bindViews and every findViewById, and
	 * both BottomTabs must exist before the change listener that calls them is set. showStartPage
	 * runs last, once every listener is in place.
	 */
	public MainView(MainController controller) {
		this.controller = controller;

		this.progressController = new MainProgressController(controller.getActivity());

		controller.getActivity().setContentView(R.layout.main_view);

		progressController.bindViews();

		pagesContainer = controller.getActivity().findViewById(R.id.main_view_pages_container);

		tabsNormal = new BottomTabs(this, R.id.main_view_tabs_container_normal);
		// Both tab sets are always built and kept updated; visibility alone decides which one the
		// user sees.
		tabsLarge = new BottomTabs(this, R.id.main_view_tabs_container_large);

		pagesContainer.setPageChangeListener(new MainViewPagesContainer.PageChangeListener() {
			@Override
			public void onTopPageChanged(BasePage pageUI) {
				// Top-page changes refresh tab accessibility and are forwarded to the session data
				// through a cast, so getSessionData must return a DataModel here.
				tabsNormal.updateAccessibility();
				tabsLarge.updateAccessibility();

				((DataModel) controller.getSessionData()).notifyPageChanged(pageUI);
			}

			@Override
			public void onRootPageChanged(Class<? extends RootPage> selectedPage) {
				tabsNormal.updateSelection(selectedPage);
				tabsLarge.updateSelection(selectedPage);
			}

			@Override
			public void onPagesListChanged() {
				tabsNormal.updateAccessibility();
				tabsLarge.updateAccessibility();
			}
		});

		FontLoader.applyTo(controller.getActivity(), pagesContainer);

		socialListener = new EmptySocialListener() {
			@Override
			public void onPaused() {
				OnboardingPage.showOnboardingIfNeeded(MainView.this, true);
			}

			@Override
			public void onNetworkChanged() {
				showEmergencyPage(false);
			}

			@Override
			public void onUnreadChanged() {
				OnboardingPage.showOnboardingIfNeeded(MainView.this, true);
			}

			@Override
			public void onClosed() {
				TermsOfUseAcceptancePage.showIfRequired(MainView.this);
			}
		};
		controller.getSessionData().addListener(socialListener);

		// Becoming active restores accessibility focus and logs the return from background. If a
		// top page exists, it also re-applies accessibility to the stack, marks the top page
		// displayed and reruns the rating and terms checks. Becoming inactive only logs, using the
		// top page's context or null when the stack is empty.
		activeListener = new EmptyListener() {
			@Override
			public void onActiveChanged(boolean active) {
				BasePage topPage = pagesContainer.getTopPage();

				if (active) {
					pagesContainer.requestPageAccessibilityFocus();

					MainController.startTrackedAction(controller.getActivity(), Screen.BACKGROUND,
							AnalyticsAction.ACTIVE_FROM_BACKGROUND, 3L);
				} else {
					MainController.startTrackedAction(controller.getActivity(),
							topPage == null ? null : topPage.getAnalyticsCurrentContext(),
							AnalyticsAction.INACTIVE_TO_BACKGROUND, null);
				}

				if (active && topPage != null) {
					AccessibilityUtils.updateAccessibilityState(controller.getActivity());

					tabsNormal.updateAccessibility();
					tabsLarge.updateAccessibility();

					ArrayList<BasePage> basePages = new ArrayList<>(pagesContainer.getPagesList());

					// every page below the top one is hidden from accessibility services
					for (int i = 1; i < basePages.size(); i++) {
						BasePage pageUI = basePages.get(i);

						BasePage.setVisibleToAccessibility(pageUI, false);
					}
					topPage.viewDisplayed(true);

					RatingSubPage.promptForForcedRatingIfNeeded(MainView.this);
					TermsOfUseAcceptancePage.showIfRequired(MainView.this);
				}
			}
		};
		controller.getActivity().addListener(activeListener);

		AccessibilityUtils.updateAccessibilityState(controller.getActivity());
		pagesContainer.requestPageAccessibilityFocus();

		// The listener is created for its effect on pagesContainer, and each size change re-picks
		// the tab set. The call below covers the start: before the first measure the width is 0,
		// so the normal tabs show until a resize.
		new ViewSizeListener(pagesContainer) {
			@Override
			protected void viewSizeChanged(int oldWidth, int oldHeight) {
				updateTabsVisibility();
			}
		};

		updateTabsVisibility();

		listener = new NoOpListener() {
			@Override
			public void onLoadStarted() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The error toast is skipped while the activity is not resumed.
						if (controller.getActivity().isActivityResumed()) {
							UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.network_error_message);
						}
					}
				});
			}

			@Override
			public void onLoadFinished() {
				TermsOfUseAcceptancePage.showIfRequired(MainView.this);
			}

			@Override
			public void onReset() {
				controller.onUserReset();
			}

			@Override
			public void onItemChanged(int dialogId, Object context) {
				// The dialog is posted first. Then, unless the top page is a LoginPage,
				// CalveVexPage and WelcomePage are pushed in that order, leaving WelcomePage on
				// top.
				showErrorDialog(dialogId, context);

				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!(getPagesContainer().getTopPage() instanceof LoginPage)) {
							pushPageOnUiThread(new CalveVexPage(MainView.this));
							pushPageOnUiThread(new WelcomePage(MainView.this));
						}
					}
				});
			}

			@Override
			public void onClear() {
				// Session state 0 replaces the root with CalveVexPage, state 2 runs the onboarding
				// check, and any other state does nothing.
				if (controller.getUserService().getSessionState() == 0) {
					setRootPageOnUiThread(new CalveVexPage(MainView.this));
				} else if (controller.getUserService().getSessionState() == 2) {
					OnboardingPage.showOnboardingIfNeeded(MainView.this, true);
				}
			}

			@Override
			public void onRefresh() {
				controller.onUserRefresh();
			}
		};
		controller.getUserService().addListener(listener);

		// Reruns updateTabsVisibility on the UI thread, since its result depends on the account
		// service's isLoginRequired.
		callbacks = new NoOpCallbacks() {
			@Override
			public void onFinish() {
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateTabsVisibility();
					}
				});
			}
		};
		controller.getAccountService().addListener(callbacks);

		showStartPage();
	}

	private void showStartPage() {
		User user = controller.getUserService().getCurrentUser();

		BasePage rootPageUI;

		// With no user and either no selected persona or login not optional, CalveVexPage is
		// pushed first so WelcomePage sits above it. Otherwise a single root is pushed: HomePage
		// only when a user exists and the app configuration sets is_home_default_tab, else
		// CalveVexPage.
		if (user == null &&
				(controller.getAccountService().getSelectedPersona() == null ||
						controller.getAccountService().isLoginOptional() == false)) {
			pushPageOnUiThread(new CalveVexPage(this));
			rootPageUI = new WelcomePage(this);
		} else {
			AppConfiguration appConfiguration = controller.getSessionData().getSchoolState().getAppConfiguration();
			rootPageUI = user != null && appConfiguration != null && appConfiguration.is_home_default_tab ?
					new HomePage(this) :
					new CalveVexPage(MainView.this);
		}

		pushPageOnUiThread(rootPageUI);
	}

	private void showErrorDialog(int dialogId, Object context) {
		final MainActivity activity = controller.getActivity();
		// loggedIn is read on the calling thread before posting, so the dialog reflects the state
		// at the moment the event arrived.
		boolean loggedIn = controller.getUserService().getCurrentUser() != null;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buildErrorDialog(activity, dialogId, context, loggedIn);
			}
		});
	}

	/**
	 * Only dialogId values 1, 4, 5 and 6 are handled; any other id shows nothing. For id 1, a
	 * signed-in user's OK opens SignUpPage.openNextPage, and anyone else is offered a password
	 * reset for the controller's stored email.
	 */
	private void buildErrorDialog(final MainActivity activity, int dialogId, Object context, boolean loggedIn) {
		UiHelper.MessageDialogBuilder builder;

		switch (dialogId) {
			case 1:
				if (loggedIn) {
					builder = new UiHelper.MessageDialogBuilder(activity)
							.setTitleRes(R.string.error_account_connection_expired_title)
							.setMessageRes(R.string.error_account_connection_expired_message)
							.setOkTextRes(R.string.sign_in)
							.setNeutralTextRes(R.string.cancel)
							.setOkAction(new Runnable() {
								@Override
								public void run() {
									SignUpPage.openNextPage(MainView.this);
								}
							});
				} else {
					builder = new UiHelper.MessageDialogBuilder(activity)
							.setTitleRes(R.string.invalid_email_or_password)
							.setMessageRes(R.string.error_bad_credentials_with_email)
							.setOkTextRes(R.string.action_reset)
							.setNeutralTextRes(R.string.no)
							.setOkAction(new Runnable() {
								@Override
								public void run() {
									LoginPage.sendPasswordReset(controller, controller.getUserEmail());
								}
							});
				}
				UiHelper.showMessageDialog(builder);
				break;

			case 4:
				controller.handleConnectionError();
				break;

			case 5:
				builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
						.setMessageRes(R.string.cannot_connect_to_different_school)
						.setOkTextRes(R.string.ok);
				UiHelper.showMessageDialog(builder);
				break;

			case 6:
				// context is used only when it is a School. With a non-empty app_url_android the
				// dialog offers a download action that opens that URL; otherwise it offers just
				// OK.
				School selectedSchool = (context instanceof School ? (School) context : null);

				if (selectedSchool != null && !CommonUtils.isEmpty(selectedSchool.app_url_android)) {
					Runnable action = new Runnable() {
						@Override
						public void run() {
							// Any Throwable from opening the URL is printed and not rethrown, so
							// the dialog's action returns normally.
							try {
								controller.openExternalUrl(selectedSchool.app_url_android);
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
					};

					builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
							.setMessageRes(R.string.cannot_connect_to_white_labeled_school)
							.setOkTextRes(R.string.download)
							.setNeutralTextRes(R.string.ok)
							.setOkAction(action);
				} else {
					builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
							.setMessageRes(R.string.cannot_connect_to_white_labeled_school)
							.setOkTextRes(R.string.ok);
				}
				UiHelper.showMessageDialog(builder);

				// In generic builds a second dialog follows with the school's name and id, or with
				// an empty suffix when no School was given.
				if (AppInfo.genericBuild) {
					String schoolStr = (selectedSchool == null ? "" : selectedSchool.name + " (" + selectedSchool.id + ")");
					builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
							.setMessage("Dev option message: " + schoolStr);
					UiHelper.showMessageDialog(builder);
				}
				break;
		}
	}

	/**
	 * Does nothing without an emergency announcement. avoidConfigChange selects the plain push,
	 * used by showStartupPages, over pushPageTracked, used on network change.
	 */
	private void showEmergencyPage(boolean avoidConfigChange) {
		if (controller.getSessionData().getSocialState().getEmergencyAnnouncement() != null) {
			if (avoidConfigChange) {
				pushPageOnUiThread(new EmergencyNotificationPage(MainView.this));
			} else {
				pushPageTracked(new EmergencyNotificationPage(MainView.this));
			}
		}
	}

	private void updateTabsVisibility() {
		// Guest means login is required and no user exists; in that case neither tab set is shown.
		boolean guest = controller.getAccountService().isLoginRequired() && controller.getUserService().getCurrentUser() == null;

		if (guest) {
			tabsLarge.getView().setVisibility(View.GONE);
			tabsNormal.getView().setVisibility(View.GONE);
		} else {
			// The large set needs the container to be wider than 512dp converted to pixels.
			boolean isLarge = pagesContainer.getMeasuredWidth() > UiHelper.dpToPx(controller.getActivity(), 512f);

			tabsLarge.getView().setVisibility(isLarge ? View.VISIBLE : View.GONE);
			tabsNormal.getView().setVisibility(isLarge ? View.GONE : View.VISIBLE);
		}
	}

	public MainController getController() {
		return controller;
	}

	public <T extends BasePage> T findPage(Class<T> pageClass) {
		return pagesContainer.findPage(pageClass);
	}

	@NonNull
	public MainViewPagesContainer getPagesContainer() {
		return pagesContainer;
	}

	/* the same accessors, under the names the pages call */
	public MainController getMainController() { return controller; }
	@NonNull
	public MainViewPagesContainer getPageManager() { return pagesContainer; }
	@NonNull
	public MainViewPagesContainer getPageStack() { return pagesContainer; }

	public MainProgressController getOverlay() {
		return progressController;
	}

	public void showStartupPages() {
		// Unlike the listener paths, which pass true, the onboarding check here is called with
		// false.
		showEmergencyPage(true);
		OnboardingPage.showOnboardingIfNeeded(this, false);
		RatingSubPage.promptForForcedRatingIfNeeded(MainView.this);
		TermsOfUseAcceptancePage.showIfRequired(MainView.this);
	}

	public void unregisterListeners() {
		// Each removal uses the exact instance the constructor added. Pages are killed before the
		// tab sets unregister.
		controller.getSessionData().removeListener(socialListener);

		controller.getActivity().removeListener(activeListener);

		controller.getUserService().removeListener(listener);

		controller.getAccountService().removeListener(callbacks);

		pagesContainer.killAllPages();

		tabsNormal.unregister();
		tabsLarge.unregister();
	}

	public void confirmExit(@NonNull Runnable action) {
		// While the container intercepts back nothing happens. Otherwise the container handles
		// back first, and only if it declines does the exit question appear, running action on
		// Yes.
		if (pagesContainer.isBackButtonIntercepted()) {
			return;
		} else if (!pagesContainer.handleBackButton()) {
			UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
					.setMessageRes(R.string.exit_app_question)
					.setOkTextRes(R.string.yes)
					.setNeutralTextRes(R.string.no)
					.setOkAction(action));
		}
	}

	public void openPage(final BasePage page) {
		pushPageOnUiThread(page);
	}

	@Override
	public void startCrop(@NonNull CropRequest request) {
		// A CropRequest is pushed onto the container like any other page.
		pushPageOnUiThread(request);
	}

	public void pushPageOnUiThread(final BasePage page) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pagesContainer.pushPage(page);
			}
		});
	}

	public void pushPageTracked(@NonNull BasePage page) {
		pushPageTracked(page, null);
	}

	/**
	 * The origin and destination contexts are read on the UI thread just before and just after the
	 * push, so the analytics event records that transition. extraData passes through, and it is
	 * null from the one-argument form.
	 */
	public void pushPageTracked(@NonNull BasePage page, @Nullable Long extraData) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IdSource origin = controller.getCurrentContext();
				pagesContainer.pushPage(page);
				IdSource destination = controller.getCurrentContext();
				controller.trackEvent(controller.getActivity(), origin,
						AnalyticsAction.AUTOMATIC_PAGE_OPEN, destination, extraData);
			}
		});
	}

	public void setRootPageOnUiThread(final RootPage page) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs through getPagesContainer on the UI thread, like the push methods, so
				// callers on any thread may use it.
				getPagesContainer().setRootPage(page);
			}
		});
	}
}
