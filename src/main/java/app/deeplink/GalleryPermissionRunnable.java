/*
 * Action for the photo-library choice in the photo picker. It opens the gallery picker with the
 * stored request code and flag, first through a privacy rationale when the controller's
 * isEmailUnset() is true.
 */
package app.deeplink;

import app.permissions.PermissionRationale;
import app.permissions.PermissionRationaleOptions;
import com.mcgill.R;

class GalleryPermissionRunnable implements Runnable {
    final MainController mainController;
    final int requestCode;
    final boolean flag;

    GalleryPermissionRunnable(MainController mainController, int requestCode, boolean flag) {
        this.mainController = mainController;
        this.requestCode = requestCode;
        this.flag = flag;
    }

    @Override
    public void run() {
        // In that case the picker opens only through GalleryResultRunnable, the rationale's
        // follow-up action; the AppManagedPermissions tag is the one onSessionChanged resets on
        // first init.
        if (mainController.isEmailUnset()) {
            new PermissionRationale(mainController.activity).request(new PermissionRationaleOptions(R.string.ct_privacy_prompt_gallery_title, R.string.ct_privacy_prompt_gallery_message).setTag("AppManagedPermissions"), new GalleryResultRunnable(this), null);
        } else {
            mainController.activity.startGalleryPick(requestCode, flag);
        }
    }
}
