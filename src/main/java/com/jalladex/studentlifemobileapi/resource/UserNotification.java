/*
 * Models one notification parsed from JSON. It holds a display text with a string map of data,
 * lists of metadata and images, and an optional campus link and post data, each built by
 * ResourceFactory. The String constructor parses the text and delegates to the JSONObject
 * constructor.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;

import app.util.CommonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class UserNotification extends AbstractResource {

    public final long id;
    public final int notification_type;
    public final long related_obj_id;
    public final long extra_obj_id;
    public final long content_updated_time_epoch;
    public final long read_at_epoch;
    @NonNull
    public final String display_text;
    @NonNull
    public final Map<String, String> display_text_data;

    @NonNull
    public final List<MetadataInformation> metadata;
    @NonNull
    public final List<WallImage> image_list;

    @Nullable
    public final PostData post_data;

    @Nullable
    public final CampusLink data_obj;

    @SuppressWarnings("unused")
    public UserNotification(String JSON) {
        // new JSONObject throws JSONException for malformed text.
        this(new JSONObject(JSON));
    }

    public UserNotification(JSONObject obj) {
        super(obj);
        this.id = obj.getLong("id");
        this.notification_type = obj.getInt("notification_type");
        // Both ids and both epoch fields are required longs. A missing key makes org.json throw,
        // so no notification is built.
        this.related_obj_id = obj.getLong("related_obj_id");
        this.extra_obj_id = obj.getLong("extra_obj_id");
        this.display_text = obj.getString("display_text");
        // Read through CommonUtils.getStringMap. The field is declared non-null.
        this.display_text_data = CommonUtils.getStringMap(obj, "display_text_data");
        // Both lists come from ResourceFactory. They are annotated non-null, unlike the two single
        // objects below, which are nullable.
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, obj, "metadata");
        this.image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, obj, "image_list");
        this.content_updated_time_epoch = obj.getLong("content_updated_time_epoch");
        this.read_at_epoch = obj.getLong("read_at_epoch");

        // Nested objects are built through ResourceFactory.createResourceFromJSON.
        this.data_obj = ResourceFactory.createResourceFromJSON(CampusLink.class, obj, "data_obj");
        this.post_data = ResourceFactory.createResourceFromJSON(PostData.class, obj, "post_data");
    }

}
