/*
 * Edit parameter that carries a JSONObject under the key passed to the constructor, and wraps its
 * current value in a PrimitiveObject when JSON output is built.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.param;

import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import org.json.JSONObject;

public class HTTPRequestEditObjectParam extends AbstractHTTPRequestEditParam<JSONObject> {

    public HTTPRequestEditObjectParam(String postRequestKey) {
        super(postRequestKey);
    }

    @Override
    public PrimitiveObject getPrimitiveObjectValueForJSON() {
        return new PrimitiveObject(getValue());
    }

}
