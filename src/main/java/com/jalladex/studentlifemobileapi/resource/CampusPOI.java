/*
 * Parses a campus point of interest from a JSON string or object into immutable fields and exposes
 * them through the ICampusPOI getters. Most scalar keys are required, and org.json throws if one
 * is missing. sub_pois, schedule, links and tour_data are optional: the lists default to empty and
 * tour_data to null. getImageUrl falls back to a category's image when the point has none of its
 * own.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusTourData;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CampusPOI extends AbstractResource implements ICampusPOI {// NOSONAR
    /**
     * Known location_type codes.
     */
    public static final int CAMPUS_POI_TYPE_BUILDING = 0;
    public static final int CAMPUS_POI_TYPE_TOUR_POI = 2;
    public static final int CAMPUS_POI_TYPE_BUS_ROUTE = 3;


    public final long id;// NOSONAR
    public final String name;// NOSONAR
    public final String short_name;// NOSONAR
    public final String description;// NOSONAR

    @NonNull
    public final List<MetadataInformation> metadata;// NOSONAR

    public final double latitude;// NOSONAR
    public final double longitude;// NOSONAR
    public final int location_type;// NOSONAR
    public final String address;// NOSONAR
    public final int num_sub_pois;// NOSONAR
    public final List<CampusPOISubPOI> sub_pois;// NOSONAR
    public final CampusTourData tour_data;// NOSONAR
    public final long category_id;// NOSONAR
    @NonNull
    public final String notes;// NOSONAR
    @NonNull
    public final String phone;// NOSONAR
    @NonNull
    public final String email;// NOSONAR
    @NonNull
    public final String image_url;// NOSONAR
    public final List<CampusPOISchedule> schedule;// NOSONAR
    public final List<CampusPOILinks> links;// NOSONAR

    public CampusPOI(String rawPOIJson) {
        this(new JSONObject(rawPOIJson));
    }

    public CampusPOI(JSONObject json) {
        super(json);

        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.short_name = json.getString("short_name");
        this.description = CommonUtils.getStringOrDefault(json, "description", "");
        // metadata goes through the factory with the parent object and key, whereas schedule and
        // links pass the array only after a has() check.
        this.metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
        this.latitude = json.getDouble("latitude");
        this.longitude = json.getDouble("longitude");
        this.location_type = json.getInt("location_type");
        this.address = json.getString("address");
        this.num_sub_pois = json.getInt("num_sub_pois");
        // A missing sub_pois key gives an empty list; num_sub_pois is read separately and is not
        // checked against the list size.
        this.sub_pois = json.has("sub_pois") ? CampusPOISubPOI.createListFromJSON(json.getJSONArray("sub_pois")) : new ArrayList<CampusPOISubPOI>();
        if (json.has("tour_data")) {
            this.tour_data = new CampusTourData(json.getJSONObject("tour_data"));
        } else {
            // Null when the key is absent, so callers of getTourData must check for it.
            this.tour_data = null;// NOSONAR
        }
        this.category_id = json.getLong("category_id");
        this.notes = json.getString("notes");
        this.phone = json.getString("phone");
        this.email = json.getString("email");
        this.image_url = json.getString("image_url");
        // schedule and links each default to an empty list when their key is absent, so these
        // fields are not null after construction.
        this.schedule = json.has("schedule") ? ResourceFactory.createResourcesListFromJSON(CampusPOISchedule.class, json.getJSONArray("schedule")) : new ArrayList<CampusPOISchedule>();
        this.links = json.has("links") ? ResourceFactory.createResourcesListFromJSON(CampusPOILinks.class, json.getJSONArray("links")) : new ArrayList<CampusPOILinks>();
    }

    // OBJECT METHODS

    @Override
    public long getId() {
        return id;
    }

    @Nullable
    public String getImageUrl(@Nullable CampusPOICategory poiCategory) {
        // If the point's own image_url is empty, the category's img_url is used, or null when no
        // category is given; a non-empty image_url always wins.
        if (CommonUtils.isEmpty(image_url)) {
            return poiCategory == null ? null : poiCategory.img_url;
        } else {
            return image_url;
        }
    }

    @Override
    public double getLatitude() {
         return latitude;
    }

    @Override
    public double getLongitude() {
         return longitude;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
         return short_name;
    }

    @Override
    public CampusTourData getTourData() {
         return tour_data;
    }

}
