/*
 * Represents a reply under a group comment, built from JSON or locally with id 0 and the current
 * time in epoch seconds. On both paths the message is wrapped in CommunityMessageData with an
 * empty image list and rendered with the wall-post styler for this object. It answers the
 * WallComment queries with fixed values where it keeps no data: no sub-comment count, not a
 * top-level post and no author badge.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SocialGroupSubComment extends AbstractResource implements WallComment {
	public final long 				id;
	public final long 				comment_id;
	public final ReadyRichText comment;
	public final String 			comment_html;
	public final String 			display_name;
	public final long 				added_time;

	public SocialGroupSubComment(final long commentId, @NonNull final String displayName, @NonNull final String message) {
		this.id 			 = 0;
		this.comment_id 	 = commentId;
		this.display_name	 = displayName;
		final CommunityMessageData messageData = new CommunityMessageData(message, new ArrayList<>());
		// this reaches the styler before comment_html and added_time are assigned.
		this.comment		 = messageData.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
		this.comment_html	 = "";
		this.added_time 	 = System.currentTimeMillis() / 1000;
	}

	public SocialGroupSubComment(final JSONObject jSubComment) {
		super(jSubComment);

		this.id				 = jSubComment.getLong("id");
		this.comment_id 	 = jSubComment.getLong("comment_id");
		this.display_name	 = jSubComment.getString("display_name");
		// Replies carry no images here: an empty list is passed even when parsing JSON.
		final CommunityMessageData messageData = new CommunityMessageData(jSubComment.getString("comment"), new ArrayList<>());
		this.comment		 = messageData.toRichText(ReadyRichText.RichTextStyler.getRRTSForWallPost(this));
		this.comment_html 	 = jSubComment.getString("comment_html");
		this.added_time		 = jSubComment.getLong("added_time");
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
		// -1 signals that replies hold no nested count, unlike SocialGroupComment, which returns
		// its stored count.
		return -1;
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
	public boolean hasAuthorCCUserBadge() {
		// Always false, because this type keeps no admin data to check.
		return false;
	}

}
