/*
 * Base for PUT requests that name their target by one numeric id in the path. The constructor
 * stores that id in the path param. The edit list stays empty unless a subclass overrides the edit
 * fill method.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class AbstractPutByIntIdRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {

    public final HTTPRequestPathLongParam id = new HTTPRequestPathLongParam();

    /**
     * Stores the id at once, so the path param always holds the value passed here.
     */
    public AbstractPutByIntIdRequestParamSet(long intId) {
        id.setValue(intId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // do nothing
    }

    /**
     * The id is the only path param; no subclass in this package overrides this method.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(id);
    }
}
