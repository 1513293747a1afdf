package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * Bookstore sign-on: the form data to post to url.
 */
public class FollettBookstore extends AbstractResource {

    public final String url;
    public final String post_data;

    public FollettBookstore(JSONObject json) {
        super(json);
        this.url = json.getString("url");
        // post_data is kept as one string, posted unchanged as the form body to url.
        this.post_data = json.getString("post_data");
    }

}
