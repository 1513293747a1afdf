/*
 * Parses metadata for a link into four lists of data entries (title, description, favicon URL and
 * image URL), a list of actions, an external id, and the link itself with its type, parameters and
 * browser flag. The four link fields are read with strict org.json getters. The list fields and
 * external_id are read afterwards through lenient factory and helper calls.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class MetadataInformation extends AbstractResource.AbstractSubResource {

    public final List<MetadataInformationDataListEntry> title_data_list;
    public final List<MetadataInformationDataListEntry> description_data_list;
    public final List<MetadataInformationDataListEntry> favicon_url_data_list;
    public final List<MetadataInformationDataListEntry> image_url_data_list;
    public final List<MetadataInformationActionListEntry> action_list;

    @NonNull public final String external_id;


    public final String link_url;
    public final int link_type;
    public final JSONObject link_params;
    public final boolean open_in_browser;

    public MetadataInformation(JSONObject json) {
        // Each strict getter throws a JSONException when its key is absent or has the wrong type.
        // All four run before any list is built, so bad link data stops construction early.
        link_url         = json.getString("link_url");
        link_type        = json.getInt("link_type");
        link_params      = json.getJSONObject("link_params");
        open_in_browser  = json.getBoolean("open_in_browser");
        // The four data lists share one entry type and differ only in the key they are read from;
        // the actions use their own entry type.
        title_data_list        = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "title_data_list");
        description_data_list  = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "description_data_list");
        favicon_url_data_list  = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "favicon_url_data_list");
        image_url_data_list    = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, json, "image_url_data_list");
        action_list            = ResourceFactory.createResourcesListFromJSON(MetadataInformationActionListEntry.class, json, "action_list");
        // external_id is the only field here with a fallback: a missing key becomes an empty
        // string, which keeps the field non-null.
        external_id        = CommonUtils.getStringOrDefault(json, "external_id", "");
    }
}
