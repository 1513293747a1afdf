/*
 * Models a social group, read from JSON or created locally with only an id and name, including
 * membership data and the minimum member types needed to post and comment. The name comparator
 * orders groups by name and uses the id as a tie-breaker. The nested SocialGroupType enum maps the
 * deprecated group_type code onto three known kinds. isWallDisabled tests min_posting_member_type
 * against a fixed marker value.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.Comparator;

import org.json.JSONObject;

public final class SocialGroup extends AbstractResource {

	/**
	 * A min_posting_member_type equal to this value means the wall is disabled; see
	 * isWallDisabled.
	 */
	private static final int MIN_POSTING_MEMBER_TYPE_WALL_DISABLED = 100;

	/**
	 * Orders a null group before a non-null one, then compares names with
	 * CommonUtils.compareStringsIgnoreCase, and only when that returns 0 compares ids. So distinct
	 * groups with equal names still get a stable order: ids 5 and 9 put id 5 first.
	 */
	public static final Comparator<SocialGroup> SOCIAL_GROUP_BY_NAME_COMPARATOR = new Comparator<SocialGroup>() {

		@Override
		public int compare(final SocialGroup sg1, final SocialGroup sg2) {
			if (sg1 == sg2) {
				return 0;
			} else if (sg1 == null) {
				return -1;
			} else if (sg2 == null) {
				return 1;
			}

			final int compare_name_result = CommonUtils.compareStringsIgnoreCase(sg1.name, sg2.name);
			return compare_name_result == 0 ? Long.compare(sg1.id, sg2.id) : compare_name_result;
		}
	};


	public final long			id;
	public final String			name;

	public final String			image_url;
	@Deprecated		 		public final int group_type;
	public final int member_count;
	/**
	 * The only non-final field of the group, so it can be changed after construction.
	 */
	public boolean is_membership_visible;
	public final long related_obj_id;

	public final int min_posting_member_type;
	public final int min_commenting_member_type;


	public final boolean is_member;
	public final int member_type;
	public final int group_message_max_length;

	/**
	 * Local constructor: fills every other field with fixed placeholders, including
	 * group_message_max_length -1 and min_posting_member_type 0, so isWallDisabled is false for
	 * such a group.
	 */
	public SocialGroup(final long id, final String name) {
		this.id					= id;
		this.name				= name;
		this.image_url			= "";
		this.group_type			= 0;
		this.member_count		= 0;
		this.is_membership_visible = true;
		this.related_obj_id 	= 0;
		this.min_posting_member_type = 0;
		this.min_commenting_member_type = 0;

		this.is_member			= false;
		this.member_type		= 0;
		this.group_message_max_length = -1;
	}

	public SocialGroup(final String jsonString) {
		this(new JSONObject(jsonString));
	}

	public SocialGroup(final JSONObject jSocialGroup) {
		super(jSocialGroup);

		this.id 					= jSocialGroup.getLong("id");
		this.name 				= jSocialGroup.getString("name");
		this.image_url 			= jSocialGroup.getString("image_url");
		this.group_type 			= jSocialGroup.getInt("group_type");
		this.member_count 		= jSocialGroup.getInt("member_count");
		// Optional keys go through CommonUtils with an explicit fallback; the other keys are
		// required and throw when absent.
		this.is_membership_visible = CommonUtils.getBooleanOrDefault(jSocialGroup, "is_membership_visible", true);
		this.related_obj_id 		= jSocialGroup.getLong("related_obj_id");
		this.min_posting_member_type = CommonUtils.getIntegerOrDefault(jSocialGroup, "min_posting_member_type", 0);
		this.min_commenting_member_type = CommonUtils.getIntegerOrDefault(jSocialGroup, "min_commenting_member_type", 0);

		this.is_member			= CommonUtils.getBoolean(jSocialGroup, "is_member");
		this.member_type 			= jSocialGroup.getInt("member_type");
		this.group_message_max_length = CommonUtils.getIntegerOrDefault(jSocialGroup, "group_message_max_length", -1);
	}

	/**
	 * Codes 6, 7 and 9 are matched against group_type; any other code has no constant.
	 */
	public enum SocialGroupType{
		TYPE_STORE_CLUB(6), TYPE_CALENDAR(7),	TYPE_COURSE_INTEGRATED(9);

		public final int code;
		SocialGroupType(final int code) {
			this.code = code;
		}

		@Nullable
		public static SocialGroupType getSocialGroupType(@Nullable final SocialGroup socialGroup){
			if(socialGroup==null) return null;
			for (final SocialGroupType socialGroupType : values()) {
				if (socialGroupType.code == socialGroup.group_type) {
					return socialGroupType;
				}
			}
			return null;
		}

		/**
		 * True only when the group's code resolves to a constant and that constant appears in
		 * socialGroupTypes; a null array, a null group or an unknown code give false. Example: a
		 * group with code 7 tested against TYPE_CALENDAR and TYPE_STORE_CLUB returns true.
		 */
		public static boolean isSocialGroupOfType(@Nullable final SocialGroup socialGroup, @Nullable final SocialGroupType... socialGroupTypes){
			if(socialGroupTypes == null) return false;
			final SocialGroupType socialGroupType = SocialGroupType.getSocialGroupType(socialGroup);
			if(socialGroupType == null) return false;
			for (final SocialGroupType type : socialGroupTypes) {
				if(type.code == socialGroupType.code ){
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Exact equality: only 100 disables the wall, and any other value, higher ones included,
	 * leaves it enabled.
	 */
	public static boolean isWallDisabled(@NonNull final SocialGroup cachableGroails){
		return cachableGroails.min_posting_member_type == MIN_POSTING_MEMBER_TYPE_WALL_DISABLED;
	}
}
