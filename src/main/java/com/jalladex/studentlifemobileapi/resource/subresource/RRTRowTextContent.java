/*
 * Payload for a text row made of spans, each of which can carry a link. It is parsed from JSON as
 * a list of spans, or built from plain text where every span shares one bold flag.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;
import app.util.Linkifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class RRTRowTextContent extends RRTRowAbstractContent {


    public final List<RRTRowTextContentSpan> children;

    public RRTRowTextContent(@NonNull final String text, final boolean bold, final boolean linkify) {

        // With linkify on, Linkifier splits the text into fragments and each fragment becomes one
        // span, in order. A fragment with a non-empty url gets a CampusLink with that URL passed
        // as both arguments; the others get no link.
        if (linkify) {
            children = new ArrayList<>();
            for (Linkifier.LinkifiedTextFragment linkifiedTextFragments : Linkifier.linkify(text)) {
                final @Nullable CampusLink link_data = CommonUtils.isEmpty(linkifiedTextFragments.url) ? null : new CampusLink(linkifiedTextFragments.url, linkifiedTextFragments.url);
                children.add(new RRTRowTextContentSpan(linkifiedTextFragments.text, bold, link_data));
            }
        }
        else {
            // Without linkify, the whole text becomes a single unlinked span, stored in a mutable
            // ArrayList just as in the linkify branch.
            children = new ArrayList<>(Collections.singletonList(new RRTRowTextContentSpan(text, bold, null)));
        }
    }

    public RRTRowTextContent(@NonNull final String text) {
        // Defaults to non-bold text with link detection off.
        this(text, false, false);
    }

    public RRTRowTextContent(@NonNull final JSONObject json) {
        super(json);
        children = ResourceFactory.createResourcesListFromJSON(RRTRowTextContentSpan.class, json, "children");
    }

    @NonNull
    @Override
    public RRTRow.RRTRowType getRRTRowType() {
        return RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT;
    }

}
