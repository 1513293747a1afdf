/*
 * Builds the help screen as three tappable rows in a block container: one opens the help centre's
 * base URL, one opens its request-form URL, and one starts a support e-mail through
 * MainController. The URLs come from the school's app configuration held in the session; when no
 * configuration is loaded, a help centre info parsed from an empty JSON object is used instead.
 * Each row's click does its action and then completes the callback its ClickListener passes in.
 */
package app.help;

import android.view.View;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.subresource.HelpCenterInfo;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import org.json.JSONObject;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.screens.Screen;

/**
 * Help and feedback: the school's help centre, its request form, and an e-mail to support that
 * carries the app and device details.
 */
public class HelpFeedbackPage extends ClosableSubPage {

    /**
     * Needs the main view only to hand to the closable sub-page base; all set-up happens later in
     * initComponents.
     */
    public HelpFeedbackPage(MainView mainView) {
        super(mainView);
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.help_feedback;
    }

    @Override
    public int getLayoutID() {
        return R.layout.subpage_help_feedback;
    }

    /**
     * Reports this screen as HELP_FAQ, not a help-specific screen constant.
     */
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HELP_FAQ;
    }

    @Override
    public void initComponents(View rootView) {
        // Sets up the components shared by closable sub-pages before any rows are added below.
        super.initCommonComponents(rootView);

        // Without a configuration the help centre info falls back to its default URLs.
        final AppConfiguration config = controller.getSessionData().getSchoolState().getAppConfiguration();
        // Read once per initComponents call; the click handlers capture this final reference, so a
        // configuration that changes later is not seen until the page is built again.
        final HelpCenterInfo helpCenter = config != null ? config.feature_info.app_help_center_info : new HelpCenterInfo(new JSONObject());

        UIBlocksContainer container = rootView.findViewById(R.id.subpage_help_feedback_ui_blocks_container);
        // Rows and separators are added in this order: help centre, separator, request form,
        // separator, support e-mail.
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_help_desk)
                .setIconUseBrandingColor(true)
                .setTitle(R.string.help_center)
                .setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        controller.openExternalUrl(helpCenter.app_help_center_base_url);
                        // Runs after openExternalUrl returns, ending the click with the callback
                        // the ClickListener passed in; the other two rows do the same.
                        actionCallback.execute();
                    }
                }));
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_about)
                .setIconUseBrandingColor(true)
                .setTitle(R.string.help_submit_a_request)
                .setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        controller.openExternalUrl(helpCenter.app_help_center_submit_a_request_url);
                        actionCallback.execute();
                    }
                }));
        container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
        container.addUIBlockItem(controller.getActivity(), new UIBLeftIconRowItem.Params(controller.getActivity())
                .setIconImageResId(R.drawable.ic_email_addresses)
                .setIconUseBrandingColor(true)
                .setTitle(R.string.help_contact_support)
                .setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // A static call taking the activity, unlike the two URL rows, which go
                        // through the controller instance.
                        MainController.composeSupportEmail(controller.getActivity());
                        actionCallback.execute();
                    }
                }));
    }
}
