package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A search field of class enrollment: shown or not, with a list of values (populated), as a switch (is_boolean) or as text.
 */
public class ScopingFields extends AbstractResource.AbstractSubResource {

    public final boolean visible;
    public final boolean populated;
    public final boolean is_boolean;
    /** The key of the search field sent to the middleware, and its label. */
    public final String name;
    public final String label;
    /** The values offered for a populated field. */
    @Nullable public final JSONArray values;

    public ScopingFields(JSONObject json) {
        super(json);
        // The opt reads never fail: absent flags are false, an absent name is "", and values may
        // be null.
        this.visible = json.optBoolean("visible");
        this.populated = json.optBoolean("populated");
        this.is_boolean = json.optBoolean("is_boolean");
        this.name = json.optString("name");
        // Label falls back to the name: {"name":"term"} gives label "term".
        this.label = json.optString("label", name);
        this.values = json.optJSONArray("values");
    }

}
