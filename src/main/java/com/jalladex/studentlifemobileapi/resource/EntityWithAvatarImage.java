/*
 * Contract for objects exposing a full-size and a thumbnail avatar URL.
 */
package com.jalladex.studentlifemobileapi.resource;

public interface EntityWithAvatarImage
{
    @Deprecated
    String getAvatarUrl();
    @Deprecated
    String getAvatarThumbUrl();
}
