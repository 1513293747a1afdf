/*
 * Callback for async loads: onBegin when loading starts, onResult with the data.
 */
package com.jalladex.view.page.enrollment;

interface LoadCallback<T> {
	
	public void onResult(T result);
	
	public void onBegin();
}
