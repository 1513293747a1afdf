// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services Maps SDK, which cannot run here).
// It shows a plain view (with the my-location button at view id 2, as the real one) and hands its map to
// getMapAsync callers on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
	private final List<OnMapReadyCallback> pending = new ArrayList<>();
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		ImageView myLocationButton = new ImageView(inflater.getContext());
		myLocationButton.setId(2);
		myLocationButton.setVisibility(View.GONE);
		view.addView(myLocationButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		map = new GoogleMap(inflater.getContext(), myLocationButton);
		for (OnMapReadyCallback callback : pending) deliver(callback);
		pending.clear();
		return view;
	}

	/** Calls back on the main looper once the fragment's view (and so its map) exists. */
	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null) {
			pending.add(callback);
		} else {
			deliver(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}
}
