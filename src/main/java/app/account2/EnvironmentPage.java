/*
 * Lets the user pick the production or the test (sandbox) environment. initialTestMode is read
 * once from hasSandboxClient at construction and stays fixed; selectedTestMode follows the radio
 * choice. The radio listeners update the choice and call refreshUI, whose refreshUIRun unchecks
 * the other radio and enables the update button only when the choice differs from the start.
 * Update closes the page and calls setSandboxMode. Moving into test mode also needs a current user
 * with a verified primary email.
 */
package app.account2;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.screens.AnalyticsAction;
import app.screens.Screen;

class EnvironmentPage extends ClosableSubPage {

    /**
     * The fixed baseline that both the update button state and the update action compare against.
     */
    private final boolean initialTestMode;

    private RERadioButton productionRadio;
    private RERadioButton testRadio;
    private View          updateButton;

    private boolean selectedTestMode;

    EnvironmentPage(@NonNull MainView controller) {
        super(controller);
        this.initialTestMode = this.controller.getAccountService().hasSandboxClient();
        this.selectedTestMode = initialTestMode;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.APP_ENVIRONMENT;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_app_environment;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.app_environment;
    }

    @Override
    protected void initComponents(View view) {
        this.productionRadio = view.findViewById(R.id.subpage_app_environment_rb_production);
        this.testRadio = view.findViewById(R.id.subpage_app_environment_rb_test);
        this.updateButton = view.findViewById(R.id.subpage_app_environment_rb_update_button);

        // The radios are set before the listeners are attached, so these initial setChecked calls
        // trigger neither listener.
        productionRadio.setChecked(!selectedTestMode);
        testRadio.setChecked(selectedTestMode);

        this.productionRadio.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.APP_ENVIRONMENT_CB_PRODUCTION) {
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback) {
                // An uncheck event only refreshes; the choice changes only when a radio becomes
                // checked.
                if (isChecked)
                    selectedTestMode = false;
                refreshUI();
                actionCallback.execute();
            }
        });
        this.testRadio.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.APP_ENVIRONMENT_CB_TEST) {
            @Override
            protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback) {
                if (isChecked)
                    selectedTestMode = true;
                refreshUI();
                actionCallback.execute();
            }
        });
        this.updateButton.setOnClickListener(new ClickListener(AnalyticsAction.APP_ENVIRONMENT_UPDATE_BUTTON) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                // Does nothing when the choice matches the start; the button is also disabled in
                // that case.
                if (initialTestMode == selectedTestMode) return;

                // Checked only when moving from production to test. With no current user it
                // silently does nothing; with an unverified email it shows the unverified message
                // and stays open.
                if (!initialTestMode) { // if switching to test mode
                    User user = controller.getUserService().getCurrentUser();
                    if (user == null) return;
                    if (!user.primary_email_verified) {
                        controller.showUnverifiedMessage();
                        return;
                    }
                }

                closeSubPage();
                controller.setSandboxMode(selectedTestMode);

                actionCallback.execute();
            }
        });

        refreshUI();
    }

    @Override
    protected void refreshUIRun() {
        super.refreshUIRun();
        // Keeps the two radios exclusive by hand. For example, checking test sets selectedTestMode
        // to true, and this block clears production. If that uncheck fires production's listener,
        // it only calls refreshUI again, and the second pass finds nothing to change.
        if(selectedTestMode) {
            if(productionRadio.isChecked())
                productionRadio.setChecked(false);
        } else {
            if(testRadio.isChecked())
                testRadio.setChecked(false);
        }
        // Enabled only when the chosen mode differs from the mode the page opened with.
        updateButton.setEnabled(selectedTestMode != initialTestMode);
    }
}
