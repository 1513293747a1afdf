/*
 * Represents a top-level post in a group, parsed from JSON with its author, group, school,
 * subject, message, counters and optional admin data. The message text and any image_list entries
 * are combined through CommunityMessageData into ReadyRichText styled for a wall post. It
 * implements FeedPostThread and EntityWithAvatarImage by returning its fields, and always reports
 * itself as a top-level post.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import org.json.JSONObject;

public final class SocialGroupThread extends AbstractResource implements FeedPostThread, EntityWithAvatarImage {

	public final long				id;
	public final long 			user_id;
	public final long 			group_id;
	public final long 			school_id;
	public final String 			display_name;
	public final int				post_type;
	public final String 			subject;
	public final ReadyRichText message;
	public final String 			message_html;
	public final int 			added_time;
	/**
	 * The four counters are non-final so they can be adjusted after construction; every other
	 * field is fixed once parsed.
	 */
	public int 				comment_count;
	public int 				likes;
	public int 				dislikes;
	public int 				user_like;
	@Deprecated
	public final String 			avatar_thumb;
	@Nullable
	public final CCAdminData 		related_cc_admin_data;

	/**
	 * Only JSON constructors exist, so each thread comes from parsed data, and every key read with
	 * a plain getter must be present or construction throws.
	 */
	public SocialGroupThread(final String jsonString) {
		this(new JSONObject(jsonString));
	}

	public SocialGroupThread(final JSONObject jSocialGroupThread) {
		super(jSocialGroupThread);

		this.id 						= jSocialGroupThread.getLong("id");
		this.user_id 					= jSocialGroupThread.getLong("user_id");
		this.group_id 				= jSocialGroupThread.getLong("group_id");
		this.school_id 				= jSocialGroupThread.getLong("school_id");
		this.display_name 			= jSocialGroupThread.getString("display_name");
		this.post_type 				= jSocialGroupThread.getInt("post_type");
		this.subject 				= jSocialGroupThread.getString("subject");
		final CommunityMessageData messageData = new CommunityMessageData(jSocialGroupThread.getString("message"), ResourceFactory.createResourcesListFromJSON(WallImage.class, jSocialGroupThread, "image_list"));
		// this is handed to the styler while message_html, added_time, the counters, avatar_thumb
		// and related_cc_admin_data are still unassigned.
		this.message 				= messageData.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
		this.message_html 			= jSocialGroupThread.getString("message_html");
		// Stored as int, then widened to long by getAddedTimeEpochSeconds.
		this.added_time 				= jSocialGroupThread.getInt("added_time");
		this.comment_count 			= jSocialGroupThread.getInt("comment_count");
		this.likes	 				= jSocialGroupThread.getInt("likes");
		this.dislikes 				= jSocialGroupThread.getInt("dislikes");
		this.user_like 				= jSocialGroupThread.getInt("user_like");
		this.avatar_thumb 			= jSocialGroupThread.getString("avatar_thumb");
		this.related_cc_admin_data	= ResourceFactory.createResourceFromJSON(CCAdminData.class, jSocialGroupThread, "related_cc_admin_data");
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public long getAddedTimeEpochSeconds() {
		return added_time;
	}

	@Deprecated
	@Override
	public String getAvatarUrl() {
		return avatar_thumb;
	}

	@Deprecated
	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb;
	}

	@Override
	public String getAuthorDisplayName() {
		return display_name;
	}

	@Override
	public boolean hasAuthorCCUserBadge() {
		// The badge shows only when admin data is present and its show_badge flag is set.
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}

	@Override
	public boolean isTopLevelPost() {
		return true;
	}

}
