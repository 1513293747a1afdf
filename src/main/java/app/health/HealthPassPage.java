/*
 * Shows the current user's health pass and closes the page on its own when the pass expires.
 * refreshUIImpl gets the current user and requests the pass. RefreshCallback then posts a
 * BindPassRunnable to the UI thread, which calls bindPass. bindPass fills the views, builds a
 * gradient banner from the pass colour data and starts a one-second countdown. TickHandler drives
 * that countdown back into tickCountdown until it reaches zero.
 */
package app.health;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import java.util.List;

public class HealthPassPage extends ClosableSubPage {
    /**
     * Seconds left before the page closes itself. It starts at Integer.MAX_VALUE so nothing
     * expires before a pass is bound.
     */
    private int secondsRemaining;
    /**
     * TickHandler reads the page back through referent.get() and skips any tick once the page is
     * gone or killed.
     */
    private final MainActivity.WeakReferenceHandler<HealthPassPage> countdownHandler;
    private View topBanner;
    private WebImageView statusIcon;
    private View bannerSeparator;
    private TextView labelView;
    private TextView dateView;
    private TextView studentNameView;
    private TextView studentIdView;
    private TextView titleView;
    private View descriptionContainer;
    private TextView descriptionView;

    public HealthPassPage(@NonNull MainView mainView) {
        super(mainView);
        this.secondsRemaining = Integer.MAX_VALUE;
        this.countdownHandler = new TickHandler(this);
    }

    /**
     * Each call lowers the counter and schedules the next call 1000 ms later, and a call that
     * finds 0 closes the page. For example, valid_for 90 gives 90 decrements after bindPass, and
     * the 91st call, about 90 s later, closes the page.
     */
    private void tickCountdown() {
        // Ends the chain once the page is killed, so no further tick is scheduled.
        if(this.isKilled()) {
            return;
        }

        if(this.secondsRemaining <= 0) {
            closeSubPageAsAutomaticAction();
            return;
        }

        --this.secondsRemaining;
        this.countdownHandler.scheduleDelayed(1000L);
    }

    private static Drawable buildBackgroundDrawable(@NonNull HealthPass healthPass) {
        return new GradientDrawable(buildGradientOrientation(healthPass), buildGradientColors(healthPass));
    }

    /**
     * Returns null for a default pass, and bindPass treats null as no date. Otherwise it returns
     * today's date from System.currentTimeMillis(), not a date taken from the pass.
     */
    private String formatDisplayDate(@NonNull HealthPass healthPass) {
        if(healthPass.is_default) {
            return null;
        }

        return RETimeFormatter.dateToString(this.controller.getMainActivity(), System.currentTimeMillis(), Boolean.FALSE);
    }

    /**
     * Uses the pass colour strings only when there are at least two, parsing each one with
     * 0xFFDCDCDC passed as the fallback. With no gradient data or fewer than two colours, it
     * returns a fixed two-stop grey gradient.
     */
    private static int[] buildGradientColors(@NonNull HealthPass healthPass) {
        ColorGradientData gradientData = healthPass.color_gradient_data;
        if(gradientData != null && gradientData.colors.size() >= 2) {
            int index;
            List<String> colorStrings = healthPass.color_gradient_data.colors;
            int[] colors = new int[colorStrings.size()];
            for(index = 0; index < colors.length; ++index) {
                colors[index] = UiHelper.parseColor(colorStrings.get(index), 0xFFDCDCDC);
            }

            return colors;
        }

        return new int[]{0xFFDCDCDC, 0xFFE2E2E2};
    }

    @NonNull
    private static GradientDrawable.Orientation buildGradientOrientation(@NonNull HealthPass healthPass) {
        int angle;
        GradientDrawable.Orientation defaultOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
        ColorGradientData gradientData = healthPass.color_gradient_data;
        if(gradientData != null) {
            angle = gradientData.angle;
            if(angle != 90) {
                if(angle == 180) {
                    return GradientDrawable.Orientation.RIGHT_LEFT;
                }
                else if(angle == 270) {
                    return GradientDrawable.Orientation.TOP_BOTTOM;
                }

                return defaultOrientation;
            }

            return GradientDrawable.Orientation.BOTTOM_TOP;
        }

        return defaultOrientation;
    }

    @UiThread
    final void bindPass(@NonNull User user, @NonNull HealthPass healthPass) {
        this.secondsRemaining = Math.max(60, healthPass.valid_for);
        this.tickCountdown();
        UiHelper.setViewBackground(this.topBanner, buildBackgroundDrawable(healthPass));
        this.statusIcon.setBitmapUrl(healthPass.icon_url);
        this.labelView.setText(healthPass.label);
        String dateText = this.formatDisplayDate(healthPass);
        // A default pass has a null date, so the separator, the date and also the label are
        // hidden. The value 8 is View.GONE and 0 is View.VISIBLE.
        if(CommonUtils.isEmpty(dateText)) {
            this.bannerSeparator.setVisibility(8);
            this.dateView.setVisibility(8);
            this.labelView.setVisibility(8);
        }
        else {
            this.bannerSeparator.setVisibility(0);
            this.dateView.setVisibility(0);
            this.labelView.setVisibility(0);
            this.dateView.setText(dateText);
        }

        this.studentNameView.setText(user.username);
        this.studentIdView.setText(user.student_identifier);
        this.titleView.setText(healthPass.name);
        // The description block is shown only when the pass has non-empty description text.
        if(CommonUtils.isEmpty(healthPass.description)) {
            this.descriptionContainer.setVisibility(8);
        }
        else {
            this.descriptionContainer.setVisibility(0);
            this.descriptionView.setText(healthPass.description);
        }

        // The wait view is hidden only after every field has been filled.
        this.setWaitViewVisible(false);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_PASS;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_health_pass;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.my_campus_pass;
    }

    @Override
    protected void initComponents(View root) {
        // These lookups fill the fields that bindPass writes into, from the subpage_health_pass
        // layout.
        this.topBanner = root.findViewById(R.id.subpage_health_pass_top_banner);
        this.statusIcon = (WebImageView)root.findViewById(R.id.subpage_health_pass_status_icon);
        this.bannerSeparator = root.findViewById(R.id.subpage_health_pass_banner_separator);
        this.labelView = (TextView)root.findViewById(R.id.subpage_health_pass_label_textview);
        this.dateView = (TextView)root.findViewById(R.id.subpage_health_pass_date_textview);
        this.studentNameView = (TextView)root.findViewById(R.id.subpage_health_pass_student_name_textview);
        this.studentIdView = (TextView)root.findViewById(R.id.subpage_health_pass_student_id_textview);
        this.titleView = (TextView)root.findViewById(R.id.subpage_health_pass_title);
        this.descriptionContainer = root.findViewById(R.id.subpage_health_pass_description_container);
        this.descriptionView = (TextView)root.findViewById(R.id.subpage_health_pass_description);
    }

    @Override
    protected void refreshUIImpl(@NonNull Runnable onRefreshComplete) {
        // With no current user the page closes with code 404 and no request is made. Otherwise the
        // result of the request arrives in RefreshCallback.
        User user = this.controller.getUserService().getCurrentUser();
        if(user == null) {
            this.closeSubPageWithHttpErrorCode(404);
            return;
        }

        this.controller.getApiClient().getHealthPass(new RefreshCallback(this, user));
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Starts the first fetch as soon as the page is shown.
        this.refreshUI();
    }

    private static class TickHandler extends MainActivity.WeakReferenceHandler<HealthPassPage> {
        TickHandler(HealthPassPage healthPassPage) {
            super(healthPassPage);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HealthPassPage page = this.referent.get();
            // Checks both that the page still exists and that it is not killed, so a message that
            // arrives after the page closes does nothing.
            if(page != null && !page.killed) {
                page.tickCountdown();
            }
        }
    }

}
