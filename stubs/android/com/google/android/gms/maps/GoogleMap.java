// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services Maps SDK, which cannot run here: there is
// no maps module to draw tiles). It keeps the markers, polylines, padding and camera it is given and reports them back;
// performMarkerClick/performMapClick/performInfoWindowClick play the user's taps on the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	public interface OnCameraIdleListener { void onCameraIdle(); }
	public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final View myLocationButton;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final int[] padding = new int[4];
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private int nextMarkerId;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnCameraIdleListener cameraIdleListener;
	private OnMyLocationButtonClickListener myLocationButtonClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(Context context, View myLocationButton) {
		this.context = context;
		this.myLocationButton = myLocationButton;
		myLocationButton.setOnClickListener(v -> {
			if (myLocationButtonClickListener != null && myLocationButtonClickListener.onMyLocationButtonClick()) return;
			Location location = getMyLocation();
			if (location != null) animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		polylines.add(polyline);
		return polyline;
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/**
	 * Not part of the real GoogleMap. It is a read-only view of the live list, so it reflects
	 * later adds and clear().
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<Polyline> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.change.apply(camera);
		if (cameraIdleListener != null) {
			new Handler(Looper.getMainLooper()).post(() -> { if (cameraIdleListener != null) cameraIdleListener.onCameraIdle(); });
		}
	}

	/**
	 * Jumps at once, like moveCamera, unlike the real map, which animates the camera over time.
	 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * Only stored for getPadding, which the real map lacks. The real map also insets its camera
	 * centre and controls by this padding.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		padding[0] = left;
		padding[1] = top;
		padding[2] = right;
		padding[3] = bottom;
	}

	public int[] getPadding() {
		return padding.clone();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
	public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }
	public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { myLocationButtonClickListener = listener; }
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

	/** As the real map: needs a location permission, else throws SecurityException. Shows the my-location button (view id 2). */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		myLocationEnabled = enabled;
		myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** The device's last known location while my-location is enabled, else null. */
	@Deprecated
	public Location getMyLocation() {
		if (!myLocationEnabled) return null;
		// The real map takes this from its own location layer; here it is the first enabled
		// provider's last known fix.
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) return location;
			}
		} catch (SecurityException e) {
			return null;
		}
		return null;
	}

	/** A tap on a marker: the listener first; unless it consumes the tap, the info window opens and the camera centres on it. */
	public void performMarkerClick(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
		// The views the adapter returns are dropped, since nothing is drawn.
		if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) infoWindowAdapter.getInfoContents(marker);
		marker.showInfoWindow();
		animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
	}

	/** A tap on the map away from markers. */
	public void performMapClick(LatLng point) {
		if (mapClickListener != null) mapClickListener.onMapClick(point);
	}

	/** A tap on a marker's open info window. */
	public void performInfoWindowClick(Marker marker) {
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}
}
