/*
 * Camera direction; the ordinal positions match Camera.CameraInfo facing values (back is 0, front
 * is 1), which CameraOpener relies on when indexing values().
 */
package camera;

public enum CameraFacing {
    BACK,
    FRONT
}
