/*
 * Receives alarm broadcasts and hands each intent to the ReminderManager instance obtained for the
 * receiving context, which does all of the handling.
 */
package com.jalladex.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reminder.ReminderManager;

public class OnAlarmEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReminderManager reminderManager = ReminderManager.getInstance(context);
        reminderManager.onAlarmReceived(intent);
    }
}
