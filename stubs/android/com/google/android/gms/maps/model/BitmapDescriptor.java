// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services Maps SDK, which cannot run here).
// It only keeps what the icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/**
	 * These getters exist only in this stub.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getResourceId() {
		return resourceId;
	}
}
