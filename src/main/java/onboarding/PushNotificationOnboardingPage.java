/*
 * Onboarding step that asks for the notification permission, offered on Android 13 or later. It
 * repeats the default next label and branding colour explicitly. Its button requests the
 * permission if it is not yet granted, then does the usual complete-and-advance.
 */
package onboarding;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.view.MainView;

import app.branding.BrandingColorStore;
import app.model.OnBoardingState;
import app.screens.Screen;
import permissions.PermissionManager;

public class PushNotificationOnboardingPage extends OnboardingFeaturePage {
    PushNotificationOnboardingPage(@NonNull MainView mainView) {
        super(mainView);
    }

    @NonNull
    @Override
    OnBoardingState.OnBoardingCategory getOnboardingType() {
        return OnBoardingState.OnBoardingCategory.PUSH_NOTIFICATIONS;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_PUSH_NOTIFICATION;
    }

    @Override
    @StringRes
    int getActionTextResId() {
        return R.string.next;
    }

    @Override
    @ColorInt
    int getButtonColor() {
        return BrandingColorStore.getUiBrandingColor(controller.getActivity());
    }

    @Nullable
    @Override
    @StringRes
    Integer getHintResId() {
        return R.string.onboarding_notification_enabling_hint;
    }

    @Override
    @StringRes
    int getTitleResId() {
        return R.string.onboarding_notification_keep_up_to_date;
    }

    @Override
    @DrawableRes
    int getImageResId() {
        return R.drawable.ic_forum;
    }

    /**
     * super.onActionClicked runs as soon as the request call returns, so this step is recorded as
     * completed whatever the permission outcome.
     */
    @Override
    @UiThread
    protected void onActionClicked(@NonNull ActionCallback actionCallback) {
        if (!controller.getActivity().getPermissionManager().isGranted(PermissionManager.PermissionType.NOTIFICATIONS_PERMISSION)) {
            controller.getActivity().getPermissionManager()
                    .requestPermission(PermissionManager.PermissionType.NOTIFICATIONS_PERMISSION, true, false, null);
        }

        super.onActionClicked(actionCallback);
    }
}
