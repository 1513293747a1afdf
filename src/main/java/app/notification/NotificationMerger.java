/*
 * Collapses a notification list into per-thread summaries. Notifications of types 110, 111 and 113
 * that get a key from groupKey are bucketed by type plus channel or parent post id; every other
 * notification passes through untouched. Each bucket is sorted newest first and cut into runs by
 * read state. Each run becomes a copy of its newest notification whose localized display_text
 * names one member, two members, or one plus "N others", together with a map from placeholder
 * tokens to their values. Pass-through and summary notifications are merged and sorted newest
 * first, and the static enabled flag skips all of it.
 */
package app.notification;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;

import com.mcgill.R;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.PostData;
import com.jalladex.studentlifemobileapi.resource.UserNotification;

import app.model.ChannelLookup;
import app.tuple.NonNullPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class NotificationMerger {

    /**
     * Process-wide switch read on every groupNotifications call; when false the input list is
     * returned as is.
     */
    public static boolean enabled = true;

    /**
     * Orders by content_updated_time_epoch descending, with nulls last. Example: for times 100 and
     * 200, compare(first, second) gives 200 - 100 = 100 > 0, so the 200 notification sorts first.
     */
    private static final Comparator<UserNotification> NEWEST_FIRST = new Comparator<UserNotification>() {
        @Override
        public int compare(UserNotification n1, UserNotification n2) {
            if (n1 == n2) {
                return 0;
            }

            if (n1 == null) {
                return 1;
            }

            if (n2 == null) {
                return -1;
            }

            return (int) (n2.content_updated_time_epoch - n1.content_updated_time_epoch);
        }
    };

    /**
     * Formats resId with placeholder tokens instead of the real strings, and returns a map that
     * resolves the tokens back to their values. Null strings are dropped before numbering, so the
     * resource must take as many arguments as there are non-null strings. Example: ("Ann", "Bob",
     * null) formats with tokens 0 and 1 and maps them to Ann and Bob.
     */
    private static NonNullPair<String, Map<String, String>> buildTemplatedString(@NonNull final Context context,
                                                                                 @StringRes int resId, final String... strings) {
        final List<String> stringList = new ArrayList<>();
        for (String string : strings) {
            if (string != null) {
                stringList.add(string);
            }
        }

        final Object[] formats = new Object[stringList.size()];
        final Map<String, String> valueMap = new HashMap<>();

        for (int i = 0; i < stringList.size(); i++) {
            formats[i] = "$$$TEMPLATE_STRING_VALUE_" + i + "$$$";
            valueMap.put((String) formats[i], stringList.get(i));
        }

        return new NonNullPair<>(context.getString(resId, formats), valueMap);
    }

    /**
     * Turns each read-state run of each bucket into at most one summary built from the run's
     * newest notification; a run whose summary comes back null is dropped, not passed through.
     */
    private static List<UserNotification> collapseGroups(@NonNull final Context context,
                                                         @NonNull final ChannelLookup channelLookup, @NonNull final Map<NonNullPair<Integer,
                    Long>, List<UserNotification>> groupMap) {
        final List<UserNotification> notifications = new ArrayList<>();

        for (List<UserNotification> list : splitAllByReadState(groupMap.values())) {
            UserNotification maxNotification = null;
            for (UserNotification n : list) {
                // Strict comparison keeps the first of equal timestamps, which is the run's first
                // element because splitByReadState already sorted it newest first.
                if (maxNotification != null && n.content_updated_time_epoch <=
                        maxNotification.content_updated_time_epoch) {
                    continue;
                }

                maxNotification = n;
            }

            if (maxNotification == null) {
                continue;
            }

            // buildSummary deduplicates and re-sorts list in place, after the newest entry has
            // already been picked here.
            final UserNotification summaryNotification = buildSummary(context, channelLookup, maxNotification, list);
            if (summaryNotification == null) {
                continue;
            }

            notifications.add(summaryNotification);
        }

        return notifications;
    }

    private static List<List<UserNotification>> splitAllByReadState(@NonNull final Iterable<List<UserNotification>> lists) {
        final List<List<UserNotification>> finalLists = new ArrayList<>();
        for (final List<UserNotification> list : lists) {
            finalLists.addAll(splitByReadState(list));
        }
        return finalLists;
    }

    @VisibleForTesting
    public static List<List<UserNotification>> splitByReadState(@NonNull final List<UserNotification> list) {
        final List<List<UserNotification>> subLists = new ArrayList<>();
        if (list.isEmpty()) {
            return subLists;
        }

        Collections.sort(list, NEWEST_FIRST);

        long localReadAt = list.get(0).read_at_epoch;
        List<UserNotification> subList = new ArrayList<>();
        for (UserNotification n : list) {
            if (localReadAt != n.read_at_epoch && (localReadAt == -1 ||
                    (localReadAt > n.read_at_epoch && n.read_at_epoch != -1))) {
                if (!subList.isEmpty()) {
                    subLists.add(subList);
                    subList = new ArrayList<>();
                }

                localReadAt = n.read_at_epoch;
            }

            subList.add(n);
        }

        if (!subList.isEmpty()) {
            subLists.add(subList);
        }
        return subLists;
    }

    /**
     * Picks the wording by notification_type and returns null when post data is missing or the
     * type is not 110, 111 or 113. display_text becomes the templated member text, a colon, and
     * the newest post's message.
     */
    @Nullable
    private static UserNotification buildSummary(@NonNull final Context context,
                                                 @NonNull final ChannelLookup channelLookup, @NonNull final UserNotification notification,
                                                 @NonNull final List<UserNotification> subList) {
        final PostData postData = notification.post_data;
        if (postData == null) {
            return null;
        }

        final int type = notification.notification_type;
        NonNullPair<String, Map<String, String>> valueMap = null;

        switch (type) {
            // new comment from another member
            case 113:
                valueMap = buildGroupMessage(context, subList,
                    R.string.notification_single_new_comment_from_other,
                    R.string.notification_group_new_comments_from_other, null);
                break;

            // new comment from the user
            case 111:
                valueMap = buildGroupMessage(context, subList, R.string.notification_single_new_comment_from_self,
                        R.string.notification_group_new_comments_from_self, null);
                break;

            // new post in a channel
            case 110:
                // A channel the lookup cannot find falls back to the main_tab_community string as
                // its name.
                final Channel channel = channelLookup.findChannel(postData.channel_id);
                valueMap = buildGroupMessage(context, subList, R.string.notification_single_new_post_in_channel,
                        R.string.notification_group_new_posts_in_channel,
                        channel == null ? context.getString(R.string.main_tab_community) : channel.name);
                break;
        }

        if (valueMap == null) {
            return null;
        }

        final String displayText = valueMap.getFirst() + ": " + postData.message;
        return withDisplayText(notification, displayText, valueMap.getSecond());
    }

    /**
     * Chooses singular or group wording by the number of distinct members, since duplicates are
     * removed before the size checks. Because the run arrives sorted newest first, each member
     * keeps their newest entry.
     */
    @Nullable
    private static NonNullPair<String, Map<String, String>> buildGroupMessage(
            @NonNull final Context context, @NonNull final List<UserNotification> list, @StringRes int singleRes, @StringRes int groupRes,
            @Nullable String channelName) {
        if (list.isEmpty()) {
            return null;
        }

        removeDuplicateMembers(list);
        Collections.sort(list, NEWEST_FIRST);

        final PostData first = list.get(0).post_data;
        if (first == null) {
            return null;
        }

        if (list.size() <= 1) {
            return buildTemplatedString(context, singleRes, first.member_name, channelName);
        }

        final PostData second = list.get(1).post_data;
        if (second == null) {
            return null;
        }

        if (list.size() == 2) {
            return buildTemplatedString(context, groupRes, first.member_name, second.member_name, channelName);
        }

        // Example: four distinct members give the newest member's name plus this string formatted
        // with "3", counting everyone but that member.
        final String others = context.getString(R.string.notification_group_count_others, Integer.toString(list.size() - 1));
        return buildTemplatedString(context, groupRes, first.member_name, others, channelName);
    }

    /**
     * Returns the bucket key, or null to leave the notification ungrouped. Type 110 groups by
     * channel_id, while 111 and 113 group by parent_post_id and stay ungrouped without one.
     * Because the type is part of the key, a 111 and a 113 on the same parent post fall into
     * separate buckets. The type must also be in NotificationData.POST_TYPES.
     */
    @Nullable
    private static NonNullPair<Integer, Long> groupKey(@Nullable final UserNotification notification) {
        if (notification == null) {
            return null;
        }

        if (!NotificationData.POST_TYPES.contains(notification.notification_type)) {
            return null;
        }

        final int type = notification.notification_type;
        final PostData postData = notification.post_data;
        if (postData == null) {
            return null;
        }

        if (type == 110) {
            return new NonNullPair<>(type, postData.channel_id);
        } else if (type == 111) {
            if (postData.parent_post_id == null) {
                return null;
            }

            return new NonNullPair<>(type, postData.parent_post_id);
        } else if (type == 113) {
            if (postData.parent_post_id == null) {
                return null;
            }

            return new NonNullPair<>(type, postData.parent_post_id);
        }

        return null;
    }

    @NonNull
    private static List<UserNotification> getOrCreateGroup(@NonNull final Map<NonNullPair<Integer,
            Long>, List<UserNotification>> map, final NonNullPair<Integer, Long> key) {
        final List<UserNotification> existingList = map.get(key);
        if (existingList != null) {
            return existingList;
        }

        final List<UserNotification> newList = new ArrayList<>();
        map.put(key, newList);

        return newList;
    }

    /**
     * Partitions the input with groupKey, collapses the buckets, and returns a new list of
     * pass-through and summary notifications sorted newest first. Null entries get no key, pass
     * through and sort last. The input list is not reordered here.
     */
    public static List<UserNotification> groupNotifications(@NonNull final Context context,
                                                            @NonNull final ChannelLookup channelLookup, @NonNull final List<UserNotification> notifications) {
        if (!enabled) {
            return notifications;
        }

        final List<UserNotification> otherList = new ArrayList<>();
        final Map<NonNullPair<Integer, Long>, List<UserNotification>> groupMap = new HashMap<>();
        for (final UserNotification notification : notifications) {
            final NonNullPair<Integer, Long> key = groupKey(notification);
            if (key == null) {
                otherList.add(notification);
            } else {
                getOrCreateGroup(groupMap, key).add(notification);
            }
        }

        final List<UserNotification> collapseGroups = collapseGroups(context, channelLookup, groupMap);

        final List<UserNotification> mergedList = new ArrayList<>();
        mergedList.addAll(otherList);
        mergedList.addAll(collapseGroups);

        Collections.sort(mergedList, NEWEST_FIRST);

        return mergedList;
    }

    /**
     * Keeps the first notification for each (member_type, member_id) pair in the current order,
     * and removes later ones and any entry without post_data, in place through the iterator.
     */
    private static void removeDuplicateMembers(@NonNull final List<UserNotification> list) {
        final Set<NonNullPair<Integer, Long>> addedSet = new HashSet<>();

        final Iterator<UserNotification> iter = list.iterator();
        while (iter.hasNext()) {
            final UserNotification notification = iter.next();
            boolean removeCurrent = false;
            final PostData postData = notification.post_data;

            if (postData != null) {
                final NonNullPair<Integer, Long> nonNullPair =
                        new NonNullPair<>(postData.member_type, postData.member_id);

                if (!addedSet.contains(nonNullPair)) {
                    addedSet.add(nonNullPair);
                } else {
                    removeCurrent = true;
                }
            } else {
                removeCurrent = true;
            }

            if (removeCurrent) {
                iter.remove();
            }
        }
    }

    /**
     * Copies notification through its JSON form, adding display_text and a display_text_data
     * object that maps each placeholder token to its value. Any failure returns null, so
     * collapseGroups drops that run.
     */
    @Nullable
    private static UserNotification withDisplayText(@NonNull final UserNotification notification,
                                                    @NonNull final String text, @NonNull final Map<String, String> valueMap) {
        try {
            final JSONObject json = AbstractResource.toJSONObject(notification);
            json.put("display_text", text);

            final JSONObject display_text_data = new JSONObject();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                display_text_data.put(entry.getKey(), entry.getValue());
            }

            json.put("display_text_data", display_text_data);

            return new UserNotification(json);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
