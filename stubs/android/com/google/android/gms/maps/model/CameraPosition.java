// Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Play services Maps SDK, which cannot run here).
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float tilt;
	public final float bearing;

	/**
	 * Unlike the real one, any tilt is accepted.
	 */
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}
}
