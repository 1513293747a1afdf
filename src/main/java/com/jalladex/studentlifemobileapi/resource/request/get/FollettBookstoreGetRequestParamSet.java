/*
 * Builds the parameters for a bookstore resource keyed by a calendar id. The constructor fixes the
 * id and sets nsRequest to false explicitly. The lists get only calendar_id in the query string,
 * with no path parameters and no base entries.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class FollettBookstoreGetRequestParamSet extends AbstractGetRequestParamSet<FollettBookstore>
{
    private final HTTPRequestQueryStringLongParam calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");


    /**
     * The long argument cannot be null, so calendar_id is always set, and because the field is
     * private it cannot be changed afterward.
     */
    public FollettBookstoreGetRequestParamSet(final long calendarId)
    {
        this.calendar_id.setValue(calendarId);
        this.nsRequest = false;
    }

    @Override
    protected void fillListWithRequestPathParams(final List<AbstractHTTPRequestPathParam<?>> paramList)
    {

    }

    @Override
    protected void fillListWithRequestQueryStringParams(final List<AbstractHTTPRequestQueryStringParam<?>> paramList)
    {
        paramList.add(this.calendar_id);
    }
}
