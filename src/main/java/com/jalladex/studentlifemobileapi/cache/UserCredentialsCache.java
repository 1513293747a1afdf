/*
 * Keeps the signed-in user's email, password hash, school group and school ids, user and session
 * in memory, and converts them to and from a single JSON string. getCacheContentToString saves the
 * fields together with an app version code, and setCacheContent loads them back. A saved session
 * is restored only when the saved version code equals the current one. Otherwise the session is
 * cleared and the current code is kept, so the next save records it.
 */
package com.jalladex.studentlifemobileapi.cache;

import androidx.annotation.Nullable;

import app.logging.Log2;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;

import app.util.CommonUtils;

import org.json.JSONObject;

public class UserCredentialsCache {
	
	//////////////////////////Constants for cache attributes
	private static final String APP_VERSION_CODE = "appVersionCode";
	private static final String USER_EMAIL_KEY = "userEmail";
	private static final String USER_PASSWORD_KEY = "userPassword";
	private static final String SCHOOL_GROUP_ID_KEY = "schoolGroupId";
	private static final String SCHOOL_ID_KEY = "schoolId";
	private static final String USER_KEY = "user";
	private static final String SESSION_KEY = "session";
	/**
	 * Version code that the cached content belongs to. It stays 0 until setCacheContent runs, and
	 * getCacheContentToString writes it out.
	 */
	private int appVersionCode;
	//////////////////////////
	
	@Nullable
	private String userEmail;
	@Nullable
	private String userPasswordMD5Hash;
	@Nullable
	private Long schoolGroupId;
	@Nullable
	private Long schoolId;
	@Nullable
	private User user;
	@Nullable
	private Session session;
	
	/**
	 * Replaces the credentials and both school ids together, while the current user and session
	 * stay as they are.
	 */
	public void cacheUserInfos(@Nullable Long schoolGroupId, @Nullable Long schoolId, String userEmail, String userPasswordMD5Hash){
		this.userEmail = userEmail;
		this.userPasswordMD5Hash = userPasswordMD5Hash;
		this.schoolGroupId = schoolGroupId;
		this.schoolId = schoolId;
	}
	
	public String getCacheContentToString(){
		JSONObject json = new JSONObject();
		
		json.put(APP_VERSION_CODE, appVersionCode);
		// org.json drops a key when put is given null, so a null email or hash is absent from the
		// output rather than stored as null.
		json.put(USER_EMAIL_KEY, userEmail);
		json.put(USER_PASSWORD_KEY, userPasswordMD5Hash);
		if(schoolGroupId != null)
			json.put(SCHOOL_GROUP_ID_KEY, schoolGroupId);
		if(schoolId != null)
			json.put(SCHOOL_ID_KEY, schoolId);
		// User and session are stored as nested JSON strings rather than objects, which is why
		// setCacheContent reads them back with getString and parses them again.
		if(user != null)
			json.put(USER_KEY, user.toJSONString());
		if(session != null)
			json.put(SESSION_KEY, session.toJSONString());
		
		return json.toString();
	}
	
	@Nullable
	public Long getSchoolGroupId(){
		return schoolGroupId;
	}
	
	@Nullable
	public Long getSchoolId(){
		return schoolId;
	}
	
	@Nullable
	public Session getSession(){
		return session;
	}
	
	@Nullable
	public User getUser(){
		return user;
	}
	
	@Nullable
	public String getUserEmail(){
		return userEmail;
	}
	
	@Nullable
	public String getUserPasswordMD5Hash(){
		return userPasswordMD5Hash;
	}
	
	public void setCacheContent(String cacheContent, int currentAppVersionCode){
		// Empty content returns at once and leaves every field as it was, including
		// appVersionCode.
		if(CommonUtils.isEmpty(cacheContent)){
			return;
		}
		JSONObject json = new JSONObject(cacheContent);
		
		// A missing version key reads as 0.
		appVersionCode = CommonUtils.getIntegerOrDefault(json, APP_VERSION_CODE, 0);
		userEmail = CommonUtils.getString(json, USER_EMAIL_KEY);
		userPasswordMD5Hash = CommonUtils.getString(json, USER_PASSWORD_KEY);
		schoolGroupId = CommonUtils.getLong(json, SCHOOL_GROUP_ID_KEY);
		schoolId = CommonUtils.getLong(json, SCHOOL_ID_KEY);
		
		String userJsonStr = CommonUtils.getString(json, USER_KEY);
		if(userJsonStr != null){
			setUser(new User(userJsonStr));
		}
		// Example: stored code 41 and current code 42 take the else branch, so the session is
		// dropped and appVersionCode becomes 42. The user is restored in both branches.
		if(appVersionCode == currentAppVersionCode){
			String sessionJsonStr = CommonUtils.getString(json, SESSION_KEY);
			if(sessionJsonStr != null){
				setSession(new Session(sessionJsonStr));
			}
		}else{
			this.appVersionCode = currentAppVersionCode;
			setSession(null);
		}
	}
	
	public void setSession(@Nullable Session session){
		// Logs the new session id, or the text null, under the session-calls category before
		// replacing the field. setCacheContent also goes through this setter.
		Log2.log(Log2.Category.WS_API_SESSION_CALLS, "Session ID: " + (session == null ? "null" : session.id));
		this.session = session;
	}
	
	public void setUser(@Nullable User user){
		Log2.log(Log2.Category.WS_API_SESSION_CALLS, "User ID: " + (user == null ? "null" : user.id));
		this.user = user;
	}
	
	
}
