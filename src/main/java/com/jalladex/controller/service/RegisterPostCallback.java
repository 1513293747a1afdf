/*
 * Handles the answer to the push-registration POST. A 409 with no body is retried as a PUT that
 * carries the same user ID and registration ID. Any other answer sets the manager's state, which
 * clears its registering flag and replays a queued attempt.
 */
package com.jalladex.controller.service;

import androidx.annotation.Nullable;

import app.logging.Log2;
import com.jalladex.controller.service.RegistrationManager.RegistrationState;
import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

/**
 * The values are captured when the POST is made, so the state is recorded for the school ID that
 * request used even if the session changes meanwhile.
 */
class RegisterPostCallback extends PostRequestCallBack<FCMRegistrationID> {
	final RegistrationManager manager;
	final long schoolId;
	final Long userId;

	RegisterPostCallback(RegistrationManager manager, long schoolId, Long userId) {
		this.manager = manager;
		this.schoolId = schoolId;
		this.userId = userId;
	}

	@Override
	protected void requestResult(@Nullable final FCMRegistrationID str, final int httpStatusCode, final String message) {
		// On a conflict, update the existing registration with a PUT
		if (str == null && httpStatusCode == 409) {
			// The PUT uses the user ID captured for the POST.
			final Long serializedUserId = userId;

			manager.service.apiBridge.putFCMRegistrationID(serializedUserId, manager.fcmRegistrationId, true,
					new RegisterPutCallback(this, serializedUserId));
		} else {
			final RegistrationState newState;

			// Without a body the attempt counts as failed. With one, a null user ID maps to
			// REGISTERED_SESSION and a non-null one to REGISTERED_NON_SESSION, the same mapping
			// the PUT callback uses.
			if (str == null) {
				Log2.logEntry(Log2.Category.FCM, "FCM registration POST failed !", true);

				newState = RegistrationState.NOT_REGISTERED;
			} else {
				Log2.log(Log2.Category.FCM, "FCM registration POST succeeded");

				if (userId == null) {
					newState = RegistrationState.REGISTERED_SESSION;
				} else {
					newState = RegistrationState.REGISTERED_NON_SESSION;
				}
			}

			manager.setRegistrationState(newState, schoolId);
		}
	}
}
