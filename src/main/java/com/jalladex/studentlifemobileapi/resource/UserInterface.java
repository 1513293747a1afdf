/*
 * Contract for a user: name, id, badge flag, and avatar support.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface UserInterface extends EntityWithAvatarImage {
    String getUserName();
    long getId();
    boolean hasCCUserBadge();
}
