package app.ui.dialog;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Camera moves for the map pages.
 */
public class CameraHelper {

	/** Zoom at which one place (a campus, a building) fills the map, as the other map pages use. */
	private static final float PLACE_ZOOM = 15f;

	@NonNull
	public static CameraUpdate centerOn(double latitude, double longitude) {
		// Use cameraAt when tilt or bearing must be set as well.
		return CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), PLACE_ZOOM);
	}

	@NonNull
	public static CameraUpdate cameraAt(double latitude, double longitude, float zoom, float tilt, float bearing) {
		// This sets every camera property at once. Tilt and bearing are in degrees, as
		// CameraPosition takes them.
		return CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing));
	}
}
