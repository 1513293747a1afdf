/*
 * Builds blocking OkHttp requests to the web service, sends them, and wraps each outcome in an
 * SLMAPIRequestResult that carries the parsed resource, the raw response and the session id used.
 * Every get, post and put method follows the same path: createBaseRequestBuilder picks the URL and
 * the Authorization header, the verb and body are attached, buildAndExecuteHttpRequest runs the
 * call, and the body is parsed only when the status equals the request's expected success code. A
 * network exception leaves the status at -1, and a parse failure rewrites it to -2 while keeping
 * the URL, headers and body; SLMAPIRequestProcess retries -1 and reports -2 without retrying.
 * authenticate is separate: it posts the school choice as JSON, puts the credentials in the
 * Authorization header and accepts only 201.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Log2;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet.RequiredAuthenticationType;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.AbstractDeleteRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AbstractPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.AbstractPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.AbstractGetRequestParamSet;

import app.util.CommonUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One instance owns a single OkHttpClient and the bridge properties, so every request it sends
 * shares the same client and the same service URL, app version and API key.
 */
public class SLMAPIWebServiceCaller {

    /**
     * The client is created here and never replaced, so every call on this instance goes through
     * the same OkHttpClient.
     */
    protected SLMAPIWebServiceCaller(SLMAPIBridgeProperties bridgePropertiesParam) {
        bridgeProperties = bridgePropertiesParam;
        okHttpClient = new OkHttpClient();
    }

    /**
     * Results from authenticate never carry a session id, because the session is what this call is
     * trying to obtain.
     */
    protected SLMAPIRequestResult<Session> authenticate(Long schoolGroupId, Long schoolId, String email, String password) {
        return authenticateRun(schoolGroupId, schoolId, email, password);
    }

    /**
     * The body is parsed only when the status matches the expected success code; any other status,
     * including -1 after a network failure, returns a null resource with the raw response
     * unchanged, so the caller can still read the status and body.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> getResource(String sessionId, Class<R> resultClass, AbstractGetRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getGetQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                R resource = ResourceFactory.createResourceFromJSON(resultClass, rawHttpRequestResponse.responseBody);
                return new SLMAPIRequestResult<R>(resource, rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<R>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // A parse failure becomes status -2 with the same URL, headers and body, so the
            // request process treats it as an invalid response and does not retry.
            return new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * Same flow as getResource, except the body is parsed as a JSON list and wrapped in a
     * ResourcesListResource.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> getResourceList(String sessionId, Class<R> resultClass, AbstractGetRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getGetQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resultClass, rawHttpRequestResponse.responseBody)), rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * Same flow as getResourceList, but the resource also keeps the Link header so the paginated
     * list can be navigated; a missing header gives a null link value.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<PaginatedResourcesListResource<R>> getPaginatedResourceList(String sessionId, Class<R> resultClass, AbstractGetRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getGetQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                // The headers map ignores key case, so the Link header is found whatever
                // case the server sends it in.
                String linkHeader = rawHttpRequestResponse.responseHeadersMap.get(PAGINATION_LINKS_HEADER_NAME);
                // If the headers map is null, the lookup above throws and the catch below turns
                // the result into a -2 response.
                return new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(new PaginatedResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resultClass, rawHttpRequestResponse.responseBody), linkHeader), rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<PaginatedResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * The POST body comes from requestParameters.getRequestBody(); a created or returned resource
     * is parsed with the same success-code rule as GET.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> postResource(String sessionId, Class<R> resultClass, AbstractPostRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getPostQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                R resource = ResourceFactory.createResourceFromJSON(resultClass, rawHttpRequestResponse.responseBody);
                return new SLMAPIRequestResult<R>(resource, rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<R>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * POST whose successful body is a JSON list, wrapped the same way as getResourceList.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> postResourceList(String sessionId, Class<R> resultClass, AbstractPostRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getPostQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resultClass, rawHttpRequestResponse.responseBody)), rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * PUT counterpart of postResource, with the same success check and -2 handling.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<R> putResource(String sessionId, Class<R> resultClass, AbstractPutRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getPutQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                R resource = ResourceFactory.createResourceFromJSON(resultClass, rawHttpRequestResponse.responseBody);
                return new SLMAPIRequestResult<R>(resource, rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<R>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<R>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * PUT whose successful body is a JSON list.
     */
    @NonNull
    protected <T extends AbstractResource, R extends AbstractResource> SLMAPIRequestResult<ResourcesListResource<R>> putResourceList(String sessionId, Class<R> resultClass, AbstractPutRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getPutQueryResponse(sessionId, requestParameters);
        try {
            if (rawHttpRequestResponse.responseCode == requestParameters.getExpectedHttpResponseCodeForSuccess()) {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(new ResourcesListResource<R>(ResourceFactory.createResourcesListFromJSON(resultClass, rawHttpRequestResponse.responseBody)), rawHttpRequestResponse, sessionId);
            } else {
                return new SLMAPIRequestResult<ResourcesListResource<R>>(null, rawHttpRequestResponse, sessionId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return new SLMAPIRequestResult<ResourcesListResource<R>>(null, new SLMAPIHTTPRequestResponse(rawHttpRequestResponse.initialQueryURL, -2, rawHttpRequestResponse.responseHeadersMap, rawHttpRequestResponse.responseBody), sessionId);
        }
    }

    /**
     * The body is never parsed, so the resource is always null; callers learn the outcome only
     * from the status code and raw body.
     */
    @NonNull
    protected <T extends AbstractResource> SLMAPIRequestResult<T> deleteResource(String sessionId, AbstractDeleteRequestParamSet<T> requestParameters) {
        SLMAPIHTTPRequestResponse rawHttpRequestResponse = getDeleteQueryResponse(sessionId, requestParameters);
        return new SLMAPIRequestResult<T>(null, rawHttpRequestResponse, sessionId);
    }

    /**
     * A full URL override wins outright and skips the ver and lang query string. Otherwise the URL
     * is the WS override or the service URL, then resource path, path params and query string; for
     * example base B, path /items, path params /7 give B/items/7?ver=V&lang=L followed by the
     * extra params.
     */
    private String buildQueryHttpUrl(@NonNull AbstractHTTPRequestParamSet<?> requestParameters) {
        String fullHttpURLOverride = requestParameters.getFullHttpURLOverride();
        if (fullHttpURLOverride == null) {//using params to dynamically build a URL
            String webServiceURLOverrideString = requestParameters.getWSURLOverride();//using the WS URL override or defaulting to the service URL
            if (webServiceURLOverrideString == null) {
                webServiceURLOverrideString = bridgeProperties.getServiceURL();
            }
            return webServiceURLOverrideString + requestParameters.getResourcePath() + requestParameters.getPathParams() + buildQueryStringParams(requestParameters);
        }
        return fullHttpURLOverride;//overriding everything else with the full URL
    }


    /**
     * ver and lang always come first; the request's own query string is appended directly after
     * the lang value, so a non-empty one needs its own leading separator to start a new parameter.
     */
    private <T extends AbstractResource> String buildQueryStringParams(AbstractHTTPRequestParamSet<T> requestParameters) {
        String version = bridgeProperties.getAppVersion();
        String lang = CommonUtils.getDefaultLanguage();
        return "?ver=" + version + "&lang=" + lang + requestParameters.getQueryStringParams();
    }

    /**
     * SESSION requests get the session prefix plus the session id, TOKEN requests get the token
     * prefix plus the API key, and every other type gets an empty value; the header is always set,
     * even when empty.
     */
    @NonNull
    private Request.Builder createBaseRequestBuilder(String sessionId, AbstractHTTPRequestParamSet<?> requestParameters) {
        String url = buildQueryHttpUrl(requestParameters);
        RequiredAuthenticationType authenticationType = requestParameters.getAuthenticationType();
        String authenticationHeader = RequiredAuthenticationType.SESSION.equals(authenticationType) ? sessionIdToAuthHeaderValue(sessionId)
                : RequiredAuthenticationType.TOKEN.equals(authenticationType) ? getTokenAuthHeaderValue(requestParameters)
                : "";
        Request.Builder builder = new Request.Builder().url(url);
        builder.header(AUTHORIZATION_HEADER_NAME, authenticationHeader);
        return builder;
    }

    /**
     * Adds the POST verb and body to the shared base builder, then runs the call on the calling
     * thread.
     */
    private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPostQueryResponse(String sessionId, AbstractPostRequestParamSet<T> requestParameters) {
        Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParameters);
        requestBuilder.post(requestParameters.getRequestBody());
        return buildAndExecuteHttpRequest(requestBuilder);
    }

    private <T extends AbstractResource> SLMAPIHTTPRequestResponse getPutQueryResponse(String sessionId, AbstractPutRequestParamSet<T> requestParameters) {
        Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParameters);
        requestBuilder.put(requestParameters.getRequestBody());
        return buildAndExecuteHttpRequest(requestBuilder);
    }

    /**
     * DELETE here carries a request body taken from the parameter set, like POST and PUT.
     */
    private <T extends AbstractResource> SLMAPIHTTPRequestResponse getDeleteQueryResponse(String sessionId, AbstractDeleteRequestParamSet<T> requestParameters) {
        Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParameters);
        requestBuilder.delete(requestParameters.getRequestBody());
        return buildAndExecuteHttpRequest(requestBuilder);
    }

    /**
     * GET has no body; only the URL and header come from the base builder.
     */
    private <T extends AbstractResource> SLMAPIHTTPRequestResponse getGetQueryResponse(String sessionId, AbstractGetRequestParamSet<T> requestParameters) {
        Request.Builder requestBuilder = createBaseRequestBuilder(sessionId, requestParameters);
        requestBuilder.get();
        return buildAndExecuteHttpRequest(requestBuilder);
    }

    /**
     * Runs the call on the calling thread and always returns a response object, never throwing.
     * The status is assigned before headers and body are read, so a failure while reading the body
     * keeps the real status with a null body, while a failure before the call completes leaves -1,
     * null headers and null body.
     */
    private SLMAPIHTTPRequestResponse buildAndExecuteHttpRequest(Request.Builder requestBuilder) {
        Request request = requestBuilder.build();
        int retrievedResponseCode = -1;
        String retrievedResponse = null;
        Map<String, String> headersMap = null;
        try {
            Response queryResponse = okHttpClient.newCall(request).execute(); //blocking call

            retrievedResponseCode = queryResponse.code();
            headersMap = getOKHttpResponseHeadersMap(queryResponse);
            retrievedResponse = queryResponse.body().string();

        } catch (Throwable t) {
            Log2.logEntry(Log2.Category.WS_API_CALLS, "SLMAPIHTTPRequestResponse.executeHttpQuery - Exception occurred in HTTP Query: " + t.getMessage(), true);
        }

        HttpUrl requestUrl = request.url();
        // The URL is taken from the built request rather than the response, so logs and -2 results
        // can show it even when the call failed.
        String queryURL = requestUrl == null ? "" : requestUrl.toString();
        return new SLMAPIHTTPRequestResponse(queryURL, retrievedResponseCode, headersMap, retrievedResponse);
    }

    /**
     * Returns a case-insensitive map so lookups such as the Link header ignore key case. For a
     * repeated header name, OkHttp's Headers.get returns the last value, so only that value is
     * kept. An exception partway through returns the entries copied so far.
     */
    @Nullable
    private Map<String, String> getOKHttpResponseHeadersMap(@Nullable Response httpResponse) {
        if (httpResponse == null) {
            return null;
        }
        Map<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try {
            Headers headers = httpResponse.headers();
            if (headers == null) {
                return null;
            }
            for (String key : headers.names()) {
                headersMap.put(key, headers.get(key));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return headersMap;
    }

    /**
     * A null or empty override falls back to the configured API key, so an override only applies
     * when it has text.
     */
    private String getTokenAuthHeaderValue(@NonNull AbstractHTTPRequestParamSet<?> requestParameters) {
        String tokenOverride = requestParameters.getAPIKeyOverride();
        tokenOverride = CommonUtils.isEmpty(tokenOverride) ? bridgeProperties.getAPIKey() : tokenOverride;
        return AUTHORIZATION_HEADER_TOKEN_PREFIX + tokenOverride;
    }

    /**
     * The URL carries only ver, with no lang. The school group id takes precedence over the school
     * id, and when both are null the body is an empty JSON object. Credentials go in the
     * Authorization header after the token prefix and API key, joined by colons.
     */
    private SLMAPIRequestResult<Session> authenticateRun(Long schoolGroupId, Long schoolId, String email, String password) {
        String baseURL = bridgeProperties.getServiceURL();
        String resourcesPath = ResourceFactory.getResourcePath(Session.class);
        String appVersion = bridgeProperties.getAppVersion();

        String url = baseURL + resourcesPath + "?ver=" + appVersion; //ver param in the query string
        JSONObject sessionParameters = new JSONObject();
        try {
            if (schoolGroupId != null) {
                sessionParameters.put(SESSION_PARAM_SCHOOL_GROUP, schoolGroupId);
            } else if (schoolId != null) {
                sessionParameters.put(SESSION_PARAM_SCHOOL, schoolId);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        Request.Builder authRequestBuilder = new Request.Builder().url(url);
        String header = AUTHORIZATION_HEADER_NAME;
        String value = AUTHORIZATION_HEADER_TOKEN_PREFIX + bridgeProperties.getAPIKey() + ":" + email + ":" + password;
        authRequestBuilder.header(header, value);
        String jsonAsString = sessionParameters.toString();
        RequestBody reqBody = AbstractEditRequestParamSet.getRequestBody(jsonAsString);
        authRequestBuilder.post(reqBody);


        SLMAPIHTTPRequestResponse authRawHttpResponse = buildAndExecuteHttpRequest(authRequestBuilder);

        // Only 201 counts as success; any other status, including -1, is returned as-is with a
        // null session.
        if (authRawHttpResponse.responseCode == 201) {
            try {
                Session session = new Session(authRawHttpResponse.responseBody);
                return new SLMAPIRequestResult<Session>(session, authRawHttpResponse, null);
            } catch (Throwable t) {
                // A 201 whose body cannot be read as a Session is reported as -2, the same way the
                // resource methods report parse failures.
                return new SLMAPIRequestResult<>(null, new SLMAPIHTTPRequestResponse(authRawHttpResponse.initialQueryURL, -2, authRawHttpResponse.responseHeadersMap, authRawHttpResponse.responseBody), null);
            }
        } else {
            return new SLMAPIRequestResult<Session>(null, authRawHttpResponse, null);
        }
    }

    private static String sessionIdToAuthHeaderValue(String sessionId) {
        return AUTHORIZATION_HEADER_SESSION_PREFIX + sessionId;
    }

    /**
     * Package-visible so other classes in this package can reach the shared client.
     */
    final OkHttpClient okHttpClient;
    private final SLMAPIBridgeProperties bridgeProperties;

    private static final String SESSION_PARAM_SCHOOL_GROUP = "school_group_id";
    private static final String SESSION_PARAM_SCHOOL = "school_id";

    private static final String AUTHORIZATION_HEADER_NAME = "Authorization";
    private static final String AUTHORIZATION_HEADER_TOKEN_PREFIX = "OToke ";
    private static final String AUTHORIZATION_HEADER_SESSION_PREFIX = "OSess ";

    /**
     * The name is looked up in the case-insensitive headers map, so any casing of the header
     * matches.
     */
    private static final String PAGINATION_LINKS_HEADER_NAME = "Link";

    /**
     * Pairs the outcome of one call with the session id it used; SLMAPIRequestProcess passes that
     * id to connectFromCachedCredentialsBlocking when it handles a 401. resource and
     * rawHttpResponse are final, while sessionId stays writable.
     */
    public static final class SLMAPIRequestResult<R> {
        /**
         * 10 * 1024 = 10240 characters; bodies longer than this are ellipsized instead of
         * pretty-printed.
         */
        private static final int MAX_LOG_PRINTED_BODY_LENGTH = 10 * 1024;//max length of HTTP body dumps printed in logs

        @Nullable
        public final R resource;
        public final @NonNull SLMAPIHTTPRequestResponse rawHttpResponse;
        @Nullable
        public String sessionId;

        /**
         * Builds a result that did not come from the network: a synthetic 200 response with no
         * body and no session.
         */
        public SLMAPIRequestResult(@Nullable R resource) {
            this(resource, new SLMAPIHTTPRequestResponse(200, null), null);
        }

        /**
         * Swaps in a new resource while keeping the old raw response and session id, so
         * status-based handling still sees the original call.
         */
        public SLMAPIRequestResult(@NonNull SLMAPIRequestResult<?> oldResult, @Nullable R resource) {
            this(resource, oldResult.rawHttpResponse, oldResult.sessionId);
        }

        public SLMAPIRequestResult(@Nullable R resource, @NonNull SLMAPIHTTPRequestResponse rawHttpResponse, @Nullable String sessionId) {
            this.resource = resource;
            this.rawHttpResponse = rawHttpResponse;
            this.sessionId = sessionId;
        }

        /**
         * Status-only result with no resource; for example, SLMAPIRequestProcess builds one with
         * 401 when no session can be obtained.
         */
        public SLMAPIRequestResult(int httpStatus) {
            this(null, new SLMAPIHTTPRequestResponse(httpStatus, null), null);
        }

        public int getHttpResponseCode() {
            return rawHttpResponse.responseCode;
        }

        public String getHttpResponseBody() {
            return rawHttpResponse.responseBody;
        }

        /**
         * Null-safe accessor; returns null instead of a status when there is no result.
         */
        @Nullable
        public static <R> Integer getHttpResponseCode(@Nullable SLMAPIRequestResult<R> result) {
            return result == null ? null : result.getHttpResponseCode();
        }

        @Nullable
        public static <R> String getHttpResponseBody(@Nullable SLMAPIRequestResult<R> result) {
            return result == null ? null : result.getHttpResponseBody();
        }

        /**
         * Null-safe accessor for the resource, so callers need not check the result first.
         */
        @Nullable
        public static <R> R getResource(@Nullable SLMAPIRequestResult<R> result) {
            return result == null ? null : result.resource;
        }

        /**
         * At global log level 0 it returns an empty string without building anything, and any
         * exception while building yields a fixed message instead.
         */
        public String toLogString(AbstractHTTPRequestParamSet<?> requestParams, int remainingAttemptsCount, long totalQueryTime) {
            if (Log2.globalLevel == 0) {
                return "";
            }
            try {
                return toLogStringImpl(requestParams, remainingAttemptsCount, totalQueryTime);
            } catch (Throwable t) {
                return "SLMAPIRequestResult.toLogString failed!";//building the log text must never fail
            }
        }

        /**
         * The inner catch keeps whatever lines were appended before the failure and still adds the
         * closing separator, so the entry stays framed.
         */
        private String toLogStringImpl(AbstractHTTPRequestParamSet<?> requestParams, int remainingAttemptsCount, long totalQueryTime) {
            final StringBuilder strBuilder = new StringBuilder();

            try {
                strBuilder.append("======================================\n");

                strBuilder.append("| query URL: ").append(rawHttpResponse.initialQueryURL).append("\n");

                strBuilder.append("| remaining attempts counts: ").append(remainingAttemptsCount).append("\n");

                if (requestParams != null) {
                    strBuilder.append(requestParams).append("\n");
                }

                strBuilder.append("| query HTTP response code: ").append(rawHttpResponse.responseCode).append("\n");

                strBuilder.append("| query completion time: ").append(totalQueryTime).append("ms").append("\n");

                strBuilder.append(resource == null ? "| resource null, could not be read\n" : "| resource not null, could be read properly\n");

                strBuilder.append("| query HTTP response body:").append(getPrintableResponseBody()).append("\n");
            } catch (Throwable t) {
                strBuilder.append("| query log exception : ").append(t.getMessage()).append("\n");
            }

            strBuilder.append("======================================\n");

            return strBuilder.toString();
        }

        /**
         * Checks in this order: null gives "null", empty gives "", more than 10240 characters
         * gives an ellipsized string without JSON parsing, then it tries to reformat as a JSON
         * object, then as an array, each indented by one space, and otherwise returns the raw
         * text. For example "[1,2]" fails the object parse and is printed as an array.
         */
        @NonNull
        private String getPrintableResponseBody() {
            String responseBodyStr = rawHttpResponse.responseBody;
            if (responseBodyStr == null) {
                return "null";
            }

            if (CommonUtils.isEmpty(responseBodyStr)) {
                return "";
            }

            if (responseBodyStr.length() > MAX_LOG_PRINTED_BODY_LENGTH) {
                return CommonUtils.ellipsize(responseBodyStr, MAX_LOG_PRINTED_BODY_LENGTH);
            }

            try {
                JSONObject jsonObj = new JSONObject(responseBodyStr);
                return jsonObj.toString(1);
            } catch (Throwable t) {
                try {
                    JSONArray jsonArray = new JSONArray(responseBodyStr);
                    return jsonArray.toString(1);
                } catch (Throwable t2) {
                    return responseBodyStr;
                }
            }
        }
    }
}
