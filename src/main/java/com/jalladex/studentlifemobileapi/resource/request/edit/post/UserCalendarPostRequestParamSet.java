/*
 * Holds the POST params that create a user calendar. The required name is set in the constructor,
 * and type, the two active bounds and color stay for the caller to fill in before sending.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates a calendar of the current user.
 */
public class UserCalendarPostRequestParamSet extends AbstractPostRequestParamSet<UserCalendar> {

	public final HTTPRequestEditStringParam name = new HTTPRequestEditStringParam("name");
	public final HTTPRequestEditIntegerParam type = new HTTPRequestEditIntegerParam("type");
	public final HTTPRequestEditLongParam active_from = new HTTPRequestEditLongParam("active_from");
	public final HTTPRequestEditLongParam active_until = new HTTPRequestEditLongParam("active_until");
	public final HTTPRequestEditStringParam color = new HTTPRequestEditStringParam("color");

	/**
	 * The parameter shadows the name field, so the field has to be reached through this.name.
	 */
	public UserCalendarPostRequestParamSet(String name) {
		this.name.setValue(name);
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// Calls super first, then adds the five params in a fixed order; subclasses that add more
		// should follow the same pattern.
		super.fillListWithRequestEditParams(list);
		list.add(name);
		list.add(type);
		list.add(active_from);
		list.add(active_until);
		list.add(color);
	}
}
