/*
 * Shows and drives the settings screen for one integration: a sign-in header or the linked account
 * row, a status row for each kind of synced data, a sync now action and the current term row.
 * initComponents builds the rows once and calls refreshUI. Each refresh reads the calendars, then
 * updateViews on the UI thread picks the current term and sets visibility, footers and click
 * handlers from the controller's account and sync status codes. While the account status is 3 and
 * no kind reports 2, updateViews schedules RefreshHandler, which refreshes again, so the screen
 * polls until that changes. Sign-in and sync now start auth through static helpers that end in a
 * background sync, and handleSyncError turns sync errors into dialogs.
 */
package app.ui.integration;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.deeplink.MainController;
import app.integration.AcademicAccountAuthPage;
import app.integration.IntegrationAuthFlow;
import app.integration.sync.IntegrationController;
import app.integration.sync.SyncCredentials;
import app.listeners.EmptySocialListener;
import app.rowui.RowModel;
import app.rowui.RowViews;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.DrawableUtils;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.ResultCallback;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.uicomponents.RowViewFactory;
import drawable.RippleBackgroundDrawable;
import school.calendar.CurriculumTermPage;

import java.util.ArrayList;
import java.util.List;

public class IntegrationConfigPage extends ClosableSubPage {
    
    /**
     * Source of the account status, the per-kind sync statuses, the academic account and the sync
     * calls; these are read again on every refresh rather than cached here.
     */
    private final @NonNull IntegrationController integrationManager;
    /**
     * Settings given at construction: its has_* flags decide which sync rows are added, and its
     * prompt texts decide whether a confirmation dialog comes before auth.
     */
    private final @NonNull IntegrationData integrationData;
    private IntegrationSignInHeader integrationHeader;
    private RowViews.RowHolder accountRow;
    private LinearLayout syncDataContainer;
    private LinearLayout syncUserContainer;
    private LinearLayout syncEventsContainer;
    private LinearLayout syncCoursesContainer;
    private RowViews.RowHolder syncUserRow;
    private RowViews.RowHolder syncEventsRow;
    private RowViews.RowHolder syncCoursesRow;
    private RowViews.RowHolder syncDataRow;
    /**
     * Kept so that updateViews can attach it to the sync data row when every shown kind allows a
     * sync, and detach it otherwise.
     */
    private ClickListener syncNowListener;
    private LinearLayout currentTermContainer;
    private RowViews.RowHolder currentTermRow;
    /**
     * All calendars of type 10 from the last refresh, in the scheduler's order; cleared and
     * refilled by updateViews and handed to the term page.
     */
    private final @NonNull List<UserCalendar> calendars = new ArrayList<>();
    /**
     * First calendar in calendars whose active window contains the current time; null hides the
     * term row and turns its click into a no-op.
     */
    private @Nullable UserCalendar currentTerm = null;
    
    /**
     * Re-runs refreshUI after a delay while the account status is 3, giving a polling loop that
     * ends when the statuses change or the page is killed.
     */
    private final MainActivity.WeakReferenceHandler<IntegrationConfigPage> refreshHandler;
    
    public IntegrationConfigPage(MainView mainView, @NonNull IntegrationController integrationManager, @NonNull IntegrationData integrationData) {
        super(mainView);
        this.integrationManager = integrationManager;
        this.integrationData = integrationData;
        
        this.refreshHandler = new RefreshHandler(this);
    }
    
    private static class RefreshHandler extends MainActivity.WeakReferenceHandler<IntegrationConfigPage> {
        RefreshHandler(IntegrationConfigPage referent) { super(referent); }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            // referent.get() can return null, and a delayed message can arrive after the page has
            // closed, so both are checked before refreshing.
            IntegrationConfigPage ref = referent.get();
            if (ref != null && !ref.killed) {
                ref.refreshUI();
            }
        }
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_integration_config;
    }
    
    @Override
    protected String getTitleString() {
        return integrationData.integration_short_name;
    }
    
    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return Screen.INTEGRATION_CONFIG;
    }
    
    @Override
    public void initComponents(View rootView) {
        // The header gets the controller's integration data, which may be null and then hides the
        // header, while the title and button text use the constructor's integrationData.
        integrationHeader = new IntegrationSignInHeader(controller.getActivity(), rootView, integrationManager.getIntegrationData()) {
            @Override
            protected String getSignInButtonText() {
                return controller.getActivity().getString(R.string.connect_with_x, integrationData.integration_short_name);
            }
            
            @Override
            protected void onSignInClicked(ActionCallback baseAction) {
                // Sign-in takes the auth-then-requestSync path, which reports results back to this
                // page, not the startSyncInBackground path used by the sync now row.
                startSyncWithPrompt();
                
                baseAction.execute();
            }
        };
        
        LinearLayout accountContainer = rootView.findViewById(R.id.subpage_integration_config_account_container);
        accountRow = RowViewFactory.createRowHolder(controller, null, accountContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_account)).setSubtitle(controller.getActivity().getString(R.string.account)).setFooter(""));
        RippleBackgroundDrawable.createCenteredDefault(accountRow.view);
        accountContainer.addView(accountRow.view);
        accountContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, accountContainer, false));
        accountRow.view.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_CONFIG_ACCOUNT) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback baseAction) {
                openAccountPage();
    
                baseAction.execute();
            }
        });
        
        syncDataContainer = rootView.findViewById(R.id.subpage_integration_config_sync_data_container);
        syncDataRow = RowViewFactory.createRowHolder(controller, null, syncDataContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_syncterm)).setSubtitle(controller.getActivity().getString(R.string.sync_data)).setFooter(""));
    
        syncUserContainer = rootView.findViewById(R.id.subpage_integration_config_sync_user_container);
        syncUserRow = RowViewFactory.createRowHolder(controller, null, syncDataContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_syncterm)).setSubtitle(controller.getActivity().getString(R.string.profile_sync)).setFooter(""));
    
        syncEventsContainer = rootView.findViewById(R.id.subpage_integration_config_sync_events_container);
        syncEventsRow = RowViewFactory.createRowHolder(controller, null, syncDataContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_syncterm)).setSubtitle(controller.getActivity().getString(R.string.assignments_sync)).setFooter(""));
    
        syncCoursesContainer = rootView.findViewById(R.id.subpage_integration_config_sync_courses_container);
        syncCoursesRow = RowViewFactory.createRowHolder(controller, null, syncDataContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_syncterm)).setSubtitle(controller.getActivity().getString(R.string.courses_sync)).setFooter(""));
    
        // Only the summary row is always added; each kind's row and its separator are added only
        // when the integration reports that kind of data, matching the hasData check in
        // updateSyncRow.
        syncDataContainer.addView(syncDataRow.view);
        syncDataContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncDataContainer, false));
        if (integrationData.has_user_data) {
            syncDataContainer.addView(syncUserRow.view);
            syncDataContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncDataContainer, false));
        }
        if (integrationData.has_user_event_data) {
            syncDataContainer.addView(syncEventsRow.view);
            syncDataContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncDataContainer, false));
        }
        if (integrationData.has_course_data) {
            syncDataContainer.addView(syncCoursesRow.view);
            syncDataContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, syncDataContainer, false));
        }
        syncNowListener = new ClickListener(AnalyticsAction.SYNC_NOW) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback baseAction) {
                onSyncNowClicked();
    
                baseAction.execute();
            }
        };
    
        currentTermContainer = rootView.findViewById(R.id.subpage_integration_config_view_current_term_row_container);
        currentTermRow = RowViewFactory.createRowHolder(controller, null, currentTermContainer, new RowModel().setSize(RowViews.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false).setImage(new DrawableUtils.IconSpec(R.drawable.flat_icon_term)).setSubtitle(controller.getActivity().getString(R.string.current_term)).setFooter(""));
        RippleBackgroundDrawable.createCenteredDefault(currentTermRow.view);
        currentTermContainer.addView(currentTermRow.view);
        currentTermContainer.addView(controller.getActivity().getLayoutInflater().inflate(R.layout.component_simple_line_separator_full, currentTermContainer, false));
        currentTermRow.view.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_TERMS) {
            @Override
            public void onClickImpl(View v, @NonNull ActionCallback baseAction) {
                // Returns before baseAction runs, so no analytics action is recorded when no term
                // is current.
                if (currentTerm == null) {
                    return;
                }
                
                openPage(new CurriculumTermPage(mainView, currentTerm, calendars));
                
                baseAction.executeWithExtra(currentTerm == null ? null : currentTerm.id);
            }
        });
        
        // Clearing the model list refreshes the page, since the calendars and statuses it shows
        // may have changed.
        addModelListener(new EmptySocialListener() {
            @Override
            public void onListCleared() {
                refreshUI();
            }
        });
        
        // First refresh after the views are built; later ones come from the model listener,
        // RefreshHandler and the auth callbacks.
        refreshUI();
    }
    
    @Override
    protected void refreshUIImpl(@NonNull Runnable callback) {
        // Calendars are read on the calling thread and only the view update is posted to the UI
        // thread; callback runs at once without waiting for that update.
        List<UserCalendar> cals = controller.getProfileService().getAlarmScheduler().getCalendars();
        
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateViews(cals);
            }
        });
        callback.run();
    }
    
    private void updateViews(@NonNull List<UserCalendar> cals) {
        // Reset first so that a refresh with no matching calendar leaves no stale term or list
        // behind.
        currentTerm = null;
        calendars.clear();
        // In seconds, the same unit as the active_from and active_until values compared below.
        long now = System.currentTimeMillis() / 1000;
        for (UserCalendar cal : cals) {
            if (cal.type != 10) continue;
            
            calendars.add(cal);
            
            // Every type 10 calendar joins the list, but only the first one whose window is open
            // becomes current.
            if (currentTerm != null) continue;
            
            // A value of -1 leaves that side unbounded. The start must be strictly before now and
            // the end strictly after: with now at 1000, a calendar from 900 until 2000 is chosen,
            // while one starting at 1000 or ending at 1000 is skipped.
            if (cal.active_from != -1 && cal.active_from >= now) continue;
            if (cal.active_until != -1 && now >= cal.active_until) continue;
    
            currentTerm = cal;
        }
        
        int status = integrationManager.getAccountStatus();
        boolean usesDefaultAuth = integrationManager.usesDefaultAuth();
        
        // Without an academic account the sign-in header shows; with one, the account row shows
        // its username instead.
        AcademicAccount academicAccount = integrationManager.getAcademicAccount2();
        if (academicAccount == null) {
            integrationHeader.rootView.setVisibility(View.VISIBLE);
            accountRow.view.setVisibility(View.GONE);
        } else {
            integrationHeader.rootView.setVisibility(View.GONE);
            accountRow.view.setVisibility(View.VISIBLE);
    
            accountRow.footer.setText(academicAccount.username);
        }
        
        // Status 1 hides the sync section here, and the else branch below hides it for every other
        // status outside 3 and 4, so it ends up shown only for 3 or 4.
        if (status == 1) {
            syncDataContainer.setVisibility(View.GONE);
        }else {
            syncDataContainer.setVisibility(View.VISIBLE);
        }
        
        int userSyncStatus  = integrationManager.getUserSyncStatus();
        int eventsSyncStatus = integrationManager.getEventsSyncStatus();
        int coursesSyncStatus = integrationManager.getCoursesSyncStatus();
        
        if (status == 3 || status == 4) {
            boolean isUserSyncOk = updateSyncRow(syncUserContainer, syncUserRow, userSyncStatus, usesDefaultAuth, integrationData.has_user_data);
            boolean isEventsSyncOk = updateSyncRow(syncEventsContainer, syncEventsRow, eventsSyncStatus, usesDefaultAuth, integrationData.has_user_event_data);
            boolean isCoursesSyncOk = updateSyncRow(syncCoursesContainer, syncCoursesRow, coursesSyncStatus, usesDefaultAuth, integrationData.has_course_data);
            
            // True only when no shown kind is at status 2 and none fell through to the
            // unknown-status case without default auth; for example user 3, events 2, courses 0
            // gives false, so the row loses its ripple and its click.
            boolean isSyncNeeded = isUserSyncOk && isEventsSyncOk && isCoursesSyncOk;
            if (isSyncNeeded) {
                RippleBackgroundDrawable.createCenteredDefault(syncDataRow.view);
                syncDataRow.view.setOnClickListener(syncNowListener);
            } else {
                UiHelper.setViewBackground(syncDataRow.view, null);
                syncDataRow.view.setOnClickListener(null);
            }
            
            // Any kind at status 2 starts a background sync with null credentials; otherwise
            // account status 3 schedules RefreshHandler with a delay of 3000 so the page checks
            // again.
            if (userSyncStatus == 2 || eventsSyncStatus == 2 || coursesSyncStatus == 2) {
                integrationManager.startSyncInBackground(null); // try and sync in background
            } else if (status == 3) {
                refreshHandler.scheduleDelayed(3000);
            }
        } else {
            syncDataContainer.setVisibility(View.GONE);
        }
        
        currentTermRow.footer.setText((currentTerm == null ? "" : currentTerm.name));
        currentTermContainer.setVisibility(currentTerm == null ? View.GONE : View.VISIBLE);
        
        // The wait view shows only while the account status is 3 and some kind the integration has
        // is not at status 2; for example has_user_data with user status 0 keeps it shown.
        boolean showWait = false;
        if (status == 3) {
            if (
                    (integrationData.has_user_data && userSyncStatus != 2)
                            || (integrationData.has_user_event_data && eventsSyncStatus != 2)
                            || (integrationData.has_course_data && coursesSyncStatus != 2)
            ) {
                showWait = true;
            }
        }
        setWaitViewVisible(showWait);
    }
    
    /**
     * Sets one kind's row from its status and returns false when that status should block sync
     * now. A kind the integration lacks returns true and leaves the row untouched. Status 0 hides
     * the row; 1, 3 and 4 show it with a footer, 3 and 4 adding the last sync time; 2 shows it but
     * returns false. Any other status shows it with its footer unchanged under default auth, or
     * hides it and returns false without.
     */
    private boolean updateSyncRow(LinearLayout container, RowViews.RowHolder holder, int status, boolean usesDefaultAuth, boolean hasData) {
        if (!hasData) {
            return true; // no issue
        }
        
        if (status==0) {
            container.setVisibility(View.GONE);
        } else if (status==1) {
            container.setVisibility(View.VISIBLE);
            holder.footer.setText(R.string.sync_status_start_failed);
        } else if (status==2) {
            holder.footer.setText(R.string.sync_status_start_succeded);
            container.setVisibility(View.VISIBLE);
            return false;
        } else if (status==3) {
            holder.footer.setText(controller.getActivity().getString(R.string.sync_status_succeeded, integrationManager.getLastSyncTimeText()));
            container.setVisibility(View.VISIBLE);
        } else if (status==4) {
            holder.footer.setText(controller.getActivity().getString(R.string.sync_status_finish_failed, integrationManager.getLastSyncTimeText()));
            container.setVisibility(View.VISIBLE);
        } else if (usesDefaultAuth) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
            return false;
        }
        return true; // no issue
    }
    
    /**
     * Opens the account details only for account status 2, 4 or 5 and only when both the
     * integration data and the account are present; otherwise the tap opens nothing.
     */
    private void openAccountPage() {
        int status = integrationManager.getAccountStatus();
        if (status == 2 || status == 4 || status == 5) {
            IntegrationData integrationData = integrationManager.getIntegrationData();
            AcademicAccount academicAccount = integrationManager.getAcademicAccount2();
            if (integrationData != null && academicAccount != null) {
                openPage(new AcademicAccountDetailsPage(mainView, integrationManager, integrationData, academicAccount));
            }
        }
    }
    
    private void onSyncNowClicked() {
        // Passes no continue action, and the sync that follows uses startSyncInBackground, so no
        // SyncResultCallback reports errors on this path.
        promptAndSync(controller, this, integrationManager, integrationData, null);
    }
    
    /**
     * Shared with other pages, so page may be null. With an empty app_sync_prompt_text auth starts
     * at once; otherwise a dialog asks first and only its OK button continues, while cancel starts
     * nothing.
     */
    public static void promptAndSync(@NonNull MainController controller, @Nullable BasePage page, @NonNull IntegrationController integrationController, @NonNull IntegrationData integrationData, @Nullable Runnable onContinueAction) {
        if (CommonUtils.isEmpty(integrationData.app_sync_prompt_text)) {
            authenticateAndSync(controller, page, integrationController, integrationData, onContinueAction);
        } else {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessage(integrationData.app_sync_prompt_text).setOkText(controller.getActivity().getString(R.string.yes_continue)).setNeutralText(controller.getActivity().getString(R.string.cancel)).setOkAction(new Runnable() {
                @Override
                public void run() {
                    authenticateAndSync(controller, page, integrationController, integrationData, onContinueAction);
                }
            }));
        }
    }
    
    /**
     * Same prompt rule as promptAndSync, but OK leads to runSync, the path that reports sync
     * results back to this page.
     */
    private void startSyncWithPrompt() {
        if (CommonUtils.isEmpty(integrationData.app_sync_prompt_text)) {
            runSync();
        } else {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessage(integrationData.app_sync_prompt_text).setOkText(controller.getActivity().getString(R.string.yes_continue)).setNeutralText(controller.getActivity().getString(R.string.cancel)).setOkAction(new Runnable() {
                @Override
                public void run() {
                    runSync();
                }
            }));
        }
    }
    
    /**
     * Refreshes the page once auth returns, whatever the result, and shows the wait view only when
     * credentials arrived and the sync request is about to be sent.
     */
    private void runSync() {
        runAuthFlow(controller, this, integrationManager, integrationData, new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        }, new Runnable() {
            @Override
            public void run() {
                setWaitViewVisible(true);
            }
        });
    }
    
    /**
     * Shows the wait view before auth and relies on the refreshUI in each callback to recompute
     * it. auth_method 2 opens an AcademicAccountAuthPage; any other value uses
     * IntegrationAuthFlow, which also stops when no user is signed in. In both, null credentials
     * stop after the refresh; otherwise onContinueAction runs before the background sync starts.
     */
    private static void authenticateAndSync(@NonNull MainController controller, @Nullable BasePage page, @NonNull IntegrationController integrationController, @NonNull IntegrationData integrationData, @Nullable Runnable onContinueAction) {
        if (page != null) {
            page.setWaitViewVisible(true);
        }
        
        if (integrationData.auth_method == 2) {
            controller.getPageContainer().openPage(new AcademicAccountAuthPage(controller.getPageContainer(), integrationData) {
                @Override
                public void onAuthResult(@Nullable SyncCredentials credentials) {
                    if (page != null) {
                        page.refreshUI();
                    }
                    
                    if (credentials == null) {
                        return;
                    }
                    
                    if (onContinueAction != null) {
                        onContinueAction.run();
                    }
                    
                    integrationController.startSyncInBackground(credentials);
                }
            });
        } else {
            IntegrationAuthFlow.startIntegrationAuth(controller, integrationController, integrationData, new ResultCallback<SyncCredentials>() {
                @Override
                public void result(@Nullable SyncCredentials credentials) {
                    if (page != null) {
                        page.refreshUI();
                    }
                    
                    if (controller.getUserService().getCurrentUser() == null || credentials == null) {
                        return;
                    }
                    
                    if (onContinueAction != null) {
                        onContinueAction.run();
                    }
    
                    integrationController.startSyncInBackground(credentials);
                }
            });
        }
    }
    
    /**
     * Unlike authenticateAndSync, this always uses IntegrationAuthFlow whatever auth_method is.
     * authFlowOnContinueAction runs for every result, null credentials included, before the null
     * check; only real credentials reach syncAfterAuth.
     */
    private static void runAuthFlow(@NonNull MainController controller, @NonNull BasePage page, @NonNull IntegrationController integrationController, @NonNull IntegrationData integrationData, @Nullable Runnable authFlowOnContinueAction, @Nullable Runnable syncWaitAction) {
        ResultCallback<SyncCredentials> onContinueCallback = new ResultCallback<SyncCredentials>() {
            @Override
            public void result(@Nullable SyncCredentials credentials) {
                if (authFlowOnContinueAction != null) {
                    authFlowOnContinueAction.run();
                }
                
                if (credentials == null) {
                    return;
                }
                
                syncAfterAuth(controller, page, integrationController, credentials, syncWaitAction);
            }
        };
        IntegrationAuthFlow.startIntegrationAuth(controller, integrationController, integrationData, onContinueCallback);
    }
    
    /**
     * The wait action runs before requestSync so the wait view is up while the request is in
     * flight; the outcome comes back through SyncResultCallback.
     */
    private static void syncAfterAuth(@NonNull MainController controller, @NonNull BasePage page, @NonNull IntegrationController integrationController, @NonNull SyncCredentials credentials, @Nullable Runnable syncWaitAction) {
        if (syncWaitAction != null) {
            syncWaitAction.run();
        }
        
        integrationController.requestSync(credentials, new SyncResultCallback(page, controller, integrationController));
    }
    
    /**
     * Turns a sync result code into a dialog. Killed pages and null codes are ignored; the null
     * check has to precede the comparisons below, which unbox errorCode and would throw on null.
     * Codes other than 403 and 504 show nothing.
     */
    static void handleSyncError(@NonNull MainController controller, @NonNull BasePage page, @NonNull IntegrationController integrationController, @Nullable Integer errorCode, @Nullable String username) {
        if (page.isKilled()) {
            return;
        }
        if (errorCode == null) {
            return;
        }
        
        // The string "username" in the second pair slot selects the username message. Cookies are
        // cleared first unless the account service keeps them, and the dialog is skipped when the
        // integration data or the current user is missing.
        if (errorCode == 403 && "username".equals(username)) {
            if (!controller.getAccountService().isKeepCookies()) {
                UiHelper.clearCookies(controller.getActivity());
            }
            
            IntegrationData integrationData = integrationController.getIntegrationData();
            User user = controller.getUserService().getCurrentUser();
            if (integrationData == null || user == null) {
                return;
            }
            
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessage(controller.getActivity().getString(R.string.integration_error_message_username, integrationData.integration_short_name)).setOkText(controller.getActivity().getString(R.string.ok)));
        } else if (errorCode == 403) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.integration_error_message_credentials));
        } else if (errorCode == 504) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity()).setMessageRes(R.string.integration_error_message_server));
        }
    }
}
