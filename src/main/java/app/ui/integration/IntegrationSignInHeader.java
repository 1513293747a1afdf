/*
 * Fills in the integration sign-in banner inside a given root view and leaves the button's text
 * and behavior to a subclass. With no integration data the whole container is hidden and no button
 * is wired. Otherwise the prompt is hidden when its text is empty, the banner icon is set from the
 * data, and the button takes its text and click from the two abstract methods.
 */
package app.ui.integration;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.ui.dialog.DrawableUtils;
import app.util.CommonUtils;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithScaledBackground;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;

abstract class IntegrationSignInHeader {
    
    /**
     * The header container found inside the root passed in, not that root itself; the owning page
     * toggles its visibility.
     */
    public final View rootView;
    
    IntegrationSignInHeader(@NonNull Context context, @NonNull View rootView, @Nullable IntegrationData integrationData) {
        this.rootView = rootView.findViewById(R.id.component_integration_sign_in_header_container);
        ViewWithScaledBackground bannerIcon = rootView.findViewById(R.id.component_integration_sign_in_header_banner_icon);
        TextView promptText = rootView.findViewById(R.id.component_integration_sign_in_header_prompt_text);
        TextView signInButton = rootView.findViewById(R.id.component_integration_sign_in_header_sign_in_button);
        
        if (integrationData == null) {
            this.rootView.setVisibility(View.GONE);
        } else {
            String promptString = integrationData.app_credential_prompt_text;
            if (CommonUtils.isEmpty(promptString)) {
                promptText.setVisibility(View.GONE);
            } else {
                promptText.setText(promptString);
            }
            
            DrawableUtils.setIcon(context, bannerIcon, MainController.integrationImage(integrationData));
            
            // Called from the constructor, so an override runs before its own subclass's fields
            // are set and must not rely on them; the config page's anonymous subclass reads only
            // the outer page.
            signInButton.setText(getSignInButtonText());
            signInButton.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_SIGN_IN) {
                @Override
                public void onClickImpl(View v, @NonNull ActionCallback baseAction) {
                    // baseAction goes to the subclass, which decides when to execute it.
                    onSignInClicked(baseAction);
                }
            });
        }
    }
    
    protected abstract String getSignInButtonText();
    
    protected abstract void onSignInClicked(ActionCallback baseAction);
}
