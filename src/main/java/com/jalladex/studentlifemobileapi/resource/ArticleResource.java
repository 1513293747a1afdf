/*
 * Parses an article from JSON: its id, title, excerpt, cover image URL and a rich-text body.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

import org.json.JSONObject;

public class ArticleResource extends AbstractResource {

	public final long id;
	public final String title;
	public final String content_excerpt;
	public final String cover_image_url;
	@NonNull
	public final ReadyRichText content;

	public ArticleResource(JSONObject json){
		id = json.getLong("id");
		title = json.getString("title");
		content_excerpt = json.getString("content_excerpt");
		cover_image_url = json.getString("cover_image_url");
		ReadyRichText contentRR = ResourceFactory.createResourceFromJSON(ReadyRichText.class, json, "content");
		// A missing content key yields rich text built from an empty JSON object, so content is
		// never null.
		if (contentRR == null) {
			content = new ReadyRichText(new JSONObject());
		} else {
			content = contentRR;
		}
	}

}
