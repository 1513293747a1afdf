/*
 * Handles the PUT sent after a conflicting registration POST. It reaches the manager and school ID
 * through the POST callback and ends the attempt by setting the state.
 */
package com.jalladex.controller.service;

import androidx.annotation.Nullable;

import app.logging.Log2;
import com.jalladex.controller.service.RegistrationManager.RegistrationState;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class RegisterPutCallback extends PutRequestCallBack<FCMRegistrationID> {
	final RegisterPostCallback postCallback;
	final Long userId;

	RegisterPutCallback(RegisterPostCallback postCallback, Long userId) {
		this.postCallback = postCallback;
		this.userId = userId;
	}

	@Override
	protected void requestResult(@Nullable final FCMRegistrationID str, final int httpStatusCode, final String message) {
		final RegistrationManager manager = postCallback.manager;

		final RegistrationState newState;

		// A null result means NOT_REGISTERED. Otherwise the user ID picks the state exactly as on
		// the POST path, so either route leaves the same state for the same input.
		if (str == null) {
			Log2.logEntry(Log2.Category.FCM, "FCM registration PUT failed!", true);

			newState = RegistrationState.NOT_REGISTERED;
		} else {
			Log2.log(Log2.Category.FCM, "FCM registration PUT succeeded");

			if (userId == null) {
				newState = RegistrationState.REGISTERED_SESSION;
			} else {
				newState = RegistrationState.REGISTERED_NON_SESSION;
			}
		}

		manager.setRegistrationState(newState, postCallback.schoolId);
	}
}
