/*
 * Parses a related item together with its parent's id and name, image and thumbnail URLs, rating
 * scale maximum and checkout flag. Every key is required.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import org.json.JSONException;
import org.json.JSONObject;

public class UALRelatedObj extends AbstractResource.AbstractSubResource {
	
	public final long id;
	public final long parent_id;
	public final String title;
	public final String parent_name;
	public final String img_url;
	public final String img_thumb_url;
	public final int rating_scale_maximum;
	public final boolean has_checkout;
	
    public UALRelatedObj(final JSONObject json_obj) throws JSONException {
    	
    	id = json_obj.getLong("id");
    	parent_id = json_obj.getLong("parent_id");
    	title = json_obj.getString("title");
    	parent_name = json_obj.getString("parent_name");
    	img_url = json_obj.getString("img_url");
    	img_thumb_url = json_obj.getString("img_thumb_url");
    	// Only the upper bound of the rating scale is stored; the scale's other bound is not part
    	// of this object.
    	rating_scale_maximum = json_obj.getInt("rating_scale_maximum");
    	has_checkout = json_obj.getBoolean("has_checkout");
    }
	

}
