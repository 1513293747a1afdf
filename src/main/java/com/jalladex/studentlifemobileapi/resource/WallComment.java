package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;

/**
 * A reply on a wall (comment or sub comment).
 */
public interface WallComment extends WallPost {
    int getSubCommentsCount();

    /**
     * The same comment is available both as HTML and as ReadyRichText; use whichever form the view
     * needs.
     */
    String getCommentHtmlText();

    ReadyRichText getCommentRawText();
}
