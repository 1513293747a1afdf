/*
 * Describes the parameters of a GET request for FormResponse resources: two path parameters and
 * five query-string filters. The constructor creates each one empty, and each is exposed as a
 * public final field for the caller to fill. Both overridden hooks call the superclass version
 * before appending. The resulting list order is superclass entries first, then these fields in the
 * order they are added.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FormResponseGetParamSet  extends AbstractGetRequestParamSet<FormResponse>{

    @NonNull
    public final HTTPRequestPathIntegerRangeParam start_end;
    @NonNull
    public final HTTPRequestPathLongParam form_response_id;
    @NonNull
    public final HTTPRequestQueryStringLongParam form_id;
    @NonNull
    public final HTTPRequestQueryStringStringParam form_categories;
    @NonNull
    public final HTTPRequestQueryStringStringParam x_form_categories;
    @NonNull
    public final HTTPRequestQueryStringIntegerParam has_completed;
    @NonNull
    public final HTTPRequestQueryStringIntegerParam collection_method;

    public FormResponseGetParamSet(){
        super();

        // Path parameters take no name argument, unlike the query-string ones below, which each
        // get the key they are sent under.
        start_end = new HTTPRequestPathIntegerRangeParam();
        form_response_id = new HTTPRequestPathLongParam();

        // query string
        
        form_id = new HTTPRequestQueryStringLongParam("form_id");
        form_categories = new HTTPRequestQueryStringStringParam("form_categories");
        x_form_categories = new HTTPRequestQueryStringStringParam("x_form_categories");
        has_completed = new HTTPRequestQueryStringIntegerParam("has_completed");

        collection_method = new HTTPRequestQueryStringIntegerParam("collection_method");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        super.fillListWithRequestPathParams(params_list);
        
        // start_end is added before form_response_id, so it comes first among this class's path
        // entries.
        params_list.add(start_end);
        params_list.add(form_response_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // Superclass entries go first, then form_id, the two category strings and the two integer
        // parameters.
        super.fillListWithRequestQueryStringParams(params_list);
        
        params_list.add(form_id);
        params_list.add(form_categories);
        params_list.add(x_form_categories);
        params_list.add(has_completed);
        params_list.add(collection_method);
    }
}
