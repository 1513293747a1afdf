/*
 * Digital ID card parsed from JSON. The names are required, birthdate and image URL come through
 * CommonUtils.getString and may be null, and card_details becomes a list of DigitalIdField built
 * by ResourceFactory. The card exposes its single image URL through EntityWithAvatarImage.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class DigitalId extends AbstractResource implements EntityWithAvatarImage
{
    @NonNull
    public final String                     firstname;
    @NonNull
    public final String                     lastname;
    @Nullable
    public final String                     birthdate;
    @Nullable
    public final String                     image_url;
    @NonNull
    public final List<DigitalIdField>       card_details;
    public final long                       last_updated_at_epoch;

    public DigitalId(final JSONObject json)
    {
        firstname               = json.getString("firstname");
        lastname                = json.getString("lastname");
        birthdate               = CommonUtils.getString(json, "birthdate");
        image_url               = CommonUtils.getString(json, "image_url");
        card_details            = ResourceFactory.createResourcesListFromJSON(DigitalIdField.class, json, "card_details");
        // -1 is the default passed for a missing update time.
        last_updated_at_epoch   = CommonUtils.getLongOrDefault(json, "last_updated_at_epoch", -1L);
    }

    @Override
    public String getAvatarUrl()
    {
        return image_url;
    }

    /**
     * Returns the same URL as getAvatarUrl, since the card carries only one image; both may be
     * null.
     */
    @Override
    public String getAvatarThumbUrl()
    {
        return image_url;
    }

}
