/*
 * Shows the signed-in user's primary and secondary email addresses, with a verified flag and an
 * official-school flag for each. The list is rebuilt from the user service's current user each
 * time refreshUI runs. It redraws when the session manager finishes loading or changes its enabled
 * state, and each time the page is added it asks the API for a fresh user. Secondary rows offer
 * removal through a confirmation dialog. The static findLoginEmail uses the same suffix rule to
 * choose the address the user would log in with.
 */
package app.account2;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBUserAccountEmail;
import com.jalladex.view.MainView;
import app.listener2.NoOpListener;
import app.deeplink.MainController;
import app.model.SchoolState;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.List;

public class UserAccountEmailsPage extends ClosableSubPage {
    
    /**
     * School used to mark addresses as official. The add button checks the session's current
     * school instead.
     */
    @NonNull
    private final School school;

    private UIBlockListAdapter emailAdapter;
    
    public UserAccountEmailsPage(@NonNull MainView mainView, @NonNull School school) {
        super(mainView);
        this.school = school;
    }

    private void openSuffixPage(List<String> suffixes) {
        // With no suffixes, AddSchoolEmailPage is not opened.
        if (suffixes.isEmpty()) {
            return;
        }

        openPage(new AddSchoolEmailPage(mainView, suffixes));
    }
    
    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_ACCOUNT_EMAILS;
    }
    
    @Override
    protected int getLayoutID() {
        return R.layout.subpage_user_account_emails;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.account_email_addresses;
    }
    
    @SuppressLint("InflateParams")
    @Override
    protected void initComponents(View view) {
        ListView emailListView = view.findViewById(R.id.subpage_user_account_emails_listview);
        
        SchoolState state = controller.getSessionData().getSchoolState();
        School currentSchool = state.getSchool();
        
        REButton addEmailButton = view.findViewById(R.id.subpage_user_account_emails_add_school_email_button);
        // Show the "Add email" button only if the school configured the official domains
        if (currentSchool != null && !currentSchool.official_email_suffixes.isEmpty()) {
            // Captures currentSchool, which the enclosing null check has already confirmed.
            addEmailButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_EMAIL) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    openSuffixPage(currentSchool.official_email_suffixes);
                    actionCallback.onActionCompleted();
                }
            });
        } else {
            addEmailButton.setVisibility(View.GONE);
        }

        this.emailAdapter = new UIBlockListAdapter(controller.getActivity(),
                UIBListSectionTitle.Params.class, UIBUserAccountEmail.Params.class) {
            // No row reacts to a plain row click. Only secondary-email rows act, through their own
            // click listener.
            @Override
            protected boolean isRowClickable(int position) {
                return false;
            }
        };
        emailListView.setAdapter(emailAdapter);
        
        // Redraws the list whenever the session manager finishes a load or changes its enabled
        // state.
        addSessionManagerListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                refreshUI();
            }
            
            @Override
            public void onEnabledChanged(boolean enabled) {
                refreshUI();
            }
        });
        
        refreshUI();
    }
    
    @Override
    protected void refreshUIRun() {
        // The wait view is recomputed on every rebuild, from whether the user service still has
        // observers.
        setWaitViewVisible(controller.getUserService().hasObservers());
        
        User user = controller.getUserService().getCurrentUser();
        
        // Cleared before the user check, so with no current user the list ends up empty.
        emailAdapter.clear();

        if (user != null) {
            emailAdapter.notifyDataSetChanged();

            emailAdapter.add(new UIBListSectionTitle.Params(controller.getActivity())
                    .setTitleTextResId(R.string.primary_email));
            // The primary address has no click listener, so it cannot be removed from this page.
            emailAdapter.add(new UIBUserAccountEmail.Params(controller.getActivity())
                    .setEmail(user.email)
                    .setVerifiedEmail(user.primary_email_verified)
                    .setSchoolOfficialEmail(isOfficialEmail(school, user.email)));

            // The secondary section title is added only when at least one secondary address
            // exists.
            if (!user.secondary_emails.isEmpty()) {
                emailAdapter.add(new UIBListSectionTitle.Params(controller.getActivity())
                        .setTitleTextResId(R.string.secondary_emails));

                for (UserSecondaryEmail e : user.secondary_emails) {
                    emailAdapter
                            .add(new UIBUserAccountEmail.Params(controller.getActivity())
                                    .setEmail(e.secondary_email)
                                    .setVerifiedEmail(e.status == 1)
                                    .setSchoolOfficialEmail(isOfficialEmail(school, e.secondary_email))
                                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                                        @Override
                                        public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                                            UiHelper.MessageDialogBuilder builder = new UiHelper.MessageDialogBuilder(controller.getActivity())
                                                    .setMessageRes(R.string.remove_email_confirmation_question)
                                                    .setOkTextRes(R.string.remove)
                                                    .setNeutralTextRes(R.string.no)
                                                    .setOkAction(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Removes the address only after the user confirms
                                                            // with the remove button. The neutral button just
                                                            // closes the dialog.
                                                            controller.getApiCaller().removeSecondaryEmail(e.secondary_email);
                                                        }
                                                    });
                                            UiHelper.showMessageDialog(builder);
                                            actionCallback.onActionCompleted();
                                        }
                                    }));
                }
            }
        }

        emailAdapter.notifyDataSetChanged();
    }

    public static String findLoginEmail(@NonNull MainController mainController) {
        SchoolState state = mainController.getSessionData().getSchoolState();
        School school = state.getSchool();
        User user = mainController.getUserService().getCurrentUser();

        if (school == null || user == null) {
            return null;
        }

        if (isOfficialEmail(school, user.email) && user.primary_email_verified) {
            return user.email;
        }

        for (UserSecondaryEmail secondaryEmail: user.secondary_emails) {
            if (isOfficialEmail(school, secondaryEmail.secondary_email) && secondaryEmail.status == 1) {
                return secondaryEmail.secondary_email;
            }
        }

        return null;
    }

    /**
     * Every address counts as official when there is no school or the school lists no suffixes. An
     * empty or null address never counts.
     */
    private static boolean isOfficialEmail(@Nullable School school, @Nullable String email) {
        if (school == null) {
            return true;
        }
        if (school.official_email_suffixes.isEmpty()) {
            return true;
        }
        if (CommonUtils.isEmpty(email)) {
            return false;
        }

        for (String suffix : school.official_email_suffixes) {
            if (CommonUtils.toLowerCaseLocale(email).endsWith(CommonUtils.toLowerCaseLocale(suffix))) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Asks for a fresh user every time the page is added. The list itself redraws only through
        // refreshUI.
        controller.getApiCaller().refreshUser();
    }
}
