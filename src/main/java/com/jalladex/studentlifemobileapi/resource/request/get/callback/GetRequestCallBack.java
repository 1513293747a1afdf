package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a GET request; override one of the requestResult methods.
 */
public class GetRequestCallBack<R> extends AbstractRequestCallBack<R> {
}
