/*
 * Reports the progress and end of one image upload started by ImageUploadTask, reading the task's
 * showError, messageRes and facade. When showError is false both callbacks do nothing.
 */
package app.deeplink;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

class ImageUploadCallback extends PostRequestCallBack<UploadedImage> {
    final ImageUploadTask task;

    ImageUploadCallback(final ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void requestResult(final UploadedImage result, final int statusCode, final String statusMessageKey) {
        // The result, status code and message key are not inspected, so the same snackbar message
        // shows for every outcome.
        if (task.showError) task.facade.services.showSnackbar(task.messageRes);
    }

    @Override
    public void requestProgress(final int progressPercentage) {
        if (task.showError) task.facade.services.setPageOffset(task.messageRes, progressPercentage);
    }

}
