/*
 * Path parameter holding a Long, relying entirely on inherited behaviour.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestPathLongParam extends AbstractHTTPRequestPathParam<Long>
{

}
