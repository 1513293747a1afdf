package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * Param written right after the resource path, e.g. "/user/" + "123". Only the first set path
 * param of a request is used.
 */
public abstract class AbstractHTTPRequestPathParam<T> extends AbstractHTTPRequestParam<T>
{
}
