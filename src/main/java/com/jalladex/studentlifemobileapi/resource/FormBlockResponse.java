/*
 * Holds one answer to a form block: the block id, an optional list of chosen content ids and
 * optional free-form response data. One constructor each covers a bare block, a set of chosen
 * choices, a typed value tied to the block's first choice, and a response read back from JSON.
 * Every path stores null instead of an empty list, and the typed and JSON paths do the same for
 * response data, so a null check tells whether that part was given.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class FormBlockResponse extends AbstractResource.AbstractSubResource
{
    public final long form_block_id;
    @Nullable
    public final List<Long> response_form_block_content_ids;
    @Nullable
    public final String response_data;

    public FormBlockResponse(final long form_block_id)
    {
        this.form_block_id = form_block_id;
        this.response_form_block_content_ids = null;
        this.response_data = null;
    }

    public FormBlockResponse(final long form_block_id, @NonNull final Collection<Long> response_form_block_content_ids)
    {
        this.form_block_id = form_block_id;
        // An empty collection becomes null, and a non-empty one is copied, so later changes to the
        // caller's collection do not reach this response.
        this.response_form_block_content_ids = response_form_block_content_ids.isEmpty() ? null : new ArrayList<>(response_form_block_content_ids);
        this.response_data = null;
    }

    public FormBlockResponse(@NonNull final FormBlock formBlockId, @NonNull final String response_data)
    {
        this.form_block_id = formBlockId.id;

        // A typed answer is recorded against the block's first choice in rank order; a block with
        // no choices leaves the id list null.
        Long formBlockContentId = formBlockId.getFirstFormBlockContentId();
        if(formBlockContentId == null) {
            this.response_form_block_content_ids = null;
        }
        else {
            this.response_form_block_content_ids = new ArrayList<>();
            this.response_form_block_content_ids.add(formBlockContentId);
        }

        // An empty string is stored as null, the same as no response data.
        this.response_data = CommonUtils.isEmpty(response_data) ? null : response_data;
    }

    public FormBlockResponse(@NonNull final JSONObject jsonObject)
    {
        super(jsonObject);
        this.form_block_id = jsonObject.getLong("form_block_id");

        final List<Long> responseFormBlockContentIds = CommonUtils.getLongList(jsonObject, "response_form_block_content_ids");
        // An empty "response_form_block_content_ids" array is turned into null, matching the other
        // constructors.
        this.response_form_block_content_ids = responseFormBlockContentIds.isEmpty() ? null : responseFormBlockContentIds;
        this.response_data = CommonUtils.getString(jsonObject, "response_data");
    }
}
