/*
 * Persists one AcademicAccount as a JSON string in a named string preference by implementing
 * BasePref's load and store hooks. Storing null writes an empty string, which load reads back as
 * the default value, so a cleared account comes back as the default.
 */
package app.integration.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import org.json.JSONException;

import prefs.BasePref;

class AcademicAccountCache
        extends BasePref<AcademicAccount> {

    AcademicAccountCache(Context context, String storageName, String key, AcademicAccount defaultValue) {
        super(context, storageName, key, defaultValue);
    }

    @Override
    protected AcademicAccount load(@NonNull Context context, @NonNull String storageName, @NonNull String key,
                                   AcademicAccount defaultValue) {

        String jsonString = UiHelper.getStringPref(context, storageName, key, null);

        // Empty stored text skips parsing and returns defaultValue, which is also what a parse
        // failure returns below.
        if (!CommonUtils.isEmpty(jsonString)) {
            try {
                return ResourceFactory.createResourceFromJSON(AcademicAccount.class, jsonString);
            } catch (JSONException e) {
                // Malformed JSON is logged and then handled as if nothing were stored.
                e.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    @Override
    protected void store(@NonNull Context context, @NonNull String storageName, @NonNull String key,
                         AcademicAccount value) {

        // An empty string stands for null here, and load maps it back to defaultValue.
        UiHelper.putStringPref(context, storageName, key, value != null ? value.toJSONString() : "");
    }
}
