/*
 * Gathers the parameters for a GET request on Grade resources. A grade id and a start/end range
 * are path parameters, and school_term_id, calendar_id, course_ids and user_event_id go in the
 * query string. The constructor copies its flag into the inherited nsRequest field before creating
 * the parameters. Both list hooks add only this class's fields, without calling the superclass.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class GradeGetRequestParamSet extends AbstractGetRequestParamSet<Grade>{

    public final HTTPRequestPathLongParam grade_id;
    public final HTTPRequestPathIntegerRangeParam start_end;
    
    public final HTTPRequestQueryStringLongParam school_term_id, calendar_id, user_event_id;
    public final HTTPRequestQueryStringStringParam course_ids;
    
    /**
     * Delegates with false, so a default instance leaves nsRequest false.
     */
    public GradeGetRequestParamSet(){
        this(false);
    }

    public GradeGetRequestParamSet(boolean user_nsAPI){
        super();
        
        // Stores the flag in the inherited field; the parameter objects are created the same way
        // whatever its value.
        nsRequest = user_nsAPI;
        
        grade_id = new HTTPRequestPathLongParam();
        start_end = new HTTPRequestPathIntegerRangeParam();

        // query string
        
        school_term_id = new HTTPRequestQueryStringLongParam("school_term_id");
        calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
        course_ids = new HTTPRequestQueryStringStringParam("course_ids");
        user_event_id = new HTTPRequestQueryStringLongParam("user_event_id");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        params_list.add(grade_id);
        params_list.add(start_end);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        params_list.add(school_term_id);
        params_list.add(calendar_id);
        // course_ids is a string parameter, unlike the three long ids around it, so more than one
        // id would be carried in a single string value.
        params_list.add(course_ids);
        params_list.add(user_event_id);
    }
}
