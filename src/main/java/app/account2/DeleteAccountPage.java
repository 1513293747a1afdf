/*
 * Collects a free-text reason and an optional "delete my data" checkbox, then asks the server to
 * delete the current user's account. startRequest passes the current user, the entered text and
 * the checkbox state to confirmDeleteAccount. That method either calls deleteAccount at once or
 * first asks through a yes/no dialog. deleteAccount runs the API call inside a loading dialog and
 * turns the HTTP status into a Result for the callback. onSubmitSuccess logs out and shows a
 * confirmation only when that result's value is TRUE. The checkbox state is shared between the
 * button's click listener, the button rebuild and startRequest.
 */
package app.account2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.deeplink.MainController;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.PaddingInsets;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.NonNullResultCallback;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TextEntryPage;
import com.jalladex.view.uicomponents.uiblock.UIBSelectableButton;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.net.HttpURLConnection;

/**
 * Page showing a text entry box, a checkbox for 'delete all data' and a button to submit a request to delete an account.
 */
public class DeleteAccountPage extends TextEntryPage<Boolean> {

    /**
     * Checkbox state read on submit; starts false, so the option is unchecked each time the page
     * is created.
     */
    private boolean deleteDataSelected = false;
    /**
     * Assigned in addExtraBlocks; setDeleteDataSelected dereferences it, so it is only usable
     * after the extra blocks have been added.
     */
    private UIBSelectableButton deleteDataButton;

    public DeleteAccountPage(@NonNull MainView mainView) {
        super(mainView);
    }

    private void confirmDeleteAccount(@NonNull User user, String text, boolean deleteData, @NonNull NonNullResultCallback<Result<Boolean>> callback) {
        // Users without a CC admin id get no confirmation dialog and the request is sent with
        // deleteCCData false.
        if(!user.hasCCAdminId()) {
            deleteAccount(text, deleteData, false, callback);
            return;
        }

        MessageDialogBuilder dialogBuilder = new MessageDialogBuilder(controller.getActivity());
        dialogBuilder.setTitleRes(R.string.close_account);
        dialogBuilder.setMessageRes(R.string.account_close_confirmation_cascade);

        dialogBuilder.setOkTextRes(R.string.yes);
        dialogBuilder.setCancelTextRes(R.string.no);

        dialogBuilder.setOkAction(new Runnable() {
            @Override
            public void run() {
                // Only the confirmed path sends deleteCCData true, so the cascading deletion is
                // never requested without a "yes".
                deleteAccount(text, deleteData, true, callback);
            }
        });

        dialogBuilder.setCancelAction(new Runnable() {
            @Override
            public void run() {
                // Declining still answers the callback, with an all-false result, and no delete
                // request is sent.
                callback.result(falseResult());
            }
        });

        UiHelper.showMessageDialog(dialogBuilder);
    }

    private void deleteAccount(String text, boolean deleteData, boolean deleteCCData, @NonNull NonNullResultCallback<Result<Boolean>> callback) {
        DeleteRequestCallBack<User> deleteRequestCallBack = new DeleteRequestCallBack<User>() {
            @Override
            protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<User> result) {
                // Only 204 No Content counts as success; for example a 200 or a 500 is a failure,
                // and its code is carried as the third Result field.
                boolean success = (result.rawHttpResponse.responseCode == HttpURLConnection.HTTP_NO_CONTENT);
                Result<Boolean> callbackResult = new Result<>(
                        success,
                        success,
                        success ? null : result.rawHttpResponse.responseCode
                );
                callback.result(callbackResult);
            }
        };

        controller.showLoadingDialog(
                new MainController.DialogOptions()
                        .setTitleRes(R.string.please_wait)
                        .setMessageRes(R.string.closing_account)
                        .setAction(new Runnable() {
                            @Override
                            public void run() {
                                // The request is started and then this action waits on the request
                                // callback, so it does not return before the delete request
                                // completes.
                                controller.getApiCaller().deleteUser(text, deleteData, deleteCCData, deleteRequestCallBack);
                                deleteRequestCallBack.waitForRequestCompletion();
                            }
                        })
        );
    }

    @Override
    @NonNull
    public Screen getAnalyticsCurrentContext() {
        return Screen.DELETE_USER_ACCOUNT;
    }

    @Override
    protected int getTitleStringResId() {
        return R.string.account_close_confirmation;
    }

    @Override
    protected int getHintResId() {
        return R.string.reason_for_closing;
    }

    @Nullable
    @Override
    protected Integer getButtonColor() {
        return UiHelper.resolveColor(controller.getActivity(), R.color.color_palette_red);
    }

    @Override
    protected int getButtonTextResId() {
        return R.string.close_account;
    }

    @Override
    protected void addExtraBlocks(@NonNull UIBlocksContainer uiBlocksContainer) {
        // Built from deleteDataSelected, so the checkbox reflects the stored state whenever the
        // blocks are created.
        deleteDataButton = uiBlocksContainer.addUIBlockItem(
                controller.getActivity(),
                createDeleteDataParams(deleteDataSelected)
        );
    }

    @Override
    protected void onSubmitSuccess(@NonNull Result<Boolean> result) {
        // A null or false value, such as the one sent when the confirmation dialog is declined,
        // returns without logging out.
        if(!Boolean.TRUE.equals(result.value)) {
            return;
        }

        // Logs out before showing the success dialog, so the dialog is shown after the session has
        // ended.
        controller.getActivity().logout();
        UiHelper.showMessageDialog(
                new MessageDialogBuilder(controller.getActivity())
                    .setTitleRes(R.string.title_success)
                    .setMessageRes(R.string.account_closed_confirmation_message)
        );
    }

    @Override
    protected boolean startRequest(@NonNull NonNullResultCallback<Result<Boolean>> resultCallback) {
        User user = controller.getUserService().getCurrentUser();
        // With no current user nothing is shown or sent and false is returned.
        if (user == null) {
            return false; //safe guard
        }

        confirmDeleteAccount(
                user,
                text,
                deleteDataSelected,
                resultCallback
        );
        // True only means the flow has started; the result arrives later through resultCallback,
        // from the dialog or the request.
        return true;
    }

    /**
     * The cast is needed because the chained setters return a more general params type. Each
     * toggle rebuilds these params with the new selection.
     */
    private UIBSelectableButton.Params createDeleteDataParams(boolean isSelected) {
        return (UIBSelectableButton.Params) new UIBSelectableButton.Params(controller.getActivity())
                .setPaddingValues(new PaddingInsets(16, 0, 16, 0))
                .setSelectableButtonStyle(UIBSelectableButton.UIBSelectableButtonStyle.CHECKBOX_NO_BACKGROUND)
                .setText(R.string.option_delete_my_data)
                .setSelected(isSelected)
                .setOnClickListener(new ClickListener(AnalyticsAction.DELETE_ALL_MY_DATA_TOGGLE) {
                    @Override
                    public void onClickImpl(View clickedView, @NonNull ActionCallback actionCallback) {
                        setDeleteDataSelected(!deleteDataSelected);
                        // Runs after the toggle, so the analytics extra reports the new state;
                        // unchecked to checked sends 1, checked to unchecked sends 0.
                        actionCallback.executeWithExtra((deleteDataSelected ? 1L : 0L));
                    }
                });
    }

    @UiThread
    private void setDeleteDataSelected(boolean value) {
        this.deleteDataSelected = value;
        // Replaces the button's whole params instead of only flipping a flag, which redraws the
        // checkbox with the new selection.
        deleteDataButton.setParams(createDeleteDataParams(value));
    }

    @NonNull
    private Result<Boolean> falseResult() {
        // Success, value and error code are all empty, so onSubmitSuccess ignores it.
        return new Result<>(
                false,
                false,
                null
        );
    }
}
