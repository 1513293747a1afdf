/*
 * Represents one favourite entry: the id of the favourite itself, the id and type of the
 * favourited object, and that object's raw data. The data can be turned into a CampusLink on
 * demand. A favourite comes either from JSON or from a local constructor that has no server id and
 * no data.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;

import org.json.JSONObject;

public class UserFavorite extends AbstractResource {

    public static final int TYPE_CAMPUS_GUIDE_TILE = 1;
    public static final int TYPE_CAMPUS_LINK = 2;

    @Nullable
    public final Long id;
    public final long obj_id;
    public final int obj_type;
    @Nullable
    @Deprecated
    public final Object obj_data;

    /**
     * Leaves id and obj_data null and sets obj_type to 0, which matches neither TYPE constant.
     * getObjAsCampusLink therefore returns null for such an instance.
     */
    public UserFavorite(int campusLinkId) {
        super();

        id = null;
        obj_id = campusLinkId;
        obj_type = 0;
        obj_data = null;
    }

    public UserFavorite(JSONObject obj) {
        super(obj);
        // isNull is true for both an absent key and a JSON null, and either case leaves id null.
        id = obj.isNull("id") ? null : obj.getLong("id");
        obj_id = obj.getLong("obj_id");
        obj_type = obj.getInt("obj_type");
        // get throws if the key is absent. A JSON null is stored as JSONObject.NULL, not Java
        // null, so it passes the first check below and ends at the final return null.
        obj_data = obj.get("obj_data");
    }

    /**
     * Accepts an already-built CampusLink or CalveVexTile, or raw JSON parsed according to
     * obj_type. Parse failures are printed and give null.
     */
    @Nullable
    public CampusLink getObjAsCampusLink() {
        if (obj_data == null) {
            return null;
        }

        // Objects that are already built are checked before raw JSON, so they are never parsed
        // again.
        if (obj_data instanceof CampusLink) {
            return (CampusLink)obj_data;
        }
        if (obj_data instanceof CalveVexTile) {
            return ((CalveVexTile)obj_data).getSingleCampusLinkFromExtraInfo(); // this can be null
        }

        if (obj_data instanceof JSONObject) {
            // Raw JSON is interpreted according to obj_type. A tile is built first and its single
            // link is extracted from it. Any other type leaves the switch and returns null.
            switch (obj_type) {
                case TYPE_CAMPUS_LINK:
                    try {
                        return new CampusLink((JSONObject)obj_data);
                    } catch (Throwable t) { t.printStackTrace(); }
                    break;

                case TYPE_CAMPUS_GUIDE_TILE:
                    try {
                        return new CalveVexTile((JSONObject)obj_data).getSingleCampusLinkFromExtraInfo(); // this can be null
                    } catch (Throwable t) { t.printStackTrace(); }
                    break;
            }
        }

        return null;
    }
}
