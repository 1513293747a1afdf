/*
 * Holds the parameters for a GET request on SchoolCampaign resources. A campaign id and a
 * start/end range go in the path, and a school_id goes in the query string. The constructor stores
 * its flag in the inherited nsRequest field before creating the empty parameters, which the caller
 * fills. Both hooks add only these fields, without calling the superclass.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class SchoolCampaignGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCampaign> {

    public final HTTPRequestPathLongParam school_campaign_id;
    public final HTTPRequestPathIntegerRangeParam start_end;

    public final HTTPRequestQueryStringLongParam school_id;

    public SchoolCampaignGetRequestParamSet(boolean user_nsAPI){
        super();

        // The flag must be given, since this class has no no-argument constructor, unlike the
        // grade set.
        nsRequest = user_nsAPI;

        school_campaign_id = new HTTPRequestPathLongParam();
        start_end = new HTTPRequestPathIntegerRangeParam();

        // query string

        school_id = new HTTPRequestQueryStringLongParam("school_id");

    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // The campaign id is added before the range.
        params_list.add(school_campaign_id);
        params_list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // school_id is the sole query parameter.
        params_list.add(school_id);
    }
}
