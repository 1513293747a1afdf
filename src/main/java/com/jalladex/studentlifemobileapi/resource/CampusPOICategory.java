/*
 * Parses a point-of-interest category's id, type id, name, image URL and color from JSON, and
 * every key is required. CategoryType lists known category_type_id values, stored as long so they
 * compare directly with that field.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public class CampusPOICategory extends AbstractResource {// NOSONAR
    public final long id;// NOSONAR
    public final long category_type_id;// NOSONAR
    public final String name;// NOSONAR
    public final String img_url;// NOSONAR
    public final String color;// NOSONAR

    public CampusPOICategory(JSONObject json) {
        this.id = json.getLong("id");
        this.category_type_id = json.getLong("category_type_id");
        this.name = json.getString("name");
        this.img_url = json.getString("img_url");
        this.color = json.getString("color");
    }

    public enum CategoryType {
        BUILDING(1),
        DINING(2),
        LOCATION(3),
        ;

        public final long categoryTypeId;

        CategoryType(
                int categoryTypeId
        ) {
            // The int constructor argument is widened to long.
            this.categoryTypeId = categoryTypeId;
        }
    }
}
