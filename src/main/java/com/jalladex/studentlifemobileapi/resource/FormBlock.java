/*
 * Builds one block of a form from its JSON: the answer type code, the required and terminal flags,
 * the answer choices sorted by rank, a rich-text body and an optional custom action. When the JSON
 * has no usable "body_json", the constructor assembles a body from the "image_url" and "text" keys
 * and, for blocks that take no answer, from the choice texts. Either body then goes through the
 * form styler, so body_json is filled on both paths. The getFirst helpers all go through
 * getFirstFormBlockContent, and the FormBlockResponse constructor for typed answers uses one of
 * them to pick the content id.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FormBlock extends AbstractResource
{
    /**
     * Values compared against block_type; in this class only FORM_BLOCK_TYPE_NO_ANSWER changes
     * behaviour, where it adds the choice texts to the legacy body.
     */
    public static final int FORM_BLOCK_TYPE_NO_ANSWER = 0;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_SINGLETON = 1;
    public static final int FORM_BLOCK_TYPE_MULTI_CHOICE_MULTI_ANSWER = 2;
    public static final int FORM_BLOCK_TYPE_SHORT_TEXT = 3;
    public static final int FORM_BLOCK_TYPE_NUMERIC_DECIMAL = 4;
    public static final int FORM_BLOCK_TYPE_IMAGE_URL = 5;
    public static final int FORM_BLOCK_TYPE_NUMERIC_INTEGER = 6;
    public static final int FORM_BLOCK_TYPE_DATE = 7;

    public final long id;
    public final int block_type;
    public final String hint_text;
    public final boolean is_required;
    public final boolean is_terminal;
    @NonNull
    public final List<FormBlockContent> form_block_content_list;
    @NonNull
    public final ReadyRichText body_json;
    @Nullable
    public final CampusLink custom_action;

    public FormBlock(@NonNull final JSONObject jsonObject)
    {
        id = jsonObject.getLong("id");
        block_type = jsonObject.getInt("block_type");
        hint_text = CommonUtils.getStringOrDefault(jsonObject, "hint_text", "");
        is_required = jsonObject.getBoolean("is_required");
        is_terminal = jsonObject.getBoolean("is_terminal");

        this.form_block_content_list = ResourceFactory.createResourcesListFromJSON(FormBlockContent.class, jsonObject, "form_block_content_list");
        // Sorting once here makes the list order follow RANK_COMPARATOR rather than the JSON
        // order, and so decides which entry getFirstFormBlockContent returns.
        Collections.sort(this.form_block_content_list, FormBlockContent.RANK_COMPARATOR);

        ReadyRichText bodyJson = ResourceFactory.createResourceFromJSON(ReadyRichText.class, jsonObject, "body_json");
        // A null result means no body could be built from "body_json", so one is built from the
        // legacy keys, adding rows in this order: image, text, then choice texts.
        if(bodyJson == null) {
            // Legacy body when "body_json" isn't available

            List<RRTRow> rowList = new ArrayList<>();

            // getString throws if "image_url" is absent, so the legacy path needs the key even
            // when its value is empty.
            String image_url = jsonObject.getString("image_url");
            // The thumbnail falls back to the full image URL, so with only "image_url": "a.jpg"
            // both image fields become "a.jpg".
            String image_thumb_url = CommonUtils.getStringOrDefault(jsonObject, "image_thumb_url", image_url);//if no thumb -> get full image
            if(!CommonUtils.isEmpty(image_url)) {
                rowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_IMAGE, new RRTRowImageContent(image_url, image_thumb_url, "16:9", null)));
            }

            String text = CommonUtils.getStringOrDefault(jsonObject, "text", "");
            if(!CommonUtils.isEmpty(text)) {
                rowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(text, true, true)));
            }

            // Only blocks that take no answer show their choice texts as extra text rows; for
            // other types the choices are left out of the body.
            if(block_type == FORM_BLOCK_TYPE_NO_ANSWER) {
                for(FormBlockContent formBlockContent : form_block_content_list) {
                    if(!CommonUtils.isEmpty(formBlockContent.text)) {
                        rowList.add(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(formBlockContent.text, false, true)));
                    }
                }
            }
            // The plain text is passed along with the rows; with no image, text or choice texts,
            // the body holds an empty row list.
            bodyJson = new ReadyRichText(text, new RRTV2(null, rowList));
        }

        // Both the server body and the legacy one pass through the same form styler before being
        // stored.
        this.body_json = ReadyRichText.copyWithStyle(bodyJson, ReadyRichText.RichTextStyler.FORM_RICH_TEXT_STYLER);

        custom_action = ResourceFactory.createResourceFromJSON(CampusLink.class, jsonObject, "custom_action");
    }

    @Nullable
    public FormBlockContent getFirstFormBlockContent()
    {
        // Returns the first entry in RANK_COMPARATOR order, or null for a block with no choices.
        return form_block_content_list.isEmpty() ? null : form_block_content_list.get(0);
    }

    @Nullable
    public String getFirstFormBlockContentHintText()
    {
        final FormBlockContent firstFormBlockContent = getFirstFormBlockContent();
        // Null when there is no first choice, and also when that choice's own hint is null.
        return firstFormBlockContent == null ? null : firstFormBlockContent.hint_text;
    }

    @Nullable
    public Long getFirstFormBlockContentId()
    {
        final FormBlockContent firstFormBlockContent = getFirstFormBlockContent();
        // Boxed so that a missing first choice is reported as null; FormBlockResponse then leaves
        // its content id list null.
        return firstFormBlockContent == null ? null : firstFormBlockContent.id;
    }
}
