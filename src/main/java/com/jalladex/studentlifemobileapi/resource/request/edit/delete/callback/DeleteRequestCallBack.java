package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a DELETE request; override one of the requestResult methods.
 */
public class DeleteRequestCallBack<R> extends AbstractRequestCallBack<R> {
}
