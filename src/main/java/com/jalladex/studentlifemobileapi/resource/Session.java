/*
 * Wraps the string session id read from a JSON object or JSON text; a missing id key throws.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

public final class Session extends AbstractResource {
	public final String	id;


	public Session(final String jsonString) {
		this(new JSONObject(jsonString));
	}

	public Session(final JSONObject jSession) {
		super(jSession);

		this.id 		= jSession.getString("id");
	}
}
