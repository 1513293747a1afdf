/*
 * Turns one attendance attempt into what the result screen shows: a success flag, an icon, a
 * localized message, an optional campus-pass action, the analytics source and a kind. It does all
 * of this in the constructor. A 403 status is checked first and picks an error string from the
 * server's response code. Otherwise the runtime type of the returned resource picks the message
 * and kind. The two static helpers choose the error wording for QR scans or for links.
 */
package com.jalladex.view.page.attendance;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mcgill.R;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface.AttendanceMethod;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainView;
import com.jalladex.view.page.BasePage;
import app.health.HealthPassPage;
import app.screens.AnalyticsAction;
import app.tuple.NonNullPair;

public final class AttendanceScanResult {
	
	@NonNull
	public final AnalyticsAction source;
	
	public final boolean succeeded;
	public final @DrawableRes int iconRes;
	public final @NonNull String message;
	public final @Nullable AttendanceResultPage.ResultAction action;
	/**
	 * Stays null for 403 responses, for generic failures and for provider scans that have no
	 * check-in.
	 */
	@Nullable
	public final Long kind; //0: Event Attendance, 1: Campus Service Provider, 2: UserEvent
	
	public AttendanceScanResult(@NonNull MainView mainView, @NonNull AttendanceMethod attendanceMethod, @Nullable Object attendanceResource, int responseStatus, @Nullable String responseCode) {
		Context context = mainView.getController().getMainActivity();
		
		// Exactly one of these two ends up set: a plain error string id on failure paths, or a
		// format string id with its argument on the paths that built a message.
		Integer messageResId = null;
		NonNullPair<Integer, String> message = null;
		Long kind = null;
		
		boolean showCampusPassAction = false;
		boolean campusPassRejected = false;
		
		// The status is tested before the resource, so a 403 never reads the resource, even when
		// one is passed.
		if (responseStatus == 403) {
			if ("attend verification - qr disabled".equals(responseCode)
					|| "attend verification - deep link disabled".equals(responseCode)) {
				messageResId = getDisabledMessageResId(attendanceMethod);
			} else if ("attend verification - checked in".equals(responseCode)) {
				messageResId = R.string.qr_scan_error_message_already_checked_in;
			} else if ("attend verification - checked out".equals(responseCode)) {
				messageResId = R.string.qr_scan_error_message_already_checked_out;
			} else {
				messageResId = getGenericMessageResId(attendanceMethod);
			}
		} else if (attendanceResource instanceof CampusServiceProviderScan) {
			CampusServiceProviderScan scan = (CampusServiceProviderScan) attendanceResource;
			
			// A provider scan without a most recent check-in falls through to the generic error.
			UserVerifiedCheckin checkin = scan.getMostRecentCheckin();
			if (checkin != null) {
				kind = 1L;

				Boolean scanningAllowed = null;
				// A state of 1 or 2 allows the scan and offers the pass action. A state of 3 or 4
				// rejects it and also offers the action. Any other value, or null, leaves
				// scanningAllowed null, which is treated as allowed with no action.
				Integer healthPassState = scan.getHealthPassState();
				if (healthPassState != null) {
					if (healthPassState != 1 && healthPassState != 2) {
						if (healthPassState == 3 || healthPassState == 4) {
							scanningAllowed = false;
							campusPassRejected = true;
							showCampusPassAction = true;
						}
					} else {
						scanningAllowed = true;
						showCampusPassAction = true;
					}
				}

				// Boolean.FALSE.equals treats a null scanningAllowed as allowed.
				if (Boolean.FALSE.equals(scanningAllowed)) {
					message = new NonNullPair<>(R.string.scan_failed_campus_pass_message, "");
				} else {
					// A check-out time of -1 selects the checked-in message. Any other value
					// selects the checked-out message.
					if (checkin.check_out_time_epoch == -1)
						message = new NonNullPair<>(R.string.checked_in_successfully, scan.provider_name);
					else
						message = new NonNullPair<>(R.string.checked_out_successfully, scan.provider_name);
				}
			} else
				messageResId = getGenericMessageResId(attendanceMethod);
		} else if (attendanceResource instanceof UserEvent) {
			UserEvent e = (UserEvent) attendanceResource;
			// Same -1 check-out rule as the provider case, with the event title as the format
			// argument.
			kind = 2L;

			if (e.check_out_time_epoch == -1L)
				message = new NonNullPair<>(R.string.checked_in_successfully, e.title);
			else
				message = new NonNullPair<>(R.string.checked_out_successfully, e.title);
		} else if (attendanceResource instanceof Event) {
			Event e = (Event) attendanceResource;
			kind = 0L;

			if (e.check_out_time_epoch == -1L)
				message = new NonNullPair<>(R.string.checked_in_successfully, e.title);
			else
				message = new NonNullPair<>(R.string.checked_out_successfully, e.title);
		} else
			messageResId = getGenericMessageResId(attendanceMethod);

		// Only DEEP_LINK maps to the deep-link source. Every other method, including QR_USER,
		// reports as a QR scan.
		this.source = (attendanceMethod == AttendanceMethod.DEEP_LINK ? AnalyticsAction.ATTENDANCE_DEEP_LINK : AnalyticsAction.ATTENDANCE_QR_SCAN);
		this.kind = kind;
		// Success means no plain error id was chosen. For example, with health pass state 3,
		// succeeded is true but campusPassRejected is also true, so the next line picks ic_failed.
		this.succeeded = messageResId == null;
		this.iconRes = this.succeeded && !campusPassRejected ? R.drawable.ic_all_set : R.drawable.ic_failed;
		// When message is null, messageResId was set on every path, so it is not null here.
		this.message = (message == null ? context.getString(messageResId) : context.getString(message.getFirst(), message.getSecond()));
		
		// The action exists only when the health pass state was 1 through 4.
		if (showCampusPassAction) {
			this.action = new AttendanceResultPage.ResultAction(R.string.action_view_campus_pass, new ClickListener(AnalyticsAction.VIEW_HEALTH_PASS) {
				
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					BasePage pageToOpen = new HealthPassPage(mainView);
					mainView.openPage(pageToOpen);
					
					callback.execute();
				}
			});
		} else
			this.action = null;
	}
	
	/**
	 * QR_USER gets the QR-specific wording. Every other method gets the link wording.
	 */
	private static @StringRes int getDisabledMessageResId(@NonNull AttendanceMethod attendanceMethod) {
		if (attendanceMethod == AttendanceMethod.QR_USER)
			return R.string.qr_scan_error_message_qr_disabled;
		return R.string.attendance_error_message_link_disabled;
	}
	
	private static @StringRes int getGenericMessageResId(@NonNull AttendanceMethod attendanceMethod) {
		if (attendanceMethod == AttendanceMethod.QR_USER)
			return R.string.could_not_process_qr_code_please_try_again;
		return R.string.attendance_error_message_link_generic;
	}

}
