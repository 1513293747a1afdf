/*
 * Collects the query-string parameters for a GET request whose result type is FormBlockId. The
 * constructor fixes the form_id value and keeps it private. current_id,
 * response_form_block_content_ids and response_data are public, so the caller sets them before the
 * request is built. The query hook appends all four after whatever the superclass contributes.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class FormBlockIdGetRequestParamSet extends AbstractGetRequestParamSet<FormBlockId>{

    /**
     * Private and final, so the id passed to the constructor cannot be changed afterwards through
     * this object.
     */
    private final HTTPRequestQueryStringLongParam form_id;
    public final HTTPRequestQueryStringLongParam current_id;
    public final HTTPRequestQueryStringStringParam response_form_block_content_ids, response_data;
    
    public FormBlockIdGetRequestParamSet(long form_id){
        this.form_id = new HTTPRequestQueryStringLongParam("form_id");
        this.form_id.setValue(form_id);
        
        current_id = new HTTPRequestQueryStringLongParam("current_id");
        response_form_block_content_ids = new HTTPRequestQueryStringStringParam("response_form_block_content_ids");
        response_data = new HTTPRequestQueryStringStringParam("response_data");
    }
    
    /**
     * Leaves the list untouched, so this request carries no path parameters.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list) {}

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list) {
        // Called first, so any superclass entries stay ahead of the four added here.
        super.fillListWithRequestQueryStringParams(params_list);
        params_list.add(form_id);
        params_list.add(current_id);
        params_list.add(response_form_block_content_ids);
        params_list.add(response_data);
    }
    
}
