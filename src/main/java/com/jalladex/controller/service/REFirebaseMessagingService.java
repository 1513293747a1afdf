/*
 * Receives FCM data messages and reads their "message" and "custom_data" entries. It forwards them
 * to REService as a start intent with the RECEIVE action and its own extra keys. When REService is
 * not marked running, or starting it throws, it builds the notification directly instead, and only
 * if the payload yields a target id. Payloads with neither entry are dropped before anything is
 * logged.
 */
package com.jalladex.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ui.attrs.AppInfo;
import app.logging.Log2;
import app.notification.NotificationData;

import java.util.Map;

public class REFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Returns false when REService has had no start command in this process since it was last
     * destroyed, or startService throws, so the caller shows the notification itself.
     */
    private boolean sendToService(Context context, String message, String extraData) {
        if (!REService.isServiceRunning())
            return false;

        try {
            Intent serviceIntent = new Intent(context, REService.class);
            // The action and the two extra keys must match what REService.handleIntent reads, or
            // the forwarded push is ignored there.
            serviceIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            serviceIntent.putExtra("oll_intent_message", message);
            serviceIntent.putExtra("oll_intent_extra_data", extraData);
            context.startService(serviceIntent);
            return true;
        } catch (Throwable ok) {}

        return false;
    }

    private void showFallbackNotification(@NonNull Context context, @Nullable String message, @Nullable String extraData) {
        // The extra data goes into the bundle under both the FCM payload key and the key the
        // service path uses, alongside the message, before NotificationData parses it.
        Bundle messageData = new Bundle();
        try {
            messageData.putString("custom_data", extraData);
            messageData.putString("message", message);
            messageData.putString("oll_intent_extra_data", extraData);
            NotificationData notificationData = new NotificationData(messageData);

            String type = notificationData.getTypeName();
            Long targetID = notificationData.getTargetId();

            // Without a target id nothing is shown, so the push is silently dropped on this path.
            if (targetID != null) {
                SettingsStore integrationManager = new SettingsStore(context);
                integrationManager.reload();

                String title = AppInfo.getAppName(context);
                NotificationHelper.showNotification(context, type, targetID, title, message, extraData);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        Map<String, String> data = message.getData();
        String messageData = data.get("message");
        String extraData = data.get("custom_data");

        // A message in which only one of the two entries is present still goes on; the missing one
        // travels as null.
        if (messageData == null && extraData == null)
            return;

        Log2.Category category = Log2.Category.FCM;
        Log2.log(category, "Received push notification payload:\nmessage: \"" + messageData + "\"\ncustom_data: " + extraData);
        
        if (sendToService(getApplicationContext(), messageData, extraData))
            Log2.log(category, "REFirebaseMessagingService successfully sent the push notification intent to the service");
        else {
            Log2.log(category, "REFirebaseMessagingService could send the push notification intent to the service, falling back to simply displaying the notification instead");
            showFallbackNotification(getApplicationContext(), messageData, extraData);
        }
    }

    @Override
    public void onNewToken(@NonNull String registrationId) {
        // The new token is only passed to the superclass; nothing here stores or uploads it.
        super.onNewToken(registrationId);
    }
}
