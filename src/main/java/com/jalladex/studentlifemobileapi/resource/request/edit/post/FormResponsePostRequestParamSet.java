/*
 * POST parameters that start a response to the form whose id is given at construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

public class FormResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormResponse> {
	
	private final HTTPRequestEditLongParam form_id = new HTTPRequestEditLongParam("form_id");

	public FormResponsePostRequestParamSet(long form_id) {
		this.form_id.setValue(form_id);
	}
	
	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		// This method does not call super, so form_id is the only edit parameter contributed.
		list.add(form_id);
	}

}
