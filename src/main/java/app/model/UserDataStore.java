/*
 * Keeps the signed-in user's state and persists each part of it. That state covers social groups,
 * channels and invites, a host flag, an emergency announcement, notification categories,
 * favorites, unread counters and read times, onboarding data and stored login credentials. The
 * constructor restores this state from the "UnreadContentState" preferences file or from model
 * strings, and any entry that fails to parse keeps its default. List getters return copies taken
 * under a lock on that list. Setters replace the data, write it back as JSON or as a primitive,
 * and most of them then call a callback on model.dataStore so dependents refresh. clearAll resets
 * credentials, counters, group and channel data, categories, favorites, onboarding and read course
 * announcement ids.
 */
package app.model;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.integration.sync.SyncCredentials;
import app.tuple.NonNullPair;
import app.ui.dialog.CredentialHelper;
import app.ui.dialog.UiHelper;
import app.util.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * findChannel is this class's ChannelLookup implementation; the other members are accessed
 * directly by callers holding a UserDataStore.
 */
public class UserDataStore extends ModelBase implements ChannelLookup {
	
	//
	// basic user data
	//
	
	@NonNull private final List<SocialGroup> socialGroups;
	/**
	 * While non-null, findChannel searches this pair's channel list instead of channels; it is
	 * held only in memory and is not restored by the constructor.
	 */
	@Nullable private NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> channelSource;
	@NonNull private final List<Channel> channels;
	@NonNull private final List<ChannelMembershipRequest> channelInvites;
	private boolean canUseAsHost;
	
	//
	// emergency announcement state
	//
	
	private UserNotification emergencyAnnouncement;
	/**
	 * Kept only in memory, so it is false again after every construction.
	 */
	private boolean emergencyShown;
	
	//
	// notifications settings
	//
	
	@NonNull private final List<UserNotificationCategory> notificationCategories;
	
	//
	// favorites
	//
	
	@NonNull private final List<UserFavorite> userFavorites;
	/**
	 * Derived from userFavorites by syncNamedFavorites on every save, so its contents and order
	 * follow that rebuild rather than insertion order.
	 */
	@NonNull private final List<UserFavorite> namedUserFavorites;
	
	//
	// unread/new etc. contents state
	//
	
	@NonNull private final Set<Long> readCourseAnnouncementIds;
	/**
	 * Epoch seconds as passed to the setter; -1 means no value has ever been stored.
	 */
	private long regularReadTime;
	private long emergencyReadTime;
	/**
	 * Counters default to 0 when nothing is stored.
	 */
	private int newNotificationCounter;
	private int unreadWallCounter;
	private int inboxCounter;
	private int announcementCounter;
	
	//
	// onboarding
	//
	
	@Nullable private UserOnboarding onboarding;
	
	//
	// credentials storage
	//
	
	@Nullable private String username;
	/**
	 * IV string produced when the password was encrypted; loadCredentials needs it to decrypt.
	 */
	@Nullable private String passwordIv;
	
	/**
	 * Several restores below go through the public setters, so they also rewrite preferences and
	 * may fire model.dataStore callbacks while the object is still being built.
	 */
	UserDataStore(REService service, DataModel model) {
		super(service, model);
		this.socialGroups = new ArrayList<>();
		this.channels = new ArrayList<>();
		this.channelInvites = new ArrayList<>();
		this.canUseAsHost = false;
		this.emergencyAnnouncement = null;
		this.emergencyShown = false;
		this.notificationCategories = new ArrayList<>();
		this.userFavorites = new ArrayList<>();
		this.namedUserFavorites = new ArrayList<>();
		// A synchronized set because markCourseAnnouncementRead and isCourseAnnouncementRead take
		// no other lock; TreeSet keeps the ids sorted, so the joined string is written in
		// ascending order.
		this.readCourseAnnouncementIds = Collections.synchronizedSet(new TreeSet<Long>());
		// Mode 0 is Context.MODE_PRIVATE; every preference this class uses lives in this one file.
		final SharedPreferences prefs = service.getSharedPreferences("UnreadContentState", 0);
		this.regularReadTime = prefs.getLong("regularAnnouncementReadTimeEpochSeconds", -1);
		this.emergencyReadTime = prefs.getLong("emergencyAnnouncementReadTimeEpochSeconds", -1);
		this.newNotificationCounter = prefs.getInt("currentCounterNewNotifications", 0);
		this.unreadWallCounter = prefs.getInt("currentCounterUnreadWallNotifications", 0);
		this.inboxCounter = prefs.getInt("counterInbox", 0);
		this.announcementCounter = prefs.getInt("counterAnnouncements", 0);
		this.username = prefs.getString("appAuthUsername", null);
		this.passwordIv = prefs.getString("appAuthPasswordIv", null);
		final String rawEmergencyAnnouncement = prefs.getString("emergencyAnnouncement2", null);
		// A missing or empty value means no announcement; passing null also rewrites the stored
		// value as "".
		if (CommonUtils.isEmpty(rawEmergencyAnnouncement)) {
			setEmergencyAnnouncement(null);
		} else {
			try {
				// The field is still null here, so a restored announcement counts as newly arrived
				// and setEmergencyAnnouncement fires its onNetworkChanged callback.
				setEmergencyAnnouncement(ResourceFactory.createResourceFromJSON(UserNotification.class, rawEmergencyAnnouncement));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		final String rawSocialGroups = prefs.getString("userSocialGroups", null);
		if (rawSocialGroups != null) {
			try {
				// setSocialGroups compares against the still-empty list, so a stored empty array
				// causes no rewrite and no onLoggedIn callback, while a non-empty one causes both.
				setSocialGroups(ResourceFactory.createResourcesListFromJSON(SocialGroup.class, rawSocialGroups));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		final String rawChannelData = prefs.getString("userChannels", null);
		if (rawChannelData != null) {
			try {
				setChannels(ResourceFactory.createResourcesListFromJSON(Channel.class, rawChannelData));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		final String rawChannelInvitesData = prefs.getString("userChannelInvites", null);
		if (rawChannelInvitesData != null) {
			try {
				setChannelInvites(ResourceFactory.createResourcesListFromJSON(ChannelMembershipRequest.class, rawChannelInvitesData));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		this.canUseAsHost = prefs.getBoolean("userCanUseAsHost", false);
		// Categories and favorites come from model strings rather than preferences and are added
		// directly, so restoring them neither saves nor notifies.
		final String rawNotificationCategories = model.getModelString("notification_categories", null);
		if (!CommonUtils.isEmpty(rawNotificationCategories)) {
			try {
				notificationCategories.addAll(ResourceFactory.createResourcesListFromJSON(UserNotificationCategory.class, rawNotificationCategories));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		final String rawUserFavorites = model.getModelString("key_user_favorites", null);
		if (!CommonUtils.isEmpty(rawUserFavorites)) {
			try {
				this.userFavorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, rawUserFavorites));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		final String rawNamedUserFavorites = model.getModelString("key_named_user_favorites", null);
		if (!CommonUtils.isEmpty(rawNamedUserFavorites)) {
			try {
				this.namedUserFavorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, rawNamedUserFavorites));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Restores the ids from the comma-joined string that markCourseAnnouncementRead writes.
		this.readCourseAnnouncementIds.addAll(CommonUtils.parseLongList(model.getModelString("key_read_course_announcement_ids", null)));
		
		final String rawOnboarding = prefs.getString("userOnboarding", null);
		if (!CommonUtils.isEmpty(rawOnboarding)) {
			try {
				this.onboarding = ResourceFactory.createResourceFromJSON(UserOnboarding.class, rawOnboarding);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the fields and the stored password first, then blanks both preferences. If encryption
	 * or storage throws partway, no username is left for loadCredentials to use. The username is
	 * written last, so a stored username only appears once the encrypted password and IV are
	 * already in place.
	 */
	private void storeCredentials(@Nullable SyncCredentials syncCredentials) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		username = null;
		passwordIv = null;
		
		CredentialHelper.clearCredentials(service);
		
		UiHelper.putStringPref(service, "UnreadContentState", "appAuthUsername", ""); // in case of failure below, do not try to continue with a username!
		UiHelper.putStringPref(service, "UnreadContentState", "appAuthPasswordIv", "");
		
		if (syncCredentials == null) {
			return;
		}
		
		// The pair holds the encrypted password first and its IV second.
		final NonNullPair<String, String> newPasswordInfo = CredentialHelper.encryptPassword(syncCredentials.password, "STORAGE_KEY_PLACEHOLDER");
		passwordIv = newPasswordInfo.getSecond();
		UiHelper.putStringPref(service, "UnreadContentState", "appAuthPasswordIv", passwordIv);
		
		CredentialHelper.storeEncryptedPassword(service, syncCredentials.username, newPasswordInfo.getFirst());
		username = syncCredentials.username;
		UiHelper.putStringPref(service, "UnreadContentState", "appAuthUsername", username);
	}
	
	/**
	 * Example: user favorites with ids 1 (has a campus link) and 2 (no link), and named favorites
	 * 1 and 3. Id 3 is dropped because it is no longer a user favorite, and id 1 is replaced by
	 * the current entry, giving {1}. A named entry whose user favorite lost its link stays in the
	 * list, because only missing ids are removed.
	 */
	private void syncNamedFavorites() {
		final Map<Long, UserFavorite> userFavoritesMap = indexFavoritesById(userFavorites);
		
		final Map<Long, UserFavorite> namedFavoritesMap = indexFavoritesById(namedUserFavorites);
		
		// Removing through the key-set iterator removes the entry from the map itself.
		for (Iterator<Long> it=namedFavoritesMap.keySet().iterator(); it.hasNext();) {
			final Long r = it.next();
			if ((r != null) && (!userFavoritesMap.containsKey(r))) {
				it.remove();
			}
		}
		
		for (UserFavorite userFavorite : userFavorites) {
			if ((userFavorite.getObjAsCampusLink() != null) && (userFavorite.id != null)) {
				// add to named if there is a name
				namedFavoritesMap.put(userFavorite.id, userFavorite);
			}
		}
		
		namedUserFavorites.clear();
		namedUserFavorites.addAll(namedFavoritesMap.values());
	}
	
	/**
	 * Called while the caller holds the notificationCategories lock. onNotificationsChanged runs
	 * even when serialization fails.
	 */
	private void saveNotificationCategories() {
		try {
			model.setModelString("notification_categories", AbstractResource.resourceListToJSONArray(notificationCategories).toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		model.dataStore.onNotificationsChanged();
	}
	
	/**
	 * Callers hold the userFavorites lock, and getFavoriteName takes the same lock before reading
	 * namedUserFavorites.
	 */
	private void saveFavorites() {
		try {
			model.setModelString("key_user_favorites", AbstractResource.resourceListToJSONArray(userFavorites).toString());
			
			// The named list must be rebuilt before it is serialized, otherwise the stored copy
			// would lag one change behind.
			syncNamedFavorites();
			model.setModelString("key_named_user_favorites", AbstractResource.resourceListToJSONArray(namedUserFavorites).toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		model.dataStore.onFavoritesChanged();
	}
	
	@NonNull
	private static Map<Long, UserFavorite> indexFavoritesById(List<UserFavorite> favoritesList) {
		final Map<Long, UserFavorite> favoritesMap = new HashMap<>();
		for (UserFavorite userFavorite : favoritesList) {
			if (userFavorite.id != null) {
				favoritesMap.put(userFavorite.id, userFavorite);
			}
		}
		
		return favoritesMap;
	}
	
	//
	// INTERNAL ACCESSORS
	//
	
	private SyncCredentials loadCredentials() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Reads each field once, so a concurrent storeCredentials cannot change the username
		// between the check and its use.
		final String username = this.username;
		final String passwordIv = this.passwordIv;
		
		// storeCredentials writes "" here before anything else, so partly stored or cleared
		// credentials return null.
		if (CommonUtils.isEmpty(username)) {
			return null;
		}

		final String encryptedPassword = CredentialHelper.loadEncryptedPassword(service, username);
		final String password;
		// Without a stored ciphertext, the credentials still come back, with an empty password; a
		// missing IV is passed as "".
		if (!CommonUtils.isEmpty(encryptedPassword)) {
			password = CredentialHelper.decryptPassword(encryptedPassword, "STORAGE_KEY_PLACEHOLDER", (passwordIv == null ? "" : passwordIv));
		} else {
			password = "";
		}
		
		return new SyncCredentials(username, password);
	}
	
	//
	// ACCESSORS
	//

	//
	// basic user data
	//
	
	@Nullable public SocialGroup findSocialGroupById(@Nullable Long id) {
		// Null yields null without scanning; otherwise the method returns the first group with a
		// matching id, found under the list lock.
		if (id == null) {
			return null;
		}

		synchronized(socialGroups) {
		    for (SocialGroup socialGroup : socialGroups) {
                // socialGroup.id is a long, so the boxed id is unboxed and compared by value.
                if (socialGroup.id == id) {
                	return socialGroup;
                }
			}
		}

		return null;
	}
	
	public boolean hasSocialGroup(@Nullable Long id) {
		return findSocialGroupById(id) != null;
	}
	
	/**
	 * The pair is stored as given, not copied, and findChannel later locks on its list; the
	 * onUpdateFinished callback runs on every call, even when the value is unchanged.
	 */
	public void setChannelSource(NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> channelSource) {
		this.channelSource = channelSource;
		this.model.dataStore.onUpdateFinished();
	}
	
	@Nullable public NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> getChannelSource() {
		return channelSource;
	}
	
	//
	// flags
	//

	public boolean isCanUseAsHost() {
		return canUseAsHost;
	}
	
	public boolean isEmergencyShown() {
		return emergencyShown;
	}

	//
	// notifications & notification settings
	//
	
	@NonNull public List<UserNotificationCategory> getNotificationCategories() {
		// Returns a snapshot so callers can iterate without holding the lock or seeing later
		// changes.
		synchronized(notificationCategories) {
			return new ArrayList<>(notificationCategories);
		}
	}

	//
	// favorites
	//
	
	@NonNull public List<UserFavorite> getUserFavorites() {
		synchronized(userFavorites) {
			return new ArrayList<>(userFavorites);
		}
	}
	
	/**
	 * Searches only the named list and returns the first id match: null if no favorite matches or
	 * the match has no campus link, otherwise that link's name, which itself may be null.
	 */
	@Nullable public String getFavoriteName(long favoriteId) {
		synchronized(userFavorites) {
			for (UserFavorite userFavorite : namedUserFavorites) {
				if ((userFavorite.id != null) && (userFavorite.id == favoriteId)) {
					final CampusLink campusLink = userFavorite.getObjAsCampusLink();
					if (campusLink == null) {
						return null;
					}
					return campusLink.name;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Collects ids of favorites that carry no campus link; entries with a null id are left out.
	 */
	@NonNull public List<Long> getNonLinkFavoriteIds() {
		final List<Long> res = new ArrayList<Long>();
		
		synchronized(userFavorites) {
			for (UserFavorite userFavorite : userFavorites) {
				if ((userFavorite.id != null) && (userFavorite.getObjAsCampusLink() == null)) {
					res.add(userFavorite.id);
				}
			}
		}
		
		return res;
	}
	
	//
	// unread/new etc. contents state
	//
	
	public boolean isCourseAnnouncementRead(long announcementId) {
		// The long is boxed for the set lookup, and the set's own synchronization covers this
		// call.
		return readCourseAnnouncementIds.contains(announcementId);
	}
	
	public long getRegularReadTime() {
		return regularReadTime;
	}
	
	public UserNotification getEmergencyAnnouncement() {
		return emergencyAnnouncement;
	}
	
	public long getEmergencyReadTime() {
		return emergencyReadTime;
	}
	
	public int getNewNotificationCount() {
		return newNotificationCounter;
	}

	public int getUnreadWallCount() {
		return unreadWallCounter;
	}

	public int getInboxCount() {
		return inboxCounter;
	}
	
	public int getAnnouncementCount() {
		// a due rating prompt that was never read counts as one more announcement
		final AppRatingPromptState.RatingPrompt due = model.ratingState.checkPromptDue();
		// Example: with announcementCounter 3 and a due prompt whose readAtTime is -1, the result
		// is 4; a prompt already read, or none due, leaves 3.
		final int res = announcementCounter + (((due != null) && (due.readAtTime == -1)) ? 1 : 0);
		return res;
	}

	//
	// calendar groups
	//
	
	public SocialGroup findCalendarGroup(Long calendarId) {
		// Matches only groups that SocialGroupType classifies as calendars and whose
		// related_obj_id equals calendarId; null yields null.
		if (calendarId == null) {
			return null;
		}
		
		synchronized (socialGroups) {
			for (SocialGroup canvasCalendar : socialGroups) {
				if ((SocialGroup.SocialGroupType.getSocialGroupType(canvasCalendar) == SocialGroup.SocialGroupType.TYPE_CALENDAR)
						&& (canvasCalendar.related_obj_id == calendarId)) {
					return canvasCalendar;
				}
			}
		}
		
		return null;
	}

	//
	// BASIC USER DATA
	//

	@NonNull public List<SocialGroup> getSocialGroups() {
		synchronized (socialGroups) {
			return new ArrayList<>(socialGroups);
		}
	}
	
	@NonNull public List<Channel> getChannels() {
		synchronized (channels) {
			return new ArrayList<>(channels);
		}
	}
	
	@Nullable @Override
	public Channel findChannel(@Nullable Long channelId) {
		if (channelId == null) {
			return null;
		}
		
		// The field is read once into a local, so the same list is chosen, locked and scanned even
		// if setChannelSource runs meanwhile.
		final NonNullPair<CommunityMemberInterface.UseAsMemberInfo, List<Channel>> channelSource = this.channelSource;
		// Example: once a channel source is set, channels stored by setChannels are not searched
		// at all until the source is set to null.
		final List<Channel> currentChannels = (channelSource == null ? channels : channelSource.getSecond());
		synchronized (currentChannels) {
			for (Channel channel : currentChannels) {
				// channel.id is a long, so the boxed channelId is unboxed and compared by value,
				// as in findSocialGroupById.
				if (channel.id == channelId) {
					return channel;
				}
			}
		}
		
		return null;
	}
	
	@NonNull public List<ChannelMembershipRequest> getChannelInvites() {
		synchronized (channelInvites) {
			return new ArrayList<>(channelInvites);
		}
	}
	
	//
	// onboarding
	//
	
	@Nullable public UserOnboarding getOnboarding() {
		return onboarding;
	}

	//
	// credentials storage
	//
	
	@Nullable public SyncCredentials getCredentials() {
		// Any decryption or storage failure is logged and reported as null, the same result as
		// having no stored username.
		try {
			return loadCredentials();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
	
	//
	// MODIFIERS
	// 

	//
	// basic user data
	//
	
	public void setSocialGroups(@NonNull List<SocialGroup> userSocialGroups) {
		// An equal list causes no storage write and no callback, so repeating the same sync result
		// stays quiet.
		synchronized (socialGroups) {
			if (CommonUtils.objectsEqual(socialGroups, userSocialGroups)) {
				// no change, do not store or trigger data change callback
				return;
			}
			socialGroups.clear();
			socialGroups.addAll(userSocialGroups);
		}

		try {
			// Stored under the key the constructor reads back at startup.
			final String rawData = AbstractResource.resourceListToJSONArray(socialGroups).toString();
			UiHelper.putStringPref(service, "UnreadContentState", "userSocialGroups", rawData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Notifies model.dataStore only when the list actually changed.
		model.dataStore.onLoggedIn();
	}
	
	public void setChannels(@NonNull List<Channel> userChannels) {
		synchronized (channels) {
			// Same change check as setSocialGroups; a change is persisted under userChannels and
			// followed by onRetry.
			if (CommonUtils.objectsEqual(channels, userChannels)) {
				// no change, do not store or trigger data change callback
				return;
			}
			channels.clear();
			channels.addAll(userChannels);
		}
		
		try {
			final String rawData = AbstractResource.resourceListToJSONArray(channels).toString();
			UiHelper.putStringPref(service, "UnreadContentState", "userChannels", rawData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		model.dataStore.onRetry();
	}
	
	public void setChannelInvites(@NonNull List<ChannelMembershipRequest> userChannelInvites) {
		synchronized (channelInvites) {
			// Same pattern again; a change is persisted under userChannelInvites and followed by
			// onRefreshRequested.
			if (CommonUtils.objectsEqual(channelInvites, userChannelInvites)) {
				// no change, do not store or trigger data change callback
				return;
			}
			channelInvites.clear();
			channelInvites.addAll(userChannelInvites);
		}
		
		try {
			final String rawData = AbstractResource.resourceListToJSONArray(channelInvites).toString();
			UiHelper.putStringPref(service, "UnreadContentState", "userChannelInvites", rawData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		model.dataStore.onRefreshRequested();
	}
	
	public void setCanUseAsHost(boolean canUseAsHost) {
		// An unchanged flag skips both the preference write and the onBadgeUpdated callback.
		if (this.canUseAsHost == canUseAsHost) {
			// no change, do not store or trigger data change callback
			return;
		}
		this.canUseAsHost = canUseAsHost;
		UiHelper.putBooleanPref(service, "UnreadContentState", "userCanUseAsHost", this.canUseAsHost);
		
		model.dataStore.onBadgeUpdated();
	}

	//
	// flags
	//
	
	public void setEmergencyShown(boolean emergencyShown) {
		// Held in memory only; nothing is written to preferences.
		this.emergencyShown = emergencyShown;
	}
	
	//
	// notifications & notification settings
	//
	
	public void setNotificationCategories(@Nullable List<UserNotificationCategory> notificationCategories) {
		// Null clears the list. Unlike the group setters there is no equality check, so every call
		// saves and notifies.
		synchronized(this.notificationCategories) {
			this.notificationCategories.clear();
			if (notificationCategories != null) {
				this.notificationCategories.addAll(notificationCategories);
			}
		
			saveNotificationCategories();
		}
	}

	//
	// favorites
	//
	
	public void setUserFavorites(@Nullable List<UserFavorite> userFavorites) {
		// Null clears the favorites; every call saves, rebuilds the named list and fires
		// onFavoritesChanged.
		synchronized (this.userFavorites) {
			this.userFavorites.clear();
			if (userFavorites != null) {
				this.userFavorites.addAll(userFavorites);
			}

			saveFavorites();
		}
	}
	
	public void addFavorite(@NonNull UserFavorite favorite) {
		synchronized (userFavorites) {
			// No duplicate check is made; if an id repeats, the named list keeps the entry that
			// appears later in userFavorites.
			userFavorites.add(favorite);
			
			saveFavorites();
		}
	}
	
	public void removeFavorite(long favoriteId) {
		synchronized(userFavorites) {
			// Removes only the first entry with that id and saves only when something was removed;
			// an unknown id leaves storage untouched.
			for (int i=0; i<userFavorites.size(); ++i) {
				final Long id = userFavorites.get(i).id;
				if ((id != null) && (id == favoriteId)) {
					userFavorites.remove(i);
					saveFavorites();
					return;
				}
			}
		}
	}
	
	//
	// unread/new etc. contents state
	//

	public void markCourseAnnouncementRead(long announcementId) {
		// The whole set is re-joined and rewritten on every call, including when the id was
		// already present.
		readCourseAnnouncementIds.add(announcementId);
		model.setModelString("key_read_course_announcement_ids", CommonUtils.joinWithComma(readCourseAnnouncementIds));
	}

	/**
	 * Persisted on every call, with no change check and no callback.
	 */
	public void setRegularReadTime(long regularAnnounceReadTimeEpochSeconds) {
		this.regularReadTime = regularAnnounceReadTimeEpochSeconds;
		UiHelper.putLongPref(service, "UnreadContentState", "regularAnnouncementReadTimeEpochSeconds", this.regularReadTime);
		
	}

	public void setEmergencyReadTime(long emergencyReadTimeEpochSeconds) {
		this.emergencyReadTime = emergencyReadTimeEpochSeconds;
		UiHelper.putLongPref(service, "UnreadContentState", "emergencyAnnouncementReadTimeEpochSeconds", this.emergencyReadTime);
	}
	
	public void setEmergencyAnnouncement(UserNotification emergencyAnnouncement) {
		// The alert fires only on a transition from no announcement to one; replacing one
		// announcement with another, or clearing it, stays silent.
		final boolean alertEmergency = ((emergencyAnnouncement != null) && (this.emergencyAnnouncement == null));
		this.emergencyAnnouncement = emergencyAnnouncement;
		
		// Clearing and serialization failure both store "", which the constructor reads back as no
		// announcement.
		String rawData = "";
		if (emergencyAnnouncement != null) {
			try {
				rawData = emergencyAnnouncement.toJSONString();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		UiHelper.putStringPref(service, "UnreadContentState", "emergencyAnnouncement2", rawData);
		
		if (alertEmergency) {
			this.model.dataStore.onNetworkChanged();
		}
	}
	
	public void setNewNotificationCounter(int newNotificationCount) {
		// Each counter setter ignores unchanged values. The new-notification and wall counters
		// only persist, while the inbox and announcement counters also fire a callback.
		if (this.newNotificationCounter == newNotificationCount) {
			// no change, nothing to store
			return;
		}
		this.newNotificationCounter = newNotificationCount;
		UiHelper.putIntPref(service, "UnreadContentState", "currentCounterNewNotifications", this.newNotificationCounter);
	}
	
	public void setUnreadWallCounter(int unreadWallNotificationCount) {
		if (this.unreadWallCounter == unreadWallNotificationCount) {
			// no change, nothing to store
			return;
		}
		this.unreadWallCounter = unreadWallNotificationCount;
		UiHelper.putIntPref(service, "UnreadContentState", "currentCounterUnreadWallNotifications", this.unreadWallCounter);
	}

	public void setInboxCounter(int inboxCount) {
		if (this.inboxCounter == inboxCount) {
			// no change, nothing to store
			return;
		}
		this.inboxCounter = inboxCount;
		UiHelper.putIntPref(service, "UnreadContentState", "counterInbox", this.inboxCounter);
		
		// Callback for a changed inbox count.
		this.model.dataStore.onSyncFinished();
	}
	
	public void setAnnouncementCounter(int announcementCount) {
		if (this.announcementCounter == announcementCount) {
			// no change, nothing to store
			return;
		}
		this.announcementCounter = announcementCount;
		UiHelper.putIntPref(service, "UnreadContentState", "counterAnnouncements", this.announcementCounter);
		
		// Callback for a changed announcement count.
		this.model.dataStore.onRestarted();
	}

	//
	// onboarding
	//

	public void setOnboarding(@Nullable UserOnboarding onboarding) {
		this.onboarding = onboarding;

		try {
			// Null is stored as "", which the constructor treats as no onboarding.
			final String rawData = (onboarding == null ? "" : onboarding.toJSONString());
			UiHelper.putStringPref(service, "UnreadContentState", "userOnboarding", rawData);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		// Fires on every call, even if the write failed or the value is unchanged.
		this.model.dataStore.onUnreadChanged();
	}
	
	//
	// credentials storage
	//
	
	public void storeCredentialsSafely(@Nullable SyncCredentials syncCredentials) {
		// Any failure from storeCredentials is logged and swallowed; the clearing steps that ran
		// before the failure stay in effect.
		try {
			storeCredentials(syncCredentials);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void clearAll() {
		// Credentials are cleared first. The setters that follow fire callbacks only for values
		// that actually change, except categories, favorites and onboarding, which always save and
		// notify.
		storeCredentialsSafely(null);

		setNewNotificationCounter(0);
		setUnreadWallCounter(0);
		setInboxCounter(0);
		setAnnouncementCounter(0);

		setSocialGroups(new ArrayList<SocialGroup>());
		setChannels(new ArrayList<Channel>());
		setChannelInvites(new ArrayList<ChannelMembershipRequest>());
		setCanUseAsHost(false);
		
		setNotificationCategories(null);
		setUserFavorites(null);
		
		setOnboarding(null);

		// The in-memory read ids are cleared and the stored id string is rewritten to match.
		readCourseAnnouncementIds.clear();
		model.setModelString("key_read_course_announcement_ids", CommonUtils.joinWithComma(readCourseAnnouncementIds));
	}
	
}
