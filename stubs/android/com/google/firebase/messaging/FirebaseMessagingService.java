// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging, whose AAR needs FirebaseApp
// and Google's servers). Like the real one it turns a started intent into a callback: a push intent
// (com.google.android.c2dm.intent.RECEIVE or com.google.firebase.MESSAGING_EVENT) into onMessageReceived with the
// intent's extras as data, and com.google.firebase.messaging.NEW_TOKEN (extra "token") into onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

	public void onMessageReceived(RemoteMessage message) { }

	public void onNewToken(String token) { }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.firebase.MESSAGING_EVENT".equals(action)) {
			Bundle extras = intent.getExtras();
			// Main thread here; the real service calls back on a background thread.
			onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
		} else if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
			onNewToken(intent.getStringExtra("token"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
