/*
 * Starts the Pendo analytics SDK and keeps its visitor and account session matched to the app's
 * current user, client, persona, device and school. init drops a null context and swallows any
 * Throwable from setup. setup calls Pendo.setup, registers three listeners and then syncs once.
 * Each listener, and the direct call, goes through updateSessionData, which builds a fresh
 * SessionData snapshot and compares it with the static currentSessionData: changed ids start a new
 * session, while changed attributes only push the changed visitor or account map. The new snapshot
 * is then stored, under the class lock, for the next comparison.
 */
package app.screens;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;

import app.deeplink.MainController;
import app.listener2.NoOpListener;
import app.listeners.EmptySocialListener;
import app.callbacks.NoOpCallbacks;
import app.logging.Log2;
import app.model.SchoolState;
import app.util.CommonUtils;
import ui.attrs.AppInfo;

import java.util.HashMap;
import java.util.Map;

import sdk.pendo.io.Pendo;

public class PendoUtils {

    /**
     * Last snapshot sent to Pendo. It is null until the first updateSessionData, and it is read
     * and replaced only inside that synchronized method.
     */
    @Nullable
    private static SessionData currentSessionData;

    /*
        Initializes Pendo SDK. This includes setting up the listeners that refresh
        the session and gathering the current user / school / device information
        used to start the Pendo session.
     */
    public static void init(@Nullable final MainController appContext) {
        // Guards
        {
            // With no context nothing is set up: there is no SDK call and there are no listeners,
            // and currentSessionData stays null.
            if (appContext == null) {
                return;
            }
        }

        try {
            setup(appContext);
        } catch (final Throwable ex) {
            // Any Throwable from setup, Errors included, stops here instead of reaching the
            // caller. Listeners added before the failure stay registered.
            ex.printStackTrace();
        }
    }

    //region Start Session + Start Listeners
    private static void setup(@NonNull final MainController appContext) {
        // Pendo.setup runs before the listeners are added and before the first sync, so every
        // startSession or set call made from this class comes after it.
        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.init started");

        // First is to start up Pendo SDK
        Pendo.setup(appContext.getActivity(),
                        "PENDO_APP_KEY_PLACEHOLDER",
                        null,
                        null);

        // Then start up all the listeners that will be used to re-initialize the session when
        // any data changes
        appContext.getUserService().addListener(new NoOpListener() {
            @Override
            public void onLoadFinished() {
                // Reloading the user can change the user id and so the visitorId, which makes
                // updateSessionData start a new session.
                updateSessionData(appContext);
            }
        });
        appContext.getSessionData().addListener(new EmptySocialListener() {
            @Override
            public void onErrorOccurred() {
                // An error from session data also triggers a full resync. The snapshot is rebuilt
                // from all services, not just from this one.
                updateSessionData(appContext);
            }
        });
        appContext.getAccountService().addListener(new NoOpCallbacks() {
            @Override
            public void onFinish() {
                // A changed persona id alone leaves both ids equal, so a resync after an account
                // change of that kind only pushes new visitor data.
                updateSessionData(appContext);
            }
        });

        // Finally, update the session data
        updateSessionData(appContext);

        // Listeners only fire on later events, so the direct updateSessionData call just before
        // this line is what starts the first session.
        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.init finished");
    }

    /**
     * Static synchronized locks on the class, so callbacks that arrive together compare against
     * and replace currentSessionData one at a time.
     */
    private static synchronized void updateSessionData(@NonNull final MainController appContext) {
        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData started");

        // Collection
        final SessionData updatedSessionData = new SessionData(appContext);

        // Debugging
        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData - currentSessionData=" + currentSessionData);
        // Both snapshots are logged through SessionData.toString. On the first run the current one
        // prints as "null".
        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData - updatedSessionData=" + updatedSessionData);

        // Updating session data
        if (updatedSessionData.isNewSession(currentSessionData)) {
            // Taken on the first run, because currentSessionData is null, or when either id
            // differs. For example, a login that turns visitorId "E-0" into "E-42" starts a new
            // session with the full visitor and account maps.
            Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData: starting new session");

            // If session doesn't exist, start from scratch
            Pendo.startSession(updatedSessionData.visitorId,
                    updatedSessionData.accountId,
                    updatedSessionData.visitorData.toMap(),
                    updatedSessionData.accountData.toMap());
        } else {
            // If session already exists, but something was changed, update the entity in the current data state

            // Updating visitor data
            final boolean isVisitorDataChanged = updatedSessionData.visitorDataChanged(currentSessionData);
            // Here currentSessionData is non-null, since isNewSession returns true for null, so
            // the change checks can read its fields without a null check.
            if (isVisitorDataChanged) {
                Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData: updating visitor data");

                // The whole visitor map is sent, not only the changed field. A field that became
                // null is simply absent from it.
                Pendo.setVisitorData(updatedSessionData.visitorData.toMap());
            }

            // Updating account data
            final boolean isAccountDataChanged = updatedSessionData.accountDataChanged(currentSessionData);
            if (isAccountDataChanged) {
                Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData: updating account data");

                // The same applies to the account map, which holds at most school_id.
                Pendo.setAccountData(updatedSessionData.accountData.toMap());
            }

            // Nothing is sent to Pendo, yet the equal snapshot still replaces currentSessionData
            // below.
            if (!isAccountDataChanged && !isVisitorDataChanged) {
                Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData: no changes needed");
            }
        }

        // Remembering current session
        currentSessionData = updatedSessionData;

        Log2.log(Log2.Category.PENDO_SDK, "PendoUtils.updateSessionData finished");
    }
    //endregion

    private static final class SessionData {
        /**
         * The environment code, a dash, and then the user id, or "0" when there is no user or no
         * id.
         */
        @NonNull
        public final String visitorId;

        @NonNull
        public final String accountId;

        @NonNull
        public final VisitorData visitorData;

        @NonNull
        public final SchoolData accountData;

        /**
         * Every string built here starts with the environment code plus "-", so each id carries
         * the environment it came from. With code "E", user 42, persona 7 and school 3, it yields
         * visitorId "E-42", persona_id "E-7" and school_id "E-3".
         */
        public SessionData(@NonNull MainController appContext) {
            final MainActivity activity = appContext.getActivity();

            // Building IDs
            final String corePendoId = AppInfo.getEnvironmentCode(activity) + "-";
            final SchoolState schoolState = appContext.getSessionData().getSchoolState();
            final String visitorId, accountId;
            {
                // Visitor
                {
                    final User user = appContext.getUserService().getCurrentUser();
                    final Long userId = user == null ? null : user.id;
                    // A null user and a user with a null id both give "0", so all such states map
                    // to the same visitorId within one environment.
                    visitorId = corePendoId + (userId != null ? userId : "0");
                }

                // Account
                {
                    // The client id is concatenated through its string form. A null client id
                    // gives "0", as it does for the visitor.
                    final Object appAccountId = AppInfo.getClientId(activity);

                    accountId = corePendoId +
                            (appAccountId == null
                                    ? "0"
                                    : appAccountId);
                }
            }

            // Preparing data
            final VisitorData visitorData;
            {
                // Current persona
                final String currentPersonaId;
                {
                    final Long personaId = appContext.getAccountService().getSelectedPersonaId();

                    // When no persona is selected, currentPersonaId stays null and toMap then
                    // omits persona_id.
                    currentPersonaId = personaId == null
                            ? null
                            : (corePendoId + personaId);
                }

                // Current shared device
                final String currentDeviceId;
                {
                    final DeviceIdentifier deviceIdentifier = appContext.getNetworkService().getDeviceIdentifier();

                    // The device follows the same rule: with no identifier there is no
                    // device_identifier key.
                    currentDeviceId = deviceIdentifier == null
                            ? null
                            : (corePendoId + deviceIdentifier.id);
                }

                visitorData = new VisitorData(currentPersonaId, currentDeviceId);
            }
            final SchoolData accountData;
            {
                final School school = schoolState.getSchool();
                // With no school, schoolId is null and the account map is empty.
                accountData = new SchoolData(school == null ? null : (corePendoId + school.id));
            }

            this.visitorId = visitorId;
            this.accountId = accountId;
            this.visitorData = visitorData;
            this.accountData = accountData;
        }

        /**
         * Expects a non-null other. It is called only after isNewSession has ruled null out.
         */
        public boolean accountDataChanged(final SessionData other) {
            return !accountData.equals(other.accountData);
        }

        /**
         * Only the two ids decide whether a session is new. Persona, device and school changes go
         * through the data-changed checks instead.
         */
        public boolean isNewSession(@Nullable final SessionData other) {
            // Returns true if either there is nothing to compare against
            // or if any of the essential session fields changed
            return other == null
                    || !CommonUtils.objectsEqual(other.visitorId, visitorId)
                    || !CommonUtils.objectsEqual(other.accountId, accountId);
        }

        public boolean visitorDataChanged(final SessionData other) {
            return !visitorData.equals(other.visitorData);
        }

        @NonNull
        @Override
        public String toString() {
            return "{ visitorId=" + visitorId
                    + ", accountId=" + accountId
                    + ", visitorData={ persona_id=" + visitorData.personaId
                        + ", device_identifier=" + visitorData.deviceIdentifier + " }"
                    + ", accountData={ school_id=" + accountData.schoolId + " } }";
        }
    }

    /**
     * Optional visitor attributes. Each holds an environment-prefixed string or null.
     */
    private static final class VisitorData {
        @Nullable
        public final String personaId, deviceIdentifier;

        public VisitorData(@Nullable String personaId, @Nullable String deviceIdentifier) {
            this.personaId = personaId;
            this.deviceIdentifier = deviceIdentifier;
        }

        @NonNull
        public Map<String, Object> toMap() {
            // A new map is built on every call, so each caller gets its own instance.
            final HashMap<String, Object> objectMap = new HashMap<>();

            // Leaving out values that are null
            if (personaId != null) {
                objectMap.put("persona_id", personaId);
            }
            if (deviceIdentifier != null) {
                objectMap.put("device_identifier", deviceIdentifier);
            }

            return objectMap;
        }

        @Override
        public boolean equals(@Nullable final Object obj) {
            // Equality covers both fields, so a change in either one marks the visitor data as
            // changed.
            if (obj instanceof VisitorData) {
                final VisitorData other = (VisitorData) obj;
                return CommonUtils.objectsEqual(other.personaId, personaId)
                        && CommonUtils.objectsEqual(other.deviceIdentifier, deviceIdentifier);
            } else {
                return false;
            }
        }
    }

    private static final class SchoolData {
        @Nullable
        public final String schoolId;

        /**
         * The constructor is private, but the enclosing PendoUtils can still call it, and that is
         * the only place a SchoolData is made.
         */
        private SchoolData(@Nullable String schoolId) {
            this.schoolId = schoolId;
        }

        @NonNull
        public Map<String, Object> toMap() {
            final HashMap<String, Object> objectMap = new HashMap<>();
            // Follows the same null-omitting rule as VisitorData.toMap, so a missing school sends
            // an empty map.
            if (schoolId != null) {
                objectMap.put("school_id", schoolId);
            }

            return objectMap;
        }

        @Override
        public boolean equals(@Nullable final Object obj) {
            if (obj instanceof SchoolData) {
                return CommonUtils.objectsEqual(((SchoolData) obj).schoolId, schoolId);
            } else {
                return false;
            }
        }
    }

}
