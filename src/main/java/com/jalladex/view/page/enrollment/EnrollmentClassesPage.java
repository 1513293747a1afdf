/*
 * Shows either the classes a student is enrolled in or the classes in their shopping cart, for the
 * term picked in a spinner. The user ticks rows by radio button, then adds, drops or removes them
 * from the cart. setupViews reads the mode from the intent extra "com.readyeducation.class.enroll"
 * ("D" for drop, "SC" for cart, anything else neither) and wires the buttons. viewDisplayed starts
 * a load whose callback rebuilds the adapter rows and displayedClasses together. selectedClasses
 * is shared by the adapter, the buttons and the batch request builders. One ticked class goes
 * through a per-class flow; several go out as one comma-joined request, and every response handler
 * dismisses the progress dialog, reports the outcome and clears the selection.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tracking.EventTracker;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EnrollmentClassesPage extends EnrollmentBasePage {
    /**
     * True only while openEnrollmentPage runs after a successful single-class cart removal, so
     * that call picks the "SDSC" mode; it is set back to false right after.
     */
    private boolean addedToCart;
    private boolean dropMode;
    /**
     * Holds the classes in the same order as the adapter rows. Each class is appended as its row
     * is built, and the list is cleared whenever the adapter is. findRelatedClass searches it, so
     * a related class counts only if it is on screen.
     */
    private final List<EnrollmentClass> displayedClasses = new ArrayList<>();
    private LinearLayout emptySectionLayout;
    private REAListView classesListView;
    private UIBlockListAdapter listAdapter;
    private View navigatorView;
    /**
     * At most one progress dialog exists at a time: each show method replaces it, and each
     * response handler dismisses it if it is still showing and then sets it to null.
     */
    private Dialog progressDialog;
    /**
     * Ticked classes keyed by classNo, so two rows with the same classNo keep only the later one.
     * It is a HashMap, so the order in which batch requests and message titles list the classes is
     * not defined.
     */
    private final Map<String, EnrollmentClass> selectedClasses = new HashMap<>();
    private boolean shoppingCartMode;
    private SpinnerWithTextViewAttributes termSpinner;
    /**
     * Set by checkEnrollment before proceedEnrollment runs; it is passed to enrollClassNoSwap and
     * read by showEnrollProgress to choose the waitlist wording.
     */
    private boolean waitlisted;

    EnrollmentClassesPage(MainView mainView, EnrollmentBasePage.EnrollmentArgs enrollmentArgs) {
        super(mainView, enrollmentArgs);
    }

    /**
     * Builds the prefix, a newline, then the server message and another newline only when that
     * message is not null. For prefix "P" and message "M" the result is "P\nM\n"; with a null
     * message it is "P\n".
     */
    private String buildStatusMessage(EnrollStatus enrollStatus, String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("\n");
        String responseMessage = enrollStatus.responseMessage;
        if (responseMessage != null) {
            sb.append(responseMessage);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Joins the titles of all ticked classes with a comma and a newline, for example "A,\nB" for
     * two classes; an empty selection gives "". Response handlers call it before they clear the
     * selection, which is why each builds its message first.
     */
    private String selectedClassTitles() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, EnrollmentClass> entry : this.selectedClasses.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(",\n");
                }
                sb.append(entry.getValue().classTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * True only when the class has a non-empty classAutoEnrollList and at least one of
     * hasAutoEnroll or hasRelatedEnrollClasses contains "Y". The radio-button rule uses it to keep
     * such a class as the only ticked row.
     */
    private boolean hasRelatedEnrollment(EnrollmentClass enrollmentClass) {
        List<ClassAutoEnrollList> autoEnrollList = enrollmentClass.classAutoEnrollList;
        boolean hasRelated = false;
        if (autoEnrollList != null && !autoEnrollList.isEmpty()) {
            String autoEnrollFlag = enrollmentClass.hasAutoEnroll;
            String relatedFlag = enrollmentClass.hasRelatedEnrollClasses;
            // Uses contains rather than equals, so any flag text holding a capital Y counts; blank
            // flags are skipped before the check.
            if ((!CommonUtils.isBlank(autoEnrollFlag) && autoEnrollFlag.contains("Y")) || (!CommonUtils.isBlank(relatedFlag) && relatedFlag.contains("Y"))) {
                hasRelated = true;
            }
        }
        return hasRelated;
    }

    private void showDropProgress() {
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), getStringRes(R.string.multi_enrollment_drop_msg));
        this.progressDialog.show();
    }

    /**
     * Handles the reply to a batch drop. A null status is treated as a network failure and only
     * shows a toast. Code "0" invalidates the term and lists the dropped titles; any other code
     * shows the drop error prefix with the server message. termNo belongs to the last class in the
     * batch and was captured when the request was built.
     */
    private void onDropResponse(@NonNull String termNo, @Nullable EnrollStatus enrollStatus) {
        String message;
        Dialog dialog = this.progressDialog;
        // The field is set to null on every path, so the next show method starts without a
        // leftover dialog.
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            // Only "0" counts as success here, whereas the add reply also accepts "201".
            if ("0".equals(enrollStatus.responseCode)) {
                this.enrollmentData.invalidateTerm(termNo);
                StringBuilder sb = new StringBuilder();
                sb.append(getStringRes(R.string.multi_drop_success_msg));
                sb.append("\n");
                // The titles are read here, before the clear at the end of the method; after that
                // clear the list would be empty.
                sb.append(selectedClassTitles());
                message = sb.toString();
            } else {
                message = buildStatusMessage(enrollStatus, getStringRes(R.string.multi_drop_error_msg));
            }
            // showMessage's OK button reloads the list in drop or cart mode, so the refreshed
            // classes appear only after the user closes the dialog. The toast path does not
            // reload.
            showMessage(message);
        }
        // The selection is cleared on every outcome, failure included, and the rows are then
        // redrawn against the now empty map.
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    private void showAddProgress() {
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), getStringRes(R.string.multi_enrollment_adding_msg));
        this.progressDialog.show();
    }

    /**
     * Handles the reply to a batch add. Code "0" or "201" counts as success: it invalidates the
     * term and shows the success text with the ticked titles. Any other code shows the add error
     * prefix with the server message, and a null status only shows the network toast.
     */
    private void onAddResponse(@NonNull String termNo, @Nullable EnrollStatus enrollStatus) {
        String message;
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            String responseCode = enrollStatus.responseCode;
            // "201" is treated as added too; unlike the single-class path, no warning flag is
            // passed on from here.
            boolean addedWithWarning = "201".equals(responseCode);
            if (!"0".equals(responseCode) && !addedWithWarning) {
                message = buildStatusMessage(enrollStatus, getStringRes(R.string.multi_add_error_msg));
            } else {
                this.enrollmentData.invalidateTerm(termNo);
                StringBuilder sb = new StringBuilder();
                sb.append(getStringRes(R.string.multi_add_success_msg));
                sb.append("\n");
                sb.append(selectedClassTitles());
                message = sb.toString();
            }
            showMessage(message);
        }
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    private void showRemoveFromCartProgress() {
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), getStringRes(R.string.multi_remove_shoppingcart_msg));
        this.progressDialog.show();
    }

    /**
     * Follows the same pattern as the other batch replies, for removing several classes from the
     * cart. Success ("0") invalidates no term; the cart reload comes only through showMessage's OK
     * action.
     */
    private void onRemoveFromCartResponse(@Nullable EnrollStatus enrollStatus) {
        String message;
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            if ("0".equals(enrollStatus.responseCode)) {
                StringBuilder sb = new StringBuilder();
                sb.append(getStringRes(R.string.multi_drop_shoppingcart_success_msg));
                sb.append("\n");
                sb.append(selectedClassTitles());
                message = sb.toString();
            } else {
                message = buildStatusMessage(enrollStatus, getStringRes(R.string.multi_remove_error_msg));
            }
            showMessage(message);
        }
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the enrolled classes for the term selected in the spinner; with no selected term it
     * does nothing. With forceRefresh it first calls invalidateTerm on that term. Drop paths pass
     * true and viewDisplayed passes false.
     */
    private void loadEnrollmentClasses(final boolean forceRefresh) {
        final Terms terms = (Terms) this.termSpinner.getSelectedItem();
        if (terms != null) {
            if (forceRefresh) {
                this.enrollmentData.invalidateTerm(terms.TermNo);
            }
            this.enrollmentData.loadEnrolledClasses(terms.TermNo, new LoadCallback<List<EnrollmentClass>>() {
                @Override
                public void onResult(List<EnrollmentClass> classes) {
                    EnrollmentClassesPage.this.showEnrollmentClasses(classes);
                }

                @Override
                public void onBegin() {
                    // resetClassList empties the rows but, unlike showLoadingState, leaves the
                    // selection and the action bar as they are.
                    EnrollmentClassesPage.this.resetClassList();
                }
            });
        }
    }

    /**
     * Loads the cart for the spinner's term. It is skipped while the header shows a load in
     * progress, so two loads never append rows to the list at once. onBegin clears the rows and
     * the selection and hides the actions before the result arrives.
     */
    private void loadShoppingCartClasses() {
        final Terms terms = (Terms) this.termSpinner.getSelectedItem();
        if (terms != null && !this.header.isLoading()) {
            this.enrollmentData.loadShoppingCart(terms.TermNo, new LoadCallback<List<EnrollmentClass>>() {
                @Override
                public void onResult(List<EnrollmentClass> classes) {
                    EnrollmentClassesPage.this.showShoppingCartClasses(classes);
                }

                @Override
                public void onBegin() {
                    EnrollmentClassesPage.this.showLoadingState();
                }
            });
        }
    }

    /**
     * The progress text is the resource message, a space, the class title and the fixed words "
     * from Shopping Cart".
     */
    private void showRemoveShoppingCartProgress(@NonNull EnrollmentClass enrollmentClass) {
        StringBuilder sb = new StringBuilder();
        sb.append(getStringRes(R.string.enrollment_remove_shoppingcart_msg));
        sb.append(" ");
        sb.append(enrollmentClass.classTitle);
        sb.append(" from Shopping Cart");
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), sb.toString());
        this.progressDialog.show();
    }

    /**
     * Shared by the single-class cart removal and the silent removal that follows an enroll.
     * silent=true marks the silent case: the dialog is closed and nothing else happens, so the
     * selection and list are left untouched.
     */
    private void onRemoveShoppingCartResponse(@NonNull EnrollmentClass enrollmentClass, @Nullable EnrollStatus enrollStatus, boolean silent) {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        if (silent) {
            return;
        }
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            String responseCode = enrollStatus.responseCode;
            String responseMessage = enrollStatus.responseMessage;
            // addedToCart is raised only around this call so openEnrollmentPage picks "SDSC" (drop
            // mode still takes precedence), then lowered so later calls fall back to "SA".
            if ("0".equals(responseCode)) {
                this.addedToCart = true;
                openEnrollmentPage(false);
                this.addedToCart = false;
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getStringRes(R.string.drop_error_msg));
                sb.append(" ");
                sb.append(enrollmentClass.classTitle);
                sb.append(" : ");
                sb.append(responseMessage);
                showMessage(sb.toString());
            }
        }
        // Reached on every non-silent outcome; the silent return above leaves the selection and
        // rows untouched.
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * In drop mode the navigator is never animated; only the header drop button is used.
     */
    private void setActionsVisible(boolean visible) {
        if (!this.dropMode) {
            UiHelper.setVisibilityAnimatedThen(this.navigatorView, visible ? View.VISIBLE : View.GONE, null);
        }
    }

    /**
     * Runs when a cart load begins. It hides the empty view, shows loading, and empties the rows,
     * displayedClasses and the selection. It also hides the action bar, since no ticked rows
     * remain.
     */
    private void showLoadingState() {
        this.emptySectionLayout.setVisibility(View.GONE);
        this.header.setLoading(true);
        this.displayedClasses.clear();
        this.listAdapter.clear();
        this.selectedClasses.clear();
        setActionsVisible(false);
    }

    /**
     * Builds one row per cart class. It only appends, so rows from an earlier load must already be
     * gone; showLoadingState removes them in onBegin. A null or empty list shows the empty section
     * and adds nothing.
     */
    private void showShoppingCartClasses(@Nullable List<EnrollmentClass> classes) {
        this.header.setLoading(false);
        if (classes == null || classes.isEmpty()) {
            this.emptySectionLayout.setVisibility(View.VISIBLE);
            return;
        }
        MainActivity mainActivity = this.controller.getMainActivity();
        IntegrationConfigData integrationConfigData = this.enrollmentData.integrationConfig;
        // Every row gets the DefaultList of the integration config, or null when there is no
        // config.
        List<DynamicFields> dynamicFields = null;
        if (integrationConfigData != null) {
            dynamicFields = integrationConfigData.DefaultList;
        }
        for (final EnrollmentClass enrollmentClass : classes) {
            UIBEnrollmentClassListItem.Params rowParams = new UIBEnrollmentClassListItem.Params(mainActivity).setEnrollment(enrollmentClass).setDynamicFields(dynamicFields).setRadioButtonVisible(true);
            rowParams.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    // Tapping a cart row stores the class in currentClass and then opens the
                    // detail page in "SCA" mode.
                    EnrollmentClassesPage.this.enrollmentData.currentClass = enrollmentClass;
                    Intent intent = new Intent();
                    intent.putExtra("com.readyeducation.class.enroll", "SCA");
                    EnrollmentClassesPage.this.openPage(new EnrollmentDetailPage(EnrollmentClassesPage.this.controller.getPageContainer(), new EnrollmentArgs(intent)));
                    actionCallback.execute();
                }
            });
            // A class for which hasRelatedEnrollment is true may only be ticked alone. Tapping a
            // ticked row always unticks it. With nothing ticked, any class is added. A related
            // class tapped while others are ticked is unticked again with a warning. With one
            // plain class ticked another plain one joins, but with one related class ticked any
            // new tick is undone with the corequisite warning.
            rowParams.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    String warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_enroll_warning_statement);
                    if (EnrollmentClassesPage.this.dropMode) {
                        warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_drop_warning_statement);
                    }
                    if (EnrollmentClassesPage.this.selectedClasses.containsKey(enrollmentClass.classNo)) {
                        EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                    } else if (EnrollmentClassesPage.this.hasRelatedEnrollment(enrollmentClass)) {
                        if (EnrollmentClassesPage.this.selectedClasses.isEmpty()) {
                            EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                        } else {
                            EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                            EnrollmentClassesPage.this.showWarning(warning);
                        }
                    } else if (EnrollmentClassesPage.this.selectedClasses.size() != 1) {
                        EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                    } else if (!EnrollmentClassesPage.this.hasRelatedEnrollment(EnrollmentClassesPage.this.selectedClasses.entrySet().iterator().next().getValue())) {
                        EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                    } else {
                        warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_coreq_enroll_warning_statement);
                        if (EnrollmentClassesPage.this.dropMode) {
                            warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_coreq_drop_warning_statement);
                        }
                        EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                        EnrollmentClassesPage.this.showWarning(warning);
                    }
                    // The action bar shows while at least one class is ticked and hides when the
                    // last one is unticked; in drop mode setActionsVisible does nothing.
                    EnrollmentClassesPage.this.setActionsVisible(!EnrollmentClassesPage.this.selectedClasses.isEmpty());
                    actionCallback.execute();
                }
            });
            // Appended in the same order as the adapter rows, which keeps displayedClasses and the
            // list aligned.
            this.displayedClasses.add(enrollmentClass);
            this.listAdapter.add(rowParams);
        }
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Unchecks the radio button on screen through uncheckClass, then removes the class from the
     * map. It is used both for normal unticking and to undo a tap that the selection rule refuses.
     */
    private void deselectClass(@NonNull String classNo) {
        uncheckClass(this.classesListView, classNo);
        this.selectedClasses.remove(classNo);
    }

    /**
     * Sizes the action containers by how many buttons the mode shows: one in drop mode, three in
     * normal mode, and one fewer than normal in cart mode. setupViews keeps drop and cart
     * exclusive, so the count is 1, 2 or 3, giving weight 1.0, 0.5 or 0.33. Example: cart mode
     * gives 2, so the cart-removal and add containers each get 0.5.
     */
    private void layoutActionButtons() {
        int buttonCount;
        float weight = 1.0f;
        // A container given these params has width 0 and no share of the spare space, so it takes
        // up no width.
        LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        if (this.dropMode) {
            buttonCount = 1;
        } else {
            buttonCount = 3;
        }
        if (this.shoppingCartMode) {
            buttonCount--;
        }
        if (buttonCount != 1) {
            if (buttonCount != 2) {
                if (buttonCount == 3) {
                    weight = 0.33f;
                }
            } else {
                weight = 0.5f;
            }
        }
        final LinearLayout.LayoutParams weightedParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        // In drop mode only the header drop button is active. Both footer containers are
        // collapsed, and the method returns before the weighted params are applied.
        if (this.dropMode) {
            View dropButton = findViewById(R.id.header_drop_button);
            dropButton.setVisibility(View.VISIBLE);
            dropButton.setOnClickListener(new ClickListener(AnalyticsAction.DROP_HEADER_BUTTON) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    // With exactly one class ticked, the single-class drop flow runs, which looks
                    // for a displayed related class. Any other count asks one yes/no question
                    // listing every ticked title and drops them all in one request. With none
                    // ticked, confirming sends nothing, because dropSelectedClasses finds no
                    // class.
                    if (EnrollmentClassesPage.this.selectedClasses.size() == 1) {
                        EnrollmentClassesPage.this.enrollmentData.currentClass = EnrollmentClassesPage.this.selectedClasses.entrySet().iterator().next().getValue();
                        EnrollmentClassesPage.this.confirmDrop();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(EnrollmentClassesPage.this.getStringRes(R.string.multi_drop_warning_msg));
                        sb.append("\n");
                        sb.append(EnrollmentClassesPage.this.selectedClassTitles());
                        sb.append("?");
                        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(EnrollmentClassesPage.this.controller.getMainActivity()).setMessage(sb.toString()).setCancelOnTouchOutside(false).setOkTextRes(R.string.yes).setCancelTextRes(R.string.no).setOkAction(new Runnable() {
                            @Override
                            public void run() {
                                EnrollmentClassesPage.this.dropSelectedClasses();
                            }
                        }));
                    }
                    actionCallback.execute();
                }
            });
            findViewById(R.id.enrollment_action_container_id).setLayoutParams(collapsedParams);
            findViewById(R.id.classes_delete_shoppingcart_container_id).setLayoutParams(collapsedParams);
            return;
        }
        // Outside drop mode the cart-removal container gets space only in cart mode, while the add
        // container always gets the weighted params.
        if (this.shoppingCartMode) {
            findViewById(R.id.classes_delete_shoppingcart_container_id).setLayoutParams(weightedParams);
        } else {
            findViewById(R.id.classes_delete_shoppingcart_container_id).setLayoutParams(collapsedParams);
        }
        findViewById(R.id.enrollment_action_container_id).setLayoutParams(weightedParams);
    }

    /**
     * Opens the detail page for enrollmentData.currentClass, doing nothing when it is null. The
     * mode extra is chosen in this order: drop "SD", then removed-from-cart "SDSC", otherwise
     * "SA". addedWithWarning is passed on as the "com.readyeducation.html_text" flag.
     */
    private void openEnrollmentPage(boolean addedWithWarning) {
        Screen screen;
        if (this.enrollmentData.currentClass != null) {
            Intent intent = new Intent();
            if (this.dropMode) {
                screen = Screen.ENROLLMENT_HOME;
                intent.putExtra("com.readyeducation.class.enroll", "SD");
            } else if (this.addedToCart) {
                screen = Screen.ENROLLMENT_SHOPPING_CART;
                intent.putExtra("com.readyeducation.class.enroll", "SDSC");
            } else {
                screen = Screen.ENROLLMENT_SHOPPING_CART;
                intent.putExtra("com.readyeducation.class.enroll", "SA");
            }
            intent.putExtra("com.readyeducation.html_text", addedWithWarning);
            this.enrollmentData.selectedClass = this.enrollmentData.currentClass; // the detail page shows selectedClass
            openPage(new EnrollmentDetailPage(this.controller.getPageContainer(), new EnrollmentArgs(intent)));
            // The analytics source screen follows the mode chosen above: enrollment home in drop
            // mode, shopping cart otherwise.
            EventTracker.trackEventFull(this.controller.getMainActivity(), screen, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_DETAILS, null);
        }
    }

    /**
     * Receives the result of loadClassDetails for the single ticked class being added. The first
     * returned entry replaces currentClass; with no details the ticked class itself stays current.
     * checkEnrollment runs in both cases.
     */
    private void onAddClassesLoaded(@Nullable List<EnrollmentClass> classDetails) {
        this.header.setLoading(false);
        if (!(classDetails == null || classDetails.isEmpty())) {
            this.enrollmentData.currentClass = classDetails.get(0);
        }
        checkEnrollment();
    }

    /**
     * Removes currentClass from the cart after a successful single enroll, and only when the
     * integration config has the shopping cart turned on. The response goes to
     * onRemoveShoppingCartResponse with silent=true, so it is handled silently.
     */
    private void removeFromShoppingCart() {
        EnrollmentClass enrollmentClass = this.enrollmentData.currentClass;
        if (enrollmentClass != null && this.enrollmentData.integrationConfig != null && this.enrollmentData.integrationConfig.shoppingCart) {
            String acadCareer = enrollmentClass.acadCareer;
            // A blank acadCareer on the class falls back to the career of the term in the spinner;
            // with no selected term it stays blank.
            if (CommonUtils.isBlank(acadCareer)) {
                Terms terms = (Terms) this.termSpinner.getSelectedItem();
                if (terms != null) {
                    acadCareer = terms.AcadCareer;
                }
            }
            // The callbacks read currentClass when they run, not when the task is built.
            new ResourceTask<>(MWAPIEnrollment.callShoppingCartDrop(this.enrollmentData.userId, this.enrollmentData.currentClass.institution, this.enrollmentData.currentClass.termNo, this.enrollmentData.currentClass.classNo, acadCareer), new LoadCallback<EnrollStatus>() {
                @Override
                public void onResult(EnrollStatus enrollStatus) {
                    EnrollmentClassesPage.this.onRemoveShoppingCartResponse(EnrollmentClassesPage.this.enrollmentData.currentClass, enrollStatus, true);
                }

                @Override
                public void onBegin() {
                    EnrollmentClassesPage.this.showRemoveShoppingCartProgress(EnrollmentClassesPage.this.enrollmentData.currentClass);
                }
            }).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
        }
    }

    /**
     * Shows a one-button message whose OK action reloads the list: the enrolled classes with a
     * forced refresh in drop mode, the cart in cart mode, and nothing otherwise.
     */
    private void showMessage(String message) {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(this.controller.getMainActivity()).setMessage(message).setCancelOnTouchOutside(false).setOkTextRes(R.string.ok).setOkAction(new Runnable() {
            @Override
            public void run() {
                if (EnrollmentClassesPage.this.dropMode) {
                    EnrollmentClassesPage.this.loadEnrollmentClasses(true);
                } else if (EnrollmentClassesPage.this.shoppingCartMode) {
                    EnrollmentClassesPage.this.loadShoppingCartClasses();
                }
            }
        }));
    }

    /**
     * Works like showMessage, but OK only closes the dialog, so the list is not reloaded.
     */
    private void showWarning(String message) {
        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(this.controller.getMainActivity()).setMessage(message).setCancelOnTouchOutside(false).setOkTextRes(R.string.ok));
    }

    /**
     * Asks before dropping currentClass. A class with a relatedClassNo is dropped together with
     * its related class, but only when that class is among displayedClasses; otherwise the method
     * returns without a dialog. A class without one gets a plain question naming it. On Yes,
     * dropClass runs and its reply goes to onDropClassResponse.
     */
    private void confirmDrop() {
        String classLabel;
        String relatedClassLabel;
        UiHelper.MessageDialogBuilder messageDialogBuilder;
        Runnable okAction;
        // currentClass is read here without a null check; both callers set it from the single
        // ticked class first.
        if (!CommonUtils.isBlank(this.enrollmentData.currentClass.relatedClassNo)) {
            EnrollmentClass displayedRelatedClass = findRelatedClass(this.displayedClasses, this.enrollmentData.currentClass);
            if (displayedRelatedClass != null) {
                // A title of more than three space-separated words keeps its first three words,
                // then the section in place of the fourth, and drops the rest. For example "ABC
                // 101 Intro to Things" with section "002" becomes "ABC 101 Intro 002"; with a null
                // section it becomes "ABC 101 Intro to". Shorter titles are used whole.
                String[] titleWords = this.enrollmentData.currentClass.classTitle.split(" ");
                String classSection = this.enrollmentData.currentClass.classSection;
                if (titleWords.length > 3) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(titleWords[0]);
                    sb.append(" ");
                    sb.append(titleWords[1]);
                    sb.append(" ");
                    sb.append(titleWords[2]);
                    sb.append(" ");
                    if (classSection != null) {
                        titleWords[3] = classSection;
                    }
                    sb.append(titleWords[3]);
                    classLabel = sb.toString();
                } else {
                    classLabel = this.enrollmentData.currentClass.classTitle;
                }
                // Applies the same shortening to the related class title.
                String[] relatedTitleWords = displayedRelatedClass.classTitle.split(" ");
                String relatedSection = displayedRelatedClass.classSection;
                if (relatedTitleWords.length > 3) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(relatedTitleWords[0]);
                    sb.append(" ");
                    sb.append(relatedTitleWords[1]);
                    sb.append(" ");
                    sb.append(relatedTitleWords[2]);
                    sb.append(" ");
                    if (relatedSection != null) {
                        relatedTitleWords[3] = relatedSection;
                    }
                    sb.append(relatedTitleWords[3]);
                    relatedClassLabel = sb.toString();
                } else {
                    relatedClassLabel = displayedRelatedClass.classTitle;
                }
                // The message is the coreq warning, four spaces and the class label, a newline,
                // four spaces and the related label, then "?".
                StringBuilder message = new StringBuilder();
                message.append(getStringRes(R.string.coreq_drop_warning_msg));
                message.append("    ");
                message.append(classLabel);
                message.append("\n    ");
                message.append(relatedClassLabel);
                message.append("?");
                messageDialogBuilder = new UiHelper.MessageDialogBuilder(this.controller.getMainActivity()).setMessage(message.toString()).setCancelOnTouchOutside(false).setOkTextRes(R.string.yes).setCancelTextRes(R.string.no);
                okAction = new Runnable() {
                    @Override
                    public void run() {
                        // The related class is looked up again when Yes is tapped, in whatever
                        // displayedClasses holds at that moment.
                        EnrollmentClass relatedClass = EnrollmentClassesPage.this.findRelatedClass(EnrollmentClassesPage.this.displayedClasses, EnrollmentClassesPage.this.enrollmentData.currentClass);
                        EnrollmentClassesPage.this.dropClass(EnrollmentClassesPage.this.enrollmentData.currentClass, relatedClass, new LoadCallback<EnrollStatus>() {
                            @Override
                            public void onResult(EnrollStatus enrollStatus) {
                                EnrollmentClassesPage.this.onDropClassResponse(EnrollmentClassesPage.this.enrollmentData.currentClass, enrollStatus);
                            }

                            @Override
                            public void onBegin() {
                                EnrollmentClassesPage.this.showDropClassProgress(EnrollmentClassesPage.this.enrollmentData.currentClass);
                            }
                        });
                    }
                };
            } else {
                return;
            }
        } else {
            // Without a related class number, the question is the drop warning, a space, the full
            // title and "?", and dropClass gets null as the related class.
            StringBuilder message = new StringBuilder();
            message.append(getStringRes(R.string.drop_warning_msg));
            message.append(" ");
            message.append(this.enrollmentData.currentClass.classTitle);
            message.append("?");
            messageDialogBuilder = new UiHelper.MessageDialogBuilder(this.controller.getMainActivity()).setMessage(message.toString()).setCancelOnTouchOutside(false).setOkTextRes(R.string.yes).setCancelTextRes(R.string.no);
            okAction = new Runnable() {
                @Override
                public void run() {
                    EnrollmentClassesPage.this.dropClass(EnrollmentClassesPage.this.enrollmentData.currentClass, null, new LoadCallback<EnrollStatus>() {
                        @Override
                        public void onResult(EnrollStatus enrollStatus) {
                            EnrollmentClassesPage.this.onDropClassResponse(EnrollmentClassesPage.this.enrollmentData.currentClass, enrollStatus);
                        }

                        @Override
                        public void onBegin() {
                            EnrollmentClassesPage.this.showDropClassProgress(EnrollmentClassesPage.this.enrollmentData.currentClass);
                        }
                    });
                }
            };
        }
        // Both branches arrive here with a builder and an OK action; only the case of a related
        // class missing from the screen returned earlier.
        UiHelper.showMessageDialog(messageDialogBuilder.setOkAction(okAction));
    }

    /**
     * Decides whether currentClass is enrolled directly or needs the corequisite page. If none of
     * the four flags ends up set, enrollClassNoSwap runs with the waitlisted value. Otherwise
     * EnrollmentCoreqPage opens in mode "A". Any exception is printed and nothing further happens.
     */
    private void proceedEnrollment() {
        try {
            EnrollmentClass enrollmentClass = this.enrollmentData.currentClass;
            if (enrollmentClass != null) {
                String relatedFlag = enrollmentClass.hasRelatedEnrollClasses;
                String autoEnrollFlag = enrollmentClass.autoEnrollEnabled;
                boolean noRelatedClass = CommonUtils.isBlank(enrollmentClass.relatedClassNo);
                // Which linked components (related, auto-enroll, course, class) this class requires
                boolean related = true;
                boolean auto = false;
                boolean course;
                boolean classComponent;
                // This branch needs a relatedClassNo plus either a non-blank autoEnrollEnabled or
                // a blank hasRelatedEnrollClasses. Here autoEnrollEnabled "Y" sets only auto;
                // otherwise hasRelatedEnrollClasses "Y" keeps related. Example: "N" and "Y" give
                // related=true and the corequisite page. With "N" and a blank value all flags end
                // false and the class is enrolled directly.
                if (!noRelatedClass && (!CommonUtils.isBlank(autoEnrollFlag) || CommonUtils.isBlank(relatedFlag))) {
                    course = false;
                    classComponent = false;
                    if ("Y".equals(autoEnrollFlag)) {
                        related = false;
                        auto = true;
                    } else if (!"Y".equals(relatedFlag)) {
                        related = false;
                    }
                } else {
                    // Otherwise the flags come from the record types in classAutoEnrollList,
                    // compared ignoring case; blank or unknown types are skipped. Example: a blank
                    // relatedClassNo and one "COURSE" record set course, which leads to the
                    // corequisite page.
                    List<ClassAutoEnrollList> autoEnrollList = this.enrollmentData.currentClass.classAutoEnrollList;
                    course = false;
                    classComponent = false;
                    related = false;
                    if (autoEnrollList != null) {
                        for (ClassAutoEnrollList classAutoEnrollList : autoEnrollList) {
                            String recordType = classAutoEnrollList.recordType;
                            if (!CommonUtils.isBlank(recordType)) {
                                if (recordType.equalsIgnoreCase("AUTO")) {
                                    auto = true;
                                } else if (recordType.equalsIgnoreCase("COURSE")) {
                                    course = true;
                                } else if (recordType.equalsIgnoreCase("CLASS")) {
                                    classComponent = true;
                                } else if (recordType.equalsIgnoreCase("RELATED")) {
                                    related = true;
                                }
                            }
                        }
                    }
                }
                // With no linked components, this class is enrolled on its own, reported through
                // showEnrollProgress and onEnrollResponse.
                if (!course && !classComponent && !related && !auto) {
                    enrollClassNoSwap(this.enrollmentData.currentClass, this.waitlisted, new LoadCallback<EnrollStatus>() {
                        @Override
                        public void onResult(EnrollStatus enrollStatus) {
                            EnrollmentClassesPage.this.onEnrollResponse(EnrollmentClassesPage.this.enrollmentData.currentClass, enrollStatus);
                        }

                        @Override
                        public void onBegin() {
                            EnrollmentClassesPage.this.showEnrollProgress(EnrollmentClassesPage.this.enrollmentData.currentClass);
                        }
                    });
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("com.readyeducation.class.enroll", "A");
                // Course or class records alone give the all-corequisites banner texts; related or
                // auto give the course-components texts.
                if (!related && !auto) {
                    intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
                    intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_all_corequisites));
                    intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.coreq_search_result_statement));
                } else {
                    intent.putExtra("com.readyeducation.banner_title", getStringRes(R.string.enrollment_add_course));
                    intent.putExtra("com.readyeducation.banner_secondtitle", getStringRes(R.string.enroll_top_msg_course_mcomponents));
                    intent.putExtra("com.readyeducation.banner_thirdtitle", getStringRes(R.string.enroll_low_msg_course_mcomponents));
                }
                openPage(new EnrollmentCoreqPage(this.controller.getPageContainer(), new EnrollmentArgs(intent)));
                EventTracker.trackEventFull(this.controller.getMainActivity(), Screen.ENROLLMENT_SHOPPING_CART, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the checks before enrolling currentClass, which must not be null. A relatedCount above
     * 1 stops with a restriction message; a count that does not parse as an integer is treated as
     * not above 1. Example: "2" stops, while "1" or "x" continues. A waitlist-only class whose
     * isFullWithWaitOpen is true asks for confirmation first; any other class goes straight to
     * proceedEnrollment.
     */
    private void checkEnrollment() {
        boolean tooManyRelated = false;
        this.waitlisted = EnrollmentBasePage.isWaitListOnly(this.enrollmentData.currentClass);
        String relatedCount = this.enrollmentData.currentClass.relatedCount;
        if (!CommonUtils.isBlank(relatedCount)) {
            try {
                if (Integer.parseInt(relatedCount) > 1) {
                    tooManyRelated = true;
                }
            } catch (NumberFormatException unused) {
            }
        }
        if (tooManyRelated) {
            showMessage(getStringRes(R.string.two_coreq_restriction_msg));
            return;
        }
        // isFullWithWaitOpen is consulted only when the class is waitlist-only.
        boolean joinWaitlist = this.waitlisted && EnrollmentBasePage.isFullWithWaitOpen(this.enrollmentData.currentClass);
        if (joinWaitlist) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.enrollmentData.currentClass.classTitle);
            sb.append(" ");
            sb.append(getStringRes(R.string.waiting_confirmation_msg));
            sb.append("?");
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(this.controller.getMainActivity()).setMessage(sb.toString()).setCancelOnTouchOutside(false).setOkTextRes(R.string.yes).setCancelTextRes(R.string.no).setOkAction(new Runnable() {
                @Override
                public void run() {
                    EnrollmentClassesPage.this.proceedEnrollment();
                }
            }));
            // waitlisted ends up true only in the confirmed-waitlist case. On the direct path it
            // is false even for a waitlist-only class, and proceedEnrollment passes that value on.
            this.waitlisted = joinWaitlist;
            return;
        }
        this.waitlisted = joinWaitlist;
        proceedEnrollment();
    }

    /**
     * Drops all ticked classes in one request, with class numbers joined by commas in map order,
     * for example "101,202" for two ticks. The last class iterated supplies the class argument and
     * the termNo later passed to onDropResponse.
     */
    private void dropSelectedClasses() {
        StringBuilder classNos = new StringBuilder();
        try {
            Iterator<Map.Entry<String, EnrollmentClass>> it = this.selectedClasses.entrySet().iterator();
            EnrollmentClass lastClass = null;
            while (it.hasNext()) {
                Map.Entry<String, EnrollmentClass> entry = it.next();
                if (classNos.length() > 0) {
                    classNos.append(",");
                }
                classNos.append(entry.getKey());
                lastClass = entry.getValue();
            }
            // lastClass is still null only when nothing is ticked, and then no request is made.
            if (lastClass != null) {
                final String termNo = lastClass.termNo;
                dropClassNumber(lastClass, classNos.toString(), null, new LoadCallback<EnrollStatus>() {
                    @Override
                    public void onResult(EnrollStatus enrollStatus) {
                        EnrollmentClassesPage.this.onDropResponse(termNo, enrollStatus);
                    }

                    @Override
                    public void onBegin() {
                        EnrollmentClassesPage.this.showDropProgress();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds all ticked classes in one request, built the same way as dropSelectedClasses. One
     * waitlist flag covers the whole batch and is true if any ticked class is waitlist-only. For
     * example, one open class and one waitlist-only class send true.
     */
    private void enrollSelectedClasses() {
        StringBuilder classNos = new StringBuilder();
        try {
            Iterator<Map.Entry<String, EnrollmentClass>> it = this.selectedClasses.entrySet().iterator();
            boolean anyWaitListOnly = false;
            EnrollmentClass lastClass = null;
            while (it.hasNext()) {
                Map.Entry<String, EnrollmentClass> entry = it.next();
                if (classNos.length() > 0) {
                    classNos.append(",");
                }
                classNos.append(entry.getKey());
                lastClass = entry.getValue();
                if (EnrollmentBasePage.isWaitListOnly(lastClass)) {
                    anyWaitListOnly = true;
                }
            }
            if (lastClass != null) {
                final String termNo = lastClass.termNo;
                enrollInClassNumber(lastClass, classNos.toString(), anyWaitListOnly, null, new LoadCallback<EnrollStatus>() {
                    @Override
                    public void onResult(EnrollStatus enrollStatus) {
                        EnrollmentClassesPage.this.onAddResponse(termNo, enrollStatus);
                    }

                    @Override
                    public void onBegin() {
                        EnrollmentClassesPage.this.showAddProgress();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all ticked classes from the cart through one callShoppingCartDrop with comma-joined
     * class numbers. Institution, term and career come from the last class iterated, with the same
     * career fallback to the selected term. With nothing ticked, no request is made.
     */
    private void removeSelectedFromCart() {
        StringBuilder classNos = new StringBuilder();
        EnrollmentClass lastClass = null;
        for (Map.Entry<String, EnrollmentClass> entry : this.selectedClasses.entrySet()) {
            if (classNos.length() > 0) {
                classNos.append(",");
            }
            classNos.append(entry.getKey());
            lastClass = entry.getValue();
        }
        if (lastClass != null) {
            String acadCareer = lastClass.acadCareer;
            if (CommonUtils.isBlank(acadCareer)) {
                Terms terms = (Terms) this.termSpinner.getSelectedItem();
                if (terms != null) {
                    acadCareer = terms.AcadCareer;
                }
            }
            new ResourceTask<>(MWAPIEnrollment.callShoppingCartDrop(this.enrollmentData.userId, lastClass.institution, lastClass.termNo, classNos.toString(), acadCareer), new LoadCallback<EnrollStatus>() {
                @Override
                public void onResult(EnrollStatus enrollStatus) {
                    EnrollmentClassesPage.this.onRemoveFromCartResponse(enrollStatus);
                }

                @Override
                public void onBegin() {
                    EnrollmentClassesPage.this.showRemoveFromCartProgress();
                }
            }).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
        }
    }

    /**
     * The progress text is the dropping message, a space and the class title.
     */
    private void showDropClassProgress(@NonNull EnrollmentClass enrollmentClass) {
        StringBuilder sb = new StringBuilder();
        sb.append(getStringRes(R.string.enrollment_dropping_msg));
        sb.append(" ");
        sb.append(enrollmentClass.classTitle);
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), sb.toString());
        this.progressDialog.show();
    }

    /**
     * Handles the reply to a single-class drop. Success ("0") invalidates the class's term,
     * reloads the enrolled list with a forced refresh and opens the detail page for currentClass
     * ("SD" in drop mode). Failure shows the drop error prefix, the title and the server message;
     * a null status only shows the network toast.
     */
    private void onDropClassResponse(@NonNull EnrollmentClass enrollmentClass, @Nullable EnrollStatus enrollStatus) {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else if ("0".equals(enrollStatus.responseCode)) {
            this.enrollmentData.invalidateTerm(enrollmentClass.termNo);
            loadEnrollmentClasses(true);
            openEnrollmentPage(false);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(getStringRes(R.string.drop_error_msg));
            sb.append(" ");
            sb.append(enrollmentClass.classTitle);
            sb.append(" : ");
            sb.append(enrollStatus.responseMessage);
            showMessage(sb.toString());
        }
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the progress text for a single enroll. For a waitlisted class the text becomes the
     * waiting message, the title and " waitlist" instead.
     */
    private void showEnrollProgress(@NonNull EnrollmentClass enrollmentClass) {
        StringBuilder sb = new StringBuilder();
        sb.append(getStringRes(R.string.enrollment_adding_msg));
        sb.append(" ");
        sb.append(enrollmentClass.classTitle);
        String message = sb.toString();
        if (this.waitlisted) {
            StringBuilder waitlistMessage = new StringBuilder();
            waitlistMessage.append(getStringRes(R.string.waiting_adding_msg));
            waitlistMessage.append(" ");
            waitlistMessage.append(enrollmentClass.classTitle);
            waitlistMessage.append(" waitlist");
            message = waitlistMessage.toString();
        }
        this.progressDialog = createProgressDialog(this.context, getStringRes(R.string.please_wait), message);
        this.progressDialog.show();
    }

    /**
     * Handles the reply to a single-class enroll. "0" or "201" counts as success: the term is
     * invalidated, the class is silently removed from the cart when the cart is enabled, and the
     * detail page opens with "201" passed as the warning flag. Other codes show the add error
     * prefix, title and server message; a null status shows the network toast.
     */
    private void onEnrollResponse(@NonNull EnrollmentClass enrollmentClass, @Nullable EnrollStatus enrollStatus) {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        this.progressDialog = null;
        String responseMessage = null;
        if (enrollStatus == null) {
            Toast.makeText(this.context, getAppResources().getString(R.string.msg_network), Toast.LENGTH_SHORT).show();
        } else {
            String responseCode = enrollStatus.responseCode;
            try {
                responseMessage = enrollStatus.responseMessage;
            } catch (Exception unused) {
            }
            boolean addedWithWarning = "201".equals(responseCode);
            if ("0".equals(responseCode) || addedWithWarning) {
                this.enrollmentData.invalidateTerm(enrollmentClass.termNo);
                // Started before the detail page opens; its reply handler only closes the progress
                // dialog.
                removeFromShoppingCart();
                openEnrollmentPage(addedWithWarning);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(getStringRes(R.string.add_error_msg));
                sb.append(" ");
                sb.append(enrollmentClass.classTitle);
                sb.append(" : ");
                sb.append(responseMessage);
                showMessage(sb.toString());
            }
        }
        // Cleared on every outcome. removeFromShoppingCart and openEnrollmentPage above read
        // currentClass, not this map.
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one row per enrolled class, the same as the cart list except for the row tap. Rows
     * from an earlier load are cleared by resetClassList in onBegin, and a null or empty list
     * shows the empty section.
     */
    private void showEnrollmentClasses(@Nullable List<EnrollmentClass> classes) {
        this.header.setLoading(false);
        if (classes == null || classes.isEmpty()) {
            this.emptySectionLayout.setVisibility(View.VISIBLE);
            return;
        }
        MainActivity mainActivity = this.controller.getMainActivity();
        IntegrationConfigData integrationConfigData = this.enrollmentData.integrationConfig;
        List<DynamicFields> dynamicFields = null;
        if (integrationConfigData != null) {
            dynamicFields = integrationConfigData.DefaultList;
        }
        for (final EnrollmentClass enrollmentClass : classes) {
            UIBEnrollmentClassListItem.Params rowParams = new UIBEnrollmentClassListItem.Params(mainActivity).setEnrollment(enrollmentClass).setDynamicFields(dynamicFields).setRadioButtonVisible(true);
            rowParams.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    EnrollmentClassesPage.this.enrollmentData.currentClass = enrollmentClass;
                    Intent intent = new Intent();
                    // In drop mode the detail page opens in "D" mode. When a related class is on
                    // screen, its toString text goes in "com.readyeducation.class.object". Outside
                    // drop mode the page opens in "A" mode.
                    if (EnrollmentClassesPage.this.dropMode) {
                        intent.putExtra("com.readyeducation.class.enroll", "D");
                        EnrollmentClass relatedClass = EnrollmentClassesPage.this.findRelatedClass(EnrollmentClassesPage.this.displayedClasses, EnrollmentClassesPage.this.enrollmentData.currentClass);
                        if (relatedClass != null) {
                            intent.putExtra("com.readyeducation.class.object", relatedClass.toString());
                        }
                    } else {
                        intent.putExtra("com.readyeducation.class.enroll", "A");
                    }
                    EnrollmentClassesPage.this.openPage(new EnrollmentDetailPage(EnrollmentClassesPage.this.controller.getPageContainer(), new EnrollmentArgs(intent)));
                    actionCallback.execute();
                }
            });
            // Applies the same tick rule as the cart list: a class for which hasRelatedEnrollment
            // is true can only be ticked alone.
            rowParams.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
                @Override
                public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                    String warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_enroll_warning_statement);
                    if (EnrollmentClassesPage.this.dropMode) {
                        warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_drop_warning_statement);
                    }
                    if (EnrollmentClassesPage.this.selectedClasses.containsKey(enrollmentClass.classNo)) {
                        EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                    } else if (EnrollmentClassesPage.this.hasRelatedEnrollment(enrollmentClass)) {
                        if (EnrollmentClassesPage.this.selectedClasses.isEmpty()) {
                            EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                        } else {
                            EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                            EnrollmentClassesPage.this.showWarning(warning);
                        }
                    } else if (EnrollmentClassesPage.this.selectedClasses.size() != 1) {
                        EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                    } else if (!EnrollmentClassesPage.this.hasRelatedEnrollment(EnrollmentClassesPage.this.selectedClasses.entrySet().iterator().next().getValue())) {
                        EnrollmentClassesPage.this.selectedClasses.put(enrollmentClass.classNo, enrollmentClass);
                    } else {
                        warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_coreq_enroll_warning_statement);
                        if (EnrollmentClassesPage.this.dropMode) {
                            warning = EnrollmentClassesPage.this.getStringRes(R.string.multi_coreq_drop_warning_statement);
                        }
                        EnrollmentClassesPage.this.deselectClass(enrollmentClass.classNo);
                        EnrollmentClassesPage.this.showWarning(warning);
                    }
                    EnrollmentClassesPage.this.setActionsVisible(!EnrollmentClassesPage.this.selectedClasses.isEmpty());
                    actionCallback.execute();
                }
            });
            this.displayedClasses.add(enrollmentClass);
            this.listAdapter.add(rowParams);
        }
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the rows and displayedClasses and shows loading, but leaves the selection and the
     * action bar alone; it runs when an enrolled-list load begins.
     */
    private void resetClassList() {
        this.emptySectionLayout.setVisibility(View.GONE);
        this.header.setLoading(true);
        this.displayedClasses.clear();
        this.listAdapter.clear();
    }

    /**
     * Cart mode reports the shopping cart screen; every other mode, drop included, reports the
     * classes screen.
     */
    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        if (this.shoppingCartMode) {
            return Screen.ENROLLMENT_SHOPPING_CART;
        }
        return Screen.ENROLLMENT_CLASSES;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_enrollment_classes;
    }

    /**
     * Sets the adapter, list view, spinner, navigator and mode flags that every later method
     * reads; they stay null or false until this runs.
     */
    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        findViewById(R.id.top_main_layout).setOnClickListener(null);
        String enrollMode = getIntent().getStringExtra("com.readyeducation.class.enroll");
        // Modes are parsed ignoring case: "D" means drop, "SC" means cart, and a missing extra or
        // any other value means neither. Both can never be true at once.
        this.dropMode = enrollMode != null && enrollMode.equalsIgnoreCase("D");
        this.shoppingCartMode = enrollMode != null && enrollMode.equalsIgnoreCase("SC");
        // Uses the title from the intent extra, or the default enrollment title when the extra is
        // absent.
        String bannerTitle = getIntent().getStringExtra("com.readyeducation.banner_title");
        if (bannerTitle == null) {
            bannerTitle = getStringRes(R.string.enrollment_title);
        }
        setHeaderTitle(bannerTitle, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                EnrollmentClassesPage.this.closeSubPage();
                actionCallback.execute();
            }
        });
        findViewById(R.id.empty_search).setVisibility(View.GONE);
        findViewById(R.id.search_title_id).setOnClickListener(null);
        // Redraws each row with its radio button checked exactly when its class's classNo is
        // ticked. The class is read from the button's tag; rows without a button or tag are left
        // as built.
        this.listAdapter = new UIBlockListAdapter(this.controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class) {
            @Override
            @NonNull
            public View getViewInternal(int position, View convertView, ViewGroup parent) {
                View itemView = super.getViewInternal(position, convertView, parent);
                // With an empty selection, rows are returned as built, without touching their
                // radio state.
                if (EnrollmentClassesPage.this.selectedClasses.isEmpty()) {
                    return itemView;
                }
                RadioButton radioButton = itemView.findViewById(R.id.enrollment_list_item_radio_button);
                if (radioButton != null) {
                    EnrollmentClass enrollmentClass = (EnrollmentClass) radioButton.getTag(R.id.enrollment_list_item_radio_button);
                    if (enrollmentClass != null) {
                        radioButton.setChecked(EnrollmentClassesPage.this.selectedClasses.keySet().contains(enrollmentClass.classNo));
                    }
                }
                return itemView;
            }
        };
        this.classesListView = findViewById(R.id.enrollment_classes_list);
        this.classesListView.setDivider(null);
        this.classesListView.setDividerHeight(0);
        this.classesListView.setAdapter(this.listAdapter);
        this.header.reset();
        // For the cart-removal button, one ticked class goes through single removal, whose success
        // opens the detail page in "SDSC" mode. Any other count goes through
        // removeSelectedFromCart, which sends nothing when no class is ticked.
        findViewById(R.id.classes_delete_shoppingcart_container_id).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_REMOVE) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                if (EnrollmentClassesPage.this.selectedClasses.size() == 1) {
                    EnrollmentClassesPage.this.enrollmentData.currentClass = EnrollmentClassesPage.this.selectedClasses.entrySet().iterator().next().getValue();
                    String acadCareer = EnrollmentClassesPage.this.enrollmentData.currentClass.acadCareer;
                    if (CommonUtils.isBlank(acadCareer)) {
                        Terms terms = (Terms) EnrollmentClassesPage.this.termSpinner.getSelectedItem();
                        if (terms != null) {
                            acadCareer = terms.AcadCareer;
                        }
                    }
                    EnrollmentData enrollmentData = EnrollmentClassesPage.this.enrollmentData;
                    new ResourceTask<>(MWAPIEnrollment.callShoppingCartDrop(enrollmentData.userId, enrollmentData.currentClass.institution, enrollmentData.currentClass.termNo, enrollmentData.currentClass.classNo, acadCareer), new LoadCallback<EnrollStatus>() {
                        @Override
                        public void onResult(EnrollStatus enrollStatus) {
                            EnrollmentClassesPage.this.onRemoveShoppingCartResponse(EnrollmentClassesPage.this.enrollmentData.currentClass, enrollStatus, false);
                        }

                        @Override
                        public void onBegin() {
                            EnrollmentClassesPage.this.showRemoveShoppingCartProgress(EnrollmentClassesPage.this.enrollmentData.currentClass);
                        }
                    }).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
                } else {
                    EnrollmentClassesPage.this.removeSelectedFromCart();
                }
                actionCallback.execute();
            }
        });
        // For the add button, one ticked class first loads its details, then onAddClassesLoaded
        // runs the checks and the enroll or corequisite flow. Several ticked classes are enrolled
        // in one batch; none ticked sends nothing.
        findViewById(R.id.enrollment_action_container_id).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD) {
            @Override
            public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                if (EnrollmentClassesPage.this.selectedClasses.size() == 1) {
                    EnrollmentClassesPage.this.enrollmentData.currentClass = EnrollmentClassesPage.this.selectedClasses.entrySet().iterator().next().getValue();
                    EnrollmentData enrollmentData = EnrollmentClassesPage.this.enrollmentData;
                    enrollmentData.loadClassDetails(enrollmentData.currentClass, new LoadCallback<List<EnrollmentClass>>() {
                        @Override
                        public void onResult(List<EnrollmentClass> classes) {
                            EnrollmentClassesPage.this.onAddClassesLoaded(classes);
                        }

                        @Override
                        public void onBegin() {
                            // The header loading state set here is cleared in onAddClassesLoaded.
                            EnrollmentClassesPage.this.header.setLoading(true);
                        }
                    });
                } else {
                    EnrollmentClassesPage.this.enrollSelectedClasses();
                }
                actionCallback.execute();
            }
        });
        // navigatorView is the bar that setActionsVisible shows and hides.
        this.navigatorView = findViewById(R.id.classes_navigator_id);
        layoutActionButtons();
        this.emptySectionLayout = findViewById(R.id.enrollment_empty_section_details_id);
        this.emptySectionLayout.setVisibility(View.GONE);
        this.termSpinner = findViewById(R.id.shoppingcart_spinner_id);
        this.termSpinner.setPrompt(getStringRes(R.string.select_enrollment_term));
        this.termSpinner.setSelectorDrawable(R.drawable.spinner_holo_light);
        // The spinner uses the terms adapter held in enrollmentData, so viewDisplayed can find
        // selectedTerm's position in it.
        this.termSpinner.setAdapter(this.enrollmentData.termsAdapter);
        // Only in cart mode does choosing a term load a new list; in other modes the list loads
        // only from viewDisplayed.
        if (this.shoppingCartMode) {
            this.termSpinner.setEnabled(true);
            this.termSpinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
                @Override
                protected void onItemSelectedImpl(AdapterView<?> adapterView, View view, int position, long id, ActionCallback actionCallback) {
                    EnrollmentData enrollmentData = EnrollmentClassesPage.this.enrollmentData;
                    enrollmentData.selectedTerm = enrollmentData.termsAdapter.getItem(position);
                    // The chosen term is stored in enrollmentData.selectedTerm even when the load
                    // is skipped because another load is running; analytics records the position
                    // only when a load starts.
                    if (EnrollmentClassesPage.this.enrollmentData.selectedTerm != null && !EnrollmentClassesPage.this.header.isLoading()) {
                        new ListResourceTask<>(MWAPIEnrollment.callShoppingCartList(enrollmentData.userId, enrollmentData.selectedTerm.TermNo), new LoadCallback<List<EnrollmentClass>>() {
                            @Override
                            public void onResult(List<EnrollmentClass> classes) {
                                EnrollmentClassesPage.this.showShoppingCartClasses(classes);
                            }

                            @Override
                            public void onBegin() {
                                EnrollmentClassesPage.this.showLoadingState();
                            }
                        }).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
                        actionCallback.executeWithExtra((long) position);
                    }
                }
            });
        }
    }

    /**
     * Runs each time the page shows. It resets currentClass and the selection, and moves the
     * spinner to enrollmentData.selectedTerm if it shows another term. It then reloads the list
     * for the mode: the cart in cart mode, otherwise the enrolled classes without a forced
     * refresh.
     */
    @Override
    public void viewDisplayed(boolean ignoreViewAnalytics) {
        super.viewDisplayed(ignoreViewAnalytics);
        // Nothing carries over from an earlier visit: currentClass is null and no row is ticked
        // until the user taps again.
        this.enrollmentData.currentClass = null;
        this.selectedClasses.clear();
        this.listAdapter.notifyDataSetChanged();
        Terms terms = (Terms) this.termSpinner.getSelectedItem();
        // The spinner moves only when it already has a term that differs; getPosition finds where
        // selectedTerm sits in the shared adapter.
        if (terms != null && !terms.equals(this.enrollmentData.selectedTerm)) {
            this.termSpinner.setSelection(this.enrollmentData.termsAdapter.getPosition(this.enrollmentData.selectedTerm));
        }
        if (this.shoppingCartMode) {
            findViewById(R.id.shoppingcart_term_id).setVisibility(View.VISIBLE);
            findViewById(R.id.spinner_separator_id).setVisibility(View.VISIBLE);
            loadShoppingCartClasses();
            return;
        }
        // Outside cart mode the separator is hidden, and the term row's visibility is left as the
        // layout defines it.
        findViewById(R.id.spinner_separator_id).setVisibility(View.GONE);
        loadEnrollmentClasses(false);
    }
}
