/*
 * Supplies the exposure-notification step of onboarding: the shared feature layout filled with
 * this step's title, hint and illustration, with its own category and analytics screen.
 * OnboardingPage creates it only when the school has onboarding and the contact log enabled.
 */
package onboarding;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.model.OnBoardingState;
import app.screens.Screen;

public class ExposureNotificationOnboardingPage extends OnboardingFeaturePage {
    ExposureNotificationOnboardingPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    OnBoardingState.OnBoardingCategory getOnboardingType() {
        // This is the category recorded as completed when the action button is pressed.
        return OnBoardingState.OnBoardingCategory.HAW_EXPOSURE_NOTIFICATION;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_EXPOSURE_NOTIFICATION;
    }

    @Override
    @Nullable
    @StringRes
    Integer getHintResId() {
        return R.string.onboarding_stay_safe_notification_hint;
    }

    @Override
    @StringRes
    int getTitleResId() {
        return R.string.onboarding_stay_safe_notification;
    }

    @Override
    @DrawableRes
    int getImageResId() {
        return R.drawable.ic_illu_exposure;
    }
}
