/*
 * Shows a prompt on a transparent page, using a message resource chosen by the caller, with a
 * resend button and an OK button. Resend shows the wait view, calls controller.sendVerification,
 * and closes the page only when the result is Boolean.TRUE; OK closes it at once.
 * setWaitViewVisible is overridden so that both buttons are disabled whenever the wait view is
 * shown, so it relies on the buttons being assigned first. The keyboard is hidden once the view is
 * added.
 */
package app.account2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.NonNullResultCallback;
import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainView;
import com.jalladex.view.page.generic.TransparentBackgroundPage;

public class VerifyEmailPage extends TransparentBackgroundPage
{
    /**
     * The resource ID is supplied by the caller and set on the message TextView in
     * initSubComponents.
     */
    private final int messageResId;

    /**
     * Both buttons are assigned in initSubComponents. setWaitViewVisible uses them, so calling it
     * before they are assigned would fail inside its Runnable.
     */
    private View resendButton, okButton;

    public VerifyEmailPage(final MainView mainView, final int messageResId)
    {
        super(mainView);
        this.messageResId = messageResId;
    }

    @NonNull
    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return Screen.VERIFY_EMAIL_PROMPT;
    }

    @Override
    protected int getSubLayoutID()
    {
        return R.layout.subpage_verify_email;
    }

    @Override
    protected void initSubComponents(@NonNull final View view)
    {
        final TextView messageTextView = view.findViewById(R.id.subpage_verify_email_message);
        messageTextView.setText(messageResId);

        resendButton = view.findViewById(R.id.subpage_verify_email_resend_button);
        resendButton.setOnClickListener(new ClickListener(AnalyticsAction.EMAIL_VERIFY_RESEND_BUTTON)
        {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback)
            {
                // Shows the wait view, which also disables both buttons, so no further click can
                // start a second send while one is pending.
                setWaitViewVisible(true);
                controller.sendVerification(new NonNullResultCallback<Boolean>()
                {
                    @Override
                    public void result(@Nullable final Boolean res)
                    {
                        // The wait view is hidden whatever the result. A false or null result
                        // keeps the prompt open so the user can retry.
                        setWaitViewVisible(false);

                        if (Boolean.TRUE.equals(res))
                        {
                            closeSubPage();
                        }
                    }
                });

                // Completed as soon as sendVerification has been called, independent of the result
                // callback.
                callback.onComplete();
            }
        });

        okButton = view.findViewById(R.id.subpage_verify_email_ok_button);
        okButton.setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON)
        {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callback)
            {
                closeSubPage();
                callback.onComplete();
            }
        });

        // make sure buttons are not disabled
        setWaitViewVisible(false);
    }

    /**
     * The enabled-state change goes through runOnUiThread, so callers such as the result callback
     * can invoke this from any thread. visible = true disables both buttons; false enables them.
     */
    @Override
    public void setWaitViewVisible(final boolean visible)
    {
        super.setWaitViewVisible(visible);
        controller.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                resendButton.setEnabled(!visible);
                okButton.setEnabled(!visible);
            }
        });
    }

    @Override
    public void viewAdded()
    {
        super.viewAdded();

        // Hides the keyboard once the view is added, so it does not cover the prompt.
        UiHelper.hideKeyboard(controller.getMainActivity(), getView());
    }
}
