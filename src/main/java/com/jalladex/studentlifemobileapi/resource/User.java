/*
 * Parses a user profile from JSON into public fields, mixing strict reads that throw JSONException
 * for missing keys with helper reads that supply defaults or nulls for optional ones, and nested
 * lists built through ResourceFactory. It implements UserInterface by returning the stored id,
 * username and avatar URLs. A static helper formats a personal address into display text, and
 * instance checks derive badge, admin, custom-picture and special-member state from the parsed
 * fields. Length limits, access levels and field-name constants are exposed for callers.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.UserPersonalAddress;
import com.jalladex.studentlifemobileapi.resource.subresource.UserSecondaryEmail;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class User extends AbstractResource implements UserInterface{
	
	/**
	 * Character limits published for callers; nothing in this class checks field lengths against
	 * them.
	 */
	public static final int FIRST_NAME_MAX_CHAR_COUNT = 60;
	public static final int LAST_NAME_MAX_CHAR_COUNT = 60;
	public static final int LOOKING_FOR_MAX_CHAR_COUNT = 128;
	
	public final long id;
	public final String username;
	public final String firstname;
	public final String lastname;
	public final long school_id;
	public final long school_persona_id;
	public final int status;
	public final boolean has_avatar;
	@Deprecated public final String avatar_url;
	@Deprecated public final String avatar_thumb_url;
	@Deprecated public final String cover_photo_url;
	public final String jid;
	public final String looking_for;
	/**
	 * Boxed Booleans filled by getBooleanOrNull, so an absent value can be held as null rather
	 * than false.
	 */
	@Nullable public final Boolean is_friend;
	@Nullable public final Boolean is_blocked;
	@Nullable public final Boolean pending_friend_request_sent;
	@Nullable public final Boolean pending_friend_request_received;
	@NonNull public final String email;
	public final boolean primary_email_verified;
	public final List<UserSecondaryEmail> secondary_emails;
	public final List<UserPersonalAddress> addresses;
	public final boolean is_facebook;
	@Nullable public final String jid_pass;
	@Nullable public final String academic_year;
	public final boolean is_dev;
	public final int access_level;
	@NonNull public final List<String> read_only_fields;
	@Nullable public final List<User> friend_list;
	@Nullable public final Integer member_type;
	@Nullable public final String member_position;
	public final String temp_password;
	public final boolean has_accepted_latest_tos;
	@Nullable public final CCAdminData related_cc_admin_data;
	public final @Nullable String student_identifier;
	public final boolean allow_friend_requests;
	public final boolean hide_profile;
	
	public User(String jsonStr){
		this(new JSONObject(jsonStr));
	}
	
	public User(JSONObject jsonObj){
		id = jsonObj.getLong("id");
		username = jsonObj.getString("username");
		firstname = jsonObj.getString("firstname");
		lastname = jsonObj.getString("lastname");
		school_id = jsonObj.getLong("school_id");
		school_persona_id = jsonObj.getLong("school_persona_id"); 
		status = jsonObj.getInt("status");
		// Several booleans pass a default to the helper: false for has_avatar,
		// primary_email_verified, is_facebook, is_dev and hide_profile, and true for
		// has_accepted_latest_tos and allow_friend_requests.
		has_avatar = CommonUtils.getBooleanOrDefault(jsonObj, "has_avatar", Boolean.FALSE);
		// The three deprecated URL fields are still required keys; a JSON without any of them
		// throws.
		avatar_url = jsonObj.getString("avatar_url"); 
		avatar_thumb_url = jsonObj.getString("avatar_thumb_url"); 
		cover_photo_url = jsonObj.getString("cover_photo_url"); 
		jid = jsonObj.getString("jid"); 
		looking_for = jsonObj.getString("looking_for");
		is_friend = CommonUtils.getBooleanOrNull(jsonObj, "is_friend");
		is_blocked = CommonUtils.getBooleanOrNull(jsonObj, "is_blocked");
		pending_friend_request_sent = CommonUtils.getBooleanOrNull(jsonObj, "pending_friend_request_sent");
		pending_friend_request_received = CommonUtils.getBooleanOrNull(jsonObj, "pending_friend_request_received");
		email = CommonUtils.getStringOrDefault(jsonObj, "email", "");
		primary_email_verified = CommonUtils.getBooleanOrDefault(jsonObj, "primary_email_verified", Boolean.FALSE);
		secondary_emails = ResourceFactory.createResourcesListFromJSON(UserSecondaryEmail.class, jsonObj, "secondary_emails");
		addresses = ResourceFactory.createResourcesListFromJSON(UserPersonalAddress.class, jsonObj, "addresses");
		is_facebook = CommonUtils.getBooleanOrDefault(jsonObj, "is_facebook", Boolean.FALSE);
		jid_pass = CommonUtils.getString(jsonObj, "jid_pass"); 
		academic_year = CommonUtils.getString(jsonObj, "academic_year");
		is_dev = CommonUtils.getBooleanOrDefault(jsonObj, "is_dev", Boolean.FALSE);
		// optInt falls back to ACCESS_LEVEL_GROUP_WIDE, which is 0, when access_level is missing
		// or cannot be read as a number.
		access_level = jsonObj.optInt("access_level", ACCESS_LEVEL_GROUP_WIDE);
		read_only_fields =  CommonUtils.getStringList(jsonObj, "read_only_fields");
		// friend_list is parsed from the key's string form when present; a missing key gives an
		// empty list rather than null.
		if(jsonObj.has("friend_list")){
			friend_list = ResourceFactory.createResourcesListFromJSON(User.class, jsonObj.getString("friend_list"));
		}else{
			friend_list = new ArrayList<>();
		}
		
		member_type = CommonUtils.getIntegerOrNull(jsonObj, "member_type");
		member_position = CommonUtils.getString(jsonObj, "member_position");
		temp_password = CommonUtils.getString(jsonObj, "temp_password");
		has_accepted_latest_tos = CommonUtils.getBooleanOrDefault(jsonObj, "has_accepted_latest_tos", Boolean.TRUE);
		// Nullable nested admin data; hasCCAdminId and hasCCUserBadge both return false when it is
		// null.
		related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, jsonObj, "related_cc_admin_data");

		student_identifier = CommonUtils.getString(jsonObj, "student_identifier");

		allow_friend_requests = CommonUtils.getBooleanOrDefault(jsonObj, "allow_friend_requests", Boolean.TRUE);
		hide_profile = CommonUtils.getBooleanOrDefault(jsonObj, "hide_profile", Boolean.FALSE);
	}
	
	/**
	 * Joins the non-empty address parts into display text: each address line and the city start a
	 * new line, province follows a comma when a city exists, country follows a comma when a city
	 * or province exists, otherwise each starts a new line, and the postal code goes on its own
	 * line. Lines "12 Main St", city "Springfield", province "ON", country "Canada" and postal
	 * code "A1B 2C3" give "12 Main St\nSpringfield, ON, Canada\nA1B 2C3"; with no non-empty part
	 * the result is an empty string, and a null address throws.
	 */
	public static String getAddressToString(UserPersonalAddress address){
		final StringBuilder sb = new StringBuilder();
		
		// True once any part has been appended; it decides whether the next part needs a separator
		// first.
		boolean isFirstLineAdded = false;
		if(!CommonUtils.isEmpty(address.address_1)){
			sb.append(address.address_1);
			isFirstLineAdded = true;
		}
		if(!CommonUtils.isEmpty(address.address_2)){
			if(isFirstLineAdded){
				sb.append("\n");
			}else{
				isFirstLineAdded = true;
			}
			sb.append(address.address_2);
		}
		if(!CommonUtils.isEmpty(address.address_3)){
			if(isFirstLineAdded){
				sb.append("\n");
			}else{
				isFirstLineAdded = true;
			}
			sb.append(address.address_3);
		}
		if(!CommonUtils.isEmpty(address.city)){
			if(isFirstLineAdded){
				sb.append("\n");
			}else{
				isFirstLineAdded = true;
			}
			sb.append(address.city);
		}
		if(!CommonUtils.isEmpty(address.province)){
			if(isFirstLineAdded){
				if(CommonUtils.isEmpty(address.city)){
					sb.append("\n");
				}else{
					sb.append(", ");
				}
			}else{
				isFirstLineAdded = true;
			}
			sb.append(address.province);
		}
		if(!CommonUtils.isEmpty(address.country)){
			if(isFirstLineAdded){
				if(CommonUtils.isEmpty(address.city) && CommonUtils.isEmpty(address.province)){
					sb.append("\n");
				}else{
					sb.append(", ");
				}
			}else{
				isFirstLineAdded = true;
			}
			sb.append(address.country);
		}
		// The postal code does not set the flag because nothing is appended after it.
		if(!CommonUtils.isEmpty(address.postal_code)){
			if(isFirstLineAdded){
				sb.append("\n");
			}
			sb.append(address.postal_code);
		}
		return sb.toString(); 
	}

	@Override
	@Deprecated
	public String getAvatarThumbUrl(){
		return avatar_thumb_url;
	}
	
	@Override
	@Deprecated
	public String getAvatarUrl(){
		return avatar_url;
	}
	 
	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public String getUserName() {
		return username;
	}

	/**
	 * True only when admin data exists and carries an admin id; the badge is governed separately
	 * by show_badge.
	 */
	public boolean hasCCAdminId() {
		return related_cc_admin_data != null && related_cc_admin_data.admin_id != null;
	}

	@Override
	public boolean hasCCUserBadge() {
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}


	public boolean hasCustomCoverPhoto(){
		return !CommonUtils.isEmpty(cover_photo_url);
	}
	 
	public boolean hasCustomProfilePicture(){
		// Requires both a non-empty thumbnail URL and has_avatar, so a URL alone does not count as
		// a custom picture.
		return !CommonUtils.isEmpty(avatar_thumb_url) && has_avatar;
	}

	// meant to be called on this user, not on the current logged in user
	public boolean isSpecialMember(){
		// member type 2 marks a special member
		return Integer.valueOf(2).equals(member_type);
	}
	
	/**
	 * Levels for access_level; group-wide is also the default when the JSON omits it.
	 */
	public static final int ACCESS_LEVEL_GROUP_WIDE = 0;
	public static final int ACCESS_LEVEL_CLIENT_WIDE = 1;
	public static final int ACCESS_LEVEL_ACROSS_CLIENT = 2; 

	/**
	 * Field-name strings; the first two equal keys the constructor reads, while "password" is
	 * never read here.
	 */
	public static final String FIRST_NAME_FIELD_NAME = "firstname";
	public static final String LAST_NAME_FIELD_NAME = "lastname";
	public static final String PASSWORD_FIELD_NAME = "password";
}
