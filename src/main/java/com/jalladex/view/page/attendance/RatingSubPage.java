/*
 * Shows a modal page where the user rates one item supplied by a RatingSource, and runs the chain
 * that decides which pending rating to prompt for. promptForForcedRatingIfNeeded asks in turn for
 * all events, then for verified attended user events, then for unrated service providers. It stops
 * at the first step that opens a rating page or shows an emergency notification. On the page,
 * initSubComponents binds the views and triggers refreshUI, and refreshUIRun draws the loaded item
 * on the UI thread. Submitting sends the rating through the source, closes the page on success and
 * restarts the prompt chain so the next pending rating can appear.
 */
package com.jalladex.view.page.attendance;

import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.calvevex.EmergencyNotificationPage;
import app.deeplink.MainController;
import app.deeplink.StudentLifeApiFacade;
import app.listeners.EmptySocialListener;
import app.notification.NotificationData;
import app.rating.EventRatingSource;
import app.rating.RatingItem;
import app.rating.RatingSource;
import app.rating.ServiceProviderRatingSource;
import app.rating.UserEventRatingSource;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.RatingBarChangeListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TransparentBackgroundPage;

import java.util.List;

public class RatingSubPage<T> extends TransparentBackgroundPage {

    /**
     * Passed to isNowRatable for service provider check-ins; 3600 seconds is one hour.
     */
    public static long CHECKIN_TIME_TO_RATE_SECONDS = 3600L;
    /**
     * Supplies the item and submits the rating. It also decides the analytics screen, whether the
     * page can be dismissed, and which ratings count as positive.
     */
    @NonNull
    private final RatingSource<T> ratableItemInterface;

    protected RatingSubPage(@NonNull MainView mainView, @NonNull RatingSource<T> ratableItemInterface) {
        super(mainView);

        this.ratableItemInterface = ratableItemInterface;
    }

    // UI components
    private ScrollView rootScrollView;
    private AbstractWebImageView imageView;
    private TextView titleTextView, subTitleTextView;
    private RETintableRatingBar ratingBar;
    private TextView ratingQuestionTextView;
    private EditText commentEditText;
    private TextView submitButton;

    /**
     * Set from the resource returned by a successful submit; stays null until then and is exposed
     * through getUpdatedContent.
     */
    @Nullable
    private T updatedItem = null;

    /**
     * Read back from the bar, so it reflects both user taps and values set in code.
     */
    private int getUserRatingPercent() {
        return ratingBar.getRatingPercent();
    }

    //returns true if there is a relevant rating prompt already shown.
    private static boolean promptForEventRating (@NonNull MainView mainView, @Nullable List<Event> events) {

        // An emergency notification takes priority and counts as handled, so the chain stops
        // without any rating prompt.
        if (EmergencyNotificationPage.showIfNeeded(mainView)) {
            return true; //handled / no prompt necessary.
        }

        if (events == null) {
            return false; //no prompt
        }

        // Opens a page for the first event that has ended and has a rating scale; end is in
        // seconds, hence the * 1000. The page opens whether or not the event already has a user
        // rating; that fact is only passed on as hasUserRating, where -1 means none.
        for (Event event : events) {
            if (event.end * 1000L < System.currentTimeMillis() && event.rating_scale_maximum != -1L) {
                boolean hasUserRating = event.user_rating_percent != -1;
                mainView.openPage(new RatingSubPage<>(
                        mainView,
                        new EventRatingSource(mainView.getController(), event.id, event.user_rating_percent, hasUserRating)
                ));

                return true; //handled.
            }
        }

        return false; //no prompt needed.
    }

    /**
     * Public entry point. ignoreCurrentlyOpenPage is false, so a rating page already on top
     * suppresses the prompt.
     */
    public static void promptForForcedRatingIfNeeded(@NonNull MainView mainView) {
        promptForForcedRatingIfNeeded(mainView, false);
    }

    /**
     * Each request is nested in the previous one's callback. The three fetches therefore run one
     * after another, and a later one is made only when the earlier step opened nothing.
     */
    private static void promptForForcedRatingIfNeeded(@NonNull MainView mainView, boolean ignoreCurrentlyOpenPage) {

        MainController controller = mainView.getController();

        if (controller.getUserService().getCurrentUser() == null) { return; } //no current user, no prompt

        if(!ignoreCurrentlyOpenPage && mainView.getPageManager().getTopPage() instanceof RatingSubPage) { return; }
        // don't prompt if another rating page is already open (unless ignoreCurrentlyOpenPage, used when this page closes itself)

        StudentLifeApiFacade facade = controller.getApiCaller();

        //see if user has any pending event ratings to prompt.
        facade.getAllEvents(new ResultCallback<List<Event>>() {

            @Override
            public void result(@Nullable List<Event> events) {
                if (promptForEventRating(mainView, events)) { //has a prompt or none is needed
                    return;
                }

                //fetch user events (if this request fails, then skip to the next part concerning campus services)
                facade.getVerifiedAttendedUserEvents(new ResultCallback<List<UserEvent>>() {

                    @Override
                    public void result(@Nullable List<UserEvent> userEvents) {
                        if (promptForUserEventRating(mainView, userEvents)) { //has a prompt or none is needed
                            return;
                        }

                        //see if user has any service providers to prompt.
                        facade.getServiceProvidersNotRated(new ResultCallback<List<CampusServiceProvider>>() {

                            @Override
                            public void result(@Nullable List<CampusServiceProvider> sps) {
                                // Last step of the chain, so its outcome is not checked.
                                promptForServiceProvidersRating(mainView, sps);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Opens a page for the first provider whose oldest unrated verified check-in is ratable now
     * under the one-hour threshold, then stops. Providers with no such check-in are skipped.
     */
    private static void promptForServiceProvidersRating (@NonNull MainView mainView, @Nullable List<CampusServiceProvider> sps) {
        if (EmergencyNotificationPage.showIfNeeded(mainView)) {
            return; //handled / no prompt necessary.
        }

        if (sps == null) {
            return; //no prompt
        }

        for (CampusServiceProvider sp : sps) {

            UserVerifiedCheckin utc = sp.getOldestUnratedUserVerifiedCheckin();
            if (utc != null) {
                if (utc.isNowRatable(sp, CHECKIN_TIME_TO_RATE_SECONDS)) {

                    mainView.openPage(new RatingSubPage<>(
                            mainView,
                            new ServiceProviderRatingSource(mainView.getController(), sp, utc)
                    ));

                    break;
                }
            }
        }
    }

    //returns true if there is a relevant rating prompt already shown.
    private static boolean promptForUserEventRating (@NonNull MainView mainView, @Nullable List<UserEvent> events) {

        if (EmergencyNotificationPage.showIfNeeded(mainView)) {
            return true; //handled / no prompt necessary.
        }

        if (events == null) {
            return false; //no prompt
        }

        // Same rule as promptForEventRating, applied to the user's verified attended events and
        // backed by a UserEventRatingSource.
        for (UserEvent userEvent : events) {
            if (userEvent.end * 1000L < System.currentTimeMillis() && userEvent.rating_scale_maximum != -1L) {
                boolean hasUserRating = userEvent.user_rating_percent != -1;
                mainView.openPage(new RatingSubPage<>(
                        mainView,
                        new UserEventRatingSource(mainView.getController(), userEvent.id, userEvent.user_rating_percent, hasUserRating)
                ));

                return true; //handled.
            }
        }

        return false; //no prompt needed.
    }

    //update visual components based on the rating item content (runs on the UI thread).
    private void refreshUIRun(@NonNull RatingItem ratingItem) {
        // setWaitViewVisible(false) also re-enables the bar, comment and submit button. So the bar
        // is disabled again below, and the button state is recomputed at the end.
        setWaitViewVisible(false);

        imageView.setBitmapUrl(ratingItem.getImageUrl());
        titleTextView.setText(ratingItem.getTitle());

        String subTitleStr = ratingItem.getSubtitle();
        // An empty subtitle or question hides its view instead of leaving a blank row.
        if (CommonUtils.isEmpty(subTitleStr)) {
            subTitleTextView.setVisibility(View.GONE);
        } else {
            subTitleTextView.setVisibility(View.VISIBLE);
            subTitleTextView.setText(subTitleStr);
        }

        String ratingQuestionStr = ratingItem.getFeedbackLabel();
        if (CommonUtils.isEmpty(ratingQuestionStr)) {
            ratingQuestionTextView.setVisibility(View.GONE);
        } else {
            ratingQuestionTextView.setVisibility(View.VISIBLE);
            ratingQuestionTextView.setText(ratingQuestionStr);
        }

        // The bar stays disabled while values are set in code, so the listeners below skip
        // callback.execute and log no rating-changed action for them; it is re-enabled near the
        // end.
        ratingBar.setEnabled(false);

        // A null or -1 percent means the item has no rating yet.
        if (ratingItem.getRatingPercent() != null && ratingItem.getRatingPercent() != -1) {
            //user has already rated this item

            //set listener
            ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(AnalyticsAction.RATING_CHANGED) {

                @Override
                protected void onRatingChangedImpl(RETintableRatingBar ratingBar, int ratingPercent, ActionCallback callback) {
                    if (RatingSubPage.this.ratingBar.isEnabled()) { //not while the rating is set programmatically
                        callback.execute();
                    }

                    updateSubmitButtonStateRun();
                }
            });

            //fill content
            ratingBar.setRatingPercent(ratingItem.getRatingPercent());
            if (CommonUtils.isEmpty(ratingItem.getFeedbackText())) {
                commentEditText.setText("");
            } else {
                commentEditText.setText(ratingItem.getFeedbackText());
            }
            // The comment hint is set only when the item uses the default feedback label, and
            // cleared otherwise.
            if (ratingItem.usesDefaultFeedbackLabel()) {
                commentEditText.setHint(R.string.rating_comment_hint);
            } else {
                commentEditText.setHint("");
            }

            submitButton.setText(R.string.update_rating);

        } else {
            //user has not yet rated this item

            //set listener
            ratingBar.setOnRatingBarChangeListener(new RatingBarChangeListener(AnalyticsAction.RATING_CHANGED) {

                @Override
                protected void onRatingChangedImpl(RETintableRatingBar ratingBar, int ratingPercent, ActionCallback callback) {
                    // Scrolls so the top of the submit button is in view once the user picks a
                    // rating.
                    rootScrollView.smoothScrollTo(0, submitButton.getTop()); // scroll down when rating

                    if (RatingSubPage.this.ratingBar.isEnabled()) { //not while the rating is set programmatically
                        callback.execute();
                    }

                    updateSubmitButtonStateRun();
                }
            });

            //fill content
            commentEditText.setText("");
            // Re-checks the submit button after each edit, though its enabled state depends only
            // on the rating, not on the text.
            commentEditText.addTextChangedListener(new SimpleTextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    updateSubmitButtonStateRun();
                }
            });

            submitButton.setText(R.string.submit_rating_action);
        }

        submitButton.setOnClickListener(new ClickListener(AnalyticsAction.ATTENDANCE_FEEDBACK) {

            @Override
            public void onClickImpl(View v, @NonNull ActionCallback callback) {
                // Shows the wait view and disables every input while the request is pending.
                setWaitViewVisible(true);

                final int userRatingPercent = getUserRatingPercent();
                final String userRatingComment = commentEditText.getText().toString();

                ratableItemInterface.submitRating(userRatingPercent, userRatingComment, new ResultCallback<RatingItem<T>>() {

                    @Override
                    public void result(@Nullable RatingItem<T> res) {

                        if (res == null) {
                            setWaitViewVisible(false); //don't close popup on failure.
                        } else {
                            // Stored before the killed check, so getUpdatedContent returns the
                            // result even if the page is already gone.
                            updatedItem = res.getResource();

                            if(killed) {
                                return; //if for any reason the page is already dead, no need to keep on reacting.
                            }

                            //show success toast.
                            UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.thank_you_for_your_feedback);

                            // The chain is called with ignoreCurrentlyOpenPage true after closing.
                            // The next prompt can then open even if this page is still reported as
                            // the top page.
                            closeSubPage();

                            // force the check for other ratings to do.
                            promptForForcedRatingIfNeeded(mainView, true);
                        }
                    }
                });

                // Runs right after the submit request starts, not after its result; it tags the
                // feedback action with the source kind.
                callback.executeWithExtra(ratableItemInterface.getSourceKind());
            }
        });

        // A value from the source is applied while the bar is still disabled, so setting it logs
        // no rating-changed action.
        if (ratableItemInterface.getRatingId() != null) {
            ratingBar.setRatingPercent(ratableItemInterface.getRatingId());
        }
        // From here on, changes come from the user, and the listeners run callback.execute.
        ratingBar.setEnabled(true);

        // Sets the first button state from the rating now in the bar.
        updateSubmitButtonStateRun();
    }

    /**
     * The null checks make calls that arrive before initSubComponents has bound the views do
     * nothing. The button is enabled only when the source judges the current rating positive.
     */
    private void updateSubmitButtonStateRun() {
        if (submitButton != null && ratingBar != null && commentEditText != null) {
            boolean isRatingSolid = ratableItemInterface.isPositive(getUserRatingPercent());
            submitButton.setEnabled(isRatingSolid);
        }
    }

    @Override
    public boolean canBeClosedWithBackButton() {
        // When the source reports not enabled, the back button cannot close the page;
        // canClickOutSideToClose applies the same rule to taps outside.
        return ratableItemInterface.isEnabled();
    }

    @Override
    protected boolean canClickOutSideToClose() {
        return ratableItemInterface.isEnabled();
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return ratableItemInterface.getRatingType();
    }

    @Override
    protected int getSoftInputMode() {
        // Pans the window instead of resizing it when the keyboard opens for the comment field.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    protected int getSubLayoutID() {
        return R.layout.subpage_item_rating_content;
    }

    @Nullable
    protected T getUpdatedContent() {
        // Null until a submit has succeeded.
        return updatedItem;
    }

    @Override
    protected void initSubComponents(@NonNull View container) {

        rootScrollView = (ScrollView) container.findViewById(R.id.subpage_item_rating_root_scrollview);
        imageView = (AbstractWebImageView) container.findViewById(R.id.subpage_item_rating_image_view);
        titleTextView = (TextView) container.findViewById(R.id.subpage_item_rating_title_textview);
        subTitleTextView = (TextView) container.findViewById(R.id.subpage_item_rating_subtitle_textview);
        ratingBar = (RETintableRatingBar) container.findViewById(R.id.subpage_item_rating_ratingbar);
        // The bar and the submit button start disabled until refreshUIRun has filled in the
        // content.
        ratingBar.setEnabled(false);
        ratingQuestionTextView = (TextView) container.findViewById(R.id.subpage_item_rating_question);
        commentEditText = (EditText) container.findViewById(R.id.subpage_item_rating_comment_edittext);
        submitButton = (TextView) container.findViewById(R.id.subpage_item_rating_submit_button);
        submitButton.setEnabled(false);

        // Notifications that the source matches as its own errors are consumed here; all others go
        // to the default handling.
        addModelListener(new EmptySocialListener() {

            @Override
            public boolean onEventHandled(NotificationData notif) {
                if (ratableItemInterface.matchesError(notif)) {
                    return true;
                }

                return super.onEventHandled(notif);
            }
        });

        refreshUI();
    }

    @Override
    protected void refreshUIImpl(@NonNull Runnable callback) {

        // A null item closes the page. Otherwise drawing is posted to the UI thread, since
        // refreshUIRun touches views.
        ratableItemInterface.loadItem(new ResultCallback<RatingItem<T>>() {

            @Override
            public void result(@Nullable final RatingItem ratingItem) {

                if (ratingItem == null) {
                    closeSubPage();
                } else {
                    controller.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            refreshUIRun(ratingItem);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setWaitViewVisible(final boolean visible) {
        // Besides the base wait view, this toggles the inputs on the UI thread: disabled while
        // waiting, and all enabled when hidden, whatever the rating.
        super.setWaitViewVisible(visible);

        controller.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ratingBar.setEnabled(!visible);
                commentEditText.setEnabled(!visible);
                submitButton.setEnabled(!visible);
            }
        });
    }
}
