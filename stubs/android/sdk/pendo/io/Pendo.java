// Stand-in for sdk.pendo.io.Pendo (the Pendo analytics SDK: not on Maven Central, and it talks to Pendo's servers).
// It keeps the session it is given and reports it back.
package sdk.pendo.io;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Pendo {
	private static String appKey;
	private static String visitorId;
	private static String accountId;
	private static final Map<String, Object> visitorData = new HashMap<>();
	private static final Map<String, Object> accountData = new HashMap<>();

	private Pendo() { }

	/** options and callback are the SDK's PendoOptions and phases callback; the app passes null for both. */
	public static synchronized void setup(Context context, String appKey, Object options, Object callback) {
		// This stub only keeps the key and ignores the context, options and callback, which the
		// real SDK uses to start itself.
		Pendo.appKey = appKey;
	}

	public static synchronized void startSession(String visitorId, String accountId, Map<String, Object> visitorData, Map<String, Object> accountData) {
		Pendo.visitorId = visitorId;
		Pendo.accountId = accountId;
		Pendo.visitorData.clear();
		Pendo.accountData.clear();
		if (visitorData != null) Pendo.visitorData.putAll(visitorData);
		if (accountData != null) Pendo.accountData.putAll(accountData);
	}

	public static synchronized void setVisitorData(Map<String, Object> visitorData) {
		Pendo.visitorData.putAll(visitorData);
	}

	public static synchronized void setAccountData(Map<String, Object> accountData) {
		Pendo.accountData.putAll(accountData);
	}

	public static synchronized String getAppKey() { return appKey; }
	public static synchronized String getVisitorId() { return visitorId; }
	public static synchronized String getAccountId() { return accountId; }
	public static synchronized Map<String, Object> getVisitorData() { return new HashMap<>(visitorData); }
	public static synchronized Map<String, Object> getAccountData() { return new HashMap<>(accountData); }
}
