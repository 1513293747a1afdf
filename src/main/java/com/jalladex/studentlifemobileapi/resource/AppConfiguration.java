/*
 * Parses the app's configuration JSON: feature flags, chat host, character limits and a
 * personalized guide of tile categories. The guide is sorted by category rank once, in the
 * constructor, and every tile query walks it in that order. The static getSecurityServiceLink
 * detects tiles that link to the app-internal campus security service. getFeaturedTiles leaves
 * those tiles out, and the instance getSecurityServiceLink returns the first one found.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexCategory;
import com.jalladex.studentlifemobileapi.resource.subresource.CalveVexTile;
import com.jalladex.studentlifemobileapi.resource.subresource.FeatureInfo;
import com.jalladex.studentlifemobileapi.resource.subresource.ServiceStatus;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class AppConfiguration extends AbstractResource {
	
	@NonNull
	public final FeatureInfo feature_info;
	public final String xmpp_host;
	public final int post_char_limit;
	public final int chat_char_limit;
	public final int max_num_user_favorites;
	public final boolean is_home_default_tab;
	@Nullable
	public final List<CalveVexCategory> personalized_guide;
	public final ServiceStatus service_status;
	@NonNull
	public final String school_name_logo_url;
	
	public AppConfiguration(String strJSON){
		this(new JSONObject(strJSON));
	}
	
	public AppConfiguration(JSONObject json){
		super(json);
		feature_info = new FeatureInfo(json.getJSONObject("feature_info"));
		xmpp_host = json.getString("xmpp_host");
		post_char_limit = json.getInt("post_char_limit");
		chat_char_limit = json.getInt("chat_char_limit");
		// Missing optional keys fall back to 12 favorites, home not being the default tab, and an
		// empty logo URL.
		max_num_user_favorites = CommonUtils.getIntegerOrDefault(json, "max_num_user_favorites", 12);
		is_home_default_tab = CommonUtils.getBooleanOrDefault(json, "is_home_default_tab", false);
		// personalized_guide stays null when the key is absent, so each tile query checks for null
		// first.
		if (json.has("personalized_guide")) {
			this.personalized_guide = ResourceFactory.createResourcesListFromJSON(
					CalveVexCategory.class,
					json.getJSONArray("personalized_guide"));
			Collections.sort(this.personalized_guide, CalveVexCategory.BY_RANK_COMPARATOR);
		} else {
			this.personalized_guide = null;
		}
		service_status = ResourceFactory.createResourceFromJSON(ServiceStatus.class, json, "service_status");
		school_name_logo_url = CommonUtils.getStringOrDefault(json, "school_name_logo_url", "");
	}
	
	/**
	 * can return null
	 */
	public static CampusLink getSecurityServiceLink(CalveVexTile tile) {
		// Returns the tile's campus link only when it is app-internal and matches the campus
		// security service URL, and null otherwise.
		CampusLink campusLink = tile.getSingleCampusLinkFromExtraInfo();
		if(campusLink != null && CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)  && CampusLink.CampusLinkAppInternalURLS.CAMPUS_SECURITY_SERVICE.matches(campusLink)){
			return campusLink;
		}
		return null;
	}
	
	@NonNull
	public List<CalveVexTile> getFeaturedTiles(){
		List<CalveVexTile> ret = new ArrayList<>();
		if(personalized_guide != null){
			for(CalveVexCategory category : personalized_guide){
				for(CalveVexTile tile : category.tiles){
					// A featured_rank of -1 marks a tile as not featured. Featured tiles that link
					// to the security service are left out as well.
					if(tile.featured_rank != -1){
						if(getSecurityServiceLink(tile) == null){
							ret.add(tile);
						}
					}
				}
			}
		}
		// Tiles are gathered from all categories, so they are re-sorted by featured rank instead
		// of keeping category order.
		Collections.sort(ret, CalveVexTile.BY_FEATURED_RANK_COMPARATOR);
		return ret;
	}

	/**
	 *
	 * can return null
	 *
	 */
	@Nullable
	public CampusLink getSecurityServiceLink(){
		if(personalized_guide == null){
			return null;
		}
		for(CalveVexCategory category : personalized_guide){
			for(CalveVexTile tile : category.tiles){
					// Categories are searched in their sorted order, so the earliest matching tile
					// in the guide wins.
					CampusLink campusLink = getSecurityServiceLink(tile);
					if(campusLink != null){
						return campusLink;
					}
			}
		}
		return null;
	}
	
	@NonNull
	public List<CalveVexTile> getTilesList(){
		// Flattens every category in sorted order, including unfeatured and security-service
		// tiles. The result is empty when there is no guide.
		List<CalveVexTile> ret = new ArrayList<>();
		if(personalized_guide != null){
			for(CalveVexCategory category : personalized_guide){
				ret.addAll(category.tiles);
			}
		}
		return ret;
	}
	
}
