package com.jalladex.studentlifemobileapi;

import androidx.annotation.Nullable;

/**
 * Settings of a bridge: web service base URL, client, app version (sent as "ver") and the API key
 * of token authentication. Subclasses tell whether the integration dev environment is in use.
 */
public class SLMAPIBridgeProperties {

    private final String serviceURL;
    @Nullable
    private final Long clientId;
    private final String appVersion;
    private final String apiKey;

    public SLMAPIBridgeProperties(String serviceURL, @Nullable Long clientId, String appVersion, String apiKey) {
        this.serviceURL = serviceURL;
        this.clientId = clientId;
        this.appVersion = appVersion;
        this.apiKey = apiKey;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    /**
     * May be null, because the constructor takes a null clientId and stores it unchanged.
     */
    @Nullable
    public Long getClientId() {
        return clientId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAPIKey() {
        return apiKey;
    }

    /**
     * Always false here. Only a subclass that overrides this selects the integration dev
     * environment.
     */
    public boolean isIntegrationDevEnv() {
        return false;
    }
}
