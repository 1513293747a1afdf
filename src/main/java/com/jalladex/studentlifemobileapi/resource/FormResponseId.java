/*
 * Reads only the numeric "id" of a stored form response from JSON; a missing key throws.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class FormResponseId extends AbstractResource
{
    public final long id;

    public FormResponseId(@NonNull final JSONObject jsonObject)
    {
        this.id = jsonObject.getLong("id");
    }
}
