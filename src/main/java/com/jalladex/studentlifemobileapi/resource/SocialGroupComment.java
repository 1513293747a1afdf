/*
 * Represents a comment on a group thread, built from JSON or locally from the author, thread and
 * message text before the server assigns an id. On both paths the message text and its images are
 * wrapped in CommunityMessageData and turned into ReadyRichText using the wall-post styler
 * obtained for this comment. The WallComment and EntityWithAvatarImage methods read the fields
 * directly, and a comment never reports itself as a top-level post.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SocialGroupComment extends AbstractResource implements WallComment, EntityWithAvatarImage {
	public final long id;
	public final long user_id;
	public final long group_thread_id;
	public final ReadyRichText comment;
	public final String comment_html;
	public final String display_name;
	public final long added_time;
	/**
	 * sub_comment_count, likes and user_like are not final, so they can be updated in place after
	 * construction.
	 */
	public int sub_comment_count;
	public int likes;
	public int user_like;
	@Deprecated
	public final String avatar_thumb;
	@Nullable
	public final CCAdminData related_cc_admin_data;


	/**
	 * Local constructor: id 0, empty HTML and avatar strings, no images, no admin data, and
	 * added_time set to the current time in whole epoch seconds, so 1700000123456 ms becomes
	 * 1700000123.
	 */
	public SocialGroupComment(final long userId, final long group_thread_id, @NonNull final String displayName, @NonNull final String message) {
		this.id 				= 0;
		this.user_id 			= userId;
		this.group_thread_id 	= group_thread_id;
		this.display_name 		= displayName;
		final CommunityMessageData messageData = new CommunityMessageData(message, new ArrayList<WallImage>());
		// this is handed to getRRTSForWallPost while comment_html, added_time, the counters,
		// avatar_thumb and related_cc_admin_data are still unassigned; only id, user_id,
		// group_thread_id and display_name are set.
		this.comment			= messageData.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
		this.comment_html		= "";
		this.added_time			= System.currentTimeMillis() / 1000;
		this.sub_comment_count	= 0;
		this.likes 				= 0;
		this.user_like 			= 0;
		this.avatar_thumb 		= "";
		this.related_cc_admin_data= null;
	}

	public SocialGroupComment(final String jsonString) {
		this(new JSONObject(jsonString));
	}

	public SocialGroupComment(final JSONObject jGroupComment) {
		super(jGroupComment);

		this.id 			 		= jGroupComment.getLong("id");
		this.user_id 	 			= jGroupComment.getLong("user_id");
		this.group_thread_id 		= jGroupComment.getLong("group_thread_id");
		this.display_name			= jGroupComment.getString("display_name");
		// image_list entries become WallImage objects through ResourceFactory and travel with the
		// text into the rich text.
		final CommunityMessageData messageData = new CommunityMessageData(jGroupComment.getString("comment"), ResourceFactory.createResourcesListFromJSON(WallImage.class, jGroupComment, "image_list"));
		// As in the local constructor, the styler receives this before comment_html, added_time,
		// the counters, avatar_thumb and related_cc_admin_data are assigned.
		this.comment		 		= messageData.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
		this.comment_html 			= jGroupComment.getString("comment_html");
		this.added_time 			= jGroupComment.getInt("added_time");
		this.sub_comment_count 		= jGroupComment.getInt("sub_comment_count");
		this.likes		 			= jGroupComment.getInt("likes");
		this.user_like 				= jGroupComment.getInt("user_like");
		this.avatar_thumb 			= jGroupComment.getString("avatar_thumb");
		this.related_cc_admin_data	= ResourceFactory.createResourceFromJSON(CCAdminData.class, jGroupComment, "related_cc_admin_data");
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public long getAddedTimeEpochSeconds() {
		return added_time;
	}

	@Override
	public int getSubCommentsCount() {
		return sub_comment_count;
	}

	@Override
	public String getCommentHtmlText() {
		return comment_html;
	}

	@Override
	public ReadyRichText getCommentRawText() {
		return comment;
	}

	@Override
	public boolean isTopLevelPost() {
		return false;
	}

	@Override
	public String getAuthorDisplayName() {
		return display_name;
	}

	@Override
	@Deprecated
	public String getAvatarUrl() {
		return avatar_thumb;
	}

	@Deprecated
	@Override
	public String getAvatarThumbUrl() {
		return avatar_thumb;
	}

	@Override
	public boolean hasAuthorCCUserBadge() {
		return related_cc_admin_data != null && related_cc_admin_data.show_badge;
	}


}
