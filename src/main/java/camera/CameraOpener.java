package camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraOpener {
    private static final String logTag = "v3.c";

    //region ---------------- PUBLIC METHODS ----------------

    /**
     * Opens the camera with the given index, or, when the index is negative, the first back-facing camera
     * (falling back to camera #0 when there is none).
     * Returns null when there are no cameras or the requested camera does not exist.
     */
    public static OpenCamera openCamera(int cameraIndex) {
        Camera theCamera = null;
        Camera.CameraInfo cameraInfo = null;

        // With zero cameras there is nothing to open, so callers get null.
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(logTag, "No cameras!");
            return null;
        }

        boolean explicitRequest = cameraIndex >= 0;

        if (!explicitRequest) {
            // No explicit camera requested; use the first back-facing camera
            cameraIndex = numCameras;
            for (int i = 0; i < numCameras; i++) {
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                // Relies on CameraFacing ordinals matching CameraInfo.facing values.
                if (CameraFacing.values()[cameraInfo.facing] == CameraFacing.BACK) {
                    cameraIndex = i;
                    break;
                }
            }
        } else {
            // Explicitly requested a camera; use it
            cameraInfo = new Camera.CameraInfo();
            // Only an in-range explicit index is passed to getCameraInfo; others are handled below.
            if (cameraIndex < numCameras) {
                Camera.getCameraInfo(cameraIndex, cameraInfo);
            }
        }

        // True for a found back camera or an in-range explicit index.
        if (cameraIndex < numCameras) {
            Log.i(logTag, "Opening camera #" + cameraIndex);
            theCamera = Camera.open(cameraIndex);

        } else {
            if (explicitRequest) {
                Log.w(logTag, "Requested camera does not exist: " + cameraIndex);
            } else {
                Log.i(logTag, "No camera facing " + CameraFacing.BACK + "; returning camera #0");

                // Info is re-read for camera 0 because the loop left it holding the last camera
                // inspected.
                theCamera = Camera.open(0);
                cameraIndex = 0;
                cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, cameraInfo);
            }
        }

        // Reached with null when an explicit index was out of range.
        if (theCamera == null) {
            return null;
        }

        // For the fallback path cameraIndex has been set to 0, matching the opened camera.
        return new OpenCamera(cameraIndex, theCamera, CameraFacing.values()[cameraInfo.facing], cameraInfo.orientation);
    }
}
