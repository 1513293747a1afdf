/*
 * Displays one block of a form whose state lives in a shared FormSession, which loads the form,
 * tracks the current block and handles moving forward and back. The public constructors start a
 * new session in response mode 1; the package-private constructor lets the session create pages
 * for later blocks. refreshUIImpl asks the session for the form and block, then renders it on the
 * UI thread, while the next button, the back button and system back all hand this page to the
 * session. Known 403 error codes show a dialog and close every stacked block page.
 */
package form;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.ClosableSubPage;
import com.jalladex.view.page.generic.ActivityImageLoader;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;
import com.jalladex.view.uicomponents.uiblock.UIBVFormBlockContainer;

import app.galdevex.GaldeVexPage;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.tuple.Pair;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;

public class FormBlockResponsePage extends ClosableSubPage {
    /**
     * One session is shared by all block pages of a single form run; its key also goes into the
     * page ID.
     */
    private @NonNull final FormSession formBlockPresenter;
    private UIBVFormBlockContainer formBlockContainer;
    private final int responseMode;
    private final boolean terminalBlock;
    @Nullable private final Long extraId;

    public FormBlockResponsePage(@NonNull MainView mainView, long formId) {
        // The numeric id is passed as its decimal string to the same constructor used for a form
        // type.
        this(mainView, Long.toString(formId));
    }

    public FormBlockResponsePage(@NonNull MainView mainView, String formType) {
        // Starts a fresh session with response mode 1 and no extra id.
        this(new FormSession(mainView, formType), 1, null);
    }

    FormBlockResponsePage(@NonNull FormSession presenter, int responseMode, @Nullable Long extraId) {
        super(presenter.page);
        this.formBlockPresenter = presenter;
        this.responseMode = responseMode;
        this.extraId = extraId;
        // Fixed at construction from whether the session already holds a current block; it only
        // selects the analytics screen.
        this.terminalBlock = presenter.getCurrentBlock() != null;
    }

    @UiThread private void showBlock(@NonNull Form form, @NonNull FormBlock block) {
        setTitleComponentText(form.name);

        // Terminal blocks hide the back button so the user cannot step back from them.
        if (block.is_terminal)
            setBackButtonVisibility(View.GONE);

        formBlockContainer.setParams(new UIBFormBlockContainer.Params(controller.getMainActivity())
                .setForm(form)
                .setFormBlock(block)
                .setPageImageSelector(new ActivityImageLoader(mainView, this))
                .setNextButtonActionResultCallback(new NonNullResultCallback<UIBFormBlockContainer.NextButtonActionResult>() {
                    @Override
                    public void result(@NonNull UIBFormBlockContainer.NextButtonActionResult result) {
                        // The session receives this page, its mode and the button result, and
                        // decides the next step.
                        formBlockPresenter.onNextClicked(FormBlockResponsePage.this, responseMode, result);
                    }
                }));
    }

    @Override
    protected void actionBackButton(@NonNull ActionCallback afterMargin) {
        formBlockPresenter.goBack(this);
        afterMargin.actionCompleted();
    }

    @Override
    public void focusAccessibilityOnFirstView() {
        // Posted so focus runs after layout; skipped if another page was pushed on top in the
        // meantime.
        view.post(new Runnable() {
            @Override public void run() {
                if (mainView.getPageStack().getTopPage() != FormBlockResponsePage.this) return;
                FormBlockResponsePage.super.focusAccessibilityOnFirstView();
            }
        });
    }

    @Override
    protected int getAccFirstViewId() {
        // Mode 1 keeps the base default; any other mode focuses the block's rich-text body.
        if (responseMode == 1) return super.getAccFirstViewId();
        else return R.id.uib_form_block_abstract_body_rich_text_view;
    }

    @Override
    public @NonNull Screen getAnalyticsCurrentContext() {
        return terminalBlock ? Screen.FORM_TERMINAL_BLOCK : Screen.FORM_BLOCK_RESPONSE;
    }

    @Override
    public int getInAnimation() {
        return 0;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.subpage_form_block_response;
    }

    @Override
    protected @Nullable Long getLogEventPageViewedExtraId() {
        return extraId;
    }

    @Override
    public int getOutAnimation() {
        return 1;
    }

    @Override
    public String getPageUniqueID() {
        // Session key and mode make pages from different sessions or modes distinct on the page
        // stack.
        return super.getPageUniqueID() + formBlockPresenter.key + "-" + responseMode;
    }

    // return true if displayed an error message, false otherwise
    boolean handleHttpError(@NonNull Pair<Integer, String> responseCodeAndErrorCode) {
        // A null status code means there is nothing to match, so the caller handles the error
        // itself.
        Integer responseCode = responseCodeAndErrorCode.getFirst();
        if (responseCode == null) return false;
        String errorCode = responseCodeAndErrorCode.getSecond();

        Integer title_id = null;
        Integer message_id = null;
        // Only 403 with one of three codes produces a dialog; e.g. 403 with "form_expired" shows
        // the expired message without a title, while a 404 returns false.
        if (responseCode == 403) {
            if ("form_response_limit_exceeded".equals(errorCode)) {
                message_id = R.string.form_response_limit_exceeded_error_message;
            } else if ("form_expired".equals(errorCode)) {
                message_id = R.string.form_expired_error_message;
            } else if ("form_version_too_recent".equals(errorCode)) {
                title_id = R.string.form_version_update_required_error_title;
                message_id = R.string.form_version_update_required_error_message;
            }
        }

        if (message_id == null) return false;
        UiHelper.MessageDialogBuilder mdb = new UiHelper.MessageDialogBuilder(controller.getMainActivity()).setMessageRes(message_id);
        if (title_id != null) {
            mdb.setTitleRes(title_id);
        }
        mdb.setOkTextRes(R.string.ok);
        UiHelper.showMessageDialog(mdb);

        // After the dialog, the block pages close as an automatic action and no link is opened.
        closeFormBlockPages(false, null);
        return true;
    }

    @Override
    protected void initComponents(View view) {
        formBlockContainer = view.findViewById(R.id.subpage_form_block_response_form_block);
        setTitleComponentText(R.string.loading);
    }

    @Override
    public boolean interceptBackButtonAction() {
        // System back is routed through the session as well, and is always consumed.
        formBlockPresenter.goBack(this);
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * Closes every FormBlockResponsePage directly beneath this one without animation, then this
     * page; e.g. a stack of list, block1, block2 and block3 as this page closes block2 and block1
     * first. The link is opened afterwards.
     */
    void closeFormBlockPages(boolean close_self, @Nullable CampusLink link) {
        BasePage page_below;
        while ((page_below = mainView.getPageStack().getSecondTopPage()) instanceof FormBlockResponsePage)
            page_below.closeSubPageWithoutAnimation();

        if (close_self)
            closeSubPage();
        else
            closeSubPageAsAutomaticAction();
        if (link != null) {
            GaldeVexPage.openLink(mainView, link);
        }
    }

    @Override
    protected void refreshUIImpl(@NonNull final Runnable onFinish) {
        NonNullResultCallback<NonNullPair<Form, FormBlock>> callback = new NonNullResultCallback<NonNullPair<Form, FormBlock>>() {
            @Override
            public void result(@NonNull final NonNullPair<Form, FormBlock> formAndBlock) {
                // onFinish runs before the block is shown; rendering is posted because this
                // callback may arrive off the UI thread.
                onFinish.run();
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        showBlock(formAndBlock.getFirst(), formAndBlock.getSecond());
                    }
                });
                setWaitViewVisible(false);
            }
        };
        NonNullResultCallback<Pair<Integer, String>> errorCallback = new NonNullResultCallback<Pair<Integer, String>>() {
            @Override
            public void result(@NonNull Pair<Integer, String> result) {
                if (handleHttpError(result)) return;
                // Errors not handled by a dialog close the page with the status code, which may be
                // null.
                closeSubPageWithHttpErrorCode(result.getFirst());
            }
        };
        // extraId is forwarded to the session along with both callbacks.
        formBlockPresenter.requestForm(extraId, callback, errorCallback);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }
}
