/*
 * A form to change the account password, with fields for the current password, the new one and a
 * confirmation. actionValidateButton checks, in order, that the new password matches the
 * confirmation, that it differs from the current one, and that it is at least 6 characters long.
 * The first failed check shows a dialog and stops. Once all checks pass, the keyboard is hidden,
 * the wait view is shown and changePassword is sent. Its callback reports the result on the UI
 * thread and closes the page on success. A separate button opens the forgot-password dialog,
 * pre-filled with the user's email.
 */
package app.account2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.ClosableSubPage;

import app.ui.dialog.UiHelper;
import app.login.LoginPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;

public class ChangePasswordPage extends ClosableSubPage {
    
    private TextView currentField;
    private TextView newField;
    private TextView confirmField;
    
    public ChangePasswordPage(MainView controller) {
        super(controller);
    }
    
    @Override
    protected void actionValidateButton(@NonNull ActionCallback callback) {
        // The first failing rule is the only one reported. For example, new "abc" with
        // confirmation "abd" reports a mismatch, even though both are too short.
        if (!newField.getText().toString().equals(confirmField.getText().toString())) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                    .setMessageRes(R.string.passwords_do_not_match));
            return;
        }
        
        if (newField.getText().toString().equals(currentField.getText().toString())) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                    .setMessageRes(R.string.passwords_identical));
            return;
        }
        
        // Counts characters: "12345" is rejected and "123456" passes.
        if (newField.getText().toString().length() < 6) {
            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                    .setMessageRes(R.string.password_too_short));
            return;
        }
        
        UiHelper.hideKeyboard(controller.getActivity(), view);
        
        setWaitViewVisible(true);
        
        final PutRequestCallBack<User> requestCallback = new PutRequestCallBack<User>() {
            @Override
            public void requestResult(User result, int statusCode, String err) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result with status -1 shows nothing. Any other status is reported
                        // as a wrong current password.
                        if (result == null) {
                            if (statusCode != -1) {
                                UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                        .setMessageRes(R.string.incorrect_password));
                            }
                        } else {
                            UiHelper.showMessageDialog(new UiHelper.MessageDialogBuilder(controller.getActivity())
                                    .setMessageRes(R.string.password_successfully_changed));
                            closeSubPage();
                        }
                        // Executed in every branch, after any dialog has been shown.
                        callback.execute();
                    }
                });
                // Hides the wait view from the callback itself, right after the result handling
                // has been posted.
                setWaitViewVisible(false);
            }
        };
        // Arguments are the new password first, then the current one.
        controller.getApiCaller().changePassword(newField.getText().toString(), currentField.getText().toString(), requestCallback);
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CHANGE_PASSWORD;
    }
    
    @Override
    public int getLayoutID() {
        return R.layout.subpage_user_profile_edit_password;
    }
    
    @Override
    protected int getTitleStringResId() {
        return R.string.change_password;
    }
    
    @Override
    public void initComponents(View rootView) {
        currentField = rootView.findViewById(R.id.subpage_user_profile_edit_password_current_textview);
        newField = rootView.findViewById(R.id.subpage_user_profile_edit_password_new_textview);
        confirmField = rootView.findViewById(R.id.subpage_user_profile_edit_password_confirm_textview);
        rootView.findViewById(R.id.subpage_user_profile_edit_password_forgot_password_button)
                .setOnClickListener(new ClickListener(AnalyticsAction.FORGOT_PASSWORD_BUTTON) {
                    @Override
                    public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
                        // Opens the forgot-password dialog with null as the second argument and
                        // the current user's email to pre-fill.
                        LoginPage.showForgotPasswordDialog(controller, null, controller.getUserEmail());
                        actionCallback.execute();
                    }
                });
        
        // The form starts with no wait view showing.
        setWaitViewVisible(false);
    }
    
    @Override
    public void viewAdded() {
        super.viewAdded();
        // Once the page is attached, the keyboard opens on the current-password field.
        UiHelper.showKeyboard(controller.getActivity(), currentField);
    }
}
