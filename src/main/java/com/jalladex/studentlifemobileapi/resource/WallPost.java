package com.jalladex.studentlifemobileapi.resource;

/**
 * This interface is shared by top-level posts and replies; isTopLevelPost tells them apart.
 */
public interface WallPost {
    long getId();
    /**
     * The added time is in epoch seconds, not milliseconds.
     */
    long getAddedTimeEpochSeconds();

    /**
     * @return whether it is top-level wall post or a wall reply
     */
    boolean isTopLevelPost();


    // Author information

    boolean hasAuthorCCUserBadge();

    /**
     * @return the display name of the author
     */
    String getAuthorDisplayName();
}
