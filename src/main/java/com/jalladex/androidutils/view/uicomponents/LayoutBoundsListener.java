/*
 * Callback receiving a rectangle's edges in left, right, top, bottom order.
 */
package com.jalladex.androidutils.view.uicomponents;

public interface LayoutBoundsListener {

	void onRectChanged(int left, int right, int top, int bottom);

}
