/*
 * Chooses and sequences the onboarding pages shown to a signed-in user. tryShowOnboarding first
 * checks for emergency notifications, a current user, accepted terms, loaded app configuration and
 * the stored onboarding state. It then walks a fixed category order and opens the first page that
 * createOnboardingPage returns. Completions go through saveOnboardingCompletion, which updates
 * local state and, for favorites only, also calls the API. advanceOnboarding closes the previous
 * onboarding page and opens the next step or the completed page.
 */
package onboarding;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.RootPage;

import app.calvevex.EmergencyNotificationPage;
import app.deeplink.MainController;
import app.model.OnBoardingState;
import app.model.SchoolState;
import permissions.PermissionManager;

public abstract class OnboardingPage extends ClosableSubPage {
    /**
     * Order in which steps are offered; earlier entries always win, because the loop stops at the
     * first page. ALL is absent and is reached only through OnboardingCompletedPage.
     */
    private static final OnBoardingState.OnBoardingCategory[] onboardingTypes = new OnBoardingState.OnBoardingCategory[]{
            OnBoardingState.OnBoardingCategory.FAVORITES,
            OnBoardingState.OnBoardingCategory.HAW_SUMMARY,
            OnBoardingState.OnBoardingCategory.HAW_HEALTH_PASS,
            OnBoardingState.OnBoardingCategory.HAW_EXPOSURE_NOTIFICATION,
            OnBoardingState.OnBoardingCategory.PUSH_NOTIFICATIONS
    };

    OnboardingPage(@NonNull MainView mainView) {
        super(mainView);
    }


    /**
     * Only favorites sets an API field. Every other category, and null, returns null, which makes
     * saveOnboardingCompletion skip the network call.
     */
    @Nullable
    private static UserOnboardingPutRequestParamSet buildOnboardingParams(@Nullable OnBoardingState.OnBoardingCategory onboardingCategory) {
        UserOnboardingPutRequestParamSet onboardingParams = new UserOnboardingPutRequestParamSet();

        if (onboardingCategory == OnBoardingState.OnBoardingCategory.FAVORITES) {
            onboardingParams.has_completed_favorites.setValue(true);

        } else {
            return null;
        }

        return onboardingParams;
    }

    /**
     * Returns null both when the category is already done for this user and when its conditions
     * are not met, so the caller's loop moves on. A user who already has favorites has that step
     * marked completed silently instead of shown. Push notifications are offered only on Android
     * 13 (TIRAMISU) or later, and only while the permission is not granted.
     */
    @Nullable
    private static BasePage createOnboardingPage(@NonNull MainView mainView, @NonNull SchoolState schoolState,
                                                 @NonNull User user, @NonNull OnBoardingState onboardingState, @NonNull OnBoardingState.OnBoardingCategory onboardingCategory) {
        if (onboardingState.hasCompleted(onboardingCategory, user.id)) {
            return null;
        }

        if (onboardingCategory == OnBoardingState.OnBoardingCategory.FAVORITES) {
            if (mainView.getController().getSessionData().getSocialState().getUserFavorites().isEmpty()) {
                return new OnboardingFavoritesPage(mainView);
            } else {
                saveOnboardingCompletion(mainView.getController(), onboardingCategory, user.id);
            }

        } else if (onboardingCategory == OnBoardingState.OnBoardingCategory.HAW_SUMMARY) {
            if (schoolState.isOnboardingEnabled()) {
                return new SafetySummaryOnboardingPage(mainView);
            }
        } else if (onboardingCategory == OnBoardingState.OnBoardingCategory.HAW_HEALTH_PASS) {
            if (schoolState.isOnboardingEnabled() &&
                    (schoolState.isHealthPassEnabled() || schoolState.isHealthHistoryEnabled())) {
                return new HealthPassOnboardingPage(mainView);
            }
        } else if (onboardingCategory == OnBoardingState.OnBoardingCategory.HAW_EXPOSURE_NOTIFICATION) {
            if (schoolState.isOnboardingEnabled() && schoolState.isContactLogEnabled()) {
                return new ExposureNotificationOnboardingPage(mainView);
            }
        } else if (onboardingCategory == OnBoardingState.OnBoardingCategory.PUSH_NOTIFICATIONS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !mainView.getController().getActivity().getPermissionManager()
                    .isGranted(PermissionManager.PermissionType.NOTIFICATIONS_PERMISSION)) {
                return new PushNotificationOnboardingPage(mainView);
            }
        }

        return null;
    }

    /**
     * Local state is updated first, so the step counts as done whether or not a request is sent.
     */
    private static void saveOnboardingCompletion(@NonNull MainController app, @NonNull OnBoardingState.OnBoardingCategory onboardingCategory, long userId) {

        app.getSessionData().getOnboardingState().markCompleted(onboardingCategory, userId);

        UserOnboardingPutRequestParamSet onboardingParams = buildOnboardingParams(onboardingCategory);
        if (onboardingParams != null) {
            app.getApiCaller().putUserOnboarding(onboardingParams);
        }
    }

    /**
     * Passes updateMenusAndRetrigger as false, so the onboarding page that is still open does not
     * block the next step.
     */
    static void advanceOnboarding(@NonNull MainView mainView, @NonNull OnboardingPage onboardingPage, boolean shouldReplace) {
        // Close second-page previous onboarding page (if it is indeed a previous one)
        BasePage secondPage = mainView.getPagesContainer().getSecondTopPage();
        if (secondPage instanceof OnboardingPage) {
            secondPage.closeSubPageWithoutAnimation();
        }

        // If we just finished the last onboarding page, close it
        if (onboardingPage.getOnboardingType() == OnBoardingState.OnBoardingCategory.ALL) {
            onboardingPage.closeSubPage();
            return;
        }

        // Else, go to the next page
        if (!tryShowOnboarding(mainView, shouldReplace, false)) {
            mainView.openPage(new OnboardingCompletedPage(mainView));
        }
    }

    /**
     * Entry point from outside the onboarding flow; it returns quietly when an onboarding page is
     * already open.
     */
    public static void showOnboardingIfNeeded(@NonNull MainView mainView, boolean shouldReplace) {
        tryShowOnboarding(mainView, shouldReplace, true);
    }

    /**
     * Returns true only when it opened a page; every guard returns false with nothing opened, and
     * advanceOnboarding relies on that to fall back to the completed page.
     */
    private static boolean tryShowOnboarding(@NonNull MainView mainView, boolean shouldReplace, boolean updateMenusAndRetrigger) {
        if (EmergencyNotificationPage.hasEmergencyNotification(mainView)) {
            return false;
        }

        if (updateMenusAndRetrigger && mainView.findPage(OnboardingPage.class) != null) {
            // Not shown if already open unless advancing through the steps
            return false;
        }

        MainController app = mainView.getController();
        User user = app.getUserService().getCurrentUser();
        if (user == null) {
            return false;
        }

        // The terms of use come first: their acceptance starts onboarding.
        Client client = app.getSessionData().getSchoolState().getClient();
        // With no client, or a tos_last_edit_epoch of -1, onboarding proceeds even if the latest
        // terms are not accepted.
        if (!user.has_accepted_latest_tos && client != null && client.tos_last_edit_epoch != -1) {
            return false;
        }

        long userId = user.id;

        if (app.getSessionData().getSchoolState().getAppConfiguration() == null) {
            return false;
        }

        // App config has been retrieved
        OnBoardingState onboardingState = app.getSessionData().getOnboardingState();

        // Once the whole onboarding has been completed there's no point in going any further
        if (onboardingState.hasCompleted(OnBoardingState.OnBoardingCategory.ALL, userId)) {
            return false;
        }

        // The social state's onboarding record is handed to markOnboardingCompleted the first time
        // for each user. Until that record exists, nothing is shown.
        if (!onboardingState.isUserProfileRetrieved(userId)) {
            UserOnboarding onboardingPost = app.getSessionData().getSocialState().getOnboarding();
            if (onboardingPost == null) {
                return false;
            }

            onboardingState.markOnboardingCompleted(userId, onboardingPost);
        }

        BasePage nextPage = null;
        // Example: favorites already done, onboarding enabled, health pass, health history and
        // contact log all off; the loop stops at HAW_SUMMARY and yields
        // SafetySummaryOnboardingPage.
        for (OnBoardingState.OnBoardingCategory onboardingCategory : onboardingTypes) {
            nextPage = createOnboardingPage(mainView, app.getSessionData().getSchoolState(), user, onboardingState, onboardingCategory);
            if (nextPage != null) {
                break;
            }
        }
        if (nextPage == null) {
            return false;
        }

        if (shouldReplace) {
            // The page being replaced goes without animation; the root page under it stays.
            final BasePage topPage = mainView.getPagesContainer().getTopPage();
            mainView.openPage(nextPage);
            // after the page opens, on the UI thread as openPage: the listeners calling this run on any thread
            app.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Requires more than one page in the container, so this removal never empties
                    // it.
                    if (topPage != null && !(topPage instanceof RootPage) && mainView.getPagesContainer().getPagesList().size() > 1) {
                        mainView.getPagesContainer().removePage(topPage);
                    }
                }
            });
        } else {
            mainView.openPage(nextPage);
        }

        return true;
    }

    @NonNull
    abstract OnBoardingState.OnBoardingCategory getOnboardingType();

    /**
     * Does nothing without a current user; otherwise it stores this page's category as completed
     * for that user.
     */
    final void completeOnboarding() {
        User user = controller.getUserService().getCurrentUser();
        if (user == null) {
            return;
        }

        saveOnboardingCompletion(controller, getOnboardingType(), user.id);
    }

    @Override
    public int getInAnimation() {
        return 0;
    }

    @Override
    public int getOutAnimation() {
        return 0;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
