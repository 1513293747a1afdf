/*
 * Records screen-transition analytics events in a local SQLite table and uploads them in batches
 * from a dedicated serial task queue. recordEvent hands each event to the service queue, where
 * storeEvent serializes it to JSON and inserts a row; a move to the background also notifies
 * uploadLock to cut the upload wait short. init must run first: it opens the database and quota
 * preferences, then starts a loop that loads or creates a device identifier and repeats upload
 * cycles forever. Each cycle waits, requires network, pushes changed device attributes with a
 * blocking PUT, then posts up to 500 rows at a time, deleting them once the server answers, with a
 * daily 16000-event cap when off WiFi.
 */
package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet.AppEventPostBatchedParams;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.logging.Log2;
import app.logging.Log2.Category;
import app.screens.ActivityTransitionEvent;
import app.screens.AnalyticsAction;
import app.screens.EventDatabaseHelper;
import app.screens.Screen;
import app.deeplink.MainController;
import app.util.CommonUtils;
import app.task.SerialTaskQueue;
import app.ui.dialog.UiHelper;
import accessibility.AccessibilityUtils;
import identity.IdSource;
import ui.attrs.AppInfo;
import prefs.NonNullIntegerPref;
import prefs.NonNullLongPref;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

public class AnalyticsUploader extends ServiceComponent {

  /**
   * Formats quota-period timestamps for log lines; it is used only inside isWithinQuota.
   */
  @SuppressLint("ConstantLocale")
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss", Locale.getDefault());
  /**
   * Monitor shared by wakeUploader and runUploadCycle: the upload thread waits on it for up to 30
   * s, and the notifyAll reached from storeEvent ends that wait early.
   */
  private final Object uploadLock = new Object();
  /**
   * Directory under the app's files dir whose path init uses to place the event database file.
   */
  private final String analyticsPath;
  /**
   * Cached server-side identifier, null until loadDeviceIdentifier or createDeviceIdentifier fills
   * it; postEventBatch and syncDeviceIdentifier send nothing while it is null.
   */
  @Nullable
  private DeviceIdentifier deviceIdentifier = null;
  /**
   * Assigned in init; every database read and write in this class goes through it, so init must
   * run before storeEvent or an upload cycle.
   */
  private EventDatabaseHelper eventDatabase;
  /**
   * Epoch millis at which the quota counter is next reset; its default of 0 means the first
   * isWithinQuota call always resets.
   */
  private NonNullLongPref nextQuotaPeriod;
  /**
   * Events posted off WiFi in the current period, compared against 16000 in isWithinQuota.
   */
  private NonNullIntegerPref currentQuota;

  /**
   * Only derives the analytics directory path; the database and preferences are opened later in
   * init.
   */
  AnalyticsUploader(@NonNull REService service) {
    super(service);
    analyticsPath = service.getFilesDir()
                           .getAbsolutePath() + File.separator + "analytics";
  }

  // THREAD: Upload thread.
  private int sendPendingEvents() {
    // Runs one batch: checks the quota, reads up to 500 rows, groups the leading matching events,
    // posts them and charges the count to the quota when not on WiFi. Returns the number of events
    // posted, or 0 when over quota, when the table is empty or when nothing was posted, and that 0
    // ends the send loop in runUploadCycle.
    if (!isWithinQuota()) {
      Log2.log(Category.ANALYTICS_ADVANCED, "!!! Exceeded quota !!!");
      return 0;
    }

    Log2.log(Category.ANALYTICS_ADVANCED, "Reading events from DB");
    final SQLiteDatabase db = this.eventDatabase.getReadableDatabase();

    // Oldest rows first by _id, capped at 500 per call, so a large backlog drains over several
    // iterations of the loop in runUploadCycle.
    final Cursor c = db.query("app_event",
                              new String[]{"_id",
                                           "app_event_json"},
                              null,
                              null,
                              null,
                              null,
                              "_id",
                              "500");
    final int count = c.getCount();
    if (count == 0) {
      Log2.log(Category.ANALYTICS_ADVANCED, "No events in the DB");
      c.close();
      return 0;
    }

    Log2.log(Category.ANALYTICS_ADVANCED, count + " events read from DB, creating batch");

    // Filled by buildBatchParams: events holds the parsed events of the batch, while eventIds
    // holds those rows plus any unparsable rows met on the way, so the latter are deleted together
    // with a posted batch.
    final List<AppEvent> events = new ArrayList<>();
    final Set<Long> eventIds = new TreeSet<>();
    final AppEventPostBatchedParams batchParams = buildBatchParams(c, count, events, eventIds);
    c.close();

    Log2.log(Category.ANALYTICS_ADVANCED, "Batch of " + eventIds.size() + " events created with batch params " + batchParams);
    final int eventsSent = postEventBatch(batchParams, events, eventIds);
    // Quota is charged only off WiFi. Example: quota 15800, then 500 events sent on mobile data
    // gives 16300, so the next isWithinQuota call returns false until the period resets.
    if (UiHelper.isWifiConnected(service)) {
      Log2.log(Category.ANALYTICS_ADVANCED, "WIFI is connected, quota did not change: " + this.currentQuota.getValue() + "/" + 16000);
    } else {
      this.currentQuota.setValue(this.currentQuota.getValue() + eventsSent);
      Log2.log(Category.ANALYTICS_ADVANCED, "WIFI is not connected, new quota: " + this.currentQuota.getValue() + "/" + 16000);
    }

    return eventsSent;
  }

  /**
   * Compares the cached identifier with the current session, school, OS and accessibility state
   * and sends a PUT carrying only the differing fields. Returns false if there is no identifier or
   * the PUT yields null, which makes runUploadCycle skip posting this cycle; returns true when
   * nothing changed or the update succeeded.
   */
  private boolean syncDeviceIdentifier() {
    final DeviceIdentifier existingDevice = getDeviceIdentifier();
    if (existingDevice == null) {
      return false;
    }

    final User user = this.service.getSessionState()
                                  .getCurrentUser();
    final Long userId = user == null ? null : user.id;
    final Long schoolPersonaId = this.service.integrationManager.getSelectedPersonaId();
    final Long schoolGroupId = this.service.getSchoolGroupId();
    final String osVersionString = getOsVersion();
    final boolean pushEnabled = NotificationManagerCompat.from(this.service)
                                                         .areNotificationsEnabled();
    AccessibilityUtils.updateAccessibilityState(this.service);
    final double fontScale = AccessibilityUtils.getFontScale(service);
    final boolean screenReaderEnabled = AccessibilityUtils.isScreenReaderEnabled();

    final DeviceIdentifierPutRequestParamSet deviceIdentifierPutRequestParamSet = new DeviceIdentifierPutRequestParamSet(existingDevice.id);
    // At most one of user, persona or group is sent, in that priority: a signed-in user wins, and
    // a persona change while signed in is sent as user_id. Signed out, a persona is sent if it
    // differs or the identifier still has a user; otherwise a group is sent if it differs or a
    // persona or user is still set. Example: signed out, persona 42 matching, stored user_id 7:
    // school_persona_id 42 is sent, logged as moving user_id to 0.
    if (userId != null) {
      if (existingDevice.user_id != userId) {
        Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': " + userId);
        deviceIdentifierPutRequestParamSet.user_id.setValue(userId);
      } else if (schoolPersonaId != null && existingDevice.school_persona_id != schoolPersonaId) {
        Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + schoolPersonaId +
                                              " by updating 'user_id': " + userId);
        deviceIdentifierPutRequestParamSet.user_id.setValue(userId);
      }
    } else {
      if (schoolPersonaId != null) {
        if (existingDevice.school_persona_id != schoolPersonaId) {
          Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + schoolPersonaId);
          deviceIdentifierPutRequestParamSet.school_persona_id.setValue(schoolPersonaId);
        } else if (existingDevice.user_id > 0) {
          Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by updating 'school_persona_id': " +
                                                schoolPersonaId);
          deviceIdentifierPutRequestParamSet.school_persona_id.setValue(schoolPersonaId);
        }
      } else if (schoolGroupId != null) {
        if (existingDevice.school_group_id != schoolGroupId) {
          Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_group_id': " + schoolGroupId);
          deviceIdentifierPutRequestParamSet.school_group_id.setValue(schoolGroupId);
        } else if (existingDevice.school_persona_id > 0) {
          Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': 0 by updating 'school_group_id': " +
                                                schoolGroupId);
          deviceIdentifierPutRequestParamSet.school_group_id.setValue(schoolGroupId);
        } else if (existingDevice.user_id > 0) {
          Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0 by updating 'school_group_id': " +
                                                schoolGroupId);
          deviceIdentifierPutRequestParamSet.school_group_id.setValue(schoolGroupId);
        }
      }
    }
    // The remaining attributes are compared one by one, each added to the PUT only when it differs
    // from the cached value.
    if (!CommonUtils.objectsEqual(existingDevice.os_ver, osVersionString)) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'os_ver': " + osVersionString);
      deviceIdentifierPutRequestParamSet.os_ver.setValue(osVersionString);
    }
    if (existingDevice.push_enabled != pushEnabled) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'push_enabled': " + pushEnabled);
      deviceIdentifierPutRequestParamSet.push_enabled.setValue(pushEnabled);
    }

    if (existingDevice.base_system_font_size != fontScale) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'base_system_font_size': " + fontScale);
      deviceIdentifierPutRequestParamSet.base_system_font_size.setValue(fontScale);
    }
    if (existingDevice.screen_reader_enabled != screenReaderEnabled) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'screen_reader_enabled': " + screenReaderEnabled);
      deviceIdentifierPutRequestParamSet.screen_reader_enabled.setValue(screenReaderEnabled);
    }

    // All seven null means none of the branches above set a value, so no PUT is made and the sync
    // counts as successful.
    if (deviceIdentifierPutRequestParamSet.user_id.getValue() == null &&
        deviceIdentifierPutRequestParamSet.school_persona_id.getValue() == null &&
        deviceIdentifierPutRequestParamSet.school_group_id.getValue() == null &&
        deviceIdentifierPutRequestParamSet.os_ver.getValue() == null &&
        deviceIdentifierPutRequestParamSet.push_enabled.getValue() == null &&
        deviceIdentifierPutRequestParamSet.base_system_font_size.getValue() == null &&
        deviceIdentifierPutRequestParamSet.screen_reader_enabled.getValue() == null) {
      return true;
    }

    // One-element array lets the anonymous callback hand back its result; it is read only after
    // waitForRequestCompletion returns.
    final DeviceIdentifier[] updatedIdentifier = new DeviceIdentifier[]{null};
    final PutRequestCallBack<DeviceIdentifier> putRequestCallBack = new PutRequestCallBack<DeviceIdentifier>() {
      @Override
      protected void requestResult(@Nullable DeviceIdentifier result) {
        updatedIdentifier[0] = result;
      }
    };
    this.service.apiBridge.putDeviceIdentifier(deviceIdentifierPutRequestParamSet, putRequestCallBack);
    putRequestCallBack.waitForRequestCompletion();
    final DeviceIdentifier result = updatedIdentifier[0];

    if (result == null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Failed to update device_identifier");
      return false;
    }

    // The object returned by the server replaces the cache and is persisted, so the next sync
    // compares against it.
    setDeviceIdentifier(result);
    if (deviceIdentifierPutRequestParamSet.user_id.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.user_id to " + result.user_id);
    }
    if (deviceIdentifierPutRequestParamSet.school_persona_id.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_persona_id to " + result.school_persona_id);
    }
    if (deviceIdentifierPutRequestParamSet.school_group_id.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_group_id to " + result.school_group_id);
    }
    if (deviceIdentifierPutRequestParamSet.os_ver.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.os_ver to " + result.os_ver);
    }
    if (deviceIdentifierPutRequestParamSet.push_enabled.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.push_enabled to " + result.push_enabled);
    }
    if (deviceIdentifierPutRequestParamSet.base_system_font_size.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.base_system_font_size to " + result.base_system_font_size);
    }
    if (deviceIdentifierPutRequestParamSet.screen_reader_enabled.getValue() != null) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Successfully updated device_identifier.screen_reader_enabled to " + result.screen_reader_enabled);
    }
    return true;
  }

  /**
   * Walks the cursor from the first row, parsing each JSON payload. The first parsed event seeds
   * the batch params; later events join only while batchParams.matches accepts them, and the first
   * mismatch stops the walk. Rows that fail to parse go into eventIds but not events, so they are
   * deleted with the batch. Returns null if no row parsed.
   */
  @Nullable
  private AppEventPostBatchedParams buildBatchParams(final Cursor c,
                                                     final int count,
                                                     final List<AppEvent> events,
                                                     final Set<Long> eventIds) {
    AppEventPostBatchedParams batchParams = null;

    if (count > 0) {
      c.moveToFirst();
      do {
        final long id = c.getInt(0);
        final String jsonString = c.getString(1);
        AppEvent event;
        try {
          event = new AppEvent(jsonString);
        } catch (final JSONException e) {
          e.printStackTrace();
          eventIds.add(id);
          // continue inside a do-while jumps to the moveToNext condition, so parsing resumes at
          // the next row rather than repeating this one.
          continue;
        }

        if (batchParams == null) {
          batchParams = new AppEventPostBatchedParams(event);
        } else {
          if (!batchParams.matches(event)) {
            // The mismatching row is neither added nor deleted, so it stays in the table and
            // starts the next batch.
            break;
          }
        }
        eventIds.add(id);
        events.add(event);
      } while (c.moveToNext());
    }
    return batchParams;
  }

  /**
   * Builds an AppEvent from the current client, school and user, timestamped in whole UTC epoch
   * seconds, stores it as JSON in a new row, and wakes the uploader when the app goes to the
   * background.
   */
  private void storeEvent(final ActivityTransitionEvent transitionEvent) {
    final long occurrenceTimestampUTCEpochSeconds = System.currentTimeMillis() / 1000L;

    // Events without a destination are recorded as staying on their source.
    IdSource destination = transitionEvent.destination == null ? transitionEvent.source : transitionEvent.destination;

    final ContentValues values = new ContentValues();
    final Client client = service.dataStore.schoolState
                                 .getClient();
    final School school = service.dataStore.schoolState
                                 .getSchool();
    final User user = service.sessionState
                             .getCurrentUser();
    // Falls back to AppInfo's client id when the school state has no client; a missing school
    // stays null, while a missing user becomes 0.
    final Long clientId = client == null ? AppInfo.getClientId(service) : Long.valueOf(client.id);
    final Long schoolId = school == null ? null : school.id;
    final long userId = user == null ? 0 : user.id;

    // A null extra is stored as 0.
    final long extraLong = transitionEvent.extra == null ? 0L : transitionEvent.extra.longValue();
    values.put("app_event_json",
               new AppEvent(clientId,
                            schoolId,
                            userId,
                            occurrenceTimestampUTCEpochSeconds,
                            transitionEvent.source.getId(),
                            transitionEvent.action.getId(),
                            destination.getId(),
                            extraLong).toJSONString());

    final SQLiteDatabase db = eventDatabase.getWritableDatabase();
    db.insert("app_event", null, values);

    Log2.log(Category.ANALYTICS, "From: " + transitionEvent.source + " To: " + destination + " Action: " + transitionEvent.action + " ExtraInt: " + transitionEvent.extra);

    // Backgrounding ends runUploadCycle's 30 s wait early so the pending events are sent without
    // waiting out the full interval.
    if (AnalyticsAction.INACTIVE_TO_BACKGROUND.equals(transitionEvent.action)) {
      wakeUploader();
    }
  }

  // Return the number of rows posted.
  private int postEventBatch(final AppEventPostBatchedParams batchParams,
                             final List<AppEvent> events,
                             final Set<Long> eventIds) {

    // Posts the batch under the cached identifier and blocks until the request completes. result
    // stays -1 if the callback never supplied a code, which is treated as a network failure: rows
    // are kept and 0 is returned. Any response code, 201 or otherwise, deletes every row in
    // eventIds and returns the number of parsed events sent.
    if (batchParams == null) {
      return 0;
    }

    final DeviceIdentifier deviceIdentifier = getDeviceIdentifier();

    if (deviceIdentifier == null) {
      return 0;
    }

    Log2.log(Category.ANALYTICS_ADVANCED, "Sending events batch");

    final int[] result = new int[]{-1};
    final PostRequestCallBack<PlainTextResource> callBack = new PostRequestCallBack<PlainTextResource>() {

      @Override
      public void requestResult(PlainTextResource textResource, int responseCode, String requestData) {
        result[0] = responseCode;
      }
    };

    service.getApiBridge().postAppEventBatch(deviceIdentifier.id, batchParams, events, callBack);
    callBack.waitForRequestCompletion();

    final int rval;
    if (result[0] == -1) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Sending events failed due to network error");
      rval = 0;
    } else {
      final String msg;
      if (result[0] == 201) {
        msg = "Sending events succeeded, deleting those " + eventIds.size() + " events from the local DB";
      } else {
        msg = "Sending events failed with unhandled server error (code " + result[0] + "). Those events are considered as sent because another attempt to send them" +
              " would fail the same way.";
      }
      Log2.log(Category.ANALYTICS_ADVANCED, msg);

      for (final Long id : eventIds) {
        final SQLiteDatabase db = eventDatabase.getWritableDatabase();
        db.delete("app_event", "_id = " + id, null);
      }

      // Counts parsed events only; unparsable rows are deleted but add nothing to the quota.
      rval = events.size();
    }

    return rval;
  }

  /**
   * Keeps the in-memory field and the stored JSON preference in step.
   */
  private void setDeviceIdentifier(@Nullable final DeviceIdentifier deviceIdentifier) {
    this.deviceIdentifier = deviceIdentifier;
    saveDeviceIdentifier(deviceIdentifier);
  }

  /**
   * Holds the uploadLock monitor, as notifyAll requires, and wakes the thread waiting in
   * runUploadCycle.
   */
  private void wakeUploader() {
    synchronized (this.uploadLock) {
      this.uploadLock.notifyAll();
    }
  }

  // THREAD: Upload thread
  private void waitForWifi() {
    // Polls connectivity every 10 s with no timeout, blocking the calling thread until
    // UiHelper.isNetworkConnected returns true.
    while (!UiHelper.isNetworkConnected(service)) {
      CommonUtils.sleepQuietly(10000);
    }
  }

  /**
   * A null identifier is written as an empty string, which loadDeviceIdentifier treats as nothing
   * stored and answers by creating a new identifier.
   */
  private void saveDeviceIdentifier(@Nullable final DeviceIdentifier remoteIdentifier) {
    if (remoteIdentifier == null) {
      UiHelper.putStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", "");
    } else {
      UiHelper.putStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", remoteIdentifier.toJSONString());
    }
  }

  /**
   * Once now has reached nextQuotaPeriod, the counter is zeroed and the next reset is set 24 hours
   * after now, not at a calendar boundary. On WiFi it always returns true; off WiFi it allows
   * sending while the counter is at most 16000, so a count of exactly 16000 still lets one more
   * batch go.
   */
  private boolean isWithinQuota() {
    // Reset quota timing to next day after today.
    boolean result = true;
    final long nowEpochMillis = System.currentTimeMillis();
    final long nextQuotaStartEpochMillis = nextQuotaPeriod.getNonNullValue();
    final Date start = new Date(nextQuotaStartEpochMillis);

    if (nowEpochMillis < nextQuotaStartEpochMillis) {
      Log2.log(Category.ANALYTICS_ADVANCED, "Next quota period is in the future: " + dateFormat.format(start));
    } else {
      currentQuota.setValue(0);
      nextQuotaPeriod.setNonNullValue(nowEpochMillis + DateUtils.DAY_IN_MILLIS);

      Log2.log(Category.ANALYTICS_ADVANCED, "Next quota period start was in the past (" + dateFormat.format(start) + "). " +
                                            "The current quota was reset to 0. Updated next quota period start to " + dateFormat.format(new Date(nextQuotaPeriod.getNonNullValue())));
    }

    if (UiHelper.isWifiConnected(service)) {
      Log2.log(Category.ANALYTICS_ADVANCED, "WIFI connected, ignoring quota: " + this.currentQuota.getValue() + "/" + 16000);
    } else {
      result = this.currentQuota.getValue() <= 16000;

      if (result) {
        Log2.log(Category.ANALYTICS_ADVANCED, "Current events quota: " + this.currentQuota.getValue() + "/" + 16000);
      } else {
        Log2.log(Category.ANALYTICS_ADVANCED, "Events quota exceeded: " + this.currentQuota.getValue() + "/" + 16000 + ", waiting for next quota period");
      }
    }

    return result;
  }

  /**
   * Build.VERSION.RELEASE capped at 60 characters; used both when creating the identifier and when
   * comparing os_ver during sync.
   */
  private String getOsVersion() {
    return CommonUtils.limitLength(android.os.Build.VERSION.RELEASE, 60);
  }

  /**
   * Restores the identifier from preferences, converting the id-only entry, and if nothing usable
   * is stored, blocks in createDeviceIdentifier until the server issues one, so the upload loop
   * never starts without an identifier. Parse failures are printed and treated as no identifier.
   * Example: a stored id of 123 yields a device with os_ver "0", so the first sync sends the real
   * OS version.
   */
  private void loadDeviceIdentifier() {
    Log2.log(Category.ANALYTICS_ADVANCED, "Reading remote device identifier from local file...");
    final int deviceIdentifierId = UiHelper.getIntPref(service, "AnalyticsInfo", "DeviceIdentifierId", 0);
    final String remoteIdentifierJSON;
    if (deviceIdentifierId == 0) {
      remoteIdentifierJSON = UiHelper.getStringPref(service, "AnalyticsInfo", "remoteDeviceIdentifierJSON", null);
    } else {
      // Device identifier was cached in the old format, which only stored the device identifier's ID.
      // Build a JSON that the parser will read into a device with the cached ID and other values at 0.
      remoteIdentifierJSON = "{ \"device_model\": \"\", \"id\": " + deviceIdentifierId + ", \"os_ver\": \"0\", \"school_group_id\": 0, \"school_persona_id\": 0, " +
                             "\"user_id\": 0 }";
      // Clear the old format.
      UiHelper.putIntPref(service, "AnalyticsInfo", "DeviceIdentifierId", 0);
    }

    DeviceIdentifier loadedIdentifier = null;
    if (!CommonUtils.isEmpty(remoteIdentifierJSON)) {
      try {
        loadedIdentifier = ResourceFactory.createResourceFromJSON(DeviceIdentifier.class, remoteIdentifierJSON);
      } catch (final Throwable e) {
        e.printStackTrace();
      }
    }

    final String osVersion = getOsVersion();
    if (loadedIdentifier == null) {
      createDeviceIdentifier(osVersion);
    } else {
      deviceIdentifier = loadedIdentifier;
    }
  }

  /**
   * One pass of the upload thread: wait, wait for network, sync the device identifier, then send
   * batches until sendPendingEvents returns 0, which happens on an empty table, an exceeded quota,
   * a network error or a batch with no parsable events.
   */
  private void runUploadCycle() {
    // Wait for 30s or until the main activity is backgrounded.
    Log2.log(Category.ANALYTICS_ADVANCED, "Waiting 30000ms or main activity background");
    synchronized (this.uploadLock) {
      // Synchronized on the same monitor that wakeUploader notifies, so a backgrounding event can
      // end this wait before the 30000 ms bound.
      CommonUtils.waitQuietlyFor(this.uploadLock, 30000L);
    }

    waitForWifi();

    if(!syncDeviceIdentifier()) {
      // Don't try to post events if sync failed.
      return;
    }

    while (true) {
      // Send the events.
      final int sentCount = sendPendingEvents();
      if (sentCount <= 0) {
        return;
      }
    }
  }

  /**
   * Loops until an identifier exists: waits for network, posts the OS version and a
   * manufacturer-plus-model string capped at 60 characters, and after a failed attempt sleeps 30 s
   * before retrying. The callback stores and persists only a non-null result; the loop rechecks
   * through getDeviceIdentifier. osVersion is computed once by the caller, so retries reuse it.
   */
  private void createDeviceIdentifier(final String osVersion) {
    Log2.log(Category.ANALYTICS_ADVANCED, "Local device identifier not found");

    final String deviceModel = CommonUtils.limitLength(Build.MANUFACTURER + " " + Build.MODEL, 60);
    while (getDeviceIdentifier() == null) {
      waitForWifi();

      Log2.log(Category.ANALYTICS_ADVANCED, "Attempting to create a device identifier on the WS...");

      final PostRequestCallBack<DeviceIdentifier> callBack = new PostRequestCallBack<DeviceIdentifier>() {
        @Override
        protected void requestResult(final DeviceIdentifier deviceIdentifier) {
          if (deviceIdentifier != null) {
            setDeviceIdentifier(deviceIdentifier);
          }
        }
      };
      service.apiBridge.postDeviceIdentifier(osVersion, deviceModel, callBack);
      callBack.waitForRequestCompletion();
      final DeviceIdentifier deviceIdentifier = getDeviceIdentifier();

      if (deviceIdentifier == null) {
        Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier could not be created");
        CommonUtils.sleepQuietly(30000);
      } else {
        Log2.log(Category.ANALYTICS_ADVANCED, "Device identifier created successfully: " + deviceIdentifier.id);
      }
    }
  }

  /**
   * Schedules storeEvent on service.queue instead of running it inline, so callers never insert
   * into the database themselves.
   */
  public void recordEvent(final ActivityTransitionEvent transitionEvent) {
    this.service.queue.post(new Runnable() {

      @Override
      public void run() {
        storeEvent(transitionEvent);
      }
    });
  }

  /**
   * Must run before any queued storeEvent or upload: creates the database helper and the two quota
   * preferences, then starts a dedicated serial queue whose single task loads the identifier and
   * repeats runUploadCycle until something throws.
   */
  @Override
  protected void init() {
    this.eventDatabase = new EventDatabaseHelper(this.service, this.analyticsPath + File.separator + "analytics_v2.db");
    this.nextQuotaPeriod = new NonNullLongPref(service, "AnalyticsInfo", "nextQuotaPeriodStartEpochMillis", 0L);
    this.currentQuota = new NonNullIntegerPref(service, "AnalyticsInfo", "currentQuota", 0);

    final SerialTaskQueue serialTaskQueue = new SerialTaskQueue("REService - Analytics");
    serialTaskQueue.post(new Runnable() {
      @Override
      public void run() {
        try {
          loadDeviceIdentifier();
          while (true) {
            runUploadCycle();
          }
        } catch (final Throwable e) {
          // Any failure stops the upload thread.
          e.printStackTrace();
          return;
        }
      }
    });
  }

  /**
   * Clears only the stored copy through saveDeviceIdentifier(null); the cached field keeps its
   * value, and the next loadDeviceIdentifier will create a new identifier.
   */
  public void clearDeviceIdentifier() {
    saveDeviceIdentifier(null);
  }

  @Nullable
  public DeviceIdentifier getDeviceIdentifier() {
    return this.deviceIdentifier;
  }

  /**
   * Writes 0 to terminationStatus, which reportForeground later reads as the exit status it
   * records.
   */
  public void resetTerminationStatus() {
    UiHelper.putIntPref(service, "AnalyticsInfo", "terminationStatus", 0);
  }

  /**
   * Reads terminationStatus as the previous exit status, using 2 if it was never written, then
   * marks it 1 for the current run. Example: after resetTerminationStatus wrote 0, the recorded
   * event carries 0 and the stored value becomes 1.
   */
  void reportForeground() {
    // Read and reset the exit status.
    final int exitStatus = UiHelper.getIntPref(service, "AnalyticsInfo", "terminationStatus", 2);
    UiHelper.putIntPref(service, "AnalyticsInfo", "terminationStatus", 1);

    final MainActivity mainActivity = service.getMainActivity();
    final MainController screenController = mainActivity == null ? null : mainActivity.getScreenController();
    // Falls back to BACKGROUND as the destination when there is no main activity or no screen
    // controller.
    final IdSource currentContext = screenController == null ? Screen.BACKGROUND : screenController.getCurrentContext();
    recordEvent(new ActivityTransitionEvent(Screen.BACKGROUND,
                                            AnalyticsAction.ACTIVE_FROM_BACKGROUND,
                                            currentContext,
                                            (long) exitStatus));
  }
}
