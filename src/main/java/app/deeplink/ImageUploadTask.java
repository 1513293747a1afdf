/*
 * Writes a Bitmap to a temporary PNG file and hands the file to facade.bridge.postImage for
 * upload. Its fields are also read by the ImageUploadCallback it creates, which reports progress
 * and completion.
 */
package app.deeplink;

import android.graphics.Bitmap;

import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import java.io.File;
import java.io.FileOutputStream;

class ImageUploadTask implements Runnable {
    final StudentLifeApiFacade facade;
    final Bitmap bitmap;
    final int size;
    final boolean showError;
    final int messageRes;
    final PostRequestCallBack callback;

    ImageUploadTask(final StudentLifeApiFacade facade, final Bitmap bitmap, final int size, final boolean showError, final int messageRes, final PostRequestCallBack callback) {
        this.facade = facade;
        this.bitmap = bitmap;
        this.size = size;
        this.showError = showError;
        this.messageRes = messageRes;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final File file = File.createTempFile("img", ".png");
            // The temp file is removed only when the JVM exits, not when the upload finishes.
            file.deleteOnExit();
            final FileOutputStream os = new FileOutputStream(file);
            // PNG is lossless, so quality 100 does not change the output; a false return from
            // compress skips the upload.
            boolean writtenToFile = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();

            if (writtenToFile) {
                facade.bridge.postImage(file, size, new ImageUploadCallback(this), callback);
            } else if (showError) {
                facade.services.showSnackbar(messageRes);
            }
        } catch (final Throwable e) {
            // Any failure, including I/O errors, is only printed; no snackbar is shown and no
            // callback is called.
            e.printStackTrace();
        }
    }
}
