// Stand-in for com.google.firebase.FirebaseApp (firebase-common), Firebase's app object: the real one reads the
// project's google-services settings and talks to Google's servers. This one only remembers the data-collection
// switch the app sets on it.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private static FirebaseApp instance;

	private Boolean dataCollectionDefaultEnabled;

	public static synchronized FirebaseApp initializeApp(Context context) {
		// Never null here, unlike the real one.
		if (instance == null) instance = new FirebaseApp();
		return instance;
	}

	public void setDataCollectionDefaultEnabled(Boolean enabled) {
		this.dataCollectionDefaultEnabled = enabled;
	}
}
