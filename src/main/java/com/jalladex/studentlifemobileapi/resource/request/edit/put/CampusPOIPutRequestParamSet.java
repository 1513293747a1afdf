/*
 * Builds a PUT that edits a campus point of interest. The int id goes into the path through the
 * superclass. Four body params carry a check-in value, a tour id, and a latitude and longitude
 * held as doubles.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

public class CampusPOIPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<CampusPOI> {

    public final HTTPRequestEditIntegerParam checkin = new HTTPRequestEditIntegerParam("checkin");
    public final HTTPRequestEditLongParam campus_tour_id = new HTTPRequestEditLongParam("campus_tour_id");
    public final HTTPRequestEditDoubleParam latitude = new HTTPRequestEditDoubleParam("latitude");
    public final HTTPRequestEditDoubleParam longitude = new HTTPRequestEditDoubleParam("longitude");

    /**
     * The int id is widened to long when passed to the superclass, which stores it as the path
     * param.
     */
    public CampusPOIPutRequestParamSet(int id) {
        super(id);
    }

    /**
     * Replaces the superclass no-op without calling it; the path id is still added by the
     * inherited path fill method.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(checkin);
        list.add(campus_tour_id);
        list.add(latitude);
        list.add(longitude);
    }
}
