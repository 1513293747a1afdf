/*
 * Reads just the numeric "id" of a form block from JSON, throwing if the key is missing.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class FormBlockId extends AbstractResource
{
    public final long id;

    public FormBlockId(@NonNull final JSONObject jsonObject)
    {
        this.id = jsonObject.getLong("id");
    }
}
