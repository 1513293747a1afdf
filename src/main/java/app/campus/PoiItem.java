/*
 * Ties a point of interest to its category and to the map marker drawn for it, and builds once a
 * label joining the category name, POI name and short name.
 */
package app.campus;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;

import com.google.android.gms.maps.model.Marker;

class PoiItem {
    @NonNull
    final CampusPOICategory category;
    @NonNull
    final CampusPOI poi;
    @NonNull
    final Marker marker;
    @NonNull
    final String label;

    PoiItem(@NonNull CampusPOICategory category, @NonNull CampusPOI poi, @NonNull Marker marker) {
        this.category = category;
        this.poi = poi;
        this.marker = marker;

        StringBuilder labelBuilder = new StringBuilder();
        // E.g. "Dining", "Cafe", "CF" give "Dining Cafe CF"; a null name is appended as the text
        // "null".
        labelBuilder.append(category.name).append(" ").append(poi.name).append(" ").append(poi.short_name);

        label = labelBuilder.toString();
    }


}
