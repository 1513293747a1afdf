/*
 * Summary step of onboarding, offered whenever the school has onboarding enabled. It fills the
 * shared feature layout with its own title, hint and illustration and reports
 * ONBOARDING_HAW_SUMMARY to analytics.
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

public class SafetySummaryOnboardingPage extends OnboardingFeaturePage {
    SafetySummaryOnboardingPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    OnBoardingState.OnBoardingCategory getOnboardingType() {
        // Recording HAW_SUMMARY as completed on the button press stops this step from being
        // offered again to the same user.
        return OnBoardingState.OnBoardingCategory.HAW_SUMMARY;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_SUMMARY;
    }

    @Override
    @Nullable
    @StringRes
    Integer getHintResId() {
        return R.string.onboarding_safety_summary_hint;
    }

    @Override
    @StringRes
    int getTitleResId() {
        return R.string.onboarding_safety_summary;
    }

    @Override
    @DrawableRes
    int getImageResId() {
        return R.drawable.ic_illu_health;
    }
}
