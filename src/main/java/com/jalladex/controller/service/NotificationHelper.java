/*
 * Builds, posts and cancels system notifications, and reads back the extras that a notification's
 * tap intent carries. handlePushMessage turns a push bundle into a showNotification call.
 * showNotification picks an icon, attaches a MainActivity intent holding the text, tag, ID and
 * extra data, and applies throttled sound or vibration. It then sets the channel or priority,
 * posts under the tag and ID, and records the ID in a static per-tag map. cancelNotification reads
 * that map to cancel every recorded ID of a tag, and the public getters read the same extra keys
 * from a Bundle.
 */
package com.jalladex.controller.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.mcgill.R;
import com.jalladex.controller.mainactivity.MainActivity;

import app.branding.BrandingColorStore;
import app.notification.NotificationData;
import app.util.CommonUtils;
import ui.attrs.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NotificationHelper {
	/**
	 * The four keys are shared: showNotification writes them as extras and the getters read them
	 * back, so changing one stops intents that are already pending from being read.
	 */
	private static final String intent_data = "oll_intent_extra_data";
	private static final String intent_message = "oll_intent_message";
	private static final String intent_notification_id = "oll_notification_id";
	private static final String intent_notification_tag = "oll_notification_tag";

	/**
	 * Per-process record of posted IDs, with a sorted set per tag. Entries are added only after a
	 * successful notify and removed on cancel. It is the only source cancelNotification uses for a
	 * tag-wide cancel, so it holds nothing from before a process restart.
	 */
	private static final Map<String, Set<Long>> notificationIdsByTag = new HashMap<String, Set<Long>>();

	/**
	 * Time in milliseconds of the last applyAlertSettings call. The initial 0 lets the first call
	 * pass the one-second check.
	 */
	private static long lastAlertTime = 0L;

	/**
	 * Creates a tag's set on its first ID; adding an ID that is already present leaves the set
	 * unchanged.
	 */
	private static void addNotificationId(final String tag, final long notificationId) {
		Set<Long> notificationIds = notificationIdsByTag.get(tag);

		if (notificationIds == null) {
			notificationIds = new TreeSet<Long>();
			notificationIdsByTag.put(tag, notificationIds);
		}
		notificationIds.add(notificationId);
	}

	/**
	 * Maps the numeric code NotificationData derives from the tag to a drawable. Any code not
	 * listed falls through to the default icon.
	 */
	private static int getNotificationIcon(final String notificationTag) {
		final int notificationTypeCode = NotificationData.codeFromName(notificationTag);

		switch(notificationTypeCode) {
			case -2: return R.drawable.notification_event;
			case -22: return R.drawable.notification_event;
			case -23: return R.drawable.notification_event;
			case -24: return R.drawable.notification_event;
			case 901: return R.drawable.notification_event;
			case 902: return R.drawable.notification_event;
			case -1: return R.drawable.notification_chat;
			case 0: return R.drawable.notification_announcement;
			case 301: return R.drawable.notification_announcement;
			case 302: return R.drawable.notification_announcement;
			case 401: return R.drawable.notification_announcement;
			case 5: return R.drawable.notification_forum;
			case 6: return R.drawable.notification_forum;
			case 7: return R.drawable.notification_forum;
			case 8: return R.drawable.notification_forum;
			case 101: return R.drawable.notification_forum;
			case 102: return R.drawable.notification_forum;
			case 114: return R.drawable.notification_forum;
			case 201: return R.drawable.notification_mood;
			case 202: return R.drawable.notification_mood;
			case 211: return R.drawable.notification_mood;
			case 402: return R.drawable.ic_event_verified;
			case 403: return R.drawable.ic_event_rating;
			case 601: return R.drawable.ic_event_rating;
			case 701: return R.drawable.ic_finance;
			case 110:
			case 111:
			case 112:
				return R.drawable.notification_forum;
			default: break;
		}

		return R.drawable.notification_default;
	} 

	/**
	 * Bundle.getLong yields 0 when the key is absent, so a non-null bundle always gives a non-null
	 * Long, unlike the string getter, which gives null.
	 */
	private static Long getLongFromBundle(final @Nullable Bundle bundle, final @Nullable String key) {
		if (bundle == null || CommonUtils.isEmpty(key)) {
			return null;
		} else {
			return bundle.getLong(key);
		}
	}

	private static @Nullable String getStringFromBundle(final @Nullable Bundle bundle, final @Nullable String key) {
		if (bundle == null || CommonUtils.isEmpty(key)) {
			return null;
		} else {
			return bundle.getString(key);
		}
	}

	public static @Nullable String getExtraData(final @Nullable Bundle bundle) {
		return getStringFromBundle(bundle, intent_data);
	}

	private static @Nullable String getMessage(final @Nullable Bundle bundle) {
		return getStringFromBundle(bundle, intent_message);
	}

	public static @Nullable Long getNotificationId(final @Nullable Bundle bundle) {
		return getLongFromBundle(bundle, intent_notification_id);
	}

	public static @Nullable String getNotificationTag(final @Nullable Bundle bundle) {
		return getStringFromBundle(bundle, intent_notification_tag);
	}

	/**
	 * A null ID and an explicit -2 both cancel every ID recorded for the tag; any other value
	 * cancels just that one.
	 */
	public static void cancelNotification(final REService service, final String notificationTag,
										  final @Nullable Long notificationId) {
		// -2 cancels every notification with this tag
		final long usedNoticationId = notificationId == null ? -2L : notificationId;

		// The IDs are copied into a list because cancelSystemNotification removes from this same
		// set, and removing while iterating the set would throw ConcurrentModificationException.
		if (-2L == usedNoticationId) {
			final List<Long> notificationIds = new ArrayList<Long>();

			final Set<Long> set = notificationIdsByTag.get(notificationTag);
			if (set != null) {
				notificationIds.addAll(set);
			}
			for (final Long possibleNotificationId : notificationIds) {
				cancelSystemNotification(service, notificationTag, possibleNotificationId);
			}
		} else {
			cancelSystemNotification(service, notificationTag, usedNoticationId);
		}
	}

	/**
	 * Each enum constant's name is used as a tag, so only IDs recorded under tags equal to such a
	 * name are cancelled.
	 */
	static void cancelAllNotifications(final REService service) {
		final NotificationType[] types = NotificationType.values();
		for (final NotificationType type : types) {
			cancelNotification(service, type.name(), -2L);
		}
	}

	private static void cancelSystemNotification(final Context context, final String notificationTag,
										  final long notificationId) {
		final NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the manager, neither the cancel nor the removal from the map happens, so the ID
		// stays recorded.
		if (notificationManager == null) {
			return;
		}
		// The ID is narrowed to int exactly as in showNotification, so the same tag and ID pair is
		// matched.
		notificationManager.cancel(notificationTag, (int) notificationId);
		removeNotificationId(notificationTag, notificationId);
	}

	private static void removeNotificationId(final String notificationTag, final long notificationId) {
		final Set<Long> set = notificationIdsByTag.get(notificationTag);
		if (set != null) {
			set.remove(notificationId);
		}
	}

	private static void applyAlertSettings(final Context context,
										   final NotificationCompat.Builder builder) {
		final long currentTime = System.currentTimeMillis();
		final long timeDiff = currentTime - lastAlertTime;
		// The time is stored before the check, so a steady burst stays silent. Alerts at 0, 500
		// and 1200 ms give gaps of 500 and 700, and both later ones are muted.
		lastAlertTime = currentTime;
		if (timeDiff < 1000) {
			return;
		}

		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		final boolean vibrate;
		final boolean playSound;
		// Only normal mode plays a sound and only vibrate mode vibrates; silent and any other mode
		// do neither.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			vibrate = false;
			playSound = true;
			break;
		case AudioManager.RINGER_MODE_SILENT:
			vibrate = false;
			playSound = false;
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrate = true;
			playSound = false;
			break;
		default:
			vibrate = false;
			playSound = false;
			break;
		}
		if (vibrate) {
			// The pattern waits 1000 ms, then vibrates for 1000 ms.
			builder.setVibrate(new long [] { 1000, 1000 });
		}
		if (playSound) {
			// If the default sound cannot be set, the notification is still posted, just without
			// sound.
			try {
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			} catch(final Throwable t) {
				t.printStackTrace();
			}
		}
	}

	public static void showNotification(final Context context,
										final String notificationTag,
										final long notificationId,
										final String notificationTitle,
										final String notificationText,
										final @Nullable String data) {
		// Unknown tags still get the default icon, so posting never lacks a small icon.
		final int icon = getNotificationIcon(notificationTag);
		// BigTextStyle shows the whole text when the notification is expanded; the content text
		// alone shows one line.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(notificationTitle)
				.setContentText(notificationText)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));

		final Intent intent = new Intent(context, MainActivity.class);
		intent.setAction("com.jalladex.click_on_notification");
		intent.putExtra(intent_message, notificationText);
		intent.putExtra(intent_notification_tag, notificationTag);
		intent.putExtra(intent_notification_id, notificationId);
		// The data extra is left out when null, so getExtraData then returns null for this intent.
		if (data != null) {
			intent.putExtra(intent_data, data);
		}

		final PendingIntent contentIntent;
		// FLAG_IMMUTABLE is added from Android M onward. The request code comes from the tag and
		// the ID, the pair the notification is posted under, so each notification gets its own
		// PendingIntent (types share IDs), and reposting the same pair replaces its extras.
		final int requestCode = (notificationTag + ":" + notificationId).hashCode();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			contentIntent = PendingIntent.getActivity(context, requestCode, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setContentIntent(contentIntent);

		builder.setColor(BrandingColorStore.getBrandingColor(context));
		// On Android O and later, the channel rather than these builder settings governs sound and
		// vibration.
		applyAlertSettings(context, builder);

		final NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returning here skips both posting and recording the ID.
		if (notificationManager == null) {
			return;
		}

		// Only new chat messages and store announcements are treated as mandatory, and they get
		// maximum importance or priority.
		boolean mandatoryNotification = (NotificationType.NEW_CHAT_MESSAGE.toString().equals(notificationTag) ||
				NotificationType.STORE_ANNOUNCEMENT.toString().equals(notificationTag));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setCategory(NotificationData.categoryName(notificationTag))
					.setChannelId(NotificationData.categoryKey(notificationTag));

			// The channel must exist before notify on Android O and later, so it is created on
			// every post under the tag's key; creating an existing key again is allowed.
			notificationManager.createNotificationChannel(new NotificationChannel(NotificationData.categoryKey(notificationTag),
					NotificationData.getCategoryTitle(context, notificationTag), mandatoryNotification ? NotificationManager.IMPORTANCE_MAX :
					NotificationManager.IMPORTANCE_DEFAULT));
		} else {
			if (mandatoryNotification) {
				builder.setPriority(NotificationCompat.PRIORITY_MAX);
			}
		}

		final Notification notification = builder.build();

		notificationManager.notify(notificationTag, (int) notificationId, notification);

		// If the main activity is currently resumed, refresh right away
		int type = NotificationData.codeFromName(notificationTag);

		// The refresh happens only when the caller is the service itself, the code is in
		// KNOWN_TYPES and the main activity is resumed; otherwise nothing more is done.
		if (context instanceof REService && NotificationData.KNOWN_TYPES.contains(type)) {
			final REService service = ((REService)context);

			final MainActivity mainActivity = service.getMainActivity();
			if (mainActivity != null && mainActivity.isActivityResumed()) {
				service.getAlarmManager().refresh();
			}
		}

		// The ID is recorded after notify so a later tag-wide cancel finds it; reposting the same
		// pair leaves the set unchanged.
		addNotificationId(notificationTag, notificationId);
	}

	/**
	 * Nothing is shown when the bundle yields no target ID. The title is always the app name, and
	 * any exception is printed and swallowed rather than passed to the caller.
	 */
	public static void handlePushMessage(final REService service, final @NonNull Bundle data) {
		try {
			final NotificationData notifData = new NotificationData(data);
			final Long notifId = notifData.getTargetId();
			if (notifId != null) {
				final String notifType = notifData.getTypeName();
				final String notifTitle = AppInfo.getAppName(service);
				final String notifMessage = getMessage(data);
				final String notifExtraData = getExtraData(data);
				showNotification(service, notifType, notifId, notifTitle, notifMessage, notifExtraData);
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * The constant names double as tags for cancelAllNotifications and the mandatory check.
	 * toString() on these constants equals name(), so renaming a constant changes the tag string
	 * it matches.
	 */
	public enum NotificationType {
		OTHER,
		APP_REMINDER_EVENT,
		APP_REMINDER_TODO,
		APP_REMINDER_EXAM,
		APP_REMINDER_CAMPUS_EVENT,
		NEW_CHAT_MESSAGE,
		APP_ANNOUNCEMENT,
		NEW_SOCIAL_GROUP_THREAD,
		NEW_SOCIAL_GROUP_COMMENT,
		NEW_SOCIAL_GROUP_THREAD_LIKE,
		NEW_SOCIAL_GROUP_COMMENT_LIKE,
		USER_FRIEND_REQUEST,
		USER_SCHEDULE_REQUEST,
		USER_FRIEND_REQUEST_ACCEPTED,
		STORE_ANNOUNCEMENT,
		USER_TARGETED_ANNOUNCEMENT,
		CAMPUS_EVENT_NOTIFICATION,
		CAMPUS_EVENT_ATTENDANCE_VERIFIED_NOTIFICATION,
		CAMPUS_EVENT_RATING_REMINDER_NOTIFICATION,
		CAMPUS_SERVICE_PROVIDER_RATING_REMINDER_NOTIFICATION,
		NEW_FINANCIAL_INFORMATION,
		CHANNEL_INVITATION,
		CHANNEL_JOIN_REQUEST_ACCEPTED,
		NEW_CHANNEL_TOP_LEVEL_POST,
		NEW_CHANNEL_SUB_LEVEL_POST,
		REACTION_TO_CHANNEL_TOP_LEVEL_POST,
		REACTION_TO_CHANNEL_SUB_LEVEL_POST;
	}
}
