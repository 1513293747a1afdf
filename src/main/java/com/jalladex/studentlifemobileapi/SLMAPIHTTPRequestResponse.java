package com.jalladex.studentlifemobileapi;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Raw outcome of one HTTP call. responseCode -1 means no response was obtained, -2 an unreadable
 * body.
 */
public final class SLMAPIHTTPRequestResponse {

    @Nullable public final String initialQueryURL;
    /**
     * -1 and -2 are not HTTP statuses, so check for them before reading responseCode as a server
     * answer.
     */
    public final int responseCode;
    @Nullable public final Map<String, String> responseHeadersMap;
    @Nullable public final String responseBody;

    public SLMAPIHTTPRequestResponse(@Nullable String initialQueryURL, int responseCode, @Nullable Map<String, String> responseHeadersMap, @Nullable String responseBody) {
        this.initialQueryURL = initialQueryURL;
        this.responseCode = responseCode;
        this.responseHeadersMap = responseHeadersMap;
        this.responseBody = responseBody;
    }

    /**
     * Result made without an HTTP call.
     */
    public SLMAPIHTTPRequestResponse(int responseCode, @Nullable String responseBody) {
        // No URL or headers exist without a call, so both stay null.
        this(null, responseCode, null, responseBody);
    }

    /**
     * The form response was already submitted (403 "form_response_completed").
     */
    public static boolean isFormResponseAlreadyCompletedError(int responseCode, @Nullable String responseBody) {
        // The body must equal this exact string, with no JSON wrapping or whitespace. A null body
        // never matches.
        return responseCode == 403 && "form_response_completed".equals(responseBody);
    }
}
