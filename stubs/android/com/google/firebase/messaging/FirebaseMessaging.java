// Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging): the real one needs an initialised
// FirebaseApp and Google's servers to issue a token. This one answers getToken() at once with a fixed token, which the
// app then registers with the API server. Task/Tasks are the real play-services-tasks.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
	/** The registration token every getToken() call answers with. */
	public static final String TOKEN = "stand-in-fcm-registration-token";

	private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

	public static FirebaseMessaging getInstance() {
		return INSTANCE;
	}

	public Task<String> getToken() {
		return Tasks.forResult(TOKEN);
	}
}
