/*
 * Reads a submitted form response from JSON: its id, the form id and name, the block where the
 * response ended, how it was collected, a completion time value and the answers per block parsed
 * as FormBlockResponse items. Each scalar key is read with a throwing getter, so a missing key
 * fails the whole parse.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

public class FormResponse extends AbstractResource
{
    public static final int FORM_COLLECTION_METHOD_APPS = 1;
    public static final int FORM_COLLECTION_METHOD_WEB  = 2;

    public final long id;
    public final long form_id;
    public final String form_name;
    public final long terminal_form_block_id;
    public final int collection_method;
    public final int response_completed_epoch;
    public final List<FormBlockResponse> form_block_response_list;

    public FormResponse(@NonNull final JSONObject jsonObject)
    {
        this.id = jsonObject.getLong("id");
        this.form_id = jsonObject.getLong("form_id");
        this.form_name = jsonObject.getString("form_name");
        this.terminal_form_block_id = jsonObject.getLong("terminal_form_block_id");
        this.collection_method = jsonObject.getInt("collection_method");
        this.response_completed_epoch = jsonObject.getInt("response_completed_epoch");

        this.form_block_response_list = ResourceFactory.createResourcesListFromJSON(FormBlockResponse.class, jsonObject, "form_block_response_list");
    }
}
