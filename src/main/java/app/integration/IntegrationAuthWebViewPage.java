/*
 * Browser login for an integration: loads the request cycle's URL in a web view and inspects each
 * page that loads. When a page matches the configured pattern, the token is taken from the URL or
 * a named cookie, paired with the current user's email and stored, and the page closes. Removing
 * the view hands the stored result, null if no match was seen, to deliverResult, which subclasses
 * override.
 */
package app.integration;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.galdevex.WebViewPage;
import app.help.HelpFeedbackPage;
import app.integration.sync.SyncCredentials;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;
import com.jalladex.view.MainView;

class IntegrationAuthWebViewPage extends WebViewPage {

	@NonNull private final RequestCycleA requestCycle;
	/**
	 * Stays null until finishWithResult runs; viewRemoved passes it on either way.
	 */
	private SyncCredentials result = null;

	IntegrationAuthWebViewPage(MainView mainView, @NonNull RequestCycleA requestCycle) {
		super(mainView);
		this.requestCycle = requestCycle;
	}

	/**
	 * Callback when the page is dismissed.
	 */
	@SuppressWarnings("EmptyMethod")
	public void deliverResult(@Nullable SyncCredentials result) {
		// no-op, subclass should override
	}

	@Override
	protected void actionHelpButton(@NonNull ActionCallback clickCallback) {
		openPage(new HelpFeedbackPage(mainView));
		clickCallback.execute();
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.INTEGRATION_AUTH;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_integration_auth_webview;
	}

	@Override
	protected int getTitleStringResId() {
		return R.string.log_in;
	}

	@Override
	protected void initComponents(View view) {
		super.initComponents(view);
		webView.loadUrl(requestCycle.url);
	}

	@Override
	protected int getWebViewId() {
		return R.id.subpage_integration_auth_webview;
	}

	@Override
	public void viewRemoved() {
		super.viewRemoved();
		deliverResult(result);
	}

	private void finishWithResult(String result) {
		User currentUser = controller.getUserService().getCurrentUser();
		// The integration login is tracked with the email of the current user, if any.
		this.result = new SyncCredentials(currentUser == null ? "" : currentUser.email, result);
		// An empty token is still stored, just without the success toast.
		if (!CommonUtils.isEmpty(result)) {
			UiHelper.showShortToastOnUiThread(controller.getActivity(), R.string.authentication_succeeded);
		}
		closeSubPage();
	}

	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);
		if (CommonUtils.isEmpty(url)) {
			return;
		}
		boolean success = false;
		String result = url;
		// Only the response.url match field is handled; with any other value, no page finishes the
		// login.
		if ("response.url".equals(requestCycle.match_field)) {
			if (RequestCycleA.checkUrlMatch(requestCycle.match_str, url)) {
				success = true;
			}
		}
		if (success) {
			// With response.url the whole URL is the result; with the cookie prefix, as in
			// response.headers.cookies.session, the value of the cookie named session for this URL
			// is used; any other setting returns without finishing.
			if (requestCycle.temp_password.equals("response.url")) {
				// Assume the result is the same as the url.
			} else if (requestCycle.temp_password.startsWith("response.headers.cookies.")) {
				// Read the named cookie for the url.
				String cookieName = requestCycle.temp_password.substring("response.headers.cookies.".length());
				result = UiHelper.getCookieValue(url, cookieName);
			} else {
				return;
			}
			finishWithResult(result);
		}
	}
}
