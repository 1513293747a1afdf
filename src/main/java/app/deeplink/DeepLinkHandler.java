/*
 * Routes incoming deep links by their path after scheme and host. App_start paths that carry a
 * qr_scan_result go to the attendance flow. Other paths need a signed-in user and are resolved as
 * campus links behind a loading dialog. When the server reports that a link belongs to another
 * school, the user confirms a switch, and requestPersonaUser, ConfigurationFetchCallback and
 * UserPutCallback move the user before openLink runs again with the same path. resolveLink
 * separately turns https links this app is registered for into their QR payload.
 */
package app.deeplink;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.galdevex.GaldeVexPage;
import app.deeplink.AttendanceFeature.AttendanceResult;
import app.deeplink.MainController.DialogOptions;
import app.model.DataModel;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import ui.attrs.AppInfo;

import com.jalladex.view.MainView;

import java.util.List;

public class DeepLinkHandler extends FeatureBase {
	/**
	 * Characters that end the host part; extractDeepLinkPath uses whichever appears first after
	 * the scheme separator.
	 */
	private static final String[] queryDelimiters = { "?", "/" };

	DeepLinkHandler(MainController services, DataModel helper) {
		super(services, helper);
	}

	final void openLink(@NonNull String url) {
		// The bare app_start path carries no QR result, so without this check it would fall
		// through to campus-link handling.
		if (CommonUtils.objectsEqual(url, "app_start/"))
			return;

		// An app_start path is consumed only when it carries a QR result; otherwise it is treated
		// as a campus link below.
		if (handleAppStartLink(url))
			return;

		User user = services.getUserService().getCurrentUser();
		if (user == null) {
			MessageDialogBuilder builder = new MessageDialogBuilder(services.getActivity())
					.setTitleRes(R.string.deeplink_attendance_login_required_dialog_title)
					.setMessageRes(R.string.deeplink_attendance_login_required_dialog_message)
					.setOkTextRes(R.string.ok);

			UiHelper.showMessageDialog(builder);
			return;
		}

		DialogOptions options;
		{
			// switchCampusFromLink waits on each request it issues, so it runs as the loading
			// dialog's action.
			options = new DialogOptions()
					.setMessageRes(R.string.loading)
					.setAction(new Runnable() {
						@Override
						public void run() {
							switchCampusFromLink(url);
						}
					});
		}

		services.showLoadingDialog(options);
	}

	private boolean handleAppStartLink(@NonNull String url) {
		if (!url.startsWith("app_start/"))
			return false;

		// For the path app_start/?qr_scan_result=abc this yields abc; a path without that
		// parameter returns false.
		final String qrResult = extractQrResult(url);
		if (qrResult == null)
			return false;

		DialogOptions options = new DialogOptions()
				.setMessageRes(R.string.loading)
				.setAction(new Runnable() {
						@Override
						public void run() {
							fetchResourceAndWait(qrResult);
						}
					});

		services.showLoadingDialog(options);

		return true;
	}

	// Blocks the calling thread until the attendance request has answered.
	private void fetchResourceAndWait(@NonNull String qrResult) {
		// The lock is held while the request is issued. If the callback fires on this thread, it
		// re-enters the lock and fills result[0], so the wait is skipped. If it fires elsewhere,
		// it cannot notify until waitQuietly has released the lock, so the notification is not
		// lost.
		final Object lock = new Object();
		// One-element array so the anonymous callback can write the answer back.
		final AttendanceResult[] result = new AttendanceResult[] { null };
		synchronized (lock) {
			services.getDataManager().onQrScanned(qrResult, new NonNullResultCallback<AttendanceResult>() {
				@Override
				public void result(@NonNull AttendanceResult fetchResult) {
					result[0] = fetchResult;
					synchronized (lock) {
						lock.notifyAll();
					}
				}
			});

			if (result[0] == null)
				CommonUtils.waitQuietly(lock);
		}
	}

	private void switchCampusFromLink(@NonNull String url) {
		MainView mainView = services.getPageContainer();
		GetRequestCallBack<CampusLink> campusLinkCallback = new GetRequestCallBack<>();
		services.getApiCaller().getCampusLinkFromDeepLink(url, campusLinkCallback);
		SLMAPIRequestResult<CampusLink> campusLinkResult = campusLinkCallback.waitAndGetResult();
		CampusLink braveLink = SLMAPIRequestResult.getResource(campusLinkResult);
		// A link the server resolves opens directly; the switch flow below runs only when no
		// campus link came back.
		if (braveLink != null) {
			GaldeVexPage.openLink(mainView, braveLink);
			return;
		}

		// A 404 response body holds the id of the school the link belongs to.
		Integer code = SLMAPIRequestResult.getHttpResponseCode(campusLinkResult);
		String responseBody = SLMAPIRequestResult.getHttpResponseBody(campusLinkResult);
		Integer braveSchoolId = null;
		// For example, a 404 with body 42 gives school 42; any other code, or a body that does not
		// parse as an integer, goes to the generic API error handler.
		if (code != null && code == 404)
			try {
				braveSchoolId = Integer.parseInt(responseBody);
			} catch (Throwable ignored) {}

		if (braveSchoolId == null) {
			services.handleApiError(code);
			return;
		}

		GetRequestCallBack<School> schoolCallback = new GetRequestCallBack<>();
		services.getApiCaller().getSchool(braveSchoolId, schoolCallback);
		SLMAPIRequestResult<School> schoolResult = schoolCallback.waitAndGetResult();
		School _school = SLMAPIRequestResult.getResource(schoolResult);
		if (_school == null) {
			services.handleApiError(SLMAPIRequestResult.getHttpResponseCode(schoolResult));
			return;
		}

		final School school = _school;

		GetRequestCallBack<ResourcesListResource<SchoolPersona>> personaCallback = new GetRequestCallBack<>();
		services.getApiCaller().getSchoolPersonas(_school.id, personaCallback);
		SLMAPIRequestResult<ResourcesListResource<SchoolPersona>> personaResult = personaCallback.waitAndGetResult();
		ResourcesListResource<SchoolPersona> _personas = SLMAPIRequestResult.getResource(personaResult);
		if (_personas == null) {
			services.handleApiError(SLMAPIRequestResult.getHttpResponseCode(personaResult));
			return;
		}

		final List<SchoolPersona> personas = _personas.resourcesList;

		// Nothing changes until the user confirms; OK runs CampusSwitchTask, and cancel leaves the
		// current school.
		MessageDialogBuilder builder = new MessageDialogBuilder(services.getActivity())
				.setTitleRes(R.string.deeplink_attendance_switch_campus_dialog_title)
				.setMessage(services.getActivity().getString(R.string.deeplink_attendance_switch_campus_dialog_message, _school.name))
				.setCancelTextRes(R.string.cancel)
				.setOkTextRes(R.string.yes)
				.setOkAction(new CampusSwitchTask(DeepLinkHandler.this, mainView, personas, school, url));
		UiHelper.showMessageDialog(builder);
	}

	/**
	 * Called after a persona is picked. It fetches the configuration for the target school and
	 * persona, and ConfigurationFetchCallback carries every argument on to the next steps.
	 */
	final void requestPersonaUser(@NonNull School school, @NonNull List<SchoolPersona> personas, long personaId, @NonNull String url, @NonNull ResultCallback<User> resultCallback) {
		services.getApiCaller().getAppConfiguration(school.id, personaId, new ConfigurationFetchCallback(DeepLinkHandler.this, resultCallback, school, personaId, personas, url));
	}

	@Nullable
	public static String extractDeepLinkPath(@Nullable String deepLink) {
		if (CommonUtils.isEmpty(deepLink))
			return null;

		int index = deepLink.indexOf("://");
		if (index == -1)
			return null;

		int searchIndex = index + 3;
		// Reset so the loop keeps the smallest delimiter index; -1 means none found yet.
		index = -1;
		String[] queryDelimiters = DeepLinkHandler.queryDelimiters;
		for (String delimiter : queryDelimiters) {
			int delimIndex = deepLink.indexOf(delimiter, searchIndex);
			if (delimIndex != -1 && (index == -1 || delimIndex < index))
				index = delimIndex;
		}

		if (index == -1)
			return null;

		return deepLink.substring(index + 1);
	}

	@Nullable
	public static String extractQrResult(@NonNull String deepLinkPath) {
		try {
			// The path is placed under a fixed https base so it parses as a hierarchical URI and
			// qr_scan_result can be read from its query.
			Uri uri = Uri.parse("https://domain.com/" + deepLinkPath);
			if (uri == null)
				return null;

			return uri.getQueryParameter("qr_scan_result");
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	private String resolveSecureLink(@NonNull String link) {
		if (!link.startsWith("https://"))
			return link;
		
		PackageManager manager = services.getActivity().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		boolean isApp = false;
		// The link is claimed only if this app's own package is among the activities that can open
		// it; otherwise it is returned unchanged.
		for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
			if (AppInfo.getPackageName(services.getActivity()).equals(info.activityInfo.packageName)) {
				isApp = true;
				break;
			}
		}

		if (!isApp)
			return link;

		String deepLinkPath = extractDeepLinkPath(link);
		if (deepLinkPath == null)
			return link;

		String checkinData = extractQrResult(deepLinkPath);
		if (checkinData == null)
			return link;

		// For an https link this app handles, the QR payload replaces the whole link; a missing
		// path or parameter keeps the original.
		return checkinData;
	}

	public void handleDeepLink(@Nullable String link) {
		// An empty or unparseable path is dropped instead of being routed.
		String decoded = extractDeepLinkPath(link);
		if (CommonUtils.isEmpty(decoded))
			return;

		openLink(decoded);
	}

	public String resolveLink(@NonNull String link) {
		// Any failure while resolving falls back to the original link.
		try {
			return resolveSecureLink(link);
		} catch (Throwable t) {
			t.printStackTrace();
			return link;
		}
	}
}
