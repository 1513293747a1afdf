// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging, whose AAR needs FirebaseApp and many
// Google modules): a push message's string data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
	private final Map<String, String> data = new HashMap<>();

	public RemoteMessage(Bundle bundle) {
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String && !key.startsWith("google.") && !key.equals("from")) {
				data.put(key, (String) value);
			}
		}
	}

	public Map<String, String> getData() {
		return data;
	}
}
