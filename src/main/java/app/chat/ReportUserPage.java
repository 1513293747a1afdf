/*
 * Lets the user report another user by picking a reason from radio rows and, for some reasons,
 * typing detail. addHeaderBlocks builds one radio row per ReportReason. A click selects that
 * reason and updates every row's selected state. setSelectedReason and onTextEdited both go
 * through refreshControls, which shows the text input only for reasons needing detail and sets
 * whether submit is enabled. startRequest sends the user id, reason code and text; a 201 response
 * counts as success, and onSubmitSuccess then shows a confirmation dialog.
 */
package app.chat;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.tuple.NonNullPair;
import app.ui.PaddingInsets;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TextEntryPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBRadioButton;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

public class ReportUserPage extends TextEntryPage<Boolean> {
    /**
     * Declaration order sets the row order, since rows come from values(). code is the value sent
     * to the API. needsDetail both reveals the input field and requires non-blank text before
     * submit.
     */
    private enum ReportReason {
        LANGUAGE_OR_CONTENT(R.string.report_user_reason_language_or_content, 1, false),
        HARASSMENT(R.string.report_user_reason_harassment_bullying, 2, false),
        OTHER(R.string.report_user_reason_other, 0, true);

        @StringRes
        final int titleResId;
        final int code;
        final boolean needsDetail;

        ReportReason(@StringRes int titleResId, int code, boolean needsDetail) {
            this.titleResId = titleResId;
            this.code = code;
            this.needsDetail = needsDetail;
        }
    }

    private final long userId;

    @Nullable
    private ReportReason selectedReason;

    /**
     * Each radio block is kept with its params so a click can reset the selection on every row.
     */
    private final List<NonNullPair<UIBRadioButton, UIBRadioButton.Params>> reasonRows = new ArrayList<>();

    public ReportUserPage(@NonNull MainView mainView, long userId) {
        super(mainView);
        this.userId = userId;
    }

    @UiThread
    @Override
    protected void onContentReady() {
        // Starts with no reason selected, so the input is hidden and submit is disabled.
        setSelectedReason(null);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.REPORT_USER;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.action_report_user;
    }

    @Override
    protected int getHintResId() {
        return R.string.report_user_reason_input_text_hint;
    }

    @Override
    protected int getButtonTextResId() {
        return R.string.submit_form_action;
    }

    @Override
    protected void addHeaderBlocks(@NonNull final UIBlocksContainer blocksContainer) {
        //show info
        blocksContainer.addUIBlockItem(controller.getActivity(), new UIBDescription.Params(controller.getActivity())
                .setTextResId(R.string.report_user_hint_text)
                .setTextColor(UiHelper.resolveColor(controller.getActivity(), R.color.gray))
                .setPaddingValues(new PaddingInsets(32, 4, 32, 16)));

        for (final ReportReason reason : ReportReason.values()) {
            final UIBRadioButton rowUiBlock = blocksContainer.addUIBlockItem(controller.getActivity(), UIBRadioButton.class);

            UIBRadioButton.Params rowParams = new UIBRadioButton.Params(controller.getActivity());
            // The pair is stored before the listener exists; the listener reads the full list only
            // when clicked, after all rows are built.
            reasonRows.add(new NonNullPair<>(rowUiBlock, rowParams));

            rowParams.setText(reason.titleResId)
                    .setPaddingValues(new PaddingInsets(26, 0, 32, 0))
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
                            setSelectedReason(reason);
                            for (NonNullPair<UIBRadioButton, UIBRadioButton.Params> pair : reasonRows) {
                                AbstractUIB selectionRowUIB = pair.getFirst();
                                UIBRadioButton.Params selectionParams = pair.getSecond();
                                // Marks only the clicked block as selected and clears the others.
                                selectionRowUIB.setParams(selectionParams.setSelected(rowUiBlock == selectionRowUIB), false);
                            }
                            actionCallback.done();
                        }
                    });

            rowUiBlock.setParams(rowParams);
        }
    }

    @Override
    protected boolean isButtonEnabled() {
        // Submit enabling is driven by updateSubmitButton in refreshControls instead.
        return false;
    }

    @UiThread
    private void updateDetailVisibility() {
        // Scrolls to the input only when the chosen reason needs detail.
        if (selectedReason != null && selectedReason.needsDetail) {
            UiHelper.scrollToBottom(inputField);
        }
    }

    @Override
    @UiThread
    protected void onTextEdited(@NonNull String text) {
        super.onTextEdited(text);
        updateDetailVisibility();
        refreshControls();
    }

    @UiThread
    private void refreshControls() {
        boolean inputVisible = false;
        boolean buttonEnabled = false;

        if (selectedReason == null) {
            buttonEnabled = false;
        } else {
            boolean needsText = selectedReason.needsDetail;
            inputVisible = needsText;
            // Worked cases: OTHER with text "   " gives disabled, because blank text fails;
            // HARASSMENT gives enabled whatever the text, unless a submit is running. With no
            // reason selected, both stay false.
            buttonEnabled = !submitting && (!needsText || !CommonUtils.isBlank(text));
        }

        setInputVisible(inputVisible);
        updateSubmitButton(buttonEnabled);
    }

    @UiThread
    private void setSelectedReason(@Nullable ReportReason reason) {
        selectedReason = reason;
        refreshControls();
        updateDetailVisibility();
    }

    @Override
    protected boolean startRequest(@NonNull final NonNullResultCallback<TextEntryPage.Result<Boolean>> callback) {
        if (selectedReason == null) {
            return false;
        }

        // The current text is sent with every reason, including those that hide the input.
        controller.getApiCaller().reportUser(userId, selectedReason.code, text, new PostRequestCallBack<PlainTextResource>() {
            @Override
            protected void requestResult(@Nullable final PlainTextResource result, final int responseCode, final String errorMessage) {
                // Only 201 counts as success. Any other code, even another 2xx, is a failure and
                // is passed on in the result.
                final boolean success = responseCode == 201;
                callback.result(new Result<>(success, success, success ? null : responseCode));
            }
        });
        return true;
    }

    @Override
    protected void onSubmitSuccess(@NonNull final TextEntryPage.Result<Boolean> result) {
        // Shows the confirmation only when the result value is true.
        if (!Boolean.TRUE.equals(result.value)) {
            return;
        }

        UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                .setTitleRes(R.string.user_reported_confirmation_title)
                .setMessageRes(R.string.user_reported_confirmation_message));
    }
}
