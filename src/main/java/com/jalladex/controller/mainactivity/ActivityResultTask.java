/*
 * Delivers one activity result to MainActivity on the UI thread. It drops the result once the
 * activity is destroyed, and while the screen controller is still null it re-posts itself on the
 * main looper through ActivityResultRetryTask.
 */
package com.jalladex.controller.mainactivity;

import android.content.Intent;
import android.os.Handler;

class ActivityResultTask implements Runnable {

    final MainActivity activity;
    final int requestCode;
    final Intent intent;

    ActivityResultTask(MainActivity activity, int requestCode, Intent intent) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.intent = intent;
    }

    public void run() {
        if (activity.destroyed) {
            return; // ignore task once the activity is destroyed
        }

        // Each retry goes back through dispatchActivityResult, which also returns early after
        // destroy, so the loop ends when the activity is destroyed or the controller appears.
        if (activity.screenController == null) {
            // Retry later, once the screen controller exists
            new Handler(activity.getMainLooper()).post(new ActivityResultRetryTask(this));
            return;
        }

        this.activity.handleActivityResult(requestCode, intent);
    }
}
