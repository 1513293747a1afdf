/*
 * Contract for community members that report a member type. It also holds an enum mapping integer
 * type codes to kinds, and an immutable holder of a member's type, id, avatar URL and display
 * name.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

public interface CommunityMemberInterface extends UserInterface
{
    @NonNull
    CommunityMemberType getMemberType();

    @SuppressWarnings("unused")
    enum CommunityMemberType
    {
        UNKNOWN(-1),
        USER   (1),
        STORE  (2),
        CALENDAR(3);

        /**
         * Integer code compared by getForMemberTypeCode; each constant has a distinct value.
         */
        public final int typeCode;

        CommunityMemberType(final int typeCode)
        {
            this.typeCode = typeCode;
        }

        /**
         * Linear scan over values(). A code matching no constant, such as 7, returns UNKNOWN
         * instead of null, and -1 also maps to UNKNOWN.
         */
        @NonNull
        public static CommunityMemberType getForMemberTypeCode(final int member_type_code)
        {
            for (final CommunityMemberType member_type : CommunityMemberType.values())
            {
                if (member_type.typeCode == member_type_code)
                {
                    return member_type;
                }
            }
            return UNKNOWN;
        }
    }

    final class UseAsMemberInfo
    {
        @NonNull
        public final CommunityMemberType    memberType;
        public final long                   memberId;
        @NonNull
        public final String                 avatarImageUrl;
        @NonNull
        public final String                 displayName;

        @SuppressWarnings("unused")
        public UseAsMemberInfo(@NonNull final CommunityMemberType memberType,
                               final long                         memberId)
        {
            this(memberType, memberId, "", "");
        }

        public UseAsMemberInfo(@NonNull final CommunityMemberType memberType,
                               final long                         memberId,
                               @NonNull final String               avatarImageUrl,
                               @NonNull final String               displayName)
        {
            this.memberType     = memberType;
            this.memberId       = memberId;
            this.avatarImageUrl = avatarImageUrl;
            this.displayName    = displayName;
        }
    }
}
