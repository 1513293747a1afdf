package com.jalladex.studentlifemobileapi.resource.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/**
 * This abstract is there to gather the following common to most request path params :
 *     - integration-env status
 *     - method to get the corresponding T resource path
 *     (and any other param common to most requests)
 *     
 * T is the type of the request result
 */
public abstract class AbstractHTTPRequestParamSet<T extends AbstractResource> {
	
	/**
	 * JSON body media type shared by subclasses that send a request body.
	 */
	protected static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

	@Nullable private Integer integrationEnvStatus = null;
	
	protected boolean nsRequest = false;
	
	@Nullable private String wsURLOverride = null;
	@Nullable private String apiKeyOverride = null;
	
	protected abstract void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> paramsList);
	
	protected abstract void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> paramsList);

	/**
	 * Used to indicate if the resource is specific to integration env or not. Not calling method means no integration env status param is sent
	 * @param integrationDevEnv true means dev integration env, false means prod integration env
	 */
	protected final void setIntegrationDevEnv(@NonNull final Boolean integrationDevEnv) {
		// The sent value is inverted: dev gives 0 and prod gives 1.
		integrationEnvStatus = Boolean.TRUE.equals(integrationDevEnv) ? 0 : 1;
	}
	
	private List<AbstractHTTPRequestPathParam<?>> getPathParamsList() {
		final List<AbstractHTTPRequestPathParam<?>> ret = new ArrayList<>();
		fillListWithRequestPathParams(ret);
		
		return ret;
	}
	
	private List<AbstractHTTPRequestQueryStringParam<?>> getQueryStringParamsList() {
		final List<AbstractHTTPRequestQueryStringParam<?>> finalSettedQueryStringParams = new ArrayList<>();
		fillListWithRequestQueryStringParams(finalSettedQueryStringParams);
		
		//add common params
		if (integrationEnvStatus != null) {
			// Added after the subclass params so it is always the last query string param.
			final AbstractHTTPRequestQueryStringParam<Integer> integrationEnvStatusQSParam = new HTTPRequestQueryStringIntegerParam("integration_env_status");
			integrationEnvStatusQSParam.setValue(integrationEnvStatus);
			finalSettedQueryStringParams.add(integrationEnvStatusQSParam);
		}
		
		return finalSettedQueryStringParams;
	}
	
	@Nullable
	public String getFullHttpURLOverride() {
		return null;
	}
	
	/**
	 * This tells which authentication the request needs.
	 * TOKEN for NS requests, SESSION otherwise
	 * @return The required authentication type
	 */
	public RequiredAuthenticationType getAuthenticationType() {
		return isNSRequest() ? RequiredAuthenticationType.TOKEN : RequiredAuthenticationType.SESSION;
	}
	
	public final String getResourcePath() {
		final String geResourcePath = ResourceFactory.getResourcePath(getResultingResourceClass());
		// NS requests prefix the resource name with "ns_" after dropping the first character of
		// the path, for example "/users" becomes "/ns_users"; an unknown path gives "".
		return geResourcePath == null ? "" : isNSRequest() ? "/ns_" + geResourcePath.substring(1) : geResourcePath;
	}
	
	/**
	 * Resolves T from the generic type argument of this request class
	 */
	@SuppressWarnings("unchecked")
	private Class<T> getResultingResourceClass() {
		// Works only when the concrete class fixes T as its first generic argument.
		return (Class<T>) CommonUtils.getFirstTypeArgument(this.getClass());
	}

    /**
     * @return This method will return true if this request is an NS request.
     */
    private boolean isNSRequest() {
        return nsRequest;
    }

    /**
     * This method should return the expected HTTP response code that we will receive from the server when the operation completes successfully.
     *
     * @return HTTP response code
     */
    public abstract int getExpectedHttpResponseCodeForSuccess();

	public String getPathParams() {
		String ret = "";
		
		for (final AbstractHTTPRequestPathParam<?> param : getPathParamsList()) {
			final String paramStr = param.paramToString();
			if (paramStr != null) {
				ret += paramStr;
				// Only the first non-null path param is used; the rest are ignored.
				break;
			}
		}
		
		return ret;
	}
	
	public String getQueryStringParams() {
		String ret = "";
		for (final AbstractHTTPRequestQueryStringParam<?> param : getQueryStringParamsList()) {
			final String paramStr = param.paramToString();
			if (paramStr != null) {
				// Params are joined with no separator, so each paramToString must carry its own
				// delimiter.
				ret += paramStr;
			}
		}
		
		return ret;
	}
	
	@Override
	public String toString() {
		final String fullHttpURLOverride = getFullHttpURLOverride();
		if (fullHttpURLOverride == null) {
			String ret = "";
			
			ret += "| request path params : " + getPathParams() + "\n";
			ret += "| request query params : " + getQueryStringParams();
			
			return ret;
		} else {
			return "| request overriden path: " + fullHttpURLOverride;
		}
	}

	@Nullable
	public String getWSURLOverride() {
		return wsURLOverride;
	}

	public void setWSURLOverride(final String pWsURLOverride) {
		wsURLOverride = pWsURLOverride;
	}

	@Nullable
	public String getAPIKeyOverride() {
		return apiKeyOverride;
	}

	public void setAPIKeyOverride(final String pApiKeyOverride) {
		apiKeyOverride = pApiKeyOverride;
	}
	
	public final boolean isAuthenticationNeeded() {
		// Only SESSION counts as needing authentication; TOKEN does not.
		return RequiredAuthenticationType.SESSION.equals(getAuthenticationType());
	}

	public enum RequiredAuthenticationType {
		SESSION,
		TOKEN
	}

}
