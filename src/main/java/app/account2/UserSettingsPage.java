/*
 * Builds a settings list whose rows depend on whether a user is signed in, on the current school
 * state, and on whether a sandbox client exists. initComponents sets up the recycler adapter and
 * the log-in button, then registers session and model listeners that call refreshUI, and finally
 * calls refreshUI once itself. refreshUIRun rebuilds every row from scratch on each refresh, sets
 * the log-in button's visibility, and notifies the adapter. Row click handlers either push a page
 * onto the parent stack or open one, then complete their ActionCallback. Both fields are set in
 * initComponents and must exist before any refresh runs.
 */
package app.account2;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.calvevex.CalveVexPage;
import ui.attrs.AppInfo;
import app.model.SchoolState;
import app.listeners.EmptySocialListener;
import app.registration.SignUpPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.listener2.NoOpListener;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.SimpleUIBlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;

import java.util.List;

import welcome.WelcomePage;
import notificationsettings.NotificationSettingsPage;
import app.help.HelpFeedbackPage;

public class UserSettingsPage extends ClosableSubPage
{
    /**
     * Created in initComponents and registered with the recycler there; refreshUIRun clears and
     * refills it on every refresh, so it must be non-null before the first refresh.
     */
    private SimpleUIBlockRecyclerAdapter listAdapter;
    /**
     * Its visibility is recomputed on each refresh: it is visible only while no user is signed in
     * and allow_app_auth is not set.
     */
    private View logInButton;

    public UserSettingsPage(final MainView mainView)
    {
        super(mainView);
    }

    /**
     * Does nothing when no school is selected, which leaves the current selection untouched.
     */
    private void switchAccountType()
    {
        if (controller.getSessionData().getSchoolState().getSchool() == null)
        {
            return;
        }

        // The school, its personas and the selected persona are all cleared before any page is
        // opened, so both new pages are built with no school selected. Both pages are opened in
        // order, with WelcomePage opened last.
        controller.getSessionData().getSchoolState().setSchoolAndPersonas(null, null);
        controller.getAccountService().setSelectedPersona(null);
        openPage(new CalveVexPage(mainView));

        openPage(new WelcomePage(mainView));
    }

    /**
     * Pushes onto the parent's page stack, as the notification and privacy settings do, instead of
     * using openPage.
     */
    private void openEnvironmentSettings()
    {
        parent.pushPage(new EnvironmentPage(mainView));
    }

    /**
     * The logout Runnable is attached only to the OK ("yes") button. The neutral "no" button has
     * no action set, so choosing it just dismisses the dialog.
     */
    private void confirmLogout()
    {
        final Runnable logoutAction = new Runnable()
        {
            @Override
            public void run()
            {
                controller.getMainActivity().logout();
            }
        };

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getMainActivity())
                .setMessageRes(R.string.logout_question)
                .setOkTextRes(R.string.yes)
                .setNeutralTextRes(R.string.no)
                .setOkAction(logoutAction));
    }

    private void openNotificationSettings() // 打开 -通知 设置
    {
        parent.pushPage(new NotificationSettingsPage(mainView));
    }

    private void openPrivacySettings() // 打开 -隐私 设置
    {
        parent.pushPage(new PrivacySettingsPage(mainView));
    }

    /**
     * Sign-in routing is left to the static SignUpPage helper. This page passes only mainView.
     */
    private void openSignIn()
    {
        SignUpPage.openNextPage(mainView);
    }

    private void openAboutPage() // 打开 -关于 页面
    {
        openPage(new AboutPage(mainView));
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return Screen.SETTINGS;
    }

    @Override
    public int getLayoutID()
    {
        return R.layout.subpage_user_settings;
    }

    @Override
    protected int getTitleStringResId()
    {
        return R.string.settings;
    }

    @Override
    public void initComponents(View view)
    {
        // The adapter is constructed with the three row Params types that refreshUIRun adds: empty
        // section, left-icon row and base row.
        final RecyclerView recyclerView = view.findViewById(R.id.subpage_user_settings_main_list_view);
        recyclerView.setAdapter(listAdapter = new SimpleUIBlockRecyclerAdapter(controller.getMainActivity(), UIBListEmptySection.Params.class,
                UIBLeftIconRowItem.Params.class, UIBBaseRowItem.Params.class));

        // The listener is attached once here. Only the button's visibility changes on later
        // refreshes.
        logInButton = view.findViewById(R.id.subpage_user_settings_log_in_button);
        logInButton.setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_SIGNIN_BUTTON)
        {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback)
            {
                openSignIn();//去登录
                callback.onComplete();
            }
        });

        // The banner is set only here and never in refreshUIRun, so a later change in
        // sandbox-client state shows up only when the view is initialized again.
        view.findViewById(R.id.subpage_user_settings_demo_experience_banner).setVisibility(controller.getAccountService().hasSandboxClient() ? View.VISIBLE : View.GONE); // 如果设置了试用

        // Session loading and enabled-state changes each trigger a full rebuild of the list.
        addSessionManagerListener(new NoOpListener()
        {
            @Override
            public void onLoadFinished()
            {
                refreshUI();
            }

            @Override
            public void onEnabledChanged(final boolean isEnabled)
            {
                refreshUI();
            }

            @Override
            public void onClear()
            {
                // The page closes itself only when the session state equals 2. Any other value
                // leaves it open.
                if (controller.getSessionManager().getSessionState() == 2)
                {
                    closeSubPage();
                }
            }
        });

        // Errors and close events from the model listener also rebuild the list.
        addModelListener(new EmptySocialListener()
        {
            @Override
            public void onErrorOccurred()
            {
                refreshUI();
            }

            @Override
            public void onClosed()
            {
                refreshUI();
            }
        });

        // Builds the list once right away, without waiting for a listener event.
        refreshUI();
    }

    @Override
    protected void refreshUIRun()
    {
        super.refreshUIRun();

        User user = controller.getSessionManager().getCurrentUser();
        SchoolState schoolState = controller.getSessionData().getSchoolState(); // 获得 学校页 的状态
        Client client = schoolState.getClient();
        List<SchoolPersona> personas = schoolState.getPersonas();
        boolean isLoggedIn = (user != null); // 是否登录
        // The environment row appears if a sandbox client exists, or if a signed-in user has
        // access_level of at least 1 and the client has a sandbox school. For example, no sandbox
        // client, access_level 1 and a client with a sandbox school gives true; access_level 0
        // gives false.
        boolean showExtraEnvSettings = controller.getAccountService().hasSandboxClient() || (user != null && user.access_level >= 1 && client != null && client.getFirstSandboxSchool() != null);

        // True with two or more personas, or with two or more available schools. With one persona
        // and one available school it is false.
        boolean extraExperiences = ((personas != null && personas.size() > 1) || controller.getAvailableSchools().size() > 1);
        IntegrationData registration = controller.getServiceHolder().getRegistrationData();
        // True only when registration data exists and its allow_app_auth is set. A null
        // registration counts as false.
        boolean onlyAllowSignUpAndLoginViaSSO = registration != null && registration.allow_app_auth;
        // Every row is removed before the rebuild, so repeated refreshes never stack duplicate
        // rows.
        listAdapter.clearItems();
        // A generic build, or a user flagged is_dev, gets a Dev Console row followed by a spacer.
        if (AppInfo.genericBuild || (user != null && user.is_dev))
        {
            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_dev_tools).setTitle("Dev Console").setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) // 打开调试页
            {
                @Override
                public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                {
                    // Enables the settings manager before toggling its visibility, so the toggle
                    // acts on an enabled manager.
                    controller.getSettingsManager().enable();
                    controller.getSettingsManager().toggleVisibility();
                }
            }));

            listAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity())); // add one line
        }

        // A signed-in user gets four rows (profile, emails, notifications, privacy) followed by a
        // spacer.
        if (isLoggedIn)//如果登录
        {
            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_edit_profile).setTitle(R.string.edit_profile).setOnClickListener(new ClickListener(AnalyticsAction.EDIT_PROFILE_BUTTON) // 编辑资料
            {
                @Override
                public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                {
                    parent.pushPage(new EditProfilePage(mainView));
                    callback.onComplete();
                }
            }));

            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_email_addresses).setTitle(R.string.account_email_addresses).setOnClickListener(new ClickListener(AnalyticsAction.USER_PROFILE_MANAGE_EMAILS) // 邮件地址
            {
                @Override
                public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                {
                    School school = controller.getSessionData().getSchoolState().getSchool();
                    // With no school selected, the handler returns before pushing the emails page.
                    if (school == null)//如果不属于任何一个大学
                    {
                        return;
                    }

                    parent.pushPage(new UserAccountEmailsPage(mainView, school)); // 打开 邮件 页面
                    callback.onComplete();
                }
            }));

            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_notifications_set).setTitle(R.string.notifications)
                    .setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_BUTTON) //打开 通知设置
                    {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                        {
                            openNotificationSettings();
                            callback.onComplete();
                        }
                    }));

            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_privacy).setTitle(R.string.privacy)
                    .setOnClickListener(new ClickListener(AnalyticsAction.PRIVACY_SETTINGS_BUTTON)
                    {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                        {
                            openPrivacySettings();
                            callback.onComplete();
                        }
                    }));

            listAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        }

        // Help and About are added in every state. They sit between the signed-in block and the
        // optional rows.
        listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_help_desk).setTitle(R.string.help_feedback)
                .setDescription(R.string.settings_help_feedback_hint)
                .setOnClickListener(new ClickListener(AnalyticsAction.HELP)
                {
                    @Override
                    public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                    {
                        openPage(new HelpFeedbackPage(mainView));
                        callback.onComplete();
                    }
                }));

        listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_about).setTitle(R.string.about).setDescription(R.string.settings_about_hint)
                .setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_VERSION_BUTTON)
                {
                    @Override
                    public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                    {
                        openAboutPage();
                        callback.onComplete();
                    }
                }));

        // Example: signed out with allow_app_auth false shows the button; signed in, or
        // allow_app_auth true, hides it.
        logInButton.setVisibility(isLoggedIn || onlyAllowSignUpAndLoginViaSSO ? View.GONE : View.VISIBLE);

        // A single spacer is added whenever either of the next two optional rows will appear, so
        // those rows share one separator.
        if ((!isLoggedIn && extraExperiences) || showExtraEnvSettings)
        {
            listAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity()));
        }

        // Change Experience appears only when signed out and extraExperiences is true. Its handler
        // still returns early if no school is selected.
        if (!isLoggedIn && extraExperiences)
        {
            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_experience).setTitle(R.string.change_experience)
                    .setOnClickListener(new ClickListener(AnalyticsAction.CHANGE_ACCOUNT_TYPE)
                    {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                        {
                            switchAccountType();
                            callback.onComplete();
                        }
                    }));
        }

        if (showExtraEnvSettings)
        {
            listAdapter.addItem(new UIBLeftIconRowItem.Params(controller.getMainActivity()).setIconImageResId(R.drawable.ic_environment).setTitle(R.string.app_environment)
                    .setOnClickListener(new ClickListener(AnalyticsAction.APP_ENVIRONMENT)
                    {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                        {
                            openEnvironmentSettings();
                            callback.onComplete();
                        }
                    }));
        }

        // Logout always comes last for a signed-in user, separated by a spacer and shown in
        // centered red text.
        if (isLoggedIn)
        {
            listAdapter.addItem(new UIBListEmptySection.Params(controller.getMainActivity()));

            listAdapter.addItem(new UIBBaseRowItem.Params(controller.getMainActivity()).setTitle(R.string.logout).setTitleTextColor(UiHelper.resolveColor(controller.getMainActivity(), R.color.color_palette_red))
                    .setTitleTextGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).setOnClickListener(new ClickListener(AnalyticsAction.LOGOUT_BUTTON)
                    {
                        @Override
                        public void onClickImpl(final View v, @NonNull final ActionCallback callback)
                        {
                            confirmLogout();
                            callback.onComplete();
                        }
                    }));
        }

        // Called once after all rows are added, so the recycler redraws the whole rebuilt list.
        listAdapter.notifyDataSetChanged();

        // The wait view's visibility follows whether the session manager currently has observers.
        setWaitViewVisible(controller.getSessionManager().hasObservers());
    }
}
