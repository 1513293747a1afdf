package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a PUT request; override one of the requestResult methods.
 */
public class PutRequestCallBack<R> extends AbstractRequestCallBack<R> {
}
