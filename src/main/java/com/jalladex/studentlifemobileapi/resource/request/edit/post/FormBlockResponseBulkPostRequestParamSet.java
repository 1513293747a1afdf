/*
 * Sends several form block responses in one bulk POST. The owning form response id goes in the
 * query string. Each FormBlockResponse becomes a private nested parameter set, added through
 * addParamSet in the order the list gives them. A success is expected as an empty 204 reply rather
 * than the base class's default code.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.net.HttpURLConnection;
import java.util.List;

public class FormBlockResponseBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<FormBlockResponse> {

	/**
	 * This value goes into the query string, not the body, so all block responses in the bulk call
	 * share it.
	 */
	private final HTTPRequestQueryStringLongParam form_response_id = new HTTPRequestQueryStringLongParam("form_response_id");
	
	public FormBlockResponseBulkPostRequestParamSet(long form_response_id, @NonNull List<FormBlockResponse> formBlockResponses) {
		this.form_response_id.setValue(form_response_id);
		// Each response gets its own parameter set. An empty list adds none, but the query
		// parameter is still sent.
		for (FormBlockResponse formBlockResponse : formBlockResponses) {
			addParamSet(new FormBlockResponsePostRequestParamSet(formBlockResponse));
		}
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// The parent's query parameters come first, then form_response_id.
		super.fillListWithRequestQueryStringParams(list);
		
		list.add(form_response_id);
	}
	
	@Override
	public int getExpectedHttpResponseCodeForSuccess() {
		// The server is expected to answer with 204 No Content on success, so an empty body is
		// normal here.
		return HttpURLConnection.HTTP_NO_CONTENT;
	}
		
	/**
	 * Builds its parameters fresh from the wrapped response each time the list is filled, instead
	 * of keeping them in fields.
	 */
	private static final class FormBlockResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormBlockResponse> {
		
		@NonNull
		private final FormBlockResponse formBlockResponse;

		FormBlockResponsePostRequestParamSet(@NonNull FormBlockResponse formBlockResponse) {
			this.formBlockResponse = formBlockResponse;
		}
		
		@Override
		protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
			super.fillListWithRequestEditParams(list);
			
			{
				// form_block_id is always sent, even if its value is null.
				final AbstractHTTPRequestEditParam<Long> param = new HTTPRequestEditLongParam("form_block_id");
				param.setValue(formBlockResponse.form_block_id);
				list.add(param);
			}
			
			// The content id array is sent only when the list is non-null. A non-null empty list
			// still sends an empty array. For example, ids [4, 9] become an array of two longs.
			if (formBlockResponse.response_form_block_content_ids != null) {
				final AbstractHTTPRequestEditParam<PrimitiveObjectsArray> param = new HTTPRequestEditArrayParam("response_form_block_content_ids");
				final PrimitiveObjectsArray value = new PrimitiveObjectsArray();
				for (Long content_id : formBlockResponse.response_form_block_content_ids) {
					value.addLong(content_id);
				}
				param.setValue(value);
				list.add(param);
			}
			
			// response_data is left out entirely when null, so a block can carry content ids,
			// text, both or neither.
			if (formBlockResponse.response_data != null) {
				final AbstractHTTPRequestEditParam<String> param = new HTTPRequestEditStringParam("response_data");
				param.setValue(formBlockResponse.response_data);
				list.add(param);
			}
		}
	}
	
}
