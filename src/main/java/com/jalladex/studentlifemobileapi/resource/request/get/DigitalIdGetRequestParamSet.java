/*
 * Parameter set for DigitalId requests that adds no parameters of its own and inherits all
 * behaviour from the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.DigitalId;

public class DigitalIdGetRequestParamSet extends AbstractGetRequestParamSet<DigitalId>
{
}
