/*
 * Parses a campus tour's id, name, description and image as required keys, plus its stops as
 * CampusPOI objects built by the resource factory.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CampusTour extends AbstractResource { // NOSONAR

    public final long id;// NOSONAR
    public final String name;// NOSONAR
    public final String description;// NOSONAR
    public final String img_url;// NOSONAR
    public final List<CampusPOI> school_locations;// NOSONAR

    public CampusTour(JSONObject json) {
        super(json);

        this.id = json.getLong("id");
        this.name = json.getString("name");
        this.description = json.getString("description");
        this.img_url = json.getString("img_url");
        // school_locations is read with getString and passed to the factory as text; when the key
        // is absent, the list is empty.
        this.school_locations = json.has("school_locations") ? ResourceFactory.createResourcesListFromJSON(CampusPOI.class, json.getString("school_locations")) : new ArrayList<CampusPOI>();
    }
}
