/*
 * Central hub of the main screen. It builds and owns the feature sub-controllers and the MainView,
 * exposes the activity's service objects, and routes notifications, links and outgoing intents.
 * Push bundles enter through handleNotificationAction, which either stores or surfaces an incoming
 * message or, on a click, maps the notification type to a page and records an analytics event.
 * Blocking server calls run on one task executor behind a delayed progress dialog
 * (showLoadingDialog), and failures end in handleApiError. onSessionChanged notifies each
 * sub-controller and shuts the executor down, ending background work for this controller.
 */
package app.deeplink;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.account.MyFinancesPage;
import app.account2.VerifyEmailPage;
import app.announcement.AnnouncementsPage;
import app.announcement.NotificationCenterPage;
import app.calvevex.EmergencyContactsPage;
import app.galdevex.GaldeVexPage;
import app.chat.view.InboxPage;
import app.community.CommunityPermissions;
import app.events.EventDetailPage;
import app.model.DataModel;
import app.model.ModelApi;
import app.model.SchoolState;
import app.notification.NotificationData;
import permissions.PermissionManager;
import app.permissions.PermissionRationale;
import app.registration.SignUpPage;
import app.requestfilter.ReviewAccountFilter;
import app.schedule.ScheduleComponents;
import app.screens.ActivityTransitionEvent;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.semester.UserEventDetailPage;
import app.storehome.StoreHomePage;
import app.task.TaskExecutor;
import app.ui.dialog.DrawableUtils.IconSpec;
import app.ui.dialog.UiHelper;
import app.ui.dialog.UiHelper.ChoiceItemStyle;
import app.ui.dialog.UiHelper.MessageDialogBuilder;
import app.ui.dialog.UiHelper.MultiChoiceDialogBuilder;
import app.ui.dialog.UiHelper.MultiChoiceStyle;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import app.util.ResultCallback;
import channel.ChannelPage;
import com.mcgill.R;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.AcademicAccountManager;
import com.jalladex.controller.service.AnalyticsUploader;
import com.jalladex.controller.service.NotificationCenter;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.controller.service.SettingsStore;
import com.jalladex.controller.service.UserSessionManager;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;
import com.jalladex.view.MainView;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.attendance.RatingSubPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostCommentsPage;
import com.jalladex.view.page.community.wall.comments.ChannelPostReference;
import com.jalladex.view.page.community.wall.comments.SocialGroupThreadCommentsPage;
import form.FormBlockResponsePage;
import identity.HasId;
import identity.IdSource;
import school.calendar.SchoolCalendarDetailsPage;
import ui.attrs.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainController {

	/**
	 * A final object holding reference towards the MainActivity.
	 */
	@NonNull
	final MainActivity activity;
	/**
	 * API facade shared by the sub-controllers; initialised with the activity's service in the
	 * constructor and notified last among the sub-controllers in onSessionChanged.
	 */
	final StudentLifeApiFacade webService;
	private final DeepLinkHandler requestTracker;
	@NonNull
	private final RatingPromptFeature analyticsTracker;
	private final ChatSubController sessionHandler;
	private final AttendanceFeature dataManager;
	final StartupChecker lifecycleManager;
	private final CustomTileImageCache cacheManager;
	private final LocationCategoryImageCache poiImageCache;
	private final DevConsole settingsManager;
	private final HomeDataController notificationManager;
	@NonNull
	private final MainView pageContainer;
	private final FontProvider dialogManager;
	/**
	 * Single executor behind runInBackground and every loading-dialog action; shut down in
	 * onSessionChanged.
	 */
	private final TaskExecutor executor =  new TaskExecutor("REController-tasks-executor");

	/**
	 * Created last in the constructor and detached first on a session change.
	 */
	@NonNull
	private final IntegrationSyncer integrationSyncer;

	/**
	 * Loaded from the private cached-data preferences in the constructor, with an empty string
	 * when absent; written back by saveUserEmail and sent by sendVerification.
	 */
	String userEmail;

	public MainController(@NonNull MainActivity activity) {
		this.activity = activity;

		// Every sub-controller shares this DataModel, obtained by casting the service's data
		// store; a store of another type would throw ClassCastException here.
		DataModel session = getSessionImpl();
		// Sub-controllers receive this controller while its construction is still running, so
		// fields assigned further down, such as notificationManager, pageContainer and
		// integrationSyncer, are still null if they read them in their own constructors.
		webService = new StudentLifeApiFacade(this, session);
		sessionHandler = new ChatSubController(this, session);
		lifecycleManager = new StartupChecker(this, session);
		dataManager = new AttendanceFeature(this, session);
		requestTracker = new DeepLinkHandler(this, session);
		analyticsTracker = new RatingPromptFeature(this, session);
        cacheManager = new CustomTileImageCache(this, session);
		poiImageCache = new LocationCategoryImageCache(this, session);
		dialogManager = new FontProvider(this, session);
		settingsManager = new DevConsole(this, session);
		userEmail = activity.getSharedPreferences("OHLALACachedData", Activity.MODE_PRIVATE).getString("userEmailAddress", "");

		// The API facade is initialised before lifecycleManager.start() runs, and
		// notificationManager and the view are created only after it.
		webService.init(activity.getService());

		lifecycleManager.start();

		notificationManager = new HomeDataController(this, session);
		pageContainer = new MainView(this);
		pageContainer.showStartupPages();

		if (getAccountService().isStartDevConsoleOnLaunch()) {
			settingsManager.enable();
		}

		integrationSyncer = new IntegrationSyncer(this);
	}

	/**
	 * Resolves the controller from the context; when none is found fromContext prints a stack
	 * trace and nothing is tracked. A null usedCurrentContext is resolved later inside trackEvent.
	 */
	public static void startTrackedAction(@NonNull Context context, @Nullable IdSource usedCurrentContext, @NonNull AnalyticsAction action, @Nullable Long trackingLinkId) {
		MainController controller = MainController.fromContext(context);
		if(controller != null) controller.trackEvent(context, usedCurrentContext, action,null, trackingLinkId);
	}

	/**
	 * Same as startTrackedAction with the used context left for trackEvent to resolve from the
	 * context.
	 */
	public static void trackAction(@NonNull Context context, @NonNull AnalyticsAction action, @Nullable Long trackingLinkId) {
		startTrackedAction(context, null, action, trackingLinkId);
	}

	/**
	 * Accepts a MainActivity directly, or a ContextWrapper whose immediate base context is one.
	 * Only one level is unwrapped, so a wrapper around a wrapper yields null; a null context and
	 * any miss print a stack trace and return null.
	 */
	@Nullable
	public static MainController fromContext(@Nullable Context context) {
		if (context != null) {
			if(context instanceof MainActivity) return ((MainActivity)context).getScreenController();
			if(context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
				if(context instanceof MainActivity) return ((MainActivity)context).getScreenController();
			}
		}
		new RuntimeException("Analytics controller null !").printStackTrace();
		return null;
	}

	/**
	 * Runs options.action on the executor while a ProgressDialog may appear after
	 * options.delayMillis; with no action set nothing happens. Must run on the UI thread, which
	 * showLoadingDialog ensures.
	 */
	private void showBlockingTask(@NonNull DialogOptions options) {
		if(options.action == null) {
			return;
		}
		final String title = options.titleRes == -1 ? "" : activity.getString(options.titleRes);
		final String message = options.messageRes == -1 ? "" : activity.getString(options.messageRes);
		// State shared by the two UI-thread callbacks: TRUE means the dialog is still wanted, a
		// ProgressDialog means it is showing, FALSE means the task ended before it appeared. Both
		// callbacks run on the UI thread, so the slot needs no lock.
		final Object[] dialogHolder = new Object[] {Boolean.TRUE};

		// Posted even for a zero delay, so the dialog never appears before this method returns;
		// with a 500 ms delay and a 200 ms task the slot is already FALSE when this runs and no
		// dialog is shown.
		pageContainer.getPagesContainer().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(Boolean.TRUE.equals(dialogHolder[0])) {
					dialogHolder[0] = ProgressDialog.show(activity, title, message, true, false);
				}
			}
		}, options.delayMillis);

		// Errors from the action are logged and swallowed so the dialog is still dismissed, or its
		// showing cancelled, afterwards.
		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					options.action.run();
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(dialogHolder[0] instanceof ProgressDialog) {
							((ProgressDialog) dialogHolder[0]).dismiss();
						} else {
							dialogHolder[0] = Boolean.FALSE;//Dialog not created yet, cancel showing it.
						}
					}
				});
			}
		});
	}

	@Nullable
	private static IdSource resolveCurrentContext(Context context) {
	MainController controller = fromContext(context);
	return controller == null ? null : controller.getCurrentContext();
	}

	/**
	 * Below Android N a plain file URI is returned; from N on FileProvider builds it with the
	 * authority package name plus .fileprovider, which must match a provider declared in the
	 * manifest or getUriForFile throws.
	 */
	public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
		Uri uri = null;
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			uri = Uri.fromFile(file);
		}
		else {
			uri = FileProvider.getUriForFile(context, AppInfo.getPackageName(context) + ".fileprovider", file);
		}
		return uri;
	}

	@NonNull
	public static IconSpec integrationExtraImage(@NonNull IntegrationExtraData data, @DrawableRes @Nullable Integer defaultDrawableRes) {
		return imageFromUrl(data.img_url, defaultDrawableRes);
	}

	@NonNull
	public static IconSpec integrationImage(@NonNull IntegrationData data) {
		return integrationImageWithFallback(data, null);
	}

	/**
	 * Sends an ACTION_SEND of type message/rfc822 to one recipient; a null subject is left out and
	 * a body that CommonUtils.isEmpty accepts becomes an empty text extra. Any failure to start,
	 * such as no app handling the intent, shows a message dialog instead.
	 */
	private static void startEmailIntent(Activity context, String email, String subject, String body) {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("message/rfc822");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			if(subject != null) {
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			}
			if(CommonUtils.isEmpty(body)) {
				emailIntent.putExtra(Intent.EXTRA_TEXT, "");
			} else {
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);
			}
			context.startActivity(emailIntent);
		} catch (Throwable e) {
			UiHelper.showMessageDialog(new MessageDialogBuilder(context).setMessageRes(R.string.could_not_find_and_start_email_app));
			e.printStackTrace();
		}
	}

	@NonNull
	public static IconSpec integrationImageWithFallback(@NonNull IntegrationData data, @DrawableRes @Nullable Integer defaultDrawableRes) {
		return imageFromUrl(data.img_url, defaultDrawableRes);
	}

	/**
	 * Reads the attendance flag from the current school state.
	 */
	public static boolean isSettingEnabled(@NonNull MainController mainController) {
		return mainController.getSessionData().getSchoolState().isAttendanceEnabled();
	}

	@NonNull
	private static IconSpec imageFromUrl(@Nullable String imgUrl, @DrawableRes @Nullable Integer defaultDrawableRes) {
		if(CommonUtils.isEmpty(imgUrl)) {
			return new IconSpec(defaultDrawableRes == null ? R.drawable.ic_integrations :  defaultDrawableRes);
		} else {
			return new IconSpec(imgUrl);
		}
	}


	/**
	 * True only when the school lists at least one campus security service; a null list counts as
	 * none, as in getSchoolPage.
	 */
	public static boolean hasCampusServices(@NonNull MainController mainController) {
		List<CampusService> spaces = mainController.getSessionData().getSchoolState().getSecurityServices();

		return spaces != null && !spaces.isEmpty() ;
	}

	/**
	 * Initial method to open a thread from push notification.
	 * @param notification A {@link NotificationData} containing the data received from the notification
	 */
	private void openThreadNotification(NotificationData notification) {
		// The thread id arrives in extraObjId and the comment to focus in relatedObjId; without a
		// thread id nothing happens.
		final Long threadId = notification.extraObjId;
		final Long commentId = notification.relatedObjId;

		if (threadId != null) {

			// fetchThread waits on the network, so it runs as the loading dialog's background
			// action.
			showLoadingDialog(new DialogOptions().setMessageRes(R.string.loading).setAction(new Runnable() {

				@Override
				public void run() {
					fetchThread(threadId, commentId);
				}
			}));
		}
	}

	/**
	 * Fetches the thread from the server and opens it, or shows an error for the failed request.
	 */
	private void fetchThread(long threadId, @Nullable Long commentId) {
		GetRequestCallBack callBack = new GetRequestCallBack<>();
		webService.getSocialGroupThread(threadId, callBack);
		// waitAndGetResult blocks this executor thread until the request ends. A null result
		// becomes -1, which handleApiError ignores; a result without a resource passes its HTTP
		// code on, so 404 shows the no-longer-available toast and 500 the generic failure dialog.
		SLMAPIWebServiceCaller.SLMAPIRequestResult result = callBack.waitAndGetResult();
		int responseCode;
		if (result == null) {
			responseCode = -1;
		} else {
			Object resource = result.resource;
			if (resource != null) {
				openGroupThread((SocialGroupThread) resource, commentId);
				return;
			}
			responseCode = result.rawHttpResponse.responseCode;
		}
		handleApiError(responseCode);
	}

	private void handleNotificationBundle(@NonNull Bundle bundle, boolean remoteActionEnabled) {
		final NotificationData d = new NotificationData(bundle);

		// When the session reports user id 0, only types in ANNOUNCEMENT_TYPES go on; any other
		// click is dropped before it is recorded or routed.
		if (getUserService().getCurrentUserId() == 0L && ! NotificationData.ANNOUNCEMENT_TYPES.contains(d.type)) {
			return;
		}

		handleNotificationClick(d, remoteActionEnabled, true);
	}

	/**
	 * Called when fetching the thread from push notification. Either shows the thread if the user is a member of the group,
	 * or adds the user to the group and then shows the thread.
	 * @param thread The thread data fetched from the server
	 */
	private void openGroupThread(@NonNull final SocialGroupThread thread, @Nullable Long commentId) {

		// Membership is judged only from the groups held in the local social state, not by asking
		// the server.
		if (getSessionData().getSocialState().findSocialGroupById(thread.group_id) == null) {
			// if user is not a member of the group, add the user to the group first and then open the thread
			UiHelper.showMessageDialog(new MessageDialogBuilder(activity)
					.setMessageRes(R.string.social_group_join_needed_to_view_comment_confirmation_message)
					.setNeutralTextRes(R.string.no)
					.setOkTextRes(R.string.yes).setOkAction(new Runnable() {

						@Override
						public void run() {
							joinAndOpenThread(thread.group_id, thread, commentId);
						}
					}));
		} else {
			pageContainer.openPage(new SocialGroupThreadCommentsPage(pageContainer, thread, commentId));
		}
	}

	/**
	 * Persists userEmail to the cached-data preferences, skipped while the API facade has no
	 * bridge; commit() writes synchronously, so the value is stored when this returns.
	 */
	void saveUserEmail() {
		if (webService.getBridge() == null) {
			return;
		}

		final SharedPreferences.Editor prefsEditor = activity.getSharedPreferences("OHLALACachedData", Activity.MODE_PRIVATE).edit();
		try {
			prefsEditor.putString("userEmailAddress", userEmail);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		prefsEditor.commit();
	}

	/**
	 * Photo picker without cropping and without a delete option.
	 */
	public void showPhotoPickerDialog(final int requestCode) {
		showPhotoPickerOptions(requestCode, false);
	}

	/**
	 * Builds subject and body from the current school and user, then addresses them to the app's
	 * support address.
	 */
	public static void composeSupportEmail(Activity activity) {
		String title = buildSupportEmailTitle(activity);
		String body = buildSupportEmailBody(activity);

		startEmailIntent(activity, AppInfo.getSupportEmail(activity), title, body);
	}

	/**
	 * Runs the join behind the loading dialog, since joinGroupThenOpen waits for the server's
	 * answer.
	 */
	private void joinAndOpenThread(final long groupId, @NonNull final SocialGroupThread thread, @Nullable final Long commentId) {
		showLoadingDialog(new DialogOptions().setMessageRes(R.string.loading).setAction(new Runnable() {

			@Override
			public void run() {
				joinGroupThenOpen(groupId, thread, commentId);
			}
		}));
	}

	private void joinGroupThenOpen(final long groupId, @NonNull final SocialGroupThread thread, @Nullable final Long commentId) {
		// The membership request is sent while holding lock and its callback notifies on the same
		// lock, so this executor thread, and with it the loading dialog, stays until the result
		// arrives.
		final Object lock = new Object();
		synchronized (lock) {
			this.webService.updateGroupMembership(groupId, true, new ResultCallback<Boolean>() {

				@Override
				public void result(@Nullable Boolean currentUserJoinedGroup) {
					synchronized (lock) {
						lock.notifyAll();
					}
					// The comments page opens only when the server confirms the join; false or
					// null leaves the user on the current page with no message.
					if(Boolean.TRUE.equals(currentUserJoinedGroup)) {
						pageContainer.openPage(new SocialGroupThreadCommentsPage(pageContainer, thread, commentId));
					}
				}
			});

			CommonUtils.waitQuietly(lock);
		}
	}

	/**
	 * When the request reports back, a dialog is shown on the UI thread: a null resource means the
	 * link was not sent, otherwise the message names the address. The callback gets true in both
	 * cases, so it signals completion, not success.
	 */
	private void sendVerificationEmail(String userEmail, @Nullable final NonNullResultCallback<Boolean> callback) {
		this.webService.sendVerificationLink(userEmail, new PutRequestCallBack<PlainTextResource>() {

			@Override
			public void requestResult(final PlainTextResource resource, int responseCode, String userMessageIfError) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (resource == null) {
							UiHelper.showMessageDialog(new MessageDialogBuilder(activity).setMessageRes(R.string.verification_link_not_sent));
						}
						else {
							UiHelper.showMessageDialog(new MessageDialogBuilder(activity).setMessage(activity.getString(R.string.verification_link_sent, userEmail)));
						}

						NonNullResultCallback.result(callback, true);
					}
				});
			}
		});
	}

	/**
	 * Initial method to open a group when opening push notification.
	 * @param notification A {@link NotificationData} containing the data received from the notification
	 */
	private void openGroupNotification(NotificationData notification) {
		// The group id arrives in extraObjId. A missing id ends in openGroupPage(null), which
		// shows the 404 toast; a group already held locally opens at once, and an unknown one is
		// fetched first.
		Long groupId = notification.extraObjId;
		final Long commentId = notification.relatedObjId;
		if (groupId == null) {
			openGroupPage(null, commentId);
		}
		else {
			SocialGroup g = getSessionData().getSocialState().findSocialGroupById(groupId);
			if (g == null) {
				fetchGroupPage(groupId, commentId);
			}
			else {
				openGroupPage(g, commentId);
			}
		}
	}

	/**
	 * Opens a social group page.
	 * @param g the group data
	 */
	private void openGroupPage(@Nullable SocialGroup g, @Nullable Long commentId) {

		// A null group is treated as content that no longer exists, the same as a 404 response.
		if (g == null) {
			handleApiError(404);
			return;
		}

		// Only store-club and calendar groups open a page, each addressed by related_obj_id; a
		// null or other type is ignored without a message.
		SocialGroup.SocialGroupType t = SocialGroup.SocialGroupType.getSocialGroupType(g);

		if (t == null) {
			return;
		}

		switch (t) {
			case TYPE_STORE_CLUB:
				pageContainer.openPage(new StoreHomePage(pageContainer, g.related_obj_id, commentId));
				break;

			case TYPE_CALENDAR:
				pageContainer.openPage(new SchoolCalendarDetailsPage(pageContainer, g.related_obj_id, commentId));
				break;

			default:
				break;
		}
	}

	@NonNull
	private static String buildSupportEmailBody(@NonNull Activity context) {
		// Each field keeps ??? when the controller, client, school or user is missing, so the mail
		// can still be composed.
		MainController ctrl = fromContext(context);
		String slmWsUrl = "???";
		String schoolName = "???";
		String userName = "???";
		String userEmail = "???";

		if (ctrl != null) {
			Client client = ctrl.getSessionData().getSchoolState().getClient();
			slmWsUrl =  client != null ? client.getRawName() + " (" + client.id + ")" : "???";
			School school = ctrl.getSessionData().getSchoolState().getSchool();
			schoolName = school != null ? school.name + " (" + school.id + ")" : "???";
			User user = ctrl.getUserService().getCurrentUser();
			if (user != null) {
				userEmail = user.email;
				userName = user.username;
			}

		}

		// Argument order must match the placeholders of support_email_template_body: client,
		// school, app version name, device maker and model, platform, OS release, version code,
		// user email and username.
		return context.getString(R.string.support_email_template_body, slmWsUrl, //
				schoolName, //
				AppInfo.getVersionName(context), Build.MANUFACTURER + " - " + Build.MODEL, "Android", Build.VERSION.RELEASE, //
				AppInfo.getVersionCode(context), userEmail, userName);
	}

	@NonNull
	private static String buildSupportEmailTitle(@NonNull Activity context) {
		// The school name falls back to ??? when there is no controller or no school.
		MainController ctrl = fromContext(context);
		School school;
		String schoolName;
		if (ctrl != null && (school = ctrl.getSessionData().getSchoolState().getSchool()) != null) {
			schoolName = school.name;
		} else {
			schoolName = "???";
		}
		return context.getString(R.string.support_email_template_title, schoolName);
	}

	/**
	 * Shows a loading dialog to fetch the group from server and then show its details
	 * @param groupId The group id
	 */
	private void fetchGroupPage(@NonNull final Long groupId, @Nullable final Long commentId) {
		showLoadingDialog(new DialogOptions().setMessageRes(R.string.loading).setAction(new Runnable() {

			@Override
			public void run() {
				fetchGroupAndOpen(groupId, commentId);
			}
		}));
	}

	/**
	 * Fetches the group from the server and opens its page, or shows an error for the failed request.
	 */
	private void fetchGroupAndOpen(@NonNull Long groupId, @Nullable Long commentId) {
		// Same flow as fetchThread: blocks this executor thread, opens the page when a resource
		// arrives, and otherwise hands -1 (no result) or the HTTP code to handleApiError.
		GetRequestCallBack callBack = new GetRequestCallBack<>();
		webService.getSocialGroup(groupId, callBack);
		SLMAPIWebServiceCaller.SLMAPIRequestResult result = callBack.waitAndGetResult();
		int responseCode;
		if (result == null) {
			responseCode = -1;
		} else {
			Object resource = result.resource;
			if (resource != null) {
				openGroupPage((SocialGroup) resource, commentId);
				return;
			}
			responseCode = result.rawHttpResponse.responseCode;
		}
		handleApiError(responseCode);
	}

	public static void openUrl(@NonNull Activity context, @NonNull String href) {
		openUrlWithCallback(context, href, null);
	}

	/**
	 * Any failure to start the view intent, such as no app for the URI, goes to the callback
	 * instead of being thrown.
	 */
	private static void openUrlWithCallback(@NonNull Activity context, @NonNull String href, @Nullable NonNullResultCallback<Throwable> callback) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
			context.startActivity(i);
		} catch (Throwable t) {
			NonNullResultCallback.result(callback, t);
		}
	}

	private void tryHandleNotification(@NonNull Bundle data) {
		boolean handledAsPageMessage = false;
		try {
			final NotificationData d = new NotificationData(data);
			// addIfAbsent reports whether the model stored the message for in-app display; a parse
			// or store error leaves the flag false.
			handledAsPageMessage = getSessionImpl().addIfAbsent(d);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}

		// A system notification is considered when the activity is not resumed or the message was
		// not stored, and the service decides whether to show it; a resumed activity with a stored
		// message gets nothing more here.
		if(!activity.isActivityResumed() || !handledAsPageMessage) {
			if(activity.getService().shouldHandleNotification(data)) {
				//Handle out of app push messages now.
				NotificationHelper.handlePushMessage(activity.getService(), data);
			}
		}
	}

	@NonNull
	public AttendanceFeature getDataManager() {
		return this.dataManager;
	}

	/**
	 * A missing used context is resolved through the context's controller and a missing current
	 * context from this controller's visible pages. If the used context is still null, the event
	 * is dropped and a stack trace printed.
	 */
	public void trackEvent(Context context, @Nullable IdSource usedCurrentContext, @NonNull HasId actionName, @Nullable IdSource currentContext, @Nullable Long relatedObjId) {
		if(usedCurrentContext == null) {
			usedCurrentContext = resolveCurrentContext(context);
		}
		if(currentContext == null) {
			currentContext = getCurrentContext();
		}
		if(usedCurrentContext == null) {
			new RuntimeException("Analytics usedCurrentContext null !").printStackTrace();
		} else {
			activity.getService().getSyncManager().recordEvent(new ActivityTransitionEvent(usedCurrentContext, actionName, currentContext, relatedObjId));
		}
	}

	public FontProvider getDialogManager() {
		return dialogManager;
	}

	public CustomTileImageCache getCacheManager() {
		return cacheManager;
	}

	LocationCategoryImageCache getPoiImageCache() {
		return poiImageCache;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void handleNotificationClick(@NonNull final NotificationData d, final boolean remoteActionEnabled, final boolean systemNotification) {
		// The persistence service sees every click first. Tracking uses a BACKGROUND context when
		// remoteActionEnabled, otherwise the current screen, and the action kind follows
		// systemNotification.
		getPersistenceService().handlePushEvent(d);

		IdSource contextToUseForAction = remoteActionEnabled ? Screen.BACKGROUND : getCurrentContext();
		AnalyticsAction actionToUse = systemNotification ? AnalyticsAction.SYSTEM_NOTIFICATION_CLICK : AnalyticsAction.USER_NOTIFICATION_CLICK;

		// Four types with a related object open event pages directly and return early, skipping
		// the switch below; type -22 with relatedObjId 42 sets customScreen to 13 and opens
		// UserEventDetailPage(pager, 42, 13), while type -24 sets 3 and opens EventDetailPage
		// instead.
		Integer customScreen = null;
		if (d.relatedObjId != null) {
			switch (d.type) {
				case -2:
					customScreen = 0;
					break;
				case -22:
					customScreen = 13;
					break;
				case -23:
					customScreen = 12;
					break;
				case -24:
					customScreen = 3;
					break;
			}
		}

		if(customScreen != null) {
			MainView pager = getPageContainer();
			if (customScreen == 3) {
				pager.openPage(new EventDetailPage(pager, d.relatedObjId));
			} else {
				pager.openPage(new UserEventDetailPage(pager, d.relatedObjId, customScreen));
			}

			// When remoteActionEnabled, no top page is read and the event's current context is
			// BACKGROUND.
			BasePage top = null;
			if(!remoteActionEnabled) {
				top = getPageContainer().getPagesContainer().getTopPage();
			}

			// The related id recorded is the numeric code derived from the notification's type
			// name, not the object id.
			trackEvent(activity, contextToUseForAction, actionToUse, top == null ? Screen.BACKGROUND : top.getAnalyticsCurrentContext(), (long) NotificationData.codeFromName(d.getTypeName()));
			return;
		}

		PostData postData = d.postData;

		switch (d.type) {

			case -1:

				// Without a sender, signed-in users get the notification center and guests
				// nothing. With one, an enabled community wall opens the profile or a prompt;
				// otherwise an open inbox shows the chat, and without an inbox the profile path is
				// used.
				if (d.userId == null) {
					if (getUserService().getCurrentUser() != null) {
						//user is not guest
						pageContainer.openPage(new NotificationCenterPage(pageContainer));
					}
					break;
				}
				SchoolState schoolState = getSessionData().getSchoolState();
				if(schoolState.isGroupWallEnabled() || schoolState.isChannelWallEnabled()) {
					CommunityPermissions.openProfileOrPrompt(pageContainer, d.userId, 1);
				} else {
					InboxPage inbox =  pageContainer.findPage(InboxPage.class);
					if(inbox != null) {
						inbox.openChat(d.userId);
					} else {
						CommunityPermissions.openProfileOrPrompt(pageContainer, d.userId, 1);
					}
				}

				break;

			case 5:
			case 7:
				openGroupNotification(d);
				break;

			case 6:
			case 8:
				openThreadNotification(d);
				break;

			case 101:
				if (getUserService().getCurrentUser() != null && d.extraObjId != null) {
					pageContainer.openPage(new ChannelPage(pageContainer, d.extraObjId));
				}
				break;

			case 102:
				if (getUserService().getCurrentUser() != null && d.extraObjId != null) {
					pageContainer.openPage(new ChannelPage(pageContainer, d.extraObjId));
				}
				break;

			case 110:
			case 112:
				// Needs a signed-in user and a post id: with post data the channel opens at that
				// post, without it the post's comments page opens.
				if (getUserService().getCurrentUser() != null && d.relatedObjId != null) {
					if(postData == null) {
						pageContainer.openPage(new ChannelPostCommentsPage(pageContainer, ChannelPostReference.ofPostId(d.relatedObjId)));
					} else {
						pageContainer.openPage(new ChannelPage(pageContainer, postData.channel_id, d.relatedObjId));
					}
				}
				break;

			case 111:
			case 114:
				if (getUserService().getCurrentUser() != null) {
					// A reply with a known parent post opens the parent's comments, passing the
					// reply id, which may be null; otherwise the reply id serves as both ids of
					// the reference.
					if(postData != null && postData.parent_post_id != null) {
						pageContainer.openPage(new ChannelPostCommentsPage(pageContainer, ChannelPostReference.ofPostIdWithChannel(postData.parent_post_id, d.relatedObjId)));
					} else if (d.relatedObjId != null) {
						pageContainer.openPage(new ChannelPostCommentsPage(pageContainer, ChannelPostReference.ofReplyId(d.relatedObjId, d.relatedObjId)));
					}
				}
				break;

			case 201:
			case 211:
				if (d.userId != null) {
					CommunityPermissions.openUserProfile(pageContainer, d.userId);
				}
				break;

			// These types, and -5 below, open nothing.
			case 401:
			case 0:
				break;

			case 901:
				if (d.relatedObjId != null) {
					pageContainer.openPage(new FormBlockResponsePage(pageContainer, d.relatedObjId));
				}
				break;

			case 701:
				pageContainer.openPage(new MyFinancesPage(pageContainer));
				break;

			case 601:
				RatingSubPage.promptForForcedRatingIfNeeded(pageContainer);
				break;

			case 402:
				if (d.relatedObjId != null) {
					pageContainer.openPage(new EventDetailPage(pageContainer, d.relatedObjId));
				}
				break;
			case 403:
				if (d.relatedObjId != null) {
					pageContainer.openPage(new EventDetailPage(pageContainer, d.relatedObjId));
				}
				break;

			case 301:
				BasePage announcement = null;
				// Guests see the announcements page, signed-in users the notification center.
				if (getUserService().getCurrentUser() == null) {
					announcement = new AnnouncementsPage(pageContainer);
				} else {
					announcement = new NotificationCenterPage(pageContainer);
				}
				pageContainer.openPage(announcement);
				break;

			case 1101:
				GaldeVexPage.openLink(pageContainer, d.dataObj);
				break;

			case -5:
				break;
			default:
				// Any other type, -4 included, opens the notification center for signed-in users
				// only.
				if (getUserService().getCurrentUser() != null) {
					//user is not guest
					pageContainer.openPage(new NotificationCenterPage(pageContainer));
				}
				break;
		}

		// Every type is tracked except -4 and -5, including types that opened no page.
		if(d.type != -4 && d.type != -5) {

			BasePage top = null;
			if(!remoteActionEnabled) {
				top = getPageContainer().getPagesContainer().getTopPage();
			}

			trackEvent(activity, contextToUseForAction, actionToUse, top == null ? Screen.BACKGROUND : top.getAnalyticsCurrentContext(), (long) NotificationData.codeFromName(d.getTypeName()));
		}
	}

	public ChatSubController getSessionHandler() {
		return sessionHandler;
	}

	public NotificationCenter getPersistenceService() {
		return activity.getService().getAlarmManager();
	}

	/**
	 * Queued on the controller's single TaskExecutor, which all loading-dialog actions share.
	 */
	public void runInBackground(Runnable runnable) {
		executor.execute(runnable);
	}

	public void showLoadingDialog(@NonNull DialogOptions options) {
		// Callable from any thread: the setup moves to the UI thread before showBlockingTask
		// touches views.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showBlockingTask(options);
			}
		});
	}

	public IdSource getCurrentContext() {
		return resolveAnalyticsContext(null);
	}

	public Screen resolveAnalyticsContext(View referenceView) {
		// BACKGROUND while the activity is not resumed. Otherwise the first top-visible page whose
		// view contains referenceView wins, then the top page, then BACKGROUND when no page is
		// open.
		if (!activity.isActivityResumed()) {
			return Screen.BACKGROUND;
		}
		MainViewPagesContainer c = getPageContainer().getPagesContainer();

		List<BasePage> pages = c.getTopVisiblePages();

		for (BasePage p : pages) {
			if(UiHelper.isDescendantOf(referenceView, p.getView())) {
				return p.getAnalyticsCurrentContext();
			}
		}

		BasePage top = c.getTopPage();
		return top == null ? Screen.BACKGROUND : top.getAnalyticsCurrentContext();
	}

	public long getCurrentUserId() {
		User user = getUserService().getCurrentUser();
		// 0 when no user is signed in.
		return user == null ? 0L : user.id;
	}

	public void showPhotoPickerOptions(final int requestCode, final boolean crop) {
		showPhotoPickerWithRunnable(requestCode, crop, null);
	}

	@Nullable
	public Long getLastSelectedId() {
		return activity.getService().getSchoolGroupId();
	}
	public void showPhotoPickerWithRunnable(final int requestCode, final boolean crop, @Nullable Runnable deletePic) {
		// Centered multi-choice dialog with camera, library and an optional delete item.
		MultiChoiceDialogBuilder builder = new MultiChoiceDialogBuilder(activity, MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
        showPhotoPickerMenu(builder, requestCode, crop, deletePic);
	}

	@NonNull
	public List<SimpleSchool> getAvailableSchools() {
		// Always a new list, empty when there is no client or its list is null; sandbox schools
		// are listed while a sandbox client is set.
		List<SimpleSchool> res = new ArrayList<>();
		Client client = getSessionData().getSchoolState().getClient();
		if (client != null) {
			List<SimpleSchool> schools;
			if (getAccountService().hasSandboxClient()) {
				schools = client.getSandboxSchools();
			}
			else {
				schools = client.getProdSchools();
			}

			if (schools != null) {
				res.addAll(schools);
			}
		}
		return res;
	}

	public void showPhotoPickerWithOptions(MultiChoiceDialogBuilder builder, final int requestCode, final boolean crop) {
        showPhotoPickerMenu(builder, requestCode, crop, null);
	}

	public void showPhotoPickerMenu(MultiChoiceDialogBuilder builder, int requestCode, boolean crop, @Nullable Runnable deletePic) {
		// Items sort camera (1), library (2), delete (3). The camera item appears only when a
		// camera app exists and delete only with a deletePic action; each picture item first runs
		// its permission or rationale step.
		if (activity.hasCameraApp()) {
			builder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_CAMERA).setSortOrder(1).setTextRes(R.string.use_camera).setAction(new CameraPermissionRunnable(this, requestCode, crop));
		}

		builder.addItem(AnalyticsAction.DIALOG_SELECT_PICTURE_LIBRARY).setSortOrder(2).setTextRes(R.string.photo_library).setAction(new GalleryPermissionRunnable(this, requestCode, crop));

		if (deletePic != null) {
			builder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setSortOrder(3).setTextRes(R.string.delete_image).setStyle(ChoiceItemStyle.LIGHT_RED_ROUNDED)
					.setAction(deletePic);
		}

		UiHelper.showMultiChoiceDialog(builder);
	}

	@NonNull
	public DeepLinkHandler getRequestTracker() {
		return this.requestTracker;
	}

	public ReviewAccountFilter getAccountSettings() {
		return getActivity().getService().getApiManager();
	}

	public final boolean isEmailUnset() {
		// True when the account is not a review account and the school sets a privacy FAQ URL; the
		// camera and gallery actions use it to decide on the extra prompt.
		return !getAccountSettings().isReviewAccount() && !CommonUtils.isEmpty(getSessionData().getSchoolState().getCtPrivacyFaqUrl());
	}

	public DevConsole getSettingsManager() {
		return this.settingsManager;
	}

	public void callPhone(final @NonNull String phoneNumber) {
		// The call intent is built and started only inside the permission manager's follow-up
		// action.
		activity.getPermissionManager().requestPermission(PermissionManager.PermissionType.PHONE_PERMISSION, true, false, new Runnable() {

			public void run() {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + phoneNumber));
				activity.startActivity(intent);
			}
		});

	}

	public void openDirections(final double latitude, final double longitude) {

		// Runs only from the confirmation dialog's OK button; the destination is
		// latitude,longitude, e.g. 45.5,-73.6, and a failure to start shows a toast.
		final Runnable action = new Runnable() {

			@Override
			public void run() {
				try {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude + "&location=test"));
					activity.startActivity(i);
				} catch (Throwable e) {
					e.printStackTrace();
					UiHelper.showShortToastOnUiThread(activity, R.string.could_not_start_directions);
				}
			}
		};

		UiHelper.showMessageDialog(new MessageDialogBuilder(activity)
				.setMessageRes(R.string.start_external_directions_confirmation_message)
				.setOkTextRes(R.string.ok)
				.setNeutralTextRes(R.string.cancel)
				.setOkAction(action)
		);

	}

	/**
	 * Opens the store listing of the app, falling back to the web listing when no market app is found.
	 */
	public void openAppStoreListing() {

		String packageName = getActivity().getPackageName();
		try {
			openExternalUrl(buildMarketUrl(packageName));
		}
		catch (ActivityNotFoundException e) {
			String webListingUrl = "http://play.google.com/store/apps/details?id=" + packageName;
			try {
				openExternalUrl(webListingUrl);
			}
			catch (Throwable t) {
				t.printStackTrace();
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String buildMarketUrl(String packageName) {
		return "market://details?id=" + packageName;
	}

	public void sendEmail(String email) {
		// Email to one address with no subject and an empty body.
		startEmailIntent(activity, email, null, null);
	}

	public void openWebUrl(String url) {
		try {
			if (!(url.startsWith("http://") || url.startsWith("https://")))
				url = "http://" + url;

			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(i);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@NonNull
	public MainActivity getActivity() {
		return this.activity;
	}

	@NonNull
	public MainActivity getMainActivity() {
		return this.activity;
	}

	public void openBrowser(String url) {
		// Parses the URL as given, with no scheme added as openWebUrl does; failures are only
		// logged.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(browserIntent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@NonNull
	public MainView getPageContainer() {
		return this.pageContainer;
	}

	/* the same accessors, under the names the pages call */
	@NonNull
	public MainView getMainView() { return this.pageContainer; }
	public StudentLifeApiFacade getApiClient() { return this.webService; }
	public StudentLifeApiFacade getWebserviceAPI() { return this.webService; }
	public UserSessionManager getSessionManager() { return getUserService(); }


	public void setSandboxMode(boolean sandboxMode) {
		// Enabling needs a client with at least one sandbox school; otherwise the method returns
		// with nothing changed and no reload. For guests the client and integrations are cleared
		// before the screen reloads.
		SettingsStore s = getAccountService();
		if (sandboxMode) {
			Client client = getSessionData().getSchoolState().getClient();
			if (client == null)
				return;

			SimpleSchool school = client.getFirstSandboxSchool();
			if (school == null)
				return;

			s.setSandboxClient(client);
		}
		else {
			s.setSandboxClient(null);
		}
		if (getUserService().getCurrentUser() == null) {
			getSessionData().getSchoolState().setClientAndIntegrations(null, null);
		}
		activity.reloadScreen();
	}

	public ModelApi getSessionData() {
		// getSessionImpl casts this store to DataModel, so it must be one.
		return activity.getService().getDataStore();
	}

	void setPageOffset(int pageIndex, int offset) {
		// Stores a progress offset on the view's overlay, keyed by page index; showSnackbar
		// removes entries from the same overlay.
		pageContainer.getOverlay().putProgress(pageIndex, offset);
	}

	DataModel getSessionImpl() {
		return (DataModel)getSessionData();
	}

	public ScheduleComponents getProfileService() {
		return getActivity().getService().getPushManager();
	}

	public UserSessionManager getUserService() {
		return activity.getService().getSessionState();
	}

	public SettingsStore getAccountService() {
		return activity.getService().getIntegrationManager();
	}

	public HomeDataController getNotificationManager() {
		return this.notificationManager;
	}

	public SharedPreferences getUiStatePrefs() {
		return activity.getSharedPreferences("UIState", Activity.MODE_PRIVATE);
	}

	public StudentLifeApiFacade getApiCaller() {
		return this.webService;
	}

	public boolean isGuest() {
		// Judged by the course account, while handleVisitorAction checks the current user.
		return (activity.getService().getAccountManager().getCourseAccount() == null);
	}

	public boolean handleVisitorAction() {
		// Returns true whenever no user is signed in, so callers stop their action, even when
		// nothing is shown because no school group or school is selected. With both present, a
		// login-optional setup shows the locked message and otherwise sign-up opens.
		if (getUserService().getCurrentUser() == null) {
			Long lsId = getLastSelectedId();
			School school = getSessionData().getSchoolState().getSchool();
			if (lsId != null && school != null) {
				if (getAccountService().isLoginNotRequired()) {
					UiHelper.showMessageDialog(new MessageDialogBuilder(activity).setMessageRes(R.string.visitor_sign_in_locked_message));
				}
				else {
					SignUpPage.openSignUpForCurrentSchool(pageContainer);
				}
			}
			return true;
		}
		return false;
	}

	public void refreshTopPage() {
		// Opens the emergency contacts page when the school lists campus services; otherwise does
		// nothing.
		BasePage p = getSchoolPage();
		if (p != null) {
			pageContainer.openPage(p);
		}
	}

	/**
	 * Notifies all sub-controllers of a session change.
	 * @param firstInit passed on to every sub-controller
	 * @param sessionDestroyed refreshes the bridge immediately when set
	 */
	public void onSessionChanged(boolean firstInit, boolean sessionDestroyed) {

		// A session change ends this controller: every sub-controller is notified, and the
		// executor is shut down.
		analyticsTracker.onEnabledChanged(firstInit);
		// The syncer is detached and the sub-controllers notified in this order; the executor is
		// shut down before the email is saved and before the remaining controllers hear of the
		// change.
		integrationSyncer.detach();
		sessionHandler.onEnabledChanged(firstInit);
		cacheManager.onEnabledChanged(firstInit);
		poiImageCache.onEnabledChanged(firstInit);
		dialogManager.onSessionChanged(firstInit);
		executor.shutdown();
		// The email is saved once either way: here when this is not a first init, at the end when
		// it is.
		if (!firstInit) {
			saveUserEmail();
		}
		notificationManager.onEnabledChanged(firstInit);
		lifecycleManager.onEnabledChanged(firstInit);

		// A first init also clears the stored user data, then resets the app-managed permission
		// rationale and clears cookies unless the account keeps them.
		if(firstInit) getActivity().getService().clearUserData();

		pageContainer.unregisterListeners();
		webService.onEnabledChanged(firstInit);

		if(sessionDestroyed) {
			//Refresh the bridge immediately when needed
			getApiCaller().killBridge();
		}

		if (firstInit) {
			PermissionRationale.resetRationale(activity, "AppManagedPermissions");
			saveUserEmail();
			if(!getAccountService().isKeepCookies()) UiHelper.clearCookies(activity);
		}
	}

	/**
	 * The server refused an action because the user's privileges are restricted.
	 */
	public void onUserReset() {
		showRestrictedError();
	}

	/**
	 * The server refused an action because the user's e-mail is not verified yet.
	 */
	public void onUserRefresh() {
		// Moves to the UI thread before opening the page, so it may be called from a network
		// callback.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUnverifiedMessage();
			}
		});
	}

	public void handleConnectionError() {
		UiHelper.showMessageDialog(new MessageDialogBuilder(activity).setMessageRes(R.string.network_error_message));
	}

	/**
	 * Location is restricted when the app lacks the location permission and the user already refused it once.
	 */
	public boolean isLocationAccessRestricted() {
		// Restricted only when the location permission is missing and the PermissionManager
		// preference for it holds true; with no stored value it counts as not restricted.
		return !permissions.PermissionManager.hasPermission(activity, permissions.PermissionManager.PermissionType.LOCATION_PERMISSION)
				&& UiHelper.getBooleanPref(activity, "PermissionManager", permissions.PermissionManager.PermissionType.LOCATION_PERMISSION.name(), false);
	}

	public void showRestrictedError() {
		UiHelper.showMessageDialog(new MessageDialogBuilder(activity).setMessageRes(R.string.error_action_not_allowed_user_has_restricted_privileges));
	}

	public void showWithCloseAction(@NonNull Runnable runnable) {
		// Read before confirmExit so the event records the screen shown when the close was
		// requested, whatever confirmExit opens afterwards.
		IdSource trackingId = getCurrentContext();

		getPageContainer().confirmExit(runnable);

		startTrackedAction(activity, trackingId, AnalyticsAction.BACK_CLOSE_BUTTON, null);
	}

	public void showUnverifiedMessage() {
		showPage(R.string.alert_message_account_unverified);
	}

	public void showTrialExpired() {
		showPage(R.string.error_trial_expired);
	}

	private void showPage(int resId) {
		// Both messages open the same VerifyEmailPage with a different text.
		MainView pageContainer = getPageContainer();
		pageContainer.openPage(new VerifyEmailPage(pageContainer, resId));
	}

	public void sendVerification(@Nullable NonNullResultCallback<Boolean> callback) {
		// Uses the cached userEmail; the callback follows sendVerificationEmail's rule.
		sendVerificationEmail(userEmail, callback);
	}

	void shareText(String text) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);

			activity.startActivity(intent);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Nullable
	public BasePage getSchoolPage() {
		// Null when the school lists no campus security services, so callers must check.
		List<CampusService> topServices = getSessionData().getSchoolState().getSecurityServices();
		BasePage p = null;
		if (topServices != null && !topServices.isEmpty()) {
			p = new EmergencyContactsPage(pageContainer, topServices);
		}

		return p;
	}

	/**
	 * Generic method that handles the case when a service called for a particular object failed.
	 * @param responseCode The HTTP response code of the failed call
	 * Shows different messages based on the response code; -1 shows nothing.
	 */
	public void handleApiError(@Nullable Integer responseCode) {
		// 404 shows a toast, and -1, the code fetchThread and fetchGroupAndOpen use when no result
		// arrived, shows nothing; null or any other code shows the generic failure dialog.
		if (responseCode != null) {
			if (responseCode == 404) {
				UiHelper.showShortToastOnUiThread(getActivity(), R.string.error_message_content_no_longer_available);
				return;
			}
			if(responseCode == -1) {
				return ;//Ignore message
			}
		}
		UiHelper.showMessageDialog(new MessageDialogBuilder(getActivity()).setTitleRes(R.string.generic_api_failure_title).setMessageRes(R.string.generic_api_failure_message));

	}

	void showSnackbar(int undoString) {
		// Removes the overlay progress entry for the given key, the counterpart of setPageOffset.
		pageContainer.getOverlay().removeProgress(undoString);
	}

	public void openExternalUrl(@NonNull String url) {
		openExternalUrlWithCallback(url, null);
	}

	public AcademicAccountManager getServiceHolder() {
		return activity.getService().getAccountManager();
	}

	public void openExternalUrlWithCallback(@NonNull String url, @Nullable NonNullResultCallback<Throwable> callback) {
		openUrlWithCallback(getActivity(), url, callback);
	}

	public AnalyticsUploader getNetworkService() {
		return getActivity().getService().getSyncManager();
	}

	/**
	 * Dispatches a notification bundle.
	 * @param appAction 0: incoming push message 1: notification click
	 */
	public void handleNotificationAction(final int appAction, @NonNull final Bundle pushData, final boolean appAlreadyOpened) {
		// Each branch logs and swallows any error so a bad bundle never reaches the caller; values
		// other than 0 and 1 are ignored.
		switch (appAction) {

			case 0:
				try {
					tryHandleNotification(pushData);
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
				break;

			case 1:
				try {
					// appAlreadyOpened arrives as remoteActionEnabled, which makes the click
					// tracked with a BACKGROUND context.
					handleNotificationBundle(pushData, appAlreadyOpened);
				}
				catch (Throwable t) {
					t.printStackTrace();
				}
				break;

			default:
				return;//Unknown action, ignore
		}
	}

	@NonNull
	public RatingPromptFeature getAnalyticsHelper() {
		return analyticsTracker;
	}

	/**
	 * Options for showLoadingDialog. -1 for a resource means no title or message, shown as an
	 * empty string; a null action makes showBlockingTask do nothing; delayMillis, 0 by default, is
	 * how long the dialog waits before appearing.
	 */
	public static final class DialogOptions {
		int titleRes = -1;
		int messageRes = -1;
		@Nullable Runnable action;

		long delayMillis = 0;

		public DialogOptions setDelayMillis(long delayMillis) {this.delayMillis = delayMillis; return this;}

		public DialogOptions setMessageRes(int messageRes) {this.messageRes = messageRes; return this;}

		public DialogOptions setAction(@Nullable Runnable action) {this.action = action; return this;}

		public DialogOptions setTitleRes(int titleRes) {this.titleRes = titleRes; return this;}
	}

}
