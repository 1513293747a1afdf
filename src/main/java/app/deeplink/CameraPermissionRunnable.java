/*
 * Action for the camera choice in the photo picker. It asks the permission manager for camera
 * access, passing isEmailUnset() as a request flag and a CameraResultRunnable as the follow-up
 * that starts capture.
 */
package app.deeplink;

import permissions.PermissionManager;

class CameraPermissionRunnable implements Runnable {
    final MainController mainController;
    final boolean flag;
    final int requestCode;

    CameraPermissionRunnable(MainController mainController, int requestCode, boolean crop) {
        this.mainController = mainController;
        this.requestCode = requestCode;
        this.flag = crop;
    }

    @Override
    public void run() {
        mainController.activity.getPermissionManager().requestPermission(PermissionManager.PermissionType.CAMERA_PERMISSION, true, mainController.isEmailUnset(), new CameraResultRunnable(this));
    }
}
