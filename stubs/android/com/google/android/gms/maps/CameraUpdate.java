// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services Maps SDK, which cannot run here):
// a change of camera, applied to the current position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	interface Change {
		CameraPosition apply(CameraPosition current);
	}

	final Change change;

	CameraUpdate(Change change) {
		this.change = change;
	}
}
