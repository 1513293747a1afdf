/*
 * Follow-up action for the gallery rationale: opens the gallery picker with the parent's request
 * code and flag.
 */
package app.deeplink;

class GalleryResultRunnable implements Runnable {
    final GalleryPermissionRunnable parent;

    GalleryResultRunnable(GalleryPermissionRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.mainController.activity.startGalleryPick(parent.requestCode, parent.flag);
    }
}
