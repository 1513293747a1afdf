/*
 * Parses an integration's configuration block into an optional URL, four feature switches and four
 * lists of nested sub-resources built by the resource factory. The parent constructor gets the
 * JSON first. Each key is then read on its own, and no field depends on another.
 * IntegrationExtraData builds this object from its config_data value.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

public class IntegrationConfigData extends AbstractResource.AbstractSubResource{

    @Nullable public final String       url;
    public final           boolean      enablePlanner;
    public final           boolean      enableSwap;
    public final           boolean      shoppingCart;
    public final           boolean      enablefulltimerangesearch;
    @NonNull public final  List<ScopingFields>          scopingFields;
    @NonNull public final  List<DynamicFields>          DefaultList;
    @NonNull public final  List<DynamicFields>          DetailsView;
    @NonNull public final  List<RequestCycleI>          client_int;

    public IntegrationConfigData(final JSONObject json) {
        super(json);
        // With a null fallback, url stays null when the key is missing rather than becoming an
        // empty string.
        url                       = json.optString("url", null);
        // optBoolean returns false when the key is absent or not a boolean, so every switch
        // defaults to off.
        enablePlanner             = json.optBoolean("enablePlanner");
        enableSwap                = json.optBoolean("enableSwap");
        shoppingCart              = json.optBoolean("shoppingCart");
        enablefulltimerangesearch = json.optBoolean("enablefulltimerangesearch");
        // Key names match the JSON exactly and are case-sensitive. DefaultList and DetailsView
        // both hold DynamicFields but are read from separate keys.
        scopingFields             = ResourceFactory.createResourcesListFromJSON(ScopingFields.class, json, "scopingFields");
        DefaultList               = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, json, "DefaultList");
        DetailsView               = ResourceFactory.createResourcesListFromJSON(DynamicFields.class, json, "DetailsView");
        client_int                = ResourceFactory.createResourcesListFromJSON(RequestCycleI.class, json, "client_int");
    }

}
