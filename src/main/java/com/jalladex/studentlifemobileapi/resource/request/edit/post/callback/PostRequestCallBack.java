package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Callback of a POST request; uploads also report their progress.
 */
public class PostRequestCallBack<R> extends AbstractRequestCallBack<R> {

	/**
	 * Notifies each non-null callback of the upload progress.
	 */
	public static void callRequestProgressOnCallbacks(final int percent, final PostRequestCallBack<?>... cbs) {
		// Null entries are skipped, so a caller can pass an optional callback without checking it
		// first.
		for (final PostRequestCallBack<?> cb : cbs) {
			if (cb != null) {
				cb.requestProgress(percent);
			}
		}
	}

	/**
	 * @param percent upload progress, 0 to 100
	 */
	public void requestProgress(final int percent) {
	}

}
