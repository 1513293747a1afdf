/*
 * Full-screen prompt that asks a signed-in user to accept the school's current terms of use.
 * showIfRequired is the entry point and opens the page only after several checks. There must be no
 * emergency notification, the user must not have accepted the latest terms, and the client must
 * have terms. Neither the welcome nor the sign-up page may be open, and this page must not already
 * be on top. Once shown, viewAdded triggers a refresh that refetches the client and redraws the
 * HTML terms. Accepting sends the terms' edit epoch, then closes the page and moves on to
 * onboarding; declining asks for confirmation and logs out.
 */
package app.account2;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.ClosableSubPage;
import app.calvevex.EmergencyNotificationPage;
import app.deeplink.MainController;
import app.registration.SignUpPage;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import onboarding.OnboardingPage;
import welcome.WelcomePage;

public class TermsOfUseAcceptancePage extends ClosableSubPage
{
	private TextView tosTextView;
	
	private REButton acceptButton;
	private REButton declineButton;
	private View     progressBar;
	
	/**
	 * Starts as the session's client and is replaced by each successful fetch. Accept sends this
	 * client's tos_last_edit_epoch, so the version accepted is the one on screen.
	 */
	@NonNull private Client client;
	
	private TermsOfUseAcceptancePage(@NonNull final MainView mainView, final @NonNull Client client)
	{
		super(mainView);
		this.client = client;
	}
	
	
	@Override protected int getAccFirstViewId() { return R.id.subpage_terms_of_use_acceptance_prompt_title; }
	@Override public @NonNull Screen getAnalyticsCurrentContext() { return Screen.TERMS_OF_USE_ACCEPTANCE_PROMPT; }
	@Override public int getInAnimation(){ return 4; }
	@Override protected int getLayoutID() { return R.layout.subpage_terms_of_use_acceptance_prompt; }
	@Override public int getOutAnimation() { return 4; }
	@Override public boolean isFullScreen() { return true; }
	
	@Override
	protected void initComponents(final View componentContainer)
	{
		tosTextView = (TextView) componentContainer.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_textview);
		// Auto-linking is cleared and LinkMovementMethod is set, so only links in the HTML markup
		// are tappable.
		tosTextView.setAutoLinkMask(0);
		tosTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		acceptButton = (REButton) componentContainer.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_accept_button);
		progressBar  = componentContainer.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_accept_button_progressbar);
		
		acceptButton.setOnClickListener(new ClickListener(AnalyticsAction.ACCEPT)
		{
			@Override public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				acceptTermsOfUse();
				callback.execute();
			}
		});
		
		declineButton = (REButton) componentContainer.findViewById(R.id.subpage_terms_of_use_acceptance_prompt_decline_button);
		declineButton.setOnClickListener(new ClickListener(AnalyticsAction.DECLINE)
		{
			@Override public void onClickImpl(final View v, final @NonNull ActionCallback callback)
			{
				confirmDecline();
				callback.execute();
			}
		});
		
		// Draws the terms from the constructor's client at once, before the fetch in refreshUIImpl
		// returns.
		refreshUIRun();
	}
	
	@Override
	public void viewAdded()
	{
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(@NonNull final Runnable onLoaded)
	{
		setWaitViewVisible(true);
		
		controller.getApiCaller().getClient(client.id, new GetRequestCallBack<Client>()
		{
			@Override
			protected void requestResult(@Nullable final Client fetchedClient)
			{
				// onLoaded runs first, so loading always finishes, even when the
				// fetch fails and the old text stays.
				onLoaded.run();
				
				// A failed fetch keeps the earlier client.
				if(null != fetchedClient) { client = fetchedClient; }
				
				// The redraw touches views, so it is posted to the UI thread.
				controller.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						refreshUIRun();
						setWaitViewVisible(false);
					}
				});
			}
		});
	}

	@Override
	protected void refreshUIRun()
	{
		super.refreshUIRun();
		
		tosTextView.setText(UiHelper.fromHtml(client.getTosHTMLText()));
	}

	private void acceptTermsOfUse()
	{
		// Disabling accept and hiding decline keeps the user from submitting twice or declining
		// while the request runs.
		acceptButton.setEnabled(false);
		
		declineButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
		controller.getApiCaller().acceptLatestTermsOfUse(client.tos_last_edit_epoch, new PutRequestCallBack<User>()
		{
			@Override
			protected void requestResult(@Nullable final User returned, final int responseCode, final String responseMessage)
			{
				// Only a null body together with code -1 restores the buttons for a retry. Any
				// other outcome, including other error codes, closes the page and continues to
				// onboarding.
				if(null == returned && responseCode == -1) // unknown error
				{
					acceptButton.setEnabled(true);
					declineButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);
				}
				else
				{
					closeSubPage();
					
					OnboardingPage.showOnboardingIfNeeded(mainView, true);
				}
			}
		});
	}
	
	private void confirmDecline()
	{
		UiHelper.showMessageDialog(
				new UiHelper.MessageDialogBuilder(controller.getActivity())
				            .setTitleRes(R.string.are_you_sure_question)
				            .setMessageRes(R.string.tou_prompt_decline_option_prompt_message)
				            .setCancelTextRes(R.string.back)
				            .setOkTextRes(R.string.logout)
				            .setOkAction(new Runnable()
				            {
					            @Override
					            public void run()
					            {
						            // Confirming the decline ends the session through logout.
						            controller.getActivity().logout();
					            }
				            }));
	}
	
	/**
	 * Each failed check returns without opening anything, so callers can call this repeatedly; the
	 * page opens on the next call after the blocking condition clears.
	 */
	public static void showIfRequired(@NonNull final MainView mainView)
	{
		{ // give priority to emergency notification
			final boolean hasEmergencyNotificationOnTop = EmergencyNotificationPage.hasEmergencyNotification(mainView);
			if(hasEmergencyNotificationOnTop)
			{
				return;
			}
		}
		
		final MainController controller = mainView.getController();
		
		{ // show IFF user not accepted TOU and we have TOU
			final User user = controller.getUserService().getCurrentUser();
			if(user == null || user.has_accepted_latest_tos)
			{
				return;
			}
			
			final Client client = controller.getSessionData().getSchoolState().getClient();
			if(client == null || client.tos_last_edit_epoch == -1) // -1 means that no TOU are specified
			{
				return;
			}
			
			final MainViewPagesContainer pagesContainer = mainView.getPagesContainer();
			
			{ // show later if welcome page is open
				final WelcomePage welcomePage = pagesContainer.findPage(WelcomePage.class);
				if(welcomePage != null)
				{
					return;
				}
			}
			{ // show later if sign up page is open
				final SignUpPage signUpPage = pagesContainer.findPage(SignUpPage.class);
				if(signUpPage != null)
				{
					return;
				}
			}
			{ // show later if TOU page is on top
				// Keeps a second copy of this page from being stacked on the first.
				if(pagesContainer.getTopPage() instanceof TermsOfUseAcceptancePage)
				{
					return;
				}
			}
			
			mainView.openPage(new TermsOfUseAcceptancePage(mainView, client));
		}
	}
	
}
