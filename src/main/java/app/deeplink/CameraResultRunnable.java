/*
 * Follow-up action for CameraPermissionRunnable: starts camera capture with the parent's request
 * code and flag.
 */
package app.deeplink;

class CameraResultRunnable implements Runnable {
    final CameraPermissionRunnable parent;

    CameraResultRunnable(CameraPermissionRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.mainController.activity.startCameraCapture(parent.requestCode, parent.flag);
    }
}
