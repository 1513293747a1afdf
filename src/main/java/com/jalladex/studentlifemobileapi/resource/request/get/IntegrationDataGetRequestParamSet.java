/*
 * Sets up a GET request for IntegrationData filtered by one school group. The constructor fixes
 * the group id and keeps it private, leaving only the start/end range public for the caller to
 * set. The constructor also passes the dev-environment flag to an inherited setter. The request
 * always asks for token authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class IntegrationDataGetRequestParamSet extends AbstractGetRequestParamSet<IntegrationData>{

    public final HTTPRequestPathIntegerRangeParam start_end;

    private final HTTPRequestQueryStringLongParam school_group_id;

    public IntegrationDataGetRequestParamSet(long school_group_id, boolean is_dev_env){
        this.school_group_id = new HTTPRequestQueryStringLongParam("school_group_id");
        this.school_group_id.setValue(school_group_id);

        start_end = new HTTPRequestPathIntegerRangeParam();

        // Passes the flag to an inherited setter; the parameters above are built the same either
        // way.
        setIntegrationDevEnv(is_dev_env);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // start_end is the only path parameter.
        params_list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        params_list.add(school_group_id);
    }

    /**
     * Always returns TOKEN, whatever the constructor arguments.
     */
    @Override
    public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType(){
        return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
    }
}
