/*
 * Models one styled run of text inside a rich-text row. It is built either in code, where every
 * style takes a fixed default, or from a JSON object, where "type" and "text" are required and
 * each other key falls back to a default. Link data, when present, is parsed into a nested link
 * resource.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.util.CommonUtils;

import org.json.JSONObject;

public class RRTRowTextContentSpan extends AbstractResource.AbstractSubResource {

    public static final int MIN_TEXT_SIZE = 8;
    public static final int MAX_TEXT_SIZE = 40;

    @NonNull
    public final String type;
    @NonNull
    public final String text;
    public final int text_size;
    public final boolean is_bold;
    public final boolean is_italic;
    public final boolean is_underlined;
    @Nullable
    public final String background_color;
    @Nullable
    public final String text_color;
    @Nullable
    public final CampusLink link_data;

    public RRTRowTextContentSpan(@NonNull final String text) {
        // Delegates with bold off and no link, giving a plain, unlinked span.
        this(text, false, null);
    }

    public RRTRowTextContentSpan(@NonNull final String text, final boolean is_bold, @Nullable final CampusLink link_data) {
        // Spans built in code always get the "text_span" type and a 16 text size, with italic and
        // underline off and no colors, so they match a JSON span that sets only text and bold.
        type = "text_span";
        this.text = text;
        this.text_size = 16;
        this.is_bold = is_bold;
        this.is_italic = false;
        this.is_underlined = false;
        this.background_color = null;
        this.text_color = null;
        this.link_data = link_data;
    }

    public RRTRowTextContentSpan(@NonNull final JSONObject data) {
        // JSONObject.getString throws when "type" or "text" is missing, so a span is never built
        // without both.
        type = data.getString("type");
        text = data.getString("text");

        // no text size => apply base text size
        // max(0,...) => avoid crashes with negative number
        this.text_size = Math.max(0, CommonUtils.getIntegerOrDefault(data, "text_size", 16));
        this.is_bold = CommonUtils.getBooleanOrDefault(data, "is_bold", false);
        this.is_italic = CommonUtils.getBooleanOrDefault(data, "is_italic", false);
        this.is_underlined = CommonUtils.getBooleanOrDefault(data, "is_underlined", false);
        this.background_color = CommonUtils.getString(data, "background_color");
        this.text_color = CommonUtils.getString(data, "text_color");
        // Read through the resource factory from the "link_data" key; the field is nullable, so
        // spans without a link are allowed.
        this.link_data = ResourceFactory.createResourceFromJSON(CampusLink.class, data, "link_data");
    }

}
