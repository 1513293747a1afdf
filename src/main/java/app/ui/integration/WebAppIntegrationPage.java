/*
 * Opens an integration's web app in an embedded web view, using a request cycle that supplies the
 * URL and a map of cookies. selectRequestCycle picks that cycle from the integration config. When
 * the view is added, each cookie value is resolved, the remaining cookies are set for the URL and
 * only then is the URL loaded. Once a page has loaded, the wait view is hidden.
 */
package app.ui.integration;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleI;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import app.galdevex.WebViewPage;
import app.screens.Screen;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class WebAppIntegrationPage extends WebViewPage {

	@NonNull private final RequestCycleI requestCycle;

	public WebAppIntegrationPage(@NonNull MainView mainView, @NonNull RequestCycleI requestCycle) {
		super(mainView);
		this.requestCycle = requestCycle;
	}

	@Nullable
	private String resolveCookieValue(@Nullable String value) {
		// Values starting with "$" are placeholders filled from session state, and any other
		// non-empty value is used as is. An empty value, an unknown placeholder or a placeholder
		// whose data is missing yields null.
		if (CommonUtils.isEmpty(value)) {
			return null;
		} else if (!value.startsWith("$")) {
			return value;
		} else if ("$ready_school_id".equals(value)) {
			School school = controller.getSessionData().getSchoolState().getSchool();
			return school != null ? String.valueOf(school.id) : null;
		} else if ("$mw_user_session_key".equals(value)) {
			UserSessionManager usm = controller.getUserService();
			User user = usm.getCurrentUser();
			Session session = usm.getSession();
			if (user != null && session != null) {
				// The session key is the literal prefix, the user's email and the session id,
				// joined by colons.
				return "rea:" + user.email + ":" + session.id;
			}
		}
		return null;
	}

	@Nullable
	public static RequestCycleI selectRequestCycle(@Nullable IntegrationConfigData configData) {
		if (configData == null)
			return null;

		// Only the first client integration entry is considered. If its URL is empty, no cycle is
		// returned even when later entries have one.
		if (configData.client_int.isEmpty())
			return null;

		RequestCycleI c = configData.client_int.get(0);
		if (CommonUtils.isEmpty(c.url)) {
			return null;
		}
		return c;
	}

	@Override
	@NonNull
	public Screen getAnalyticsCurrentContext() {
		return Screen.HTML5_WEBAPP_INTEGRATION;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}

	@Override
	protected void initComponents(View view) {
		super.initComponents(view);
		LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.subpage_webapp_webview_container);

		UIBWebBrowserNavControls uiB = getNavControls();
		uiB.setBrowserButtonVisibleRun(false);
		llContainer.addView(uiB.getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Replaces the web view's default user agent with this fixed string for every page it
		// loads.
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Safari/601.1.42");
	}

	@Override
	protected int getWebViewId() {
		return R.id.subpage_webapp_webview;
	}

	@Override
	public void viewAdded() {
		super.viewAdded();

		Map<String, String> cookies = new HashMap<>();
		// Each cookie keeps its key and only its value is resolved. Keys whose value resolves to
		// null are left out of the cookies that get set.
		for (String key : requestCycle.cookies.keySet()) {
			String value = resolveCookieValue(requestCycle.cookies.get(key));
			if (value == null)
				continue;
			cookies.put(key, value);
		}
		UiHelper.setCookies(controller.getActivity(), requestCycle.url, cookies);
		webView.loadUrl(requestCycle.url);
	}

	@Override
	protected void onPageLoaded(String url) {
		super.onPageLoaded(url);
		setWaitViewVisible(false); // hide the wait view once a page has loaded
	}
}
