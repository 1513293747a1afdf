/*
 * Takes the SupportMapFragment with the given id from one activity and asks for its GoogleMap
 * asynchronously from the constructor. When the map arrives it stores the map and the fragment's
 * view, hides the zoom controls, installs the info window adapter, and calls the onMapReady hook.
 * It then calls, once each, the callbacks that whenMapReady queued before that point. After that,
 * whenMapReady posts callbacks straight to the UI thread. release empties the queue, turns off the
 * my-location layer, and removes the fragment.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.SupportMapFragment;

import app.ui.dialog.LayoutIds;
import app.ui.dialog.UiHelper;
import app.ui.dialog.ViewIds;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import accessibility.AccessibilityUtils;

public class MapHelper {
	
	@NonNull private final FragmentActivity activity; /* this controller is associated to only 1 specific activity */
	@NonNull private final SupportMapFragment mapFragment;
	@Nullable private GoogleMap map = null;
	@Nullable private View mapView;
	
	/**
	 * Holds whenMapReady callbacks registered while map is null. It is emptied once the map
	 * arrives or on release.
	 */
	private final List<MapReadyCallback> pendingCallbacks = new ArrayList<>();
	
	
	public interface MapReadyCallback {
		void onMapReady(@Nullable View mapView, @NonNull GoogleMap map);
	}
	
	public MapHelper(@NonNull FragmentActivity activity, int mapFragmentId) {
		this.activity = activity;
		// Precondition: the id must name a SupportMapFragment already added to this activity.
		// Otherwise the cast or the getMapAsync call throws.
		mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(mapFragmentId);
		
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(@Nullable GoogleMap readyMap) {
				// A null map leaves map unset, so queued callbacks stay queued.
				if(readyMap == null) {
					return;
				}

				mapView = mapFragment.getView();
				AccessibilityUtils.setImportantForAccessibility(mapView, AccessibilityUtils.AccessibilityMode.NO_HIDE_DESCENDANTS);
				MapHelper.this.map = readyMap;
				MapHelper.this.map.getUiSettings().setZoomControlsEnabled(false); 
				MapHelper.this.map.setInfoWindowAdapter(createInfoWindowAdapter());
				
				// The subclass hook runs before the queued callbacks, so their code sees its
				// setup.
				MapHelper.this.onMapReady(readyMap);
				
				/* also tell the pending callbacks (happens when a load was requested but the map wasn't ready yet) */
				for(MapReadyCallback callback : pendingCallbacks){
					callback.onMapReady(mapView, readyMap);
				}
				
				// The queue is cleared after the loop, so each queued callback fires once.
				pendingCallbacks.clear();
			}
		});
	}

	
	public void release() {
		pendingCallbacks.clear();
		clearSelection();
		UiHelper.removeFragment(activity, mapFragment);
	}

	
	private void clearSelection() {
		if(map != null) {
			try {
				map.setMyLocationEnabled(false);
			}catch(Throwable e) {
				e.printStackTrace();
			}
		}
	}
	

	/* override this to setup your map. if the callback you provide when calling whenMapReady() does the job, no need to do anything here */
	protected void onMapReady(@NonNull GoogleMap r) { }
	
	
	protected GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
		return new GoogleMap.InfoWindowAdapter() {
			
			private View infoView = null;
			private TextView title = null;
			private TextView snippet = null;
			
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame and makes the map ask
				// getInfoContents for the inner content.
				return null;
			}
			
			@SuppressLint("InflateParams")
			@Override
			public View getInfoContents(Marker marker) {
				if(marker == null){
					return null;
				}
				
				final String markerTitle = marker.getTitle();
				final String markerSnippet = marker.getSnippet();
				// Markers lacking either a title or a snippet get null here, which lets the map
				// fall back to its default contents.
				if(CommonUtils.isEmpty(markerTitle) || CommonUtils.isEmpty(markerSnippet)) {
					return null;
				}
				
				// One view is inflated lazily and reused for every marker, with its texts
				// overwritten on each call.
				if(infoView == null) {
					synchronized(this) {
						infoView = activity.getLayoutInflater().inflate(LayoutIds.infoWindowLayout, null);
						title = infoView.findViewById(ViewIds.infoWindowTitle);
						snippet = infoView.findViewById(ViewIds.infoWindowSnippet);
					}
				}
				
				title.setText(markerTitle);
				if(CommonUtils.isEmpty(markerSnippet)) {
					snippet.setVisibility(View.GONE);
				}else {
					snippet.setVisibility(View.VISIBLE);
					snippet.setText(markerSnippet);
				}
				
				return infoView;
			}
		};
	}
	
	public void whenMapReady(@NonNull MapReadyCallback callback) {
		// Before readiness the callback waits in the queue and is called from the map-ready
		// handler above.
		if(map == null){
			pendingCallbacks.add(callback);
			return;
		}

		// Once ready, the callback is posted to the UI thread, or run right away if already on it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(mapView, map);
			}
		});
	}
	
}
