/*
 * Re-enters dispatchActivityResult with the stored task's request code and intent, so a deferred
 * activity result is queued again on the UI thread.
 */
package com.jalladex.controller.mainactivity;

class ActivityResultRetryTask implements Runnable {

    final ActivityResultTask task;

    ActivityResultRetryTask(ActivityResultTask task) {
        this.task = task;
    }

    public void run() {
        task.activity.dispatchActivityResult(task.requestCode, task.intent);
    }
}
