package com.jalladex.studentlifemobileapi.resource;

/**
 * A top-level post of a feed.
 */
public interface FeedPostThread extends WallPost {
}
