/*
 * Builds a campus service from a JSON string or object and supplies its address, location and room
 * through the location getters of AbstractResourceWithLocation. Every text and coordinate key is
 * required, so a missing one makes the constructor throw. The two attendance-log flags are
 * optional and default to false when absent.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

public class CampusService extends AbstractResourceWithLocation {

    public final long id;// NOSONAR

    /**
     * Identifier of a related store record, read as a required long.
     */
    public final long store_id;// NOSONAR

    public final String name;// NOSONAR
    public final String description;// NOSONAR
    public final String email;// NOSONAR
    public final String website;// NOSONAR
    public final String phone;// NOSONAR
    public final String logo_url;// NOSONAR
    public final String address;// NOSONAR
    public final double latitude;// NOSONAR
    public final double longitude;// NOSONAR
    public final String location;// NOSONAR
    public final String room_info;// NOSONAR

    public final boolean has_event_attendance_log;// NOSONAR
    public final boolean has_service_provider_attendance_log;// NOSONAR

    public CampusService(String jsonString) {
        this(new JSONObject(jsonString));
    }

    public CampusService(JSONObject json) {
        this.id = json.getLong("id");
        this.store_id = json.getLong("store_id");
        this.name = json.getString("name");
        this.description = json.getString("description");
        this.email = json.getString("email");
        this.website = json.getString("website");
        this.phone = json.getString("phone");
        this.logo_url = json.getString("logo_url");
        this.address = json.getString("address");
        this.latitude = json.getDouble("latitude");
        this.longitude = json.getDouble("longitude");
        this.location = json.getString("location");
        this.room_info = json.getString("room_info");
        // Both attendance-log flags use getBooleanOrDefault, so older payloads without them parse
        // as false.
        this.has_event_attendance_log = CommonUtils.getBooleanOrDefault(json, "has_event_attendance_log", Boolean.FALSE);
        this.has_service_provider_attendance_log = CommonUtils.getBooleanOrDefault(json, "has_service_provider_attendance_log", Boolean.FALSE);
    }

    // OBJECT METHODS

    @Nullable
    @Override
    public String getAddress() {
        // Returns the required address string as parsed, so for normal construction it is not null
        // despite the annotation.
        return address;
    }

    @Nullable
    @Override
    public String getLocation() {
        return location;
    }

    @Nullable
    @Override
    public String getRoom() {
        // The room comes from the room_info key.
        return room_info;
    }
}
