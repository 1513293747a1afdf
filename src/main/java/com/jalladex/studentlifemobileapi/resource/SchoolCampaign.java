/*
 * Reads a school campaign from JSON or from a JSON string: name, description and image, three
 * media counts and the video, image and link data lists.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.util.CommonUtils;

import java.util.List;

import app.tuple.Pair;

import org.json.JSONObject;

public final class SchoolCampaign extends AbstractResource
{
    public final long   id;
    public final String name;
    public final String description;
    public final String campaign_image_url;
    public final int vid_count;
    public final int img_count;
    public final int link_count;
    public final List<String> vid_data;
    public final List<Pair<String, String>> img_data;
    public final List<Pair<String, Integer>> link_data;
    
    public SchoolCampaign(final String jsonString)
    {
        this(new JSONObject(jsonString));
    }
    
    public SchoolCampaign(final JSONObject jsonData)
    {
        super(jsonData);
        
        this.id = jsonData.getLong("id");
        this.name = jsonData.getString("name");
        this.description = jsonData.getString("description");
        this.campaign_image_url = jsonData.getString("campaign_image_url");
        // The counts are read as given and are neither derived from nor checked against the sizes
        // of the data lists below.
        this.vid_count = jsonData.getInt("vid_count");
        this.img_count = jsonData.getInt("img_count");
        this.link_count = jsonData.getInt("link_count");
        
        this.vid_data = CommonUtils.getStringList(jsonData, "vid_data");
        // Image data is read as string pairs and link data as string-int pairs, each through its
        // own CommonUtils helper.
        this.img_data = CommonUtils.getStringPairs(jsonData, "img_data");
        this.link_data = CommonUtils.getStringIntPairs(jsonData, "link_data");
    }
}
