/*
 * Wraps one page of resources together with the previous and next page links parsed from a
 * Link-style header string. The constructor hands the header to
 * getPrevNextLinksFromHeadersLinkString, which splits it at commas and uses
 * getLinkFromHeaderLinkPart to cut out the text between the angle brackets of each part.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.CommonUtils;

import java.util.List;

import app.tuple.NonNullPair;

public class PaginatedResourcesListResource<T extends AbstractResource> extends ResourcesListResource<T>
{
    /**
     * Null if there is no prev
     */
    @Nullable
    public final String prevLink;

    /**
     * Null if there is no next
     */
    @Nullable
    public final String nextLink;

    public PaginatedResourcesListResource(@NonNull List<T> resourcesList, @Nullable final String linksHeaderString)
    {
        super(resourcesList);

        final NonNullPair<String, String> prevNextLinksPair = getPrevNextLinksFromHeadersLinkString(linksHeaderString);
        if(prevNextLinksPair == null) {
            prevLink = null;
            nextLink = null;
        }
        else {
            prevLink = prevNextLinksPair.getFirst();
            nextLink = prevNextLinksPair.getSecond();
        }
    }

    @NonNull
    private static String getLinkFromHeaderLinkPart(@NonNull final String linkHeaderString)
    {
        final int linkStart = linkHeaderString.indexOf("<");
        final int linkEnd = linkHeaderString.indexOf(">");
        // A part without both brackets yields an empty string instead of null, so the returned
        // pair can stay non-null.
        if(linkStart == -1 || linkEnd == -1) {
            return "";
        }
        else {
            return linkHeaderString.substring(linkStart+1, linkEnd);
        }
    }
    @Nullable
    private static NonNullPair<String, String> getPrevNextLinksFromHeadersLinkString(@Nullable final String linksHeaderString)
    {
        if(CommonUtils.isEmpty(linksHeaderString)) {
            return null;
        }

        String prev;
        String next;

        final String[] linkHeaderParts = linksHeaderString.split(",");
        // Exactly two parts are accepted; a header with only one link, or with more than two
        // parts, gives null, and both links stay null.
        if(linkHeaderParts.length != 2) {
            return null;
        }

        // Header order does not matter: when the first part is not marked rel="prev", it is taken
        // as next. For <a>; rel="next", <b>; rel="prev" this gives prev = b and next = a.
        if(linkHeaderParts[0].contains("rel=\"prev\"")) {
            prev = getLinkFromHeaderLinkPart(linkHeaderParts[0]);
            next = getLinkFromHeaderLinkPart(linkHeaderParts[1]);
        }
        else {
            prev = getLinkFromHeaderLinkPart(linkHeaderParts[1]);
            next = getLinkFromHeaderLinkPart(linkHeaderParts[0]);
        }

        return new NonNullPair<>(prev, next);
    }
}
