/*
 * Parses a channel post from server JSON and exposes it as a WallPost. The constructor always
 * produces a styled rich-text body. It restyles message_json when the JSON has one, or builds a
 * body from plain message text and images when it does not, and hasInterpolatedRichText records
 * which path ran. Likes live in the reactions list as the entry whose reaction_data equals one
 * fixed string. Every like getter and setter finds that entry through getLikeReaction and reads,
 * edits or adds it in place.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostAutoResponseData;
import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPostReaction;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public abstract class AbstractChannelPost extends AbstractResource implements WallPost {
	
	public static final int POST_CHAR_COUNT_LIMIT = 750;
	
	public final long id;
	public final long channel_id;
	public final long parent_post_id;
	public final long member_id;
	public final int member_type;
	@NonNull
	public final ChannelMemberInfo member_info;
	public final boolean hasInterpolatedRichText;
	@NonNull
	public final ReadyRichText message_json;
	public final int post_type;
	@NonNull
	public final List<ChannelPostReaction> reactions;
	public final int num_reports;
	public final boolean is_approved;
	public final boolean user_reported;
	public final int num_direct_child_posts;
	public final int date_created;
	@Nullable
	public final ChannelPostAutoResponseData auto_response_data;
	
	public AbstractChannelPost(JSONObject json){
		super(json);
		id = json.getLong("id");
		channel_id = json.getLong("channel_id");
		parent_post_id = json.getLong("parent_post_id");
		member_id = json.getLong("member_id");
		member_type = json.getInt("member_type");
		member_info = new ChannelMemberInfo(json.getJSONObject("member_info"));
		ReadyRichText message_json_tmp = ResourceFactory.createResourceFromJSON(ReadyRichText.class, json, "message_json");
		
		// The styler is taken from this while the constructor is still running. post_type,
		// reactions and the other fields assigned below still hold their default values at that
		// moment, so moving this line changes what the styler can see.
		ReadyRichText.RichTextStyler defaultStyler = ReadyRichText.RichTextStyler.getRRTSForWallPost(this);
		// With no message_json in the JSON, the body is rebuilt from message (empty when absent)
		// and image_list, and the post is marked as interpolated.
		if(message_json_tmp == null){
			hasInterpolatedRichText = true;
			
			String message = CommonUtils.getStringOrDefault(json, "message", "");
			List<WallImage> image_list = ResourceFactory.createResourcesListFromJSON(WallImage.class, json, "image_list");
			
			CommunityMessageData messageData = new CommunityMessageData(message, image_list);
			message_json_tmp = messageData.toRichText(defaultStyler);
		}else{
			hasInterpolatedRichText = false;
			// A supplied body is not used as parsed: it is copied with the default style applied.
			message_json_tmp = ReadyRichText.copyWithStyle(message_json_tmp, defaultStyler);
		}
		message_json = message_json_tmp;
		post_type = json.getInt("post_type");
		reactions = ResourceFactory.createResourcesListFromJSON(ChannelPostReaction.class, json, "reactions");
		num_reports = json.getInt("num_reports");
		is_approved = json.getBoolean("is_approved");
		user_reported = json.getBoolean("user_reported");
		num_direct_child_posts = json.getInt("num_direct_child_posts");
		date_created = json.getInt("date_created");
		auto_response_data = ResourceFactory.createResourceFromJSON(ChannelPostAutoResponseData.class, json, "auto_response_data");
	}
	
	@Nullable
	private ChannelPostReaction getLikeReaction(){
		for(ChannelPostReaction reaction : reactions){
			if("\ud83d\udc4d".equals(reaction.reaction_data)){
				return reaction;
			}
		}
		return null;
	}
	
	@Override
	public long getAddedTimeEpochSeconds(){
		return date_created;
	}

	@Override
	public String getAuthorDisplayName(){
		return member_info.name;
	}

	@NonNull
	@Override
	protected Class<? extends AbstractResource> getClassForJSONSerialization(){
		// Serialization walks this class's declared fields, so toJSONObject writes the fields
		// declared here and not those added by subclasses.
		return AbstractChannelPost.class;
	}

	@Override
	public long getId(){
		return id;
	}
	
	public int getLikesCount(){
		ChannelPostReaction likeReaction = getLikeReaction();
		// When there is no like reaction, the count is zero.
		return (likeReaction == null ? 0 : likeReaction.num_reacted);
	}

	@Override
	public boolean hasAuthorCCUserBadge(){
		CCAdminData cc = member_info.related_cc_admin_data;
		return cc != null && cc.show_badge;
	}

	public boolean hasCurrentUserFlagged(){
		return user_reported;
	}
	
	public boolean hasCurrentUserLiked(){
		ChannelPostReaction likeReaction = getLikeReaction();
		return (likeReaction != null && likeReaction.user_reacted);
	}
	
	@Override
	public boolean isTopLevelPost(){
		// A parent id of 0 marks a post that has no parent.
		return parent_post_id == 0;
	}
	
	public void setHasCurrentUserLiked(boolean userHasLiked){
		ChannelPostReaction likeReaction = getLikeReaction();
		if(likeReaction == null){
			// Unliking a post that has no like entry adds nothing. Liking one adds an entry with
			// count 0, and setLikesCount then changes that same entry.
			if(userHasLiked){
				reactions.add(new ChannelPostReaction("\ud83d\udc4d", 0, userHasLiked));
			}
		}else{
			likeReaction.user_reacted = userHasLiked;
		}
	}
	
	public void setLikesCount(int likesCount){
		ChannelPostReaction likeReaction = getLikeReaction();
		if(likeReaction == null){
			// Creates the like entry with user_reacted false. A later setHasCurrentUserLiked
			// updates this entry instead of adding another.
			reactions.add(new ChannelPostReaction("\ud83d\udc4d", likesCount, false));
		}else{
			likeReaction.num_reacted = likesCount;
		}
	}
	
}
