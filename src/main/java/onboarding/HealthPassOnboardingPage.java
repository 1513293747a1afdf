/*
 * Supplies the health-pass step of onboarding, offered when onboarding is enabled and the school
 * has health pass or health history. It fills the shared feature layout with its own title, hint
 * and illustration.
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

public class HealthPassOnboardingPage extends OnboardingFeaturePage {
    HealthPassOnboardingPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    OnBoardingState.OnBoardingCategory getOnboardingType() {
        // Pressing the action button records HAW_HEALTH_PASS as completed for the current user.
        return OnBoardingState.OnBoardingCategory.HAW_HEALTH_PASS;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_HEALTH_PASS;
    }

    @Override
    @Nullable
    @StringRes
    Integer getHintResId() {
        return R.string.onboarding_campus_pass_hint;
    }

    @Override
    @StringRes
    int getTitleResId() {
        return R.string.onboarding_campus_pass;
    }

    @Override
    @DrawableRes
    int getImageResId() {
        return R.drawable.ic_illu_prescreen;
    }
}
