/*
 * Builds the parameters for a GET request on ObbeRixExamTime resources. An exam time id goes in
 * the path, and school_id, school_course_ids and name go in the query string. The school id comes
 * from the constructor and is private. Whether it was given decides the inherited nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ObbeRixExamTime;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ObbeRixExamTimeGetRequestParamSet  extends AbstractGetRequestParamSet<ObbeRixExamTime>{
    
    public final HTTPRequestPathLongParam exam_time_id;
    
    /**
     * Private, so the school id can only be set through the constructor argument.
     */
    private final HTTPRequestQueryStringLongParam school_id;
    public final HTTPRequestQueryStringStringParam school_course_ids, name;
    
    public ObbeRixExamTimeGetRequestParamSet(Long school_id){
        super();
        
        exam_time_id = new HTTPRequestPathLongParam();
        this.school_id = new HTTPRequestQueryStringLongParam("school_id");
        this.school_id.setValue(school_id);

        school_course_ids = new HTTPRequestQueryStringStringParam("school_course_ids");
        name = new HTTPRequestQueryStringStringParam("name");

        // A non-null school id sets nsRequest to true, and null leaves it false; for example, new
        // ObbeRixExamTimeGetRequestParamSet(null) gives false.
        nsRequest = school_id != null;
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // The exam time id is the only path parameter; there is no start/end range.
        params_list.add(exam_time_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // school_id is added unconditionally, including when the constructor received null.
        params_list.add(school_id);
        params_list.add(school_course_ids);
        params_list.add(name);
    }
}
