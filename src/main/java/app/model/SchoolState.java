/*
 * Caches school-related server data: client, school, personas, integrations, security services and
 * app configuration. It keeps them in memory and as JSON strings in the "Model" preferences, and
 * restores them in the constructor, where any parse failure leaves that field null. Each setter
 * compares the new value with the cached one. On a change it stores the JSON, records the app
 * version code for school, personas and configuration, and fires its own dispatcher event. Five
 * feature flags are derived from the app configuration in updateFeatureFlags, persisted one by
 * one, and trigger onReloadRequested when any of them changes. Branding colors are reapplied
 * whenever client or school is loaded or replaced.
 */
package app.model;

import androidx.annotation.Nullable;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.HealthAndWellnessConfig;

import app.util.CommonUtils;
import ui.attrs.AppInfo;
import ui.attrs.CategoryColors;

import java.util.List;

import org.json.JSONObject;

public class SchoolState extends ModelBase {
    @Nullable
    private List<CampusService> securityServices;
    @Nullable
    private AppConfiguration appConfiguration;
    private boolean attendanceEnabled;
    private int appConfigurationAppVersion;
    private boolean channelWallEnabled;
    private boolean chatEnabled;
    @Nullable
    private Client client;
    @Nullable
    private List<IntegrationData> integrations;
    /**
     * Held only inside updateFeatureFlags. The other fields are read and written without it.
     */
    private final Object lock;
    private boolean eventsEnabled;
    private boolean groupWallEnabled;
    @Nullable
    private School school;
    /**
     * This is the app version code at the time the school was last stored. A mismatch forces a
     * re-store even when the school is equal; personasAppVersion and appConfigurationAppVersion
     * work the same way.
     */
    private int schoolAppVersion;
    @Nullable
    private List<SchoolPersona> personas;
    private int personasAppVersion;

    public SchoolState(REService service, DataModel dataModel) {
        super(service, dataModel);
        this.lock = new Object();
        this.client = null;
        this.school = null;
        this.integrations = null;
        this.personas = null;
        this.securityServices = null;
        this.appConfiguration = null;
        // Every blob is read with a null default. The isEmpty check skips both a missing key and
        // the empty string that the setters write for a null client, null integrations or null
        // personas.
        String clientJson = dataModel.getModelString("client", null);
        if (!CommonUtils.isEmpty(clientJson)) {
            try {
                this.client = new Client(clientJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String schoolJson = dataModel.getModelString("school_info_school", null);
        if (!CommonUtils.isEmpty(schoolJson)) {
            try {
                this.school = new School(schoolJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Branding needs both client and school, so it runs only after both have been restored.
        CategoryColors.applyBrandingColor(this.service, this.client, this.school, service.getIntegrationManager().hasSandboxClient());
        this.schoolAppVersion = dataModel.getModelInt("school_info_school_app_version", 0);
        this.personasAppVersion = dataModel.getModelInt("school_personas_app_version", 0);
        String integrationsJson = dataModel.getModelString("school_integrations_list", null);
        if (!CommonUtils.isEmpty(integrationsJson)) {
            try {
                this.integrations = ResourceFactory.createResourcesListFromJSON(IntegrationData.class, integrationsJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String personasJson = dataModel.getModelString("school_personas_list", null);
        if (!CommonUtils.isEmpty(personasJson)) {
            try {
                this.personas = ResourceFactory.createResourcesListFromJSON(SchoolPersona.class, personasJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String securityServicesJson = dataModel.getModelString("school_info_security_services", null);
        if (!CommonUtils.isEmpty(securityServicesJson)) {
            try {
                this.securityServices = ResourceFactory.createResourcesListFromJSON(CampusService.class, securityServicesJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String appConfigurationJson = dataModel.getModelString("app_configuration", null);
        if (!CommonUtils.isEmpty(appConfigurationJson)) {
            try {
                this.appConfiguration = new AppConfiguration(appConfigurationJson);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // The flags are restored from their own keys and not recomputed from the restored
        // configuration, so they hold whatever was last saved.
        this.appConfigurationAppVersion = dataModel.getModelInt("app_configuration_app_version", 0);
        this.groupWallEnabled = dataModel.getModelBoolean("school_info_group_wall_enabled", false);
        this.channelWallEnabled = dataModel.getModelBoolean("school_info_channel_wall_enabled", false);
        this.eventsEnabled = dataModel.getModelBoolean("school_info_events_enabled", false);
        this.attendanceEnabled = dataModel.getModelBoolean("school_info_event_attendance_enabled", false);
        this.chatEnabled = dataModel.getModelBoolean("school_info_chat_enabled", false);
    }

    private void setAttendanceEnabled(boolean enabled) {
        this.attendanceEnabled = saveBooleanIfChanged(this.attendanceEnabled, enabled, "school_info_event_attendance_enabled");
    }

    /**
     * Writes the preference only when the value differs, and returns the value the field should
     * take. With current false and value true, it stores true and returns true. With both true, it
     * writes nothing.
     */
    private boolean saveBooleanIfChanged(boolean current, boolean value, String key) {
        if (current == value) {
            return current;
        }
        this.model.setModelBoolean(key, value);
        return value;
    }

    private void setChannelWallEnabled(boolean enabled) {
        this.channelWallEnabled = saveBooleanIfChanged(this.channelWallEnabled, enabled, "school_info_channel_wall_enabled");
    }

    private void setChatEnabled(boolean enabled) {
        this.chatEnabled = saveBooleanIfChanged(this.chatEnabled, enabled, "school_info_chat_enabled");
    }

    private void setEventsEnabled(boolean enabled) {
        this.eventsEnabled = saveBooleanIfChanged(this.eventsEnabled, enabled, "school_info_events_enabled");
    }

    private void setGroupWallEnabled(boolean enabled) {
        this.groupWallEnabled = saveBooleanIfChanged(this.groupWallEnabled, enabled, "school_info_group_wall_enabled");
    }

    /**
     * Does nothing without a configuration, which is why clearAll resets each flag itself.
     */
    private void updateFeatureFlags() {
        boolean changed = false;
        synchronized (this.lock) {
            AppConfiguration appConfiguration = this.appConfiguration;
            if (appConfiguration == null) {
                return;
            }
            // feature_info is dereferenced without a null check, so this assumes every
            // AppConfiguration carries one.
            FeatureInfo featureInfo = appConfiguration.feature_info;
            boolean groupWall = featureInfo.group_wall_enabled;
            boolean channelWall = featureInfo.community_enabled;
            // Events need both the feature switch and at least one campus event. If events are
            // enabled but num_campus_events is 0, the result is false.
            boolean events = featureInfo.campus_events_enabled && appConfiguration.service_status.num_campus_events > 0;
            boolean attendance = featureInfo.attendance_verification_enabled;
            // Chat is on exactly when the configuration names a non-empty xmpp_host.
            boolean chat = !CommonUtils.isEmpty(appConfiguration.xmpp_host);
            // The comparison must happen before the setters below, because they overwrite the
            // fields being compared.
            if (this.groupWallEnabled != groupWall || this.channelWallEnabled != channelWall || this.eventsEnabled != events || this.attendanceEnabled != attendance || this.chatEnabled != chat) {
                changed = true;
            }
            setGroupWallEnabled(groupWall);
            setChannelWallEnabled(channelWall);
            setEventsEnabled(events);
            setAttendanceEnabled(attendance);
            setChatEnabled(chat);
            if (changed) {
                // Fires one reload event however many flags changed.
                this.model.dataStore.onReloadRequested();
            }
        }
    }

    @Nullable
    private HealthAndWellnessConfig getHealthAndWellnessConfig() {
        AppConfiguration appConfiguration = this.appConfiguration;
        if (appConfiguration == null) {
            return null;
        }
        HealthAndWellnessConfig healthAndWellnessConfig = appConfiguration.feature_info.health_and_wellness;
        // A missing configuration and a disabled one both become null, so each health getter below
        // tests only for null.
        if (healthAndWellnessConfig == null || !healthAndWellnessConfig.is_enabled) {
            return null;
        }
        return healthAndWellnessConfig;
    }


    public boolean isProfileMyFormResponsesEnabled() {
        AppConfiguration appConfiguration = this.appConfiguration;
        return appConfiguration != null && appConfiguration.feature_info.profile_my_form_responses_enabled;
    }

    /**
     * Each setter fires its own event only if something was cached. The flags are cleared
     * explicitly because updateFeatureFlags returns early once the configuration is null, which
     * would leave them at their old values.
     */
    public void clearAll() {
        setClientAndIntegrations(null, null);
        setSchoolAndPersonas(null, null);
        setAppConfiguration(null);
        setSecurityServices(null);
        setGroupWallEnabled(false);
        setChannelWallEnabled(false);
        setEventsEnabled(false);
        setAttendanceEnabled(false);
        setChatEnabled(false);
    }

    public void setAppConfiguration(@Nullable AppConfiguration appConfiguration) {
        int versionCode = AppInfo.getVersionCode(this.service);
        // Nothing is done if the new value is the same reference, or if it is equal and was stored
        // under the current version code. An equal configuration saved under version 41 is stored
        // again when the app reports 42.
        if (!(this.appConfiguration == appConfiguration || (this.appConfiguration != null && this.appConfiguration.equals(appConfiguration) && this.appConfigurationAppVersion == versionCode))) {
            this.appConfiguration = appConfiguration;
            try {
                // A null configuration is stored as null, which the constructor treats as missing.
                this.model.setModelString("app_configuration", appConfiguration == null ? null : appConfiguration.toJSONString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.appConfigurationAppVersion = versionCode;
            try {
                this.model.setModelInt("app_configuration_app_version", versionCode);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Flags are recomputed only after the field is replaced. Setting the configuration to
            // null leaves the flags as they were, because updateFeatureFlags returns early.
            updateFeatureFlags();
            this.model.dataStore.onPaused();
        }
    }

    public void setClientAndIntegrations(@Nullable Client client, @Nullable List<IntegrationData> list) {
        // This skips only when both arguments are the same references already cached. Client and
        // integrations are then compared separately, and each fires its own event.
        if (!(this.client == client && this.integrations == list)) {
            // When no client is cached, any argument, even null, is treated as a change. A call
            // with (null, newList) while the client is null still reapplies branding, stores ""
            // and fires onClosed.
            if (this.client == null || !this.client.equals(client)) {
                this.client = client;
                CategoryColors.applyBrandingColor(this.service, client, this.school, this.service.getIntegrationManager().hasSandboxClient());
                try {
                    Client savedClient = this.client;
                    // A null client is stored as "", which the constructor skips through its
                    // isEmpty check.
                    this.model.setModelString("client", savedClient == null ? "" : AbstractResource.toJSONObject(savedClient).toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.model.dataStore.onClosed();
            }
            // Integrations follow the same rule: a null cache always counts as changed. They fire
            // onFavoritesChanged instead of onClosed.
            if (this.integrations == null || !this.integrations.equals(list)) {
                this.integrations = list;
                try {
                    this.model.setModelString("school_integrations_list", list != null ? AbstractResource.resourceListToJSONArray(list).toString() : "");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.model.dataStore.onFavoritesChanged();
            }
        }
    }

    public void setSchoolAndPersonas(@Nullable School school, @Nullable List<SchoolPersona> list) {
        int appVersion;
        if (!(this.school == school && this.personas == list)) {
            // The version code is fetched only when at least one of the two arguments is a new
            // reference, and it is shared by both the school and the personas checks.
            appVersion = AppInfo.getVersionCode(this.service);
            // The school is stored again unless it is equal to the cached one and was saved under
            // this version code. This also covers replacing a null school with null when the
            // personas reference changed.
            if (!(this.school != null && this.school.equals(school) && this.schoolAppVersion == appVersion)) {
                this.school = school;
                CategoryColors.applyBrandingColor(this.service, this.client, school, this.service.getIntegrationManager().hasSandboxClient());
                try {
                    School savedSchool = this.school;
                    this.model.setModelString("school_info_school", savedSchool == null ? null : savedSchool.toJSONString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.schoolAppVersion = appVersion;
                try {
                    this.model.setModelInt("school_info_school_app_version", appVersion);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.model.dataStore.onErrorOccurred();
                // Flags are recomputed after a school change too. Since they come only from the
                // configuration, this fires onReloadRequested only if the cached flags no longer
                // match it.
                updateFeatureFlags();
            }
            // Personas are stored again if the cache is null, the list differs, or the version
            // code changed, and they fire onEmpty separately from the school's event.
            if (this.personas == null || !this.personas.equals(list) || this.personasAppVersion != appVersion) {
                this.personas = list;
                try {
                    this.model.setModelString("school_personas_list", list == null ? "" : AbstractResource.resourceListToJSONArray(list).toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.personasAppVersion = appVersion;
                try {
                    this.model.setModelInt("school_personas_app_version", appVersion);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                this.model.dataStore.onEmpty();
            }
        }
    }

    public void setSecurityServices(@Nullable List<CampusService> securityServices) {
        // Comparison goes through CommonUtils.collectionsEqual instead of the reference and equals
        // checks used by the other setters. No app version is recorded for security services.
        if (!CommonUtils.collectionsEqual(this.securityServices, securityServices)) {
            this.securityServices = securityServices;
            try {
                // A null list is stored as null, and the constructor then treats it as missing.
                this.model.setModelString("school_info_security_services", securityServices == null ? null : AbstractResource.resourceListToJSONArray(securityServices).toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.model.dataStore.onLoggedOut();
        }
    }

    /**
     * Rebuilds the configuration from its JSON without the "personalized_guide" key and routes it
     * through setAppConfiguration. That call stores it and fires events only if the result is not
     * equal to the cached configuration. On failure the cached configuration stays as it is.
     */
    public void removePersonalizedGuide() {
        AppConfiguration appConfiguration = this.appConfiguration;
        if (appConfiguration != null) {
            try {
                JSONObject configJson = appConfiguration.toJSONObject();
                configJson.remove("personalized_guide");
                setAppConfiguration(new AppConfiguration(configJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    public AppConfiguration getAppConfiguration() {
        return this.appConfiguration;
    }

    @Nullable
    public Client getClient() {
        return this.client;
    }

    @Nullable
    public final String getCtPrivacyFaqUrl() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        if (healthAndWellnessConfig == null) {
            return null;
        }

        return healthAndWellnessConfig.ct_privacy_faq_url;
    }

    @Nullable
    public final Long getCtServiceId() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        if (healthAndWellnessConfig == null) {
            return null;
        }
        return healthAndWellnessConfig.ct_service_id;
    }

    @Nullable
    public final CampusLink getCtTestingCenterLink() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        if (healthAndWellnessConfig == null) {
            return null;
        }
        return healthAndWellnessConfig.ct_testing_center_link;
    }

    @Nullable
    public List<IntegrationData> getIntegrations() {
        return this.integrations;
    }

    @Nullable
    public School getSchool() {
        return this.school;
    }

    /**
     * Linear search that returns the first persona with a matching id. It returns null when no
     * personas are cached or none matches.
     */
    @Nullable
    public SchoolPersona getPersonaById(long id) {
        List<SchoolPersona> personas = this.personas;
        if (personas == null) {
            return null;
        }
        for (SchoolPersona schoolPersona : personas) {
            if (schoolPersona.id == id) {
                return schoolPersona;
            }
        }
        return null;
    }

    @Nullable
    public List<SchoolPersona> getPersonas() {
        return this.personas;
    }

    @Nullable
    public List<CampusService> getSecurityServices() {
        return this.securityServices;
    }

    public boolean isAttendanceEnabled() {
        return this.attendanceEnabled;
    }

    public boolean isChannelWallEnabled() {
        return this.channelWallEnabled;
    }

    public boolean isChatEnabled() {
        return this.chatEnabled;
    }

    /**
     * True when any of the three community flags is set. The events and attendance flags do not
     * count.
     */
    public boolean isAnyCommunityEnabled() {
        return isGroupWallEnabled() || isChannelWallEnabled() || isChatEnabled();
    }

    /**
     * This and the other direct getters read the configuration each time rather than a persisted
     * flag, and they return false while no configuration is cached.
     */
    public boolean isCommunityRrtEnabled() {
        AppConfiguration appConfiguration = this.appConfiguration;
        return appConfiguration != null && appConfiguration.feature_info.community_rrt_enabled;
    }

    /**
     * Each health getter also requires health and wellness to be present and enabled in the
     * configuration.
     */
    public final boolean isContactLogEnabled() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        return healthAndWellnessConfig != null && healthAndWellnessConfig.ct_contact_log_enabled;
    }

    public final boolean isHealthHistoryEnabled() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        return healthAndWellnessConfig != null && healthAndWellnessConfig.ct_health_history_enabled;
    }

    public final boolean isHealthPassEnabled() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        return healthAndWellnessConfig != null && healthAndWellnessConfig.ct_health_pass_enabled;
    }

    public final boolean isOnboardingEnabled() {
        HealthAndWellnessConfig healthAndWellnessConfig = getHealthAndWellnessConfig();
        return healthAndWellnessConfig != null && healthAndWellnessConfig.ct_onboarding_enabled;
    }

    public boolean isDigitalIdEnabled() {
        AppConfiguration appConfiguration = this.appConfiguration;
        return appConfiguration != null && appConfiguration.feature_info.digital_id_enabled;
    }

    public boolean isEventsEnabled() {
        return this.eventsEnabled;
    }

    public boolean isGroupWallEnabled() {
        return this.groupWallEnabled;
    }


    public final boolean isHealthAndWellnessEnabled() {
        return getHealthAndWellnessConfig() != null;
    }
}
