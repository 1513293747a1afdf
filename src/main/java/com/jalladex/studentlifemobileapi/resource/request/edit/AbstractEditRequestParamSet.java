/*
 * Turns an edit request's parameters into a JSON body and wraps it as an OkHttp RequestBody.
 * getRequestBody() asks toPrintableObject() for the body, which hands the work to the printer made
 * by createBodyContentPrinter(); that object's toString() becomes the body text, sent with
 * MEDIA_TYPE_JSON. SimpleBodyContentPrinter builds one JSON object from a subclass's edit params.
 * BulkBodyContentPrinter builds a JSON array holding the printable object of each param set added
 * to it. The printer is built once per instance, during construction.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

/** Request param set whose content is sent as a JSON request body. */
public abstract class AbstractEditRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {
	
	@NonNull
	protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> bodyContentPrinter;
	
	{
		// Runs before any subclass field is assigned, so createBodyContentPrinter() must not read
		// subclass fields; the shown printers read params only later, when the body is printed.
		bodyContentPrinter = createBodyContentPrinter();
	}
	
	@NonNull
	protected abstract AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter();
	
	private String getQueryBodyString() {
		return toPrintableObject().toString();
	}
	
	public RequestBody getRequestBody() {
		return getRequestBody(getQueryBodyString());
	}
	
	public static RequestBody getRequestBody(@Nullable final String bodyString) {
		// Only this static form can return null, and only for a null string; the instance form
		// always passes the printed JSON text.
		if (bodyString == null)
			return null;
		return RequestBody.create(MEDIA_TYPE_JSON, bodyString);
	}
	
	@NonNull
	protected Object toPrintableObject() {
		return bodyContentPrinter.getBodyPrintableObject();
	}
	
	@Override
	public String toString() {
		String bodyString;
		try {
			// Any failure while building the body is printed and replaced by an empty string, so
			// toString() stays usable for logging.
			bodyString = getQueryBodyString();
		} catch (Throwable t) {
			t.printStackTrace();
			bodyString = "";
		}
		
		return super.toString()
				+ "\n| body content :\n" + bodyString;
	}
	
	
	
	
	/***** helper classes ***/
	
	
	public abstract static class AbstractBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> {
		
		@NonNull
		public abstract Object getBodyPrintableObject();
		
	}
	
	public abstract static class SimpleBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {
		
		private List<AbstractHTTPRequestEditParam<?>> getPutParamsList() {
			List<AbstractHTTPRequestEditParam<?>> putParams = new ArrayList<>();
			fillListWithRequestEditParams(putParams);
			return putParams;
		}
		
		protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> paramList);
		
		@Override
		@NonNull
		public final Object getBodyPrintableObject() {
			JSONObject jsonRequestObject = new JSONObject();
			// A param whose paramToString() returns null is left out of the object entirely.
			for (AbstractHTTPRequestEditParam<?> param : getPutParamsList())
				if (param.paramToString() != null)
					try {
						PrimitiveObject paramPrimitiveObjectValue = param.getPrimitiveObjectValueForJSON();
						// If two params share a name, the later put overwrites the earlier value;
						// a JSONException is printed and skips only that param.
						jsonRequestObject.put(param.getParamName(), paramPrimitiveObjectValue.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					}
			
			return jsonRequestObject;
		}
		
	}
	
	public static final class BulkBodyContentPrinter<T extends AbstractResource, P extends AbstractEditRequestParamSet<T>> extends AbstractBodyContentPrinter<T, P> {
		
		private final List<P> editParamSetList;
		
		{
			editParamSetList = new ArrayList<>();
		}
		
		public void addParamSet(@NonNull P editParamSet) {
			editParamSetList.add(editParamSet);
		}
		
		@NonNull
		@Override
		public Object getBodyPrintableObject() {
			JSONArray bulkPrintableArray = new JSONArray();
			// Entries keep the order of the addParamSet calls, and each set's own printer decides
			// whether its entry is an object or an array.
			for (P editParamSet : editParamSetList)
				bulkPrintableArray.put(editParamSet.toPrintableObject());
			
			return bulkPrintableArray;
		}
		
	}
}
