/*
 * Holds the parameters for a GET request on FriendRequest resources. A request id and a start/end
 * range go in the path, and other_user_id, sent and with_other_user_resource go in the query
 * string. Every field is public and starts unset, so callers choose which filters to fill. Neither
 * list hook calls its superclass version, so only the entries added here are appended.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class FriendRequestGetRequestParamSet extends AbstractGetRequestParamSet<FriendRequest>{

    public final HTTPRequestPathLongParam request_id;
    public final HTTPRequestPathIntegerRangeParam start_end;
    public final HTTPRequestQueryStringLongParam other_user_id;
    public final HTTPRequestQueryStringIntegerParam sent, with_other_user_resource;
    
    public FriendRequestGetRequestParamSet(){
        super();
        
        request_id = new HTTPRequestPathLongParam();
        start_end = new HTTPRequestPathIntegerRangeParam();
        
        other_user_id = new HTTPRequestQueryStringLongParam("other_user_id");
        
        // sent and with_other_user_resource are integer parameters, not booleans.
        sent = new HTTPRequestQueryStringIntegerParam("sent");
        with_other_user_resource = new HTTPRequestQueryStringIntegerParam("with_other_user_resource");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // request_id goes into the path list ahead of start_end.
        params_list.add(request_id);
        params_list.add(start_end);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // Appends the three query parameters in declaration order, with nothing from the
        // superclass.
        params_list.add(other_user_id);
        params_list.add(sent);
        params_list.add(with_other_user_resource);
    }
    
}
