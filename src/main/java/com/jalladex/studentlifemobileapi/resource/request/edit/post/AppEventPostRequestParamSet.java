/*
 * Builds a token-authenticated POST that uploads a batch of app events. The client, school and
 * user ids are shared by the whole batch and come from an AppEventPostBatchedParams built from one
 * sample event. The per-event data goes into the app_events array through setAppEventsList. When
 * the edit list is built, the device identifier comes first, then the three batch ids, then the
 * array.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import app.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class AppEventPostRequestParamSet extends AbstractPostRequestParamSet<AppEvent> {

	public final HTTPRequestEditLongParam device_identifier = new HTTPRequestEditLongParam("device_identifier");
	@NonNull
	private final AppEventPostBatchedParams batchedParams;
	/**
	 * This field is private and gets its value only from setAppEventsList. If that method is never
	 * called, the parameter stays unset.
	 */
	private final HTTPRequestEditArrayParam app_events;

	public AppEventPostRequestParamSet(@NonNull AppEventPostBatchedParams batchedParams) {
		this.batchedParams = batchedParams;
		app_events = new HTTPRequestEditArrayParam("app_events");
	}

	@Override
	protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
		list.add(device_identifier);
		// The nested object adds client_id, school_id and user_id here, so the batch ids sit
		// between device_identifier and app_events.
		batchedParams.fillListWithRequestEditParams(list);
		list.add(app_events);
	}

	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// No code needed
	}

	@Override
	public RequiredAuthenticationType getAuthenticationType() {
		// This request always requires a token, whatever the base class would choose.
		return RequiredAuthenticationType.TOKEN;
	}

	/**
	 * Converts each event into a JSON object with five fields: time, current_context_id,
	 * action_id, next_context_id and extra_int. The ids the batch shares are not repeated per
	 * event. An event that throws while being converted is logged and skipped, and the remaining
	 * events are still sent. An empty list produces an empty array.
	 */
	public void setAppEventsList(List<AppEvent> appEvents) {
		final PrimitiveObjectsArray appEventsArray = new PrimitiveObjectsArray();
		for (AppEvent appEvent : appEvents) {
			try {
				JSONObject appEventObject = new JSONObject();
				appEventObject.put("time", appEvent.time);
				appEventObject.put("current_context_id", appEvent.current_context_id);
				appEventObject.put("action_id", appEvent.action_id);
				appEventObject.put("next_context_id", appEvent.next_context_id);
				appEventObject.put("extra_int", appEvent.extra_int);
				appEventsArray.addJSONObject(appEventObject);
			}
			catch (Throwable t) { t.printStackTrace(); }
		}
		// Each call builds a new array and replaces any earlier value, so events from earlier
		// calls are not kept.
		app_events.setValue(appEventsArray);
	}

	/**
	 * Holds the three ids that every event in one upload must share. The values are copied once
	 * from the event given to the constructor.
	 */
	public static final class AppEventPostBatchedParams {

		final HTTPRequestEditLongParam client_id = new HTTPRequestEditLongParam("client_id");
		final HTTPRequestEditLongParam school_id;
		final HTTPRequestEditLongParam user_id;

		public AppEventPostBatchedParams(@NonNull AppEvent appEvent) {
			client_id.setValue(appEvent.client_id);
			school_id = new HTTPRequestEditLongParam("school_id");
			school_id.setValue(appEvent.school_id);
			user_id = new HTTPRequestEditLongParam("user_id");
			user_id.setValue(appEvent.user_id);
		}

		void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
			list.add(client_id);
			list.add(school_id);
			list.add(user_id);
		}

		@Override
		public String toString() {
			return "{ client_id: " + client_id.getValue() + ", school_id: " + school_id.getValue() + ", user_id:" + user_id.getValue() + "}";
		}

		/**
		 * Lets a caller check whether an event belongs to this batch. It returns false for null.
		 * Otherwise it returns true only when client, school and user ids all match under
		 * CommonUtils.objectsEqual. For example, an event with the same client and user but a
		 * different school does not match.
		 */
		public boolean matches(@Nullable AppEvent appEvent) {
			if (appEvent == null) {
				return false;
			}
			return CommonUtils.objectsEqual(client_id.getValue(), appEvent.client_id) &&
					CommonUtils.objectsEqual(school_id.getValue(), appEvent.school_id) &&
					CommonUtils.objectsEqual(user_id.getValue(), appEvent.user_id);
		}
	}
}
