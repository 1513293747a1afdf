/*
 * Defines the parameters for a GET request on JobListing resources. A listing id and a start/end
 * range go in the path. The query string carries a year_of_study string, seven integer job-type
 * filters, two long contract-start values, a search string and an available_tags_only integer. All
 * fields are public and start unset, so the caller picks which filters to fill. The hooks add only
 * these fields, in a fixed order, without calling the superclass.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class JobListingGetRequestParamSet extends AbstractGetRequestParamSet<JobListing>{

    public final HTTPRequestPathLongParam job_listing_id;
    public final HTTPRequestPathIntegerRangeParam start_end;
    /**
     * Eight integer query parameters share one declaration; each one gets its key in the
     * constructor.
     */
    public final HTTPRequestQueryStringIntegerParam is_full_time, is_part_time, is_summer, is_internship, is_credited, is_volunteer, is_oncampus , available_tags_only; 
    public final HTTPRequestQueryStringStringParam year_of_study;
    public final HTTPRequestQueryStringLongParam contract_start_start , contract_start_end;
    public final HTTPRequestQueryStringStringParam search_str;
    
    public JobListingGetRequestParamSet(){
        super();
        
        // Path parameters are created without a key, unlike every query parameter below.
        job_listing_id = new HTTPRequestPathLongParam();
        
        start_end = new HTTPRequestPathIntegerRangeParam();
        
        // query string
        
        year_of_study = new HTTPRequestQueryStringStringParam("year_of_study");
        
        // Each job-type filter is sent under a key identical to its field name.
        is_full_time = new HTTPRequestQueryStringIntegerParam("is_full_time");
        is_part_time = new HTTPRequestQueryStringIntegerParam("is_part_time");
        is_summer = new HTTPRequestQueryStringIntegerParam("is_summer");
        is_internship = new HTTPRequestQueryStringIntegerParam("is_internship");
        is_credited = new HTTPRequestQueryStringIntegerParam("is_credited");
        is_volunteer = new HTTPRequestQueryStringIntegerParam("is_volunteer");
        is_oncampus = new HTTPRequestQueryStringIntegerParam("is_oncampus");
        
        // contract_start_start and contract_start_end are both long parameters and are added next
        // to each other in the query list.
        contract_start_start = new HTTPRequestQueryStringLongParam("contract_start_start");
        contract_start_end = new HTTPRequestQueryStringLongParam("contract_start_end");
        
        search_str = new HTTPRequestQueryStringStringParam("search_str");
        
        available_tags_only = new HTTPRequestQueryStringIntegerParam("available_tags_only");
    }
    
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> params_list){
        // The listing id goes into the path list before the range.
        params_list.add(job_listing_id);
        params_list.add(start_end);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> params_list){
        // year_of_study is added first even though it is declared after the integer filters; the
        // list order follows these add calls, not the declarations.
        params_list.add(year_of_study);
        params_list.add(is_full_time);
        params_list.add(is_part_time);
        params_list.add(is_summer);
        params_list.add(is_internship);
        params_list.add(is_credited);
        params_list.add(is_volunteer);
        params_list.add(is_oncampus);
        params_list.add(contract_start_start);
        params_list.add(contract_start_end);
        params_list.add(search_str);
        params_list.add(available_tags_only);
    }
}
