/*
 * Models one search hit read from JSON, with its id, object type string, display name,
 * description, image URL and category number. The OBJ_TYPE constants name the type strings. The
 * two combined constants build comma-separated type lists, one leaving out users and one appending
 * the user type last.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.util.CommonUtils;

import org.json.JSONObject;

public final class Search extends AbstractResource {
	public static final String	OBJ_TYPE_CAMPUS_SERVICE				= "campus_service";
	public static final String	OBJ_TYPE_EVENT						= "event";
	public static final String	OBJ_TYPE_JOB						= "job_listing";
	public static final String	OBJ_TYPE_CAMPUS_LINK				= "campus_link";
	public static final String	OBJ_TYPE_STORE						= "store";
	public static final String	OBJ_TYPE_POI						= "campus_poi";
	public static final String	OBJ_TYPE_GWT						= "group_thread";
	public static final String	OBJ_TYPE_GWC						= "group_comment";
	public static final String	OBJ_TYPE_CHANNEL_POST				= "channel_top_level_post";
	public static final String	OBJ_TYPE_CHANNEL_COMMENT			= "channel_sub_level_post";
	public static final String	OBJ_TYPE_ARTICLE_RESOURCE			= "resource";
	public static final String	OBJ_TYPE_USER						= "user";

	/**
	 * Passes the eleven non-user type strings to CommonUtils.joinArrayWithComma; the user type is
	 * left out so it can be added separately below.
	 */
	public static final String	ALL_OBJ_TYPES_EXCEPT_USERS			= CommonUtils.joinArrayWithComma(new String[]{OBJ_TYPE_CAMPUS_SERVICE, OBJ_TYPE_EVENT,
																																OBJ_TYPE_JOB, OBJ_TYPE_CAMPUS_LINK, OBJ_TYPE_STORE, OBJ_TYPE_POI,
																																OBJ_TYPE_GWT, OBJ_TYPE_GWC, OBJ_TYPE_CHANNEL_POST, OBJ_TYPE_CHANNEL_COMMENT,
																																OBJ_TYPE_ARTICLE_RESOURCE
																																});
	/**
	 * Depends on ALL_OBJ_TYPES_EXCEPT_USERS being declared above, because static initialisers run
	 * in textual order and a later declaration would not yet be set.
	 */
	public static final String	ALL_OBJ_TYPES						= ALL_OBJ_TYPES_EXCEPT_USERS + "," + OBJ_TYPE_USER;

	public final long			id;
	public final String			obj_type;
	public final String			name;
	public final String			description;
	public final String			img_url;
	public final int			category;

	/**
	 * All six keys are required, so a hit missing any of them makes the getters throw.
	 */
	public Search(final JSONObject jSearch) {
		super(jSearch);

		this.id 					= jSearch.getLong("id");
		this.obj_type 			= jSearch.getString("obj_type");
		this.name 				= jSearch.getString("name");
		this.description 			= jSearch.getString("description");
		this.img_url 				= jSearch.getString("img_url");
		this.category 			= jSearch.getInt("category");
	}
}
