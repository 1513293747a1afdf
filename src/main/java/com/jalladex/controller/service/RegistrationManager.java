/*
 * Keeps the device's Firebase messaging token registered with the web service for the current
 * school ID and session state. Every trigger (start, stop, data-store errors, session clears)
 * posts registerIfNecessary on service.queue. A registering flag lets one attempt run at a time
 * and folds overlapping triggers into a single follow-up. An attempt fetches the token once, POSTs
 * it through RegisterPostCallback, and ends when setRegistrationState records the outcome, clears
 * the flag and replays any follow-up. The stored state and school ID let later attempts skip
 * re-registering when nothing changed.
 */
package com.jalladex.controller.service;

import android.os.Build;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.logging.Log2;
import com.google.firebase.FirebaseApp;
import app.util.CommonUtils;

class RegistrationManager extends ServiceComponent {
	/**
	 * registering stays true from the start of an attempt until setRegistrationState or an
	 * aborting branch clears it. The pending flag holds at most one follow-up, however many
	 * triggers arrived.
	 */
	private boolean registering = false, pendingOtherRegistrationAttempt = false;
	String fcmRegistrationId = null;
	/**
	 * This is the school ID stored with the last recorded state; -1 until the first one is
	 * recorded.
	 */
	private long schoolId = -1;

	@NonNull
	private RegistrationState registrationState = RegistrationState.NOT_REGISTERED;

	enum RegistrationState {
		NOT_REGISTERED,
		REGISTERED_NON_SESSION,
		REGISTERED_SESSION;
	}

	RegistrationManager(@NonNull REService service) {
		super(service);

		// Firebase is initialised here, before the later FirebaseMessaging.getInstance call, with
		// default data collection turned off.
		final FirebaseApp initializer = FirebaseApp.initializeApp(service);
		if (initializer != null) {
			initializer.setDataCollectionDefaultEnabled(Boolean.FALSE);
		}
	}

	private void attemptRegisterOnWs(final long currentSchoolId) {
		Log2.log(Log2.Category.FCM, "Calling attemptRegisterOnWSBridge() with school ID " + currentSchoolId);

		// A school ID of -1 ends the attempt through setRegistrationState, which also clears
		// registering.
		if (currentSchoolId == -1) {
			Log2.log(Log2.Category.FCM, "Attempt aborted: school ID is -1");
			setRegistrationState(RegistrationState.NOT_REGISTERED, currentSchoolId);
			return;
		}

		// Both device strings are cut to at most 60 characters before being sent.
		final String osVersion = CommonUtils.limitLength(Build.VERSION.RELEASE, 60);
		final String osType = CommonUtils.limitLength(Build.MANUFACTURER + " " + Build.MODEL, 60);
		final Long serializedUserId = service.getSessionState().getSchoolIdForLogin();

		service.apiBridge.postPushNotificationsRegistration(serializedUserId, fcmRegistrationId,
				osVersion, osType, new RegisterPostCallback(this, currentSchoolId, serializedUserId));
	}

	/**
	 * Both callbacks and the -1 abort end an attempt here. Example: a trigger arriving during a
	 * POST sets the pending flag, so once this runs, one fresh attempt is queued and re-reads the
	 * school ID.
	 */
	void setRegistrationState(RegistrationState registrationState, long schoolIdUsed) {
		this.registrationState = registrationState;
		this.schoolId = schoolIdUsed;

		Log2.log(Log2.Category.FCM, "Changed state to: " + registrationState.name() + " with school ID " + schoolIdUsed);

		registering = false;

		if (pendingOtherRegistrationAttempt) {
			Log2.log(Log2.Category.FCM, "Had pending other registration attempt pending, firing one now");

			pendingOtherRegistrationAttempt = false;

			scheduleRegisterIfNecessary();
		}
	}

	private void scheduleRegisterIfNecessary() {
		Log2.log(Log2.Category.FCM, "Calling attemptRegisterIfNecessary()");

		// Make sure to run this on the controller thread
		service.queue.post(new Runnable() {
			@Override
			public void run() {
				registerIfNecessary();
			}
		});
	}

	private void registerIfNecessary() {
		if (registering) {
			Log2.log(Log2.Category.FCM, "Already registering, aborting this call and setting pendingOtherRegistrationAttempt to true");

			pendingOtherRegistrationAttempt = true;

			return;
		}

		// With no school ID, the method returns before registering is set, so state and flags stay
		// as they were.
		Long currentSchoolId = service.getSessionState().getSchoolId();
		if (currentSchoolId == null) {
			// No school ID, nothing to do
			return;
		}

		Log2.log(Log2.Category.FCM, "Starting to register...");

		// Every branch after this must clear the flag, directly or through setRegistrationState;
		// otherwise later triggers only set the pending flag.
		registering = true;

		if (fcmRegistrationId == null) {
			fetchFcmRegistrationId(currentSchoolId);
		} else {
			updateRegistration(currentSchoolId);
		}
	}

	private void updateRegistration(Long currentSchoolId) {
		Log2.log(Log2.Category.FCM, "FCM registration ID already obtained from Google: " + fcmRegistrationId);

		// The decision needs the stored state, the connection state and whether the school ID
		// changed. The web service is contacted only when one of these disagrees with what was
		// registered.
		if (registrationState == RegistrationState.NOT_REGISTERED) {
			// We need to register on the WS
			Log2.log(Log2.Category.FCM, "Not registered on the WS yet");

			attemptRegisterOnWs(currentSchoolId);
		} else {
			Log2.log(Log2.Category.FCM, "Already registered on the WS");

			final int connectionState = service.getSessionState().getSessionState();

			// 2: session, 0: no session, anything else: the connection state is changing
			if (connectionState == 2) {
				if (registrationState == RegistrationState.REGISTERED_SESSION) {
					// The Long unboxes, so this compares numbers. A stored 12 against a current 15
					// re-registers; 12 against 12 ends the attempt.
					if (schoolId != currentSchoolId) {
						Log2.log(Log2.Category.FCM, "SESSION with REGISTERED_SESSION with changed school ID from " + schoolId + " to " + currentSchoolId + ", need to update the registration");

						attemptRegisterOnWs(currentSchoolId);
					} else {
						Log2.log(Log2.Category.FCM, "SESSION with REGISTERED_SESSION with unchanged school ID " + currentSchoolId + ", nothing to do");

						registering = false;
					}
				} else if (registrationState == RegistrationState.REGISTERED_NON_SESSION) {
					// registered without connection, but it is now connected: update the registration
					Log2.log(Log2.Category.FCM, "SESSION with REGISTERED_NON_SESSION, need to update the registration");

					attemptRegisterOnWs(currentSchoolId);
				} else {
					// Should not happen
					Log2.log(Log2.Category.FCM, "Not registered after all, should not happen!");

					registering = false;
				}
			} else if (connectionState != 0) {
				Log2.log(Log2.Category.FCM, "Aborting update procedure because the connection state is changing");

				registering = false;
			} else {
				if (registrationState == RegistrationState.REGISTERED_SESSION) {
					// NON connected: registrationState should not be SESSION...
					Log2.log(Log2.Category.FCM, "NON_SESSION with REGISTERED_SESSION, need to update the registration");

					attemptRegisterOnWs(currentSchoolId);
				} else if (registrationState == RegistrationState.REGISTERED_NON_SESSION) {
					if (schoolId != currentSchoolId) {
						Log2.log(Log2.Category.FCM, "NON_SESSION with REGISTERED_NON_SESSION with changed school ID from " + schoolId + " to " + currentSchoolId + ", need to update the registration");

						attemptRegisterOnWs(currentSchoolId);
					} else {
						Log2.log(Log2.Category.FCM, "NON_SESSION with REGISTERED_NON_SESSION with unchanged school ID " + currentSchoolId + ", nothing to do");

						registering = false;
					}
				} else {
					// Should not happen
					Log2.log(Log2.Category.FCM, "Not registered after all, should not happen!");

					registering = false;
				}
			}
		}
	}

	private void fetchFcmRegistrationId(final Long currentSchoolId) {
		Log2.log(Log2.Category.FCM, "No FCM registration ID, retrieving from Google...");

		// Exceptions from handling the result, including the rethrown task failure, are caught
		// here and logged, and registering is cleared so the next trigger can start an attempt.
		final OnCompleteListener<String> finisher = new OnCompleteListener<String>() {

			@Override
			public void onComplete(@NonNull Task<String> task) {
				try {
					onFcmTaskComplete(task, currentSchoolId);
				} catch (Throwable ee) {
					ee.printStackTrace();
					Log2.log(Log2.Category.FCM, "Error happened while retrieving registration ID: " + ee.getMessage());
					registering = false;
				}
			}
		};

		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(finisher);
	}

	private void onFcmTaskComplete(@NonNull Task<String> task, Long currentSchoolId) {
		if (task.isSuccessful()) {
			storeFcmRegistrationId(task, currentSchoolId);
		} else {
			throwIfTaskFailed(task);
		}
	}

	/**
	 * This method always throws: the task's own exception if it has one, or a RuntimeException
	 * otherwise.
	 */
	private void throwIfTaskFailed(@NonNull final Task<String> task) {
		final Exception e = task.getException();

		if (e != null) {
			// sneakyThrow's T is inferred as RuntimeException, so a checked exception passes
			// without being declared. The RuntimeException return type lets this line use throw.
			throw sneakyThrow(e);
		} else {
			throw new RuntimeException("FCM task failed with null exception");
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	private void storeFcmRegistrationId(@NonNull final Task<String> task, Long currentSchoolId) {
		// The token is cached, so later attempts take the update path instead of fetching again.
		this.fcmRegistrationId = task.getResult();

		Log2.log(Log2.Category.FCM, "FCM registration ID obtained from Google: " + fcmRegistrationId);

		attemptRegisterOnWs(currentSchoolId);
	}

	public String getFcmRegistrationId() {
		return fcmRegistrationId;
	}

	@Override
	void start() {
		// A data-store error or a session clear each queues a new check; the final call runs the
		// first check right away.
		service.getDataStore().addListener(new EmptySocialListener() {
			@Override
			public void onErrorOccurred() {
				scheduleRegisterIfNecessary();
			}
		});
		service.getSessionState().addListener(new NoOpListener() {
			@Override
			public void onClear() {
				final int connState = service.getSessionState().getSessionState();
				// Skip while the connection state is changing
				if (connState == 1) {
					return;
				}

				scheduleRegisterIfNecessary();
			}
		});

		scheduleRegisterIfNecessary();
	}

	@Override
	protected void stop() {
		super.stop();

		// Even on stop, one more check is queued after the base class stops.
		scheduleRegisterIfNecessary();
	}
}
