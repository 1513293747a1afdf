/*
 * Drives the rating flow as a chain of dialogs and records the outcome in the session's rating
 * state. showInitialPrompt asks a yes/no question: no leads to showFeedbackPrompt and yes to
 * showRatePrompt. Each button logs its own analytics action. Buttons in the follow-up dialogs also
 * update the rating state: onRated for final answers and onRemindLater for maybe later. The rating
 * state separately hears onAppStarted each time the activity becomes active.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import com.mcgill.R;

import app.model.DataModel;
import app.screens.AnalyticsAction;
import app.ui.dialog.UiHelper;
import events.EmptyListener;
import ui.attrs.AppInfo;

public class RatingPromptFeature extends FeatureBase {

    RatingPromptFeature(@NonNull final MainController services,
                        @NonNull final DataModel helper) {
        super(services, helper);

        // resultListener is declared below, but field initialisers run before this body, so it is
        // already set here.
        services.getActivity().addListener(resultListener);
    }

    /**
     * Called on every activation change; only a change to active counts as an app start.
     */
    @NonNull private final EmptyListener resultListener = new EmptyListener() {
        @Override
        public void onActiveChanged(final boolean activeState) {
            if (activeState)
                services.getSessionData().getRatingState().onAppStarted();
        }
    };

    @Override
    void onEnabledChanged(final boolean newValue) {
        super.onEnabledChanged(newValue);
        // Unregisters whatever newValue is, and no code here registers it again, so app starts
        // stop being reported.
        services.getActivity().removeListener(resultListener);
    }

    public void showInitialPrompt() {
        // Outside touches do not dismiss it. Neither answer changes the rating state; only the
        // follow-up dialogs do.
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
                .setCancelOnTouchOutside(false)

                .setTitle(services.getActivity().getString(R.string.app_rating_prompt_initial_question_title, AppInfo.getAppName(services.getActivity())))
                .setMessageRes(R.string.app_rating_prompt_initial_question_message)

                .setNeutralListener(AnalyticsAction.APP_RATING_INITIAL_PROMPT_NO)
                .setNeutralTextRes(R.string.no)
                .setNeutralAction(new Runnable() {
                    @Override
                    public void run() {
                        showFeedbackPrompt();
                    }
                })

                .setOkListener(AnalyticsAction.APP_RATING_INITIAL_PROMPT_YES)
                .setOkTextRes(R.string.yes)
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        showRatePrompt();
                    }
                }));
    }

    private void showFeedbackPrompt() {
        // Both answers call onRated; only yes goes on to compose a support email.
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
                .setCancelOnTouchOutside(false)

                .setTitleRes(R.string.app_rating_prompt_feedback_question_title)
                .setMessageRes(R.string.app_rating_prompt_feedback_question_message)

                .setNeutralListener(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_NO)
                .setNeutralTextRes(R.string.no)
                .setNeutralAction(new Runnable() {
                    @Override
                    public void run() {
                        services.getSessionData().getRatingState().onRated();
                    }
                })

                .setOkListener(AnalyticsAction.APP_RATING_FEEDBACK_PROMPT_YES)
                .setOkTextRes(R.string.yes)
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        services.getSessionData().getRatingState().onRated();
                        MainController.composeSupportEmail(services.getActivity());
                    }
                }));
    }

    private void showRatePrompt() {
        // Vertical layout with three buttons. The no and rate buttons call onRated, and rate also
        // opens the store listing. Maybe later calls onRemindLater instead.
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(services.getActivity())
                .setCancelOnTouchOutside(false)

                .setTitle(services.getActivity().getString(R.string.rating_option_rate, AppInfo.getAppName(services.getActivity())))
                .setMessageRes(R.string.app_rating_prompt_rate_question)

                .setVerticalLayout(true)

                .setCancelListener(AnalyticsAction.APP_RATING_RATE_PROMPT_NO)
                .setCancelTextRes(R.string.rating_option_no)
                .setCancelAction(new Runnable() {
                    @Override
                    public void run() {
                        services.getSessionData().getRatingState().onRated();
                    }
                })

                .setNeutralListener(AnalyticsAction.APP_RATING_RATE_PROMPT_MAYBE)
                .setNeutralTextRes(R.string.maybe_later)
                .setNeutralAction(new Runnable() {
                    @Override
                    public void run() {
                        services.getSessionData().getRatingState().onRemindLater();
                    }
                })

                .setOkListener(AnalyticsAction.APP_RATING_RATE_PROMPT_YES)
                .setOkTextRes(R.string.action_rate_app)
                .setOkAction(new Runnable() {
                    @Override
                    public void run() {
                        services.getSessionData().getRatingState().onRated();
                        services.openAppStoreListing();
                    }
                }));
    }
}
