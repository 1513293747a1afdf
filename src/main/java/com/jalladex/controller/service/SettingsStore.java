/*
 * Holds the app's settings in memory and persists all of them as one JSON object in settings.json
 * under the app's files directory. These are the calendar id sets, the selected persona, the
 * sandbox client and several flags. Nothing is read from disk until reload calls loadSettings,
 * which fills the fields. Most setters update their field and then rewrite the whole file through
 * saveSettings. Registered Callbacks hear onFinish when the persona changes, onPrepare when source
 * or destination calendars change, and onUpdate when the unchecked set changes. The three id sets
 * are synchronized TreeSets, and getters return copies made under each set's lock.
 */
package com.jalladex.controller.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ui.attrs.AppInfo;
import app.callbacks.Callbacks;
import app.callbacks.CallbacksBroadcaster;
import permissions.PermissionManager;
import app.util.CommonUtils;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

public class SettingsStore {

    private final Context context;
    /**
     * Sorted source calendar ids, stored under sourceSystemCalIds as one string built by
     * CommonUtils.joinWithComma.
     */
    @NonNull
    private final Set<Long> sourceCalendarIds = Collections.synchronizedSet(new TreeSet<Long>());

    /**
     * Destination calendar ids, stored under destSystemCalIds; unlike the source ids they are kept
     * as strings.
     */
    @NonNull
    private final Set<String> destCalendarIds = Collections.synchronizedSet(new TreeSet<String>());

    /**
     * Calendar ids the user has unchecked, stored under uncheckedCalendarIds and restored whether
     * or not calendar permission is granted.
     */
    @NonNull
    private final Set<String> uncheckedCalendarIds = Collections.synchronizedSet(new TreeSet<String>());

    /**
     * Written to the file as the client's JSON text, or as an empty string when null.
     */
    @Nullable
    private Client sandboxClient = null;

    /**
     * Written as the persona's JSON text, or an empty string when null; loadSettings skips empty
     * strings, so a null persona stays null after a reload.
     */
    @Nullable
    private SchoolPersona selectedPersona;
    private boolean startDevConsoleOnLaunch;
    private boolean keepCookies;
    private boolean integrationDevEnv = false;
    private boolean weekViewMode = false;
    private boolean favoritesWelcomeSeen = false;
    /**
     * Held only in memory: saveSettings never writes it and loadSettings never reads it, so it
     * returns to false with every new instance.
     */
    private boolean academicAccountNotFound = false;
    private final CallbacksBroadcaster notifier;

    /**
     * Constructing the store does not read the file, so fields keep their defaults until reload is
     * called.
     */
    public SettingsStore(Context appContext) {
        this.context = appContext;
        notifier = new CallbacksBroadcaster();
    }

    /**
     * Builds a fresh JSONObject holding every persisted field and overwrites the file. Any
     * exception is printed and swallowed, so the in-memory value a setter just assigned stays
     * changed even if the write fails.
     */
    private void saveSettings() {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";
        final JSONObject settings = new JSONObject();

        try {

            // Each set is serialized while joinWithComma walks it; loadSettings splits the string
            // back with parseLongList or splitCommaList.
            settings.put("sourceSystemCalIds", CommonUtils.joinWithComma(sourceCalendarIds));
            settings.put("destSystemCalIds", CommonUtils.joinWithComma(destCalendarIds));
            settings.put("startDevConsoleOnAppLaunch", this.startDevConsoleOnLaunch);
            settings.put("keepCookies", this.keepCookies);

            // Reads the field once so the null check and the serialization use the same object
            // even if another thread replaces it in between.
            final SchoolPersona current = this.selectedPersona;
            if (current == null)
                settings.put("selectedSchoolPersona", "");
            else
                settings.put("selectedSchoolPersona", AbstractResource.toJSONObject(current).toString());

            settings.put("integrationDevEnvForDevUser", this.integrationDevEnv);

            final Client currentClient = this.sandboxClient;
            if(currentClient == null)
                settings.put("sandboxClientData", "");
            else
                settings.put("sandboxClientData", AbstractResource.toJSONObject(currentClient).toString());

            settings.put("weekViewMode", this.weekViewMode);
            settings.put("favoritesWelcomeMessageSeen", this.favoritesWelcomeSeen);
            settings.put("uncheckedCalendarIds", CommonUtils.joinWithComma(uncheckedCalendarIds));

            CommonUtils.writeFile(filePath, settings.toString().getBytes());
        }
        catch (Throwable e) {e.printStackTrace();}
    }

    /**
     * Merges the file's values into the current fields. A missing or unparseable file yields an
     * empty JSONObject, so each key falls back to its default.
     */
    private void loadSettings() {
        final String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "settings.json";

        JSONObject rawData = null;

        FileInputStream localInputStream = null;

        try {
            localInputStream = new FileInputStream(filePath);

            rawData = new JSONObject(CommonUtils.readStreamToString(localInputStream));
        }
        catch (Throwable t) {
            // An empty object makes every later lookup return its default: false for flags, and an
            // empty or null string for ids and JSON.
            rawData = new JSONObject();
        }
        finally {
            try {
                if (localInputStream != null)
                    localInputStream.close();
            }
            catch (Throwable e) {e.printStackTrace();}
        }

        // Source and destination ids are restored only with calendar permission. Without it the
        // sets keep their current contents, and the next saveSettings writes those contents over
        // the stored ids.
        if (PermissionManager.hasPermission(context, PermissionManager.PermissionType.CALENDAR_PERMISSION)) {

            try {
                final List<Long> sourceCalendarListIds = CommonUtils.parseLongList(CommonUtils.getStringOrDefault(rawData,"sourceSystemCalIds",""));

                // addAll adds to the set rather than replacing it, so a second reload keeps
                // earlier entries; duplicate ids collapse because it is a set.
                sourceCalendarIds.addAll (sourceCalendarListIds);
            } catch (Throwable t) {t.printStackTrace();}


            try {
                final List<String> destCalendarListIds = CommonUtils.splitCommaList(CommonUtils.getStringOrDefault(rawData,"destSystemCalIds",""));

                destCalendarIds.addAll(destCalendarListIds);
            } catch (Throwable t) {t.printStackTrace();}

        }

        this.startDevConsoleOnLaunch = CommonUtils.getBooleanOrDefault(rawData,"startDevConsoleOnAppLaunch", false);
        this.keepCookies = CommonUtils.getBooleanOrDefault(rawData,"keepCookies", false);

        final String personaStr = CommonUtils.getStringOrDefault(rawData,"selectedSchoolPersona", null);

        if(!CommonUtils.isEmpty(personaStr)) {
            try {
                // If parsing fails, the exception is printed and the previous persona is kept.
                SchoolPersona sp = ResourceFactory.createResourceFromJSON(SchoolPersona.class, personaStr);

                this.selectedPersona = sp;
            }
            catch (Throwable t) {t.printStackTrace();}
        }

        this.integrationDevEnv = CommonUtils.getBooleanOrDefault(rawData,"integrationDevEnvForDevUser",false);

        final String sandboxClientDataJsonStr = CommonUtils.getStringOrDefault(rawData,"sandboxClientData", null);
        if(!CommonUtils.isEmpty(sandboxClientDataJsonStr)) {
            try {
                // The Client is built directly from the stored JSON string; a parse failure leaves
                // the earlier sandbox client in place.
                Client sc = new Client(sandboxClientDataJsonStr);
                this.sandboxClient = sc;
            }
            catch (Throwable t) {t.printStackTrace();}
        }

        this.weekViewMode = CommonUtils.getBooleanOrDefault(rawData,"weekViewMode",false);
        this.favoritesWelcomeSeen = CommonUtils.getBooleanOrDefault(rawData,"favoritesWelcomeMessageSeen",false);

        // Kept in its own try so a bad unchecked-id string cannot stop the fields above from
        // loading.
        try {
            final String uncheckedCalendarsStr = CommonUtils.getStringOrDefault(rawData,"uncheckedCalendarIds","");

            uncheckedCalendarIds.addAll(CommonUtils.splitCommaList(uncheckedCalendarsStr));
        }
        catch (Throwable t) {t.printStackTrace();}
    }

    public void setIntegrationDevEnv(boolean enabled) {
        this.integrationDevEnv = enabled;
        saveSettings();
    }

    public void setKeepCookies(boolean keepCookies) {
        this.keepCookies = keepCookies;
        saveSettings();
    }

    public void setSandboxClient(@Nullable Client sandboxClient1) {
        this.sandboxClient = sandboxClient1;
        saveSettings();
    }

    /**
     * Compares the old and new persona with objectsEqual before assigning. The file is saved every
     * time, but onFinish fires only on a real change, so setting the same persona twice notifies
     * once.
     */
    public void setSelectedPersona(@Nullable SchoolPersona selectedPersona) {
        boolean notify = !CommonUtils.objectsEqual(this.selectedPersona,selectedPersona); // notify only if persona actually changed

        this.selectedPersona = selectedPersona;
        saveSettings();

        if (notify)
            notifier.onFinish();
    }

    /**
     * Replaces the whole set while holding its lock so readers never see a half-cleared set, then
     * saves and fires onPrepare.
     */
    public void setSourceCalendarIds(@NonNull Set<Long> sourceIds) {

        synchronized (sourceCalendarIds) {
            sourceCalendarIds.clear();

            sourceCalendarIds.addAll(sourceIds);
        }

        saveSettings();
        notifier.onPrepare();
    }

    public void setStartDevConsoleOnLaunch(boolean enabled) {
        this.startDevConsoleOnLaunch = enabled;
        saveSettings();
    }

    public void setWeekViewMode(boolean weekViewActive) {
        this.weekViewMode = weekViewActive;
        this.saveSettings();
    }

    /**
     * Saves while still holding the lock; unlike removal or clearing, adding sends no
     * notification.
     */
    public void addDestCalendarId(@NonNull String calId){
        synchronized (destCalendarIds) {
            destCalendarIds.add(calId);
            saveSettings();
        }
    }

    public void addListener(Callbacks listener) {
        notifier.add(listener);
    }

    /**
     * The set is changed under its lock, but saving and the onUpdate broadcast happen after the
     * lock is released.
     */
    public void addUncheckedCalendarId(@Nullable String id){
        synchronized (uncheckedCalendarIds) {
            uncheckedCalendarIds.add(id);
        }
        saveSettings();
        notifier.onUpdate();
    }

    public void clearDestCalendarIds(){
        synchronized (destCalendarIds) {
            destCalendarIds.clear();
            saveSettings();
        }
        notifier.onPrepare();
    }

    /**
     * Returns a copy, so callers can iterate without locking, and changes to the result never
     * reach the store.
     */
    @NonNull
    public Set<String> getDestCalendarIds(){
        synchronized (destCalendarIds) {
            return new TreeSet<>(destCalendarIds);
        }
    }

    @Nullable
    public Client getSandboxClient() {
        return sandboxClient;
    }

    @Nullable
    public SchoolPersona getSelectedPersona() {
        return this.selectedPersona;
    }

    @Nullable
    public Long getSelectedPersonaId() {
        final SchoolPersona persona = this.selectedPersona;
        return persona == null ? null : persona.id;
    }

    @NonNull
    public Set<Long> getSourceCalendarIds() {
        synchronized (sourceCalendarIds) {
            return new TreeSet<>(sourceCalendarIds);
        }
    }

    @NonNull
    public Set<String> getUncheckedCalendarIds(){
        synchronized (uncheckedCalendarIds) {
            return new TreeSet<>(uncheckedCalendarIds);
        }
    }

    /**
     * The profile tab shows helmet icons instead of the default ones; nothing in this build turns
     * them on.
     */
    public boolean isHelmetIconEnabled() {
        return false;
    }

    public boolean isFavoritesWelcomeSeen() {
        return favoritesWelcomeSeen;
    }

    /**
     * True when no persona is selected or its login_requirement is -1. For example, a value of 0
     * gives false here even though isLoginOptional returns true.
     */
    public boolean isLoginNotRequired() {
        final SchoolPersona persona = this.selectedPersona;
        final boolean noSelectedPersona = persona == null,
                      selectedPersonaIsSocial = !noSelectedPersona && persona.login_requirement == -1;

        return noSelectedPersona || selectedPersonaIsSocial;
    }

    /**
     * With no persona this returns false, while isLoginNotRequired returns true. Worked through:
     * -1 and 0 give true, and any other value, such as 1, gives false, which makes isLoginRequired
     * true.
     */
    public boolean isLoginOptional(){
        final SchoolPersona persona = this.selectedPersona;
        if (persona == null)
            return false;

        final boolean selectedPersonaIsSocial = persona.login_requirement == -1,
                      selectedPersonaHasAnonymousAccess = persona.login_requirement == 0;

        return selectedPersonaIsSocial || selectedPersonaHasAnonymousAccess;
    }

    /**
     * Login is required when a persona is selected whose login is neither social nor optional.
     */
    public boolean isLoginRequired() {
        return this.selectedPersona != null && !isLoginOptional();
    }

    /**
     * Package-private; needs both the generic-build flag from AppInfo and the stored integration
     * setting.
     */
    boolean isDevIntegrationActive() {
        return AppInfo.genericBuild && this.isIntegrationDevEnv();
    }

    public boolean isIntegrationDevEnv() {
        return integrationDevEnv;
    }

    public boolean isKeepCookies() {
        return keepCookies;
    }

    public boolean hasSandboxClient(){
        return this.getSandboxClient() != null;
    }

    public boolean isStartDevConsoleOnLaunch() {
        return startDevConsoleOnLaunch;
    }

    public boolean isWeekViewMode() {
        return weekViewMode;
    }

    /**
     * Because loadSettings merges into the sets, reloading does not remove ids that are already in
     * memory.
     */
    public void reload() {
        loadSettings();
    }

    /**
     * Each setter it calls saves on its own, so the file is rewritten four times. Listeners get
     * onFinish when a persona was set, and onPrepare twice. Unchecked ids, the sandbox client and
     * the other flags are left as they are.
     */
    public void reset() {
        this.setSelectedPersona(null);
        this.setFavoritesWelcomeSeen(false);

        // reset calendar contents
        this.clearDestCalendarIds();
        this.setSourceCalendarIds(new TreeSet<Long>());
    }

    /**
     * Removing an id that is not present still saves and fires onPrepare.
     */
    public void removeDestCalendarId(@NonNull String calId){
        synchronized (destCalendarIds) {
            destCalendarIds.remove(calId);
            saveSettings();
        }
        notifier.onPrepare();
    }

    public void removeListener(Callbacks listener) {
        notifier.remove(listener);
    }

    public void removeUncheckedCalendarId(@Nullable String id){
        synchronized(uncheckedCalendarIds) {
            uncheckedCalendarIds.remove(id);
        }
        saveSettings();
        notifier.onUpdate();
    }

    /**
     * Set when an SSO sign-up found no academic account for the entered credentials.
     */
    public void setAcademicAccountNotFound(boolean academicAccountNotFound) {
        // Unlike the other setters, this one neither saves nor notifies.
        this.academicAccountNotFound = academicAccountNotFound;
    }

    public void setFavoritesWelcomeSeen(boolean favoritesWelcomeSeen) {
        this.favoritesWelcomeSeen = favoritesWelcomeSeen;
        this.saveSettings();
    }
}
