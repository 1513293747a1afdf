/*
 * Holds an opened android.hardware.Camera together with its index, facing and mounting
 * orientation, as built by CameraOpener; only the camera, facing and orientation have getters, and
 * the index is used only in toString.
 */
package camera;

import android.hardware.Camera;

public final class OpenCamera {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    @SuppressWarnings("unused")
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, camera 0 facing back with orientation 90 prints "Camera #0 : BACK,90".
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }
}
