/*
 * Lists the parameters for a GET request on ObbeRix resources. A course id goes in the path, and
 * check_course_avail, name, user_id and calendar_id go in the query string. All five are public
 * and start unset. The hooks append only these fields, without calling the superclass.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ObbeRix;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ObbeRixGetRequestParamSet extends AbstractGetRequestParamSet<ObbeRix>{
    
    public final HTTPRequestPathLongParam course_id;
    public final HTTPRequestQueryStringIntegerParam check_course_avail;
    public final HTTPRequestQueryStringStringParam name;
    public final HTTPRequestQueryStringLongParam user_id, calendar_id; 
    
    public ObbeRixGetRequestParamSet(){
        super();
        
        // The only path parameter; there is no start/end range in this set.
        course_id = new HTTPRequestPathLongParam();
        
        // query string
        
        check_course_avail = new HTTPRequestQueryStringIntegerParam("check_course_avail");
        name = new HTTPRequestQueryStringStringParam("name");
        user_id = new HTTPRequestQueryStringLongParam("user_id");
        calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        params_list.add(course_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // Query entries are appended in the same order the constructor creates them.
        params_list.add(check_course_avail);
        params_list.add(name);
        params_list.add(user_id);
        params_list.add(calendar_id);
    }
}
