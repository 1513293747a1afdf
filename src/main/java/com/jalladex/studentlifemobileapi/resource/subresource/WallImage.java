/*
 * Holds an image's full and thumbnail URLs plus optional alt text. It also converts a list of URL
 * strings into a request parameter array of {"url": ...} objects.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WallImage extends AbstractResource.AbstractSubResource {
	
	@NonNull public final String url;
	@NonNull public final String thumb_url;
	@Nullable public final String alt_text;
	
	public WallImage(final @NonNull String url, final @NonNull String thumb_url, final @Nullable String alt_text) {
		this.url = url;
		this.thumb_url = thumb_url;
		this.alt_text = alt_text;
	}
	
    public WallImage(final JSONObject json_obj) throws JSONException {
    	// JSON parsing reads only the two URLs and always sets alt_text to null.
    	this(json_obj.getString("url"), json_obj.getString("thumb_url"), null);
    }
    
    @Nullable
    public static PrimitiveObjectsArray imageUrlsToPrimitiveObjectsArray(final @Nullable List<String> image_urls) {
        // A null list returns null, whereas an empty list returns an empty array.
        if (image_urls == null) {
            return null;
        }

        final List<JSONObject> img_arr = new ArrayList<>();
        for (final String img_url : image_urls) {
            // Null entries are skipped, so the output can be shorter than the input.
            if (img_url == null) {
                continue;
            }

            // A failure while building one entry is printed and skipped, and the other entries are
            // kept.
            try {
                final JSONObject img_url_obj = new JSONObject();
                img_url_obj.put("url", img_url);
                img_arr.add(img_url_obj);
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }

        return new PrimitiveObjectsArray(img_arr);
    }

}
