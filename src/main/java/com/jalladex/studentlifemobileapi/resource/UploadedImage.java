/*
 * Holds an uploaded image's full and thumbnail URLs plus optional alt text, built either directly
 * from values or from JSON, where both URLs are required keys and alt_text is read through the
 * optional-string helper.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UploadedImage extends AbstractResource{

	public final String image_url;
	public final String image_thumb_url;
	public final String alt_text;
	
	public UploadedImage(@NonNull String imageURL, @NonNull String imageThumbURL, @Nullable String altText){
		
		image_url = imageURL;
		image_thumb_url = imageThumbURL;
		alt_text = altText;
	}
		

	public UploadedImage(JSONObject jsonObj){
		super(jsonObj);

		image_url = jsonObj.getString("image_url");
		image_thumb_url = jsonObj.getString("image_thumb_url");
		alt_text = CommonUtils.getString(jsonObj, "alt_text");
	}
}
