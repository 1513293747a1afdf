/*
 * Serves app settings from a bundled raw JSON config that is parsed once and cached in a volatile
 * static under double-checked locking. For builds whose package is one of three fixed generic
 * names, applyOverrides rewrites the parsed JSON from text files in a devFiles folder under the
 * app's external files directory, and fills credentialOverrides from credentials.json there. The
 * typed config getters all go through loadConfig and return null on a missing key or an
 * unconvertible value. writeOverride and setForcedLanguage write those files, but a config that
 * has loaded is never rebuilt here, so their effect shows only when loading runs again in a new
 * process. Version data comes from PackageManager instead.
 */
package ui.attrs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tuple.NonNullPair;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;
import com.mcgill.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

	/**
	 * Null until the first successful parse; it stays null after a failed read so that the next
	 * lookup tries again.
	 */
	private static volatile JSONObject configJson;

	/**
	 * Set by applyOverrides each time the config is loaded.
	 */
	public static boolean genericBuild = false;
	/**
	 * Appended to, not replaced, by applyOverrides; holds the key-value pairs from
	 * credentials.json.
	 */
	public static final List<NonNullPair<String, String>> credentialOverrides = new ArrayList<>();
	
	public static boolean isDebugOnlyApi(Context context) {
		// A missing API url maps to UNKNOWN, and isDebugOnly returns false for it as for every
		// other environment.
		return Environment.fromUrl(getApiUrl(context)).isDebugOnly();
	}

	public static boolean isGenericApp(Context context) {
		String packageName = getPackageName(context);
		return "com.readyeducation.generic".equals(packageName) || "com.readyeducation.generic.debug".equals(packageName) || "com.readyeducation.generic.beta".equals(packageName);
	}

	@SuppressWarnings("unused")
	public static boolean isStagingApi(Context context) {
		return Environment.fromUrl(getApiUrl(context)).isStaging();
	}

	@Nullable
	private static File getDevFilesDir(@NonNull Context context) {
		// getExternalFilesDir returns null when shared storage is not available, which makes both
		// this method and getDevFilesPath return null.
		File filesDir = context.getExternalFilesDir(null);
		return filesDir == null ? null : new File(filesDir.getAbsolutePath() + File.separator + "devFiles");
	}

	private static String getDevFilesPath(@NonNull Context context) {
		File dir = getDevFilesDir(context);
		// Also null when the folder has not been created yet; createDevFilesDir makes it.
		return dir != null && dir.isDirectory() ? dir.getAbsolutePath() : null;
	}

	@NonNull
	private static List<NonNullPair<String, String>> readCredentials(@NonNull Context context) {
		List<NonNullPair<String, String>> list = new ArrayList<>();
		String devFilesPath = getDevFilesPath(context);
		if (devFilesPath == null) {
			return list;
		}

		File file = new File(devFilesPath + File.separator + "credentials.json");
		if (!file.exists()) {
			return list;
		}

		try {
			// The file must hold an array of two-item arrays, so [["a","b"],["c","d"]] yields the
			// pairs (a,b) and (c,d); a malformed entry stops reading but keeps the pairs already
			// added.
			JSONArray json = new JSONArray(CommonUtils.readFileToString(file));
			for (int i = 0; i < json.length(); i++) {
				JSONArray entry = json.getJSONArray(i);
				String key = entry.getString(0);
				String value = entry.getString(1);
				list.add(new NonNullPair<>(key, value));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	@NonNull
	public static String getEnvironmentCode(Context context) {
		// Gives "???" when the url matches no known base.
		return Environment.fromUrl(getApiUrl(context)).code;
	}

	public static void createDevFilesDir(@NonNull Context context) {
		File dir = getDevFilesDir(context);
		if (dir == null) {
			return;
		}
		// The mkdirs result is ignored; a failure shows up later as getDevFilesPath returning
		// null.
		if (!dir.isDirectory()) {
			//noinspection ResultOfMethodCallIgnored
			dir.mkdirs();
		}
	}

	public static String getAppName(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		return context.getPackageManager().getApplicationLabel(applicationInfo).toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getSupportEmail(Context context) {
		return getConfigString(context, "com.jalladex.support.email");
	}

    public static String getEnforcedLocale(Context context) {
        // For generic builds this holds the forced_language.txt content that applyOverrides writes
        // into the config.
        return getConfigString(context, "com.jalladex.enforced_locale");
    }

    public static int getVersionNumber(Context context) {
		try {
			final String versionName = getVersionName(context);
			final String[] parts = versionName.split(" ");
			// Takes the first space-separated word, drops its dots and keeps everything after the
			// first two characters, so "1.2.3 beta" becomes "123" and then 3; a word that is too
			// short or not numeric throws, and the method returns 0.
			return Integer.parseInt(parts[0].replaceAll("\\.","").substring(2));

		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		}

	}

    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (Throwable e) {
            e.printStackTrace();
            // "???" when the package lookup fails.
            return "???";
        }
    }

    /**
     * Same lookup and fallback as getVersionName.
     */
    public static String getVersionNameSafe(@NonNull Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (Throwable e) {
            e.printStackTrace();
            return "???";
        }
    }

    public static int getVersionCode(@NonNull Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;

		} catch (Throwable e) {
			e.printStackTrace();
			// 0 when the package lookup fails.
			return 0;
		}
	}

	@Nullable
	public static Long getClientId(Context context) {
		// Null when the key is missing or cannot be read as a long.
		return getConfigLong(context, "com.jalladex.clientid");
	}

    public static int getDebugLogsVerboseLevel(Context context) {
        Integer i = getConfigInt(context, "com.jalladex.debuglogsverboselevel");
        // Defaults to 0 when the key is absent or not an integer.
        return i == null ? 0 : i;
    }

    public static String getPlayStoreUrl(Context context) {
        // Read through UiHelper rather than from the JSON config, so overrides don't change it.
        return UiHelper.readMetaData(context, "com.jalladex.googleplayservices.marketurl");
    }

    public static void setForcedLanguage(@NonNull Context context, @Nullable String forcedLanguage) throws IOException {
        String dir = getDevFilesPath(context);
        if (dir == null) {
            throw new RuntimeException("Can't find wl override files directory");
        }
        String forcedLanguage_path = dir + File.separator + "forced_language.txt";
        if (forcedLanguage == null) {
            // A null language is stored as an empty file rather than by deleting it, which keeps
            // the file in place.
            CommonUtils.writeFile(forcedLanguage_path, "".getBytes());
        } else {
            CommonUtils.writeFile(forcedLanguage_path, forcedLanguage.getBytes());
        }
    }

    private static void applyOverrides(@NonNull Context context, @NonNull JSONObject json) throws IOException, JSONException {
        // Only the generic packages read override files; other builds keep the bundled values.
        genericBuild = isGenericApp(context);
        if (!genericBuild) {
            return;
        }

        String pathDir = getDevFilesPath(context);
        // readCredentials catches its own failures and returns what it has, so credentials never
        // abort the remaining overrides.
        credentialOverrides.addAll(readCredentials(context));

        String envUrl_path = pathDir + File.separator + "env_url.txt";
        String apiKey_path = pathDir + File.separator + "api_key.txt";
        String clientId_path = pathDir + File.separator + "client_id.txt";

        String envUrl = CommonUtils.readFileToString(new File(envUrl_path));
        String apiKey = CommonUtils.readFileToString(new File(apiKey_path));
        String clientId = CommonUtils.readFileToString(new File(clientId_path));
        // A non-numeric client id throws here, before the locale and API entries are written, and
        // loadConfig then caches the JSON with only the credential overrides applied.
        Integer clientIdInt = CommonUtils.isEmpty(clientId) ? null : Integer.parseInt(clientId);

        String forcedLanguage_path = pathDir + File.separator + "forced_language.txt";
        String forcedLanguage = CommonUtils.readFileToString(new File(forcedLanguage_path));
        // Written for every generic build, replacing the bundled locale with the file content.
        json.put("com.jalladex.enforced_locale", forcedLanguage);

        // API url, key and client id are replaced together, and only when both url and key are
        // non-empty; a null client id makes JSONObject.put remove that key.
        if (!CommonUtils.isEmpty(envUrl) && !CommonUtils.isEmpty(apiKey)) {
            json.put("com.jalladex.ws.apikey", apiKey);
            json.put("com.jalladex.ws.url", envUrl);
            json.put("com.jalladex.clientid", clientIdInt);
        }
    }

	public static final class WlOverride {

		/**
		 * getString throws when any of the three fields is absent, so one incomplete entry ends
		 * the loop in getWlOverrides.
		 */
		WlOverride(JSONObject object) throws JSONException {
			this.name = object.getString("name");
			this.apiEnvUrl = object.getString("api_env_url");
			this.apiKey = object.getString("api_key");
		}

		public final String name;
		public final String apiEnvUrl;
		public final String apiKey;
	}

    public static void writeOverride(@NonNull Context context, @Nullable
	WlOverride override, @Nullable Long clientId) throws IOException {
        String dir = getDevFilesPath(context);
        if (dir == null) {
            throw new RuntimeException("Can't find wl override files directory");
        }
        String envUrl_path = dir + File.separator + "env_url.txt";
        String apiKey_path = dir + File.separator + "api_key.txt";
        String clientId_path = dir + File.separator + "client_id.txt";

        // A null override deletes all three files; the delete results are ignored.
        if (override == null) {
            new File(envUrl_path).delete();
            new File(apiKey_path).delete();
            new File(clientId_path).delete();
        } else {
            CommonUtils.writeFile(envUrl_path, override.apiEnvUrl.getBytes());

            CommonUtils.writeFile(apiKey_path, override.apiKey.getBytes());

            if (clientId == null) {
                // An absent client id is written as an empty file, so all three files stay
                // present.
                CommonUtils.writeFile(clientId_path, "".getBytes());
            } else {
                CommonUtils.writeFile(clientId_path, Long.toString(clientId).getBytes());
            }
        }
    }

	public static List<WlOverride> getWlOverrides(@NonNull Context context) {
		// Requires the devFiles folder even though the list itself comes from the config, not from
		// files.
		if (getDevFilesPath(context) == null) {
			throw new RuntimeException("Can't find wl override files directory");
		}
		List<WlOverride> list = new ArrayList<>();
		try {
			// Reads the cached field without calling loadConfig, so the config must already be
			// loaded, for example by loadEnvironments; otherwise the caught exception leaves the
			// list empty. A bad entry keeps the entries before it.
			JSONArray overrides = configJson.getJSONArray("com.jalladex.wl.overrides");
			for (int i = 0; i < overrides.length(); i++) {
				list.add(new WlOverride(overrides.getJSONObject(i)));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return list;
	}

	private static JSONObject loadConfig(final Context context) {
		// The first check skips locking once the config is cached; the second, under the class
		// lock, keeps two threads from parsing at the same time.
		if (configJson == null) {
			synchronized (AppInfo.class) {
				if (configJson == null) {
					// the parsed config is kept even when applying the overrides fails
					JSONObject json = null;
					try {
						//noinspection ConstantConditions
						json = new JSONObject(UiHelper.readRawText(context, R.raw.wl_config));
						// Overrides change the local object before it is published, so readers
						// never see a config that is only partly overridden.
						applyOverrides(context, json);
					} catch (Throwable e) {
						// The finally publishes whatever was parsed even if printing the stack
						// trace throws.
						try {
							e.printStackTrace();
						} finally {
							configJson = json;
						}
					}
					// After a failed read or parse, json is still null, which leaves the cache
					// empty for a retry.
					configJson = json;
				}
			}
		}
		return configJson;
	}

    @Nullable
	private static Integer getConfigInt(Context context, String key) {
        JSONObject configJson = loadConfig(context);
        // Returns null both for an absent key and, after printing the error, for a value getInt
        // cannot convert; a numeric string such as "3" is coerced to 3.
        if (configJson != null && configJson.has(key)) {
            try {
                return configJson.getInt(key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

	@Nullable
	private static Long getConfigLong(Context context, String key) {
		JSONObject configJson = loadConfig(context);
		if (configJson != null && configJson.has(key)) {
			try {
				return configJson.getLong(key);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

    private static String getConfigString(Context context, String key) {
		JSONObject configJson = loadConfig(context);
		if (configJson != null && configJson.has(key)) {
			try {
				// Non-string values are coerced by getString, so a number 5 comes back as "5".
				return configJson.getString(key);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String getApiUrl(Context context) {
		return getConfigString(context, "com.jalladex.ws.url");
	}

	public static String getApiKey(Context context) {
		return getConfigString(context, "com.jalladex.ws.apikey");
	}

	/**
	 * Chat connects with TLS from the first byte instead of STARTTLS when the config says "true".
	 */
	public static boolean useDirectTls(Context context) {
		// getString coerces a JSON boolean true to "true", so both the boolean and the string
		// match; any other value or case, such as "TRUE", gives false.
		return "true".equals(getConfigString(context, "com.jalladex.xmpp.direct_tls"));
	}

	public static void loadEnvironments(Context context) {
		// Forces the one-time load, which getWlOverrides relies on.
		loadConfig(context);
	}

	public enum Environment {
		US("US", "https://api.backend.example"),
		US_STG("USSTG", "https://usstagingapi.backend.example"),
		US_STGQA("USSTGQA", "https://core-api.qa-staging.us.backend.example"),
		CAN("CAN", "https://canapi.backend.example"),
		/**
		 * Has no base url, so fromUrl never matches it in the loop and returns it only as the
		 * fallback.
		 */
		UNKNOWN("???", null);

		@NonNull
		public final String code;
		@Nullable
		public final String baseUrl;

		Environment(@NonNull String code, @Nullable String baseUrl) {
			this.code = code;
			this.baseUrl = baseUrl;
		}

		@NonNull
		public static Environment fromUrl(@Nullable String apiUrl) {
			if (apiUrl == null) {
				return UNKNOWN;
			}

			// Declaration order decides: the first constant whose base url is a prefix of apiUrl
			// wins.
			for (Environment environment : values()) {
				if (environment.baseUrl != null && apiUrl.startsWith(environment.baseUrl)) {
					return environment;
				}
			}

			return UNKNOWN;
		}

		public boolean isStaging() {
			return this == US_STG || this == US_STGQA;
		}

		public boolean isDebugOnly() {
			// False for every constant.
			return false;
		}
	}
}
