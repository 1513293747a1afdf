/*
 * ValueSpinner whose values come from an integer array resource. Each entry is boxed into an
 * Integer, in order, so spinner positions map straight to values.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import identity.HasId;

public class IntValueSpinner extends ValueSpinner<Integer> {
	
	public IntValueSpinner(Context context, View container, int layoutId, int spinnerId, int labelsArrayId, int valuesArrayId, HasId trackingId) {
		super(context, container, layoutId, spinnerId, labelsArrayId, valuesArrayId, trackingId);
	}

	@Override
	protected Integer[] createValuesArray(Resources resources, int resId) {
		// Element i of the resource becomes res[i]. The values line up with the label array only
		// if both resources have the same order and length.
		int[] values = resources.getIntArray(resId);
		Integer[] res = new Integer[values.length];
		for(int i = 0; i < values.length; i++) {
			res[i] = values[i];
		}
		return res;
	}


}
