/*
 * Submits event, user-event and service-provider attendance to the API and shows the outcome.
 * markAttendance sends a deep-link id through submitAttendance, while onQrScanned resolves scanned
 * text and passes it to handleScanCode, which picks the endpoint from a marker in the text. Every
 * API response, and any scanned campus link, ends in handleResult. handleResult either opens the
 * link or opens a result page. It reports through the callback once for a link, and twice for a
 * result page: when the page is shown and again when it is closed.
 */
package app.deeplink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainView;
import com.jalladex.view.page.attendance.AttendanceResultPage;
import com.jalladex.view.page.attendance.AttendanceScanResult;

import app.galdevex.GaldeVexPage;
import app.model.DataModel;
import app.screens.ActivityTransitionEvent;
import app.screens.AnalyticsAction;
import app.screens.Screen;
import app.util.CommonUtils;
import app.util.NonNullResultCallback;
import identity.IdSource;

import java.util.regex.Pattern;

public class AttendanceFeature extends FeatureBase {

    AttendanceFeature(@NonNull final MainController services,
                      @NonNull final DataModel helper) {
        super(services, helper);
    }

    /**
     * Selects the API endpoint in submitAttendance; CAMPUS_EVENT has no branch of its own and
     * falls to the final else, submitEventAttendance.
     */
    public enum AttendanceSource {
        CAMPUS_EVENT,
        USER_EVENT,
        CAMPUS_SERVICE_PROVIDER
    }

    /**
     * Turns one API response or a parsed campus link into UI. A CampusLink is reported as
     * ACKNOWNLEDGED_SUCCESS at once, opened, and tracked with the contexts read before and after
     * opening. Anything else goes through AttendanceScanResult, which yields succeeded, message,
     * icon, action and the analytics fields used below.
     */
    private void handleResult(
            @Nullable final AbstractResource result,
            @NonNull final AttendanceMethod method,
            final int errorCode,
            @Nullable final String errorMessage,
            @NonNull final NonNullResultCallback<AttendanceResult> callback
    ) {
        MainView pageContainer = services.getPageContainer();
        // Read before any page opens so both the tracked event and the activity transition name
        // the context the user came from.
        IdSource openSource = services.getCurrentContext();

        if (result instanceof CampusLink) {
            CampusLink campusLink = (CampusLink) result;
            callback.result(AttendanceResult.ACKNOWNLEDGED_SUCCESS);
            GaldeVexPage.openLink(pageContainer, campusLink);
            // Read after openLink so the tracked event records where opening the link led.
            IdSource closeSource = services.getCurrentContext();
            services.trackEvent(services.getActivity(), openSource, AnalyticsAction.AUTOMATIC_PAGE_OPEN, closeSource, null);
            return;
        }

        AttendanceScanResult scanResult = new AttendanceScanResult(pageContainer, method, result, errorCode, errorMessage);

        if (!scanResult.succeeded) {
            callback.result(AttendanceResult.RESULT_PROMPT_DISPLAYED);
            // Failure pages use the failed icon and no action, whatever the scan result held;
            // closing one reports ACKNOWNLEDGED_FAILURE.
            pageContainer.openPage(new AttendanceResultPage(pageContainer, R.drawable.ic_failed, scanResult.message, null) {
                @Override
                public void closeSubPage() {
                    super.closeSubPage();
                    callback.result(AttendanceResult.ACKNOWNLEDGED_FAILURE);
                }
            });
            return;
        }

        callback.result(AttendanceResult.RESULT_PROMPT_DISPLAYED);
        pageContainer.openPage(new AttendanceResultPage(pageContainer, scanResult.iconRes, scanResult.message, scanResult.action) {
            @Override
            public void closeSubPage() {
                super.closeSubPage();
                callback.result(AttendanceResult.ACKNOWNLEDGED_SUCCESS);
            }
        });

        // Recorded only on the success path; failures and campus links record no
        // ActivityTransitionEvent here.
        services.getNetworkService().recordEvent(new ActivityTransitionEvent(openSource, scanResult.source, Screen.ATTENDANCE_RESULT, scanResult.kind));
    }

    /**
     * Callback values in the order they are sent: RESULT_PROMPT_DISPLAYED when a result page
     * opens, then one ACKNOWNLEDGED value when the user closes it, or ACKNOWNLEDGED_SUCCESS alone
     * for a campus link.
     */
    public enum AttendanceResult {
        RESULT_PROMPT_DISPLAYED,
        ACKNOWNLEDGED_FAILURE,
        ACKNOWNLEDGED_SUCCESS
    }

    private void submitAttendance(
            @NonNull final AttendanceSource source,
            @Nullable String id,
            @NonNull final NonNullResultCallback<AttendanceResult> callback
    ) {
        // Every request from this path is tagged DEEP_LINK, while scans use QR_USER. A null id is
        // sent as an empty string, so the request is still made and its reply still reaches
        // handleResult.
        AttendanceMethod method = AttendanceMethod.DEEP_LINK;
        if (id == null)
            id = "";
        if (source == AttendanceSource.CAMPUS_SERVICE_PROVIDER) {
            services.getApiCaller().submitServiceProviderScan(method, id, new PutRequestCallBack<CampusServiceProviderScan>() {
                @Override
                protected void requestResult(@Nullable final CampusServiceProviderScan result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        } else if (source == AttendanceSource.USER_EVENT) {
            services.getApiCaller().submitUserEventAttendance(method, id, new PutRequestCallBack<UserEvent>() {
                @Override
                protected void requestResult(@Nullable final UserEvent result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        } else {
            services.getApiCaller().submitEventAttendance(method, id, new PutRequestCallBack<Event>() {
                @Override
                protected void requestResult(@Nullable final Event result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        }
    }

    /**
     * A parsable campus link is handled locally with code 200 and the raw text in the message
     * slot, with no request. Otherwise markers are tested in the order sp$, oe$, ea$, so text
     * holding both sp$ and ea$ goes to the service-provider endpoint. The id is the part after the
     * last marker: "x/sp$42" splits into ["x/", "42"] and sends "42".
     */
    private void handleScanCode(@NonNull final String data, @NonNull final NonNullResultCallback<AttendanceResult> callback) {
        CampusLink campusLink = CampusLink.parseCampusLink(data);

        AttendanceMethod method = AttendanceMethod.QR_USER;
        if (campusLink != null) {
            this.handleResult(campusLink, method, 200, data, callback);
        } else if (data.contains("sp$")) {
            // Pattern.quote is needed because $ is a regex anchor; unquoted, "sp$" would match sp
            // at the end of the text instead of the literal marker.
            String arr[] = data.split(Pattern.quote("sp$"));
            // Text that is only the marker, such as "sp$", splits into an empty array because
            // trailing empty strings are dropped, so the method returns with no request and no
            // callback.
            if (arr.length < 1) return;
            String attendanceString = arr[arr.length - 1];
            this.services.getApiCaller().submitServiceProviderScan(method, attendanceString, new PutRequestCallBack<CampusServiceProviderScan>() {
                @Override
                protected void requestResult(@Nullable final CampusServiceProviderScan result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        } else if (data.contains("oe$")) {
            String arr[] = data.split(Pattern.quote("oe$"));
            if (arr.length < 1) return;
            String attendanceString = arr[arr.length - 1];
            this.services.getApiCaller().submitUserEventAttendance(method, attendanceString, new PutRequestCallBack<UserEvent>() {
                @Override
                protected void requestResult(@Nullable final UserEvent result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        } else {
            // With no marker, the whole text is taken as an event id; with ea$, only the part
            // after its last occurrence is.
            String attendanceString = data;
            if (data.contains("ea$")) {
                String arr[] = data.split(Pattern.quote("ea$"));
                if (arr.length < 1) return;
                attendanceString = arr[arr.length - 1];
            }
            this.services.getApiCaller().submitEventAttendance(method, attendanceString, new PutRequestCallBack<Event>() {
                @Override
                protected void requestResult(@Nullable final Event result, final int errorCode, @Nullable final String errorMessage) {
                    handleResult(result, method, errorCode, errorMessage, callback);
                }
            });
        }
    }

    /**
     * Runs the submission as the loading dialog's action and blocks that action until the callback
     * first fires, normally as the result page opens; the later acknowledgement only sets the flag
     * again.
     */
    public void markAttendance(@NonNull final AttendanceSource source, @Nullable final String id) {
        services.showLoadingDialog(new MainController.DialogOptions().setAction(new Runnable() {
            @Override
            public void run() {
                final Object lock = new Object();
                // One-element array so the anonymous callback can set a flag the waiting code
                // reads; it is read and written only while holding lock.
                final boolean[] done = {false};

                submitAttendance(source, id, new NonNullResultCallback<AttendanceResult>() {

                    @Override
                    public void result(@NonNull final AttendanceResult newValue) {
                        synchronized (lock) {
                            done[0] = true;
                            lock.notifyAll();
                        }
                    }
                });

                // Keep the loading dialog up until a result arrives
                synchronized (lock) {
                    // Looping on the flag instead of waiting once covers a callback that fired
                    // before the wait began, as well as wakeups without notifyAll.
                    while (!done[0])
                        CommonUtils.waitQuietly(lock);
                }
            }
        }));
    }

    /**
     * Resolves the scanned text through the request tracker first, so handleScanCode parses the
     * resolved value rather than the raw scan.
     */
    public void onQrScanned(@NonNull final String data, @NonNull final NonNullResultCallback<AttendanceResult> callback) {
        final String displayValue = services.getRequestTracker().resolveLink(data);
        handleScanCode(displayValue, callback);
    }
}
