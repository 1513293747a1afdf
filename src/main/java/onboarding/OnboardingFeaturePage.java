/*
 * Base for single-screen onboarding steps that share one layout. initComponents fills the image,
 * title and optional hint from the abstract resource getters, sets the action button's text and
 * background colour, and wires its click to onActionClicked. Subclasses supply the resources and
 * may override the button text and colour. The default click records the step's category as
 * completed and moves on to the next onboarding page.
 */
package onboarding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.view.MainView;

import app.branding.BrandingColorStore;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import drawable.RippleBackgroundDrawable;

public abstract class OnboardingFeaturePage extends OnboardingPage {
    OnboardingFeaturePage(@NonNull MainView mainView) {
        super(mainView);
    }

    @Override
    protected final int getLayoutID() {
        return R.layout.subpage_onboarding_feature_display;
    }

    @Override
    public final String getPageUniqueID() {
        // Makes the ID distinct for each page class
        return super.getPageUniqueID() + getClass().hashCode();
    }

    /**
     * Final, so every step builds its view the same way. A null hint id hides the description; any
     * other id shows it with that text.
     */
    @Override
    protected final void initComponents(View view) {
        ImageView imageTop = view.findViewById(R.id.subpage_onboarding_feature_display_top_image);
        DrawableUtils.setIcon(controller.getActivity(), imageTop, getImageResId());
        ((TextView) view.findViewById(R.id.subpage_onboarding_feature_display_title)).setText(getTitleResId());

        TextView hintTextView = view.findViewById(R.id.subpage_onboarding_feature_display_description);
        @Nullable Integer hintStringResId = getHintResId();
        if (hintStringResId == null) {
            hintTextView.setVisibility(View.GONE);
        } else {
            hintTextView.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.subpage_onboarding_feature_display_description))
                    .setText(hintStringResId);
        }

        REButton allowButton = view.findViewById(R.id.subpage_onboarding_feature_display_action_button);
        allowButton.setText(getActionTextResId());

        Drawable buttonBackground = allowButton.getBackground();
        // The colour is applied only when the button background is a RippleBackgroundDrawable; any
        // other background keeps its own colour.
        if (buttonBackground instanceof RippleBackgroundDrawable) {
            ((RippleBackgroundDrawable) buttonBackground).setBackgroundColor(getButtonColor());
        }

        allowButton.setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                onActionClicked(actionCallback);
            }
        });
    }

    @StringRes
    int getActionTextResId() {
        return R.string.next;
    }

    @ColorInt
    int getButtonColor() {
        return BrandingColorStore.getUiBrandingColor(controller.getActivity());
    }

    @Nullable
    @StringRes
    abstract Integer getHintResId();

    @StringRes
    abstract int getTitleResId();

    @DrawableRes
    abstract int getImageResId();

    /**
     * Completion is stored in the onboarding state before advancing, and the search for the next
     * step checks that state for each category. shouldReplace is false, so the next page opens on
     * top, and advanceOnboarding closes the page beneath it.
     */
    @UiThread
    protected void onActionClicked(@NonNull ActionCallback actionCallback) {
        completeOnboarding();
        OnboardingPage.advanceOnboarding(mainView, this, false);

        actionCallback.complete();
    }
}
