/*
 * Records which users have finished each onboarding step. It keeps one persisted set of user ids
 * per category, plus a set of users whose onboarding data was already fetched.
 * getCompletedIdsField maps a category to its preference. getIdSet reads a set and substitutes an
 * empty TreeSet when nothing is stored. addUserId reads the set, adds one id and writes the whole
 * set back. markOnboardingCompleted applies a server UserOnboarding record: it can mark favorites
 * as completed and always marks the profile as retrieved. Entries are only ever added, never
 * removed.
 */
package app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

import prefs.LongSetPref;

import java.util.Set;
import java.util.TreeSet;

public class OnBoardingState extends ModelBase {
    @NonNull
    private final LongSetPref allCompletedUserIds;
    @NonNull
    private final LongSetPref favoritesCompletedUserIds;
    @NonNull
    private final LongSetPref hawExposureNotificationCompletedUserIds;
    @NonNull
    private final LongSetPref hawHealthPassCompletedUserIds;
    @NonNull
    private final LongSetPref hawSummaryCompletedUserIds;
    @NonNull
    private final LongSetPref pushNotificationsCompletedUserIds;
    @NonNull
    private final LongSetPref userProfileRetrievedIds;

    public enum OnBoardingCategory {
        ALL,
        FAVORITES,
        HAW_SUMMARY,
        HAW_HEALTH_PASS,
        HAW_EXPOSURE_NOTIFICATION,
        PUSH_NOTIFICATIONS
    }

    OnBoardingState(REService service, DataModel dataModel) {
        super(service, dataModel);
        // Each set has its own key in the "OnBoardingState" preference group. Categories are
        // linked to these fields only through getCompletedIdsField.
        this.userProfileRetrievedIds = new LongSetPref(service, "OnBoardingState", "UserProfileRetrievedIdsV2", null);
        this.allCompletedUserIds = new LongSetPref(service, "OnBoardingState", "AllCompletedUserIdsV2", null);
        this.favoritesCompletedUserIds = new LongSetPref(service, "OnBoardingState", "FavoritesCompletedUserIds", null);
        this.hawSummaryCompletedUserIds = new LongSetPref(service, "OnBoardingState", "HawSummaryCompletedUserIds", null);
        this.hawHealthPassCompletedUserIds = new LongSetPref(service, "OnBoardingState", "HawHealthPassCompletedUserIds", null);
        this.hawExposureNotificationCompletedUserIds = new LongSetPref(service, "OnBoardingState", "HawExposureNotificationCompletedUserIds", null);
        this.pushNotificationsCompletedUserIds = new LongSetPref(service, "OnBoardingState", "PushNotificationsCompletedUserIds", null);
    }

    /**
     * A null preference, which only getCompletedIdsField can produce, makes this a no-op.
     * Otherwise it does a read-modify-write of the whole set.
     */
    private static void addUserId(@Nullable LongSetPref longSetPref, long userId) {
        if (longSetPref == null) {
            return;
        }
        Set<Long> idSet = getIdSet(longSetPref);
        // Adding an id that is already present leaves the set unchanged, but the set is still
        // written back.
        idSet.add(Long.valueOf(userId));
        longSetPref.setValue(idSet);
    }

    /**
     * Each category compared below returns its own set. Any constant without a branch gets null,
     * which both addUserId and getIdSet accept.
     */
    @Nullable
    private LongSetPref getCompletedIdsField(@NonNull OnBoardingCategory onBoardingCategory) {
        if (onBoardingCategory == OnBoardingCategory.ALL) {
            return this.allCompletedUserIds;
        }
        if (onBoardingCategory == OnBoardingCategory.FAVORITES) {
            return this.favoritesCompletedUserIds;
        }
        if (onBoardingCategory == OnBoardingCategory.HAW_SUMMARY) {
            return this.hawSummaryCompletedUserIds;
        }
        if (onBoardingCategory == OnBoardingCategory.HAW_HEALTH_PASS) {
            return this.hawHealthPassCompletedUserIds;
        }
        if (onBoardingCategory == OnBoardingCategory.HAW_EXPOSURE_NOTIFICATION) {
            return this.hawExposureNotificationCompletedUserIds;
        }
        if (onBoardingCategory == OnBoardingCategory.PUSH_NOTIFICATIONS) {
            return this.pushNotificationsCompletedUserIds;
        }
        return null;
    }

    @NonNull
    private static Set<Long> getIdSet(@Nullable LongSetPref longSetPref) {
        Set<Long> value;
        // Returns an empty set when there is no preference or no stored value. So hasCompleted for
        // a user who was never recorded returns false rather than failing.
        return (longSetPref == null || (value = longSetPref.getValue()) == null) ? new TreeSet() : value;
    }

    @NonNull
    private Set<Long> getIdSetFor(@NonNull OnBoardingCategory onBoardingCategory) {
        return getIdSet(getCompletedIdsField(onBoardingCategory));
    }

    /**
     * A null record does nothing, so the user is not marked as retrieved either. A
     * has_completed_favorites value of false does not remove an earlier completion.
     */
    public void markOnboardingCompleted(long userId, @Nullable UserOnboarding userOnboarding) {
        if (userOnboarding == null) {
            return;
        }
        if (userOnboarding.has_completed_favorites) {
            markCompleted(OnBoardingCategory.FAVORITES, userId);
        }
        // The profile is marked as retrieved whether or not favorites were completed.
        addUserId(this.userProfileRetrievedIds, userId);
    }

    public boolean isUserProfileRetrieved(long userId) {
        return getIdSet(this.userProfileRetrievedIds).contains(Long.valueOf(userId));
    }

    public boolean hasCompleted(@NonNull OnBoardingCategory onBoardingCategory, long userId) {
        return getIdSetFor(onBoardingCategory).contains(Long.valueOf(userId));
    }

    public void markCompleted(@NonNull OnBoardingCategory onBoardingCategory, long userId) {
        addUserId(getCompletedIdsField(onBoardingCategory), userId);
    }
}
