/*
 * Opens a campus link of the external web app type inside an embedded web view. On viewAdded it
 * creates an external session through the API. On success it stores the session id as the
 * "rea.user_token" cookie for the link's URL on the UI thread, then loads that URL. A link of any
 * other type or a failed session request closes the page.
 */
package app.galdevex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ExternalSession;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import app.screens.Screen;
import app.ui.dialog.UiHelper;

import java.util.HashMap;
import java.util.Map;

public class ExternalWebAppPage extends WebViewPage {

	/**
	 * The campus link being shown; its type is checked and its raw URL is loaded in viewAdded.
	 */
	@NonNull
	private final CampusLink link;

	ExternalWebAppPage(@NonNull final MainView mainView, @NonNull final CampusLink linkR) {
		super(mainView);
		this.link = linkR;
	}
	
	@NonNull
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.EXTERNAL_WEBAPP;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.subpage_webapp;
	}

	@Override
	protected void initComponents(final View inflatedView) {
		super.initComponents(inflatedView);

		final LinearLayout webviewContainer = inflatedView.findViewById(R.id.subpage_webapp_webview_container);

		final UIBWebBrowserNavControls ui = getNavControls();
		ui.setBrowserButtonVisibleRun(false);
		webviewContainer.addView(ui.getInflatedView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected int getWebViewId() {
		return R.id.subpage_webapp_webview;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();

		// Closes the page before any request is made if the link is not an external web app.
		if (!CampusLink.CampusLinkType.isType(link.link_type, CampusLink.CampusLinkType.TYPE_EXTERNAL_WEB_APP)) {
			closeSubPage();
			return;
		}
		
		final PostRequestCallBack<ExternalSession> requestCB = new PostRequestCallBack<ExternalSession>() {
			
			@Override
			protected void requestResult(@Nullable final ExternalSession result, final int httpErrorStatusCode, final String errorInfo) {
				if (result == null) {
					closeSubPageWithHttpErrorCode(httpErrorStatusCode);
				} else {
					// loadWebApp touches the WebView, so it runs on the UI thread rather than in
					// the request callback.
					controller.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loadWebApp(result);
						}
					});
				}
			}
		};
		controller.getApiCaller().createExternalSession(requestCB);
	}
	
	private void loadWebApp(@NonNull final ExternalSession sessionData) {
		final Map<String, String> cookies = new HashMap<String, String>();
		cookies.put("rea.user_token", sessionData.id);
		final String linkUrl = link.getRawLinkURL();
		// The cookie is set before loadUrl so that the first request to the link URL already
		// carries the session token.
		UiHelper.setCookies(controller.getActivity(), linkUrl, cookies);
		webView.loadUrl(linkUrl);
	}
	
	@Override
	protected void onPageLoaded(final String url) {
		super.onPageLoaded(url);
		
		// Hides the wait view once a page finishes loading, ending the wait for the session
		// request and the first page load.
		setWaitViewVisible(false);
	}
}
