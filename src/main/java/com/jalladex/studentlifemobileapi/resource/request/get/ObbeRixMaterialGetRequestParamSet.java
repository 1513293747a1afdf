/*
 * Gives the parameters for a GET request on ObbeRixMaterial resources. A material id goes in the
 * path, and school_id, school_course_ids and school_course_codes go in the query string. The
 * constructor copies its flag into the inherited nsRequest field. Unlike the exam-time set,
 * school_id here stays public and unset for the caller.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ObbeRixMaterial;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class ObbeRixMaterialGetRequestParamSet extends AbstractGetRequestParamSet<ObbeRixMaterial>{
    
    public final HTTPRequestPathLongParam course_material_id;
    
    /**
     * Public, so callers set the school id themselves after construction.
     */
    public final HTTPRequestQueryStringLongParam school_id;
    
    public final HTTPRequestQueryStringStringParam school_course_ids;
    public final HTTPRequestQueryStringStringParam school_course_codes;
    
    public ObbeRixMaterialGetRequestParamSet(boolean user_nsAPI){
        super();
        
        // The flag is stored before any parameter is created and does not change which parameters
        // exist.
        nsRequest = user_nsAPI;
        
        course_material_id = new HTTPRequestPathLongParam();
        
        // query string
        
        school_id = new HTTPRequestQueryStringLongParam("school_id");
        
        school_course_ids = new HTTPRequestQueryStringStringParam("school_course_ids");
        school_course_codes = new HTTPRequestQueryStringStringParam("school_course_codes");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // The only path parameter; there is no start/end range.
        params_list.add(course_material_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // Three query parameters in this order: the long school id, then the two string
        // parameters.
        params_list.add(school_id);
        params_list.add(school_course_ids);
        params_list.add(school_course_codes);
    }
}
