package com.jalladex.studentlifemobileapi.resource;

/**
 * Result of requests whose response body is not read.
 */
public class PlainTextResource extends AbstractResource {

    /**
     * Takes no JSON, unlike other resources, because this response body is never parsed.
     */
    public PlainTextResource() {
    }

}
