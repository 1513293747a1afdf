/*
 * A native login form that passes the typed email and password straight to onAuthResult without
 * calling the server. While it is shown, it follows the session state: state 1 shows the wait view
 * and state 2 closes the page, checked when the view is added and again on each session clear.
 */
package app.integration;

import androidx.annotation.NonNull;

import app.integration.sync.SyncCredentials;
import app.listener2.NoOpListener;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.view.MainView;

public abstract class IntegrationAuthLoginPage extends IntegrationAuthPage {
	IntegrationAuthLoginPage(MainView mainView, @NonNull IntegrationData integrationData) {
		super(mainView, integrationData);
	}

	@Override
	void authenticate(String email, String password) {
		onAuthResult(new SyncCredentials(email, password));
	}

	/**
	 * Posts to the UI thread before touching the wait view or closing the page.
	 */
	private void refreshWaitView() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setWaitViewVisible(controller.getUserService().getSessionState() == 1);
				if (controller.getUserService().getSessionState() == 2) {
					closeSubPage();
				}
			}
		});
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		addSessionManagerListener(new NoOpListener() {
			@Override
			public void onClear() {
				refreshWaitView();
			}
		});

		setWaitViewVisible(controller.getUserService().getSessionState() == 1); // opened when signed in (an integration's connect), the connect closes it once the account is linked

		prefillSavedCredentials();
	}
}
