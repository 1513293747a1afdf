/*
 * Payload for a single card row, holding a nullable campus link. It is built either from JSON
 * through the resource factory or directly from a link, as the sanitizer does when a card carousel
 * has only one card.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import org.json.JSONObject;

public class RRTRowCardContent extends RRTRowAbstractContent {

    @Nullable public final CampusLink link_data;

    public RRTRowCardContent(@Nullable final CampusLink link_data) {

        this.link_data = link_data;
    }

    public RRTRowCardContent(@NonNull final JSONObject json) {
        super(json);
        link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, json, "link_data");
    }

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_CARD;
    }

}
