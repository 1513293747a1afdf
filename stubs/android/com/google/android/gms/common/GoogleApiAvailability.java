// Stand-in for com.google.android.gms.common.GoogleApiAvailability (play-services-base): there is no Google Play
// services package here, so it reports the services present. ConnectionResult comes from play-services-basement.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored here.
		return ConnectionResult.SUCCESS;
	}
}
