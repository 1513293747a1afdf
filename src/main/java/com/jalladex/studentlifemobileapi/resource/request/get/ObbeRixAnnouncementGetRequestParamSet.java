/*
 * Holds the parameters for a GET request on ObbeRixAnnouncement resources. course_announcement_id
 * and start_end go in the path, and course_id and course_ids go in the query string. All four are
 * public, created unset and filled by the caller. The hooks put only these fields into the lists,
 * without calling the superclass.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ObbeRixAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ObbeRixAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<ObbeRixAnnouncement>{
    
    public final HTTPRequestPathLongParam course_announcement_id;
    public final HTTPRequestPathIntegerRangeParam start_end;
    
    /**
     * course_id takes one long id, while course_ids is a separate string parameter sent under its
     * own key, so both can be set on the same request.
     */
    public final HTTPRequestQueryStringLongParam course_id;
    public final HTTPRequestQueryStringStringParam course_ids;
    
    public ObbeRixAnnouncementGetRequestParamSet(){
        super();
        
        course_announcement_id = new HTTPRequestPathLongParam();
        start_end = new HTTPRequestPathIntegerRangeParam();
        
        // query string
        
        course_id = new HTTPRequestQueryStringLongParam("course_id");
        course_ids = new HTTPRequestQueryStringStringParam("course_ids");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // Path parameters are added in this order: the announcement id, then the range.
        params_list.add(course_announcement_id);
        params_list.add(start_end);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // The single course id is added before the id string.
        params_list.add(course_id);
        params_list.add(course_ids);
    }
}
