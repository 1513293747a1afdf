/*
 * Final onboarding screen, opened by advanceOnboarding when no further step remains. It reuses the
 * feature layout without a hint, labels the button done and colours it green instead of the
 * branding colour.
 */
package onboarding;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.view.MainView;

import app.model.OnBoardingState;
import app.screens.Screen;
import app.ui.dialog.UiHelper;

public class OnboardingCompletedPage extends OnboardingFeaturePage {
    OnboardingCompletedPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    OnBoardingState.OnBoardingCategory getOnboardingType() {
        // ALL makes the button press record the whole onboarding as completed, with no API call.
        // advanceOnboarding then only closes this page instead of looking for another step.
        return OnBoardingState.OnBoardingCategory.ALL;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_COMPLETED;
    }

    @Override
    @StringRes
    int getActionTextResId() {
        return R.string.done;
    }

    @Override
    @ColorInt
    int getButtonColor() {
        return UiHelper.resolveColor(controller.getActivity(), R.color.green);
    }

    @Nullable
    @Override
    @StringRes
    Integer getHintResId() {
        // A null hint makes initComponents hide the description view.
        return null;
    }

    @Override
    @StringRes
    int getTitleResId() {
        return R.string.onboarding_terminal;
    }

    @Override
    @DrawableRes
    int getImageResId() {
        return R.drawable.ic_all_set;
    }
}
