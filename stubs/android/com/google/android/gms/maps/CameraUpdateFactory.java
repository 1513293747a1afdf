// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services Maps SDK, which cannot run here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() { }

	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate(c -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate(c -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
	}

	public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
		return new CameraUpdate(c -> cameraPosition);
	}

	/** Centres on the bounds, with the largest whole zoom at which their span fits a 256dp tile; padding is ignored. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, int padding) {
		return new CameraUpdate(c -> {
			double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
			// Unlike the real one, zoom ignores the map view's size: a 10° span gives floor(log2
			// 36) = 5.
			float zoom = span <= 0 ? 21f : (float) Math.max(0, Math.min(21, Math.floor(Math.log(360.0 / span) / Math.log(2))));
			return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
		});
	}
}
